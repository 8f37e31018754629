/*
 * Receives callbacks from the P2P device SDK and turns each device reply into an app-wide
 * broadcast Intent through AppBroadcaster, so screens learn results by listening for an action
 * string rather than by holding this object. The ACK_ methods mostly forward the acknowledgement
 * code of a request under the key result, and a few use state instead; the vRet methods forward
 * the payload of a get or the outcome of a set, and several of them branch on their first argument
 * to serve both. Some callbacks also write shared stores before or after broadcasting:
 * ContactStore for defence state, friend status, device type and firmware versions, and
 * DataManager for alarm records, contact messages and system messages. The static monitorDeviceId
 * is set from outside through setMonitorDeviceId and is shared by every instance; vRetCustomCmd
 * reads it to decide how a call alarm is raised.
 */
package app.p2p.setting;

import android.content.Intent;
import android.util.Log;

import app.p2p.setting.sound.SoundPlayer;

import com.landalia.data.BindAlarmStore;
import com.landalia.data.Contact;
import com.landalia.data.ContactInfo;
import com.landalia.data.ContactMessage;
import com.landalia.data.DataManager;
import com.landalia.data.SysMessage;
import com.landalia.global.AppBroadcaster;
import com.landalia.global.ContactStore;
import com.landalia.global.NpcCommon;
import com.p2p.core.P2PHandler;
import com.p2p.core.P2PInterface.ISetting;

import java.util.ArrayList;

/**
 * Each method forwards its arguments unchanged except where a comment says otherwise, so a
 * receiver must read the same extra key and type that the matching putExtra call writes; an int
 * put under result cannot be read back as a String.
 */
public class SettingCallback implements ISetting {
	/**
	 * 当前正在监控的设备ID，未监控时为空
	 */
	private static String monitorDeviceId = "";
	/**
	 * Static and shared by all instances; in vRetCustomCmd it is only read, to choose whether the
	 * unmonitored call branch logs its message.
	 */
	private static boolean doorBellActive = false;

	/**
	 * Pass the device ID when monitoring starts and the empty string when it stops, never null,
	 * because vRetCustomCmd calls equals on the stored value. For example, after
	 * setMonitorDeviceId("123"), a call alarm from device 123 is only logged, while one from
	 * device 456 is broadcast as a new-device alarm.
	 */
	public static void setMonitorDeviceId(String id) {
		monitorDeviceId = id;
	}

	/**
	 * Per-instance tag used by most of the logging calls below; a few methods log under their own
	 * literal tags instead.
	 */
	String logTag = "SDK";

	/**
	 * Unlike most acknowledgements, the code goes out under the key state, so receivers of this
	 * action must read state rather than result.
	 */
	@Override
	public void ACK_VRetSetVisitorDevicePassword(int userid, int result) {
		Log.i("dxssetting", "state-->" + result);
		Intent intent1 = new Intent();
		intent1.setAction("com.yoosee.ACK_RET_SET_VISITOR_DEVICE_PASSWORD");
		intent1.putExtra("state", result);
		AppBroadcaster.send(intent1);
	}

	@Override
	public void ACK_vRetCancelDeviceUpdate(int userid, int result) {
		Log.e(logTag, "ACK_vRetCancelDeviceUpdate:" + result);
		Intent intent1 = new Intent();
		intent1.putExtra("result", result);
		intent1.setAction("com.yoosee.ACK_RET_CANCEL_DEVICE_UPDATE");
		AppBroadcaster.send(intent1);
	}

	@Override
	public void ACK_vRetCheckDevicePassword(int userid, int result) {
		Log.e(logTag, "ACK_vRetCheckDevicePassword:" + result);
		Intent intent1 = new Intent();
		intent1.setAction("com.yoosee.ACK_RET_CHECK_PASSWORD");
		intent1.putExtra("result", result);
		AppBroadcaster.send(intent1);

	}

	@Override
	public void ACK_vRetCheckDeviceUpdate(int userid, int result) {
		Log.e(logTag, "ACK_vRetCheckDeviceUpdate:" + result);
		Intent intent1 = new Intent();
		intent1.putExtra("result", result);
		intent1.setAction("com.yoosee.ACK_RET_CHECK_DEVICE_UPDATE");
		AppBroadcaster.send(intent1);
	}

	@Override
	public void ACK_vRetClearDefenceAreaState(int userid, int result) {
		Log.e(logTag, "ACK_vRetClearDefenceAreaState:" + result);
		Intent intent1 = new Intent();
		intent1.putExtra("result", result);
		intent1.setAction("com.yoosee.ACK_RET_CLEAR_DEFENCE_AREA");
		AppBroadcaster.send(intent1);
	}

	/**
	 * Only logs the acknowledgement; no broadcast is sent for it.
	 */
	@Override
	public void ACK_vRetCustomCmd(int userid, int result) {
		Log.e("my", result + "");
	}

	@Override
	public void ACK_vRetDoDeviceUpdate(int userid, int result) {
		Log.e(logTag, "ACK_vRetDoDeviceUpdate:" + result);
		Intent intent1 = new Intent();
		intent1.putExtra("result", result);
		intent1.setAction("com.yoosee.ACK_RET_DO_DEVICE_UPDATE");
		AppBroadcaster.send(intent1);
	}

	/**
	 * Adds the device ID as a decimal String under srcID, so a receiver can tell which device
	 * acknowledged; userid 123 becomes the extra "123".
	 */
	@Override
	public void ACK_vRetGetAlarmBindId(int userid, int result) {

		Log.e(logTag, "ACK_vRetGetAlarmBindId:" + result);
		Intent intent1 = new Intent();
		intent1.putExtra("result", result);
		intent1.setAction("com.yoosee.ACK_RET_GET_BIND_ALARM_ID");
		intent1.putExtra("srcID", String.valueOf(userid));
		AppBroadcaster.send(intent1);
	}

	@Override
	public void ACK_vRetGetAlarmEmail(int userid, int result) {
		Log.e(logTag, "ACK_vRetGetAlarmEmail:" + result);
		Intent intent1 = new Intent();
		intent1.putExtra("result", result);
		intent1.setAction("com.yoosee.ACK_RET_GET_ALARM_EMAIL");
		AppBroadcaster.send(intent1);
	}

	/**
	 * Does nothing with the alarm image result: no log, no broadcast and no store update.
	 */
	@Override
	public void vRetGetAllarmImage(int userid, String contactId, int result) {

	}

	@Override
	public void ACK_vRetGetDefenceArea(int userid, int result) {
		Log.e(logTag, "ACK_vRetGetDefenceArea:" + result);
		Intent intent1 = new Intent();
		intent1.putExtra("result", result);
		intent1.setAction("com.yoosee.ACK_RET_GET_DEFENCE_AREA");
		AppBroadcaster.send(intent1);
	}

	/**
	 * Maps three acknowledgement codes to stored defence states and ignores every other code. 9998
	 * stores 4 and 9999 stores 3 in ContactStore, and both broadcast that stored value with the
	 * contact ID; 9996 stores 5 without any broadcast, so listeners only see that change when they
	 * next read the store. The same mapping appears in ACK_vRetSetRemoteDefence, so the two must
	 * be changed together.
	 */
	@Override
	public void ACK_vRetGetDefenceStates(String contactId, int userid,
										 int result) {
		Log.e(logTag, "ACK_vRetGetDefenceStates:" + result);
		Log.e("defence", "contactId=" + contactId + "result=" + result);
		if (result == 9998) {
			ContactStore.getInstance().setRemoteDefenceState(contactId, 4);
			Intent intent1 = new Intent();
			intent1.putExtra("state", 4);
			intent1.putExtra("contactId", contactId);
			intent1.setAction("com.yoosee.RET_GET_REMOTE_DEFENCE");
			AppBroadcaster.send(intent1);
		} else if (result == 9999) {
			ContactStore.getInstance().setRemoteDefenceState(contactId, 3);
			Intent intent1 = new Intent();
			intent1.putExtra("state", 3);
			intent1.putExtra("contactId", contactId);
			intent1.setAction("com.yoosee.RET_GET_REMOTE_DEFENCE");
			AppBroadcaster.send(intent1);
		} else if(result == 9996){
			ContactStore.getInstance().setRemoteDefenceState(contactId, 5);
		}

	}

	@Override
	public void ACK_vRetGetDeviceTime(int userid, int result) {
		Log.e(logTag, "ACK_vRetGetDeviceTime:" + result);
		Intent intent1 = new Intent();
		intent1.putExtra("result", result);
		intent1.setAction("com.yoosee.ACK_RET_GET_TIME");
		AppBroadcaster.send(intent1);
	}

	@Override
	public void ACK_vRetGetDeviceVersion(int userid, int result) {
		Log.e(logTag, "ACK_vRetGetDeviceVersion:" + result);
		Intent intent1 = new Intent();
		intent1.putExtra("result", result);
		intent1.setAction("com.yoosee.ACK_RET_GET_DEVICE_INFO");
		AppBroadcaster.send(intent1);
	}

	/**
	 * contactId is logged nowhere and is not put into the Intent, so receivers get only the code
	 * and cannot tell which device it came from.
	 */
	@Override
	public void ACK_vRetGetNpcSettings(String contactId, int userid, int result) {
		Log.e(logTag, "ACK_vRetGetNpcSettings:" + result);
		Intent intent1 = new Intent();
		intent1.putExtra("result", result);
		intent1.setAction("com.yoosee.ACK_RET_GET_NPC_SETTINGS");
		AppBroadcaster.send(intent1);
	}

	@Override
	public void ACK_vRetGetRecordFileList(int userid, int result) {
		Log.e(logTag, "ACK_vRetGetRecordFileList:" + result);
		Intent intent1 = new Intent();
		intent1.putExtra("result", result);
		intent1.setAction("com.yoosee.ACK_RET_GET_PLAYBACK_FILES");
		AppBroadcaster.send(intent1);

	}

	@Override
	public void ACK_vRetGetSDCard(int userid, int result) {
		Intent intent1 = new Intent();
		intent1.setAction("com.yoosee.ACK_GET_SD_CARD_CAPACITY");
		intent1.putExtra("result", result);
		AppBroadcaster.send(intent1);
	}

	@Override
	public void ACK_vRetGetSensorSwitchs(int userid, int result) {
		Intent intent1 = new Intent();
		intent1.setAction("com.yoosee.ACK_RET_GET_SENSOR_SWITCH");
		intent1.putExtra("result", result);
		AppBroadcaster.send(intent1);
	}

	@Override
	public void ACK_vRetGetWifiList(int userid, int result) {
		Log.e(logTag, "ACK_vRetGetWifiList:" + result);
		Intent intent1 = new Intent();
		intent1.putExtra("result", result);
		intent1.setAction("com.yoosee.ACK_GET_SET_WIFI");
		AppBroadcaster.send(intent1);
	}

	/**
	 * msgFlag is sent as a String built by concatenation while result stays an int, so the two
	 * extras are read back with different getters.
	 */
	@Override
	public void ACK_vRetMessage(int msgFlag, int result) {
		Intent intent = new Intent();
		intent.setAction("com.yoosee.RECEIVE_MSG");
		intent.putExtra("msgFlag", msgFlag + "");
		intent.putExtra("result", result);
		AppBroadcaster.send(intent);
	}

	@Override
	public void ACK_vRetSdFormat(int userid, int result) {
		Intent intent1 = new Intent();
		intent1.setAction("com.yoosee.ACK_GET_SD_CARD_FORMAT");
		intent1.putExtra("result", result);
		AppBroadcaster.send(intent1);
	}

	@Override
	public void ACK_vRetSetAlarmBindId(int userid, int result) {
		Log.e(logTag, "ACK_vRetSetAlarmBindId:" + result);
		Intent intent1 = new Intent();
		intent1.putExtra("result", result);
		intent1.putExtra("srcID", String.valueOf(userid));
		intent1.setAction("com.yoosee.ACK_RET_SET_BIND_ALARM_ID");
		AppBroadcaster.send(intent1);
	}

	/**
	 * Drops the alarm-center acknowledgement without logging or broadcasting.
	 */
	@Override
	public void ACK_vRetSetAlarmCenter(int userid, int result) {

	}

	@Override
	public void ACK_vRetSetAlarmEmail(int userid, int result) {
		Log.e(logTag, "ACK_vRetSetAlarmEmail:" + result);
		Intent intent1 = new Intent();
		intent1.putExtra("result", result);
		intent1.setAction("com.yoosee.ACK_RET_SET_ALARM_EMAIL");
		AppBroadcaster.send(intent1);
	}

	/**
	 * The set acknowledgement is broadcast under the get-named action with the key state, so
	 * listeners on that action receive both.
	 */
	@Override
	public void ACK_vRetSetAutomaticUpgrade(int userid, int result) {
		Intent intent1 = new Intent();
		intent1.setAction("com.yoosee.ACK_RET_GET_AUTOMATIC_UPGRADE");
		intent1.putExtra("state", result);
		AppBroadcaster.send(intent1);

	}

	@Override
	public void ACK_vRetSetDefenceArea(int userid, int result) {
		Log.e(logTag, "ACK_vRetSetDefenceArea:" + result);
		Intent intent1 = new Intent();
		intent1.putExtra("result", result);
		intent1.setAction("com.yoosee.ACK_RET_SET_DEFENCE_AREA");
		AppBroadcaster.send(intent1);
	}

	@Override
	public void ACK_vRetSetDevicePassword(int userid, int result) {
		Log.e(logTag, "ACK_vRetSetDevicePassword:" + result);
		Intent intent1 = new Intent();
		intent1.setAction("com.yoosee.ACK_RET_SET_DEVICE_PASSWORD");
		intent1.putExtra("result", result);
		AppBroadcaster.send(intent1);
	}

	@Override
	public void ACK_vRetSetDeviceTime(int userid, int result) {
		Log.e(logTag, "ACK_vRetSetDeviceTime:" + result);
		Intent intent1 = new Intent();
		intent1.putExtra("result", result);
		intent1.setAction("com.yoosee.ACK_RET_SET_TIME");
		AppBroadcaster.send(intent1);
	}

	/**
	 * Both GPIO acknowledgements are dropped; only the vRetSetGPIO result further down is
	 * broadcast.
	 */
	@Override
	public void ACK_vRetSetGPIO(int userid, int result) {

	}

	@Override
	public void ACK_vRetSetGPIO1_0(int userid, int result) {

	}

	@Override
	public void ACK_vRetSetImageReverse(int userid, int result) {
		Intent intent1 = new Intent();
		intent1.setAction("com.yoosee.ACK_VRET_SET_IMAGEREVERSE");
		intent1.putExtra("result", result);
		AppBroadcaster.send(intent1);
	}

	@Override
	public void ACK_vRetSetInfraredSwitch(int userid, int result) {
		Intent intent1 = new Intent();
		intent1.setAction("com.yoosee.ACK_RET_SET_INFRARED_SWITCH");
		intent1.putExtra("result", result);
		AppBroadcaster.send(intent1);
	}

	@Override
	public void ACK_vRetSetInitPassword(int userid, int result) {
		Log.e(logTag, "ACK_vRetSetInitPassword:" + result);
		Intent intent1 = new Intent();
		intent1.setAction("com.yoosee.ACK_RET_SET_INIT_PASSWORD");
		intent1.putExtra("result", result);
		AppBroadcaster.send(intent1);

	}

	@Override
	public void ACK_vRetSetNpcSettingsBuzzer(int userid, int result) {
		Log.e(logTag, "ACK_vRetSetNpcSettingsBuzzer:" + result);
		Intent intent1 = new Intent();
		intent1.putExtra("result", result);
		intent1.setAction("com.yoosee.ACK_RET_SET_BUZZER");
		AppBroadcaster.send(intent1);
	}

	@Override
	public void ACK_vRetSetNpcSettingsMotion(int userid, int result) {
		Log.e(logTag, "ACK_vRetSetNpcSettingsMotion:" + result);
		Intent intent1 = new Intent();
		intent1.putExtra("result", result);
		intent1.setAction("com.yoosee.ACK_RET_SET_MOTION");
		AppBroadcaster.send(intent1);
	}

	@Override
	public void ACK_vRetSetNpcSettingsNetType(int userid, int result) {
		Log.e(logTag, "ACK_vRetSetNpcSettingsNetType:" + result);
		Intent intent1 = new Intent();
		intent1.setAction("com.yoosee.ACK_RET_SET_NET_TYPE");
		intent1.putExtra("result", result);
		AppBroadcaster.send(intent1);
	}

	@Override
	public void ACK_vRetSetNpcSettingsRecordPlanTime(int userid, int result) {
		Log.e(logTag, "ACK_vRetSetNpcSettingsRecordPlanTime:" + result);
		Intent intent1 = new Intent();
		intent1.putExtra("result", result);
		intent1.setAction("com.yoosee.ACK_RET_SET_RECORD_PLAN_TIME");
		AppBroadcaster.send(intent1);
	}

	@Override
	public void ACK_vRetSetNpcSettingsRecordTime(int userid, int result) {
		Log.e(logTag, "ACK_vRetSetNpcSettingsRecordTime:" + result);
		Intent intent1 = new Intent();
		intent1.putExtra("result", result);
		intent1.setAction("com.yoosee.ACK_RET_SET_RECORD_TIME");
		AppBroadcaster.send(intent1);
	}

	@Override
	public void ACK_vRetSetNpcSettingsRecordType(int userid, int result) {
		Log.e(logTag, "ACK_vRetSetNpcSettingsRecordType:" + result);
		Intent intent1 = new Intent();
		intent1.putExtra("result", result);
		intent1.setAction("com.yoosee.ACK_RET_SET_RECORD_TYPE");
		AppBroadcaster.send(intent1);
	}

	@Override
	public void ACK_vRetSetNpcSettingsVideoFormat(int userid, int result) {
		Log.e(logTag, "ACK_vRetSetNpcSettingsVideoFormat:" + result);
		Intent intent1 = new Intent();
		intent1.putExtra("result", result);
		intent1.setAction("com.yoosee.ACK_RET_SET_VIDEO_FORMAT");
		AppBroadcaster.send(intent1);
	}

	@Override
	public void ACK_vRetSetNpcSettingsVideoVolume(int userid, int result) {
		Log.e(logTag, "ACK_vRetSetNpcSettingsVideoVolume:" + result);
		Intent intent1 = new Intent();
		intent1.setAction("com.yoosee.ACK_RET_SET_VIDEO_VOLUME");
		intent1.putExtra("result", result);
		AppBroadcaster.send(intent1);
	}

	/**
	 * Carries the code under state, like the time-zone and wired-alarm acknowledgements below, not
	 * under result.
	 */
	@Override
	public void ACK_vRetSetPreRecord(int userid, int result) {
		Intent intent1 = new Intent();
		intent1.setAction("com.yoosee.ACK_RET_SET_PRE_RECORD");
		intent1.putExtra("state", result);
		AppBroadcaster.send(intent1);
	}

	/**
	 * Code 9997 is handled first and ends the method: it looks up the contact and asks the device
	 * again for its NPC settings using the stored ID and password, and an unknown contact is
	 * ignored. Any other code falls through to the same mapping as ACK_vRetGetDefenceStates: 9998
	 * stores and broadcasts 4, 9999 stores and broadcasts 3, 9996 stores 5 silently, and the rest
	 * are ignored.
	 */
	@Override
	public void ACK_vRetSetRemoteDefence(String contactId, int userid,
										 int state) {
		Log.e(logTag, "ACK_vRetSetRemoteDefence:" + state);
		if(state == 9997){
			Contact contact = ContactStore.getInstance().findContact(contactId);
			if(contact  == null){
				return;
			}
			P2PHandler.getInstance().getNpcSettings(contact.contactId, contact.contactPassword);
			return;
		}
		if (state == 9998) {
			ContactStore.getInstance().setRemoteDefenceState(contactId, 4);
			Intent intent1 = new Intent();
			intent1.putExtra("state", 4);
			intent1.putExtra("contactId", contactId);
			intent1.setAction("com.yoosee.RET_GET_REMOTE_DEFENCE");
			AppBroadcaster.send(intent1);
		} else if (state == 9999) {
			ContactStore.getInstance().setRemoteDefenceState(contactId, 3);
			Intent intent1 = new Intent();
			intent1.putExtra("state", 3);
			intent1.putExtra("contactId", contactId);
			intent1.setAction("com.yoosee.RET_GET_REMOTE_DEFENCE");
			AppBroadcaster.send(intent1);
		}else if(state == 9996){
			ContactStore.getInstance().setRemoteDefenceState(contactId, 5);
		}

	}

	@Override
	public void ACK_vRetSetRemoteRecord(int userid, int result) {
		Log.e(logTag, "ACK_vRetSetRemoteRecord:" + result);
		Intent intent1 = new Intent();
		intent1.putExtra("result", result);
		intent1.setAction("com.yoosee.ACK_RET_SET_REMOTE_RECORD");
		AppBroadcaster.send(intent1);
	}

	@Override
	public void ACK_vRetSetSensorSwitchs(int userid, int result) {
		Intent intent1 = new Intent();
		intent1.setAction("com.yoosee.ACK_RET_SET_SENSOR_SWITCH");
		intent1.putExtra("result", result);
		AppBroadcaster.send(intent1);

	}

	/**
	 * Time zone and the two wired-alarm acknowledgements below put the code under state.
	 */
	@Override
	public void ACK_vRetSetTimeZone(int userid, int result) {
		Intent intent1 = new Intent();
		intent1.setAction("com.yoosee.ACK_RET_SET_TIME_ZONE");
		intent1.putExtra("state", result);
		AppBroadcaster.send(intent1);
	}

	@Override
	public void ACK_vRetSetWifi(int userid, int result) {
		Log.e(logTag, "ACK_vRetSetWifi:" + result);
		Intent intent1 = new Intent();
		intent1.putExtra("result", result);
		intent1.setAction("com.yoosee.ACK_RET_SET_WIFI");
		AppBroadcaster.send(intent1);
	}

	@Override
	public void ACK_vRetSetWiredAlarmInput(int userid, int result) {
		Intent intent1 = new Intent();
		intent1.setAction("com.yoosee.ACK_RET_GET_WIRED_ALARM_INPUT");
		intent1.putExtra("state", result);
		AppBroadcaster.send(intent1);
	}

	@Override
	public void ACK_vRetSetWiredAlarmOut(int userid, int result) {
		Intent intent1 = new Intent();
		intent1.setAction("com.yoosee.ACK_RET_GET_WIRED_ALARM_OUT");
		intent1.putExtra("state", result);
		AppBroadcaster.send(intent1);
	}

	/**
	 * Uses the same extra keys as vRetGetSdCard, so a receiver can parse USB and SD card capacity
	 * with one routine while telling them apart by action.
	 */
	@Override
	public void VRetGetUsb(int totalCapacity, int remainCapacity, int id,
						   int state) {
		Intent intent1 = new Intent();
		intent1.setAction("com.yoosee.RET_GET_USB_CAPACITY");
		intent1.putExtra("total_capacity", totalCapacity);
		intent1.putExtra("remain_capacity", remainCapacity);
		intent1.putExtra("SDcardID", id);
		intent1.putExtra("state", state);
		AppBroadcaster.send(intent1);
	}

	/**
	 * The SDK passes the state before the user ID here; state is broadcast under result and userID
	 * is not used.
	 */
	@Override
	public void vACK_RecvSetLAMPStatus(int state, int userID) {
		Intent intent = new Intent();
		intent.setAction("com.yoosee.ACK_SET_LAMP_STATUS");
		intent.putExtra("result", state);
		AppBroadcaster.send(intent);
	}

	@Override
	public void vRecvGetLAMPStatus(int state) {
		Intent intent = new Intent();
		intent.setAction("com.yoosee.GET_LAMP_STATUS");
		intent.putExtra("result", state);
		AppBroadcaster.send(intent);
	}

	@Override
	public void vRecvSetLAMPStatus(int state) {
		Intent intent = new Intent();
		intent.setAction("com.yoosee.SET_LAMP_STATUS");
		intent.putExtra("result", state);
		AppBroadcaster.send(intent);
	}

	/**
	 * Splits option into bit flags: bit 0 decides whether the address list is broadcast, and bit 1
	 * is extracted only for the log. For example, option 3 gives messageValid 1 and senderValid 1
	 * and broadcasts; option 2 gives messageValid 0 and senderValid 1 and sends nothing. The full
	 * option value, not just the bit, is broadcast under result.
	 */
	@Override
	public void vRetAlarmEmailResult(int option, String emails) {
		Log.e("option", "vRetAlarmEmailResult:" + option + ":" + emails);
		byte messageValid = (byte) (option & 0x01);
		byte senderValid = (byte) ((option >> 1) & 0x01);
		Log.e("option", "option:" + messageValid + "ooo-->" + senderValid);
		if (messageValid == 1) {
			Intent intent = new Intent();
			intent.setAction("com.yoosee.RET_GET_ALARM_EMAIL");
			intent.putExtra("email", emails);
			intent.putExtra("result", option);
			AppBroadcaster.send(intent);
		}
	}

	/**
	 * Bit 0 of alarmEmail picks the branch: when set, the SMTP details are broadcast as a get
	 * result; when clear, the whole value is broadcast as the outcome of a set. In the first
	 * branch alarmEmailUser must hold at least six entries, because element 5 is read for the
	 * contectid extra before the array itself is attached under SmptMessage. The byte arguments
	 * are widened to int so receivers read them with getIntExtra.
	 */
	@Override
	// 获取的邮箱包含SMTP设置项目
	public void vRetAlarmEmailResultWithSMTP(int alarmEmail, String alarmMessage, int SMTPPort,
											 byte encryptType, String[] alarmEmailUser, byte isSupport) {
		if ((alarmEmail & 0x01) == 1) {
			Intent intent = new Intent();
			intent.setAction("com.yoosee.RET_GET_ALARM_EMAIL_WITHSMTP");
			intent.putExtra("contectid", alarmEmailUser[5]);
			intent.putExtra("result", alarmEmail);
			intent.putExtra("email", alarmMessage);
			intent.putExtra("smtpport", SMTPPort);
			intent.putExtra("SmptMessage", alarmEmailUser);
			intent.putExtra("encrypt", (int) encryptType);
			intent.putExtra("isSupport", (int) isSupport);
			AppBroadcaster.send(intent);
		} else {
			Intent intent = new Intent();
			intent.putExtra("result", alarmEmail);
			intent.setAction("com.yoosee.RET_SET_ALARM_EMAIL");
			AppBroadcaster.send(intent);
		}
	}

	/**
	 * option 1 means the device returned its bound alarm IDs and sends them with the maximum
	 * count; any other option is treated as the outcome of a set and is sent under result. Both
	 * branches add the device ID as a String under srcID, so receivers can match replies to the
	 * device they asked.
	 */
	@Override
	public void vRetBindAlarmIdResult(int userid, int option, int maxCount,
									  String[] contactIds) {
		Log.e(logTag, "vRetBindAlarmIdResult:" + option);
		if (option == 1) {
			Intent intent = new Intent();
			intent.setAction("com.yoosee.RET_GET_BIND_ALARM_ID");
			intent.putExtra("data", contactIds);
			intent.putExtra("max_count", maxCount);
			intent.putExtra("srcID", String.valueOf(userid));
			AppBroadcaster.send(intent);
		} else {
			Intent intent = new Intent();
			intent.putExtra("result", option);
			intent.setAction("com.yoosee.RET_SET_BIND_ALARM_ID");
			intent.putExtra("max_count", maxCount);
			intent.putExtra("srcID", String.valueOf(userid));
			AppBroadcaster.send(intent);
		}
	}

	@Override
	public void vRetCancelDeviceUpdate(int state) {
		Log.e(logTag, "vRetCancelDeviceUpdate:" + state);
		Intent intent = new Intent();
		intent.putExtra("result", state);
		intent.setAction("com.yoosee.RET_CANCEL_DEVICE_UPDATE");
		AppBroadcaster.send(intent);
	}

	/**
	 * Broadcasts first and then records the state and both version strings in ContactStore for
	 * contactId, so the stored versions follow the latest check even on screens that missed the
	 * broadcast.
	 */
	@Override
	public void vRetCheckDeviceUpdate(String contactId, int state,
									  String curVersion, String upgVersion) {
		Log.e(logTag, "vRetCheckDeviceUpdate:" + state);
		Log.e("vRetCheckDeviceUpdate", "vRetCheckDeviceUpdate:" + state);
		Intent intent = new Intent();
		intent.putExtra("result", state);
		intent.putExtra("cur_version", curVersion);
		intent.putExtra("upg_version", upgVersion);
		intent.putExtra("contactId", contactId);
		intent.setAction("com.yoosee.RET_CHECK_DEVICE_UPDATE");
		AppBroadcaster.send(intent);
		ContactStore.getInstance().updateDeviceVersion(contactId, state,
				curVersion, upgVersion);
	}

	@Override
	public void vRetClearDefenceAreaState(int state) {
		Log.e(logTag, "vRetClearDefenceAreaState:" + state);
		Intent intent = new Intent();
		intent.putExtra("result", state);
		intent.setAction("com.yoosee.RET_CLEAR_DEFENCE_AREA");
		AppBroadcaster.send(intent);
	}

	/**
	 * IOType values below 11 are dropped before the data is read. The bytes are decoded with the
	 * platform default charset; the full text is compared for the disconnect command, while only
	 * the first 11 characters are kept in content for the call check. For example, a 15-character
	 * text beginning with the 11-character call command still matches after truncation.
	 */
	@Override
	public void vRetCustomCmd(int userID, int IOType, byte[] data) {
		if (IOType < 11) {
			return;
		}
		String contactId = String.valueOf(userID);
		String text = new String(data);
		String content = text.length() > 11 ? text.substring(0, 11) : text;
		// The disconnect broadcast carries the device ID as an int, unlike the other contactId
		// extras in this class, which are Strings.
		if (text.equals("anerfa:disconnect")) {
			Intent intent = new Intent();
			intent.setAction("com.yoosee.RET_CUSTOM_CMD_DISCONNECT");
			intent.putExtra("contactId", userID);
			AppBroadcaster.send(intent);
		} else {
			// Every other command is stored as an alarm record before any throttling: type 13, the
			// current time in milliseconds as number, the device ID as name, the session key as
			// password, and state and flag both -1.
			ContactInfo contactInfo = new ContactInfo();
			contactInfo.number = String.valueOf(System.currentTimeMillis());
			contactInfo.name = contactId;
			contactInfo.type = 13;
			contactInfo.password = NpcCommon.sessionKey;
			contactInfo.state = -1;
			contactInfo.flag = -1;
			DataManager.addRecord(ContactStore.application, contactInfo);

			Intent intent = new Intent();
			intent.setAction("com.yoosee.REFRESH_ALARM_RECORD");
			// Goes through the broadcaster's application-context method rather than send, and is
			// sent even when the alert below is throttled, so the record list always refreshes.
			AppBroadcaster.sendBroadcast(ContactStore.application, intent);
			// The interval from BindAlarmStore is multiplied by 1000 to compare it with a
			// millisecond difference, so it is in seconds. With an interval of 30 and a last alarm
			// 10 000 ms ago, 10 000 < 30 000 and the method returns.
			long lastAlarmTime = BindAlarmStore.getInstance().getLastAlarmTime(
					ContactStore.application);
			int interval = BindAlarmStore.getInstance().getAlarmInterval(
					ContactStore.application);
			// 距上次报警未超过间隔时不再提示
			if (System.currentTimeMillis() - lastAlarmTime < interval * 1000) {
				return;
			}
			// Only the call command reaches the monitoring checks; every other stored command ends
			// here with no further alert.
			if (content.equals("anerfa:call")) {
				// Nothing is being monitored, so there is no live view to interrupt; this branch
				// only logs.
				if (monitorDeviceId.equals("")) {
					Log.i("dxsalarmmessage", "\u6ca1\u5728\u76d1\u63a7" + contactId
							+ "MonitorDeviceID-->" + monitorDeviceId);
					if(!doorBellActive){
						Log.e("DoorBellNewActivity", "-----\u542f\u52a8  DoorBellNewActivity.class---------");
					}

				} else {
					// A call from the device already being monitored is only logged, since that
					// device is already on screen.
					if (monitorDeviceId.equals(contactId)) {
						Log.i("dxsalarmmessage", "\u6b63\u5728\u76d1\u63a7\u6b64\u8bbe\u5907" + contactId
								+ "MonitorDeviceID-->" + monitorDeviceId);
					} else {
						Log.i("dxsalarmmessage",
								"\u6b63\u5728\u76d1\u63a7\u4f46\u4e0d\u662f\u6b64\u8bbe\u5907" + contactId + "MonitorDeviceID-->"
										+ monitorDeviceId);
						// A call from a different device than the one being monitored is broadcast
						// with messagetype 2 and the calling device's ID as a String.
						Intent intentnew = new Intent();
						intentnew.setAction("com.yoosee.MONITOR_NEWDEVICEALARMING");
						intentnew.putExtra("messagetype", 2);
						intentnew.putExtra("contactId", contactId);
						AppBroadcaster.send(intentnew);
					}
				}
			}
		}
	}

	/**
	 * state 1 means the device returned its defence-area table, sent as the list of int arrays;
	 * any other state is the outcome of a set and carries the group and item it applied to.
	 */
	@Override
	public void vRetDefenceAreaResult(int state, ArrayList<int[]> alarmDatas,
									  int group, int item) {
		Log.e(logTag, "vRetDefenceAreaResult:" + state);
		if (state == 1) {
			Intent intent = new Intent();
			intent.setAction("com.yoosee.RET_GET_DEFENCE_AREA");
			intent.putExtra("data", alarmDatas);
			AppBroadcaster.send(intent);
		} else {
			Intent intent = new Intent();
			intent.putExtra("result", state);
			intent.setAction("com.yoosee.RET_SET_DEFENCE_AREA");
			intent.putExtra("group", group);
			intent.putExtra("item", item);
			AppBroadcaster.send(intent);
		}
	}

	@Override
	public void vRetDeleteDeviceAlarmID(int state) {
		Intent intent = new Intent();
		intent.putExtra("deleteResult", state);
		intent.setAction("com.yoosee.DELETE_BINDALARM_ID");
		AppBroadcaster.send(intent);
	}

	/**
	 * type 1 carries the language list, the count and the current language; any other type is
	 * treated as the outcome of a set and is sent under result.
	 */
	@Override
	public void vRetDeviceLanguege(int type, int iCount, int iCurLa,
								   int[] pLanguege) {
		if (type == 1) {
			Intent intent1 = new Intent();
			intent1.putExtra("languegecount", iCount);
			intent1.putExtra("curlanguege", iCurLa);
			intent1.putExtra("langueges", pLanguege);
			intent1.setAction("com.yoosee.RET_GET_LANGUEGE");
			AppBroadcaster.send(intent1);
		} else {
			Intent intent1 = new Intent();
			intent1.putExtra("result", type);
			intent1.setAction("com.yoosee.RET_SET_LANGUEGE");
			AppBroadcaster.send(intent1);
		}
	}

	@Override
	public void vRetDeviceNotSupport() {
		Intent intent1 = new Intent();
		intent1.setAction("com.yoosee.RET_DEVICE_NOT_SUPPORT");
		AppBroadcaster.send(intent1);
	}

	@Override
	public void vRetDeviceNotSupportAlarmCenter() {

	}

	/**
	 * Sent on each progress report, with progress under value and the device ID, so a receiver can
	 * drive one progress bar per device.
	 */
	@Override
	public void vRetDoDeviceUpdate(String contactId, int state, int progress) {
		Log.e(logTag, "vRetDoDeviceUpdate:" + state);
		Intent intent = new Intent();
		intent.putExtra("result", state);
		intent.putExtra("value", progress);
		intent.putExtra("contactId", contactId);
		intent.setAction("com.yoosee.RET_DO_DEVICE_UPDATE");
		AppBroadcaster.send(intent);
	}

	@Override
	public void vRetFocusZoom(int state) {
		Log.e(logTag, "vRetFocusZoom:" + state);
		Log.e("vRetFocusZoom", "vRetFocusZoom:" + state);
		Intent intent = new Intent();
		intent.putExtra("result", state);
		intent.setAction("com.yoosee.RET_GET_FOCUS_ZOOM");
		AppBroadcaster.send(intent);
	}

	@Override
	public void vRetGetAlarmCenter(int userid, int alarmCenterState,
								   String Centersdid, int alarmCenterPort, String Centeripaddress) {

	}

	@Override
	public void vRetGetAudioDeviceType(int type) {
		Intent intent1 = new Intent();
		intent1.setAction("com.yoosee.RET_GET_AUDIO_DEVICE_TYPE");
		intent1.putExtra("type", type);
		AppBroadcaster.send(intent1);

	}

	/**
	 * The action string ends without a trailing E, so receivers must register for this exact
	 * spelling to get the state.
	 */
	@Override
	public void vRetGetAutomaticUpgrade(int state) {
		Intent intent1 = new Intent();
		intent1.setAction("com.yoosee.RET_GET_AUTOMATIC_UPGRAD");
		intent1.putExtra("state", state);
		AppBroadcaster.send(intent1);
	}

	@Override
	public void vRetGetBuzzerResult(int type) {
		Log.e(logTag, "vRetGetBuzzerResult:" + type);
		Intent intent1 = new Intent();
		intent1.setAction("com.yoosee.RET_GET_BUZZER");
		intent1.putExtra("buzzerState", type);
		AppBroadcaster.send(intent1);
	}

	@Override
	public void vRetGetDeviceTimeResult(String data) {
		Log.e(logTag, "vRetGetDeviceTimeResult:" + data);
		Intent intent1 = new Intent();
		intent1.setAction("com.yoosee.RET_GET_TIME");
		intent1.putExtra("time", data);
		AppBroadcaster.send(intent1);
	}

	/**
	 * Sends the system version string together with the three component versions as ints under
	 * separate keys, all in one Intent with the state.
	 */
	@Override
	public void vRetGetDeviceVersion(int state, String sysVersion, int uversison,
									 int kversion, int rversion) {
		Log.e(logTag, "vRetGetDeviceVersion:" + state);
		Intent intent = new Intent();
		intent.putExtra("result", state);
		intent.putExtra("cur_version", sysVersion);
		intent.putExtra("iUbootVersion", uversison);
		intent.putExtra("iKernelVersion", kversion);
		intent.putExtra("iRootfsVersion", rversion);
		intent.setAction("com.yoosee.RET_GET_DEVICE_INFO");
		AppBroadcaster.send(intent);
	}

	/**
	 * The count argument bounds the loop, so pFriendId, status and messageCount must each hold at
	 * least count entries, and every ID must be non-empty because its first character is read. For
	 * each friend the status is stored; an ID starting with '0' always gets device type 3,
	 * otherwise a status of 1 takes the type from messageCount, and any other status leaves the
	 * type unchanged. The store is saved before listeners are notified, and then both broadcasts
	 * go out.
	 */
	@Override
	public void vRetGetFriendStatus(int count, String[] pFriendId,
									int[] status, int[] messageCount) {
		Log.e(logTag, "vRetGetFriendStatus:" + count);
		ContactStore store = ContactStore.getInstance();
		for (int i = 0; i < count; i++) {
			store.setContactStatus(pFriendId[i], status[i]);
			Log.e("friends", "contactID=" + pFriendId[i] + "--status="
					+ status[i]);
			// 更新联系人设备类型
			if(pFriendId[i].charAt(0) == '0'){
				store.setDeviceType(pFriendId[i], 3);
			}else if(status[i] == 1){
				store.setDeviceType(pFriendId[i], messageCount[i]);
			}
		}
		ContactStore.getInstance().saveContacts();
		ContactStore.getInstance().notifyContactsChanged();

		Intent intent = new Intent();
		intent.setAction("com.yoosee.GET_FRIENDS_STATE");
		AppBroadcaster.send(intent);

		Intent intent2 = new Intent();
		intent2.setAction("com.yoosee.GET_DEVICE_TYPE");
		// Sends the raw arrays, including entries whose type was not applied above, so a receiver
		// that uses them directly can differ from the store for IDs starting with '0' or with a
		// status other than 1.
		intent2.putExtra("contactIDs", pFriendId);
		intent2.putExtra("types", messageCount);
		AppBroadcaster.send(intent2);

	}

	@Override
	public void vRetGetImageReverseResult(int type) {
		Intent intent1 = new Intent();
		intent1.setAction("com.yoosee.RET_GET_IMAGE_REVERSE");
		intent1.putExtra("type", type);
		AppBroadcaster.send(intent1);
	}

	@Override
	public void vRetGetInfraredSwitch(int state) {
		Intent intent1 = new Intent();
		intent1.setAction("com.yoosee.RET_GET_INFRARED_SWITCH");
		intent1.putExtra("state", state);
		AppBroadcaster.send(intent1);
	}

	@Override
	public void vRetGetMotionResult(int type) {
		Log.e(logTag, "vRetGetMotionResult:" + type);
		Intent intent1 = new Intent();
		intent1.setAction("com.yoosee.RET_GET_MOTION");
		intent1.putExtra("motionState", type);
		AppBroadcaster.send(intent1);
	}

	@Override
	public void vRetGetNetTypeResult(int netType) {
		Log.e(logTag, "vRetGetNetTypeResult:" + netType);
		Intent intent1 = new Intent();
		intent1.setAction("com.yoosee.RET_GET_NET_TYPE");
		intent1.putExtra("type", netType);
		AppBroadcaster.send(intent1);
	}

	@Override
	public void vRetGetPreRecord(int state) {
		Intent intent1 = new Intent();
		intent1.setAction("com.yoosee.RET_GET_PRE_RECORD");
		intent1.putExtra("state", state);
		AppBroadcaster.send(intent1);
	}

	@Override
	public void vRetGetRecordFiles(String[] strings) {
		Log.e(logTag, "vRetGetRecordFiles:");
		Intent intent1 = new Intent();
		intent1.setAction("com.yoosee.RET_GET_PLAYBACK_FILES");
		intent1.putExtra("recordList", strings);
		AppBroadcaster.send(intent1);
	}

	@Override
	public void vRetGetRecordPlanTimeResult(String recordTime) {
		Log.e(logTag, "vRetGetRecordPlanTimeResult:" + recordTime);
		Intent intent1 = new Intent();
		intent1.setAction("com.yoosee.RET_GET_RECORD_PLAN_TIME");
		intent1.putExtra("time", recordTime);
		AppBroadcaster.send(intent1);
	}

	@Override
	public void vRetGetRecordTimeResult(int recordTime) {
		Log.e(logTag, "vRetGetRecordTimeResult:" + recordTime);
		Intent intent1 = new Intent();
		intent1.setAction("com.yoosee.RET_GET_RECORD_TIME");
		intent1.putExtra("time", recordTime);
		AppBroadcaster.send(intent1);

	}

	@Override
	public void vRetGetRecordTypeResult(int recordType) {
		Log.e(logTag, "vRetGetRecordTypeResult:" + recordType);
		Intent intent1 = new Intent();
		intent1.setAction("com.yoosee.RET_GET_RECORD_TYPE");
		intent1.putExtra("type", recordType);
		AppBroadcaster.send(intent1);
	}

	/**
	 * Only 1 is stored as 1 and every other value is stored as 0, but the raw value is broadcast.
	 * For example, defenceState 2 stores 0 yet goes out as 2, so receivers that need the stored
	 * view must read ContactStore.
	 */
	@Override
	public void vRetGetRemoteDefenceResult(String contactId, int defenceState) {
		Log.e(logTag, "vRetGetRemoteDefenceResult:" + defenceState);
		Log.e("dxsdefence", "contactId=" + contactId);
		if (defenceState == 1) {
			ContactStore.getInstance().setRemoteDefenceState(contactId, 1);
		} else {
			ContactStore.getInstance().setRemoteDefenceState(contactId, 0);
		}

		Intent intent1 = new Intent();
		intent1.setAction("com.yoosee.RET_GET_REMOTE_DEFENCE");
		intent1.putExtra("state", defenceState);
		intent1.putExtra("contactId", contactId);
		AppBroadcaster.send(intent1);
	}

	@Override
	public void vRetGetRemoteRecordResult(int recordState) {
		Log.e(logTag, "vRetGetRemoteRecordResult:" + recordState);
		Intent intent1 = new Intent();
		intent1.setAction("com.yoosee.RET_GET_REMOTE_RECORD");
		intent1.putExtra("state", recordState);
		AppBroadcaster.send(intent1);
	}

	/**
	 * Logs sdid after the broadcast; the capacity keys match those of VRetGetUsb.
	 */
	@Override
	public void vRetGetSdCard(int total, int free, int sdid, int type) {
		Intent intent1 = new Intent();
		intent1.setAction("com.yoosee.RET_GET_SD_CARD_CAPACITY");
		intent1.putExtra("total_capacity", total);
		intent1.putExtra("remain_capacity", free);
		intent1.putExtra("SDcardID", sdid);
		intent1.putExtra("state", type);
		AppBroadcaster.send(intent1);
		Log.e("sdid", sdid + "");
	}

	@Override
	public void vRetGetSensorSwitchs(int result, ArrayList<int[]> alarmDatas) {
		Intent intent1 = new Intent();
		intent1.setAction("com.yoosee.RET_GET_SENSOR_SWITCH");
		intent1.putExtra("result", result);
		intent1.putExtra("data", alarmDatas);
		AppBroadcaster.send(intent1);
	}

	@Override
	public void vRetGetTimeZone(int state) {
		Intent intent1 = new Intent();
		intent1.setAction("com.yoosee.RET_GET_TIME_ZONE");
		intent1.putExtra("state", state);
		AppBroadcaster.send(intent1);
	}

	@Override
	public void vRetGetVideoFormatResult(int type) {
		Log.e(logTag, "vRetGetVideoFormatResult:" + type);
		Intent intent1 = new Intent();
		intent1.setAction("com.yoosee.RET_GET_VIDEO_FORMAT");
		intent1.putExtra("type", type);
		AppBroadcaster.send(intent1);
	}

	@Override
	public void vRetGetVideoVolumeResult(int type) {
		Log.e(logTag, "vRetGetVideoVolumeResult:" + type);
		Intent intent1 = new Intent();
		intent1.setAction("com.yoosee.RET_GET_VIDEO_VOLUME");
		intent1.putExtra("value", type);
		AppBroadcaster.send(intent1);
	}

	@Override
	public void vRetGetWiredAlarmInput(int state) {
		Intent intent1 = new Intent();
		intent1.setAction("com.yoosee.RET_GET_WIRED_ALARM_INPUT");
		intent1.putExtra("state", state);
		AppBroadcaster.send(intent1);
	}

	@Override
	public void vRetGetWiredAlarmOut(int state) {
		Intent intent1 = new Intent();
		intent1.setAction("com.yoosee.RET_GET_WIRED_ALARM_OUT");
		intent1.putExtra("state", state);
		AppBroadcaster.send(intent1);

	}

	/**
	 * The IP configuration bytes are ignored.
	 */
	@Override
	public void vRetIpConfig(byte[] ipdata) {

	}

	/**
	 * Messages from IDs not found in ContactStore are dropped: no record, no unread count and no
	 * tone. For a known contact the unread count is raised by one and saved before the message is
	 * stored, so a list refreshed by the broadcast shows the new count. The session key is written
	 * as both sender and receiver, msgType is the String "4" and extra is "-1".
	 */
	@Override
	public void vRetMessage(String contactId, String msg) {
		Contact contact = ContactStore.getInstance().findContact(contactId);
		if (contact == null) {
			return;
		}
		ContactMessage message = new ContactMessage();
		String from = NpcCommon.sessionKey;
		message.receiver = from;
		message.contactId = contactId;
		message.sender = from;
		message.content = msg;
		message.time = String.valueOf(System.currentTimeMillis());
		message.extra = String.valueOf(-1);
		message.msgType = String.valueOf(4);
		contact.messageCount++;
		ContactStore.getInstance().updateContact(contact);

		DataManager.addRecord(ContactStore.application, message);

		Intent intent = new Intent();
		intent.setAction("com.yoosee.refresh.contants");
		AppBroadcaster.send(intent);

		// The tone plays last, after the record is stored and the refresh broadcast has gone out.
		SoundPlayer.getInstance().playMessageTone();

	}

	@Override
	public void vRetNPCVistorPwd(int vispwd) {
		Intent intent1 = new Intent();
		intent1.putExtra("visitorpwd", vispwd);
		intent1.setAction("com.yoosee.RET_GET_VISTOR_PASSWORD");
		AppBroadcaster.send(intent1);
	}

	/**
	 * The preset position, alarm preset position and both defence-switch callbacks below are
	 * dropped without logging or broadcasting.
	 */
	@Override
	public void vRetPresetMotorPos(byte[] pdata) {

	}

	@Override
	public void vRetAlarmPresetMotorPos(byte[] pData) {

	}

	@Override
	public void vRetDefenceSwitchStatus(int state) {

	}

	@Override
	public void vRetDefenceSwitchStatusResult(byte[] data) {

	}

	@Override
	public void vRetSdFormat(int state) {
		Intent intent1 = new Intent();
		intent1.setAction("com.yoosee.RET_GET_SD_CARD_FORMAT");
		intent1.putExtra("result", state);
		AppBroadcaster.send(intent1);
	}

	/**
	 * The set results for alarm center and automatic upgrade are ignored; the automatic-upgrade
	 * acknowledgement is broadcast by ACK_vRetSetAutomaticUpgrade instead.
	 */
	@Override
	public void vRetSetAlarmCenter(int state) {

	}

	@Override
	public void vRetSetAutomaticUpgrade(int state) {

	}

	@Override
	public void vRetSetBuzzerResult(int state) {
		Log.e(logTag, "vRetSetBuzzerResult:" + state);
		Intent intent1 = new Intent();
		intent1.setAction("com.yoosee.RET_SET_BUZZER");
		intent1.putExtra("result", state);
		AppBroadcaster.send(intent1);
	}

	@Override
	public void vRetSetDevicePasswordResult(int state) {
		Log.e(logTag, "vRetSetDevicePasswordResult:" + state);
		Intent intent1 = new Intent();
		intent1.setAction("com.yoosee.RET_SET_DEVICE_PASSWORD");
		intent1.putExtra("result", state);
		AppBroadcaster.send(intent1);
	}

	@Override
	public void vRetSetDeviceTimeResult(int type) {
		Log.e(logTag, "vRetSetDeviceTimeResult:" + type);
		Intent intent1 = new Intent();
		intent1.putExtra("result", type);
		intent1.setAction("com.yoosee.RET_SET_TIME");
		AppBroadcaster.send(intent1);
	}

	@Override
	public void vRetSetGPIO(int result) {
		Intent intent1 = new Intent();
		intent1.setAction("com.yoosee.RET_SET_GPIO");
		intent1.putExtra("result", result);
		AppBroadcaster.send(intent1);
	}

	/**
	 * The set results for image reverse and infrared switch are ignored here, while their ACK_
	 * acknowledgements are broadcast.
	 */
	@Override
	public void vRetSetImageReverse(int state) {

	}

	@Override
	public void vRetSetInfraredSwitch(int state) {

	}

	@Override
	public void vRetSetInitPasswordResult(int vretsetinitpw) {
		Log.e(logTag, "vRetSetInitPasswordResult******:" + vretsetinitpw);
		Intent intent1 = new Intent();
		intent1.setAction("com.yoosee.RET_SET_INIT_PASSWORD");
		intent1.putExtra("result", vretsetinitpw);
		AppBroadcaster.send(intent1);
	}

	@Override
	public void vRetSetMotionResult(int state) {
		Log.e(logTag, "vRetSetMotionResult:" + state);
		Intent intent1 = new Intent();
		intent1.setAction("com.yoosee.RET_SET_MOTION");
		intent1.putExtra("result", state);
		AppBroadcaster.send(intent1);
	}

	@Override
	public void vRetSetNetTypeResult(int netResult) {
		Log.e(logTag, "vRetSetNetTypeResult:" + netResult);
		Intent intent1 = new Intent();
		intent1.setAction("com.yoosee.RET_SET_NET_TYPE");
		intent1.putExtra("result", netResult);
		AppBroadcaster.send(intent1);
	}

	@Override
	public void vRetSetPreRecord(int state) {
		Intent intent1 = new Intent();
		intent1.setAction("com.yoosee.RET_SET_PRE_RECORD");
		intent1.putExtra("result", state);
		AppBroadcaster.send(intent1);
	}

	@Override
	public void vRetSetRecordPlanTimeResult(int recordPlanTime) {
		Log.e(logTag, "vRetSetRecordPlanTimeResult:" + recordPlanTime);
		Intent intent1 = new Intent();
		intent1.setAction("com.yoosee.RET_SET_RECORD_PLAN_TIME");
		intent1.putExtra("result", recordPlanTime);
		AppBroadcaster.send(intent1);
	}

	@Override
	public void vRetSetRecordTimeResult(int recordTime) {
		Log.e(logTag, "vRetSetRecordTimeResult:" + recordTime);
		Intent intent1 = new Intent();
		intent1.setAction("com.yoosee.RET_SET_RECORD_TIME");
		intent1.putExtra("result", recordTime);
		AppBroadcaster.send(intent1);
	}

	@Override
	public void vRetSetRecordTypeResult(int recordType) {
		Log.e(logTag, "vRetSetRecordTypeResult:" + recordType);
		Intent intent1 = new Intent();
		intent1.setAction("com.yoosee.RET_SET_RECORD_TYPE");
		intent1.putExtra("result", recordType);
		AppBroadcaster.send(intent1);
	}

	@Override
	public void vRetSetRemoteDefenceResult(int state) {
		Log.e(logTag, "vRetSetRemoteDefenceResult:" + state);
		Intent intent1 = new Intent();
		intent1.setAction("com.yoosee.RET_SET_REMOTE_DEFENCE");
		intent1.putExtra("state", state);
		AppBroadcaster.send(intent1);
	}

	@Override
	public void vRetSetRemoteRecordResult(int state) {
		Log.e(logTag, "vRetSetRemoteRecordResult:" + state);
		Intent intent1 = new Intent();
		intent1.setAction("com.yoosee.RET_SET_REMOTE_RECORD");
		intent1.putExtra("state", state);
		AppBroadcaster.send(intent1);
	}

	@Override
	public void vRetSetSensorSwitchs(int result) {
		Intent intent1 = new Intent();
		intent1.setAction("com.yoosee.RET_SET_SENSOR_SWITCH");
		intent1.putExtra("result", result);
		AppBroadcaster.send(intent1);

	}

	/**
	 * Time zone and both wired-alarm set results are ignored; only their ACK_ acknowledgements are
	 * broadcast.
	 */
	@Override
	public void vRetSetTimeZone(int state) {

	}

	@Override
	public void vRetSetVideoFormatResult(int type) {
		Log.e(logTag, "vRetSetVideoFormatResult:" + type);
		Intent intent1 = new Intent();
		intent1.setAction("com.yoosee.RET_SET_VIDEO_FORMAT");
		intent1.putExtra("result", type);
		AppBroadcaster.send(intent1);
	}

	@Override
	public void vRetSetVisitorDevicePassword(int vispwd) {
		Intent intent1 = new Intent();
		intent1.setAction("com.yoosee.RET_SET_VISITOR_DEVICE_PASSWORD");
		intent1.putExtra("result", vispwd);
		AppBroadcaster.send(intent1);
	}

	@Override
	public void vRetSetVolumeResult(int type) {
		Log.e(logTag, "vRetSetVolumeResult:" + type);
		Intent intent1 = new Intent();
		intent1.setAction("com.yoosee.RET_SET_VIDEO_VOLUME");
		intent1.putExtra("result", type);
		AppBroadcaster.send(intent1);
	}

	@Override
	public void vRetSetWiredAlarmInput(int state) {

	}

	@Override
	public void vRetSetWiredAlarmOut(int state) {

	}

	/**
	 * Each system message is stored from the current session with state 0 and type 2 and stamped
	 * with the current time in milliseconds, then two broadcasts follow: one to refresh views and
	 * one to announce the new message.
	 */
	@Override
	public void vRetSysMessage(String msg) {
		SysMessage message = new SysMessage();
		message.from = NpcCommon.sessionKey;
		message.content = msg;
		message.msgTime = String.valueOf(System.currentTimeMillis());
		message.msgState = 0;
		message.type = 2;
		DataManager.addRecord(ContactStore.application, message);

		Intent intent = new Intent();
		intent.setAction("com.landalia.REFRESH");
		AppBroadcaster.send(intent);

		Intent intent1 = new Intent();
		intent1.setAction("com.yoosee.RECEIVE_SYS_MSG");
		AppBroadcaster.send(intent1);
	}

	/**
	 * type 1 carries the scan: the index of the current network, the count and three parallel
	 * arrays of type, strength and name; any other type is treated as the outcome of a set and is
	 * sent under result.
	 */
	@Override
	public void vRetWifiResult(int type, int iCurrentId, int iCount,
							   int[] iType, int[] iStrength, String[] pName) {
		Log.e(logTag, "vRetWifiResult:" + type + ":" + iCurrentId);
		if (type == 1) {
			Intent intent1 = new Intent();
			intent1.setAction("com.yoosee.RET_GET_WIFI");
			intent1.putExtra("iCurrentId", iCurrentId);
			intent1.putExtra("iCount", iCount);
			intent1.putExtra("iType", iType);
			intent1.putExtra("iStrength", iStrength);
			intent1.putExtra("names", pName);
			AppBroadcaster.send(intent1);
		} else {
			Intent intent1 = new Intent();
			intent1.putExtra("result", type);
			intent1.setAction("com.yoosee.RET_SET_WIFI");
			AppBroadcaster.send(intent1);
		}
	}

	/**
	 * The enable value of the alarm-center acknowledgement is ignored.
	 */
	@Override
	public void ACK_vRetGetAlarmCenter(int userid, int enable) {
	}


}
