package com.garvebex.gillii.protocol.terminal.object;

import java.io.Serializable;

/**
 * @ 描述 自定义消息的数据层基类
 */


public class JSONObject implements Serializable {
}
