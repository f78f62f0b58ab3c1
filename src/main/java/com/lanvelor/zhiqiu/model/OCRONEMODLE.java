/*
 * Holds the name and ID number read from a card's front; there are no setters.
 */
package com.lanvelor.zhiqiu.model;

/**
 * 身份证正面识别结果
 */
public class OCRONEMODLE {
    private String name;
    private String id;

    public String getName() {
        return name;
    }

    public String getId() {
        return id;
    }
}
