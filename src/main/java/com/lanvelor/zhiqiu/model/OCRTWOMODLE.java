/*
 * Holds the card number and bank name read from a card image; no setters.
 */
package com.lanvelor.zhiqiu.model;

/**
 * 银行卡识别结果
 */
public class OCRTWOMODLE {
    private String number;
    private String bank;

    public String getNumber() {
        return number;
    }

    public String getBank() {
        return bank;
    }
}
