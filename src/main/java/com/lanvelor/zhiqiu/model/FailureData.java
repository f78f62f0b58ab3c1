/*
 * Holds a plan id, plan type, bank name and bank account for one entry, each read and written
 * through plain accessors.
 */
package com.lanvelor.zhiqiu.model;

public class FailureData {
    private String planType;
    /**
     * BankName and BankAccount begin with a capital letter, so the setters assign them without
     * this; the parameters differ by case and do not shadow the fields.
     */
    private String BankName;
    private int planId;
    private String BankAccount;

    public String getPlanType() {
        return planType;
    }

    public void setPlanType(String planType) {
        this.planType = planType;
    }

    public String getBankName() {
        return BankName;
    }

    public void setBankName(String bankName) {
        BankName = bankName;
    }

    public int getPlanId() {
        return planId;
    }

    public void setPlanId(int planId) {
        this.planId = planId;
    }

    public String getBankAccount() {
        return BankAccount;
    }

    public void setBankAccount(String bankAccount) {
        BankAccount = bankAccount;
    }

}
