/*
 * Builds a custom repayment plan row by row. The add buttons append empty CardPlanList rows of
 * type sale or payment to PlanCustomAdapter. A tap inside a row deletes it, opens date and then
 * time pickers, opens an amount dialog, or starts QuanEPlanArea for a result. mAreaRow records
 * which row asked for the area, so onActivityResult can write province, city and merchant type
 * back into it. Submit opens CustomPlanSubmitPop with all rows only when the adapter reports the
 * plan complete.
 */
package com.lanvelor.zhiqiu.activity;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TimePicker;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lanvelor.zhiqiu.R;
import com.lanvelor.zhiqiu.adapter.PlanCustomAdapter;
import com.lanvelor.zhiqiu.base.BaseActivity;
import com.lanvelor.zhiqiu.model.Area;
import com.lanvelor.zhiqiu.model.CardPlanList;
import com.lanvelor.zhiqiu.utils.ViewUtils;
import com.lanvelor.zhiqiu.view.CustomPlanSubmitPop;
import com.lanvelor.zhiqiu.view.FullyLinearLayoutManager;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;

/**
 * 自定义还款: the user adds sale (消费) and payment (还款) rows, gives each a time and an amount
 * and each sale its area and merchant type, then submits them through CustomPlanSubmitPop.
 * Extra "selectedChannel": the channel's acqCode.
 */
public class PlanCustomActivity extends BaseActivity implements View.OnClickListener {

    private PlanCustomAdapter mAdapter;
    /**
     * Passed both to the area picker as "acqCode" and to the submit popup.
     */
    private String acqCode;
    /**
     * Row whose area pick is pending: it is set just before QuanEPlanArea starts and read back in
     * onActivityResult.
     */
    private int mAreaRow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plan_custom);
        acqCode = getIntent().getStringExtra("selectedChannel");
        findViewById(R.id.ll_back).setOnClickListener(this);
        findViewById(R.id.bt_add_sale).setOnClickListener(this);
        findViewById(R.id.bt_add_payment).setOnClickListener(this);
        findViewById(R.id.bt_submit).setOnClickListener(this);
        RecyclerView rvPlan = (RecyclerView) findViewById(R.id.rv_plan);
        rvPlan.setLayoutManager(new FullyLinearLayoutManager(context));
        mAdapter = new PlanCustomAdapter();
        mAdapter.bindToRecyclerView(rvPlan);
        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // The item is fetched first because the time and money handlers update this same
                // object in place before refreshing its position.
                CardPlanList item = mAdapter.getData().get(position);
                switch (view.getId()) {
                    case R.id.delete_btn:
                        mAdapter.remove(position);
                        break;
                    case R.id.time:
                        pickTime(item, position);
                        break;
                    case R.id.money:
                        inputMoney(item, position);
                        break;
                    default:
                        // province, city, industry: one pick of the three
                        mAreaRow = position;
                        // Request code 1 is the one onActivityResult checks. mAreaRow has to be
                        // set beforehand because the result arrives later in a separate callback.
                        startActivityForResult(new Intent(context, QuanEPlanArea.class).putExtra("acqCode", acqCode), 1);
                        break;
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                ViewUtils.overridePendingTransitionBack(this);
                break;
            case R.id.bt_add_sale:
            case R.id.bt_add_payment:
                CardPlanList item = new CardPlanList();
                // Both add buttons share this branch. The clicked id picks the type string, "sale"
                // or "payment", which inputMoney later reads to choose its dialog title.
                item.setType(v.getId() == R.id.bt_add_sale ? "sale" : "payment");
                mAdapter.addData(item);
                break;
            case R.id.bt_submit:
                // checkPlanComplete decides whether submitting is allowed; otherwise a toast asks
                // the user to complete the plan, and nothing else changes.
                if (mAdapter.checkPlanComplete()) {
                    // All rows go to the popup together with this screen's layout id and acqCode.
                    new CustomPlanSubmitPop(context, mAdapter.getData(), R.layout.activity_plan_custom, acqCode);
                } else {
                    ViewUtils.makeToast(context, "请完善计划信息", 1500);
                }
                break;
        }
    }

    /**
     * Chains two dialogs: the date dialog's callback opens the time dialog, and the row changes
     * only once a time is set. Both start at the current date and time, and the time picker uses
     * 24-hour mode.
     */
    private void pickTime(final CardPlanList item, final int position) {
        final Calendar now = Calendar.getInstance();
        new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, final int year, final int month, final int day) {
                new TimePickerDialog(context, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hour, int minute) {
                        // DatePicker months are zero-based, hence month + 1: month index 0 is
                        // written as 01 and minute 7 as 07, with seconds fixed at 00; a fixed
                        // locale keeps the digits independent of the device language.
                        item.setTime(String.format(Locale.CHINA, "%04d-%02d-%02d %02d:%02d:00", year, month + 1, day, hour, minute));
                        mAdapter.notifyItemChanged(position);
                    }
                }, now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE), true).show();
            }
        }, now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DATE)).show();
    }

    private void inputMoney(final CardPlanList item, final int position) {
        final EditText editText = new EditText(context);
        // Digits and a decimal point only; without the signed flag a minus sign cannot be typed.
        editText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        new AlertDialog.Builder(context)
                .setTitle(TextUtils.equals("sale", item.getType()) ? "消费金额" : "还款金额")
                .setView(editText)
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String money = editText.getText().toString();
                        // Empty text or a lone "." clears the amount to null, since Double.valueOf
                        // would throw on either; "12.5" becomes 12.5 and "5." becomes 5.0.
                        item.setMoney(TextUtils.isEmpty(money) || money.equals(".") ? null : Double.valueOf(money));
                        mAdapter.notifyItemChanged(position);
                    }
                })
                .show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result from the area picker that carries data is applied; a cancelled pick
        // leaves the row unchanged.
        if (requestCode == 1 && resultCode == RESULT_OK && data != null) {
            // The result map is keyed "province", "city" and "mer". Each Area's name is stored on
            // the row, with the "mer" entry going into mcc.
            HashMap<String, Area> area = (HashMap<String, Area>) data.getSerializableExtra("data");
            CardPlanList item = mAdapter.getData().get(mAreaRow);
            item.setProvince(area.get("province").getName());
            item.setCity(area.get("city").getName());
            item.setMcc(area.get("mer").getName());
            mAdapter.notifyItemChanged(mAreaRow);
        }
    }
}
