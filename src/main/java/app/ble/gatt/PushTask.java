package app.ble.gatt;

import app.account.auth.DeviceCommands;

class PushTask implements Runnable {

    final GattConnection owner;
    final String deviceId;
    final int value;

    PushTask(GattConnection owner, String deviceId, int value) {
        this.owner = owner;
        this.deviceId = deviceId;
        this.value = value;
    }

    /**
     * Reports the low-water alarm level to the server as a BLE strategy of type 3.
     */
    @Override
    public void run() {
        DeviceCommands.getInstance().reportBleStrategy(deviceId, 3, new int[]{value});
    }
}
