/*
 * Article-list request that sends a push time as JSON after command byte 0x46. It serializes this
 * object with the annotation-excluding Gson instance, and pushTime is marked @Expose. With no
 * toString override, its string form is Object's default.
 */
package com.garvebex.gillii.protocol.terminal.cmd.client;

import app.log.LogUtil;

import com.google.gson.annotations.Expose;
import com.garvebex.gillii.protocol.terminal.cmd.ClientCommand;
import com.garvebex.gillii.protocol.terminal.other.ProtocolUtil;

/**
 * 获取推送消息列表
 */
public class CMD46_GetArticleList extends ClientCommand{
    @Expose
    private long pushTime;

    public CMD46_GetArticleList(long pushTime) {
        CMDByte = 0x46;
        this.pushTime = pushTime;
    }

    @Override
    public byte[] getBytes() {
        String jsonString = ProtocolUtil.getExcludeAnnotationGsonInstance().toJson(this);

        if (LogUtil.isLoggable(0)) {
            LogUtil.log(CMD46_GetArticleList.class.getName() + "生成的JSON串为:\n" + jsonString, 0);
        }
        return ProtocolUtil.getBytes(CMDByte, jsonString);
    }
}
