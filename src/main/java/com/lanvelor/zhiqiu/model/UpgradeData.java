/*
 * Plain holder for one upgrade level. Every field is a String, so rates, prices and levels must be
 * parsed before any arithmetic or comparison; compared as strings, "10" sorts before "9".
 */
package com.lanvelor.zhiqiu.model;

/**
 * 升级配置: 一个等级的费率、卡面图片、升级说明与价格
 */
public class UpgradeData {
    private String level;
    /**
     * bigRate and smallRate, and their kongka counterparts, are separate rate strings; nothing
     * here checks their format.
     */
    private String bigRate;
    private String smallRate;
    private String kongkaBigRate;
    private String kongkaSmallRate;
    /**
     * wkA and wkB are plain strings.
     */
    private String wkA;
    private String wkB;
    /**
     * Image address, upgrade text and price, all as text.
     */
    private String img;
    private String up;
    private String money;

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getBigRate() {
        return bigRate;
    }

    public void setBigRate(String bigRate) {
        this.bigRate = bigRate;
    }

    public String getSmallRate() {
        return smallRate;
    }

    public void setSmallRate(String smallRate) {
        this.smallRate = smallRate;
    }

    public String getKongkaBigRate() {
        return kongkaBigRate;
    }

    public void setKongkaBigRate(String kongkaBigRate) {
        this.kongkaBigRate = kongkaBigRate;
    }

    public String getKongkaSmallRate() {
        return kongkaSmallRate;
    }

    public void setKongkaSmallRate(String kongkaSmallRate) {
        this.kongkaSmallRate = kongkaSmallRate;
    }

    public String getWkA() {
        return wkA;
    }

    public void setWkA(String wkA) {
        this.wkA = wkA;
    }

    public String getWkB() {
        return wkB;
    }

    public void setWkB(String wkB) {
        this.wkB = wkB;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getUp() {
        return up;
    }

    public void setUp(String up) {
        this.up = up;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }
}
