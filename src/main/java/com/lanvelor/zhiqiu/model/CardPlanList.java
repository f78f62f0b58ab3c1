/*
 * Plain holder for one row of a custom plan, with no logic of its own.
 */
package com.lanvelor.zhiqiu.model;

/**
 * 自定义计划的一行: a sale (消费) or payment (还款) with its time, amount and, for a sale, its area.
 */
public class CardPlanList {

    /**
     * Type and time are plain text, not parsed or checked here.
     */
    private String type;
    private String time;
    /**
     * A boxed Double, so it is null until set, and unboxing it into a double then throws
     * NullPointerException.
     */
    private Double money;
    private String province;
    private String city;
    private String mcc;
    /**
     * Group number of the row, 0 until set.
     */
    private int groupNum;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public Double getMoney() {
        return money;
    }

    public void setMoney(Double money) {
        this.money = money;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getMcc() {
        return mcc;
    }

    public void setMcc(String mcc) {
        this.mcc = mcc;
    }

    public int getGroupNum() {
        return groupNum;
    }

    public void setGroupNum(int groupNum) {
        this.groupNum = groupNum;
    }
}
