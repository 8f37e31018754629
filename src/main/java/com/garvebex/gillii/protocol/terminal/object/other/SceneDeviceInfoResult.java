/*
 * Extends SceneDeviceInfo rather than ServerResult, so it declares its own result flag. The
 * three-argument constructor fills that flag and the inherited scenedev and ctrlinfo fields.
 */
package com.garvebex.gillii.protocol.terminal.object.other;

import com.garvebex.gillii.protocol.terminal.object.SceneDeviceInfo;
import com.garvebex.gillii.protocol.terminal.object.device.Device;
import com.garvebex.gillii.protocol.terminal.object.device.SceneDevice;

public class SceneDeviceInfoResult extends SceneDeviceInfo {
    public boolean result;

    public SceneDeviceInfoResult() {

    }

    public SceneDeviceInfoResult(boolean result, SceneDevice scenedev, Device ctrlinfo) {
        this.result = result;
        this.ctrlinfo = ctrlinfo;
        this.scenedev = scenedev;
    }
}
