/*
 * Empty JSONObject subtype, used as the info payload of NormalDeviceResult and
 * NormalDeviceSortResult.
 */
package com.garvebex.gillii.protocol.terminal.object.device;

import com.garvebex.gillii.protocol.terminal.object.JSONObject;

public class NormalDevice extends JSONObject {
}
