package com.garvebex.gillii.protocol.terminal.object;

/**
 * SceneMode
 * 描述：场景模式
 */
public class SceneMode extends JSONObject {
}
