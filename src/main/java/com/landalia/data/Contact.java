package com.landalia.data;

import java.io.Serializable;
import java.net.InetAddress;

/**
 * One camera of the camera account. Saved by ContactDao; the state fields below the password
 * are the camera's live state and are not stored.
 */
public class Contact implements Serializable {
	public String contactId;
	public String contactName;
	/**
	 * The password as P2PHandler.EntryPassword gives it; userPassword keeps the typed text.
	 */
	public String contactPassword;
	public String userPassword;
	/**
	 * The camera account (NpcCommon.sessionKey) this camera belongs to.
	 */
	public String activeUser;
	public int contactType;
	public int messageCount;

	public int onLineState;
	public int defenceState;
	public boolean isClickGetDefenceState;
	public int rtspflag;
	public InetAddress ipadressAddress;
	/**
	 * The state of the last firmware check (1 newer firmware, 72 newer firmware on the SD card).
	 */
	public int Update;
	public String cur_version;
	public String up_version;
}
