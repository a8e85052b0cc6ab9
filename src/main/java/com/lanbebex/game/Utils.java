/*
 * Static helpers shared by the game: screen size and scaling of sizes given as screen fractions,
 * text measurement, random numbers, SAX parsing of assets or streams, length-prefixed UTF-8
 * strings for network buffers and data streams, MD5 hex digests, the input checks used by
 * InputActivity, and file, device and package lookups. Several helpers read the screen through
 * GameFramework's current activity, so that activity must be set.
 */
package com.lanbebex.game;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.text.TextPaint;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Random;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.jboss.netty.buffer.ChannelBuffer;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

public class Utils {
	public static int getScreenWidth()
	{
		return GameFramework.getActivity().getWindowManager().getDefaultDisplay().getWidth();
	}
	public static int getScreenHeight()
	{
		return GameFramework.getActivity().getWindowManager().getDefaultDisplay().getHeight();
	}
	/**
	 * Get Text bounds in dimension from 0 to 1
	 * @return
	 */
	public static RectF getTextBounds(String text)
	{
		Rect temp = getTextBoundsAbs(text);
		// Divides each pixel edge by the screen size; for example, a 120 by 40 pixel box on a 480
		// by 800 screen becomes 0.25 by 0.05.
		return new RectF((float)temp.left * 1.0f/getScreenWidth(),(float)temp.top*1.0f/getScreenHeight(),(float)temp.right *1.0f/getScreenWidth(), (float)temp.bottom*1.0f/getScreenHeight());
	}
	/**
	 * Get Text bounds in real dimension
	 * @return
	 */
	public static Rect getTextBoundsAbs(String text)
	{
		String tempText = text;
		//measure at least one character for empty text
		if(tempText.length() == 0)
			tempText = "M";
		final float TEXT_SIZE = 13.0f;
		TextPaint pnt = new TextPaint();
		pnt.setTextSize(TEXT_SIZE);
		Rect temp = new Rect();
		// Lines are stacked: their heights add up and the widest line sets the width. Then 30
		// pixels of width and one eightieth of the screen height are added, which is 10 pixels on
		// an 800-pixel screen.
		String[] lines = tempText.split("\n");
		int width = 0, height = 0;
		for(String line:lines)
		{
			pnt.getTextBounds(line, 0,line.length() , temp);
			height += temp.height();
			if(width < temp.width())
				width = temp.width();
		}
		return new Rect(0,0,width + 30, height + getScreenHeight()/80);
	}
	private static Random rand = null;
	public static int getRandomNumber(int range)
	{
		// The generator is made on first use and then reused; range must be positive, and the
		// result lies from 0 to range - 1.
		if(rand == null)
		{
			rand = new Random();
			rand.setSeed(System.currentTimeMillis());
		}
		return rand.nextInt(range);
	}
	
	/**
	 * Decode given xml file with the handler
	 * @param xmlAssetsPath
	 * @param handler
	 */
	public static void decodeXML(String xmlAssetsPath,DefaultHandler handler)
	{
		try {
			// The stream is closed even if parsing fails; IO errors, including a missing asset,
			// are printed rather than thrown.
			InputStream in = GameResources.getAssets().open(xmlAssetsPath);
			try {
				decodeXML(in,handler);
			} finally {
				in.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Decode xml in input stream
	 * @param inputStream
	 * @param handler
	 */
	public static void decodeXML(InputStream inputStream,DefaultHandler handler)
	{
		SAXParserFactory factory = SAXParserFactory.newInstance();
		try
		{
			SAXParser parser = factory.newSAXParser();
			XMLReader xmlReader = parser.getXMLReader();
			try
			{
				// External entities are turned off where the parser allows it. Parse errors are
				// printed, so the handler may have seen only part of the document, and the stream
				// is left open for the caller.
				xmlReader.setFeature("http://xml.org/sax/features/external-general-entities", false);
				xmlReader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			}
			catch (SAXException e)
			{
				//the parser does not support these features
			}
			xmlReader.setContentHandler(handler);
			xmlReader.parse(new InputSource(inputStream));
		}
		catch (ParserConfigurationException e)
		{
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	public static String getStringFromChannelBuffer(ChannelBuffer buffer) throws UnsupportedEncodingException
	{
		// Format: a 4-byte length, then that many UTF-8 bytes. A length that is negative or beyond
		// the readable bytes throws before anything is allocated.
		int length = buffer.readInt();
		if(length == 0)
			return "";
		if(length < 0 || length > buffer.readableBytes())
			throw new IndexOutOfBoundsException("Invalid string length: " + length);
		byte[] resultBuffer = new byte[length];
		buffer.readBytes(resultBuffer,0,length);
		return new String(resultBuffer,"UTF-8");
	}
	public static void putStringToChannelBuffer(String text,ChannelBuffer buffer) throws UnsupportedEncodingException
	{
		// The prefix counts UTF-8 bytes, not characters: "é" writes length 2.
		buffer.writeInt(text.getBytes("UTF-8").length);
		buffer.writeBytes(text.getBytes("UTF-8"));
	}
	public static String getStringFromDataInputStream(DataInputStream dis) throws IOException
	{
		int length = dis.readInt();
		if(length == 0)
			return "";
		if(length < 0)
			throw new IOException("Invalid string length: " + length);
		// Reads in chunks of at most 8192 bytes so a large declared length is not allocated all at
		// once. It loops because read may return fewer bytes, and a stream that ends early throws
		// EOFException.
		byte[] chunk = new byte[Math.min(length, 8192)];
		ByteArrayOutputStream out = new ByteArrayOutputStream(chunk.length);
		int remaining = length;
		while(remaining > 0)
		{
			int n = dis.read(chunk,0,Math.min(remaining, chunk.length));
			if(n < 0)
				throw new EOFException();
			out.write(chunk,0,n);
			remaining -= n;
		}
		return new String(out.toByteArray(),"UTF-8");
	}
	public static void putStringToDataInputStream(String text,DataOutputStream dos) throws IOException
	{
		// Writes the same length-prefixed format that getStringFromDataInputStream reads.
		dos.writeInt(text.getBytes("UTF-8").length);
		dos.write(text.getBytes("UTF-8"));
	}
	public static String md5(String text)
	{
		String result = "";
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			// Hashes the text's bytes in the platform default charset.
			md.update(text.getBytes());
			byte[] b = md.digest();
			StringBuffer buf = new StringBuffer("");
			for(int offset = 0; offset < b.length; offset++)
			{
				// Bytes are shifted into the range 0 to 255 and padded to two hex digits, so -1
				// becomes "ff" and 10 becomes "0a", giving 32 characters in all. If MD5 is
				// unavailable the result is "".
				int i = b[offset];
				if(i < 0)
					i+=256;
				if(i < 16)
					buf.append("0");
				buf.append(Integer.toHexString(i));
			}
			result = buf.toString();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		return result;
	}
	public static boolean verifyText(String text)
	{
		for(int i = 0; i < text.length(); i++)
		{
			char c = text.charAt(i);
			// Rejects equals signs, quotes, spaces and semicolons; an empty string passes.
			if(c == '=' || c=='\'' || c=='"' || c==' ' || c==';')
				return false;
		}
		return true;		
	}
	public static float getImageRatioHeight(float width,String imageRes,GameSprite sprite)
	{
		// Converts the width fraction to pixels, applies the image's height-to-width ratio, and
		// converts back to a fraction of screen height; with a sprite, the result is also scaled
		// by that sprite's final width over its final height.
		if(sprite !=null)
			return ((float)sprite.getFinalWidth() * width * getScreenWidth() * (float)GameResources.getRecycleImage(imageRes).getHeight()/(float)GameResources.getRecycleImage(imageRes).getWidth())/getScreenHeight()/sprite.getFinalHeight();
		else
			return getScreenWidth() * width * (float)GameResources.getRecycleImage(imageRes).getHeight()/(float)GameResources.getRecycleImage(imageRes).getWidth()/getScreenHeight();
	}
	public static float getImageRatioHeight(float width,String imageRes)
	{
		return getImageRatioHeight(width,imageRes,null);
	}
	public static float getImageRatioWidth(float height,String imageRes,GameSprite sprite)
	{
		// Example without a sprite on a 480 by 800 screen: a height of 0.07 is 56 pixels, a 200 by
		// 50 image makes that 224 pixels wide, and 224 pixels is about 0.47 of the screen width.
		// With a sprite, the result is also scaled by its final height over its final width.
		if(sprite !=null)
			return ((float)sprite.getFinalHeight() * height * getScreenHeight() * (float)(GameResources.getRecycleImage(imageRes).getWidth()))/(float)(GameResources.getRecycleImage(imageRes).getHeight())/getScreenWidth()/sprite.getFinalWidth();
		else
			return getScreenHeight() * height * (float)(GameResources.getRecycleImage(imageRes).getWidth())/(float)(GameResources.getRecycleImage(imageRes).getHeight())/getScreenWidth();
	}
	public static float getImageRatioWidth(float height,String imageRes)
	{
		return getImageRatioWidth(height,imageRes,null);
	}
	public static String getStorageFilePath()
	{
		String filePath = "";
		String state = Environment.getExternalStorageState();
		// Both paths end in a slash so callers can append a file name directly.
		if(state.equals(Environment.MEDIA_MOUNTED))
			filePath = Environment.getExternalStorageDirectory() + "/kow2/";
		else
			filePath = GameFramework.getContext().getFilesDir() + "/";
		return filePath;
	}
	public static void saveResourceImage(String imageRes,String filepath,String filename) throws IOException
	{
		// filepath must end with a separator, since it is joined to filename directly; missing
		// folders are created and an existing file is overwritten.
		File file = new File(filepath + filename);
		if(!file.exists())
		{
			File path = new File(filepath);
			path.mkdirs();
			file.createNewFile();
		}
		FileOutputStream out = new FileOutputStream(filepath + filename);
		try {
			GameResources.getRecycleImage(imageRes).compress(Bitmap.CompressFormat.PNG,90,out);
		} finally {
			out.close();
		}
	}
	public static String getIMEI()
	{
		TelephonyManager telephonyManager = (TelephonyManager)GameFramework.getActivity().getSystemService(Context.TELEPHONY_SERVICE);
		String imei = telephonyManager.getDeviceId();
		if(imei == null)
			imei = "";
		return imei;
	}
	public static int getVersionCode()
	{
		int versionCode = 0;
		try {
			versionCode = GameFramework.getActivity().getPackageManager().getPackageInfo(GameFramework.getContext().getPackageName(), 0).versionCode ;
		} catch (PackageManager.NameNotFoundException e) {
		}
		return versionCode;
	}
	public static String getVersionName()
	{
		String versionName = "";
		try {
			versionName = GameFramework.getActivity().getPackageManager().getPackageInfo(GameFramework.getContext().getPackageName(), 0).versionName ;
		} catch (PackageManager.NameNotFoundException e) {
		}
		return versionName;		
	}
	public static boolean isNumeric(String text)
	{
		for(int i = 0; i < text.length(); i++)
		{
			// Character.isDigit also accepts non-ASCII digits; signs and decimal points fail, and
			// an empty string returns true.
			if(!Character.isDigit(text.charAt(i)))
				return false;
		}
		return true;
	}
	public static boolean isSupportOffer()
	{
		boolean result = false;
		try
		{
			// Probes the classpath by name; the result is true only if the class loads.
			Class.forName("com.waps.OffersWebView");
			result = true;
		}
		catch(ClassNotFoundException e)
		{
			result = false;
		}
		return result;
	}
}
