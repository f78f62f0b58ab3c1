/*
 * Plain holder for one item of a multi-card plan's details. Every field is a String, so times,
 * states and amounts arrive as text and any parsing is up to the caller.
 */
package com.lanvelor.zhiqiu.model;

/**
 * One item of a multi-card plan's details (plan/getPlanItem, data.list); bankAccount may be null.
 */
public class DuoKaPlanParticularsData {
    private String time;
    /**
     * Type and status are codes kept as text; compare them as strings.
     */
    private String type;
    private String status;
    /**
     * Callers must handle null before showing or masking it.
     */
    private String bankAccount;
    private String bankName;
    private String money;

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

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

    public String getBankAccount() {
        return bankAccount;
    }

    public void setBankAccount(String bankAccount) {
        this.bankAccount = bankAccount;
    }

    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }
}
