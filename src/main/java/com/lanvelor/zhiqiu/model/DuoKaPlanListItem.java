/*
 * Serializable record of one plan entry. It holds channel name and id, card id and first bank
 * account, owner id, money amounts, rate and fees, start, end, create and update times, status,
 * type and failure details. Accessors copy values in and out with no rounding, checks or
 * derivation, so any total or fee calculation happens elsewhere. As with DuoKaBankList, no
 * serialVersionUID is declared, so the JVM derives one from the class structure and structural
 * edits change it.
 */
package com.lanvelor.zhiqiu.model;

import java.io.Serializable;

public class DuoKaPlanListItem implements Serializable {

    private String acqname;
    private int acqId;
    /**
     * cBMoney, payFree and pro are int while planMoney, saleMoney, saleFree and rate are double,
     * so mixing them promotes to double: 100 + 0.5 gives 100.5.
     */
    private int cBMoney;
    private int cardId;
    private long createTime;
    /**
     * startTime, endTime, createTime and updateTime are long and read 0 until set.
     */
    private long endTime;
    /**
     * failReason and failType stay null unless a setter fills them.
     */
    private String failReason;
    private String failType;
    private String firstBankAccount;
    private int id;
    private int payFree;
    /**
     * Doubles follow binary floating point, so 0.1 + 0.2 yields 0.30000000000000004 and sums of
     * these amounts can show such tails.
     */
    private double planMoney;
    private int pro;
    private double rate;
    private double saleFree;
    private double saleMoney;
    private long startTime;
    private String status;
    private String type;
    private long updateTime;
    private int userId;

    public String getAcqname() {
        return acqname;
    }

    public void setAcqname(String acqname) {
        this.acqname = acqname;
    }

    public int getAcqId() {
        return acqId;
    }

    public void setAcqId(int acqId) {
        this.acqId = acqId;
    }

    /**
     * Under JavaBeans naming, getCBMoney and setCBMoney map to the property CBMoney, not cBMoney,
     * because a name whose first two letters are capitals keeps its case.
     */
    public int getCBMoney() {
        return cBMoney;
    }

    public void setCBMoney(int cBMoney) {
        this.cBMoney = cBMoney;
    }

    public int getCardId() {
        return cardId;
    }

    public void setCardId(int cardId) {
        this.cardId = cardId;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public String getFailReason() {
        return failReason;
    }

    public void setFailReason(String failReason) {
        this.failReason = failReason;
    }

    public String getFailType() {
        return failType;
    }

    public void setFailType(String failType) {
        this.failType = failType;
    }

    public String getFirstBankAccount() {
        return firstBankAccount;
    }

    public void setFirstBankAccount(String firstBankAccount) {
        this.firstBankAccount = firstBankAccount;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getPayFree() {
        return payFree;
    }

    public void setPayFree(int payFree) {
        this.payFree = payFree;
    }

    public double getPlanMoney() {
        return planMoney;
    }

    public void setPlanMoney(double planMoney) {
        this.planMoney = planMoney;
    }

    public int getPro() {
        return pro;
    }

    public void setPro(int pro) {
        this.pro = pro;
    }

    public double getRate() {
        return rate;
    }

    public void setRate(double rate) {
        this.rate = rate;
    }

    public double getSaleFree() {
        return saleFree;
    }

    public void setSaleFree(double saleFree) {
        this.saleFree = saleFree;
    }

    public double getSaleMoney() {
        return saleMoney;
    }

    public void setSaleMoney(double saleMoney) {
        this.saleMoney = saleMoney;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }
}
