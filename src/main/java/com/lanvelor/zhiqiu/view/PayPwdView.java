/*
 * Six-digit numeric password field, drawn as six boxes with a dot for each entered digit instead
 * of text. The constructor fixes the input type, length and colours. It also adds a watcher that
 * calls the InputCallBack set through setInputCallBack once the text reaches six characters.
 */
package com.lanvelor.zhiqiu.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * 六位支付密码输入框: 输满六位时回调 InputCallBack.onInputFinish
 */
public class PayPwdView extends EditText {

    private static final int LENGTH = 6;

    private InputCallBack inputCallBack;
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public PayPwdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        // Caps input at six characters, so 6 is the longest text the watcher ever sees.
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(LENGTH)});
        setCursorVisible(false);
        setBackgroundColor(Color.WHITE);
        // The real text is invisible, and onDraw does not call super.onDraw, so only the boxes and
        // dots show.
        setTextColor(Color.TRANSPARENT);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(Color.GRAY);
        borderPaint.setStrokeWidth(2);
        dotPaint.setColor(Color.BLACK);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Fires on every change that leaves six characters, so deleting one digit and
                // typing another fires again; with no callback set, reaching six does nothing.
                if (s.length() == LENGTH && inputCallBack != null) {
                    inputCallBack.onInputFinish(s.toString());
                }
            }
        });
    }

    public void setInputCallBack(InputCallBack inputCallBack) {
        this.inputCallBack = inputCallBack;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Example: a field 600 px wide and 90 px high gives cells 100 px wide and dots of radius
        // 90 / 8 = 11.25 px.
        float cell = getWidth() / (float) LENGTH;
        int height = getHeight();
        for (int i = 0; i < LENGTH; i++) {
            canvas.drawRect(i * cell, 0, (i + 1) * cell, height, borderPaint);
            // Only the first length() boxes get a dot.
            if (i < length()) {
                canvas.drawCircle(i * cell + cell / 2, height / 2f, Math.min(cell, height) / 8f, dotPaint);
            }
        }
    }

    public interface InputCallBack {
        void onInputFinish(String psw);
    }
}
