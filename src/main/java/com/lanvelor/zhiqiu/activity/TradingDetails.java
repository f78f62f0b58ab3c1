/*
 * Shows the details of one incentive-money record whose "id" comes from the launching intent.
 * initData posts that id to the server. On code "200" it parses the nested "data" object and fills
 * the order type, amount, merchant source, order amount and completion date. Any other code shows
 * the server's message as a toast.
 */
package com.lanvelor.zhiqiu.activity;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvelor.zhiqiu.R;
import com.lanvelor.zhiqiu.base.BaseActivity;
import com.lanvelor.zhiqiu.utils.LogUtil;
import com.lanvelor.zhiqiu.utils.NetUtils;
import com.lanvelor.zhiqiu.utils.ViewUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class TradingDetails extends BaseActivity{
    private ImageView imMoneyType;//成功的圖標
    private TextView tvRight;//成功狀態
    private TextView tvMoneyType;//成功
    private TextView tvSumType;//分配類型
    private TextView tvDetailMoney;//收入金額
    private TextView sumSource;//賬戶來源
    private TextView tvSum;//訂單金額
    private TextView tvDealTimes;//成交時間
    /**
     * Read from the intent extra "id"; it is null if the launcher did not supply it, and is sent
     * as-is.
     */
    private String id;
    private LinearLayout back;
    private TextView tvTitleDes;//標題


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tradingdetails);
        initView();
        initData();
    }

    private void initView(){

        id = getIntent().getStringExtra("id");
        findViewById(R.id.ll_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tvTitleDes = (TextView) findViewById(R.id.tv_title_des);
        tvTitleDes.setText("激励金详情");
        tvRight = (TextView) findViewById(R.id.tv_right);//收入
        imMoneyType = (ImageView) findViewById(R.id.im_moneyType);
        tvMoneyType = (TextView) findViewById(R.id.tv_moneyType);
        tvDetailMoney = (TextView) findViewById(R.id.tv_detailMoney);//分配类别的金额
        tvSumType = ((TextView) findViewById(R.id.tv_sumType));//分配类别的状态
        sumSource = (TextView) findViewById(R.id.sum_source);//账户来源
        tvSum = (TextView) findViewById(R.id.tv_sum);//订单金额
        tvDealTimes = (TextView) findViewById(R.id.tv_dealTimes);//成交时间
    }

    private void initData(){

        HashMap<String, String> params = new HashMap<String, String>();
        // Must be set after initView, which reads the id from the intent.
        params.put("id", id);

        NetUtils.sendStringRequest_Post(context, "http://203.0.113.1:8080/profit/getProfitById", params, "RepaymentActivity", true, new NetUtils.RequestCallBack() {


            @Override
            public void loading() {
            }
            //获取返回数据
            @RequiresApi(api = Build.VERSION_CODES.N)
            @Override
            public void successful(String result) {
                LogUtil.i("TradingDetails-initData",result);

                try {
                    JSONObject json = new JSONObject(result);

                    String code = json.optString("code");
                    String message = json.optString("message");

                    //接收的字段！
                    String data = json.optString("data");

                    // Success is the exact string "200"; otherwise the server's "message" is
                    // shown.
                    if (code.equals("200")) {

                        // "data" arrives as an object but was read with optString, so it is parsed
                        // again here. A missing "data" gives an empty string, and the
                        // JSONException is caught below.
                        JSONObject dataJson = new JSONObject(data);
                            String orderType = dataJson.optString("orderType");
                            String money = dataJson.optString("money");
                            String orderMoney = dataJson.optString("orderMoney");
                            String merchantname = dataJson.optString("merchantname");
                            // optLong yields 0 when the field is absent, which formats as the
                            // epoch date.
                            Long completiontime = dataJson.optLong("completiontime");

                        //收入类型
                        tvSumType.setText(orderType);
                        //类型与金额
                        tvMoneyType.setText(orderType);
                        // Shows the amount with a yuan suffix, e.g. "12.5" becomes "12.5元".
                        // optString gives an empty string when the field is missing.
                        tvDetailMoney.setText(money+"元");
                        //账户来源
                        sumSource.setText(merchantname+orderType);
                        //订单金额
                        tvSum.setText(orderMoney);
                        //成交时间
                        tvDealTimes.setText(longToDate(completiontime));

                    } else {
                        ViewUtils.makeToast(context, message, 1500);
                    }
                } catch (JSONException e) {
                    // Parse failures are only logged; the fields keep their layout defaults.
                    e.printStackTrace();
                }
            }

            @Override
            public void errored(String error) {
                ViewUtils.makeToast(context, error, 1500);
            }

        });
    }


    //时间戳转换时间
    @RequiresApi(api = Build.VERSION_CODES.N)
    public static String longToDate(long time) {
        // The timestamp is taken as milliseconds since the epoch. For example, 86400000 formats as
        // 1970-01-02 when the default zone is UTC.
        Date date = new Date(time);
        // Date only, in the device's default time zone.
        SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd");
        return sf.format(date);
    }

}
