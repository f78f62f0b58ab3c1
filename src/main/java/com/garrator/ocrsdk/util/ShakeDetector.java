/*
 * Detects a shake followed by stillness from the accelerometer and notifies one listener. A single
 * shared instance, built from the first context passed, listens to the sensor manager between
 * start and stop. Each reading moves a small state machine: 0 waits for a first sample, 1 is still
 * and 2 is moving. The listener fires only after motion stops and the device then stays still for
 * more than 500 ms. While paused is set, every reading clears the state.
 */
package com.garrator.ocrsdk.util;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import java.util.Calendar;

public class ShakeDetector implements SensorEventListener {

    // 最近一次开始检测或摇动后停止的时间
    private long lastShakeTime = 0;

    //从系统服务中获取系统的传感器管理对象, 用来操作传感器
    private SensorManager sensorManager;

    // 加速度传感器
    private Sensor accelerometer;

    private int shakeCount = 1;

    boolean paused = false;

    boolean shakeDetected = false;

    boolean running = false;

    private static ShakeDetector instance;

    public interface ShakeListener {
        void onShake();
    }

    private ShakeDetector(Context ctx) {
        sensorManager = (SensorManager) ctx.getSystemService(Context.SENSOR_SERVICE);
        accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
    }

    /**
     * Later calls ignore their context and return the instance built from the first one.
     */
    public static ShakeDetector getInstance(Context ctx){
        if(null == instance){
            instance = new ShakeDetector(ctx);
        }
        return instance;
    }

    /**
     * 重置状态
     */
    private void resetState(){
        // State 0 makes the next reading only record a baseline instead of comparing it with stale
        // values.
        state = 0;
        shakeDetected = false;
        lastX = 0;
        lastY = 0;
        lastZ = 0;
    }

    public void start(){
        resetState();
        running = true;
        sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_NORMAL);
    }

    private ShakeListener listener;

    public void setListener(ShakeListener _listener){
        this.listener = _listener;
    }

    public void stop(){
        sensorManager.unregisterListener(this, accelerometer);
        running = false;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event.sensor == null)
            return;
        if(paused){
            resetState();
            return;
        }
        if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            // Readings are truncated to whole m/s², so 0.9 and -0.9 both become 0.
            int x = (int) event.values[0];
            int y = (int) event.values[1];
            int z = (int) event.values[2];
            calendar = Calendar.getInstance();
            long currentUpdateTime = calendar.getTimeInMillis();

            if(state == 0){
                lastShakeTime = currentUpdateTime;
                state = 1;
            }else{
                int deltaX = Math.abs(lastX - x);
                int deltaY = Math.abs(lastY - y);
                int deltaZ = Math.abs(lastZ - z);
                double distance = Math.sqrt(deltaX*deltaX + deltaY*deltaY + deltaZ*deltaZ);
                // With integer deltas, the 0.6 threshold means any change of one unit on any axis
                // counts as motion; e.g. going from (0,9,0) to (1,9,0) gives a distance of 1 and
                // state 2.
                if (distance > 0.6) {
                    //摇动了
                    state = 2;
                }else {
                    //判断是否是摇动后的第一次停止
                    if (state == 2) {
                        // The first still reading after motion starts the 500 ms quiet timer.
                        shakeDetected = true;
                        lastShakeTime = currentUpdateTime;
                    }
                    // 摇动后停止超过500毫秒才回调
                    if(shakeDetected && (currentUpdateTime - lastShakeTime > 500) && !paused){
                        // Cleared before the callback, so one shake yields one call.
                        shakeDetected = false;
                        if(null != listener)
                            listener.onShake();
                    }
                    state = 1;
                }
            }

            // Saved after every accelerometer reading, including the first, so each comparison is
            // against the previous sample.
            lastX = x;
            lastY = y;
            lastZ = z;

        }
    }

    Calendar calendar;

    private int lastX;
    private int lastY;
    private int lastZ;

    private int state = 0;

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
