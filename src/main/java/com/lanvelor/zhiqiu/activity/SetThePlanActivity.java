/*
 * Collects the inputs for a repayment plan (a spending area, the total to repay, the card's
 * available balance and a repayment date) and hands them to BillCreateActivity. The area comes
 * back from QuanEPlanArea through onActivityResult as a map, and the date comes from a
 * SimpleCalendarDialogFragment callback that turns the picked day into a comma-separated list of
 * repayment days via getHuanKuanData. That list depends on the bill day and repayment day read
 * from stored app info on the same click, and on whether the current hour is 16 or later. The
 * make-plan button checks that every field is filled and shows an explanatory dialog, and only
 * that dialog's confirm button starts the next screen.
 */
package com.lanvelor.zhiqiu.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvelor.zhiqiu.R;
import com.lanvelor.zhiqiu.fragment.SimpleCalendarDialogFragment;
import com.lanvelor.zhiqiu.model.Area;
import com.lanvelor.zhiqiu.utils.LogUtil;
import com.lanvelor.zhiqiu.utils.StorageAppInfoUtil;
import com.lanvelor.zhiqiu.utils.ViewUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class SetThePlanActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Shared yyyy-MM-dd formatter used by guoLvData; getHuanKuanData declares local formatters
     * with the same names that shadow these.
     */
    private static SimpleDateFormat ymdFormat = new SimpleDateFormat("yyyy-MM-dd");
    private static SimpleDateFormat dayOfMonthFormat = new SimpleDateFormat("dd");
    private String cardId;
    private EditText edCity;
    private EditText edRepaymentDate;
    private EditText etMoney;
    private ImageView ivMoney;
    private EditText etCardMoney;
    private ImageView ivCardMoney;
    private Button btMakePlan;
    /**
     * Day-of-month values re-read from stored app info on each click of the date field;
     * getHuanKuanData compares them with today's day of month.
     */
    private int mRepaymentDay;
    private List<Date> dayDates = new ArrayList<>();
    private StringBuilder mSb_days;
    private int mBillDay;
    /**
     * Channel code taken from the launching intent and forwarded both to the area picker and to
     * BillCreateActivity.
     */
    private String acqCode;
    /**
     * Filled from the area picker's result; the make-plan launch reads its province, city and mer
     * entries.
     */
    private HashMap<String, Area> area = new HashMap<>();
    /**
     * Comma-terminated day list from getHuanKuanData; it stays null until a date has been picked.
     */
    private StringBuilder dateString;
    TextView tv_title_des;
    TextView tv_right;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_plan);
        findViews();
        // Runs after setContentView so the window flags apply to the decor view that now holds the
        // layout.
        initImmersiveStatusBar();
    }

    private void findViews() {
        // Read before the views are wired so it is already set when the area or make-plan click
        // handlers use it.
        acqCode = getIntent().getStringExtra("selectedChannel");
        tv_title_des = (TextView) findViewById(R.id.tv_title_des);
        tv_right=(TextView)findViewById(R.id.tv_right);
        tv_title_des.setText("全额还款");
        tv_right.setVisibility(View.GONE);
        edCity = (EditText) findViewById(R.id.ed_city);
        edCity.setOnClickListener(this);
        edRepaymentDate = (EditText) findViewById(R.id.ed_repayment_Date);
        edRepaymentDate.setOnClickListener(this);
        etMoney = (EditText) findViewById(R.id.et_money);
        ivMoney = (ImageView) findViewById(R.id.iv_money);
        etCardMoney = (EditText) findViewById(R.id.et_cardMoney);
        ivCardMoney = (ImageView) findViewById(R.id.iv_cardMoney);
        ivCardMoney.setOnClickListener(this);
        btMakePlan = (Button) findViewById(R.id.bt_make_plan);
        btMakePlan.setOnClickListener(this);
        findViewById(R.id.ll_back).setOnClickListener(this);
        ivMoney.setOnClickListener(this);
    }

    /**
     * 沉浸式状态栏
     */
    public void initImmersiveStatusBar() {
        Window window = getWindow();
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            // Lays content out behind the status bar. The light-status-bar flag, which requests
            // dark icons, only takes effect from API 23.
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        } else if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            // KitKat has no setStatusBarColor, so a translucent status bar is the closest
            // available effect.
            window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view's id; every listener set in findViews routes here.
        switch (v.getId()) {
            case R.id.bt_make_plan:


                // Fields are checked in on-screen order, and only the first empty one produces a
                // toast, so the dialog appears only when all four are filled.
                if (TextUtils.isEmpty(edCity.getText())) {
                    ViewUtils.makeToast(this, "未选择消费地区", 1000);
                } else if (TextUtils.isEmpty(etMoney.getText())) {
                    ViewUtils.makeToast(this, "未填写还款总金额", 1000);
                } else if (TextUtils.isEmpty(etCardMoney.getText())) {
                    ViewUtils.makeToast(this, "未填写卡内可用余额", 1000);
                } else if (TextUtils.isEmpty(edRepaymentDate.getText())) {
                    ViewUtils.makeToast(this, "未选择还款日期", 1000);
                } else {
                    // The plan is not started here; the user must acknowledge the explanation
                    // first.
                    final Dialog dialog = new Dialog(SetThePlanActivity.this, R.style.MyProgressDialog1);
                    dialog.setContentView(R.layout.mainpage_dialog);
                    TextView tvDialogTitle = (TextView) dialog.findViewById(R.id.tv_dialogTitle);
                    TextView tvContent = (TextView) dialog.findViewById(R.id.tv_content);
                    Button btKnown = (Button) dialog.findViewById(R.id.bt_known);
                    tvDialogTitle.setText("还款日期说明");
                    tvContent.setText("我们将在您选择的还款日期之前完成还款!当天时间超过16:00后,计划将在第二天进行");
                    dialog.setCanceledOnTouchOutside(true);
                    btKnown.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            // Dismiss comes before the launch. dateString is non-empty at this
                            // point, because an empty result clears the date field and the check
                            // above then blocks the dialog. The substring drops its trailing
                            // comma, and the area map must hold province, city and mer entries.
                            startActivity(new Intent(SetThePlanActivity.this, BillCreateActivity.class)
                                    .putExtra("province", area.get("province").getName())
                                    .putExtra("city", area.get("city").getName())
                                    .putExtra("mcc", area.get("mer").getName())

                                    .putExtra("paymentMoney", etMoney.getText().toString())

                                    .putExtra("cardMoney", etCardMoney.getText().toString())
                                            .putExtra("dateString", dateString.substring(0, dateString.length() - 1))
                                            .putExtra("acqCode", acqCode)
                            );
                        }
                    });
                    dialog.show();

                }

                break;
            case R.id.ed_city:
                // Request code 1 is the one onActivityResult matches before updating the city
                // field.
                Intent in = new Intent(this, QuanEPlanArea.class);
                in.putExtra("acqCode", acqCode);
                startActivityForResult(in, 1);
                break;

            case R.id.ed_repayment_Date:

                // parseInt throws NumberFormatException if a stored value is not a decimal
                // integer.
                mBillDay = Integer.parseInt(StorageAppInfoUtil.getInfo("billday", this));
                mRepaymentDay = Integer.parseInt(StorageAppInfoUtil.getInfo("repaymentday", this));
                // With equal days no repayment window can be derived, so the picker is never
                // shown.
                if (mBillDay == mRepaymentDay) {
                    ViewUtils.makeToast(this, "账单日还款日相同,无法选择日期!", 1000);
                } else {

                    SimpleCalendarDialogFragment datePicKDialog = new SimpleCalendarDialogFragment("true", "false");
                    datePicKDialog.show(getSupportFragmentManager(), "start");
                    // The callback is attached after show; it fires only once the user picks a
                    // date, so the order is harmless.
                    datePicKDialog.setCallBackData(new SimpleCalendarDialogFragment.returnDatas() {
                        @Override
                        public void returnData(String dateString, List<Date> dayDates) {
                            edRepaymentDate.setText(dateString);
                            edRepaymentDate.setTextColor(getResources().getColor(R.color.black));
                            SetThePlanActivity.this.dayDates = dayDates;
                            // Rebuilds mSb_days as every picked date in yyyy-MM-dd followed by a
                            // comma.
                            guoLvData(dayDates);
                            // Runs after guoLvData and depends on mBillDay and mRepaymentDay
                            // having just been read on this click. An empty result means no valid
                            // repayment window, so the field is cleared.
                            SetThePlanActivity.this.dateString = getHuanKuanData(dayDates);

                            if (SetThePlanActivity.this.dateString.toString().equals("")) {
                                edRepaymentDate.setText("");
                                ViewUtils.makeToast(SetThePlanActivity.this, "当天不可制定16:00以后的账单,请重新选择日期", 2000);
                            } else {
                                LogUtil.e("getHuanKuanData" + SetThePlanActivity.this.dateString.toString());
                            }
                        }
                    });
                }
                break;
            case R.id.iv_cardMoney:
                ViewUtils.showTipDialog(this, "可用余额说明", "卡内可用余额是该信用卡显示的可用余额");
                break;
            case R.id.iv_money:
                ViewUtils.showTipDialog(this, "还款总金额说明", "还款总金额是该银行卡本月的未还账单金额。");
                break;
            case R.id.ll_back:
                // Leaves the screen through the shared back transition helper.
                ViewUtils.overridePendingTransitionBack(this);
                break;

            default:
                break;
        }
    }

    /**
     * Output goes to the field mSb_days rather than a return value; an empty list leaves an empty
     * builder.
     */
    private void guoLvData(List<Date> dayDates) {
        mSb_days = new StringBuilder();
        for (Date date : dayDates) {
            mSb_days.append(ymdFormat.format(date)).append(",");
        }
    }

    /**
     * Builds the comma-separated repayment days up to the selected date.
     * Returns an empty builder if no such list can be made.
     */
    private StringBuilder getHuanKuanData(List<Date> dayDates) {
        SimpleDateFormat ymdFormat = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat dayOfMonthFormat = new SimpleDateFormat("dd");
        SimpleDateFormat hourOfDayFormat = new SimpleDateFormat("HH");
        StringBuilder s = new StringBuilder();
        StringBuilder huanKuanData = new StringBuilder();

        // All picked dates are concatenated with no separator. Comparisons below test this against
        // a single day string, so they can only match when dayDates holds exactly one date.
        for (Date date : dayDates) {
            huanKuanData.append(ymdFormat.format(date));
        }

        // One snapshot of now supplies today's date, the hour and the day of month, so all three
        // agree.
        Date date = new Date(System.currentTimeMillis());
        String today = ymdFormat.format(date);
        String hour = hourOfDayFormat.format(date);
        String dayOfMonth = dayOfMonthFormat.format(date);


        StringBuilder sb=new StringBuilder();

        if (today.equals(huanKuanData.toString())) {
            // Same-day repayment is refused from 16:00 on. The empty builder makes the caller
            // clear the field and show a toast.
            if (Integer.parseInt(hour) >= 16) {
                return sb;
            }else {

                return sb.append(today).append(",");
            }
        } else if(Integer.parseInt(hour) >= 16)  {
            // Bill day still ahead this month and repayment day before it: the list starts
            // tomorrow. For example, after 16:00 on the 5th with bill day 20 and repayment day 10,
            // picking the 8th yields the 6th, 7th and 8th, each followed by a comma.
            if (mBillDay>Integer.parseInt(dayOfMonth)&&mRepaymentDay<mBillDay){
                Calendar calendar = Calendar.getInstance();
                // Relies on Calendar being lenient by default, so day 31 + 1 rolls into the next
                // month.
                calendar.set(calendar.get(Calendar.YEAR),calendar.get(Calendar.MONTH),calendar.get(Calendar.DATE)+1);
                sb.append(ymdFormat.format(calendar.getTime()));
                sb.append(",");
                // At most 30 steps, so a selected day more than 30 days past the start is never
                // reached here.
                for (int i = 1; i < 31; i++) {
                    if (ymdFormat.format(calendar.getTime()).equals(huanKuanData.toString())) {
                        return sb;
                    } else {
                        calendar.add(Calendar.DATE, 1);
                        sb.append(ymdFormat.format(calendar.getTime()));
                        sb.append(",");
                    }
                }
            }else if (mBillDay>Integer.parseInt(dayOfMonth)&&mBillDay<mRepaymentDay){
                Calendar calendar = Calendar.getInstance();
                // Repayment day after the bill day: the list starts on this month's bill day
                // instead of tomorrow. With bill day 20 and repayment day 28, picking the 25th
                // yields the 20th through the 25th.
                calendar.set(calendar.get(Calendar.YEAR),calendar.get(Calendar.MONTH),mBillDay);
                sb.append(ymdFormat.format(calendar.getTime()));
                sb.append(",");
                for (int i = 1; i < 31; i++) {
                    if (ymdFormat.format(calendar.getTime()).equals(huanKuanData.toString())) {
                        return sb;
                    } else {
                        calendar.add(Calendar.DATE, 1);
                        sb.append(ymdFormat.format(calendar.getTime()));
                        sb.append(",");
                    }
                }
            }
            // Walks tomorrow through 30 days ahead, appending each day and stopping at the
            // selected one.
            for (int i = 1; i < 31; i++) {
                Calendar calendar = Calendar.getInstance();
                calendar.add(Calendar.DATE, i);
                String day = ymdFormat.format(calendar.getTime());
                sb.append(day).append(",");
                if (day.equals(huanKuanData.toString())) {
                    return sb;
                }
            }
            // Reached only when the selected day lies outside that walk; the empty builder makes
            // the caller clear the field.
            return s;

        } else {


            // Before 16:00 the same bill-day rules apply, but today itself can still be used. At
            // 10:00 on the 5th with bill day 20 and repayment day 10, picking the 8th yields the
            // 5th through the 8th.
            if (mBillDay>Integer.parseInt(dayOfMonth)&&mRepaymentDay<mBillDay){
                Calendar calendar = Calendar.getInstance();
                // Resetting to the current year, month and date keeps today, and set leaves the
                // time fields unchanged.
                calendar.set(calendar.get(Calendar.YEAR),calendar.get(Calendar.MONTH),calendar.get(Calendar.DATE));
                sb.append(ymdFormat.format(calendar.getTime()));
                sb.append(",");
                for (int i = 1; i < 31; i++) {
                    if (ymdFormat.format(calendar.getTime()).equals(huanKuanData.toString())) {
                        return sb;
                    } else {
                        calendar.add(Calendar.DATE, 1);
                        sb.append(ymdFormat.format(calendar.getTime()));
                        sb.append(",");
                    }
                }

            }else if (mBillDay>Integer.parseInt(dayOfMonth)&&mBillDay<mRepaymentDay){
                Calendar calendar = Calendar.getInstance();
                // Same bill-day start as the after-16:00 case, since a bill day later this month
                // is not affected by the hour.
                calendar.set(calendar.get(Calendar.YEAR),calendar.get(Calendar.MONTH),mBillDay);
                sb.append(ymdFormat.format(calendar.getTime()));
                sb.append(",");
                for (int i = 1; i < 31; i++) {
                    if (ymdFormat.format(calendar.getTime()).equals(huanKuanData.toString())) {
                        return sb;
                    } else {
                        calendar.add(Calendar.DATE, 1);
                        sb.append(ymdFormat.format(calendar.getTime()));
                        sb.append(",");
                    }
                }
            }
            // Before 16:00 today is a usable day, so it leads the list ahead of the 30-day walk.
            sb.append(today);
            sb.append(",");

            for (int i = 1; i < 31; i++) {
                Calendar calendar = Calendar.getInstance();
                calendar.add(Calendar.DATE, i);
                String day = ymdFormat.format(calendar.getTime());
                sb.append(day).append(",");
                if (day.equals(huanKuanData.toString())) {
                    return sb;
                }
            }
            // Empty when the selected day is beyond 30 days ahead, signalling no valid window to
            // the caller.
            return s;
        }
    }



    @SuppressLint("ResourceAsColor")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker may return no intent; the early return leaves the previous area and
        // city text in place.
        if (data == null) {
            return;
        }
        // The map is assigned before the request and result codes are checked, so any returned
        // data replaces it.
        area = (HashMap<String, Area>) data.getSerializableExtra("data");
        // Only a successful area pick updates the city field that the make-plan check requires.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            edCity.setText(area.get("province").getName() + "-" + area.get("city").getName());
            edCity.setTextColor(getResources().getColor(R.color.black));
        }
    }
}
