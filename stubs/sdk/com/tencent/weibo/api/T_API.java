// Stand-in for the Tencent Weibo Java SDK's T_API (com.tencent.weibo.api.T_API), which no package
// registry serves. No network: a post is checked (signed-in OAuth, text, readable picture) and
// then answered as the service answers an accepted post, {"ret":0,"msg":"ok"}. A rejected post
// throws, which is how the app tells failure; the app reads nothing else of the answer.
package com.tencent.weibo.api;

import com.tencent.weibo.beans.OAuth;

import java.io.File;

public class T_API {
	private static final String ACCEPTED = "{\"ret\":0,\"msg\":\"ok\"}";

	public String add(OAuth oauth, String format, String content, String clientip, String jing,
			String wei) throws Exception {
		check(oauth, content);
		return ACCEPTED;
	}

	public String add_pic(OAuth oauth, String format, String content, String clientip,
			String picpath) throws Exception {
		check(oauth, content);
		File picture = new File(picpath);
		if (!picture.isFile() || !picture.canRead()) {
			throw new Exception("picture not readable: " + picpath);
		}
		return ACCEPTED;
	}

	private static void check(OAuth oauth, String content) throws Exception {
		if (oauth == null || oauth.getOauth_token() == null || oauth.getOauth_token_secret() == null) {
			throw new Exception("not signed in");
		}
		if (content == null || content.length() == 0) {
			throw new Exception("empty content");
		}
	}
}
