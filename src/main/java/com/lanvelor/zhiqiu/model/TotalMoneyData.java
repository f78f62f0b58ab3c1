/*
 * Plain holder for one day's total: the date and its amount, both as text and not parsed here.
 */
package com.lanvelor.zhiqiu.model;

/**
 * 按日汇总的金额
 */
public class TotalMoneyData {
    private String date;
    private String money;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }
}
