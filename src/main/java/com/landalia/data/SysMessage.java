package com.landalia.data;

/**
 * A system message pushed to the camera account, stored by DataManager. msgTime is in
 * milliseconds; msgState is 0 unread, 1 read.
 */
public class SysMessage {
	public int id;
	public String from;
	public String content;
	public String msgTime;
	public int msgState;
	public int type;
}
