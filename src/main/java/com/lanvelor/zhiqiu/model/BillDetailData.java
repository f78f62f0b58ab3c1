/*
 * Plain holder for one order in the bill details list, with no logic of its own.
 */
package com.lanvelor.zhiqiu.model;

/**
 * 账单明细的一笔订单 (order/getMyOrderList).
 */
public class BillDetailData {

    /**
     * Creation time as a numeric timestamp, 0 until set.
     */
    private long createtime;
    private String bankname;
    private String type;
    /**
     * Amount kept as text, so no rounding happens here.
     */
    private String money;

    public long getCreatetime() {
        return createtime;
    }

    public void setCreatetime(long createtime) {
        this.createtime = createtime;
    }

    public String getBankname() {
        return bankname;
    }

    public void setBankname(String bankname) {
        this.bankname = bankname;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }
}
