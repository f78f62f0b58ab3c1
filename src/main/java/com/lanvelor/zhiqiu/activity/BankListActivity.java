/*
 * Shows the user's bound debit card. On creation it posts the stored userId to getMyDebitCard and
 * displays the bank name and a masked card number. The replace link opens BankChangeActivity with
 * request code 2, and a RESULT_OK from it runs the same request again so the new card shows.
 */
package com.lanvelor.zhiqiu.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvelor.zhiqiu.R;
import com.lanvelor.zhiqiu.base.BaseActivity;
import com.lanvelor.zhiqiu.utils.LogUtil;
import com.lanvelor.zhiqiu.utils.NetUtils;
import com.lanvelor.zhiqiu.utils.StorageAppInfoUtil;
import com.lanvelor.zhiqiu.utils.ViewUtils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class BankListActivity extends BaseActivity implements View.OnClickListener {
    private TextView title;
    private ImageView tvBankPic;
    private TextView tvBankName;
    private TextView tvBankNumber;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bank_list);

        findViews();

        initData();
    }

    private void findViews() {
        findViewById(R.id.ll_back).setOnClickListener(this);
        title = (TextView)findViewById(R.id.tv_title_zq);
        title.setText("银行卡管理");
        findViewById(R.id.tv_replace).setOnClickListener(this);
        tvBankPic = (ImageView)findViewById(R.id.tv_bank_pic);
        tvBankName = (TextView)findViewById(R.id.tv_bank_name);
        tvBankNumber = (TextView)findViewById(R.id.tv_bank_number);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ll_back:
                ViewUtils.overridePendingTransitionBack(this);
                break;
            case R.id.tv_replace:
                startActivityForResult(new Intent(this, BankChangeActivity.class),2);
                break;
        }
    }

    private void initData(){
        HashMap<String, String> param = new HashMap<>();
        param.put("userId", StorageAppInfoUtil.getInfo("userId", context));
        NetUtils.sendStringRequest_Post(context,"http://203.0.113.10:8080/debitCard/getMyDebitCard", param, "BankListActivity", true, new NetUtils.RequestCallBack() {
            @Override
            public void loading() {

            }

            @Override
            public void successful(String json) {
                LogUtil.i("BankListActivity-response",json);
                try {
                    JSONObject object = new JSONObject(json);
                    String code = object.optString("code");
                    String message = object.optString("message");
                    // Only code 200 fills the views. Otherwise the server message is toasted and
                    // the previous values stay on screen.
                    if (code.equals("200")){
                        // data is read as a string and then parsed again. This works whether the
                        // field is a nested object or a JSON string.
                        JSONObject data = new JSONObject(object.optString("data"));
                        tvBankName.setText(data.optString("bankName"));
                        String bankAccount = data.optString("bankAccount");
                        // Masking keeps the first and last four characters and needs at least four
                        // for substring. Example: 6222021234567890 becomes "6222  ****  ****
                        // 7890". The middle is always two fixed groups of four stars, whatever the
                        // real length.
                        String lastFour = bankAccount.substring(bankAccount.length() - 4, bankAccount.length());
                        String firstFour = bankAccount.substring(0, 4);
                        tvBankNumber.setText(firstFour+"  ****  ****  "+lastFour);
                    }else{
                        ViewUtils.makeToast(context,message,1500);
                    }

                } catch (JSONException e) {
                    // A malformed reply is only printed, and the views keep what they showed.
                    e.printStackTrace();
                }



            }

            @Override
            public void errored(String msg) {
                ViewUtils.makeToast(context,msg,1500);
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads only after BankChangeActivity reports a successful change. Any other result
        // leaves the shown card as it is.
        if (requestCode == 2&&resultCode == RESULT_OK){
            initData();
        }

    }
}
