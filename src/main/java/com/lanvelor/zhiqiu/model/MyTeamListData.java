/*
 * Plain holder for one team member row: phone, merchant name, creation time and two counters.
 */
package com.lanvelor.zhiqiu.model;

/**
 * 我的团队列表的一行
 */
public class MyTeamListData {
    /**
     * Phone kept as text, so leading zeros or a plus sign survive.
     */
    private String phone;
    private String merchantname;
    /**
     * Numeric timestamp, 0 until set.
     */
    private long createtime;
    /**
     * count and ids are ints that stay 0 when unset.
     */
    private int count;
    private int ids;

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getMerchantname() {
        return merchantname;
    }

    public void setMerchantname(String merchantname) {
        this.merchantname = merchantname;
    }

    public long getCreatetime() {
        return createtime;
    }

    public void setCreatetime(long createtime) {
        this.createtime = createtime;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getIds() {
        return ids;
    }

    public void setIds(int ids) {
        this.ids = ids;
    }
}
