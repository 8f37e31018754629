/*
 * Stand-in for the BLE grow light: one characteristic of the light's GATT services (see
 * GrowLightPeer). Own code.
 */
package standin.ble;

import android.bluetooth.BluetoothGattCharacteristic;

import java.util.UUID;

/**
 * Passes what the app writes to the light, and makes a read of the status characteristic an
 * answer the light sends later: asked for its value outside the light's answer, it has none yet
 * and the light is told a read is pending.
 */
class PeerCharacteristic extends BluetoothGattCharacteristic {

    private final GrowLightPeer peer;

    PeerCharacteristic(GrowLightPeer peer, UUID uuid, int properties) {
        super(uuid, properties, (properties & PROPERTY_READ) != 0 ? PERMISSION_READ : PERMISSION_WRITE);
        this.peer = peer;
    }

    @Override
    public boolean setValue(byte[] value) {
        boolean set = super.setValue(value);
        peer.written(getUuid(), value);
        return set;
    }

    @Override
    public byte[] getValue() {
        if (!GrowLightPeer.STATUS_CHAR.equals(getUuid())) {
            return super.getValue();
        }
        if (peer.answering && Thread.currentThread() == peer.radioThread) {
            return peer.statusFrame();
        }
        peer.readRequested(this);
        return null;
    }
}
