/*
 * Holds one list row: a level string, a merchant name and an integer ids value. Each is read and
 * written through a plain getter and setter with no checks, and ids reads 0 until set.
 */
package com.lanvelor.zhiqiu.model;

/**
 * ClassName：AgentManageData
 * Description：分公司代理商展示列表
 */

public class AgentManageData {
    private String level;
    private String merchantname;
    private int ids;

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getMerchantname() {
        return merchantname;
    }

    public void setMerchantname(String merchantname) {
        this.merchantname = merchantname;
    }

    public int getIds() {
        return ids;
    }

    public void setIds(int ids) {
        this.ids = ids;
    }
}
