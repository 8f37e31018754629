package com.garvebex.gillii.protocol.terminal.cmd.client;

import com.garvebex.gillii.protocol.terminal.cmd.ClientCommand;

/**
 * 添加主控设备
 *
 */
public class CMD0C_AddMasterDevice extends ClientCommand {

	/**
	 *	设备名称
	 */
	public String name;

	/**
	 *	设备Mac地址
	 */
	public String mac;

	/**
	 *	设备密码
	 */
	public String password;

	/**
	 *	地点
	 */
	public String place;

	/**
	 *	设备Major type
	 */
	public int majorType;

	/**
	 *	设备Type
	 */
	public int type;

	/**
	 *	组名
	 */
	public String groupName;

	/**
	 *	经度
	 */
	public String locX;

	/**
	 *	纬度
	 */
	public String locY;

	/**
	 * Has no javadoc but is serialized like the other fields. The constructor documents it as the
	 * watering type.
	 */
	public int wateringType;

	/**
	 * @param password 设备密码
	 * @param mac 设备Mac地址
	 * @param name 设备名称
	 * @param place 地点
	 * @param majorType 设备Major type
	 * @param type 设备Type
	 * @param groupName 组名
	 * @param locX 经度
	 * @param locY 纬度
	 * @param wateringType 浇水类型
	 */
	public CMD0C_AddMasterDevice(String password, String mac, String name, String place, int majorType, int type,
								 String groupName, String locX, String locY, int wateringType) {
		CMDByte = 0x0C;
		this.password = password;
		this.mac = mac;
		this.name = name;
		this.place = place;
		this.majorType = majorType;
		this.type = type;
		this.groupName = groupName;
		this.locX = locX;
		this.locY = locY;
		this.wateringType = wateringType;
	}

	@Override
	public byte[] getBytes() {
		// isExclude is false, so the plain instance is used and these fields need no @Expose.
		return getBytes(this, false);
	}

	@Override
	public String toString() {
		// Leaves out type, groupName, locX, locY and wateringType.
		return String.format("mac:%s, password:%s, name:%s, place:%s, majorType:%d", mac, password, name, place,
				majorType);
	}
}
