package com.landalia.data;

/**
 * A text message a camera sent to the account, stored by DataManager.
 */
public class ContactMessage {
	public String receiver;
	public String contactId;
	public String sender;
	public String content;
	public String time;
	public String extra;
	public String msgType;
}
