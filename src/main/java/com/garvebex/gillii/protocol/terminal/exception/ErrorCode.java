/*
 * Describes CommandException codes; any code besides -1 and -2 gets the generic unknown-error
 * text.
 */
package com.garvebex.gillii.protocol.terminal.exception;

/**
 * 指令解析的错误码及其描述
 */
public class ErrorCode {

	public static String getErrMsg(int code) {
		switch (code) {
			case -1:
				return "数据校验失败";
			case -2:
				return "未知命令";
			default:
				return "未知错误";
		}
	}
}
