/*
 * Lets the user choose the main card for a multi-card plan and set its repayment date, consumption
 * city, reserved balance and main-card repayment amount, then submits them. The bank list and
 * acqCode come in through the launching Intent. The card popup fills the bill and repayment days,
 * and these must be set before the date calendar opens. That calendar fills mHuanKuanData and
 * huanKuanDataList, and the city picker result fills area. The make-plan button checks the inputs,
 * writes them all to ACache and posts them. On a "200" reply it opens DuoKaSetPlanActivity with
 * the bank list, now flagged for the main card.
 */
package com.lanvelor.zhiqiu.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvelor.zhiqiu.R;
import com.lanvelor.zhiqiu.fragment.SimpleCalendarDialogFragment;
import com.lanvelor.zhiqiu.model.Area;
import com.lanvelor.zhiqiu.model.DuoKaBankList;
import com.lanvelor.zhiqiu.utils.ACache;
import com.lanvelor.zhiqiu.utils.LogUtil;
import com.lanvelor.zhiqiu.utils.NetUtils;
import com.lanvelor.zhiqiu.utils.StorageAppInfoUtil;
import com.lanvelor.zhiqiu.utils.StringUtil;
import com.lanvelor.zhiqiu.utils.ViewUtils;
import com.lanvelor.zhiqiu.view.SelectorPopWin;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 多卡计划消费主卡设置
 */
public class SelectorMainCardActivtity extends AppCompatActivity implements View.OnClickListener {


    private EditText edCity;
    private EditText edBankMoney;
    private Button btMakePlan;
    private TextView tvBankName;
    private TextView tvMainBillday;
    private TextView tvMainRepaymentday;
    private EditText edMainBankRepayment;
    private EditText edHuanKuanData;
    public ACache mCache;
    /**
     * Keyed "province" and "city" by the area picker result. Until that result arrives the map is
     * empty, and the make-plan handler reads both keys from it.
     */
    private HashMap<String, Area> area = new HashMap<>();
    /**
     * Day-of-month strings, each followed by a comma, for every day from the window start up to
     * the chosen date, for example "11,12,13,". It is empty when no plan day can be chosen.
     */
    private StringBuilder mHuanKuanData;
    private StringBuilder mMSb_days;
    /**
     * Bill and repayment days as strings of the day of month. They stay null until a card is
     * picked in the popup, and the date field checks for that null.
     */
    private String mBillday;
    private String mRepaymentday;
    /**
     * Replaced in findViews by the list passed in the Intent. The popup rewrites each entry's
     * isMain flag, and the list is passed on to the next screen.
     */
    private List<DuoKaBankList> bankLists = new ArrayList<>();
    private SelectorPopWin mPopWindows;
    /**
     * The same day window as mHuanKuanData, but as yyyy-MM-dd strings, passed on to
     * DuoKaSetPlanActivity.
     */
    private List<String> huanKuanDataList;
    private String acqCode;
    /**
     * Shared "dd" formatter that turns dates into two-digit day strings, which are compared
     * against the selected calendar day.
     */
    private static SimpleDateFormat dayFormat = new SimpleDateFormat("dd");
    private String selectorCardId;
    private TextView tvBankNumber;
    private String selectorBankNumber;
    private TextView title;
    private RelativeLayout rvSelectorCard;
    /**
     * Gets the cache before the views are wired, because the make-plan button writes to mCache.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_selector_main_card);
        mCache=ACache.get(this);
        initImmersiveStatusBar();
        findViews();
    }

    /**
     * On API 21 and above, draws the content under a transparent status bar with light-bar icon
     * styling. On API 19 to 20 it only makes the status bar translucent. Below 19 nothing changes.
     */
    public void initImmersiveStatusBar(){
        //设置状态栏全透明
        final Window window = getWindow();
        //当前版本大于等于21即5.0
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP) {
            //5.0系统需要对Window进行一些设置
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
            //设置输入法的显示模式，SOFT_INPUT_ADJUST_PAN时为不遮挡输入框，但是键盘会覆盖在页面上
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
            // Clears the translucent flags, because setStatusBarColor takes effect only when
            // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is set and the status bar is not translucent.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        }else if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT){
            //4.4到5.0是这样的
            window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

    }

    /**
     * Reads acqCode and the bank list from the Intent first, because the balance watcher and the
     * card popup both rely on them.
     */
    private void findViews() {

        acqCode =  getIntent().getStringExtra("acqCode");
        bankLists=(List<DuoKaBankList>)getIntent().getSerializableExtra("seletorBank");
        findViewById(R.id.ll_back).setOnClickListener(this);
        title = (TextView) findViewById(R.id.tv_title_zq);
        edCity=(EditText)findViewById(R.id.ed_city);
        tvMainBillday = (TextView)findViewById(R.id.tv_mainBillday);
        tvMainRepaymentday = (TextView)findViewById(R.id.tv_mainRepaymentday);
        edHuanKuanData = (EditText)findViewById(R.id.ed_huanKuan_data);
        edBankMoney = ((EditText) findViewById(R.id.ed_bank_money));
        edBankMoney.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Warns but does not block: when acqCode is "8088", a reserved balance parsed
                // above 2000 shows a toast, for example typing "2500".
                if(!TextUtils.isEmpty(s)){
                    if (acqCode.equals("8088")){
                        if (Integer.parseInt(s.toString()) > 2000){
                            ViewUtils.makeToast(SelectorMainCardActivtity.this,"小额还款单日单卡最高还款金额为2000元",1500);
                        }
                    }
                }

            }
        });
        edMainBankRepayment = (EditText)findViewById(R.id.ed_main_bank_repayment);//主卡还款金额
        btMakePlan = (Button)findViewById(R.id.bt_make_plan);//开始计划
        rvSelectorCard = (RelativeLayout)findViewById(R.id.rv_selector_bank);

         rvSelectorCard.setOnClickListener(this);
        btMakePlan.setOnClickListener(this);
         edHuanKuanData.setOnClickListener(this);
        edCity.setOnClickListener(this);

        title.setText("选择主卡");

         tvBankName = (TextView)findViewById(R.id.tv_bank_name);//选择主卡区域
         tvBankNumber = (TextView)findViewById(R.id.tv_bank_number);//底部卡号
    }

    @Override
    public void onClick(View v) {
        Intent intent=null;
        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                break;
            // The repayment date field opens a calendar only after a main card supplies the bill
            // and repayment days.
            case R.id.ed_huanKuan_data:

                if (mBillday == null || mRepaymentday == null) {
                    ViewUtils.makeToast(SelectorMainCardActivtity.this, "请选择消费主卡", 1500);
                }else {
                    // Saves both days through StorageAppInfoUtil before the calendar dialog is
                    // created, so the dialog can read them.
                    StorageAppInfoUtil.putInfo(SelectorMainCardActivtity.this, "billday", mBillday);
                    StorageAppInfoUtil.putInfo(SelectorMainCardActivtity.this, "repaymentday", mRepaymentday);
                    // Compared as integers, so "05" and "5" count as the same day.
                    if (Integer.parseInt(mBillday) == Integer.parseInt(mRepaymentday)){
                        ViewUtils.makeToast(SelectorMainCardActivtity.this,"账单日还款日相同,无法选择日期!",1000);
                    }else {
                        SimpleCalendarDialogFragment dialogFragment = new SimpleCalendarDialogFragment("true", "true");
                        dialogFragment.show(getSupportFragmentManager(), "start");
                        dialogFragment.setCallBackData(new SimpleCalendarDialogFragment.returnDatas() {
                            @Override
                            public void returnData(String selectedDate, List<Date> currentDates) {
                                // The callback builds the comma list first. An empty result means
                                // the repayment day is today, or that no match was found in the
                                // search window.
                                mHuanKuanData = getHuanKuanData(currentDates);
                                if (mHuanKuanData.toString().equals("")){
                                    ViewUtils.makeToast(SelectorMainCardActivtity.this,"还款日当天不可制定多卡计划",1000);
                                    edHuanKuanData.setText("");
                                }else {
                                    // Shows only the last day before the trailing comma. For
                                    // "11,12,13," (length 9), substring(6, 8) gives "13".
                                    edHuanKuanData.setText(mHuanKuanData.toString().substring(mHuanKuanData.toString().length() - 3, mHuanKuanData.toString().length() - 1));
                                    LogUtil.e("getHuanKuanData"+getHuanKuanData(currentDates).toString());
                                    huanKuanDataList = getHuanKuanDataList(currentDates);

                                    LogUtil.e("getHuanKuanDataList"+""+huanKuanDataList);
                                }
                            }
                        });
                    }

                }


                break;

            // Request code 1 is the value onActivityResult checks before it shows the picked
            // province and city.
            case R.id.ed_city:
                intent = new Intent(this, QuanEPlanArea.class);
                intent.putExtra("acqCode", acqCode);
                startActivityForResult(intent, 1);
                break;
            case R.id.rv_selector_bank:
                selectorpopWin();
                break;


            case R.id.bt_make_plan:
                // Checks the fields in this order: date, city, reserved balance, then main-card
                // amount. Only the first empty field is reported.
                if (StringUtil.isEmpty(edHuanKuanData.getText().toString())) {
                    ViewUtils.makeToast(this, "请选择还款日期", 1000);
                }else if (StringUtil.isEmpty(edCity.getText().toString())) {
                    ViewUtils.makeToast(this, "请选择消费城市", 1000);
                }else if (StringUtil.isEmpty(edBankMoney.getText().toString())) {
                    ViewUtils.makeToast(this, "请输入预留余额", 1000);
                } else if (StringUtil.isEmpty(edMainBankRepayment.getText().toString())) {
                    ViewUtils.makeToast(this, "请输入主卡还款金额", 1000);
                }else {
                    // Drops the trailing comma, so "11,12,13," is cached as "11,12,13". The same
                    // value is sent as huanKuanDate.
                    String substring = mHuanKuanData.toString().substring(0, mHuanKuanData.toString().length() - 1);
                    mCache.put("huankuanData",substring);
                    mCache.put("DkAcqCode",acqCode);
                    mCache.put("selectorBillday",mBillday);
                    mCache.put("selectorRepaymentday",mRepaymentday);
                    // Reads the province and city names from the area map, which is filled only by
                    // the picker result.
                    mCache.put("Dkcity",area.get("city").getName());
                    mCache.put("DkProvince",area.get("province").getName());
                    mCache.put("mainBankedRepayment",edMainBankRepayment.getText().toString());
                    mCache.put("DkReservedMoney",edBankMoney.getText().toString());
                    mCache.put("DkSelectorCardId",selectorCardId);
                    mCache.put("DkSelectorBankNumber",selectorBankNumber);
                    // Caches all the values before the request, so the next screen can read them
                    // whatever the server replies.
                    verifyHuanKuanData();

                }
                break;
            default:
                break;
        }

    }

    /**
     * Posts the main-card amount, reserved balance and comma-separated day list. Moving on depends
     * on the JSON "code" field being "200". Any other code shows the server "message", and a body
     * that cannot be parsed only prints its stack trace.
     */
    private void verifyHuanKuanData()   {
        HashMap<String, String> map = new HashMap<>();
        map.put("huanKuanMoney",edMainBankRepayment.getText().toString());//主卡金额
        map.put("money",edBankMoney.getText().toString());//余额
        map.put("huanKuanDate",mHuanKuanData.toString().substring(0, mHuanKuanData.toString().length() - 1));//设置日期
        NetUtils.sendStringRequest_Post(SelectorMainCardActivtity.this, "http://203.0.113.10:8080/plan/setMainCard", map, "RepaymentActivity", true, new NetUtils.RequestCallBack() {
            @Override
            public void successful(String result) {
                LogUtil.i("SelectorMainCardActivtity-verifyHuanKuanData",result);
                try {
                    JSONObject json = new JSONObject(result);
                    String code = json.optString("code");
                    String msg = json.optString("message");
                    if (code.equals("200")){
                        // bankLists and huanKuanDataList are passed as Serializable extras, and
                        // the bankLists entries carry the isMain flags set in the popup.
                        startActivity(new Intent(SelectorMainCardActivtity.this,DuoKaSetPlanActivity.class)
                                .putExtra("seletorBank", (Serializable) bankLists)
                                .putExtra("acqCode", acqCode)
                                .putExtra("huanKuanDataList", (Serializable) huanKuanDataList)
                        );
                    }else {
                        ViewUtils.makeToast(SelectorMainCardActivtity.this, msg, 1500);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void errored(String msg) {
                ViewUtils.makeToast(SelectorMainCardActivtity.this, msg, 1500);
            }

            @Override
            public void loading() {
            }
        });
    }
    /**
     * Builds a fresh popup over bankLists each time. While it is open the window is dimmed to half
     * alpha, and the dismiss listener restores full alpha.
     */
    private void selectorpopWin() {

        //弹出框
         mPopWindows = new SelectorPopWin(SelectorMainCardActivtity.this,bankLists);
        //显示窗口
        mPopWindows.showAtLocation((View) this.findViewById(R.id.ll_bank_pic),  Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0); //设置layout在PopupWindow中显示的位置
        backgroundAlpha(0.5f);
        mPopWindows.setselectorBackListener(new SelectorPopWin.onSelectorBank() {
            @Override
            public void selectorOk(String bankName,String bankNumber,String cardId,String billday,String repaymentday) {
                tvBankName.setText(bankName);
                // The card id and number are kept for the cache. The bill and repayment days
                // unlock the date field.
                selectorCardId = cardId;
                selectorBankNumber = bankNumber;
                mBillday = billday;
                mRepaymentday = repaymentday;
                tvMainBillday.setText("账单日:" + mBillday);
                tvMainRepaymentday.setText("还款日:" + mRepaymentday);

                // Exactly one entry is marked "1" when a single account matches the chosen number.
                // Every other entry is set to "0", so an earlier choice is cleared.
                for (int i = 0; i < bankLists.size(); i++) {
                    DuoKaBankList duoKaBankList = bankLists.get(i);
                    if (duoKaBankList.getBankAccount().equals(selectorBankNumber)){
                        duoKaBankList.setIsMain("1");
                    }else {
                        duoKaBankList.setIsMain("0");
                    }
                }
                // Masks the middle of the number, for example "6222123412341234" becomes "6222
                // ****  ****  1234". This assumes at least four characters.
                String lastFour = selectorBankNumber.substring(selectorBankNumber.length() - 4 , selectorBankNumber.length());
                String firstFour = selectorBankNumber.substring(0,4);
                tvBankNumber.setText(firstFour+"  ****  ****  " + lastFour);

            }
        });
        //弹窗关闭时恢复背景
        mPopWindows.setOnDismissListener(new PopupWindow.OnDismissListener() // 监听窗体消失时触发的事件
        {
            @Override
            public void onDismiss() {
                backgroundAlpha(1f);
            }
        });

    }
    /**
     * @描述: 背景虚化方法
     * @方法名: backgroundAlpha
     * @参数 @param bgAlpha
     * @返回值 void
     */
    public void backgroundAlpha(float bgAlpha) {
        // Changes the alpha of the whole activity window, from 0.0 (transparent) to 1.0 (opaque).
        // It is called with 0.5 and 1 around the popup.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        getWindow().setAttributes(lp);
    }
    /**
     * Builds the list of days from the window start to the chosen day. mSb is the "dd" values of
     * all chosen dates joined together, so it matches a single two-digit day only when one date is
     * chosen. If the repayment day is today, the result is empty. If no match is found, the method
     * returns the empty mInfoSb rather than the partial list.
     */
    private StringBuilder getHuanKuanData(List<Date> currentDates) {
        // 获取日期的格式
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat format = new SimpleDateFormat("dd");
        SimpleDateFormat format1 = new SimpleDateFormat("HH");
        StringBuilder mInfoSb = new StringBuilder();
        StringBuilder mSb = new StringBuilder();
         StringBuilder mInfo_daysSB = new StringBuilder();
        for (Date currentDate : currentDates) {
            mSb.append(format.format(currentDate));
        }

        //系统时间
        Long timevalue = System.currentTimeMillis();
        Date date = new Date(timevalue);
        String systemDay = dayFormat.format(date);//天
        String systemHour = format1.format(date);//小时
        String systemDate = format.format(date);//日期
         // The repayment day equal to today gives an empty result, which the callback reports as
         // "no plan on repayment day".
         if (Integer.parseInt(mRepaymentday) == Integer.parseInt(systemDay)){
             return mInfo_daysSB;
         }else if(Integer.parseInt(mBillday) > Integer.parseInt(systemDay) && Integer.parseInt(mRepaymentday)< Integer.parseInt(mBillday)) {
             // Bill day later than today and repayment day before it. The walk starts from today,
             // so with today 10, bill day 15, repayment day 5 and a chosen day 13, it builds
             // "11,12,13,".
             Calendar mCalendar = Calendar.getInstance();
             mCalendar.set(mCalendar.get(Calendar.YEAR), mCalendar.get(Calendar.MONTH),
                     mCalendar.get(Calendar.DAY_OF_MONTH));
             // Tries at most 30 following days. If none matches, the appended days stay in the
             // buffer and the fallback loop below keeps adding to it.
             for (int i = 1 ; i < 31 ; i ++){
                 mCalendar.add(Calendar.DATE, 1);
                 Date datedays = mCalendar.getTime();
                 String mdays = dayFormat.format(datedays);
                 mInfo_daysSB.append(mdays).append(",");
                 if (mdays.equals(mSb.toString())){
                      return  mInfo_daysSB;
                 }

             }

        }else if(Integer.parseInt(mBillday) > Integer.parseInt(systemDay) && Integer.parseInt(mRepaymentday)> Integer.parseInt(mBillday)){
             // Bill day later than today and repayment day after it. The walk starts at the bill
             // day of this month, so with bill day 15 and chosen day 18 it builds "16,17,18,".
             Calendar mCalendar = Calendar.getInstance();
             mCalendar.set(mCalendar.get(Calendar.YEAR), mCalendar.get(Calendar.MONTH),
                     Integer.parseInt(mBillday));
            for (int i = 1 ; i < 31 ; i ++){
                mCalendar.add(Calendar.DATE, 1);
                Date datedays = mCalendar.getTime();
                String mdays = dayFormat.format(datedays);
                mInfo_daysSB.append(mdays).append(",");
                if (mdays.equals(mSb.toString())){
                    return  mInfo_daysSB;
                }

            }
         }
        // Fallback for all other cases, or when a branch above found no match: the next 30 days
        // counted from today.
        for (int i = 1 ; i < 31 ; i ++) {
            Calendar mCalendar = Calendar.getInstance();
            mCalendar.add(Calendar.DATE, i);
            Date datedays = mCalendar.getTime();
            String mdays = dayFormat.format(datedays);
            mInfo_daysSB.append(mdays).append(",");
            if (mdays.equals(mSb.toString())) {
                return mInfo_daysSB;
            }
        }
        // Reached only when no day in the window matched. The empty builder makes the callback
        // show its toast.
        return mInfoSb;
    }



    /**
     * Follows the same branches as getHuanKuanData, but it produces yyyy-MM-dd strings and has no
     * repayment-day-is-today check. If nothing matches, it returns the days collected so far
     * rather than an empty list.
     */
    private List<String> getHuanKuanDataList(List<Date> currentDates) {
        // 获取日期的格式
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        StringBuilder mSb = new StringBuilder();
        // Joins the full dates of all chosen days, so a match is possible only against a single
        // selected date.
        for (Date currentDate : currentDates) {
            mSb.append(formatter.format(currentDate));
        }

        //系统时间
        Long timevalue = System.currentTimeMillis();
        Date date = new Date(timevalue);
        String systemDay = dayFormat.format(date);//天
        List<String> mInfo_days = new ArrayList<>();
        // With today 10, bill day 15 and repayment day 5, the list runs from tomorrow, for example
        // up to the chosen 2024-xx-13 entry.
        if(Integer.parseInt(mBillday) > Integer.parseInt(systemDay) && Integer.parseInt(mRepaymentday)< Integer.parseInt(mBillday)) {
            Calendar mCalendar = Calendar.getInstance();
            mCalendar.set(mCalendar.get(Calendar.YEAR), mCalendar.get(Calendar.MONTH),
                    mCalendar.get(Calendar.DAY_OF_MONTH));
            for (int i = 1 ; i < 31 ; i ++){
                mCalendar.add(Calendar.DATE, 1);
                Date datedays = mCalendar.getTime();
                String mdays = formatter.format(datedays);
                mInfo_days.add(mdays);
                if (mdays.equals(mSb.toString())){
                    return  mInfo_days;
                }

            }

        }else if(Integer.parseInt(mBillday) > Integer.parseInt(systemDay) && Integer.parseInt(mRepaymentday)> Integer.parseInt(mBillday)){
            Calendar mCalendar = Calendar.getInstance();
            mCalendar.set(mCalendar.get(Calendar.YEAR), mCalendar.get(Calendar.MONTH),
                    Integer.parseInt(mBillday));
            for (int i = 1 ; i < 31 ; i ++){
                mCalendar.add(Calendar.DATE, 1);
                Date datedays = mCalendar.getTime();
                String mdays = formatter.format(datedays);
                mInfo_days.add(mdays);
                if (mdays.equals(mSb.toString())){
                    return  mInfo_days;
                }

            }
        }
        // The same 30-day fallback from today. Entries from a failed branch above stay at the
        // front of the list.
        for (int i = 1 ; i < 31 ; i ++) {
            Calendar mCalendar = Calendar.getInstance();
            mCalendar.add(Calendar.DATE, i);
            Date datedays = mCalendar.getTime();
            String mdays = formatter.format(datedays);
            mInfo_days.add(mdays);
            if (mdays.equals(mSb.toString())) {
                return mInfo_days;
            }
        }
        // Holds every day that was tried when the chosen date never matched.
        return mInfo_days;
    }
    @SuppressLint("ResourceAsColor")
    @Override
    /**
     * 监听选择城市
     */
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker that returns no Intent leaves the old area and city text as they are.
        if (data==null){
            return;
        }
        // Replaces area from any result that has data, before the request and result codes are
        // checked.
        area = (HashMap<String, Area>)data.getSerializableExtra("data");
        // Only the city picker's request code with RESULT_OK updates the field, for example
        // "province-city" shown in black.
        if(requestCode==1&&resultCode== RESULT_OK){
            edCity.setText(area.get("province").getName()+"-"+area.get("city").getName());
            edCity.setTextColor(getResources().getColor(R.color.black));
        }
    }

    private void isMaincard() {


    }
}
