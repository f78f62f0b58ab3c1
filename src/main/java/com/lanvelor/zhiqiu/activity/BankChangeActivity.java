/*
 * Form for binding a different debit card. The bank name field is filled only from
 * CustomBankNameListActivity, and the confirm button validates the name, card number and reserved
 * phone before posting them to bindDebitCard. The bank code is sent rather than the name, looked
 * up in MyApplication.bankNameList. A code 200 reply returns RESULT_OK to the caller and closes
 * the screen.
 */
package com.lanvelor.zhiqiu.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.lanvelor.zhiqiu.R;
import com.lanvelor.zhiqiu.base.BaseActivity;
import com.lanvelor.zhiqiu.utils.LogUtil;
import com.lanvelor.zhiqiu.utils.NetUtils;
import com.lanvelor.zhiqiu.utils.StorageAppInfoUtil;
import com.lanvelor.zhiqiu.utils.ViewUtils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class BankChangeActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout llBack;
    private EditText edAddBankNumber;
    private EditText edAddBankName;
    private EditText edReservedPhone;
    private Button btConfirm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bank_change);

        findViews();

    }

    private void findViews() {
        llBack = (LinearLayout)findViewById(R.id.ll_back);
        llBack.setOnClickListener(this);
        edAddBankNumber = (EditText)findViewById(R.id.ed_addBankNumber);
        edAddBankName = (EditText)findViewById(R.id.ed_addBankName);
        // Not focusable, so the keyboard never opens. The name can only be set by the list screen
        // result.
        edAddBankName.setFocusable(false);
        edAddBankName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 1 marks the bank list result handled in onActivityResult. The type
                // extra bankCard is passed to that screen.
                Intent intent = new Intent(BankChangeActivity.this, CustomBankNameListActivity.class).putExtra("type","bankCard");
                startActivityForResult(intent,1);
            }
        });
        edReservedPhone = (EditText)findViewById(R.id.ed_reservedPhone);
        btConfirm = (Button)findViewById(R.id.bt_confirm);
        btConfirm.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ll_back:
                ViewUtils.overridePendingTransitionBack(this);
                break;
            case R.id.bt_confirm:
                // The checks run in order and only the first failure is shown: empty bank name,
                // card number under 6 or over 20 characters, phone not exactly 11 characters.
                // Example: a 5-digit card number gives the correct-number toast, and a 21-digit
                // one gives the 20-digit limit toast.
                if (TextUtils.isEmpty(edAddBankName.getText().toString())){
                    ViewUtils.makeToast(this, "银行名称不能为空",1000);
                }else if (edAddBankNumber.length()<6){
                    ViewUtils.makeToast(this,"请输入正确的银行卡号",1000);
                }else if (edAddBankNumber.length()>20){
                    ViewUtils.makeToast(this,"银行卡号不得超过20位",1000);
                }else if (edReservedPhone.length()!=11){
                    ViewUtils.makeToast(this,"请输入正确的手机号",1000);
                }else{
                    changeBank();
                }
                break;
        }
    }

    private void changeBank(){
        HashMap<String,String> params = new HashMap<>();
        params.put("userId", StorageAppInfoUtil.getInfo("userId",context));
        params.put("bankAccount",edAddBankNumber.getText().toString());
        params.put("bankAccountPhone",edReservedPhone.getText().toString());
        // Looks up the bank code by the displayed name. A name that is not in the map puts a null
        // value.
        params.put("bankCode", MyApplication.bankNameList.get(edAddBankName.getText().toString()));
        NetUtils.sendStringRequest_Post(context,"http://203.0.113.10:8080/debitCard/bindDebitCard", params, "BankChangeActivity", true, new NetUtils.RequestCallBack() {
            @Override
            public void loading() {

            }

            @Override
            public void successful(String json) {
                LogUtil.i("BankChangeActivity-changeBank",json);
                try {
                    JSONObject object = new JSONObject(json);
                    String code = object.optString("code");
                    String message = object.optString("message");
                    // optString returns an empty string when code is missing, so this comparison
                    // never throws. Any code other than 200 shows the server message and keeps the
                    // form open.
                    if (code.equals("200")){
                        ViewUtils.makeToast(context,"修改成功",1500);
                        Intent intent = new Intent();
                        // RESULT_OK tells the caller that the card changed; BankListActivity
                        // reloads its data on it.
                        setResult(RESULT_OK,intent);
                        finish();
                    }else{
                        ViewUtils.makeToast(context,message,1500);
                    }

                } catch (JSONException e) {
                    // A malformed reply is only printed, and the screen stays open with no toast.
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
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request 1 is the bank name picker, and its selectBankname extra fills the non-editable
        // name field.
        if (resultCode == RESULT_OK && requestCode == 1){
            String selectBankname = data.getStringExtra("selectBankname");
            edAddBankName.setText(selectBankname);
        }


        // A RESULT_OK for request 996 is passed on to this screen's caller, and this screen
        // finishes as well.
        if (resultCode == RESULT_OK && requestCode == 996){
            setResult(RESULT_OK);
            finish();
        }

    }
}
