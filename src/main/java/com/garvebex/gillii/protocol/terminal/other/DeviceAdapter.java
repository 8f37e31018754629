/*
 * Converts device JSON to and from the Device hierarchy for Gson. deserialize reads the integer
 * "type" field, and for type 23 also "subType", to pick the concrete class. serialize writes
 * whatever object it is given. Both directions hand the work to a fresh plain Gson that has no
 * adapter registered, so the nested call never re-enters this adapter. ProtocolUtil registers this
 * adapter for Device.class in both of its shared Gson instances.
 */
package com.garvebex.gillii.protocol.terminal.other;

import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.garvebex.gillii.protocol.terminal.object.device.AirConditionDeviceStatus;
import com.garvebex.gillii.protocol.terminal.object.device.CentralControlDevice;
import com.garvebex.gillii.protocol.terminal.object.device.Device;
import com.garvebex.gillii.protocol.terminal.object.device.DeviceStatus;
import com.garvebex.gillii.protocol.terminal.object.device.FanDevice;
import com.garvebex.gillii.protocol.terminal.object.device.IRDevice;
import com.garvebex.gillii.protocol.terminal.object.device.LEDDeviceStatus;
import com.garvebex.gillii.protocol.terminal.object.device.LampDevice;
import com.garvebex.gillii.protocol.terminal.object.device.NuodeDevice;
import com.garvebex.gillii.protocol.terminal.object.device.SocketDevice;
import com.garvebex.gillii.protocol.terminal.object.device.SwitchDevice;
import com.garvebex.gillii.protocol.terminal.object.device.WaterPumpDevice;
import com.garvebex.gillii.protocol.terminal.object.device.YSLDevice;

import java.lang.reflect.Type;

public class DeviceAdapter implements JsonDeserializer<Device>, JsonSerializer<Device> {

	@Override
	public Device deserialize(JsonElement json, Type typeOfT,
			JsonDeserializationContext context) throws JsonParseException {
		// getAsJsonObject throws if the element is not a JSON object, such as an array or a
		// primitive.
		JsonObject obj = json.getAsJsonObject();
		JsonElement typeEl = obj.get("type");

		Gson gson=new Gson();
		// With no "type" key there is nothing to choose by, so the base Device class is used, the
		// same as for an unknown type number.
		if(typeEl==null){
			return gson.fromJson(json,Device.class);
		}
		// 根据"type"字段选择具体的设备类
		int type=gson.fromJson(typeEl,Integer.class);
		switch (type) {
			case 4:
				return gson.fromJson(json,LEDDeviceStatus.class);
			case 0:
				return gson.fromJson(json,DeviceStatus.class);
			case 5:
				return gson.fromJson(json,AirConditionDeviceStatus.class);
			case 22:
				return gson.fromJson(json,FanDevice.class);
			case 23:
				// Example: {"type":23,"subType":1} gives SocketDevice and subType 2 gives
				// SwitchDevice. A missing subType or any other value gives YSLDevice.
				JsonElement subTypeElement = obj.get("subType");
				if(subTypeElement==null){
					return gson.fromJson(json,YSLDevice.class);
				}
				int subType = gson.fromJson(subTypeElement,Integer.class);
				switch (subType) {
					case 2:
						return gson.fromJson(json, SwitchDevice.class);
					case 1:
						return gson.fromJson(json, SocketDevice.class);
					default:
						return gson.fromJson(json,YSLDevice.class);
				}
			case 20:
				return gson.fromJson(json,NuodeDevice.class);
			case 21:
				return gson.fromJson(json,IRDevice.class);
			case 96:
				return gson.fromJson(json,CentralControlDevice.class);
			case 97:
				return gson.fromJson(json,WaterPumpDevice.class);
			case 98:
				return gson.fromJson(json,LampDevice.class);
			default:
				return gson.fromJson(json,Device.class);
		}
	}

	@Override
	public JsonElement serialize(Device src, Type typeOfSrc, JsonSerializationContext context) {
		// toJsonTree uses the runtime class of src, so the fields of the concrete subclass are
		// written too. This plain Gson applies no @Expose filtering.
		return new Gson().toJsonTree(src);
	}
}
