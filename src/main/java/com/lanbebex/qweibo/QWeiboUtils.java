/*
 * Holds Tencent Weibo sharing state in static fields and runs the flow that posts a message with
 * an optional picture. share records the text and picture path, then posts at once if authorized,
 * restores tokens saved by TokenStore, or calls authorize. authorize gets a request token and
 * opens QWeiboAuthActivity, which finishes the exchange and calls post. Both classes read and
 * write these fields, so share must set content and picturePath before post runs.
 */
package com.lanbebex.qweibo;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.widget.Toast;

import com.lanbebex.game.GameFramework;
import com.lanbebex.game.GameResources;
import com.lanbebex.kow2.R;
import com.lanbebex.kow2.view.LoginView;
import com.tencent.weibo.api.T_API;
import com.tencent.weibo.beans.OAuth;
import com.tencent.weibo.utils.Configuration;
import com.tencent.weibo.utils.OAuthClient;
import com.tencent.weibo.utils.Utils;

public class QWeiboUtils {

	/**
	 * Copied onto each new OAuth by initialize.
	 */
	private static String consumerKey = "YOUR_CONSUMER_KEY";
	private static String consumerSecret = "YOUR_CONSUMER_SECRET";
	private static String content;
	private static String picturePath;
	
	/**
	 * Set once saved tokens are restored or an access token is obtained; while true, share posts
	 * without checking the store.
	 */
	private static boolean isAuthorized = false;
	
	/**
	 * The OAuth used for posting, replaced by each initialize, requestToken and accessToken call.
	 */
	private static OAuth oauth;
	/**
	 * Refers to the request-token result of authorize so QWeiboAuthActivity can add the verifier
	 * to it.
	 */
	private static OAuth oauthBackup;
	private static OAuthClient auth;
	
	/**
	 * Stores the Wi-Fi address in Configuration.wifiIp, which post sends with each request, and
	 * replaces oauth with one holding only the consumer key and secret, dropping any earlier
	 * token.
	 */
	public static void initialize() {
		WifiManager wifiManager = (WifiManager) GameFramework.getActivity().getSystemService(Context.WIFI_SERVICE);
		WifiInfo wifiInfo = wifiManager.getConnectionInfo();
		int ipAddress = wifiInfo.getIpAddress();
		Configuration.wifiIp = Utils.intToIp(ipAddress);
		oauth = new OAuth();
		oauth.setOauth_consumer_key(consumerKey);
		oauth.setOauth_consumer_secret(consumerSecret);
	}
	
	public static void authorize() {
		initialize();
		
		try {
			auth = new OAuthClient();
			oauth = auth.requestToken(oauth);
			// Assignment shares the reference, so oauthBackup and oauth are the same object here.
			oauthBackup = oauth;
			
			// Status 1 is treated as failure and reported through the catch toast.
			if(oauth.getStatus()==1) {
	            throw new Exception("Get Request Token failed!");
	        }
			
			String oauth_token=oauth.getOauth_token();              
			String url= "http://open.t.qq.com/cgi-bin/authorize?oauth_token="+oauth_token;
						
			Intent intent = new Intent(GameFramework.getActivity(), QWeiboAuthActivity.class);
			
			Bundle bundle = new Bundle();
			bundle.putString("url", url);
			intent.putExtras(bundle);
			
			GameFramework.getActivity().startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(GameFramework.getContext(), GameResources.getString(R.string.share_failed) + e.getMessage(), Toast.LENGTH_LONG).show();
		}	
	}
	
	/**
	 * An empty image name makes the post text only.
	 */
	public static void share(String content) {
		share(content, "");
	}
	
	public static void share(String content, String imageRes) {
		QWeiboUtils.content = content;
		
		// The resource image is saved to storage as tempa.png; if saving throws, the share goes
		// ahead as text only.
		if (imageRes.length() != 0) {
			try {
				String storageFilePath = com.lanbebex.game.Utils.getStorageFilePath();
				String imageFileName = "tempa.png";
				
				com.lanbebex.game.Utils.saveResourceImage(imageRes, storageFilePath, imageFileName);
				
				picturePath = storageFilePath + imageFileName;
			} catch (Exception e) {
				e.printStackTrace();
				picturePath = "";
			}
		} else {
			picturePath = "";
		}
		
		if (!isAuthorized) {
			// Index 0 is the token and index 1 the secret; if either is null, the browser flow
			// runs and posting waits for QWeiboAuthActivity.
			String[] tokens = TokenStore.fetch(GameFramework.getActivity());
			String token = tokens[0];
			String tokenSecret = tokens[1];
			
			if (token == null || tokenSecret == null) {
				authorize();
			} else {
				// initialize resets oauth, so the saved token and secret must be set after it.
				initialize();
				oauth.setOauth_token(token);
				oauth.setOauth_token_secret(tokenSecret);
				isAuthorized = true;
				post();				
			}
		} else {
			post();
		}
	}
	
	/**
	 * Uses add for text only or add_pic when picturePath is non-empty, with the current oauth and
	 * Wi-Fi address; only a successful call marks LoginView as shared.
	 */
	public static void post() {
		String wifiIp = Configuration.wifiIp;
		
		T_API tAPI=new T_API();

		// Stops the success toast from also showing after a failure toast.
		boolean sharedFailed = false;
		
        try {
        	if (picturePath.length() == 0) {
        		tAPI.add(oauth, "json", content, wifiIp, "", "");
        	} else {
        		tAPI.add_pic(oauth, "json", content, wifiIp, picturePath);
        	}
        } catch(Exception e) {
        	e.printStackTrace();
        	sharedFailed = true;
        	Toast.makeText(GameFramework.getContext(), GameResources.getString(R.string.share_failed) + e.getMessage(), Toast.LENGTH_LONG).show();
        }
        
        if (!sharedFailed) {
        	Toast.makeText(GameFramework.getContext(), GameResources.getString(R.string.share_success), Toast.LENGTH_LONG).show();
        	LoginView.setShared(true);
        }
	}
	
	public static String getContent() {
		return content;
	}
	
	public static void setContent(String content) {
		QWeiboUtils.content = content;
	}
	
	public static String getPicturePath() {
		return picturePath;
	}
	
	public static void setPicturePath(String picturePath) {
		QWeiboUtils.picturePath = picturePath;
	}
	
	public static boolean isAuthorized() {
		return isAuthorized;
	}
	
	public static void setAuthorized(boolean isAuthorized) {
		QWeiboUtils.isAuthorized = isAuthorized;
	}
	
	public static OAuth getOauth() {
		return oauth;
	}
	
	public static void setOauth(OAuth oauth) {
		QWeiboUtils.oauth = oauth;
	}
	
	public static OAuth getOauthBackup() {
		return oauthBackup;
	}
	
	public static void setOauthBackup(OAuth oauthBackup) {
		QWeiboUtils.oauthBackup = oauthBackup;
	}
	
	public static OAuthClient getAuth() {
		return auth;
	}
	
	public static void setAuth(OAuthClient auth) {
		QWeiboUtils.auth = auth;
	}
}
