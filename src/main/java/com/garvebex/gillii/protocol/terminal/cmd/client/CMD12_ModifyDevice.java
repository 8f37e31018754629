/*
 * Device-modify command with two modes: one constructor sets name, place, description and watering
 * type, and the other sets a location. getBytes picks the ModifyDevice shape from locx and locy
 * and sends it as JSON after command byte 0x12.
 */
package com.garvebex.gillii.protocol.terminal.cmd.client;

import android.text.TextUtils;

import app.log.LogUtil;

import com.google.gson.Gson;
import com.garvebex.gillii.protocol.terminal.cmd.ClientCommand;
import com.garvebex.gillii.protocol.terminal.object.other.ModifyDevice;
import com.garvebex.gillii.protocol.terminal.other.ProtocolUtil;

/**
 * 修改设备信息
 *
 */
public class CMD12_ModifyDevice extends ClientCommand {
	public CMD12_ModifyDevice(String devid, String name, String place, String description, int wateringType) {
		CMDByte = 0x12;
		this.devid = devid;
		this.name = name;
		this.place = place;
		this.description = description;
		this.wateringType = wateringType;
	}

  /**
   * Location-only constructor; name, place and description stay null and wateringType stays 0.
   */
  public CMD12_ModifyDevice(String locx, String locy, String devid) {
    CMDByte = 0x12;
    this.locx = locx;
    this.locy = locy;
    this.devid = devid;
  }

  /**
   * 设备ID
   */
  public String devid;

  /**
   * 名称
   */
  public String name;

  /**
   * 地址
   */
  public String place;

  /**
   * 经度
   */
  public String locx;

  /**
   * 纬度
   */
  public String locy;
  /**
   * 描述
   */
  public String description;

  /**
   * 浇水类型
   */
  public int wateringType;

	@Override
	public byte[] getBytes() {
    String jsonString;
    Gson g;
    ModifyDevice md;
    g = ProtocolUtil.getGsonInstance();
    // 经纬度都有值时只修改位置
    if (!TextUtils.isEmpty(locx) && !TextUtils.isEmpty(locy)) {
      md = new ModifyDevice(locx, locy, devid);
    } else {
      // Reached when either coordinate is null or empty. For example, locx "1.2" with locy ""
      // lands here, so the half-filled location is dropped and the detail fields are sent instead.
      md = new ModifyDevice(devid, name, place, description, wateringType);
    }

    jsonString = g.toJson(md);

    if (LogUtil.isLoggable(0)) {
      LogUtil.log(CMD12_ModifyDevice.class.getName() + "生成的JSON串为:\n" + jsonString, 0);
    }

    return ProtocolUtil.getBytes(CMDByte, jsonString);
	}

  @Override
  public String toString() {
    return "devid:" + this.devid
        + ", name:" + this.name
        + ", place:" + this.place
        + ", description:" + this.description;
  }
}
