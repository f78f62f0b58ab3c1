/*
 * Holds one notice's text; with no setter, content is only read here.
 */
package com.lanvelor.zhiqiu.model;

/**
 * 公告
 */
public class Gonggao {
    private String content;

    public String getContent() {
        return content;
    }
}
