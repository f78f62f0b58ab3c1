/*
 * Shows withdrawal records as rows. Each row has the bank name with the account's last four
 * characters, the full creation timestamp, the amount in yuan and a coloured status label chosen
 * from the status code.
 */
package com.lanvelor.zhiqiu.adapter;

import android.os.Build;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lanvelor.zhiqiu.R;
import com.lanvelor.zhiqiu.model.Withdrawal;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class WithdrawalAdapter extends BaseQuickAdapter<Withdrawal, BaseViewHolder> {
    public WithdrawalAdapter(@Nullable List<Withdrawal> data) {
        super(R.layout.item_withdrawal, data);
    }

    @RequiresApi(api = Build.VERSION_CODES.N)
    @Override
    protected void convert(BaseViewHolder helper, Withdrawal item) {
        // Keeps the last four characters of the account, so "123456789" shows "(6789)". An account
        // shorter than four characters throws StringIndexOutOfBoundsException.
        helper.setText(R.id.tv_card_number, item.getBanksubname() + "(" + item.getBankaccount().substring(item.getBankaccount().length() - 4) + ")")
                .setText(R.id.tv_date, longToDate(item.getCreatetime()))
                .setText(R.id.tv_money, item.getMoney() + "元");
        // "10B" shows in progress in orange and "10C" shows success in green. "10A" and "10D" both
        // show failed. Any other code leaves the recycled label and colour as they were, and a
        // null status throws NullPointerException in the switch.
        switch (item.getStatus()) {
            case "10B":
                helper.setText(R.id.tv_status,"提现中")
                        .setTextColor(R.id.tv_status,mContext.getResources().getColor(R.color.orange_color));
                break;
            case "10C":
                helper.setText(R.id.tv_status,"提现成功")
                        .setTextColor(R.id.tv_status,mContext.getResources().getColor(R.color.text_color_green));
                break;
            case "10A":
            case "10D":
                helper.setText(R.id.tv_status,"提现失败")
                        .setTextColor(R.id.tv_status,mContext.getResources().getColor(R.color.red_yellow));
                break;
            default:
                break;
        }

    }

    /**
     * Epoch milliseconds are formatted down to seconds in the default time zone, with a new
     * formatter for each call.
     */
    @RequiresApi(api = Build.VERSION_CODES.N)
    public static String longToDate(long time) {
        Date date = new Date(time);
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return dateFormat.format(date);
    }
}
