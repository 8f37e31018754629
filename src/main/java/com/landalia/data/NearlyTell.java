/*
 * A serializable entry record whose compareTo sorts entries by tellTime, newest first.
 */
package com.landalia.data;

import java.io.Serializable;
import java.sql.Timestamp;

public class NearlyTell implements Serializable , Comparable{
	public String tellId;
	public int tellType;
	public String tellTime;
	public int tellState;
	public String activeUser;
	 
	
	 @Override
	public int compareTo(Object another) {
		 NearlyTell nt = (NearlyTell)another;
		 // tellTime must be a decimal millisecond count, or parseLong throws
		 // NumberFormatException. For example, "2000" compared with "1000" returns -1, so the
		 // later entry sorts first.
		 java.sql.Timestamp dt1 = new java.sql.Timestamp(Long.parseLong(tellTime));
		 java.sql.Timestamp dt2 = new java.sql.Timestamp(Long.parseLong(nt.tellTime));
		 if(dt1.after(dt2)){
			 return -1;
		 }
		 else if(dt1.before(dt2)){
			 return 1;
		 }else {
			return 0;
		}
	 }
}
