/*
 * Numeric keypad screen for entering a payment amount. calculator_num holds the raw typed
 * characters, and each key appends to it and redraws money_text through CommonUtils.format.
 * onResume resets the buffer and the display each time the screen comes back. Confirm checks
 * real-name status, double taps, an empty or zero amount and a minimum of 100 on the integer part,
 * then shows ChoicePopWindows with the amount and dims the window until the popup is dismissed.
 */
package com.lanvelor.zhiqiu.activity;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lanvelor.zhiqiu.R;
import com.lanvelor.zhiqiu.base.BaseActivity;
import com.lanvelor.zhiqiu.utils.CommonUtils;
import com.lanvelor.zhiqiu.utils.StringUtil;
import com.lanvelor.zhiqiu.utils.ViewUtils;
import com.lanvelor.zhiqiu.view.ChoicePopWindows;

import java.math.BigDecimal;

public class EnterAmountActivity extends BaseActivity implements View.OnClickListener {
    ChoicePopWindows choicePopWindows;
    TextView money_text;
    private StringBuffer content = null;
    /**
     * Raw input of digits with at most one '.'; it is created in initMoneyShow, which onResume
     * calls, so it exists before any key can be pressed.
     */
    private StringBuffer calculator_num = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_enteramount);
        initViews();
    }

    private void initViews() {
        money_text = (TextView) findViewById(R.id.money);
        findViewById(R.id.ll_back).setOnClickListener(this);
        findViewById(R.id.calculator_one_menu).setOnClickListener(this);
        findViewById(R.id.calculator_two_menu).setOnClickListener(this);
        findViewById(R.id.calculator_three_menu).setOnClickListener(this);
        findViewById(R.id.calculator_four_menu).setOnClickListener(this);
        findViewById(R.id.calculator_five_menu).setOnClickListener(this);
        findViewById(R.id.calculator_six_menu).setOnClickListener(this);
        findViewById(R.id.calculator_seven_menu).setOnClickListener(this);
        findViewById(R.id.calculator_eight_menu).setOnClickListener(this);
        findViewById(R.id.calculator_nine_menu).setOnClickListener(this);
        findViewById(R.id.calculator_point_menu).setOnClickListener(this);
        findViewById(R.id.calculator_twozero_menu).setOnClickListener(this);
        findViewById(R.id.calculator_csign_menu).setOnClickListener(this);
        findViewById(R.id.calculator_zero_menu).setOnClickListener(this);
        findViewById(R.id.confirmswipe).setOnClickListener(this);


    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume discards whatever amount was typed before.
        initMoneyShow();
    }

    /**
     * 初始化显示金额
     */
    public void initMoneyShow() {
        calculator_num = new StringBuffer();
        money_text.setText(R.string.defaultnum);
    }

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    @Override
    public void onClick(View v) {
        String content;
        switch (v.getId()) {
            case R.id.ll_back:
                ViewUtils.overridePendingTransitionBack(context);
                break;

            case R.id.calculator_one_menu://1
                // The current length is checked before appending. Without a point, "123456"
                // (length 6) refuses another digit, so the integer part has at most six digits;
                // with a point, input stops at nine characters, such as "123456.12".
                if (limitNumberLength(calculator_num.length())) return;
                calculator_num.append("1");
                content = CommonUtils.format(calculator_num.toString());
                money_text.setText(content);
                break;
            case R.id.calculator_two_menu://2
                if (limitNumberLength(calculator_num.length())) return;
                calculator_num.append("2");
                // 格式化点位
                content = CommonUtils.format(calculator_num.toString());
                money_text.setText(content);
                break;
            case R.id.calculator_three_menu://3
                if (limitNumberLength(calculator_num.length())) return;
                calculator_num.append("3");
                // 格式化点位
                content = CommonUtils.format(calculator_num.toString());
                money_text.setText(content);
                break;
            case R.id.calculator_four_menu://4
                if (limitNumberLength(calculator_num.length())) return;
                calculator_num.append("4");
                // 格式化点位
                content = CommonUtils.format(calculator_num.toString());
                money_text.setText(content);
                break;
            case R.id.calculator_five_menu://5
                if (limitNumberLength(calculator_num.length())) return;
                calculator_num.append("5");
                // 格式化点位
                content = CommonUtils.format(calculator_num.toString());
                money_text.setText(content);
                break;
            case R.id.calculator_six_menu://6
                if (limitNumberLength(calculator_num.length())) return;
                calculator_num.append("6");
                // 格式化点位
                content = CommonUtils.format(calculator_num.toString());
                money_text.setText(content);
                break;
            case R.id.calculator_seven_menu://7
                if (limitNumberLength(calculator_num.length())) return;
                calculator_num.append("7");
                // 格式化点位
                content = CommonUtils.format(calculator_num.toString());
                money_text.setText(content);
                break;
            case R.id.calculator_eight_menu://8
                if (limitNumberLength(calculator_num.length())) return;
                calculator_num.append("8");
                // 格式化点位
                content = CommonUtils.format(calculator_num.toString());
                money_text.setText(content);
                break;
            case R.id.calculator_nine_menu://9
                if (limitNumberLength(calculator_num.length())) return;
                calculator_num.append("9");
                // 格式化点位
                content = CommonUtils.format(calculator_num.toString());
                money_text.setText(content);
                break;
            case R.id.calculator_point_menu://.
                // A point is accepted only after at least one character and only once.
                if (calculator_num.length() > 0 && !calculator_num.toString().contains(".")) {
                    calculator_num.append(".");
                    // 格式化点位
                    content = CommonUtils.format(calculator_num.toString());
                    money_text.setText(content);
                }
                break;

            case R.id.calculator_zero_menu://0
                if (limitNumberLength(calculator_num.length())) return;
                calculator_num.append("0");
                // 格式化点位
                content = CommonUtils.format(calculator_num.toString());
                money_text.setText(content);
                break;
            case R.id.calculator_twozero_menu:// 00
                // When the displayed text is exactly "0.00", this key does nothing.
                if (money_text.getText().toString().equals("0.00")) {
                    // 金额为0时不追加00
                } else {
                    // Two characters are appended, so the check uses length + 1: "1234" passes (5
                    // < 6) and becomes "123400", while "12345" is refused.
                    if (limitNumberLength(calculator_num.length() + 1)) return;
                    calculator_num.append("00");
                    // 格式化点位
                    content = CommonUtils.format(calculator_num.toString());
                    money_text.setText(content);
                }
                break;
            case R.id.calculator_csign_menu:// back
                if (calculator_num.length() < 1) {
                    return;
                } else {
                    // A trailing point is removed together with the digit before it, so "12."
                    // becomes "1".
                    if (calculator_num.charAt(calculator_num.length() - 1) == '.') {
                        calculator_num.deleteCharAt(calculator_num.length() - 1);
                        calculator_num.deleteCharAt(calculator_num.length() - 1);
                    } else {
                        calculator_num.deleteCharAt(calculator_num.length() - 1);
                    }
                }
                // The backspace path formats with format00 rather than format, which the digit
                // keys use.
                content = CommonUtils.format00(calculator_num.toString());
                money_text.setText(content);
                break;
            case R.id.confirmswipe:
                // Real-name status is checked before the amount is even read.
                if (!ViewUtils.checkCustomerInfoComplete(context)) {
                    ViewUtils.showShiMingDialog(context, "您未实名,请先实名认证!", "取消", "去实名");
                } else {
                    if (CommonUtils.isFastDoubleClick()) return;
                    String money = money_text.getText().toString();
                    // Grouping commas are stripped so that BigDecimal and parseInt can read the
                    // text.
                    money = money.replace(",", "");
                    if (StringUtil.isEmpty(money) || "0.00".equals(money)) {
                        ViewUtils.makeToast(context, getString(R.string.money_is_null), 1500);
                        return;
                    }
                    // Drops the last three characters, taking the displayed text to end in ".dd":
                    // "1,234.50" becomes "1234.50" and then 1234, while "99.99" gives 99 and is
                    // refused below.
                    int moneys = Integer.parseInt(money.substring(0, money.length() - 3));

                    if (moneys < 100) {
                        ViewUtils.makeToast(context, "金额不能小于100", 1500);
                        return;
                    }

                    popWin(money);
                }
                break;

            default:
                break;
        }

    }

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    void popWin(String money) {
        // Built from the comma-free string, so String.valueOf keeps its scale; "1234.50" stays
        // "1234.50".
        BigDecimal amount = new BigDecimal(money);


        choicePopWindows = new ChoicePopWindows(context, String.valueOf(amount));
        choicePopWindows.showAtLocation((View) findViewById(R.id.fu_ll),
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        // The window stays dimmed until the dismiss listener below sets the alpha back to 1.
        backgroundAlpha(0.5f);
        choicePopWindows.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundAlpha(1f);
            }
        });
    }

    /**
     * 设置添加屏幕的背景透明度
     *
     * @param bgAlpha 屏幕透明度0.0-1.0 1表示完全不透明
     */
    public void backgroundAlpha(float bgAlpha) {
        // Changes the alpha of this activity's whole window.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getWindow().setAttributes(lp);
    }

    /**
     * @param length
     * @return 限制最大输入长度
     */
    private boolean limitNumberLength(int length) {
        // Whether a point exists is read from the buffer itself, while the caller passes the
        // length to test, which lets the "00" key check a length one beyond the real one.
        String calculator = new String(calculator_num);
        if (calculator.contains(".")) {
            if (length >= 9) {
                return true;
            }
        } else if (length >= 6) {
            return true;
        }
        return false;
    }
}
