package com.lanvelor.zhiqiu.model;

/**
 * 计划预览中的一笔还款 (plan/createQuanEPlan data.array): its amount, day and the consumptions (JSON text) that fund it.
 */
public class MakeBillData {

    private String money;
    private String time;
    /**
     * Raw JSON array text. The caller parses it into MakeBillDataSubclass items; null when unset.
     */
    private String sale;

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

    public String getSale() {
        return sale;
    }

    public void setSale(String sale) {
        this.sale = sale;
    }
}
