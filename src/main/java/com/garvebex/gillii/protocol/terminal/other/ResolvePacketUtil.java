/*
 * Splits a byte stream into packets that start with 0xAA 0xAA and carry their total length as a
 * little-endian int at offsets 3 to 6. Bytes build up in a 40960-byte buffer across resolve calls.
 * Three fields track the state: idx counts the bytes held, length holds the packet size once it is
 * known, and needLength is how many bytes to request next. Each complete packet is copied out and
 * passed to the listener, and the listener is then run on the shared pool. Bytes past the packet's
 * end are fed back through the same parser.
 */
package com.garvebex.gillii.protocol.terminal.other;

import app.log.LogUtil;

import com.garvebex.app.net.Receiver;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 服务器通讯：<br/>
 * 按包头和长度从输入流中拆分数据包
 */
public class ResolvePacketUtil {

	/**
	 * With 10 threads busy and one task queued, further tasks run on the thread that calls
	 * execute.
	 */
	static final ThreadPoolExecutor poolExecutor = new ThreadPoolExecutor(5,
			10, 20, TimeUnit.SECONDS, new ArrayBlockingQueue<Runnable>(1),
			new ThreadPoolExecutor.CallerRunsPolicy());

	public interface PacketListener {
		public void onResolvedPacket(byte[] packetData);
	}

	/**
	 * 检查包头是否为0xAA 0xAA
	 * 
	 * @param header
	 * @return
	 */
	private boolean checkHeader(byte[] header) {
		if (header[0] == (byte) 0xAA && header[1] == (byte) 0xAA) {
			return true;
		}
		if (LogUtil.isLoggable(1))
			LogUtil.log("包头不正确,包头为:"
					+ ProtocolUtil.byte2Hex(new byte[] { header[0], header[1] }),
					1);
		return false;
	}

	/**
	 * Resets to an empty buffer with no packet length known. It is called after every packet and
	 * after every rejected header or length.
	 */
	public void clear() {
		length = 0;
		idx = 0;
		needLength = buffer.length;
	}

	private byte[] buffer = new byte[40960];

	private PacketListener listener;
	private InputStream is;

	public ResolvePacketUtil(InputStream is) {
		this.is = is;
		this.clear();
	}

	/**
	 * Set by the first end-of-stream. A second -1 with no data read in between throws.
	 */
	boolean eofFlag = false;

	public void resolve() throws Exception {
		resolve(is);
	}

	public void setOnResolvedPacketListener(PacketListener listener) {
		this.listener = listener;
	}

	private int length = 0;
	private int idx = 0;
	private int reserved = 0;
	private int needLength = buffer.length;

	private void resolve(InputStream is) throws Exception {
		while (true) {
			// Reads into the buffer after the bytes already held, asking for at most needLength
			// bytes.
			int readLength = is.read(buffer, idx, needLength);
			// The first -1 just returns, so the caller can call resolve again. Any data arriving
			// afterwards resets the flag.
			if (readLength == -1) {
				if (eofFlag) {
					throw new Exception("readLength==-1");
				} else {
					eofFlag = true;
					break;
				}
			}
			if (eofFlag) {
				eofFlag = false;
			}
			idx += readLength;
			if (length == 0) {
				needLength = buffer.length - idx;

				// 长度字段位于偏移3到6，需至少读到7个字节
				if (idx >= 7) {
					// If the held bytes don't start with 0xAA 0xAA, all of them are dropped and
					// resolve returns.
					if (!checkHeader(buffer)) {
						// 检验头部失败
						// 不符合头部格式的数据,都清除,重新读取
						if (LogUtil.isLoggable(1))
							LogUtil.log(ResolvePacketUtil.class.getSimpleName()
									+ "头部检验失败，丢弃包", 1);
						clear();
						break;

					}
					byte[] lenArr = new byte[4];
					lenArr[0] = buffer[3];
					lenArr[1] = buffer[4];
					lenArr[2] = buffer[5];
					lenArr[3] = buffer[6];
					length = ProtocolUtil.readInt(lenArr);

					if (LogUtil.isLoggable(0)) {
						LogUtil.log(ResolvePacketUtil.class.getSimpleName()
								+ "读取所要到的数据包长度为:" + length, 0);
					}
					// A length larger than the buffer could never be held, so the data is dropped.
					if (length < 0 || length > buffer.length) {
						if (LogUtil.isLoggable(1))
							LogUtil.log(ResolvePacketUtil.class.getName()
									+ "所有取得数据包长度超过限制"
									+ buffer.length + ",丢弃包",
									1);
						clear();
						break;
					}
				}
			}

			if (length > 0) {
				// length counts the whole packet from offset 0. Example: with length 20 and idx
				// 25, bytes 0 to 19 are copied out and the 5 left over are replayed.
				if (idx >= length) {
					if (LogUtil.isLoggable(0)) {
						LogUtil.log(ResolvePacketUtil.class.getName()
								+ "读取到所有的数据包，开始解析数据包",
								0);
					}

					byte[] readPacket = ProtocolUtil.subData(buffer, 0, length);

					if (listener != null) {
						listener.onResolvedPacket(readPacket);
						// The listener must also be a Receiver.PacketHandler, or this cast throws
						// ClassCastException.
						poolExecutor.execute((Receiver.PacketHandler) listener);
					}
					if (idx > length) {
						byte[] temp = ProtocolUtil.subData(buffer, length,
								idx - length);
						clear();
						// The leftover bytes go back through the parser, starting from an empty
						// buffer. A partial packet stays held until the outer stream supplies the
						// rest.
						resolve(temp);
					} else {
						clear();
					}
				} else {
					// Asking only for the bytes still missing keeps later reads from running past
					// the end of this packet.
					needLength = length - idx;
				}
			}

		}
	}

	private void resolve(byte[] b) throws Exception {
		resolve(new ByteArrayInputStream(b));
	}
}
