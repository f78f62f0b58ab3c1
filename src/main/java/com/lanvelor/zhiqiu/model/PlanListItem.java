/*
 * Plain holder for one plan in the plan list. It has no logic, and each field keeps its default
 * until the screen sets it.
 */
package com.lanvelor.zhiqiu.model;

/**
 * 计划清单的一行 (plan/getPlanList), filled by hand in PlansListActivity.
 */
public class PlanListItem {

    private String firstBankAccount;
    /**
     * planMoney and saleMoney are ints, so they hold whole numbers only.
     */
    private int planMoney;
    private int saleMoney;
    /**
     * Creation time as a numeric timestamp.
     */
    private long createTime;
    /**
     * Failure reason as text, null until set.
     */
    private String failReason;
    private int id;
    /**
     * Type and status are kept as the server's text codes.
     */
    private String type;
    private String status;
    /**
     * payFree is an int while saleFree is a double, so only saleFree can keep a fraction.
     */
    private int payFree;
    /**
     * acqname as text, null until set.
     */
    private String acqname;
    private double saleFree;

    public String getFirstBankAccount() {
        return firstBankAccount;
    }

    public void setFirstBankAccount(String firstBankAccount) {
        this.firstBankAccount = firstBankAccount;
    }

    public int getPlanMoney() {
        return planMoney;
    }

    public void setPlanMoney(int planMoney) {
        this.planMoney = planMoney;
    }

    public int getSaleMoney() {
        return saleMoney;
    }

    public void setSaleMoney(int saleMoney) {
        this.saleMoney = saleMoney;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public String getFailReason() {
        return failReason;
    }

    public void setFailReason(String failReason) {
        this.failReason = failReason;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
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

    public int getPayFree() {
        return payFree;
    }

    public void setPayFree(int payFree) {
        this.payFree = payFree;
    }

    public String getAcqname() {
        return acqname;
    }

    public void setAcqname(String acqname) {
        this.acqname = acqname;
    }

    public double getSaleFree() {
        return saleFree;
    }

    public void setSaleFree(double saleFree) {
        this.saleFree = saleFree;
    }
}
