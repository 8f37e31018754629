/*
 * Stand-in for the P2P camera SDK (com.p2p.core), which cannot be had here: the two callback
 * interfaces an app registers with P2PHandler.p2pInit. IP2P carries the call (video) events,
 * ISetting the replies of the cameras to settings requests. Results in the ACK_ methods:
 * 9997 the request reached the camera and was accepted, 9998 the camera could not be reached,
 * 9999 wrong camera password. Results of the vRetSet... methods: 0 done.
 */
package com.p2p.core;

import java.util.ArrayList;

public class P2PInterface {

    public interface IP2P {
        /** The called camera accepted: type is the camera's type, scale 1 for a 16:9 picture. */
        void vAccept(int type, int scale);

        /** Picture and sound flow (after openAudioAndStartPlaying). */
        void vConnectReady();

        /** The call ended or could not be made; reason is one of P2PHandler.REASON_*. */
        void vReject(int reason);

        /** The far end turned the sending of its picture off (0) or on (1). */
        void vChangeImageTransfer(int state);
    }

    public interface ISetting {
        void ACK_VRetSetVisitorDevicePassword(int userid, int result);
        void ACK_vRetCancelDeviceUpdate(int userid, int result);
        void ACK_vRetCheckDevicePassword(int userid, int result);
        void ACK_vRetCheckDeviceUpdate(int userid, int result);
        void ACK_vRetClearDefenceAreaState(int userid, int result);
        void ACK_vRetCustomCmd(int userid, int result);
        void ACK_vRetDoDeviceUpdate(int userid, int result);
        void ACK_vRetGetAlarmBindId(int userid, int result);
        void ACK_vRetGetAlarmEmail(int userid, int result);
        void vRetGetAllarmImage(int userid, String contactId, int result);
        void ACK_vRetGetDefenceArea(int userid, int result);
        void ACK_vRetGetDefenceStates(String contactId, int userid, int result);
        void ACK_vRetGetDeviceTime(int userid, int result);
        void ACK_vRetGetDeviceVersion(int userid, int result);
        void ACK_vRetGetNpcSettings(String contactId, int userid, int result);
        void ACK_vRetGetRecordFileList(int userid, int result);
        void ACK_vRetGetSDCard(int userid, int result);
        void ACK_vRetGetSensorSwitchs(int userid, int result);
        void ACK_vRetGetWifiList(int userid, int result);
        void ACK_vRetMessage(int msgFlag, int result);
        void ACK_vRetSdFormat(int userid, int result);
        void ACK_vRetSetAlarmBindId(int userid, int result);
        void ACK_vRetSetAlarmCenter(int userid, int result);
        void ACK_vRetSetAlarmEmail(int userid, int result);
        void ACK_vRetSetAutomaticUpgrade(int userid, int result);
        void ACK_vRetSetDefenceArea(int userid, int result);
        void ACK_vRetSetDevicePassword(int userid, int result);
        void ACK_vRetSetDeviceTime(int userid, int result);
        void ACK_vRetSetGPIO(int userid, int result);
        void ACK_vRetSetGPIO1_0(int userid, int result);
        void ACK_vRetSetImageReverse(int userid, int result);
        void ACK_vRetSetInfraredSwitch(int userid, int result);
        void ACK_vRetSetInitPassword(int userid, int result);
        void ACK_vRetSetNpcSettingsBuzzer(int userid, int result);
        void ACK_vRetSetNpcSettingsMotion(int userid, int result);
        void ACK_vRetSetNpcSettingsNetType(int userid, int result);
        void ACK_vRetSetNpcSettingsRecordPlanTime(int userid, int result);
        void ACK_vRetSetNpcSettingsRecordTime(int userid, int result);
        void ACK_vRetSetNpcSettingsRecordType(int userid, int result);
        void ACK_vRetSetNpcSettingsVideoFormat(int userid, int result);
        void ACK_vRetSetNpcSettingsVideoVolume(int userid, int result);
        void ACK_vRetSetPreRecord(int userid, int result);
        void ACK_vRetSetRemoteDefence(String contactId, int userid, int state);
        void ACK_vRetSetRemoteRecord(int userid, int result);
        void ACK_vRetSetSensorSwitchs(int userid, int result);
        void ACK_vRetSetTimeZone(int userid, int result);
        void ACK_vRetSetWifi(int userid, int result);
        void ACK_vRetSetWiredAlarmInput(int userid, int result);
        void ACK_vRetSetWiredAlarmOut(int userid, int result);
        void VRetGetUsb(int totalCapacity, int remainCapacity, int id, int state);
        void vACK_RecvSetLAMPStatus(int state, int userID);
        void vRecvGetLAMPStatus(int state);
        void vRecvSetLAMPStatus(int state);
        void vRetAlarmEmailResult(int option, String emails);
        void vRetAlarmEmailResultWithSMTP(int alarmEmail, String alarmMessage, int SMTPPort, byte encryptType, String[] alarmEmailUser, byte isSupport);
        void vRetBindAlarmIdResult(int userid, int option, int maxCount, String[] contactIds);
        void vRetCancelDeviceUpdate(int state);
        void vRetCheckDeviceUpdate(String contactId, int state, String curVersion, String upgVersion);
        void vRetClearDefenceAreaState(int state);
        void vRetCustomCmd(int userID, int IOType, byte[] data);
        void vRetDefenceAreaResult(int state, ArrayList<int[]> alarmDatas, int group, int item);
        void vRetDeleteDeviceAlarmID(int state);
        void vRetDeviceLanguege(int type, int iCount, int iCurLa, int[] pLanguege);
        void vRetDeviceNotSupport();
        void vRetDeviceNotSupportAlarmCenter();
        void vRetDoDeviceUpdate(String contactId, int state, int progress);
        void vRetFocusZoom(int state);
        void vRetGetAlarmCenter(int userid, int alarmCenterState, String Centersdid, int alarmCenterPort, String Centeripaddress);
        void vRetGetAudioDeviceType(int type);
        void vRetGetAutomaticUpgrade(int state);
        void vRetGetBuzzerResult(int type);
        void vRetGetDeviceTimeResult(String data);
        void vRetGetDeviceVersion(int state, String sysVersion, int uversison, int kversion, int rversion);
        void vRetGetFriendStatus(int count, String[] pFriendId, int[] status, int[] messageCount);
        void vRetGetImageReverseResult(int type);
        void vRetGetInfraredSwitch(int state);
        void vRetGetMotionResult(int type);
        void vRetGetNetTypeResult(int netType);
        void vRetGetPreRecord(int state);
        void vRetGetRecordFiles(String[] strings);
        void vRetGetRecordPlanTimeResult(String recordTime);
        void vRetGetRecordTimeResult(int recordTime);
        void vRetGetRecordTypeResult(int recordType);
        void vRetGetRemoteDefenceResult(String contactId, int defenceState);
        void vRetGetRemoteRecordResult(int recordState);
        void vRetGetSdCard(int total, int free, int sdid, int type);
        void vRetGetSensorSwitchs(int result, ArrayList<int[]> alarmDatas);
        void vRetGetTimeZone(int state);
        void vRetGetVideoFormatResult(int type);
        void vRetGetVideoVolumeResult(int type);
        void vRetGetWiredAlarmInput(int state);
        void vRetGetWiredAlarmOut(int state);
        void vRetIpConfig(byte[] ipdata);
        void vRetMessage(String contactId, String msg);
        void vRetNPCVistorPwd(int vispwd);
        void vRetPresetMotorPos(byte[] pdata);
        void vRetAlarmPresetMotorPos(byte[] pData);
        void vRetDefenceSwitchStatus(int state);
        void vRetDefenceSwitchStatusResult(byte[] data);
        void vRetSdFormat(int state);
        void vRetSetAlarmCenter(int state);
        void vRetSetAutomaticUpgrade(int state);
        void vRetSetBuzzerResult(int state);
        void vRetSetDevicePasswordResult(int state);
        void vRetSetDeviceTimeResult(int type);
        void vRetSetGPIO(int result);
        void vRetSetImageReverse(int state);
        void vRetSetInfraredSwitch(int state);
        void vRetSetInitPasswordResult(int vretsetinitpw);
        void vRetSetMotionResult(int state);
        void vRetSetNetTypeResult(int netResult);
        void vRetSetPreRecord(int state);
        void vRetSetRecordPlanTimeResult(int recordPlanTime);
        void vRetSetRecordTimeResult(int recordTime);
        void vRetSetRecordTypeResult(int recordType);
        void vRetSetRemoteDefenceResult(int state);
        void vRetSetRemoteRecordResult(int state);
        void vRetSetSensorSwitchs(int result);
        void vRetSetTimeZone(int state);
        void vRetSetVideoFormatResult(int type);
        void vRetSetVisitorDevicePassword(int vispwd);
        void vRetSetVolumeResult(int type);
        void vRetSetWiredAlarmInput(int state);
        void vRetSetWiredAlarmOut(int state);
        void vRetSysMessage(String msg);
        void vRetWifiResult(int type, int iCurrentId, int iCount, int[] iType, int[] iStrength, String[] pName);
        void ACK_vRetGetAlarmCenter(int userid, int enable);
    }
}
