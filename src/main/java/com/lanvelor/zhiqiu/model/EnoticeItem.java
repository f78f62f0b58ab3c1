/*
 * Holds one public itemDate string, reachable directly or through its getter and setter.
 */
package com.lanvelor.zhiqiu.model;

/**
 * ClassName：EnoticeItem
 */

public class EnoticeItem {
    public String getItemDate() {
        return itemDate;
    }

    public void setItemDate(String itemDate) {
        this.itemDate = itemDate;
    }

    public String itemDate;
}
