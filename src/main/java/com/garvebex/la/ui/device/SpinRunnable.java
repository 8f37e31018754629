/*
 * Marks the sensor fragment as spinning and then busy-waits on that flag. It returns only when
 * another thread sets spinning to false.
 */
package com.garvebex.la.ui.device;

class SpinRunnable implements Runnable {
    final SensorFragment sensor;

    SpinRunnable(SensorFragment sensorIn) {
        this.sensor = sensorIn;
    }

    public void run() {
        sensor.spinning = true;
        while (sensor.spinning) {
        }
    }
}
