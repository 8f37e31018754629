/*
 * Carries a numeric code with the message; ErrorCode.getErrMsg describes the same codes.
 */
package com.garvebex.gillii.protocol.terminal.exception;

/**
 * 指令解析异常：数据包校验失败(-1)或未知命令(-2)
 */
public class CommandException extends Exception {

	public final int code;

	public CommandException(int code, String msg) {
		super(msg);
		this.code = code;
	}
}
