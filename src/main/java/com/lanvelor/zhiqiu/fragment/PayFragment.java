/*
 * Dialog for entering the payment password. onCreateDialog builds it from the layout, shows the
 * amount from the arguments and hands the password view the callback stored by
 * setPaySuccessCallBack. The callback is read only once, while the dialog is built, so it must be
 * set before show.
 */
package com.lanvelor.zhiqiu.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.TextView;

import com.lanvelor.zhiqiu.R;
import com.lanvelor.zhiqiu.view.PayPwdView;

/**
 * 输入交易密码的弹窗: 参数 extra_content 为金额, 输完密码后交给 setPaySuccessCallBack 设置的回调
 */
public class PayFragment extends DialogFragment {

    public static final String EXTRA_CONTENT = "extra_content";

    private PayPwdView.InputCallBack inputCallBack;

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), R.style.dialog);
        dialog.setContentView(R.layout.fragment_pay);
        // Touching outside does not close it; the close button does.
        dialog.setCanceledOnTouchOutside(false);
        // Without arguments, the amount label keeps its layout text.
        if (getArguments() != null) {
            ((TextView) dialog.findViewById(R.id.tv_content)).setText("￥" + getArguments().getString(EXTRA_CONTENT));
        }
        ((PayPwdView) dialog.findViewById(R.id.payPwdView)).setInputCallBack(inputCallBack);
        dialog.findViewById(R.id.tv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing the fragment, not just the dialog, also removes it from the fragment
                // manager.
                dismiss();
            }
        });
        return dialog;
    }

    public void setPaySuccessCallBack(PayPwdView.InputCallBack callBack) {
        this.inputCallBack = callBack;
    }
}
