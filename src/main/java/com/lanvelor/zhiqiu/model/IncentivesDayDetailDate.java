/*
 * Plain holder for one incentive payment within a day.
 */
package com.lanvelor.zhiqiu.model;

/**
 * 某日的一笔激励金
 */
public class IncentivesDayDetailDate {
    /**
     * Creation time as a numeric timestamp, 0 until set.
     */
    private long createtime;
    /**
     * Amount as text, not parsed here.
     */
    private String money;
    /**
     * Integer id, 0 until set.
     */
    private int ids;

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

    public int getIds() {
        return ids;
    }

    public void setIds(int ids) {
        this.ids = ids;
    }
}
