/*
 * Converts between objects and JSON with fastjson and writes JSON messages to two sockets held
 * elsewhere, FlyService.socket and ResourceSocketDateReciveThread.socket. Outgoing text is framed
 * as a CRLF, a "Length:N" header line, the JSON body and a blank line; the two send methods build
 * this frame themselves, while bean2json returns it without sending. The parse helpers swallow
 * errors: getPerson yields null, and the list helpers keep their empty default list. dianzan and
 * shoucang each build one request object and push its JSON through sendJSON2Server.
 */
package com.talveno.json;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.ralberia.POST_POSTS_FAVOR;
import com.ralberia.POST_POSTS_LIKE;
import com.talveno.broadcast.NetWorkChangeBroadcastReceiver;
import com.talveno.service.FlyService;
import com.talveno.service.ResourceSocketDateReciveThread;
import com.talveno.util.LogUtils;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class JsonUtil {
	/**
	 * Passed as the last argument of every POST_POSTS_FAVOR request built by shoucang; being
	 * public and mutable, any caller can change it for later requests.
	 */
	public static String domain = "rjcar";
	
	public static String bean2json(Object object){
		String jsStr = JSON.toJSONString(object);
		// N counts the body's bytes in the default charset plus 4 for the trailing \r\n\r\n, so a
		// "{}" body gives Length:6.
		int Lenght = jsStr.getBytes().length+4;
		jsStr = "\r\nLength:"+Lenght+"\r\n"+jsStr+"\r\n"+"\r\n";
		LogUtils.e("", jsStr);
		return jsStr;
	}
	
	public static <T> List<T> json2list(String text,Class<T> clazz){
		List<T> itemlists = new ArrayList<T>();
		itemlists=com.alibaba.fastjson.JSON.parseArray(text, clazz);
		return itemlists;
	}
	
	public static void sendJSON2Server(String sendMessage){
		byte[] b = sendMessage.getBytes();
		String message;
		try {
			message = new String(b, 0, b.length, "UTF-8");
			int Lenght = b.length+4;
			message = "\r\nLength:"+Lenght+"\r\n"+message+"\r\n"+"\r\n";
			// With no socket the message is dropped without notice; nothing is queued or retried.
			if(FlyService.socket!=null){
				PrintWriter out = new PrintWriter(new BufferedWriter(new OutputStreamWriter(FlyService.socket.getOutputStream())));
				// The final '\n' is dropped because println appends the line separator after the
				// message, so on a platform whose separator is '\n' the frame still ends in CR LF
				// CR LF.
				message = (String) message.subSequence(0, message.length()-1);
				out.println(message);
				out.flush();
			}
		} catch (IOException e) {
			LogUtils.e("", e.toString());
		}
	}
	
	public static void sendJSON2ResourceServer(String sendMessage){
		byte[] b = sendMessage.getBytes();
		String message;
		try {
			message = new String(b, 0, b.length, "UTF-8");
			int Lenght = b.length+4;
			message = "\r\nLength:"+Lenght+"\r\n"+message+"\r\n"+"\r\n";
			if(ResourceSocketDateReciveThread.socket!=null){
				PrintWriter out = new PrintWriter(new BufferedWriter(new OutputStreamWriter(ResourceSocketDateReciveThread.socket.getOutputStream())));
				message = (String) message.subSequence(0, message.length()-1);
				out.println(message);
				out.flush();
			}
		} catch (IOException e) {
			LogUtils.e("", e.toString());
			// Unlike sendJSON2Server, a write failure here also marks the network as unavailable
			// in NetWorkChangeBroadcastReceiver.
			NetWorkChangeBroadcastReceiver.isNetViable = false;
		}
	}
	
	public static <T> T  getPerson(String jsonString, Class<T> cls) {
			T t = null;
			try {
				// Any parse failure is printed and null is returned, so callers must check for
				// null.
				t = JSON.parseObject(jsonString, cls);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return t;
	}
	
	/**
	 * 将json格式的字符串解析成List对象
	 */
	public static <T> List<T> getPersons(String jsonString, Class<T> cls) {
			List<T> list = new ArrayList<T>();
			try {
				list = JSON.parseArray(jsonString, cls);
			} catch (Exception e) {
			}
			return list;
	}
	
	/**
	 * 将json格式的字符串解析成List对象
	 */
	public static List<Map<String, Object>> getListMap(String jsonString) {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		 try {
		 list = JSON.parseObject(jsonString, new TypeReference<List<Map<String, Object>>>() {
		 });
		 } catch (Exception e) {
		 }
		return list;
	}
	
	public static String change2UTF(String a) {
		String str = "";
		try {
			if(a==null){
				str = "";
			}else {
				// Turns the characters back into their ISO-8859-1 bytes and decodes those as
				// UTF-8, recovering text whose UTF-8 bytes were earlier read as Latin-1; null
				// input or a failure gives an empty string.
				str = new String(a.getBytes("ISO-8859-1"), "UTF-8");
			}
		} catch (Exception e) {
		}
		return str;
	}
	
	public static void dianzan(int user_id,String session_id,int post_id,int action){
		POST_POSTS_LIKE pOST_POSTS_LIKE = new POST_POSTS_LIKE("POST_POSTS_LIKE", session_id, user_id, post_id, action);
		String json = JSON.toJSONString(pOST_POSTS_LIKE);
		sendJSON2Server(json);
	}
	
	public static void shoucang(int user_id,String session_id,int post_id,int action){
		POST_POSTS_FAVOR pOST_POSTS_FAVOR = new POST_POSTS_FAVOR("POST_POSTS_FAVOR", session_id, user_id, post_id, action, domain);
		String json = JSON.toJSONString(pOST_POSTS_FAVOR);
		sendJSON2Server(json);
	}
	
}
