/*
 * Carries one final info string, fixed at construction; null is accepted.
 */
package com.lanvelor.zhiqiu.model;

/**
 * ClassName：EventMsg
 */

public class EventMsg {
    public final String info;

    public EventMsg(String info) {
        this.info = info;
    }
}
