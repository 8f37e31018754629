/*
 * Static helpers for the terminal packet format. They read and write little-endian 2- and 4-byte
 * integers, slice and join byte arrays, produce hex dumps, gzip data and compute the MD5-based
 * packet checksum. They also provide two lazily built shared Gson instances that decode Device
 * through DeviceAdapter. ResolvePacketUtil uses readInt, subData and byte2Hex while splitting
 * packets from a stream. The gzip, checksum and getBytes helpers catch their own exceptions, print
 * the stack trace and return null or a default value instead of throwing.
 */
package com.garvebex.gillii.protocol.terminal.other;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.garvebex.gillii.protocol.terminal.object.device.Device;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class ProtocolUtil {

	/**
	 * 连接两个数据(方便起见,两个数据中一个为null 则返回另外一个数组)
	 * 
	 * @param src1
	 * @param src2
	 * @return
	 */
	public static byte[] appendData(byte[] src1, byte[] src2) {
		// When the other argument is null, this returns one of the arguments itself rather than a
		// copy, and two nulls give null. Example: {1,2} and {3} give {1,2,3}.
		if (src1 == null) {
			return src2;
		}
		if (src2 == null) {
			return src1;
		}
		byte[] des = new byte[src1.length + src2.length];
		for (int i = 0; i < src1.length; i++) {
			des[i] = src1[i];
		}
		for (int i = 0; i < src2.length; i++) {
			des[src1.length + i] = src2[i];
		}
		return des;
	}

	private static Gson gson = null;

	private static Gson exGson = null;

	public static final String b2S(byte b) {
		// Masking with 0xff reads the byte as unsigned, so (byte)0xFE gives "254" rather than
		// "-2".
		return String.valueOf(b & 0xff);
	}

	/**
	 * 二进制数据转十六进制字符串，数据为空时返回null
	 * 
	 * @param bs
	 * @return
	 */
	public static String byte2Hex(byte[] bs) {
		StringBuilder sb = new StringBuilder("");
		// Null or empty input gives null, not an empty string.
		if (bs == null || bs.length <= 0) {
			return null;
		}
		for (int i = 0; i < bs.length; i++) {
			int v = bs[i] & 0xFF;
			String hv = Integer.toHexString(v);
			// toHexString drops leading zeros, so single digits are padded. For example,
			// {0x0A,(byte)0xFF} gives "0aff" in lower case.
			if (hv.length() < 2) {
				sb.append(0);
			}
			sb.append(hv);
		}
		return sb.toString();
	}

	/**
	 * 校验和计算，进行MD5运算，并以4个字节为步长取出运算结果<br/>
	 * 1.包中的校验和字段(偏移9开始的4个字节)置0<br/>
	 * 2.进行MD5运算，并以 4个字节为步长,步长的偏移量为0 那么取出位移为0的数据<br/>
	 * 
	 * @param package_body
	 *            包含校验和字段的包
	 * @return
	 */
	public static final byte[] calCheckSum(byte[] package_body) {
		// The checksum field at offsets 9 to 12 is zeroed in the caller's own array before
		// hashing. The array must therefore be at least 13 bytes long, and afterwards it no longer
		// holds the received checksum.
		for (int i = 0; i < 4; i++) {
			package_body[i + 9] = 0;
		}
		// MD5较验信息。
		byte[] checkSumResult = { 0, 0, 0, 0 };
		try {
			MessageDigest md5 = MessageDigest.getInstance("MD5");
			md5.reset();
			md5.update(package_body);
			byte[] digest = md5.digest();
			int count = 0;
			// MD5 yields 16 bytes, and taking every fourth index (0, 4, 8, 12) fills exactly the
			// four result slots.
			for (int i = 0; i < digest.length; i++) {
				if (i % 4 == 0) {
					checkSumResult[count] = digest[i];
					count++;
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return checkSumResult;
	}

	/**
	 * 进行gzip压缩
	 *
	 */
	public static byte[] gZip(byte[] data) {
		byte[] b = null;
		try {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			GZIPOutputStream gzip = new GZIPOutputStream(bos);
			gzip.write(data);
			// finish writes the gzip trailer before the buffer is read out. On any failure the
			// method returns null.
			gzip.finish();
			gzip.close();
			b = bos.toByteArray();
			bos.close();
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return b;
	}

	/**
	 * 直接将参数传递进来的第一个字节作为ServiceCode，从第二个字节开始,使用剩余的字符串中所有字节组成byte[]
	 * 
	 * @param serviceCode
	 * @param paramContent
	 * 
	 * @return byte[]
	 */
	public static byte[] getBytes(byte serviceCode, String paramContent) {
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		// The service code becomes byte 0, and the string's bytes follow in the platform default
		// charset. A null string gives just that one byte.
		output.write(serviceCode);
		try {
			if (paramContent != null) {
				output.write(paramContent.getBytes());
			}
			return output.toByteArray();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				output.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// This line is reached only after an IOException, and it returns whatever was written so
		// far.
		return output.toByteArray();
	}

	public  static Gson getExcludeAnnotationGsonInstance(){
		// Built on the first call and reused afterwards. This instance serializes only fields
		// marked with @Expose, while getGsonInstance keeps every field. Both decode Device through
		// DeviceAdapter.
		if (exGson == null) {
			GsonBuilder gsonBuilder = new GsonBuilder();
			gsonBuilder.excludeFieldsWithoutExposeAnnotation();
			gsonBuilder.registerTypeAdapter(Device.class, new DeviceAdapter());
			exGson = gsonBuilder.create();
		}
		return exGson;
	}

	public static Gson getGsonInstance() {
		if (gson == null) {
			GsonBuilder gsonBuilder = new GsonBuilder();
			gsonBuilder.registerTypeAdapter(Device.class, new DeviceAdapter());
			gson = gsonBuilder.create();
		}
		return gson;
	}

	/**
	 * Returns the unsigned value of one byte, from 0 to 255.
	 */
	public static final int readByte(byte mByte) {
		return mByte & 0xff;
	}

	public static final int readInt(byte[] bs) {
		int result = 0;
		// Fewer than four bytes gives 0, and any bytes after index 3 are ignored.
		if (bs == null || bs.length < 4) {
			return result;
		}
		int[] intByte = new int[4];
		for (int i = 0; i < intByte.length; i++) {
			intByte[i] = bs[i];
			intByte[i] = (intByte[i] & 0xff);
		}
		// Little-endian, with bs[0] as the lowest byte. Example: {0x10,0,0,0} gives 16. Four 0xFF
		// bytes give -1, because bit 31 comes from bs[3].
		result = intByte[3] << 24
				| (intByte[2] & 0xff) << 16 | (intByte[1] & 0xff) << 8
				| (intByte[0] & 0xff);
		return result;
	}

	/**
	 * 读取2个字节的数据
	 * 
	 * @param bs
	 * @return
	 */
	public static final short readShort(byte[] bs) {
		short result = 0;
		if (bs == null || bs.length < 2) {
			return result;
		}
		int low = 0;
		low = bs[0] & 0xff;
		// Also little-endian: {0x34,0x12} gives 0x1234. The cast to short keeps the sign, so
		// {0xFF,0xFF} gives -1.
		int high = (bs[1] & 0xff) << 8;
		int total = low | high;
		result = (short) total;
		return result;
	}

	/**
	 * 从begin开始获取len长度的数据
	 * 
	 * @param src
	 * @param begin
	 * @param len
	 * @return
	 */
	public static byte[] subData(byte[] src, int begin, int len) {
		if (src == null) {
			return src;
		}
		// A negative begin is treated as 0, while a negative len gives null. begin plus len must
		// not exceed src.length, or the copy throws ArrayIndexOutOfBoundsException.
		if (begin < 0) {
			begin = 0;
		}
		if (len < 0) {
			return null;
		}
		byte[] des = new byte[len];
		for (int i = 0; i < des.length; i++) {
			des[i] = src[begin + i];
		}
		return des;
	}

	/**
	 * @param intValue
	 * @return
	 */
	public static final byte[] writeInt(int intValue) {
		byte[] result = new byte[4];
		// Writes the lowest byte first, the inverse of readInt: 16 becomes {0x10,0,0,0}.
		result[0] = (byte) intValue;
		result[1] = (byte) (intValue >>> 8);
		result[2] = (byte) (intValue >>> 16);
		result[3] = (byte) (intValue >>> 24);
		return result;
	}

	/**
	 * @param shortValue
	 * @return
	 */
	public static final byte[] writeShort(short shortValue) {
		byte[] result = new byte[2];
		// The inverse of readShort: 0x1234 becomes {0x34,0x12}.
		result[0] = (byte) shortValue;
		result[1] = (byte) (shortValue >>> 8);
		return result;
	}

	/**
	 * 解压gzip压缩的包
	 * 
	 */
	public static byte[] unGZip(byte[] data) {
		byte[] b = null;
		try {
			ByteArrayInputStream bis = new ByteArrayInputStream(data);
			GZIPInputStream gzip = new GZIPInputStream(bis);
			byte[] buf = new byte[1024];
			int num = -1;
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			// Reads the decompressed stream in 1024-byte chunks until it ends. Malformed or
			// non-gzip input is caught and gives null.
			while ((num = gzip.read(buf, 0, buf.length)) != -1) {
				baos.write(buf, 0, num);
			}
			b = baos.toByteArray();
			baos.flush();
			baos.close();
			gzip.close();
			bis.close();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return b;
	}

	

}
