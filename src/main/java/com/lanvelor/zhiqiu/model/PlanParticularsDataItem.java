/*
 * Plain holder for one consumption or repayment inside a plan day's items.
 */
package com.lanvelor.zhiqiu.model;

/**
 * 计划详情里的一笔消费或还款 (an element of PlanParticularsData.ListBean.planItems).
 */
public class PlanParticularsDataItem {

    /**
     * Type and status are text codes compared as strings.
     */
    private String type;
    private String status;
    /**
     * Planned time as a numeric timestamp, 0 until set.
     */
    private long planTime;
    /**
     * Amount as text, not parsed here.
     */
    private String money;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public long getPlanTime() {
        return planTime;
    }

    public void setPlanTime(long planTime) {
        this.planTime = planTime;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }
}
