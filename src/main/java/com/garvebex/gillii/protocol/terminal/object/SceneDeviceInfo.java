/*
 * Pairs a scene device with the device control information tied to it, and prints both through
 * their own toString methods.
 */
package com.garvebex.gillii.protocol.terminal.object;

import com.garvebex.gillii.protocol.terminal.object.device.Device;
import com.garvebex.gillii.protocol.terminal.object.device.SceneDevice;

/**
 * SceneDeviceInfo
 *
 *  * 描述：设备场景信息
 */
public class SceneDeviceInfo extends JSONObject {

    public SceneDevice scenedev;

    public Device ctrlinfo;

    @Override
    public String toString() {
        return "(scenedev:" + this.scenedev + ", ctrlinfo:" + this.ctrlinfo + ")";
    }
}
