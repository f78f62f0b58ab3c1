/*
 * Has the same single final info string as EventMsg but is a distinct class, so instanceof checks
 * tell the two apart.
 */
package com.lanvelor.zhiqiu.model;

/**
 * ClassName：EventTeamMsg
 */

public class EventTeamMsg {
    public final String info;

    public EventTeamMsg(String info) {
        this.info = info;
    }
}
