/*
 * Serializable record of one bank card entry. It holds account number, holder name, id card number
 * and phone, bank and branch, bill day, repayment day, expiry, cvn, bind status, status and owner
 * id, plus three huanKuan strings and two flag strings with preset defaults. All values pass
 * through plain getters and setters with no checks or formatting. Days, dates and amounts are
 * strings and must be parsed by callers. No serialVersionUID is declared, so the JVM computes one
 * from the class structure, and adding or removing fields or non-private methods changes that
 * value for later readers.
 */
package com.lanvelor.zhiqiu.model;

import java.io.Serializable;

public class DuoKaBankList implements Serializable {
    private String huanKuanDanDay;
    private String huanKuanMoney;
    private String huanKuanDate;
    /**
     * Starts as "1" on construction, so an instance that no setter touched still reports "1"
     * rather than null.
     */
    private String tag="1";
    /**
     * Starts as "0" and keeps that value unless setIsMain replaces it. setIsMain(null) stores null
     * as given.
     */
    private String isMain="0";
    public String getHuanKuanDanDay() {
        return huanKuanDanDay;
    }

    public void setHuanKuanDanDay(String huanKuanDanDay) {
        this.huanKuanDanDay = huanKuanDanDay;
    }

    public String getHuanKuanMoney() {
        return huanKuanMoney;
    }

    public void setHuanKuanMoney(String huanKuanMoney) {
        this.huanKuanMoney = huanKuanMoney;
    }

    public String getHuanKuanDate() {
        return huanKuanDate;
    }

    public void setHuanKuanDate(String huanKuanDate) {
        this.huanKuanDate = huanKuanDate;
    }
    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getIsMain() {
        return isMain;
    }

    public void setIsMain(String isMain) {
        this.isMain = isMain;
    }
    /**
     * These fields are declared below the accessors above; declaration order has no effect on
     * behaviour.
     */
    private String bankAccount;
    private String bankAccountIdCardNumber;
    private String bankAccountName;
    private String bankAccountPhone;
    private String bankCode;
    private String bankName;
    private String bankSubId;
    private String bankSubName;
    private String billday;
    private String bindStatus;
    /**
     * long, so timestamp values past the int limit fit; reads 0 when never set.
     */
    private long createTime;
    /**
     * cvn and expdate are ordinary non-transient String fields, so they are written out along with
     * every other field when an instance is serialized.
     */
    private String cvn;
    private String expdate;
    /**
     * id and userId are primitive ints, so an unset value reads as 0.
     */
    private int id;
    /**
     * billday and repaymentday are strings, so comparing them as text puts "10" before "9"; parse
     * them first for day order.
     */
    private String repaymentday;
    private String status;
    private int userId;

    public String getBankAccount() {
        return bankAccount;
    }

    public void setBankAccount(String bankAccount) {
        this.bankAccount = bankAccount;
    }

    public String getBankAccountIdCardNumber() {
        return bankAccountIdCardNumber;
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

    public String getBankAccountPhone() {
        return bankAccountPhone;
    }

    public void setBankAccountPhone(String bankAccountPhone) {
        this.bankAccountPhone = bankAccountPhone;
    }

    public String getBankCode() {
        return bankCode;
    }

    public void setBankCode(String bankCode) {
        this.bankCode = bankCode;
    }

    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public String getBankSubId() {
        return bankSubId;
    }

    public void setBankSubId(String bankSubId) {
        this.bankSubId = bankSubId;
    }

    public String getBankSubName() {
        return bankSubName;
    }

    public void setBankSubName(String bankSubName) {
        this.bankSubName = bankSubName;
    }

    public String getBillday() {
        return billday;
    }

    public void setBillday(String billday) {
        this.billday = billday;
    }

    public String getBindStatus() {
        return bindStatus;
    }

    public void setBindStatus(String bindStatus) {
        this.bindStatus = bindStatus;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public String getCvn() {
        return cvn;
    }

    public void setCvn(String cvn) {
        this.cvn = cvn;
    }

    public String getExpdate() {
        return expdate;
    }

    public void setExpdate(String expdate) {
        this.expdate = expdate;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getRepaymentday() {
        return repaymentday;
    }

    public void setRepaymentday(String repaymentday) {
        this.repaymentday = repaymentday;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }
}
