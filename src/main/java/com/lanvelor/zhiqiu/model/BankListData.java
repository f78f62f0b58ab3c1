/*
 * One credit card as the card list returns it, carried between screens as a serialized extra. Java
 * computes its serialVersionUID from the class shape, so adding or removing fields makes earlier
 * serialized copies unreadable.
 */
package com.lanvelor.zhiqiu.model;

import java.io.Serializable;

/**
 * 一张信用卡 (credit/getMyCreditCard); Serializable, as it is passed in an Intent.
 */
public class BankListData implements Serializable {

    /**
     * Card number as text, so leading zeros and long digit strings survive.
     */
    private String bankAccount;
    /**
     * The holder's ID number, as text.
     */
    private String bankAccountIdCardNumber;
    private String bankAccountName;
    private String bankAccountPhone;
    private String bankName;
    /**
     * Binding state, billing day and repayment day stay as the server's strings and are not parsed
     * here.
     */
    private String bindStatus;
    private String billday;
    private String repaymentday;
    /**
     * Card id as an int, 0 until set.
     */
    private int id;

    public String getBankAccount() {
        return bankAccount;
    }

    public void setBankAccount(String bankAccount) {
        this.bankAccount = bankAccount;
    }

    public void setBankAccountIdCardNumber(String bankAccountIdCardNumber) {
        this.bankAccountIdCardNumber = bankAccountIdCardNumber;
    }

    public String getBankAccountName() {
        return bankAccountName;
    }

    public void setBankAccountName(String bankAccountName) {
        this.bankAccountName = bankAccountName;
    }

    public void setBankAccountPhone(String bankAccountPhone) {
        this.bankAccountPhone = bankAccountPhone;
    }

    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public String getBindStatus() {
        return bindStatus;
    }

    public void setBindStatus(String bindStatus) {
        this.bindStatus = bindStatus;
    }

    public String getBillday() {
        return billday;
    }

    public void setBillday(String billday) {
        this.billday = billday;
    }

    public String getRepaymentday() {
        return repaymentday;
    }

    public void setRepaymentday(String repaymentday) {
        this.repaymentday = repaymentday;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }
}
