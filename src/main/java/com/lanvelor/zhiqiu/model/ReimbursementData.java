/*
 * Plain holder for one withdrawal of repayment funds, with the same fields as Withdrawal.
 */
package com.lanvelor.zhiqiu.model;

/**
 * 还款金提现记录, status 为显示的文字
 */
public class ReimbursementData {
    /**
     * banksubname and bankaccount are plain text, shown as they are.
     */
    private String banksubname;
    private String bankaccount;
    /**
     * Creation time as a numeric timestamp, 0 until set.
     */
    private long createtime;
    /**
     * Amount as text, not parsed here.
     */
    private String money;
    private String status;

    public String getBanksubname() {
        return banksubname;
    }

    public void setBanksubname(String banksubname) {
        this.banksubname = banksubname;
    }

    public String getBankaccount() {
        return bankaccount;
    }

    public void setBankaccount(String bankaccount) {
        this.bankaccount = bankaccount;
    }

    public long getCreatetime() {
        return createtime;
    }

    public void setCreatetime(long createtime) {
        this.createtime = createtime;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
