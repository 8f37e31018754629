/*
 * Holds one shared instance that turns each device, group, account and content request into a
 * blocking exchange over the current AppSession. Every method first gets the session from
 * AppSessionFactory and returns early when there is none. Most methods then send a client command,
 * wait with takeResponse for the reply code given next to it, and turn the reply into a boolean,
 * list, device, message or ServerCommand. Caught exceptions become the same failure value as the
 * missing session. A few methods read one more reply when the first names another device or group.
 * Five methods only send and never wait for a reply.
 */
package app.account.auth;

import android.text.TextUtils;

import app.ble.gatt.DeviceListManager;
import app.util.InputValidator;

import com.garvebex.gillii.protocol.terminal.cmd.ServerCommand;
import com.garvebex.gillii.protocol.terminal.cmd.client.CMD06_QueryDeviceStatus;
import com.garvebex.gillii.protocol.terminal.cmd.client.CMD08_ControlDevice;
import com.garvebex.gillii.protocol.terminal.cmd.client.CMD0C_AddMasterDevice;
import com.garvebex.gillii.protocol.terminal.cmd.client.CMD10_DelDevice;
import com.garvebex.gillii.protocol.terminal.cmd.client.CMD12_ModifyDevice;
import com.garvebex.gillii.protocol.terminal.cmd.client.CMD40_SynchronizationPlantData;
import com.garvebex.gillii.protocol.terminal.cmd.client.CMD44_StepPlantStrategy;
import com.garvebex.gillii.protocol.terminal.cmd.client.CMD46_GetArticleList;
import com.garvebex.gillii.protocol.terminal.cmd.client.CMD4A_UserPhoneRegister;
import com.garvebex.gillii.protocol.terminal.cmd.client.CMD4C_UserPhoneModifyPassword;
import com.garvebex.gillii.protocol.terminal.cmd.client.CMD75_AddGroup;
import com.garvebex.gillii.protocol.terminal.cmd.client.CMD77_DelGroup;
import com.garvebex.gillii.protocol.terminal.cmd.client.CMD79_ModifyGroup;
import com.garvebex.gillii.protocol.terminal.cmd.client.CMD7B_GetAllGroupInfo;
import com.garvebex.gillii.protocol.terminal.cmd.client.CMD81_ModifyGroupDevices;
import com.garvebex.gillii.protocol.terminal.cmd.client.CMD83_QueryGroupDevices;
import com.garvebex.gillii.protocol.terminal.cmd.client.CMD9E_UpdateFirmware;
import com.garvebex.gillii.protocol.terminal.cmd.client.CMDA6_QueryContralCtrlDevSensorValue;
import com.garvebex.gillii.protocol.terminal.cmd.client.CMDAA_SetupLiquidLevel;
import com.garvebex.gillii.protocol.terminal.cmd.client.CMDAC_SetupDataReportingTimeInterval;
import com.garvebex.gillii.protocol.terminal.cmd.client.CMDB1_GetStatusHistoryMsg;
import com.garvebex.gillii.protocol.terminal.cmd.client.CMDB5_stepLightModel;
import com.garvebex.gillii.protocol.terminal.cmd.client.CMDC0_ModifySubDeviceName;
import com.garvebex.gillii.protocol.terminal.cmd.client.CMDD5_AddCentralControlDeviceTimer;
import com.garvebex.gillii.protocol.terminal.cmd.client.CMDD7_DeleteCentralControlDeviceTimer;
import com.garvebex.gillii.protocol.terminal.cmd.client.CMDD9_QueryCentralControlDeviceTimerList;
import com.garvebex.gillii.protocol.terminal.cmd.client.CMDDD_GetWarningMsg;
import com.garvebex.gillii.protocol.terminal.cmd.client.CMDE1_QuerySensorValueHistory;
import com.garvebex.gillii.protocol.terminal.cmd.client.CMDE3_ReportSensorValue;
import com.garvebex.gillii.protocol.terminal.cmd.client.CMDE5_CheckBleDevicePermission;
import com.garvebex.gillii.protocol.terminal.cmd.client.CMDE7_ReportBleStrategy;
import com.garvebex.gillii.protocol.terminal.cmd.client.CMDEA_ReportDevicePower;
import com.garvebex.gillii.protocol.terminal.cmd.server.CMD07_ServerRespondDeviceStatus;
import com.garvebex.gillii.protocol.terminal.cmd.server.CMD0D_ServerAddMasterDeviceResult;
import com.garvebex.gillii.protocol.terminal.cmd.server.CMD13_ServerModifyDeviceResult;
import com.garvebex.gillii.protocol.terminal.cmd.server.CMD41_ServerRespondPlantData;
import com.garvebex.gillii.protocol.terminal.cmd.server.CMD45_ServerRespondStepPlantStrategy;
import com.garvebex.gillii.protocol.terminal.cmd.server.CMD47_ServerRespondArticleList;
import com.garvebex.gillii.protocol.terminal.cmd.server.CMD4B_ServerRespondPhoneRegister;
import com.garvebex.gillii.protocol.terminal.cmd.server.CMD4D_ServerRespondPhoneModify;
import com.garvebex.gillii.protocol.terminal.cmd.server.CMD76_ServerAddGroupSucc;
import com.garvebex.gillii.protocol.terminal.cmd.server.CMD7C_ServerReturnAllGroupInfo;
import com.garvebex.gillii.protocol.terminal.cmd.server.CMD82_ServerModifyGroupDevicesSucc;
import com.garvebex.gillii.protocol.terminal.cmd.server.CMD84_ServerRetrunGroupDevices;
import com.garvebex.gillii.protocol.terminal.cmd.server.CMDA7_ServerRespondQueryCentralCtrlDevSensorValue;
import com.garvebex.gillii.protocol.terminal.cmd.server.CMDAB_ServerRespondSetupLiquidLevel;
import com.garvebex.gillii.protocol.terminal.cmd.server.CMDAD_ServerRespondSetupDataReportingTimeInterval;
import com.garvebex.gillii.protocol.terminal.cmd.server.CMDB2_ServerRespondStatusHistoryMsgList;
import com.garvebex.gillii.protocol.terminal.cmd.server.CMDB6_ServerRespondLightModel;
import com.garvebex.gillii.protocol.terminal.cmd.server.CMDC1_ServerRespondModifySubDeviceName;
import com.garvebex.gillii.protocol.terminal.cmd.server.CMDD6_ServerRespondAddCentralControlDeviceTimer;
import com.garvebex.gillii.protocol.terminal.cmd.server.CMDD8_ServerRespondDeleteCentralControlDeviceTimer;
import com.garvebex.gillii.protocol.terminal.cmd.server.CMDDA_ServerRespondCentralControlDeviceTimerList;
import com.garvebex.gillii.protocol.terminal.cmd.server.CMDDE_ServerRespondWarningMsgList;
import com.garvebex.gillii.protocol.terminal.cmd.server.CMDE2_ServerRespondSensorValueHistory;
import com.garvebex.gillii.protocol.terminal.cmd.server.CMDE6_ServerRespondCheckPermission;
import com.garvebex.gillii.protocol.terminal.cmd.server.CMDFF_ServerException;
import com.garvebex.gillii.protocol.terminal.object.ArticleInfo;
import com.garvebex.gillii.protocol.terminal.object.CentralControlDeviceWarningMessage;
import com.garvebex.gillii.protocol.terminal.object.DailyPowerStatus;
import com.garvebex.gillii.protocol.terminal.object.DeviceTimerTask;
import com.garvebex.gillii.protocol.terminal.object.GroupInfo;
import com.garvebex.gillii.protocol.terminal.object.PlantSpecies;
import com.garvebex.gillii.protocol.terminal.object.device.CentralControlDevice;
import com.garvebex.gillii.protocol.terminal.object.device.HJDevice;
import com.garvebex.gillii.protocol.terminal.object.other.CentralControlDeviceSensorValue;
import com.garvebex.app.net.AppSession;
import com.garvebex.app.net.AppSessionException;
import com.garvebex.app.net.AppSessionFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * Has no state of its own apart from the singleton reference, so every call depends only on its
 * arguments, the current session, and the static values it reads from InputValidator, CommonUtils
 * and DeviceListManager.
 */
public class DeviceCommands {

    /**
     * The private constructor means getInstance is the only way to get an instance.
     */
    private DeviceCommands() {}

    /**
     * Null until the first getInstance call, which creates the instance lazily.
     */
    private static DeviceCommands ins;

    /**
     * Creates the instance on the first call and returns that same object on every later call; the
     * instance holds no data, so sharing it carries nothing from one request to the next.
     */
    public static DeviceCommands getInstance() {
        if(ins == null) {
            ins = new DeviceCommands();
        }
        return ins;
    }

    /***
     * 修改子设备信息
     *
     * @param deviceId
     * @param deviceName
     * @return
     */
    public boolean modifySubDeviceName(String deviceId, String deviceName, int way) {
        // Starts false so a missing reply, a reply of the wrong type or any exception all report
        // failure.
        boolean success = false;
        AppSession s = AppSessionFactory.getInstance().getSession();
        if (s == null) return false;
        try {
            // The same reply code goes to sendAndClear and to the takeResponse calls below, so the
            // method waits only for the sub-device rename reply.
            s.sendAndClear(new CMDC0_ModifySubDeviceName(way, deviceId, deviceName), (byte) -63); // 0xC1
            CMDC1_ServerRespondModifySubDeviceName reply = (CMDC1_ServerRespondModifySubDeviceName) s.takeResponse((byte) -63);
            // The first reply counts only if both the device id and the way match the request. For
            // example, a request for device "A" with way 2 that first gets a reply for device "B"
            // or way 1 reads one more reply. That second reply is used without being checked
            // again.
            if (!TextUtils.equals(deviceId, reply.deviceId) || reply.way != way) {
                reply = (CMDC1_ServerRespondModifySubDeviceName) s.takeResponse((byte) -63);
            }

            // The server's result flag is returned directly. Nothing is cached or updated locally.
            success = reply.result;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return success;
    }

    /***
     * 修改组名
     * @param groupId
     * @param groupName
     *
     * @return
     */
    public boolean modifyGroup(String groupId, String groupName) {
        boolean success = false;
        AppSession s = AppSessionFactory.getInstance().getSession();
        if (s == null) return false;
        try {
            s.sendAndClear(new CMD79_ModifyGroup(groupId, groupName), (byte) 122); // 0x7A
            s.takeResponse((byte) 122);
            success = true;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return success;
    }

    /***
     * 删除设备
     * @param deviceId
     * @return
     */
    public boolean deleteDevice(String deviceId) {
        // Failure covers a missing session and any exception from the send or the wait.
        boolean success = false;
        AppSession s = AppSessionFactory.getInstance().getSession();
        if (s == null) return false;
        try {
            // InputValidator.hexMode is a static flag shared by all callers. It stays on for the
            // whole send-and-wait and goes off again in the finally block, on success and on error
            // alike.
            InputValidator.hexMode = true;
            // Uses plain send, not sendAndClear, and then waits for code 0x11. Only the arrival of
            // that reply matters; its contents are not inspected.
            s.send(new CMD10_DelDevice(deviceId));
            s.takeResponse((byte) 17); // 0x11
            success = true;
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            InputValidator.hexMode = false;
        }
        return success;
    }

    /***
     * 删除分组
     * @param groupId
     * @return
     */
    public boolean deleteGroup(String groupId) {
        // Same pattern as deleteDevice: hexMode is on for the whole exchange, and success means
        // only that a 0x78 reply arrived.
        boolean result = false;
        AppSession s = AppSessionFactory.getInstance().getSession();
        if (s == null) return false;
        try {
            // The flag is set before the command object is built and sent, and the finally block
            // below clears it even if either step throws.
            InputValidator.hexMode = true;
            s.sendAndClear(new CMD77_DelGroup(groupId), (byte) 120); // 0x78
            s.takeResponse((byte) 120);
            result = true;
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            InputValidator.hexMode = false;
        }
        return result;
    }

    /***
     * 获取组中设备列表
     * @param groupId
     * @return
     */
    public List<HJDevice> queryGroupDevices(String groupId) {
        // Null here means no session or a failure. Otherwise the result is whatever list the reply
        // carries.
        List<HJDevice> devices = null;
        AppSession s = AppSessionFactory.getInstance().getSession();
        if (s == null) return null;
        try {
            s.sendAndClear(new CMD83_QueryGroupDevices(groupId), (byte) -124); // 0x84
            CMD84_ServerRetrunGroupDevices reply = (CMD84_ServerRetrunGroupDevices) s.takeResponse((byte) -124);
            // groupId.equals is called on the argument, so a null groupId throws here, the
            // exception is caught, and the method returns null. A reply for another group gets one
            // more read, which is used without a second check.
            if (!groupId.equals(reply.groupId)) reply = (CMD84_ServerRetrunGroupDevices) s.takeResponse((byte) -124);
            devices = reply.deviceList;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return devices;
    }

    /***
     * 查询设备状态
     * @param deviceId
     * @return
     */
    public HJDevice queryDeviceStatus(String deviceId) {
        // Stays null when the reply has no status, when there is no session or when an exception
        // occurs.
        HJDevice h = null;
        AppSession s = AppSessionFactory.getInstance().getSession();
        if (s == null) return null;
        try {
            s.sendAndClear(new CMD06_QueryDeviceStatus(deviceId), (byte) 7); // 0x07
            CMD07_ServerRespondDeviceStatus reply = (CMD07_ServerRespondDeviceStatus) s.takeResponse((byte) 7);
            // The reply's status is not checked against deviceId. When a status is present,
            // DeviceListManager registers it together with the group id from the reply, and
            // whatever addCentralDevice returns is the result of this method.
            if (reply.status != null) {
                h = DeviceListManager.getInstance().addCentralDevice(reply.status, reply.groupId);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return h;
    }

    /**
     * Sends the device's desired state and returns at once, without waiting for a reply or
     * confirmation. Send failures are only printed.
     */
    public void controlDevice(CentralControlDevice d) {
        AppSession s = AppSessionFactory.getInstance().getSession();
        if (s == null) return;
        try {
            s.send(new CMD08_ControlDevice(d));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Returns the raw ServerCommand, or null when there is no session or something fails. Callers
     * must work out its type themselves.
     */
    public ServerCommand updateFirmware() {
        AppSession s = AppSessionFactory.getInstance().getSession();
        if (s == null) return null;
        ServerCommand r = null;
        try {
            s.send(new CMD9E_UpdateFirmware());
            // This is the only method that uses receive instead of takeResponse to wait for the
            // 0x9F reply.
            r = s.receive((byte) -97); // 0x9F
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return r;
    }

    /**
     * 修改设备属性
     *
     * @param deviceId
     * @param name
     * @param memo
     * @param location
     * @return
     */
    public boolean modifyDevice(String deviceId, String name, String memo, String location, int deviceType) {
        // Returns false for a missing session and for any caught exception, so false does not
        // always mean the server refused.
        AppSession s = AppSessionFactory.getInstance().getSession();
        if (s == null) return false;

        try {
            // Uses the five-argument ModifyDevice constructor with plain send. modifyDeviceInfo
            // uses a three-argument form of the same command and sendAndClear, and both wait for
            // code 0x13.
            s.send(new CMD12_ModifyDevice(deviceId, name, memo, location, deviceType));
            CMD13_ServerModifyDeviceResult r = (CMD13_ServerModifyDeviceResult) s.takeResponse((byte) 19); // 0x13
            return r.result;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }

    /**
     * 添加分组
     *
     * @param groupName
     * @return
     */
    public ServerCommand addGroup(String groupName) {
        // Returns a CMD76 reply on success, a CMDFF_ServerException carrying the session's error
        // code when the failure is an AppSessionException, and null for any other failure. Callers
        // can tell these apart by type.
        AppSession s = AppSessionFactory.getInstance().getSession();
        if (s == null) return null;
        ServerCommand r = null;
        try {
            s.send(new CMD75_AddGroup(groupName));
            // The cast makes a reply of any other type throw ClassCastException. That exception is
            // caught below and leaves r null.
            r = (CMD76_ServerAddGroupSucc) s.takeResponse((byte) 118); // 0x76
        } catch (Exception ex) {
            ex.printStackTrace();
            // Only session errors become a CMDFF object. Other exceptions are printed and the
            // method returns null.
            if (ex instanceof AppSessionException) {
                AppSessionException e = (AppSessionException) ex;
                r = new CMDFF_ServerException(e.code);
            }
        }
        return r;
    }

    /***
     * 检查是否有权限添加设备
     *
     * @param deviceId 设备ID
     * @return
     */
    public CentralControlDevice checkBleDevicePermission(String deviceId) {
        // Returns the device the server sends back only when the server grants permission.
        // Otherwise, or when there is no session, it returns null.
        AppSession s = AppSessionFactory.getInstance().getSession();
        if (s == null) return null;
        try {
            // Sends the permission check and names 0xE6 as the reply to wait for.
            s.sendAndClear(new CMDE5_CheckBleDevicePermission(deviceId), (byte) -26); // 0xE6
            CMDE6_ServerRespondCheckPermission reply = (CMDE6_ServerRespondCheckPermission) s.takeResponse((byte) -26);
            // When the result flag is false, control falls through to the final return null.
            if (reply.result) return reply.ccd;
        } catch (AppSessionException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 修改设备属性
     *
     * @param deviceId
     * @param phone
     * @param location
     * @return
     */
    public boolean modifyDeviceInfo(String deviceId, String phone, String location) {
        // Uses the same reply code 0x13 as modifyDevice and returns the server's result flag.
        // false also covers a missing session and any exception.
        AppSession s = AppSessionFactory.getInstance().getSession();
        if (s == null) return false;

        try {
            // This three-argument constructor takes the phone number where modifyDevice passes a
            // name, memo and type.
            s.sendAndClear(new CMD12_ModifyDevice(deviceId, phone, location), (byte) 19); // 0x13
            CMD13_ServerModifyDeviceResult r = (CMD13_ServerModifyDeviceResult) s.takeResponse((byte) 19);
            return r.result;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }

    /***
     * 获取用户所有组信息
     * @return
     */
    public List<GroupInfo> getAllGroups() {
        // Returns the reply's group list as it comes, or null when there is no session or an
        // exception occurs.
        AppSession s = AppSessionFactory.getInstance().getSession();
        if (s == null) return null;
        List<GroupInfo> gs = null;
        try {
            // Uses plain send before waiting for 0x7C. The reply is not matched against any
            // request argument.
            s.send(new CMD7B_GetAllGroupInfo());
            CMD7C_ServerReturnAllGroupInfo g = (CMD7C_ServerReturnAllGroupInfo) s.takeResponse((byte) 124); // 0x7C
            gs = g.groupInfoList;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return gs;
    }

    /**
     * 添加总控设备
     *
     * @param deviceId
     * @param name
     * @param mainDeviceCount 总控设备下的累控设备的数量
     * @param sn
     * @return
     */
    public ServerCommand addMasterDevice(String deviceId, String name, int mainDeviceCount, String sn, int devType) {
        // Follows the same three-way result as addGroup: a CMD0D reply, a CMDFF wrapping the
        // session error code, or null.
        AppSession s = AppSessionFactory.getInstance().getSession();
        if (s == null) return null;

        ServerCommand r = null;
        // The place name, longitude and latitude come from static CommonUtils fields at the time
        // of the call. They are not method arguments, so they must be set before this runs.
        String placeName = CommonUtils.placeName;
        try {
            // mainDeviceCount fills two neighbouring argument slots, and a fixed string literal is
            // passed first.
            s.sendAndClear(new CMD0C_AddMasterDevice("pass", deviceId, name, placeName, mainDeviceCount,
                    mainDeviceCount, sn, CommonUtils.longitude, CommonUtils.latitude, devType), (byte) 13); // 0x0D
            // A reply of any other type throws ClassCastException here. That exception is not a
            // session error, so the method returns null.
            r = (CMD0D_ServerAddMasterDeviceResult) s.takeResponse((byte) 13);
        } catch (Exception ex) {
            ex.printStackTrace();
            if (ex instanceof AppSessionException) {
                AppSessionException e = (AppSessionException) ex;
                r = new CMDFF_ServerException(e.code);
            }
        }
        return r;
    }

    public PlantSpecies stepPlantStrategy(String deviceId, int instruction) {
        // Returns null unless a reply with the matching device id and a true result arrives.
        PlantSpecies p = null;
        AppSession s = AppSessionFactory.getInstance().getSession();
        if (s == null) return p;
        try {
            // Sends the device id and instruction and names 0x45 as the reply to wait for.
            s.sendAndClear(new CMD44_StepPlantStrategy(deviceId, instruction), (byte) 69); // 0x45
            CMD45_ServerRespondStepPlantStrategy reply = (CMD45_ServerRespondStepPlantStrategy) s.takeResponse((byte) 69);
            // A reply for another device gets one more read. Unlike in modifySubDeviceName, the
            // check below tests the id again.
            if (!TextUtils.equals(deviceId, reply.deviceId)) {
                reply = (CMD45_ServerRespondStepPlantStrategy) s.takeResponse((byte) 69);
            }
            // A second mismatch or a false result leaves p null.
            if (TextUtils.equals(deviceId, reply.deviceId) && reply.result) {
                p = reply.plantSpecies;
                // When instruction is 0, the method always returns a species named "未选择" with id
                // 0. If the server sent no species, a new one is built with zeros in its other
                // numeric fields. If the server sent species 12 called "X", that same object comes
                // back with its id changed to 0 and its name replaced, and its other fields
                // unchanged.
                if (instruction == 0) {
                    if (p == null) {
                        p = new PlantSpecies(0, "未选择", 0, 0);
                    } else {
                        p.plantName = "未选择";
                        p.plantId = 0;
                    }
                }
            }
        } catch (Exception ex0) {
            ex0.printStackTrace();
        }
        return p;
    }

    /**
     * 修改组设备，子控设备属于哪个分组
     *
     * @param groupId 组ID
     * @param devIds  分组后的设备集合
     * @return
     */
    public boolean modifyGroupDevices(String groupId, String[] devIds) {
        // success turns true once any 0x82 reply arrives, whatever the reply says.
        AppSession s = AppSessionFactory.getInstance().getSession();
        if (s == null) return false;
        boolean success = false;
        try {
            // devIds is passed to the command as given, with no check for null or empty arrays.
            s.sendAndClear(new CMD81_ModifyGroupDevices(groupId, devIds), (byte) -126); // 0x82
            CMD82_ServerModifyGroupDevicesSucc reply = (CMD82_ServerModifyGroupDevicesSucc) s.takeResponse((byte) -126);
            // When the first reply names another group, one more reply is read and thrown away. It
            // does not affect the result.
            if (!TextUtils.equals(groupId, reply.groupId)) s.takeResponse((byte) -126);
            success = true;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return success;
    }

    /**
     * 设置液位阀值
     *
     * @param devId
     * @param liquidDip 液位下限阀值
     * @param liquidTop 液位上限阀值
     * @return
     */
    public boolean setupLiquidLevel(String devId, int liquidDip, int liquidTop) {
        // The thresholds go to the device exactly as given. Nothing here checks their range or
        // that liquidDip is below liquidTop.
        AppSession s = AppSessionFactory.getInstance().getSession();
        if (s == null) return false;
        boolean result = false;
        try {
            // Uses plain send and then waits for 0xAB. The reply is not matched against devId.
            s.send(new CMDAA_SetupLiquidLevel(devId, liquidDip, liquidTop));
            CMDAB_ServerRespondSetupLiquidLevel r = (CMDAB_ServerRespondSetupLiquidLevel)
                    s.takeResponse((byte) -85); // 0xAB
            result = r.result;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return result;
    }

    /**
     * 添加中控设备定时任务
     *
     * @param deviceId
     * @param way
     * @param timerTaskList
     * @return
     */
    public boolean addDeviceTimer(String deviceId, int way, List<DeviceTimerTask> timerTaskList) {
        // Returns the server's result flag for the whole task list in one request. false also
        // covers a missing session and any exception.
        AppSession s = AppSessionFactory.getInstance().getSession();
        if (s == null) return false;
        boolean result = false;
        try {
            // The list is handed to the command as is. An empty or null list is not rejected here.
            s.send(new CMDD5_AddCentralControlDeviceTimer(deviceId, way, timerTaskList));
            CMDD6_ServerRespondAddCentralControlDeviceTimer r =
                    (CMDD6_ServerRespondAddCentralControlDeviceTimer) s.takeResponse((byte) -42); // 0xD6
            result = r.result;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return result;
    }

    /**
     * 获取状态历史
     *
     * @param deviceId
     * @param date
     * @return
     */
    public List<DailyPowerStatus> getStatusHistory(String deviceId, String date) {
        AppSession s = AppSessionFactory.getInstance().getSession();
        if (s == null) return null;
        // Null covers no session, exceptions and a reply for another device.
        List<DailyPowerStatus> statuses = null;
        try {
            s.sendAndClear(new CMDB1_GetStatusHistoryMsg(deviceId, date), (byte) -78); // 0xB2
            CMDB2_ServerRespondStatusHistoryMsgList reply = (CMDB2_ServerRespondStatusHistoryMsgList) s.takeResponse((byte) -78);
            // After one more read on a mismatch, the next line checks the id again. If both
            // replies name other devices, for example "B" and then "C" for a request on "A", the
            // method returns null instead of someone else's history.
            if (!TextUtils.equals(deviceId, reply.devid)) reply = (CMDB2_ServerRespondStatusHistoryMsgList) s.takeResponse((byte) -78);
            statuses = TextUtils.equals(deviceId, reply.devid) ? reply.statusHistoryMessageList : null;
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return statuses;
    }

    /**
     * 删除中控设备定时任务
     *
     * @param deviceId
     * @param way
     * @param serial
     * @param hour
     * @param minute
     * @return
     */
    public boolean deleteDeviceTimer(String deviceId, int way, int serial, int hour, int minute) {
        // A timer is identified by way, serial, hour and minute together, and all of them are sent
        // as given.
        AppSession s = AppSessionFactory.getInstance().getSession();
        if (s == null) return false;
        boolean result = false;
        try {
            // Names 0xD8 as the reply to wait for. The reply's device is not checked against
            // deviceId.
            s.sendAndClear(new CMDD7_DeleteCentralControlDeviceTimer(deviceId, way, serial, hour, minute), (byte) -40); // 0xD8
            CMDD8_ServerRespondDeleteCentralControlDeviceTimer r =
                    (CMDD8_ServerRespondDeleteCentralControlDeviceTimer) s.takeResponse((byte) -40);
            result = r.result;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return result;
    }

    /**
     * 查询中控设备定时器列表
     *
     * @param deviceId
     * @param way
     * @return
     */
    public List<DeviceTimerTask> queryDeviceTimerList(String deviceId, int way) {
        // Returns the reply's timer list, or null when there is no session or an exception occurs.
        // The reply is not matched against deviceId or way.
        AppSession s = AppSessionFactory.getInstance().getSession();
        if (s == null) return null;
        List<DeviceTimerTask> timerTaskList = null;
        try {
            s.send(new CMDD9_QueryCentralControlDeviceTimerList(deviceId, way));
            CMDDA_ServerRespondCentralControlDeviceTimerList r = (CMDDA_ServerRespondCentralControlDeviceTimerList) s.takeResponse((byte) -38); // 0xDA
            timerTaskList = r.timerTaskList;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return timerTaskList;
    }

    /**
     * 手机号注册
     *
     * @param nickName
     * @param phone
     * @param pwd
     * @param vCode
     * @return
     */
    public String registerPhone(String nickName, String phone, String pwd, String vCode) {
        // null means success. Any non-null string is a ready-made message for the user.
        String result = null;
        AppSession s = AppSessionFactory.getInstance().getSession();
        // A missing session is reported as a fixed message rather than null, so callers never
        // confuse it with success.
        if (s == null) return "连接超时";
        try {
            // phone fills two argument positions and null fills another.
            s.sendAndClear(new CMD4A_UserPhoneRegister(phone, vCode, phone, null, pwd, nickName), (byte) 75); // 0x4B
            CMD4B_ServerRespondPhoneRegister r = (CMD4B_ServerRespondPhoneRegister) s.takeResponse((byte) 75);
            // A reply that arrives with a false result gives the generic failure message.
            if (!r.result) result = "注册失败";
        } catch (Exception ex) {
            // The server's error code becomes a fixed message. Codes that have no case of their
            // own get the generic prefix followed by the code, so code 500 yields "注册失败:500".
            if (ex instanceof AppSessionException) {
                AppSessionException e = (AppSessionException) ex;
                switch (e.code) {
                    case 4: { // 用户名已存在
                        result = "用户名已存在";
                        break;
                    }
                    case -1: { // 手机号验证失败
                        result = "手机号验证失败";
                        break;
                    }
                    case -2: { // 手机号验证失败，未知域名!
                        result = "手机号验证失败，未知域名!";
                        break;
                    }
                    case 457: { // 手机号码格式错误
                        result = "手机号码格式错误";
                        break;
                    }
                    case 467: { // 请求验证码过于频繁，请稍后再试
                        result = "请求验证码过于频繁，请稍后再试";
                        break;
                    }
                    case 468: { // 验证码错误
                        result = "验证码错误";
                        break;
                    }
                    default: {
                        result = "注册失败:" + e.code;
                    }
                }
            } else {
                ex.printStackTrace();
                result = "注册失败";
            }
        }
        return result;
    }

    /**
     * 获取模拟量量值
     *
     * @param deviceId
     * @return
     */
    public CentralControlDevice querySensorValue(String deviceId) {
        // Returns the status carried by the 0xA7 reply, or null when there is no session or the
        // query fails.
        AppSession s = AppSessionFactory.getInstance().getSession();
        if (s == null) return null;
        CMDA7_ServerRespondQueryCentralCtrlDevSensorValue r = null;
        try {
            s.sendAndClear(new CMDA6_QueryContralCtrlDevSensorValue(deviceId), (byte) -89); // 0xA7
            r = (CMDA7_ServerRespondQueryCentralCtrlDevSensorValue) s.takeResponse((byte) -89);
        } catch (Exception ex) {
            // 温湿度数值查询失败
        }

        // A reply whose status is null also ends up as null.
        return r != null ? r.status : null;
    }

    /**
     * 同步种物数据信息
     *
     * @param timeStamp
     * @return
     */
    public List<PlantSpecies> syncPlantData(long timeStamp, int offset) {
        // Returns the reply's plant list, or null when there is no session or an exception occurs.
        AppSession s = AppSessionFactory.getInstance().getSession();
        if (s == null) return null;
        List<PlantSpecies> plants = null;

        try {
            // timeStamp and offset are forwarded unchanged. The method itself keeps no record of
            // sync progress between calls.
            s.sendAndClear(new CMD40_SynchronizationPlantData(timeStamp, offset), (byte) 65); // 0x41
            CMD41_ServerRespondPlantData reply = (CMD41_ServerRespondPlantData) s.takeResponse((byte) 65);
            plants = reply.getPlants();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return plants;
    }

    /**
     * Only sends the device's sensor values and waits for no reply. Session errors are printed;
     * any other exception reaches the caller.
     */
    public void reportSensorValue(CentralControlDevice ccd) {
        AppSession s = AppSessionFactory.getInstance().getSession();
        if (s == null) return;
        try {
            s.send(new CMDE3_ReportSensorValue(ccd));
        } catch(AppSessionException e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置灯光模式
     * @param deviceId
     * @param lightType
     * @param deepRate 色深增幅
     * @param severity 色深范围
     *
     * @return
     */
    public boolean setLightModel(String deviceId, int lightType, int deepRate, int severity) {
        // There is no second read here. A single reply that names another device counts as
        // failure.
        AppSession s = AppSessionFactory.getInstance().getSession();
        if (s == null) return false;
        boolean result = false;
        try {
            s.sendAndClear(new CMDB5_stepLightModel(deviceId, lightType, deepRate, severity), (byte) -74); // 0xB6
            CMDB6_ServerRespondLightModel reply = (CMDB6_ServerRespondLightModel) s.takeResponse((byte) -74);
            // Both the device id and the server's result must hold for true.
            result = TextUtils.equals(deviceId, reply.deviceId) && reply.result;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return result;
    }

    /**
     * 设置数据上报时间间隔
     * @param deviceId
     * @param interval
     * @return
     */
    public boolean setDataReportingInterval(String deviceId, int interval, int weakCurrent) {
        // Returns the server's result flag. false also covers a missing session and any exception.
        AppSession s = AppSessionFactory.getInstance().getSession();
        if (s == null) return false;
        boolean result = false;
        try {
            s.sendAndClear(new CMDAC_SetupDataReportingTimeInterval(deviceId, interval, weakCurrent), (byte) -83); // 0xAD
            CMDAD_ServerRespondSetupDataReportingTimeInterval reply =
                    (CMDAD_ServerRespondSetupDataReportingTimeInterval) s.takeResponse((byte) -83);
            // When the first reply names another device, one more reply is read. Its result is
            // returned without checking its id again.
            if (!TextUtils.equals(deviceId, reply.devid)) reply = (CMDAD_ServerRespondSetupDataReportingTimeInterval) s.takeResponse((byte) -83);
            result = reply.result;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return result;
    }

    public List<CentralControlDeviceWarningMessage> getWarningMessages(String deviceId, String date, int warningType) {
        // Returns the reply's warning list, or null when there is no session or an exception
        // occurs.
        AppSession s = AppSessionFactory.getInstance().getSession();
        if (s == null) return null;
        List<CentralControlDeviceWarningMessage> warningMessages = null;
        try {
            // Uses plain send and then waits for 0xDE. Device, date and type are not compared with
            // the reply.
            s.send(new CMDDD_GetWarningMsg(deviceId, date, warningType));
            CMDDE_ServerRespondWarningMsgList reply = (CMDDE_ServerRespondWarningMsgList) s.takeResponse((byte) -34); // 0xDE
            warningMessages = reply.warningMessageList;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return warningMessages;
    }

    public ArrayList<CentralControlDeviceSensorValue> querySensorValueHistory(String deviceId, String date) {
        // Returns the reply's sensor history as an ArrayList, or null when there is no session or
        // an exception occurs.
        AppSession s = AppSessionFactory.getInstance().getSession();
        if (s == null) return null;
        ArrayList<CentralControlDeviceSensorValue> sensorValues = null;
        try {
            // Uses plain send and then waits for 0xE2. The reply is not matched against deviceId
            // or date.
            s.send(new CMDE1_QuerySensorValueHistory(deviceId, date));
            CMDE2_ServerRespondSensorValueHistory reply = (CMDE2_ServerRespondSensorValueHistory) s.takeResponse((byte) -30); // 0xE2
            sensorValues = reply.sensorValues;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return sensorValues;
    }

    /**
     * Works like registerPhone: null means success, and any other value is a message for the user.
     */
    public String modifyPassword(String nickName, String phone, String pwd, String vCode) {
        String result = null;
        AppSession s = AppSessionFactory.getInstance().getSession();
        // A missing session gives the same fixed message as in registerPhone.
        if(s == null) return "连接超时";

        try {
            // Arguments go into the command in the same order as in registerPhone, with phone
            // twice and null once.
            s.sendAndClear(new CMD4C_UserPhoneModifyPassword(phone, vCode, phone, null, pwd, nickName), (byte) 77); // 0x4D
            CMD4D_ServerRespondPhoneModify r = (CMD4D_ServerRespondPhoneModify) s.takeResponse((byte) 77);
            if (!r.result) result = "修改失败";
        } catch(Exception ex) {
            if (ex instanceof AppSessionException) {
                AppSessionException e = (AppSessionException) ex;
                // The mapping is the same as in registerPhone, except that code 3 has its own case
                // here in place of code 4.
                switch (e.code) {
                    case 3: { // 用户名不存在!
                        result = "用户名不存在";
                        break;
                    }
                    case -1: { // 手机号验证失败
                        result = "手机号验证失败";
                        break;
                    }
                    case -2: { // 手机号验证失败，未知域名!
                        result = "手机号验证失败，未知域名!";
                        break;
                    }
                    case 457: { // 手机号码格式错误
                        result = "手机号码格式错误";
                        break;
                    }
                    case 467: { // 请求验证码过于频繁，请稍后再试
                        result = "请求验证码过于频繁，请稍后再试";
                        break;
                    }
                    case 468: { // 验证码错误
                        result = "验证码错误";
                        break;
                    }
                    default: {
                        result = "注册失败:" + e.code;
                    }
                }
            } else {
                ex.printStackTrace();
                result = "注册失败";
            }
        }

        return result;
    }

    /**
     * At least one setting is required. Calling with none throws ArrayIndexOutOfBoundsException to
     * the caller, because only AppSessionException is caught.
     */
    public void reportBleStrategy(String deviceId, int way, int... settings) {
        AppSession s = AppSessionFactory.getInstance().getSession();
        if (s == null) return;
        try {
            // The command is built from deviceId, way and the first setting.
            CMDE7_ReportBleStrategy c = new CMDE7_ReportBleStrategy(deviceId, way, settings[0]);
            // For way 2 with at least two settings, the command's way field is overwritten with
            // the second value after it is built. reportBleStrategy("D", 2, 30, 5) is built with
            // way 2 and setting 30, then sent with way 5. Values after the second are ignored.
            if (way == 2 && settings.length > 1) {
                c.way = settings[1];
            }

            s.send(c);
        } catch (AppSessionException e) {
            e.printStackTrace();
        }
    }

    /**
     * Only sends the power report and waits for no reply. Session errors are printed; any other
     * exception reaches the caller.
     */
    public void reportDevicePower(String deviceId, int way, boolean ops, int power) {
        AppSession s = AppSessionFactory.getInstance().getSession();
        if (s == null) return;
        try {
            s.send(new CMDEA_ReportDevicePower(deviceId, way, ops, power));
        } catch (AppSessionException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the reply's article list, or null when there is no session or an exception occurs.
     */
    public List<ArticleInfo> getArticleList(long largestId) {
        AppSession s = AppSessionFactory.getInstance().getSession();
        if (s == null) return null;
        List<ArticleInfo> articleList = null;
        try {
            // largestId is forwarded unchanged and names 0x47 as the reply to wait for. Any paging
            // logic is left to the caller and the server.
            s.sendAndClear(new CMD46_GetArticleList(largestId), (byte) 71); // 0x47
            CMD47_ServerRespondArticleList reply = (CMD47_ServerRespondArticleList) s.takeResponse((byte) 71);
            articleList = reply.articleList;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return articleList;
    }
}
