package com.lanvelor.zhiqiu.model;

/**
 * One row of a multi-card plan preview (plan/createDKPlan, data.array). The property names are
 * the server's keys, bankaAcount spelled as it sends it.
 */
public class DuoKaPlanCreataData {
    private String time;
    private String type;
    /**
     * The spelling must match the server's key; renaming the field breaks the mapping.
     */
    private String bankaAcount;
    private String bankName;
    /**
     * Kept as text, as received.
     */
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

    public String getBankaAcount() {
        return bankaAcount;
    }

    public void setBankaAcount(String bankaAcount) {
        this.bankaAcount = bankaAcount;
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
