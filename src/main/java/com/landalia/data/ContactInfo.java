/*
 * A plain mutable holder of a contact's name, number and password, plus three integer codes.
 */
package com.landalia.data;

public class ContactInfo {
	public String name;
	public String number;
	public String password;
	public int type;
	public int state;
	public int flag;
}
