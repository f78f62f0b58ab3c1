/*
 * Plain holder for one consumption parsed from a repayment's sale JSON text.
 */
package com.lanvelor.zhiqiu.model;

/**
 * 一笔还款之前的一笔消费 (an element of MakeBillData.sale).
 */
public class MakeBillDataSubclass {

    /**
     * Amount, time and mcc stay as text, as read from that JSON; none is parsed or checked here.
     */
    private String money;
    private String time;
    private String mcc;

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getMcc() {
        return mcc;
    }

    public void setMcc(String mcc) {
        this.mcc = mcc;
    }
}
