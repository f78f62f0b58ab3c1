/*
 * Event delivered over EventBus; the capture handler never reads its payload.
 */
package com.garrator.ocrsdk;

public class CameraEvent {
    private String payload;

    public CameraEvent(String payload) {
        this.payload = payload;
    }
}
