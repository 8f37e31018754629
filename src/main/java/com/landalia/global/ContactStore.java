package com.landalia.global;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;

import app.p2p.setting.model.DeviceInfo;

import com.landalia.data.Contact;
import com.landalia.data.ContactDao;
import com.p2p.core.P2PHandler;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The cameras of the camera account in memory, with their live state (online, defence, firmware).
 * getContacts and findContact cover every saved camera; getContactCount and getContact(position)
 * cover the camera list of the device given to init (kept through CommonUtils.updateCameraList).
 */
public class ContactStore {
	public static Application application;

	private static final ContactStore instance = new ContactStore();

	private final List<Contact> contacts = new ArrayList<Contact>();
	private String deviceId;

	public static ContactStore getInstance() {
		return instance;
	}

	public synchronized void init(Context context, String deviceId) {
		this.deviceId = deviceId;
		refreshContacts();
	}

	/**
	 * Reads the account's saved cameras again, keeping the live state of those already known.
	 */
	public synchronized void refreshContacts() {
		List<Contact> saved = ContactDao.findContactsByUser(application, NpcCommon.sessionKey);
		for (Contact contact : saved) {
			Contact old = findContact(contact.contactId);
			if (old != null) {
				contact.onLineState = old.onLineState;
				contact.defenceState = old.defenceState;
				contact.isClickGetDefenceState = old.isClickGetDefenceState;
				contact.Update = old.Update;
				contact.cur_version = old.cur_version;
				contact.up_version = old.up_version;
			}
		}
		contacts.clear();
		contacts.addAll(saved);
	}

	/**
	 * Asks the cameras for their online state; the answer comes as com.yoosee.GET_FRIENDS_STATE.
	 */
	public synchronized void requestRefresh() {
		if (contacts.isEmpty()) {
			return;
		}
		String[] ids = new String[contacts.size()];
		for (int i = 0; i < ids.length; i++) {
			ids[i] = contacts.get(i).contactId;
		}
		P2PHandler.getInstance().getFriendStatus(ids);
	}

	public synchronized List<Contact> getContacts() {
		return new ArrayList<Contact>(contacts);
	}

	private List<Contact> cameraList() {
		Set<String> ids = application.getSharedPreferences("cameralist", Context.MODE_PRIVATE)
				.getStringSet(String.valueOf(deviceId), new HashSet<String>());
		List<Contact> list = new ArrayList<Contact>();
		for (Contact contact : contacts) {
			if (ids.contains(contact.contactId)) {
				list.add(contact);
			}
		}
		return list;
	}

	/**
	 * Adds the camera to, or removes it from, the camera list of the device given to init; returns
	 * whether the list was saved.
	 */
	public synchronized boolean setInCameraList(String contactId, boolean add) {
		SharedPreferences prefs = application.getSharedPreferences("cameralist", Context.MODE_PRIVATE);
		Set<String> ids = new HashSet<String>(prefs.getStringSet(String.valueOf(deviceId), new HashSet<String>()));
		if (add) {
			ids.add(contactId);
		} else {
			ids.remove(contactId);
		}
		return prefs.edit().putStringSet(String.valueOf(deviceId), ids).commit();
	}

	public synchronized int getContactCount() {
		return cameraList().size();
	}

	public synchronized Contact getContact(int position) {
		return cameraList().get(position);
	}

	public synchronized Contact findContact(String contactId) {
		for (Contact contact : contacts) {
			if (contact.contactId.equals(contactId)) {
				return contact;
			}
		}
		return null;
	}

	/**
	 * Saves a new camera (or replaces the saved one with its id) and asks for its state.
	 */
	public synchronized void addContact(Contact contact) {
		updateContact(contact);
		P2PHandler.getInstance().getFriendStatus(new String[]{contact.contactId});
	}

	public synchronized void updateContact(Contact contact) {
		Contact old = findContact(contact.contactId);
		if (old != null) {
			contacts.set(contacts.indexOf(old), contact);
		} else {
			contacts.add(contact);
		}
		ContactDao.save(application, contact);
	}

	/**
	 * Removes the saved camera; handler, when given, gets an empty message afterwards.
	 */
	public synchronized void deleteContact(Contact contact, Handler handler) {
		Contact old = findContact(contact.contactId);
		if (old != null) {
			contacts.remove(old);
		}
		ContactDao.delete(application, contact);
		if (handler != null) {
			handler.sendEmptyMessage(0);
		}
	}

	public synchronized void saveContacts() {
		for (Contact contact : contacts) {
			ContactDao.save(application, contact);
		}
	}

	public void notifyContactsChanged() {
		AppBroadcaster.send(new Intent("com.yoosee.CAMERA_LIST_REFRESH"));
	}

	/**
	 * 1 online, 0 offline. A camera coming online is asked for its defence state, shown as
	 * refreshing (2) until the answer, and whether newer firmware exists (the list's update icon).
	 */
	public synchronized void setContactStatus(String contactId, int status) {
		Contact contact = findContact(contactId);
		if (contact == null) {
			return;
		}
		boolean cameOnline = status == 1 && contact.onLineState != 1;
		contact.onLineState = status;
		if (cameOnline) {
			contact.defenceState = 2;
			P2PHandler.getInstance().getDefenceStates(contact.contactId, contact.contactPassword);
			P2PHandler.getInstance().checkDeviceUpdate(contact.contactId, contact.contactPassword);
		}
	}

	public synchronized void setDeviceType(String contactId, int type) {
		Contact contact = findContact(contactId);
		if (contact != null) {
			contact.contactType = type;
		}
	}

	public synchronized void setRemoteDefenceState(String contactId, int state) {
		Contact contact = findContact(contactId);
		if (contact != null) {
			contact.defenceState = state;
		}
	}

	/**
	 * The user asked for the defence state (true: shown as refreshing until the answer).
	 */
	public synchronized void setDefenceUpdating(String contactId, boolean updating) {
		Contact contact = findContact(contactId);
		if (contact != null) {
			contact.isClickGetDefenceState = updating;
			if (updating) {
				contact.defenceState = 2;
			}
		}
	}

	public synchronized void setDefenceStateClicked(String contactId, boolean clicked) {
		Contact contact = findContact(contactId);
		if (contact != null) {
			contact.isClickGetDefenceState = clicked;
		}
	}

	public synchronized void updateDeviceVersion(String contactId, int state, String curVersion,
			String upgVersion) {
		Contact contact = findContact(contactId);
		if (contact != null) {
			contact.Update = state;
			contact.cur_version = curVersion;
			contact.up_version = upgVersion;
			notifyContactsChanged();
		}
	}

	/**
	 * The camera's address on the local network, or "" when it was not found there.
	 */
	public synchronized String getIpAddress(String contactId) {
		Contact contact = findContact(contactId);
		if (contact == null || contact.ipadressAddress == null) {
			return "";
		}
		return contact.ipadressAddress.getHostAddress();
	}

	/**
	 * The camera whose own Wi-Fi (AP mode, named "GW_AP_" + its id) the phone is on; null if none.
	 */
	public DeviceInfo getApDeviceInfo(String contactId) {
		WifiManager wifi = (WifiManager) application.getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = wifi == null ? null : wifi.getConnectionInfo();
		if (info == null || info.getSSID() == null
				|| !info.getSSID().replace("\"", "").equals("GW_AP_" + contactId)) {
			return null;
		}
		int gateway = wifi.getDhcpInfo().gateway;
		DeviceInfo device = new DeviceInfo();
		device.deviceId = contactId;
		Contact contact = findContact(contactId);
		device.deviceType = contact != null ? contact.contactType : 0;
		try {
			device.address = InetAddress.getByAddress(new byte[]{(byte) gateway, (byte) (gateway >> 8),
					(byte) (gateway >> 16), (byte) (gateway >> 24)});
		} catch (UnknownHostException e) {
			return null;
		}
		return device;
	}
}
