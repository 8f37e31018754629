/*
 * ServerResult carrying a SceneMode as scene. The two-argument constructor sets it together with
 * the result flag.
 */
package com.garvebex.gillii.protocol.terminal.object.other;

import com.garvebex.gillii.protocol.terminal.object.SceneMode;

public class SceneModeResult extends ServerResult {
    public SceneMode scene;

    public SceneModeResult() {

    }

    public SceneModeResult(boolean result, SceneMode scene) {
        this.result = result;
        this.scene = scene;
    }
}
