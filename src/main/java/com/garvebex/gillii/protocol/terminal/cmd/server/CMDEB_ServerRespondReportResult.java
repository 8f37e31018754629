/*
 * Decodes the server's report-result reply: buf[0] becomes CMDByte and the rest is parsed as JSON
 * for a single private result flag.
 */
package com.garvebex.gillii.protocol.terminal.cmd.server;

import app.log.LogUtil;

import com.google.gson.Gson;
import com.garvebex.gillii.protocol.terminal.cmd.ServerCommand;
import com.garvebex.gillii.protocol.terminal.other.ProtocolUtil;

/**
 * 服务器回复上报结果
 */
public class CMDEB_ServerRespondReportResult extends ServerCommand {

    /**
     * Private, yet Gson fills it by reflection, and fromBytes copies it from the parsed instance.
     */
    private boolean result;

    @Override
    public ServerCommand fromBytes(byte[] buf) {
        // No constructor here sets CMDByte, so it comes only from buf[0]; a null buffer throws at
        // this line.
        super.CMDByte = buf[0];
        String json = new String(buf, 1, buf.length - 1);
        if (LogUtil.isLoggable(0)) {
            LogUtil.log(CMDEB_ServerRespondReportResult.class.getName() + "解析出的JSON串为:\n" + json, 0);
        }
        Gson gson = ProtocolUtil.getGsonInstance();
        // A temporary instance is parsed and only its result is kept.
        CMDEB_ServerRespondReportResult obj = gson.fromJson(json, CMDEB_ServerRespondReportResult.class);
        result = obj.result;
        return this;
    }


}
