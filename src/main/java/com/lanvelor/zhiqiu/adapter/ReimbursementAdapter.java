/*
 * Shows repayment records as rows. Each row has the bank name with the account's last four
 * characters, the creation date, the amount in yuan and the status text exactly as received.
 */
package com.lanvelor.zhiqiu.adapter;

import android.os.Build;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lanvelor.zhiqiu.R;
import com.lanvelor.zhiqiu.model.ReimbursementData;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class ReimbursementAdapter extends BaseQuickAdapter<ReimbursementData, BaseViewHolder> {

    public ReimbursementAdapter(@Nullable List<ReimbursementData> data) {
        super(R.layout.item_reimbursement, data);
    }

    @RequiresApi(api = Build.VERSION_CODES.N)
    @Override
    protected void convert(BaseViewHolder helper, ReimbursementData item) {
        // The suffix is the last four characters, so account "123456789" shows "(6789)". An
        // account shorter than four characters makes substring throw
        // StringIndexOutOfBoundsException.
        helper.setText(R.id.tv_card_number, item.getBanksubname() + "(" + item.getBankaccount().substring(item.getBankaccount().length() - 4) + ")")
                .setText(R.id.tv_date, longToDate(item.getCreatetime()))
                .setText(R.id.tv_money, item.getMoney() + "元")
                .setText(R.id.tv_status, item.getStatus());
    }

    /**
     * createtime is epoch milliseconds, shown as year-month-day in the default time zone.
     */
    @RequiresApi(api = Build.VERSION_CODES.N)
    public static String longToDate(long time) {
        Date date = new Date(time);
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        return dateFormat.format(date);
    }
}
