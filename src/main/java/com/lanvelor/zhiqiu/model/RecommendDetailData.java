/*
 * Plain holder for one referral earnings record.
 */
package com.lanvelor.zhiqiu.model;

/**
 * 推荐收益的一条记录
 */
public class RecommendDetailData {
    /**
     * Completion time as a numeric timestamp, 0 until set.
     */
    private long completiontime;
    private String merchantname;
    /**
     * Profit as text, so no rounding happens here.
     */
    private String profit;

    public long getCompletiontime() {
        return completiontime;
    }

    public void setCompletiontime(long completiontime) {
        this.completiontime = completiontime;
    }

    public String getMerchantname() {
        return merchantname;
    }

    public void setMerchantname(String merchantname) {
        this.merchantname = merchantname;
    }

    public String getProfit() {
        return profit;
    }

    public void setProfit(String profit) {
        this.profit = profit;
    }
}
