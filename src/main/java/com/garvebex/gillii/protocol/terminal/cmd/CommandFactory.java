/*
 * Frames outgoing commands into binary packets and turns incoming server packets back into command
 * objects. A packet starts with two 0xAA header bytes, then a protocol version byte at index 2,
 * the total packet length in the four bytes from index 3, a serial number at indexes 7 and 8, a
 * checksum at 9 to 12, the command id at 13, and from 14 on a gzip-compressed payload.
 * getCommandByte fills these fields with the checksum written last. parseServerCMD first validates
 * header and checksum through checkData, then unzips the payload and picks a ServerCommand
 * subclass by the command id. The class holds no per-call state, so the single instance from
 * getInstance can serve both directions.
 */
package com.garvebex.gillii.protocol.terminal.cmd;

import app.log.LogUtil;

import com.garvebex.gillii.protocol.terminal.cmd.server.CMD01_ServerLoginPermit;
import com.garvebex.gillii.protocol.terminal.cmd.server.CMD03_ServerLoginRespond;
import com.garvebex.gillii.protocol.terminal.cmd.server.CMD05_ServerRespondAllDeviceList;
import com.garvebex.gillii.protocol.terminal.cmd.server.CMD07_ServerRespondDeviceStatus;
import com.garvebex.gillii.protocol.terminal.cmd.server.CMD09_ServerControlResult;
import com.garvebex.gillii.protocol.terminal.cmd.server.CMD0B_ServerRegisterResult;
import com.garvebex.gillii.protocol.terminal.cmd.server.CMD0D_ServerAddMasterDeviceResult;
import com.garvebex.gillii.protocol.terminal.cmd.server.CMD0F_ServerAddSlaveDeviceResult;
import com.garvebex.gillii.protocol.terminal.cmd.server.CMD11_ServerDelDeviceResult;
import com.garvebex.gillii.protocol.terminal.cmd.server.CMD13_ServerModifyDeviceResult;
import com.garvebex.gillii.protocol.terminal.cmd.server.CMD15_ServerModifyUserResult;
import com.garvebex.gillii.protocol.terminal.cmd.server.CMD17_ServerQueryUserResult;
import com.garvebex.gillii.protocol.terminal.cmd.server.CMD19_ServerAddTimerResult;
import com.garvebex.gillii.protocol.terminal.cmd.server.CMD21_ServerModifyTimerResult;
import com.garvebex.gillii.protocol.terminal.cmd.server.CMD23_ServerDelTimerResult;
import com.garvebex.gillii.protocol.terminal.cmd.server.CMD25_ServerQueryTimerResult;
import com.garvebex.gillii.protocol.terminal.cmd.server.CMD27_ServerAddNormalDeviceResult;
import com.garvebex.gillii.protocol.terminal.cmd.server.CMD29_ServerDelNormalDeviceResult;
import com.garvebex.gillii.protocol.terminal.cmd.server.CMD2B_ServerSortNormalDeviceResult;
import com.garvebex.gillii.protocol.terminal.cmd.server.CMD2D_ServerQueryNormalDevices;
import com.garvebex.gillii.protocol.terminal.cmd.server.CMD2F_ServerAddSceneResult;
import com.garvebex.gillii.protocol.terminal.cmd.server.CMD31_ServerDelSceneResult;
import com.garvebex.gillii.protocol.terminal.cmd.server.CMD33_ServerModifySceneResult;
import com.garvebex.gillii.protocol.terminal.cmd.server.CMD35_ServerQuerySceneListResult;
import com.garvebex.gillii.protocol.terminal.cmd.server.CMD37_ServerAddSceneDeviceResult;
import com.garvebex.gillii.protocol.terminal.cmd.server.CMD39_ServerDelSceneDeviceResult;
import com.garvebex.gillii.protocol.terminal.cmd.server.CMD3B_ServerModifySceneDeviceResult;
import com.garvebex.gillii.protocol.terminal.cmd.server.CMD3D_ServerQuerySceneModeDevicesResult;
import com.garvebex.gillii.protocol.terminal.cmd.server.CMD41_ServerRespondPlantData;
import com.garvebex.gillii.protocol.terminal.cmd.server.CMD43_ServerRespondAddNewPlantSpecies;
import com.garvebex.gillii.protocol.terminal.cmd.server.CMD45_ServerRespondStepPlantStrategy;
import com.garvebex.gillii.protocol.terminal.cmd.server.CMD47_ServerRespondArticleList;
import com.garvebex.gillii.protocol.terminal.cmd.server.CMD49_ServerRespondPhoneLogin;
import com.garvebex.gillii.protocol.terminal.cmd.server.CMD4B_ServerRespondPhoneRegister;
import com.garvebex.gillii.protocol.terminal.cmd.server.CMD4D_ServerRespondPhoneModify;
import com.garvebex.gillii.protocol.terminal.cmd.server.CMD51_ServerLogout;
import com.garvebex.gillii.protocol.terminal.cmd.server.CMD52_ServerJump;
import com.garvebex.gillii.protocol.terminal.cmd.server.CMD55_ServerControlResult;
import com.garvebex.gillii.protocol.terminal.cmd.server.CMD57_ServerQueryDeviceStatus;
import com.garvebex.gillii.protocol.terminal.cmd.server.CMD59_ServerChangePwdResponse;
import com.garvebex.gillii.protocol.terminal.cmd.server.CMD61_ServerForgetPwdResponse;
import com.garvebex.gillii.protocol.terminal.cmd.server.CMD63_ServerReturnValidateCode;
import com.garvebex.gillii.protocol.terminal.cmd.server.CMD65_ServerForgetPassSucc;
import com.garvebex.gillii.protocol.terminal.cmd.server.CMD67_ServerCheckUsernameAvailable;
import com.garvebex.gillii.protocol.terminal.cmd.server.CMD69_ServerReturnValidateCode;
import com.garvebex.gillii.protocol.terminal.cmd.server.CMD6B_ServerRegisterSucc;
import com.garvebex.gillii.protocol.terminal.cmd.server.CMD6D_ServerRespIRMode;
import com.garvebex.gillii.protocol.terminal.cmd.server.CMD6E_ServerIRBindSetup1;
import com.garvebex.gillii.protocol.terminal.cmd.server.CMD70_ServerBingSucc;
import com.garvebex.gillii.protocol.terminal.cmd.server.CMD72_ServerVerifyCodeSucc;
import com.garvebex.gillii.protocol.terminal.cmd.server.CMD74_ServerSetParameterSucc;
import com.garvebex.gillii.protocol.terminal.cmd.server.CMD76_ServerAddGroupSucc;
import com.garvebex.gillii.protocol.terminal.cmd.server.CMD78_ServerDelGroupSucc;
import com.garvebex.gillii.protocol.terminal.cmd.server.CMD7A_ServerModifyGroupSucc;
import com.garvebex.gillii.protocol.terminal.cmd.server.CMD7C_ServerReturnAllGroupInfo;
import com.garvebex.gillii.protocol.terminal.cmd.server.CMD7E_ServerAddDevice2GroupSucc;
import com.garvebex.gillii.protocol.terminal.cmd.server.CMD82_ServerModifyGroupDevicesSucc;
import com.garvebex.gillii.protocol.terminal.cmd.server.CMD84_ServerRetrunGroupDevices;
import com.garvebex.gillii.protocol.terminal.cmd.server.CMD9F_ServerRespondUpdateFirmwareResult;
import com.garvebex.gillii.protocol.terminal.cmd.server.CMDA7_ServerRespondQueryCentralCtrlDevSensorValue;
import com.garvebex.gillii.protocol.terminal.cmd.server.CMDA9_ServerRespondSetupSoilMoisture;
import com.garvebex.gillii.protocol.terminal.cmd.server.CMDAB_ServerRespondSetupLiquidLevel;
import com.garvebex.gillii.protocol.terminal.cmd.server.CMDAD_ServerRespondSetupDataReportingTimeInterval;
import com.garvebex.gillii.protocol.terminal.cmd.server.CMDAE_ServerReportWarningMsg;
import com.garvebex.gillii.protocol.terminal.cmd.server.CMDB2_ServerRespondStatusHistoryMsgList;
import com.garvebex.gillii.protocol.terminal.cmd.server.CMDB4_ServerRespondLatestSoilHumidityResult;
import com.garvebex.gillii.protocol.terminal.cmd.server.CMDB6_ServerRespondLightModel;
import com.garvebex.gillii.protocol.terminal.cmd.server.CMDC1_ServerRespondModifySubDeviceName;
import com.garvebex.gillii.protocol.terminal.cmd.server.CMDD6_ServerRespondAddCentralControlDeviceTimer;
import com.garvebex.gillii.protocol.terminal.cmd.server.CMDD8_ServerRespondDeleteCentralControlDeviceTimer;
import com.garvebex.gillii.protocol.terminal.cmd.server.CMDDA_ServerRespondCentralControlDeviceTimerList;
import com.garvebex.gillii.protocol.terminal.cmd.server.CMDDC_ServerRespondAllStrategy;
import com.garvebex.gillii.protocol.terminal.cmd.server.CMDDE_ServerRespondWarningMsgList;
import com.garvebex.gillii.protocol.terminal.cmd.server.CMDE2_ServerRespondSensorValueHistory;
import com.garvebex.gillii.protocol.terminal.cmd.server.CMDE4_ServerRespondSensorReport;
import com.garvebex.gillii.protocol.terminal.cmd.server.CMDE6_ServerRespondCheckPermission;
import com.garvebex.gillii.protocol.terminal.cmd.server.CMDE8_ServerRespondReport;
import com.garvebex.gillii.protocol.terminal.cmd.server.CMDEB_ServerRespondReportResult;
import com.garvebex.gillii.protocol.terminal.cmd.server.CMDFB_ServerIdle;
import com.garvebex.gillii.protocol.terminal.cmd.server.CMDFD_ServerIdleSucc;
import com.garvebex.gillii.protocol.terminal.cmd.server.CMDFF_ServerException;
import com.garvebex.gillii.protocol.terminal.exception.CommandException;
import com.garvebex.gillii.protocol.terminal.exception.ErrorCode;
import com.garvebex.gillii.protocol.terminal.other.ProtocolUtil;

/**
 * All offsets used below are zero-based and match the frame getCommandByte allocates. The fill
 * helpers write in place without bounds checks, so the array must already be at least 13 bytes
 * plus the command length.
 */
public class CommandFactory {
	/**
	 * Created lazily by getInstance and kept afterwards; it is only read and assigned inside that
	 * synchronized method.
	 */
	private static CommandFactory instance;

	/**
	 * 校验src字节数组的第9到12字节是否包含了整个数据包的校验和
	 *  @return 校验成功返回true
	 */
	private boolean checkSum(byte[] src) {
		// The stored checksum occupies indexes 9 to 12, the four bytes right after the serial
		// number. It is copied out before recomputing so the comparison uses the value the sender
		// wrote.
		byte[] sum = new byte[4];
		for(int i = 0; i < sum.length; i++) {
			sum[i] = src[i + 9]; //取得第10到13字节的数据，为他原有的校验和
		}
		
		// Recomputed with the same ProtocolUtil.calCheckSum call that fillCheckSum uses when
		// outgoing packets are built.
		byte[] calRes = ProtocolUtil.calCheckSum(src);	//根据原数据计算出的校验和
		// Comparison stops at the first differing byte and returns false; only a match on every
		// byte reaches the true result.
		for(int i = 0; i < calRes.length; i++) {
			if(calRes[i] != sum[i])
				return false;
		}
		return true;
	}
	/**
	 * 将校验和填充到src的第9到12字节
	 */
	private void fillCheckSum(byte[] src) {
		// Runs last in getCommandByte because the checksum is computed from the array as it
		// stands, and a field written later would not be reflected in it.
		byte[] sum = ProtocolUtil.calCheckSum(src);
		for(int i = 0; i < sum.length; i++) {
			src[i + 9] = sum[i]; //从第9个字节（0开始）开始填充校验码
		}
	}
	/**	将command字节数组填充到src的第13个字节开始*/
	private void fillCommand(byte[] src, byte[] command) {
		// Copies the command id and its already-compressed payload starting at index 13,
		// immediately after the checksum. The destination must hold 13 + command.length bytes.
		for(int i = 0; i < command.length; i++) {
			src[i + 13] = command[i]; //命令从第13个字节开始
		}
	}
	/**
	 * 将包头填充到src字节数组的前两个字节
	 */
	private void fillHeader(byte[] src) {
		// Both header bytes are 0xAA; checkData rejects any packet whose first two bytes differ
		// from this.
		src[0] = (byte)0xAA;
		src[1] = src[0];
	}
	
	/**
	 * 将数据包的总长度填充到src的第3到6个字节
	 */
	private void fillLength(byte[] src, int len) {
		// The value written is the full packet size, frame included, not just the payload. For a
		// one-byte command with no payload it is 13 + 1 = 14.
		byte[] lenArr= ProtocolUtil.writeInt(len);
		for(int j = 0; j < lenArr.length; j++) {
			src[j + 3] = lenArr[j]; //总长度写到第3-6字节
		}
	}
	/**
	 * 将包的序列号填充到src的第7、8个字节
	 */
	private void fillSerNum(byte[] src, short serNum) {
		// The serial number sits at indexes 7 and 8, where getSerNum reads it back with
		// ProtocolUtil.readShort.
		byte[] serNumArr = ProtocolUtil.writeShort(serNum);
		for(int i = 0; i < serNumArr.length; i++) {
			src[i + 7] = serNumArr[i]; //序列号写到第7、8字节
		}
	}
	/**
	 * 将版本填充到数据包中
	 */
	private void fillVer(byte[] src, byte ver) {
		// The version goes at index 2, between the header and the length field; parseServerCMD
		// reads it from the same spot.
		src[2] = ver;
	}
	
	/**
	 * Synchronized so that two threads calling it at once cannot each create an instance; after
	 * the first call every caller gets the same object.
	 */
	public static synchronized CommandFactory getInstance() {
		if(instance == null) {
			instance = new CommandFactory();
		}
		return instance;
	}
	/**
	 * 检查数据包是否正确
	 * @return 数据包正确返回true
	 */
	public boolean checkData(byte[] src) {
		// Thirteen bytes is the fixed area: 2 header + 1 version + 4 length + 2 serial + 4
		// checksum. Null or shorter input cannot hold a checksum and is rejected before any index
		// is read.
		if(src == null || src.length < 13) {
			if(LogUtil.isLoggable(4))
				LogUtil.log("数据长度不正确", 4);
			return false;
		}
		// The header is tested before the checksum, so data not starting with 0xAA 0xAA is refused
		// without computing a checksum.
		if(src[0] == (byte)0xAA && src[1] == (byte)0xAA) {
			//检查数据包计算出的校验码是否正确
			if(!checkSum(src)) {
				if(LogUtil.isLoggable(4))
					LogUtil.log("检验数据包失败", 4);
				return false;
			}
		} else {
			// The first two bytes are rendered as hex only when level 4 is loggable, so the hex
			// string is not built otherwise.
			if(LogUtil.isLoggable(4))
				LogUtil.log("包头不正确,包头为:" + ProtocolUtil.byte2Hex(new byte[] {src[0], src[1]} ), 4);
			return false;
		}
		// Reaching here means the length is at least 13, the header matches and the stored
		// checksum equals the recomputed one.
		return true;
	}
	
	/**
	 * Builds the outgoing packet for cmd. The first byte of cmd.getBytes() is the command id and
	 * stays uncompressed; everything after it is gzip-compressed, and the result is wrapped in the
	 * 13-byte frame.
	 */
	public byte[] getCommandByte(Command cmd) {
		byte[] cmdBytes = cmd.getBytes();
		//如果命令数据大于1需要将其的cmd byte和数据部分分开，对数据部分进行压缩
		if(cmdBytes.length > 1) {
			// The split and compression happen only when there is payload beyond the id; a
			// one-byte command is framed as is. This matches parseServerCMD, which unzips only
			// when a packet is longer than 14 bytes.
			byte[] cmdByte = new byte[] {cmdBytes[0]};
			// Takes the cmdBytes.length - 1 bytes that follow the id; for a 21-byte command that
			// is the 20 payload bytes.
			byte[] data = ProtocolUtil.subData(cmdBytes, 1, cmdBytes.length - 1);
			// The id byte is put back in front of the compressed data. The frame size below
			// therefore depends on the compressed size, not the original one.
			cmdBytes = ProtocolUtil.appendData(cmdByte, ProtocolUtil.gZip(data));
		}
		/*数据包的格式*/
		/*包头2个0xAA*/
		/*版本信息1Byte*/
		/*数据包的总长度4Byte*/
		/*数据包的序列号2Byte*/
		/*检查和4Byte*/
		/*12字节以后为指令数据*/
		byte[] res = new byte[cmdBytes.length + 13];
		
		// Header, version, length, serial and command occupy separate ranges, so their order among
		// themselves does not matter; only the checksum must come after all of them.
		fillHeader(res);
		fillVer(res, cmd.getProtocolVer());
		// res.length is fixed once the array is allocated, so the length field can be filled
		// early. A 21-byte command whose 20-byte payload compresses to 30 bytes gives 13 + 1 + 30
		// = 44.
		fillLength(res, res.length);
		fillSerNum(res, cmd.getSerNum());
		fillCommand(res, cmdBytes);
		fillCheckSum(res); //在数据包全部填充完毕后调用！！
		return res;
	}
	/**
	 * 从数据包中取得序列号
	 */
	public short getSerNum(byte[] data) {
		// No length check here; callers are expected to pass a packet already accepted by
		// checkData, as parseServerCMD does, so indexes 7 and 8 exist.
		byte[] serNum = new byte[2];
		for(int i = 0; i < serNum.length; i++)
			serNum[i] = data[i + 7];
		return ProtocolUtil.readShort(serNum);
	}
	
	/**
	 * 根据输入的数据包，解析出指令对象
	 * @param data 数据包字节数组
	 * @return 服务器下发的命令
	 * @throws CommandException 数据校验失败或未知命令时抛出
	 */
	public ServerCommand parseServerCMD(byte[] data) throws CommandException{
		// Validation comes first, so the header fields read below come from a packet whose header
		// and checksum have been verified.
		if(!checkData(data)){
			if(LogUtil.isLoggable(4))
				LogUtil.log("CommandFactory parseServerCMD 检验数据失败，忽略", 4);
			// Failed validation and an unknown command id are reported with different codes: -1
			// here and -2 in the default branch. Both messages come from ErrorCode.
			throw new CommandException(-1, ErrorCode.getErrMsg(-1)); //抛出数据错误的异常
		}
		ServerCommand res = null;
		// The version and serial number are taken from the frame, not the payload, and are
		// attached to the command after it is parsed.
		byte ver = data[2]; //得到数据包的协议版本
		short serNum = getSerNum(data); //得到数据包的序列号
		// ext is rebuilt as the id byte followed by the plain payload, so each fromBytes receives
		// the id at index 0.
		byte[] ext = new byte[] {data[13]}; //第一个字节为命令标识符命令cmd,不能进行压缩
		// A 14-byte packet carries only the id. For a 44-byte packet, the 30 bytes at indexes 14
		// to 43 are unzipped and appended.
		if(data.length > 14) { //数据包长度大于14表示有数据发送
			byte[] op = ProtocolUtil.subData(data, 14, data.length - 14);
			ext = ProtocolUtil.appendData(ext, ProtocolUtil.unGZip(op)); //第一个字节为命令标识符，其余为数据可以压缩
		}
		
		byte cmd = ext[0]; //命令标识符
		// Every known branch follows the same three steps: construct the matching ServerCommand
		// subclass, let fromBytes decode ext, then stamp version and serial number. Each branch
		// returns directly, so nothing falls through.
		switch(cmd) {
			// Command ids are compared as signed Java bytes, so ids from 0x80 up need the (byte)
			// cast in their labels. Here 0xFF matches the byte value -1.
			case (byte)0xFF:
				res = new CMDFF_ServerException().fromBytes(ext);
				res.setVerAndSerNum(ver, serNum);
				return res; //错误标识封包
			case 0x01:
				res = new CMD01_ServerLoginPermit().fromBytes(ext);
				res.setVerAndSerNum(ver, serNum);
				return res; //登录允许封包
			case 0x03:
				res = new CMD03_ServerLoginRespond().fromBytes(ext);
				res.setVerAndSerNum(ver, serNum);
				return res; //登录结果封包
			// Case order does not affect matching; the idle ids 0xFD and 0xFB sit among the low
			// ids, and each label is distinct.
			case (byte)0xFD:
				res =  new CMDFD_ServerIdleSucc().fromBytes(ext);
				res.setVerAndSerNum(ver, serNum);
				return res; //心跳成功标识
			case 0x05:
				res = new CMD05_ServerRespondAllDeviceList().fromBytes(ext);
				res.setVerAndSerNum(ver, serNum);
				return res; //设备列表
			case 0x07:
				res = new CMD07_ServerRespondDeviceStatus().fromBytes(ext);
				res.setVerAndSerNum(ver, serNum);
				return res; //设备的状态
			case (byte)0xFB:
				res = new CMDFB_ServerIdle().fromBytes(ext);
				res.setVerAndSerNum(ver, serNum);
				return res; //心跳信号
			case 0x09:
				res = new CMD09_ServerControlResult().fromBytes(ext);
				res.setVerAndSerNum(ver, serNum);
				return res; //控制结果
			case 0x0B:
				res = new CMD0B_ServerRegisterResult().fromBytes(ext);
				res.setVerAndSerNum(ver, serNum);
				return res; //注册结果
			case 0x0D:
				res = new CMD0D_ServerAddMasterDeviceResult().fromBytes(ext);
				res.setVerAndSerNum(ver, serNum);
				return res; //添加主设备结果
			case 0x0F:
				res = new CMD0F_ServerAddSlaveDeviceResult().fromBytes(ext);
				res.setVerAndSerNum(ver, serNum);
				return res; //添加从设备结果
			case 0x11:
				res = new CMD11_ServerDelDeviceResult().fromBytes(ext);
				res.setVerAndSerNum(ver, serNum);
				return res; //删除设备结果
			case 0x13:
				res = new CMD13_ServerModifyDeviceResult().fromBytes(ext);
				res.setVerAndSerNum(ver, serNum);
				return res; //修改设备结果
			case 0x15:
				res = new CMD15_ServerModifyUserResult().fromBytes(ext);
				res.setVerAndSerNum(ver, serNum);
				return res; //修改用户结果
			case 0x17:
				res = new CMD17_ServerQueryUserResult().fromBytes(ext);
				res.setVerAndSerNum(ver, serNum);
				return res; //查询用户结果
			case 0x19:
				res = new CMD19_ServerAddTimerResult().fromBytes(ext);
				res.setVerAndSerNum(ver, serNum);
				return res; //增加定时结果
			case 0x21:
				res = new CMD21_ServerModifyTimerResult().fromBytes(ext);
				res.setVerAndSerNum(ver, serNum);
				return res; //修改定时结果
			case 0x23:
				res = new CMD23_ServerDelTimerResult().fromBytes(ext);
				res.setVerAndSerNum(ver, serNum);
				return res; //删除定时结果
			case 0x25:
				res = new CMD25_ServerQueryTimerResult().fromBytes(ext);
				res.setVerAndSerNum(ver, serNum);
				return res; //查询定时结果
			case 0x27:
				res = new CMD27_ServerAddNormalDeviceResult().fromBytes(ext);
				res.setVerAndSerNum(ver, serNum);
				return res; //增加非主设备结果
			case 0x29:
				res = new CMD29_ServerDelNormalDeviceResult().fromBytes(ext);
				res.setVerAndSerNum(ver, serNum);
				return res; //删除非主设备返回
			case 0x2B:
				res = new CMD2B_ServerSortNormalDeviceResult().fromBytes(ext);
				res.setVerAndSerNum(ver, serNum);
				return res; //排序非主设备结果
			case 0x2D:
				res = new CMD2D_ServerQueryNormalDevices().fromBytes(ext);
				res.setVerAndSerNum(ver, serNum);
				return res; //查询非主设备
			case 0x2F:
				res = new CMD2F_ServerAddSceneResult().fromBytes(ext);
				res.setVerAndSerNum(ver, serNum);
				return res; //增加场景模式结果
			case 0x31:
				res = new CMD31_ServerDelSceneResult().fromBytes(ext);
				res.setVerAndSerNum(ver, serNum);
				return res; //删除场景模式结果
			case 0x33:
				res = new CMD33_ServerModifySceneResult().fromBytes(ext);
				res.setVerAndSerNum(ver, serNum);
				return res; //修改场景模式结果
			case 0x35:
				res = new CMD35_ServerQuerySceneListResult().fromBytes(ext);
				res.setVerAndSerNum(ver, serNum);
				return res; //查询场景结果
			case 0x37:
				res = new CMD37_ServerAddSceneDeviceResult().fromBytes(ext);
				res.setVerAndSerNum(ver, serNum);
				return res; //增加场景设备结果
			case 0x39:
				res = new CMD39_ServerDelSceneDeviceResult().fromBytes(ext);
				res.setVerAndSerNum(ver, serNum);
				return res; //删除场景设备结果
			case 0x3B:
				res = new CMD3B_ServerModifySceneDeviceResult().fromBytes(ext);
				res.setVerAndSerNum(ver, serNum);
				return res; //修改场景设备结果
			case 0x3D:
				res = new CMD3D_ServerQuerySceneModeDevicesResult().fromBytes(ext);
				res.setVerAndSerNum(ver, serNum);
				return res; //查询场景下设备
			case 0x41:
				res = new CMD41_ServerRespondPlantData().fromBytes(ext);
				res.setVerAndSerNum(ver, serNum);
				return res;
			case 0x43:
				res = new CMD43_ServerRespondAddNewPlantSpecies().fromBytes(ext);
				res.setVerAndSerNum(ver, serNum);
				return res;
			case 0x45:
				res = new CMD45_ServerRespondStepPlantStrategy().fromBytes(ext);
				res.setVerAndSerNum(ver, serNum);
				return res;
			case 0x47:
				// Here fromBytes is called as a separate statement and its return value is
				// ignored, so res stays the newly constructed object. The chained cases instead
				// keep whatever fromBytes returns.
				res = new CMD47_ServerRespondArticleList();
				res.fromBytes(ext);
				res.setVerAndSerNum(ver, serNum);
				return res; //下发文章列表
			case 0x49:
				res = new CMD49_ServerRespondPhoneLogin().fromBytes(ext);
				res.setVerAndSerNum(ver, serNum);
				return res; //手机登陆结果下发
			case 0x4B:
				res = new CMD4B_ServerRespondPhoneRegister().fromBytes(ext);
				res.setVerAndSerNum(ver, serNum);
				return res; //手机注册结果
			case 0x4D:
				res = new CMD4D_ServerRespondPhoneModify().fromBytes(ext);
				res.setVerAndSerNum(ver, serNum);
				return res; //手机修改结果
			case 0x51:
				res = new CMD51_ServerLogout().fromBytes(ext);
				res.setVerAndSerNum(ver, serNum);
				return res; //手机退出登录
			case 0x52:
				res = new CMD52_ServerJump().fromBytes(ext);
				res.setVerAndSerNum(ver, serNum);
				return res;
			case 0x55:
				res = new CMD55_ServerControlResult().fromBytes(ext);
				res.setVerAndSerNum(ver, serNum);
				return res; //终端控制结果
			case 0x57: 
				res = new CMD57_ServerQueryDeviceStatus().fromBytes(ext);
				res.setVerAndSerNum(ver, serNum);
				return res;
			case 0x59:
				res = new CMD59_ServerChangePwdResponse().fromBytes(ext);
				res.setVerAndSerNum(ver, serNum);
				return res;
			case 0x61:
				res = new CMD61_ServerForgetPwdResponse().fromBytes(ext);
				res.setVerAndSerNum(ver, serNum);
				return res;
			case 0x63:
				res = new CMD63_ServerReturnValidateCode().fromBytes(ext);
				res.setVerAndSerNum(ver, serNum);
				return res;
			case 0x65:
				res = new CMD65_ServerForgetPassSucc().fromBytes(ext);
				res.setVerAndSerNum(ver, serNum);
				return res;
			case 0x67:
				res = new CMD67_ServerCheckUsernameAvailable().fromBytes(ext);
				res.setVerAndSerNum(ver, serNum);
				return res;
			case 0x69:
				res = new CMD69_ServerReturnValidateCode().fromBytes(ext);
				res.setVerAndSerNum(ver, serNum);
				return res;
			case 0x6B:
				res = new CMD6B_ServerRegisterSucc().fromBytes(ext);
				res.setVerAndSerNum(ver, serNum);
				return res;
			case 0x6D:
				res = new CMD6D_ServerRespIRMode().fromBytes(ext);
				res.setVerAndSerNum(ver, serNum);
				return res;
			case 0x6E:
				res = new CMD6E_ServerIRBindSetup1().fromBytes(ext);
				res.setVerAndSerNum(ver, serNum);
				return res;
			case 0x70:
				res = new CMD70_ServerBingSucc().fromBytes(ext);
				res.setVerAndSerNum(ver, serNum);
				return res;
			case 0x72:
				res = new CMD72_ServerVerifyCodeSucc().fromBytes(ext);
				res.setVerAndSerNum(ver, serNum);
				return res;
			case 0x74:
				res = new CMD74_ServerSetParameterSucc().fromBytes(ext);
				res.setVerAndSerNum(ver, serNum);
				return res;
			case 0x76:
				res = new CMD76_ServerAddGroupSucc().fromBytes(ext);
				res.setVerAndSerNum(ver, serNum);
				return res;
			case 0x78:
				res = new CMD78_ServerDelGroupSucc().fromBytes(ext);
				res.setVerAndSerNum(ver, serNum);
				return res;
			case 0x7A:
				res = new CMD7A_ServerModifyGroupSucc().fromBytes(ext);
				res.setVerAndSerNum(ver, serNum);
				return res;
			case 0x7C:
				res = new CMD7C_ServerReturnAllGroupInfo().fromBytes(ext);
				res.setVerAndSerNum(ver, serNum);
				return res;
			case 0x7E:
				res = new CMD7E_ServerAddDevice2GroupSucc().fromBytes(ext);
				res.setVerAndSerNum(ver, serNum);
				return res;
			case (byte)0x82:
				res = new CMD82_ServerModifyGroupDevicesSucc().fromBytes(ext);
				res.setVerAndSerNum(ver, serNum);
				return res;
			case (byte)0x84:
				res = new CMD84_ServerRetrunGroupDevices().fromBytes(ext);
				res.setVerAndSerNum(ver, serNum);
				return res;
			// The lowercase literal is the same value as 0x9F and, like the other ids above 0x7F,
			// needs the byte cast.
			case (byte)0x9f:
				res = new CMD9F_ServerRespondUpdateFirmwareResult().fromBytes(ext);
				res.setVerAndSerNum(ver, serNum);
				return res;
			case (byte)0xA7:
				// Uses the same separate-call form as the 0x47 branch: res is the constructed
				// object whatever fromBytes returns.
				res = new CMDA7_ServerRespondQueryCentralCtrlDevSensorValue();
				res.fromBytes(ext);
				res.setVerAndSerNum(ver, serNum);
				return res;
			case (byte)0xA9:
				res = new CMDA9_ServerRespondSetupSoilMoisture().fromBytes(ext);
				res.setVerAndSerNum(ver, serNum);
				return res;
			case (byte)0xAB:
				res = new CMDAB_ServerRespondSetupLiquidLevel().fromBytes(ext);
				res.setVerAndSerNum(ver, serNum);
				return res;
			case (byte)0xAD:
				res = new CMDAD_ServerRespondSetupDataReportingTimeInterval().fromBytes(ext);
				res.setVerAndSerNum(ver, serNum);
				return res;
			case (byte)0xAE:
				res = new CMDAE_ServerReportWarningMsg().fromBytes(ext);
				res.setVerAndSerNum(ver, serNum);
				return res;
			case (byte)0xB2:
				res = new CMDB2_ServerRespondStatusHistoryMsgList();
				res.fromBytes(ext);
				res.setVerAndSerNum(ver, serNum);
				return res;
			case (byte)0xB4:
				res = new CMDB4_ServerRespondLatestSoilHumidityResult().fromBytes(ext);
				res.setVerAndSerNum(ver, serNum);
				return res;
			case (byte)0xB6:
				res = new CMDB6_ServerRespondLightModel();
				res.fromBytes(ext);
				res.setVerAndSerNum(ver, serNum);
				return res;
			case (byte)0xC1:
				res = new CMDC1_ServerRespondModifySubDeviceName();
				res.fromBytes(ext);
				res.setVerAndSerNum(ver, serNum);
				return res;
			case (byte)0xD6:
				res = new CMDD6_ServerRespondAddCentralControlDeviceTimer();
				res.fromBytes(ext);
				res.setVerAndSerNum(ver, serNum);
				return res;
			case (byte)0xD8:
				res = new CMDD8_ServerRespondDeleteCentralControlDeviceTimer().fromBytes(ext);
				res.setVerAndSerNum(ver, serNum);
				return res;
			case (byte)0xDA:
				res = new CMDDA_ServerRespondCentralControlDeviceTimerList().fromBytes(ext);
				res.setVerAndSerNum(ver, serNum);
				return res;
			case (byte)0xDC:
				res = new CMDDC_ServerRespondAllStrategy().fromBytes(ext);
				res.setVerAndSerNum(ver, serNum);
				return res;
			case (byte)0xDE:
				res = new CMDDE_ServerRespondWarningMsgList().fromBytes(ext);
				res.setVerAndSerNum(ver, serNum);
				return res;
			case (byte)0xE2:
				res = new CMDE2_ServerRespondSensorValueHistory().fromBytes(ext);
				res.setVerAndSerNum(ver, serNum);
				return res;
			case (byte)0xE4:
				res = new CMDE4_ServerRespondSensorReport().fromBytes(ext);
				res.setVerAndSerNum(ver, serNum);
				return res;
			case (byte)0xE6:
				res = new CMDE6_ServerRespondCheckPermission().fromBytes(ext);
				res.setVerAndSerNum(ver, serNum);
				return res;
			case (byte)0xE8:
				res = new CMDE8_ServerRespondReport().fromBytes(ext);
				res.setVerAndSerNum(ver, serNum);
				return res;
			case (byte)0xEB:
				res = new CMDEB_ServerRespondReportResult();
				res.fromBytes(ext);
				res.setVerAndSerNum(ver, serNum);
				return res;
			// Reached for any id without a case label, including gaps in the numbering such as
			// 0x1B. The packet has already passed validation, so this is reported separately from
			// a checksum failure.
			default:
				if(LogUtil.isLoggable(4)) {
					LogUtil.log("CommandFactory parseServerCMD 解析出错，未知命令", 4);
				}
				// The whole raw packet, not just ext, is dumped as hex, and only when level 1 is
				// loggable.
				if(LogUtil.isLoggable(1))
					LogUtil.log("未能解析出命令的数据是:" + ProtocolUtil.byte2Hex(data), 1);
				// Callers never receive null for an unknown id; they get a CommandException with
				// code -2 instead.
				throw new CommandException(-2, ErrorCode.getErrMsg(-2));
		}
	}
}
