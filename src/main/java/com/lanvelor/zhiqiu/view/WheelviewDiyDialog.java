/*
 * Bottom-anchored dialog with two wheels of day numbers from 01 to 31, one for a card's bill day
 * and one for its repayment day, which are posted to the server on confirm. onCreate sets the
 * layout and calls initView. initView builds each wheel's list and registers selection listeners
 * that copy the chosen string into stringMonth and stringYear. Confirm sends those two values with
 * cardId and the stored userId. Only a response whose code is "200" hands them to TimeCallBack and
 * closes the dialog; cancel closes it without sending anything.
 */
package com.lanvelor.zhiqiu.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.view.Window;

import com.wx.wheelview.adapter.ArrayWheelAdapter;
import com.wx.wheelview.widget.WheelView;
import com.lanvelor.zhiqiu.R;
import com.lanvelor.zhiqiu.utils.LogUtil;
import com.lanvelor.zhiqiu.utils.NetUtils;
import com.lanvelor.zhiqiu.utils.StorageAppInfoUtil;
import com.lanvelor.zhiqiu.utils.ViewUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class WheelviewDiyDialog extends Dialog implements View.OnClickListener {

    private ArrayList<String> mYearList;
    private Context context;
    private WheelView yearWheelview;
    private ArrayList<String> mMonthList;
    /**
     * The bill day, sent as billDay. It starts at "01", the first wheel entry, and changes only
     * when the month wheel reports a selection.
     */
    private String stringMonth = "01";
    /**
     * The repayment day, sent as rePaymentDay, with the same "01" default as stringMonth.
     */
    private String stringYear = "01";
    private WheelView monthWheelview;
    private String cardId;
    /**
     * Called only after a successful submit. It must be non-null, since it is invoked without a
     * check.
     */
    TimeCallBack mTimeCallBack;
    public WheelviewDiyDialog(@NonNull Context context, String cardId, TimeCallBack callBack) {
        super(context, R.style.dialog);
        this.context = context;
        this.cardId = cardId;
        this.mTimeCallBack = callBack;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wheelview_dialog);
        initView();

    }

    /**
     * 接口
     */
    public interface TimeCallBack {
        public void getIndate(String month, String year);
    }


    /**
     * 控件初始化
     */
    private void initView() {
        Window window = getWindow();                            //获取窗口管理
        // getWindow can return null, so gravity and animation are applied only when a window
        // exists.
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);                  //设置对话框靠近底端显示
            window.setWindowAnimations(R.style.main_menu_animStyle);
        }
        findViewById(R.id.btn_quxiao).setOnClickListener(this);
        findViewById(R.id.btn_queding).setOnClickListener(this);

        //账单日
        monthWheelview = (WheelView) findViewById(R.id.month_wheelview);
        monthWheelview.setWheelAdapter(new ArrayWheelAdapter(context)); // 文本数据源
        monthWheelview.setSkin(WheelView.Skin.Holo); // Holo皮肤
        // createMonth fills mMonthList here, before the listener below can index into it.
        monthWheelview.setWheelData(createMonth());  // 生成日期数据源
        monthWheelview.setOnWheelItemSelectedListener(new WheelView.OnWheelItemSelectedListener() {
            @Override
            public void onItemSelected(int position, Object o) {
                // Position p maps to mMonthList.get(p), which is day p + 1 zero-padded; for
                // example, position 6 gives "07".
                stringMonth = mMonthList.get(position);
            }
        });

        // The same style object is passed to both wheels, giving them matching colours and
        // selected text size.
        WheelView.WheelViewStyle style = new WheelView.WheelViewStyle();
        style.selectedTextColor =  Color.parseColor("#0288ce");
        style.textColor = Color.GRAY;
        style.selectedTextSize = 20;
        monthWheelview.setStyle(style);
        monthWheelview.setExtraText("账单", Color.parseColor("#0288ce"), 40, 70);


        //还款日
        yearWheelview = (WheelView) findViewById(R.id.year_wheelview);
        yearWheelview.setWheelAdapter(new ArrayWheelAdapter(context)); // 文本数据源
        yearWheelview.setSkin(WheelView.Skin.Holo); // Holo皮肤
        yearWheelview.setWheelData(createYear());  // 生成日期数据源

        yearWheelview.setOnWheelItemSelectedListener(new WheelView.OnWheelItemSelectedListener() {
            @Override
            public void onItemSelected(int position, Object o) {
                stringYear = mYearList.get(position);
            }
        });
        yearWheelview.setStyle(style);
        yearWheelview.setExtraText("还款", Color.parseColor("#0288ce"), 40, 70);
    }


    /**
     * 生成账单日数据源（01~31）
     * @return 日期列表
     */
    private ArrayList<String> createMonth() {
        mMonthList = new ArrayList<>();
        // Runs i from 1 to 31. Values below 10 get a leading zero so every entry has two
        // characters: 9 becomes "09" and 10 stays "10".
        for (int i = 1; i < 32; i++) {
            if (i < 10) {
                mMonthList.add("0" + i);
            } else {
                mMonthList.add(i + "");
            }
        }
        return mMonthList;
    }


    /**
     * 生成还款日数据源（01~31）
     * @return 日期列表
     */
    private ArrayList<String> createYear() {
        // Builds mYearList with the same 31 entries as createMonth, before the year listener reads
        // it.
        mYearList = new ArrayList<>();
        for (int i = 1; i < 32; i++) {
            if (i < 10) {
                mYearList.add("0"+ i);
            } else {
                mYearList.add(i + "");
            }
        }
        return mYearList;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_quxiao://取消
                dismiss();
                break;

            case R.id.btn_queding://确定
                // Confirm only submits; the dialog stays open until the server accepts the change.
                infoChange();
                break;
        }
    }

    /**
     * 提交修改
     */
    private void infoChange() {
        HashMap<String ,String > map = new HashMap<>();
        map.put("billDay",stringMonth);
        map.put("rePaymentDay",stringYear);
        map.put("cardId",cardId);
        map.put("userId", StorageAppInfoUtil.getInfo("userId",context));

        NetUtils.sendStringRequest_Post(context, "http://203.0.113.10:8080/credit/updateCreditBillDay", map,
                "WheelviewDiyDialog", true, new NetUtils.RequestCallBack() {
                    @Override
                    public void successful(String str) {
                        LogUtil.i("WheelviewDiyDialog-infoChange",str);
                        try {
                            JSONObject jsonObject = new JSONObject(str);
                            String code = jsonObject.optString("code");
                            String message = jsonObject.optString("message");
                            // optString gives an empty string for a missing field, so a response
                            // without code fails this check and shows the message toast.
                            if (code.equals("200")){
                                ViewUtils.makeToast(context,"提交成功",1500);
                                // The bill day is passed first and the repayment day second,
                                // matching the getIndate(month, year) parameter order.
                                mTimeCallBack.getIndate(stringMonth,stringYear);
                                dismiss();
                            }else {
                                ViewUtils.makeToast(context,message,1500);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // A body that is not valid JSON shows the generic server_error text,
                            // and the dialog stays open.
                            ViewUtils.makeToast(context, context.getString(R.string.server_error), 1500);
                        }
                    }

                    @Override
                    public void errored(String message) {

                        // Request failures only show the message, leaving the dialog open for
                        // another try.
                        ViewUtils.makeToast(context, message, 1500);
                    }

                    @Override
                    public void loading() {
                    }
                });
    }
}
