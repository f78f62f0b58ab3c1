/*
 * A ViewFlipper that shows one single-line TextView per FailureData and flips between them every
 * 2000 ms with the loaded in and out animations. addNotice stores the list and rebuilds the
 * children, tagging each view with its index. onClick uses that tag to look up the entry and
 * reports its position, plan id, plan type and bank name to the registered listener, if one is
 * set.
 */
package com.lanvelor.zhiqiu.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.lanvelor.zhiqiu.R;
import com.lanvelor.zhiqiu.model.FailureData;

import java.util.List;

/**
 * 类的用途 失败公告Notice
 */
public class NoticeView extends ViewFlipper implements View.OnClickListener {

    private List<FailureData> mNotices;
    private Context mContext;
    private OnNoticeClickListener mOnNoticeClickListener;

    public NoticeView(Context context) {
        super(context);
        init(context);
    }

    public NoticeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        mContext = context;

        // The interval is in milliseconds.
        setFlipInterval(2000);
        // Each side gets 5 dp of padding, converted to pixels for the current screen density.
        setPadding(dp2px( 5), dp2px(5), dp2px( 5),
                dp2px(5));
        Animation in = AnimationUtils.loadAnimation(mContext, R.anim.jingdong_in);
        setInAnimation(in);
        Animation out = AnimationUtils.loadAnimation(mContext, R.anim.jingdong_out);
        setOutAnimation(out);

    }

    public void addNotice(List<FailureData> notices) {
        mNotices = notices;
        // Clearing the old views first keeps repeated calls from stacking rows.
        removeAllViews();
        for (int i= 0; i < notices.size(); i++) {
        FailureData failureData = notices.get(i);
        String bankName = failureData.getBankName();
        String bankAccount = failureData.getBankAccount();
        TextView textView = new TextView(mContext);
        textView.setSingleLine();
        // An empty bank name shows the plan type instead. Otherwise the text is the bank name plus
        // the account's last four characters. For example, an account of "6222001234" has length
        // 10, so substring(6, 10) gives "1234". bankName must be non-null and bankAccount at least
        // four characters long, or these calls throw.
        if (bankName.equals("")) {
            textView.setText(failureData.getPlanType());
        } else {
            textView.setText(bankName + "尾号:" + bankAccount.substring(bankAccount.length() - 4,bankAccount.length()) + "的计划执行失败");
        }
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setTextColor(Color.parseColor("#000000"));
        textView.setGravity(Gravity.CENTER_VERTICAL);
            // The index stored here is what onClick uses to find the matching entry in mNotices.
            textView.setTag(i);
        textView.setOnClickListener(this);
        addView(textView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        }
    }

    @Override
    public void onClick(View v) {
        // The tag was stored as a boxed Integer, so this cast unboxes it.
        int position = (int) v.getTag();
        FailureData failureData = mNotices.get(position);
        int planId = failureData.getPlanId();
        String planType = failureData.getPlanType();
        if (mOnNoticeClickListener != null) {
            // The numeric plan id is passed on as a String.
            mOnNoticeClickListener.onNotieClick(position, String.valueOf(planId),  planType, failureData.getBankName());
        }
    }

    public void setOnNoticeClickListener(OnNoticeClickListener onNoticeClickListener) {
        this.mOnNoticeClickListener = onNoticeClickListener;
    }

    /**
     * applyDimension multiplies by the display density, and the int cast truncates. For example, 5
     * dp at density 1.5 gives 7.5, which becomes 7 px.
     */
    private int dp2px(float value) {
        DisplayMetrics metrics = mContext.getResources().getDisplayMetrics();
        int pixel = (int) TypedValue
                .applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,metrics);
        return pixel;
    }

    public interface OnNoticeClickListener {
        void onNotieClick(int position, String planId, String type, String bankname);
    }
}
