/*
 * Shows a calendar dialog whose selectable range comes from the stored bill day and repayment day.
 * The user picks one or several dates, and the sorted picks go to a listener. onCreateDialog reads
 * the two string flags from the arguments and fills the year, month-day and weekday headers with
 * today. It then computes the minimum and maximum dates and sets the selection mode. Tapping a day
 * rewrites the headers, and the confirm button collects, sorts and formats the selected dates;
 * setCallBackData must be called before confirm or the result is dropped.
 */
package com.lanvelor.zhiqiu.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.prolificinteractive.materialcalendarview.OnDateSelectedListener;
import com.lanvelor.zhiqiu.R;
import com.lanvelor.zhiqiu.utils.LogUtil;
import com.lanvelor.zhiqiu.utils.StorageAppInfoUtil;
import com.lanvelor.zhiqiu.utils.ViewUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

@SuppressLint("ValidFragment")
public class SimpleCalendarDialogFragment extends DialogFragment {
    private List<Date> selectedDates;
    /**
     * Captured when the fragment instance is created, so every "today" below, including the range
     * bounds and the initial selection, comes from that instant rather than from when the dialog
     * opens.
     */
    private Calendar calendar = Calendar.getInstance();
    private TextView tv_year;
    private TextView tv_monthAndDay;
    private TextView tv_weekDay;
    private static SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * Two-digit day of month, used to build the comma-joined string passed to the callback;
     * static, so all instances share it.
     */
    private static SimpleDateFormat sdf2 = new SimpleDateFormat("dd");
    private returnDatas callBackData;
    private String isDanXuan;
    private String isAddDay;

    /**
     * Receives the confirmed result: theDay holds the selected days of month, zero-padded and
     * comma-separated in ascending order, and list holds the same dates as Date objects.
     */
    public interface returnDatas {
        void returnData(String theDay, List<Date> list);
    }

    public SimpleCalendarDialogFragment() {
    }

    @SuppressLint("ValidFragment")
    public SimpleCalendarDialogFragment(String isDanXuan, String isAddDay) {
        Bundle args = new Bundle();
        args.putString("isDanXuan", isDanXuan);
        args.putString("isAddDay", isAddDay);
        setArguments(args);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        isDanXuan = getArguments().getString("isDanXuan");
        isAddDay = getArguments().getString("isAddDay");
        final View inflate = getActivity().getLayoutInflater().inflate(R.layout.dialog_basic, null);
        //获取dialog
        Dialog dialog = getDialog();
        //当不为空时
        if (dialog != null) {
            //获取屏幕宽高像素
            DisplayMetrics dm = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
            //获取WindowManager.LayoutParams
            WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
            //设置位置居中
            params.gravity = Gravity.CENTER;
            //将属性设置给窗体
            dialog.getWindow().setAttributes(params);
            //设置对话框的宽度
            dialog.getWindow().setLayout((int) (dm.widthPixels * 0.9), ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        final MaterialCalendarView widget = (MaterialCalendarView) inflate.findViewById(R.id.calendarView);
        tv_year = (TextView) inflate.findViewById(R.id.tv_year);
        tv_monthAndDay = (TextView) inflate.findViewById(R.id.tv_monthAndDay);
        tv_weekDay = (TextView) inflate.findViewById(R.id.tv_weekDay);
        tv_year.setText(calendar.get(Calendar.YEAR) + "" + "年");
        // Calendar.MONTH is zero-based, hence the +1.
        tv_monthAndDay.setText(calendar.get(Calendar.MONTH) + 1 + "" + "月" + calendar.get(Calendar.DATE) + "" + "日");
        tv_weekDay.setText("周" + numToChinese(calendar.get(Calendar.DAY_OF_WEEK)));

        // Both stored values are parsed as day-of-month integers; a missing or non-numeric value
        // throws NumberFormatException here and no dialog is built.
        int billDay = Integer.parseInt(StorageAppInfoUtil.getInfo("billday", getActivity()));//账单日
        int repaymentDay = Integer.parseInt(StorageAppInfoUtil.getInfo("repaymentday", getActivity()));//还款日
        int nowDay0 = calendar.get(Calendar.DATE);
        final int nowDay = calendar.get(Calendar.DAY_OF_MONTH);
        final int nowMonth = calendar.get(Calendar.MONTH);
        widget.setShowOtherDates(MaterialCalendarView.SHOW_ALL);
        // When the bill day comes first, the window runs from the later of bill day and today up
        // to the repayment day. Once today is past the repayment day, it runs to the next month's
        // bill day instead. Example: bill 5, repayment 20, today 10 gives the 10th to the 20th;
        // today 25 gives the 25th to the 5th of next month.
        if (billDay < repaymentDay) {
            Calendar minDate = Calendar.getInstance();
            if (billDay >= nowDay)
                minDate.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), billDay);
            else
                minDate.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), nowDay);

            Calendar maxDate = Calendar.getInstance();
            if (repaymentDay >= nowDay){
                // If today is the 30th and the repayment day is 31, the maximum is the 30th.
                maxDate.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), nowDay0==30&&repaymentDay==31?nowDay0:repaymentDay);
            } else {
                // Calendar's default lenient mode turns month 12 into January of the next year, so
                // this also holds in December.
                maxDate.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, billDay);
            }
            // The extra day moves only the minimum, after the maximum is already fixed.
            if (isAddDay.equals("true")) {
                minDate.add(Calendar.DAY_OF_MONTH, 1);
            }
            widget.state().edit().setMinimumDate(minDate.getTime()).setMaximumDate(maxDate.getTime()).commit();
            Date theTime = minDate.getTime();
            Date theTime1 = maxDate.getTime();
            LogUtil.i("账单日小于还款日+time账单日最小", theTime.toString() + "");
            LogUtil.i("账单日小于还款日+time1账单日最大", theTime1.toString() + "");
        } else {
            Calendar minDate = Calendar.getInstance();
            if (repaymentDay >= nowDay) {
                if (nowDay >= 15)
                    minDate.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), repaymentDay);
                else
                    minDate.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), nowDay);
            } else {
                if (billDay==31&&nowDay0!=31){
                    minDate.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), nowDay);
                }else {
                    minDate.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), nowDay);
                }
            }
            Calendar maxDate = Calendar.getInstance();
            if (billDay >= nowDay){
                if (billDay==31&&nowDay0!=31&&nowDay0>billDay){
                    maxDate.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH)+1, repaymentDay);
                }else {
                    maxDate.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), repaymentDay);
                }
            }else {
                maxDate.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, repaymentDay);
            }
            if (isAddDay.equals("true")) {
                minDate.add(Calendar.DAY_OF_MONTH, 1);
            }
            widget.state().edit().setMinimumDate(minDate.getTime()).setMaximumDate(maxDate.getTime()).commit();
            Date theTime = minDate.getTime();
            Date theTime1 = maxDate.getTime();
            LogUtil.i("账单日大于还款日+time账单日最小", theTime.toString() + "");
            LogUtil.i("账单日大于还款日+time1账单日最大", theTime1.toString() + "");
        }

        // Any value other than "true" gives multiple selection.
        if (isDanXuan.equals("true"))
            widget.setSelectionMode(MaterialCalendarView.SELECTION_MODE_SINGLE);
        else
            widget.setSelectionMode(MaterialCalendarView.SELECTION_MODE_MULTIPLE);

        //设置初始为今天
        widget.setCurrentDate(calendar);
        widget.setSelectedDate(calendar);
        // Headers follow the last tapped day whether it was selected or deselected, since the
        // selected flag is not checked.
        widget.setOnDateChangedListener(new OnDateSelectedListener() {
            @Override
            public void onDateSelected(@NonNull final MaterialCalendarView widget, @NonNull final CalendarDay date, final boolean selected) {
                tv_year.setText(date.getYear() + "" + "年");
                tv_monthAndDay.setText(date.getMonth() + 1 + "" + "月" + date.getDay() + "" + "日");
                tv_weekDay.setText("周" + numToChinese(date.getCalendar().get(Calendar.DAY_OF_WEEK)));
            }
        });

        return new AlertDialog.Builder(getActivity())
                .setView(inflate)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, final int which) {
                        List<CalendarDay> list = widget.getSelectedDates();
                        // With nothing selected a toast is shown; AlertDialog still closes after
                        // its positive button, so the user must reopen it.
                        if (list.size() >= 1) {
                            selectedDates = new ArrayList<>();
                            for (CalendarDay item : list) {
                                selectedDates.add(item.getDate());
                            }
                            // Sorted ascending so the day string and list follow calendar order,
                            // not tap order.
                            Collections.sort(selectedDates);
                            StringBuilder sb = new StringBuilder();
                            for (Date date :
                                    selectedDates) {
                                sb.append(sdf2.format(date));
                                sb.append(",");
                            }
                            String theDay = sb.toString();
                            if (callBackData != null)
                                callBackData.returnData(theDay.substring(0, theDay.length() - 1), selectedDates);
                        } else {
                            ViewUtils.makeToast(getActivity(), "至少选择1个日期", 1000);
                        }
                    }
                })
                .create();
    }

    public void setCallBackData(returnDatas callBackData) {
        this.callBackData = callBackData;
    }

    /**
     * Maps Calendar.DAY_OF_WEEK, where 1 is Sunday and 7 is Saturday, to the Chinese weekday
     * character shown after 周; any other value yields an empty string.
     */
    private String numToChinese(int dayOfWeek) {
        String temp_day = "";
        switch (dayOfWeek) {
            case 1:
                temp_day = "日";
                break;
            case 2:
                temp_day = "一";
                break;
            case 3:
                temp_day = "二";
                break;
            case 4:
                temp_day = "三";
                break;
            case 5:
                temp_day = "四";
                break;
            case 6:
                temp_day = "五";
                break;
            case 7:
                temp_day = "六";
                break;
        }
        return temp_day;
    }
}
