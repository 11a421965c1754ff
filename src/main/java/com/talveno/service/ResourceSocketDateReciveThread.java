/*
 * A singleton thread that connects to a resource server and polls the socket. It reads about every
 * 600 ms and accumulates each chunk twice, as ASCII text and as default-charset text. It compares
 * the length declared in a "Length" header with the length of the JSON span received so far. When
 * the two lengths agree, it saves that span under "newlist", the preference that FlyService reads.
 * If the connection fails or the stream ends, it clears the singleton so that getInstance can
 * build a fresh thread.
 */
package com.talveno.service;

import android.content.Context;

import com.talveno.flydb.SharedPreferencesManager;
import com.talveno.util.LogUtils;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

public class ResourceSocketDateReciveThread extends Thread implements Datalistener {

	private static ResourceSocketDateReciveThread instance;
	private Datalistener mDatelistener = null;
	private InputStream inputStream;
	private Map<String, Object> map = new HashMap<String, Object>();
	private Context context;
	private String session;
	public static Socket socket = null;
	private LinkedList<Datalistener> m_listener = new LinkedList<Datalistener>();
	public static boolean isConnect = false ;

	/**
	 * Callers set this before calling start, to record that start was requested. run never reads
	 * it.
	 */
	public boolean flag = false;
	private DataInputStream input = null;

	private ResourceSocketDateReciveThread(Context context) {
		this.context = context;
	}

	/**
	 * The context is used only for the first creation, and later calls ignore theirs.
	 */
	public synchronized static ResourceSocketDateReciveThread getInstance(
			Context context) {
		if (instance == null) {
			instance = new ResourceSocketDateReciveThread(context);
		}
		return instance;
	}

	@Override
	public void run() {
		super.run();
		LogUtils.e("nlf_178", " 178");
		
		try {
			// Host and port come from the "resource.server.host" and "resource.server.port" system
			// properties, with built-in defaults when unset. The connect timeout is one second.
			SocketAddress remoteAddr = new InetSocketAddress(System.getProperty("resource.server.host", "203.0.113.10"), Integer.getInteger("resource.server.port", 8800));
			socket = new Socket();
			socket.connect(remoteAddr,1000);
			isConnect = true;
		} catch (Exception e) {
			isConnect = false;
			LogUtils.e("nlf_178", e.toString()+"connected failed");
			e.printStackTrace();
		}
		if (isConnect) {
			LogUtils.e("nlf_178", "资源资源连接服务器成功");
		} else {
			LogUtils.e("nlf_178", "资源资源服务器连接失败");
			// A failed thread cannot be started again, so clearing the singleton lets the next
			// getInstance call make a new one. With isConnect false, the read loop is skipped and
			// run ends.
			instance=null;
			interrupt();
		}

		if (isConnect) {
			LogUtils.e("nlf_178", "开始接受222");
			String Msg = null;
			String Msg2 = null;
			String result = "";
			String result2 = "";
			// Keeps the last declared length across chunks, because later chunks may carry no
			// header.
			int yuanshi=0;
			int shiji;
			try {
				while (true) {
					synchronized (this) {
						if (socket == null ) {
							sleep(1000);
						} else {
							inputStream = socket.getInputStream();
							input = new DataInputStream(inputStream);
							// One read returns at most 200 KiB, so a larger message arrives over
							// several passes.
							byte[] buf = new byte[200 * 1024];
							sleep(600);
							input.available();
							int length = input.read(buf);  
							if (length != -1) {
								// The ASCII copy is used for parsing lengths. The default-charset
								// copy is the one that gets saved.
								Msg = new String(buf, 0, length,"US-ASCII");  
 					            Msg2 = new String(buf, 0, length);  
							} else {
								// The server closed the connection; as after a failed connect,
								// getInstance must build a new thread.
								instance=null;
								break;
							}
							if (Msg!=null&&!Msg.equals("")) {
								result+=Msg; 
								result2+=Msg2; 
								// Compare the declared length with the length of the JSON received so far
								if (readLength(Msg)!=-1) {
									yuanshi=readLength(Msg);
								}
								shiji=readContentLenth(result);
								LogUtils.e("nlf_178", shiji+"----------"+yuanshi);
								// Waits while the lengths differ and a span exists, or while a "{"
								// has arrived without a closing "}". For example, a declared 50
								// with 30 received keeps reading. If more arrives than was
								// declared, both buffers are dropped.
								if ((yuanshi!=shiji&&shiji!=-1)||(shiji==-1&&result.indexOf("{")!=-1)) {
									if (shiji>yuanshi) {
										LogUtils.e("nlf_178", "原始长度小于实际长度");
										result = "";
										result2="";
									}
								} else {
									result = cut2JSON(result);
									result2 = cut2JSON(result2);
									LogUtils.e("nlf_178", "接受完整了!!!"+ result2 );
									// Saves only when a span from "{" to "}" was found. Otherwise
									// the buffers are just reset.
									if (shiji!=-1) {
										System.out.println(""+result2.substring(0, result2.length()/2));
										System.out.println(""+result2.substring(result2.length()/2, result2.length()));
										LogUtils.e("", result2);
										SharedPreferencesManager.saveData(context, "newlist", result2);
										LogUtils.e("nlf_178", "存在备用");
										result = "";
										result2="";
									} else {
										LogUtils.e("nlf_178", "数据库没有数据");
										result = "";
										result2="";
									}
									
								}
							}
						}
					}
				}
			} catch (IOException e) {
				LogUtils.e("", e.toString());
				e.printStackTrace();
			} catch (InterruptedException e) {
				LogUtils.e("", e.toString());
				e.printStackTrace();
			}
		}
		LogUtils.e("nlf_178", "线程关闭线程关闭");
	}

	@Override
	public void interrupt() {
		super.interrupt();
	}
	/**
	 * Runs the whole connect-and-read cycle on the caller's thread, not on a new thread.
	 */
	public void Restart(){
		run();
	}
	public void closeStream() {
		try {
			LogUtils.e("nlf_125", "socket "+(socket!=null)+" inputStream "+(inputStream!=null)+" input "+(input!=null));
			// Nothing is closed unless all three of socket, inputStream and input are non-null.
			if (socket!=null&&inputStream!=null&&input!=null) {
				socket.close();
				inputStream.close();
				input.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
			LogUtils.e("", e.toString()+"");
		}
	}
	public void setDatelistener(Datalistener Datelistener) {
		mDatelistener = Datelistener;
	}
	/**
	 * Returns the text from the first "{" to the last "}", inclusive, so "ab{x}c" gives "{x}".
	 * Without such a pair, it returns "false".
	 */
	public String cut2JSON(String msg) {
		String msg1;
		int index =msg.indexOf("{");
		int end =msg.lastIndexOf("}");
		if (end > index && index > -1 && end > -1) {
			msg1=msg.substring(index, end+1);
		} else {
			msg1="false";
		}
		return msg1;
	}
	/**
	 * Returns the length of the same span that cut2JSON extracts, or -1 when there is none.
	 */
	public int readContentLenth(String msg)   {
		int index =msg.indexOf("{");
		int end =msg.lastIndexOf("}");
		int i=-1;
		if (end > index && index > -1 && end > -1) {
			i = msg.substring(index, end+1).length();
		} 
		return i;
	}
	/**
	 * "Length" must start at offset 2, and the digits must sit right after the first colon. The
	 * character before the newline is dropped, and 2 is subtracted. For example,
	 * "\r\nLength:52\r\n{" parses "52" and returns 50.
	 */
	public int readLength(String msg) {
		int i = msg.indexOf("Length");
		boolean b = msg.startsWith("Length",2);
		int chean = '\n';
		int index =msg.indexOf(":");
		int end =msg.indexOf(chean,index);
		int length=-1;
		if (end > index && index > -1 && end > -1&&i!=-1&&b) {
			length = Integer.parseInt(msg.substring(index+1, end-1))-2;
		} 
		return length;
	}
	

	/**
	 * 注册数据获取监听器
	 */
	public void regIDataListener(Datalistener l) {
		synchronized (m_listener) {
			if (null != l) {
				if (!m_listener.contains(l))
					m_listener.addLast(l);
			}
		}
	}

	/**
	 * 取消数据监听器
	 */
	public void unregIDataListener(Datalistener l) {
		synchronized (m_listener) {
			if (null != l) {
				if (!m_listener.isEmpty() && m_listener != null) {
					for (int i = 0; i < m_listener.size(); i++) {
						// Compares by identity and removes only the first match.
						if (m_listener.get(i) == l) {
							m_listener.remove(i);
							break;
						}
					}
				}
			}
		}
	}

	@Override
	public void onSomeChange(String info) {

	}

}
