/*
 * Renders one line per planned step inside a day group. Each line shows a Chinese label for the
 * transaction type, a coloured label for the status code, the planned time of day and the amount
 * with a yuan suffix. The adapter works on the list it is given and is created anew for each outer
 * bind.
 */
package com.lanvelor.zhiqiu.adapter;

import android.graphics.Color;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lanvelor.zhiqiu.R;
import com.lanvelor.zhiqiu.model.PlanParticularsDataItem;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class PlanParticularsItemAdapter extends BaseQuickAdapter<PlanParticularsDataItem, BaseViewHolder> {
    public PlanParticularsItemAdapter(List<PlanParticularsDataItem> dataConsumption) {
        super(R.layout.item_paticulars_adapter, dataConsumption);
    }

    @RequiresApi(api = Build.VERSION_CODES.N)
    @Override
    protected void convert(BaseViewHolder helper, PlanParticularsDataItem item) {

        TextView tv_type = helper.getView(R.id.tv_type);
        TextView tv_status = helper.getView(R.id.tv_status);
        //交易类型
        String type = item.getType();
        // A null type or status throws NullPointerException in the switch; unknown type codes leave
        // the recycled text unchanged, unknown status codes clear it and keep the recycled colour.
        switch (type) {
            case "sale":
                tv_type.setText("消费");
                break;
            case "payment":
                tv_type.setText("还款");
                break;
            default:
                break;
        }
        //消费状态
        String status = item.getStatus();
        // The codes map to pending, failed, succeeded and manual repayment. Only pending uses a
        // literal colour, and the others read colour resources through the base adapter's context.
        switch (status) {
            case "10A":
                tv_status.setText("等待执行");
                tv_status.setTextColor(Color.parseColor("#E3C848"));
                break;
            case "10C":
                tv_status.setText("失败");
                tv_status.setTextColor(mContext.getResources().getColor(R.color.red));
                break;
            case "10B":
                tv_status.setText("成功");
                tv_status.setTextColor(mContext.getResources().getColor(R.color.background_color_blue));
                break;
            case "SDHK":
                tv_status.setText("手动还款");
                tv_status.setTextColor(mContext.getResources().getColor(R.color.orange_color));
                break;
            default:
                tv_status.setText("");
                break;
        }
        // planTime is read as epoch milliseconds and only the time of day is shown, in the default
        // time zone. For example, 0 shows as 08:00:00 on a UTC+8 device.
        helper.setText(R.id.tv_time, longToDate(item.getPlanTime()))
                .setText(R.id.tv_money, item.getMoney()+"元");

    }

    /**
     * Builds a new formatter on each call, so the method holds no shared state.
     */
    @RequiresApi(api = Build.VERSION_CODES.N)
    public static String longToDate(long time) {
        Date date = new Date(time);
        SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm:ss");
        return dateFormat.format(date);
    }

}
