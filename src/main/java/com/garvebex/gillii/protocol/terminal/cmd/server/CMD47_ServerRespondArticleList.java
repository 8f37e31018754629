/*
 * Decodes the server's article list: byte 0 becomes the command and the rest is parsed as a JSON
 * array of ArticleInfo. getBytes and toString are not overridden here, so they are inherited.
 */
package com.garvebex.gillii.protocol.terminal.cmd.server;

import app.log.LogUtil;

import com.google.gson.reflect.TypeToken;
import com.garvebex.gillii.protocol.terminal.cmd.ServerCommand;
import com.garvebex.gillii.protocol.terminal.object.ArticleInfo;
import com.garvebex.gillii.protocol.terminal.other.ProtocolUtil;

import java.util.List;

public class CMD47_ServerRespondArticleList extends ServerCommand{

	public List<ArticleInfo> articleList;

	public CMD47_ServerRespondArticleList(){
		CMDByte = 0x47;
	}
	public ServerCommand fromBytes(byte[] bytes) {
		// A null array returns this unchanged, with articleList still null.
		if (bytes == null) {
			return this;
        }
		CMDByte = bytes[0];

		String jsonString = new String(bytes, 1, bytes.length - 1);
		if (LogUtil.isLoggable(0)) {
			LogUtil.log(CMD47_ServerRespondArticleList.class.getName()+"解析出的JSON串为:\n"+jsonString,0);
		}

		articleList = ProtocolUtil.getGsonInstance().fromJson(jsonString,
				new TypeToken<List<ArticleInfo>>(){}.getType());
		return this;
	}

}
