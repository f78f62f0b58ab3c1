/*
 * Form screen for adding a credit card. The bank name comes from a list screen opened for a
 * result, and the expiry from a wheel dialog. CVV, bill day, repayment day and reserved phone are
 * typed in. Confirm runs the field checks in a fixed order and stops at the first failure. Only
 * when every check passes does bindBank post the card with its bank code. On a "200" reply it
 * posts an EventBus refresh message chosen by the "type" extra and closes.
 */
package com.lanvelor.zhiqiu.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvelor.zhiqiu.R;
import com.lanvelor.zhiqiu.base.BaseActivity;
import com.lanvelor.zhiqiu.model.EventMsg;
import com.lanvelor.zhiqiu.utils.LogUtil;
import com.lanvelor.zhiqiu.utils.NetUtils;
import com.lanvelor.zhiqiu.utils.StorageAppInfoUtil;
import com.lanvelor.zhiqiu.utils.ViewUtils;
import com.lanvelor.zhiqiu.view.IndateWheelviewDiyDialog;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 添加信用卡界面
 */
public class AddBankActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout llBack;
    private EditText edAddBankNumber;

    private EditText edAddBankName;
    private TextView edUsedTime;
    private EditText edCvn;
    private EditText edBillDay;
    private EditText edRefundDay;
    private EditText edReservedPhone;
    private Button btConfirm;
    private ImageView ivUsedTime,ivCvn;
    /**
     * Taken from the launching intent's "type" extra. After a successful add, "0" selects the
     * refreshCardIfon event and any other value selects refreshDuoCardIfon.
     */
    private String type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addbank);
        // ADJUST_PAN shifts the window so the focused field stays above the soft keyboard, instead
        // of resizing the layout.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        findViews();
    }

    private void findViews() {
        llBack = (LinearLayout) findViewById(R.id.ll_back);
        type = getIntent().getStringExtra("type");
        llBack.setOnClickListener(this);
        edAddBankNumber = (EditText) findViewById(R.id.ed_addBankNumber);
        edAddBankName = (EditText) findViewById(R.id.ed_addBankName);
        // Not focusable, so a tap never opens the keyboard and only launches the bank list. The
        // name is therefore always picked from that list, never typed.
        edAddBankName.setFocusable(false);
        edAddBankName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 1 is matched in onActivityResult, which copies the returned
                // "selectBankname" extra into this field.
                startActivityForResult(new Intent(AddBankActivity.this, CustomBankNameListActivity.class).putExtra("type", "creditCard"), 1);
            }
        });
        edUsedTime = (TextView) findViewById(R.id.ed_used_time);
        edUsedTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IndateWheelviewDiyDialog dialog = new IndateWheelviewDiyDialog(context,new IndateWheelviewDiyDialog.IndateWheelviewCallBack
                        () {
                    @Override
                    public void getIndate(String month, String year) {
                        // The dialog hands back month and year separately; they are joined with no
                        // separator, and that exact text is later sent as expdate.
                        edUsedTime.setText(month+year);
                    }
                });
                dialog.show();
            }
        });
        // These three icons only open help images for the expiry date, the CVV and the reserved
        // phone; see the matching cases in onClick.
        findViewById(R.id.iv_used_time).setOnClickListener(this);
        findViewById(R.id.iv_cvn).setOnClickListener(this);
        findViewById(R.id.iv_reservedPhone).setOnClickListener(this);
        edCvn = (EditText) findViewById(R.id.ed_cvn);
        edBillDay = (EditText) findViewById(R.id.ed_billDay);
        edRefundDay = (EditText) findViewById(R.id.ed_refundDay);
        edReservedPhone = (EditText) findViewById(R.id.ed_reservedPhone);

        btConfirm = (Button) findViewById(R.id.bt_confirm);
        btConfirm.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                ViewUtils.overridePendingTransitionBack(this);
                break;
            case R.id.bt_confirm:
                // Checks run top to bottom; the first failing one shows its toast and returns, so
                // bindBank is reached only when all of them pass.
                if (TextUtils.isEmpty(edAddBankName.getText())) {
                    ViewUtils.makeToast(this, "银行名称不能为空", 1000);
                    return;
                }
                // length() counts typed characters, so 5 characters are rejected and anything from
                // 6 to 20 passes both card-number checks.
                if (edAddBankNumber.length() < 6) {
                    ViewUtils.makeToast(this, "请输入正确的银行卡号", 1000);
                    return;
                }
                if (edAddBankNumber.length() > 20) {
                    ViewUtils.makeToast(this, "银行卡号不得超过20位", 1000);
                    return;
                }
                // The expiry field is a TextView whose unset state is this literal placeholder
                // text. If its initial text were anything else, an unpicked date would pass this
                // check.
                if(edUsedTime.getText().toString().equals("(月份/年份)")){
                    ViewUtils.makeToast(context,"有效期不能为空",1000);
                    return;
                }
                if(TextUtils.isEmpty(edCvn.getText())){
                    ViewUtils.makeToast(context,"CVV不能为空",1000);
                    return;
                }
                if(TextUtils.isEmpty(edBillDay.getText())){
                    ViewUtils.makeToast(context,"账单日不能为空",1000);
                    return;
                }
                if(TextUtils.isEmpty(edRefundDay.getText())){
                    ViewUtils.makeToast(context,"还款日不能为空",1000);
                    return;
                }
                // Only the length is checked: exactly 11 characters passes, e.g. 10 or 12 is
                // rejected.
                if (edReservedPhone.length() != 11) {
                    ViewUtils.makeToast(this, "请输入正确的手机号", 1000);
                    return;
                }
                bindBank();
                break;
            case R.id.iv_used_time:
                ViewUtils.showValidatePhoto(AddBankActivity.this);
                break;
            case R.id.iv_cvn:
                ViewUtils.showCvvPhoto(AddBankActivity.this);
                break;
            case R.id.iv_reservedPhone:
                ViewUtils.showReservedPhone(AddBankActivity.this);
                break;
            default:
                break;
        }
    }

    private void bindBank() {
        // The bank code is looked up by the displayed bank name in MyApplication.bankNameList, so
        // the name text must match a key of that map exactly.
        String bankCode = MyApplication.bankNameList.get(edAddBankName.getText().toString());
        HashMap<String, String> params = new HashMap<>();
        params.put("userId", StorageAppInfoUtil.getInfo("userId", context));
        params.put("bankAccount", edAddBankNumber.getText().toString());
        params.put("bankAccountPhone", edReservedPhone.getText().toString());
        params.put("cvn",edCvn.getText().toString());
        params.put("expdate",edUsedTime.getText().toString());
        params.put("billDay", edBillDay.getText().toString());
        params.put("repaymentDay", edRefundDay.getText().toString());
        params.put("bankCode", bankCode);
        // The reply is handled in the callback below; only a "code" of "200" counts as success,
        // and any other code shows the server's message.
        NetUtils.sendStringRequest_Post(context, "http://203.0.113.10:8080/credit/addCreditCard", params, "AddBankActivity", true, new NetUtils.RequestCallBack() {
            @Override
            public void successful(String response) {
                LogUtil.i("AddBankActivity-response", response);
                try {
                    JSONObject object = new JSONObject(response);
                    String code = object.optString("code");
                    String message = object.optString("message");
                    if (code.equals("200")) {
                        ViewUtils.makeToast(context, "添加信用卡成功", 1500);
                        // The event name tells the listening screen which card list to reload; the
                        // choice depends solely on the type extra read in findViews.
                        if(type.equals("0")) {
                            EventBus.getDefault().post(new EventMsg("refreshCardIfon"));
                        }else {
                            EventBus.getDefault().post(new EventMsg("refreshDuoCardIfon"));
                        }
                        AddBankActivity.this.finish();
                    } else {
                        ViewUtils.makeToast(context, message, 1500);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void errored(String message) {
                ViewUtils.makeToast(context, message, 1500);
            }

            @Override
            public void loading() {
            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is the bank list started from the name field. A cancelled pick leaves the
        // current name unchanged.
        if (resultCode == RESULT_OK && requestCode == 1) {
            String selectBankname = data.getStringExtra("selectBankname");
            edAddBankName.setText(selectBankname);
        }
        // An OK result for request code 996 is passed up to this screen's caller as RESULT_OK
        // before this screen closes.
        if (resultCode == RESULT_OK && requestCode == 996) {
            setResult(RESULT_OK);
            finish();
        }
    }
}
