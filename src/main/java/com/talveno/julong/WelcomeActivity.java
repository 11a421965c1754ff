/*
 * Splash screen that waits five seconds and then opens the guide, the login screen or the main
 * screen, depending on saved preferences. While it waits, it starts two receiver thread singletons
 * and a service, and asks the server for splash pages. When the reply arrives it downloads those
 * images into a local folder and clears out the old ones. It also kills the background processes
 * of other packages. All timed work runs as messages on one Handler. The delays are counted from
 * onStart and onResume, so a message sent there can rely on fields that onResume has already
 * assigned.
 */
package com.talveno.julong;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Debug;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import cn.brivolia.leigo.splash.adapter.GuideActivity;

import com.alibaba.fastjson.JSON;
import com.jaredrummler.android.processes.ProcessManager;
import com.jaredrummler.android.processes.models.AndroidAppProcess;
import com.ralberia.FlyApp;
import com.ralberia.GET_APP_FLASH_PAGE;
import com.ralberia.GET_APP_FLASH_PAGE_R;
import com.ralberia.PAGES;
import com.talveno.flydb.SharedPreferencesManager;
import com.talveno.fragment.OneFragment;
import com.talveno.json.JsonUtil;
import com.talveno.onlinevideo.Download;
import com.talveno.receivebean.fresh.AppEntity;
import com.talveno.receivebean.fresh.AppUtils;
import com.talveno.service.Datalistener;
import com.talveno.service.DateReciveThread;
import com.talveno.service.FlyService;
import com.talveno.service.ResourceSocketDateReciveThread;
import com.talveno.util.FileUtil;
import com.talveno.util.LogUtils;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class WelcomeActivity extends Activity implements Datalistener{
	private String TAG = "nlf_welcome";
	private static final int GO_HOME = 1000;
	private static final int GET_AD_PIC = 10088;
	private static final int START_DOWNLOAD_PIC = 10089;
	private static final int GO_GUIDE = 1001;
	private static final int DENGLU = 1;
	private static final int GETIP = 18;
	private static final int START_SERVICE = 19;
	private static final int START_SERVICES = 10091;
	private static final int CLEAR = 10092;
	// 延迟5秒
	private static final long SPLASH_DELAY_MILLIS = 5000;
	/**
	 * Read from "isFirstIn" in init; true routes the delayed message to the guide instead of home.
	 */
	private boolean isFirstIn = true;
	private Handler mHandler;
	private ResourceSocketDateReciveThread mReciveThread;
	/**
	 * Names of the files found in the image folder; filled by getFileDir and kept index-aligned
	 * with paths.
	 */
	private ArrayList<String> items=new ArrayList<String>();
	/**
	 * Full paths matching items one for one; used after the last download to delete the old
	 * images.
	 */
	private ArrayList<String> paths = new ArrayList<String>() ;
	/**
	 * Splash pages from the server reply; replaced by onSomeChange and read by START_DOWNLOAD_PIC
	 * and isNewPage.
	 */
	private List<PAGES> mpageList;
	private Download app;
	/**
	 * Count of pages being downloaded. onSuccess compares it with downloadId + 1 to spot the last
	 * index.
	 */
	private int filenums = 0;
	private boolean firstEnter = true;
	private DateReciveThread mDateReciveThread;
	/**
	 * Set to 1 after the first server reply is handled, so later replies to this instance are
	 * ignored.
	 */
	private int isAd = 0;
	/**
	 * Mirrors the saved "isFinished" flag; it is false while a new image set is still downloading.
	 */
	public static boolean isFinished = false;
	private boolean guanbiapp=false;
	/**
	 * A saved password counts as set only if it has exactly this length.
	 */
	private int pwdlength = 4;
	private String BeforeSetPwd = null;
	private boolean isNetViable = false;

	
	/**
	 * Set in onCreate and used by onResume and by the CLEAR case.
	 */
	static Context context;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_welcome);
		//用来设置透明的方法；
		getWindow().addFlags(
		WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		getWindow().addFlags(
		WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
		//透明方法结束；
		context = this;
		mpageList = new ArrayList<PAGES>();
		// Saved "firstEnter" defaults to true, so the DENGLU case shows the guide on a fresh
		// install.
		firstEnter = (Boolean) SharedPreferencesManager.getData(this, "firstEnter", true);
		isFinished=(Boolean) SharedPreferencesManager.getData(this, "isFinished",false);
		// One handler carries every timed step. Its cases are chosen by msg.what, using the
		// constants above.
		mHandler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				
				case DENGLU:
					LogUtils.e(TAG, "firstEnter:"+firstEnter);
					// The flag is saved as false before the guide opens, so the guide appears only
					// once.
					if(firstEnter){
						SharedPreferencesManager.saveData(WelcomeActivity.this,"firstEnter", false);
						startActivity(new Intent(WelcomeActivity.this, GuideActivity.class));
					}else{
						startActivity(new Intent(WelcomeActivity.this, MainActivity.class));
					}
					
					finish();
					break;
				// Posted 1500 ms after onStart. By then onResume has set mReciveThread and
				// mDateReciveThread, so they are not null here.
				case START_SERVICES:
					LogUtils.e("nlf_126", "  "+mReciveThread.getState()+"  "+isNetViable);
					// A Thread can be started only from the NEW state, so a singleton that is
					// already running is left alone.
					if(mReciveThread.getState()==Thread.State.NEW){
						LogUtils.e("nlf_126", "start ");
						mReciveThread.start();
					}
					LogUtils.e("nlf_126", "  "+mDateReciveThread.getState()+"  "+isNetViable);
					// The flag is set before start, so a second START_SERVICES will not start this
					// thread twice.
					if(mDateReciveThread.getState()==Thread.State.NEW&&!mDateReciveThread.flag){
						LogUtils.e("nlf_126", "start ");
						LogUtils.e(TAG, "启动线程启动线程启动线程");
						mDateReciveThread.flag=true;
						mDateReciveThread.start();
					}
					// These delays follow this message, so GETIP, the service and the page request
					// go out 1.2, 2 and 3.5 seconds after it.
					mHandler.sendEmptyMessageDelayed(GETIP, 1200);
					mHandler.sendEmptyMessageDelayed(START_SERVICE, 2000);
					mHandler.sendEmptyMessageDelayed(GET_AD_PIC, 3500);
					break;
				case GET_AD_PIC:
					// Asks the server for the splash pages; the reply comes back through
					// onSomeChange.
					String json = JSON.toJSONString(new GET_APP_FLASH_PAGE("GET_APP_FLASH_PAGE", JsonUtil.domain));
					JsonUtil.sendJSON2Server(json);
					break;
				case CLEAR:
					// SDK 21 and above list processes through ProcessManager. Older versions use
					// the ActivityManager list in rogueFunction.
					if(android.os.Build.VERSION.SDK_INT>20){
						getAndroidProcess1(context);
					}else{
						rogueFunction();
					}
					
					break;
				case START_DOWNLOAD_PIC:
					// Posted by onSomeChange. With no pages, nothing is downloaded and the old
					// images stay.
					if(mpageList!=null&&mpageList.size()>0){
						int checknums=0;
						String name=mpageList.get(0).getRemote_path().substring(mpageList.get(0).getRemote_path().lastIndexOf("/")+1);
						filenums=mpageList.size();
						// Refills items and paths with what is in the folder now, before any
						// download writes to it.
						getFileDir(OneFragment.yilufeiyangGuipathString);
						// Counts each (local file, page) pair with the same name. Pages a.jpg and
						// b.jpg with files a.jpg, b.jpg and old.jpg give 2, which equals the page
						// count, so nothing is downloaded.
						for(int i=0;i<items.size();i++ ){
							LogUtils.e("",items.get(i)+";;;"+name);
							for(int j=0;j<mpageList.size();j++){
								name=mpageList.get(j).getRemote_path().substring(mpageList.get(j).getRemote_path().lastIndexOf("/")+1);
								if(name.equals(items.get(i))){
									checknums++;
								}
							}
						}
						
						if(checknums!=0&&checknums==mpageList.size()){
							
							LogUtils.e(TAG,"不用下载");
						}else{
							// The flag is cleared before the downloads, so an interrupted set
							// stays marked unfinished.
							SharedPreferencesManager.saveData(WelcomeActivity.this, "isFinished",false);
							for(int i=0;i<filenums;i++){
								
								LogUtils.e("", mpageList.get(i).getRemote_path());
								name=mpageList.get(i).getRemote_path().substring(mpageList.get(i).getRemote_path().lastIndexOf("/")+1);
						    	// 创建任务并启动
												app = new Download(i,mpageList.get(i).getRemote_path(),OneFragment.yilufeiyangGuipathString);
												app.setOnDownloadListener(new Download.OnDownloadListener() {
												
													@Override
													public void onSuccess(int downloadId) {
														LogUtils.e(TAG, "下载成功"+downloadId);
														Download.closeDownloadThread();
														// Runs on success of id filenums - 1. With 3 pages
														// that is id 2, whether or not ids 0 and 1 have
														// finished.
														if(filenums == downloadId+1){
															// Setting isFirstIn back to true makes the next
															// launch go through the guide.
															SharedPreferencesManager.saveData(WelcomeActivity.this, "isFirstIn", true);
															SharedPreferencesManager.saveData(WelcomeActivity.this, "isFinished",true);
															LogUtils.e(TAG, "图片全部下载完成删除旧图片"+downloadId);
															// The paths were collected by getFileDir before the
															// downloads began. This deletes every file that was
															// in the directory at that time, except those whose
															// names match the new pages.
															if(paths != null && paths.size()>0){
																for(int k=0;k<paths.size();k++){
																	if(isNewPage(paths.get(k))){
																		continue;
																	}
																	if(FileUtil.deleteFile(paths.get(k))){
																		LogUtils.e(TAG, "删除成功");
																	}else{
																		LogUtils.e(TAG, "删除失败");
																	}
																}
															}
														}
													}
												
													@Override
													public void onStart(int downloadId, long fileSize) {
														
													}
												
													@Override
													public void onPause(int downloadId) {
														
													}
												
													@Override
													public void onGoon(int downloadId, long localSize) {
														
													}
												
													@Override
													public void onError(int downloadId) {
														
													}
												
													@Override
													public void onPublish(int downloadId, long size) {
														
													}
												
													@Override
													public void onCancel(int downloadId) {
														
													}
												});
												app.start(false);
									}
								}
							}
						
		                   break;
				case START_SERVICE:
					// Starts FlyService 2 seconds after START_SERVICES.
					Intent intent1 = new Intent(WelcomeActivity.this, FlyService.class);
					startService(intent1);
					break;
				case GETIP:
					
					ArrayList<String> messages1 = new ArrayList<String>();
					messages1.add("BBS");
					// Builds the FlyApp request with the single message entry "BBS" and sends it
					// to the resource server.
					String json1 = JSON.toJSONString(new FlyApp("FlyApp", JsonUtil.domain,"086","APP",18,"", messages1));
					JsonUtil.sendJSON2ResourceServer(json1);
					LogUtils.e(TAG, JSON.toJSONString(new FlyApp("FlyApp", JsonUtil.domain,"086","APP",18,"", messages1)));
					break;
				case GO_HOME:
					goHome();
					break;
				case GO_GUIDE:
					goGuide();
					break;
				
				}
			}
		};
		init();
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Both threads are singletons, so each resume gets the same instances back. The listener
		// registered here is removed in onStop.
		mReciveThread = ResourceSocketDateReciveThread.getInstance(this);
		mDateReciveThread = DateReciveThread.getInstance(context);
		mDateReciveThread.regIDataListener(this);
		// Process cleanup runs half a second after each resume.
		mHandler.sendEmptyMessageDelayed(CLEAR, 500);
	}
	@Override
	protected void onStart() {
		super.onStart();
		LogUtils.e("nlf_283"," 283");
		// Posted on every onStart, but the NEW-state checks keep the threads from being restarted.
		mHandler.sendEmptyMessageDelayed(START_SERVICES, 1500);
	}

	@Override
	protected void onStop() {
		super.onStop();
		mDateReciveThread.unregIDataListener(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Without this the pending message would open a screen after this one has gone.
		mHandler.removeMessages(GO_HOME);
		// A guide that never opened is owed to the next start.
		if (mHandler.hasMessages(GO_GUIDE)) {
			mHandler.removeMessages(GO_GUIDE);
			SharedPreferencesManager.saveData(this, "isFirstIn", true);
		}
	}

	private boolean isNewPage(String path) {
		String fileName = new File(path).getName();
		for (PAGES page : mpageList) {
			String remote = page.getRemote_path();
			if (fileName.equals(remote.substring(remote.lastIndexOf("/") + 1))) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 初始化
	 */
	private void init() {
		// The flag is cleared as soon as it is read, so the guide is shown only once. If the screen
		// closes during the 5 second delay, onDestroy drops GO_GUIDE and sets the flag back. A
		// completed download in onSuccess also sets it back to true.
		isFirstIn = (Boolean) SharedPreferencesManager.getData(WelcomeActivity.this, "isFirstIn", true);
		// 判断程序与第几次运行，如果是第一次运行则跳转到引导界面，否则跳转到主界面
		if (isFirstIn) {
			
			// Saved as false at once; onDestroy and onSuccess are the two places that set it back
			// to true.
			SharedPreferencesManager.saveData(WelcomeActivity.this, "isFirstIn", false);
			mHandler.sendEmptyMessageDelayed(GO_GUIDE, SPLASH_DELAY_MILLIS);
		} else {
			mHandler.sendEmptyMessageDelayed(GO_HOME, SPLASH_DELAY_MILLIS);
		}
	}

	/**
	 * 跳转到主界面
	 */
	private void goHome() {
		// When "guanbiapp" is true, the password screen is skipped entirely.
		guanbiapp = (Boolean) SharedPreferencesManager.getData(WelcomeActivity.this,"guanbiapp", false);
		if(!guanbiapp){
			BeforeSetPwd = (String) SharedPreferencesManager.getData(WelcomeActivity.this, "app_Pwd", "");
			// Stored "" or "12345" goes to MainActivity, while "1234" goes to AppLoginActivity.
			if(BeforeSetPwd == null || BeforeSetPwd.length() != pwdlength){
				Intent intent = new Intent(WelcomeActivity.this, MainActivity.class);
				startActivity(intent);
				finish();
			}else{
				Intent intent = new Intent(WelcomeActivity.this, AppLoginActivity.class);
				startActivity(intent);
				finish();
			}
		}else{
			Intent intent = new Intent(WelcomeActivity.this, MainActivity.class);
			startActivity(intent);
			finish();
		}
	}

	/**
	 * 跳转到引导界面
	 */
	private void goGuide() {
		Intent intent = new Intent(WelcomeActivity.this, GuideActivity.class);
		startActivity(intent);
		finish();
	}
	/**
	 * Replaces items and paths with new lists on every call. listFiles returns every entry,
	 * including folders. It returns null for a missing folder, which leaves both lists empty. The
	 * result is true only if at least one entry was found.
	 */
	public boolean getFileDir(String filePath) {  
		  
        boolean ret = false;  
    	try {
        	LogUtils.e(TAG,"当前路径:"+filePath);
            items=new ArrayList<String>();
            paths = new ArrayList<String>();
            File f = new File(filePath);  
            File[] files=f.listFiles();// 列出所有文件  
            // 将所有文件存入list中  
            if(files != null){  
                int count = files.length;// 文件个数  
                for (int i = 0; i < count; i++) {  
                    File file = files[i];  
                    items.add(file.getName());  
                    paths.add(file.getPath());
                    LogUtils.e(TAG, file.getPath());
                }  
                if(items.size()>0){
           	     ret = true;
                }
            }  
        } catch (Exception ex) {  
            ex.printStackTrace();  
        }  
          
        return ret;  
          
}
	
	@Override
	public void onSomeChange(String info) {
		// Only the first reply is parsed; isAd blocks the rest for this activity instance.
		if(isAd==0){
			GET_APP_FLASH_PAGE_R bean=JSON.parseObject(info, GET_APP_FLASH_PAGE_R.class);
				mpageList=bean.getPages();
				mHandler.sendEmptyMessage(START_DOWNLOAD_PIC);
				isAd=1;
		}
	}
	/**
	 * Sends a GET to the URL and returns true only for HTTP 200. A malformed URL, an I/O error or
	 * a connect timeout of more than 2000 ms returns false.
	 */
	public boolean checkURL(String Url) {
		HttpURLConnection conn = null;
		boolean value = false;
		// get请求
		URL url;
		try {
			url = new URL(Url);
			conn = (HttpURLConnection) url.openConnection();
			conn.setConnectTimeout(2000);
			// getResponseCode opens the connection and blocks until the status line arrives.
			int code = conn.getResponseCode();
			LogUtils.e(TAG, ">>>>>>>>>>>>>>>> code  <<<<<<<<<<<<<<<<<<"+code);
			if (code != 200) {
				value = false;
			}else{
				value = true;
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
      return value;
	}
	/**
	 * For each running process that AppUtils maps to an ApplicationInfo, skips this app and kills
	 * the other packages' background processes. It then builds an AppEntity for each non-system
	 * app, holding its icon, label and memory use.
	 */
	private void getAndroidProcess1(final Context context) {
		
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		PackageManager pm = context.getPackageManager();
		AppUtils proutils = new AppUtils(context);
		List<AndroidAppProcess> listInfo = ProcessManager.getRunningAppProcesses();
		
		// With no processes listed, the loop is skipped.
		if (listInfo.isEmpty() || listInfo.size() == 0) {
		return ;
		}
		Log.e("nlf","---------------------------------------------------");
		for (AndroidAppProcess info: listInfo) {
			ApplicationInfo app =  proutils.getApplicationInfo(info.name);
			
			if(app == null)continue;
			//非当前应用
			if (context.getPackageName().equals(app.packageName)) {
				continue;
			}
			ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE); 
			
			// Every package whose name does not contain "talveno.rjcardvr" has its background
			// processes killed. This happens before the system-app filter below, so system
			// packages are killed too.
			if(app.packageName.indexOf("talveno.rjcardvr")<0)
			activityManager.killBackgroundProcesses(app.packageName);
			
			
			
			//系统进程，直接过滤
			if((app.flags & ApplicationInfo.FLAG_SYSTEM)>0)
				continue;
			AppEntity ent = new AppEntity();
			ent.setAppIcon(app.loadIcon(pm));
			ent.setAppName(app.loadLabel(pm).toString());
			ent.setPackageName(app.packageName);
				
		//	添加内存信息
			int[] myMempid = new int[] { info.pid };
				//获取该进程的内存信息
			Debug.MemoryInfo[] memoryInfo = am.getProcessMemoryInfo(myMempid);
			// dalvikPrivateDirty is in kilobytes; dividing by 1024 gives megabytes.
			double memSize = memoryInfo[0].dalvikPrivateDirty/1024.0;
			// Truncates to two decimals: 1000 KB gives 0.9765625, then 97, then 0.97.
			int temp = (int)(memSize * 100);
			memSize = temp/100.0;
			ent.setMemorySize(memSize);
		}
	}
	
    /**
     * Walks the ActivityManager process list and builds a log line for each process. It kills the
     * background processes under every process name that does not contain "talveno.rjcardvr". An
     * exception ends the walk and is only printed.
     */
    public void rogueFunction(){
        ActivityManager activityManager = (ActivityManager)getSystemService(ACTIVITY_SERVICE);  
        try {
        	// 获得任务管理器中的进程列表
        	 List<RunningAppProcessInfo> list = activityManager.getRunningAppProcesses();  
        	 String all = "";  
        	 all = all + list.size();  
        	 for(int ij = 0; ij <list.size(); ij++)  
        	 {  
	        	 all = "";  
	        	 RunningAppProcessInfo appproc = list.get(ij);  
	        	 String info = "第 " + (ij+1) + "个进程"; 
	        	 info += "名称:" + appproc.processName + " ";  
	        	 info += "id:" + appproc.pid ;  
	        	 info += "用户id:" + appproc.uid ;  
	        	 // 获得该进程占用的内存  
	        	 int[] memoryPid = new int[] { appproc.pid };  
	        	 Debug.MemoryInfo[] memoryInfo = activityManager.getProcessMemoryInfo(memoryPid);  
	        	 int memSize = memoryInfo[0].dalvikPrivateDirty;  
	        	 String count = "";  
	        	 // Below 1024 KB the size is shown in KB. At or above that it is shown in whole MB
	        	 // by integer division, so 2560 KB shows as "2 MB".
	        	 if (memSize < 1024)  
	        	 {  
	        	 	count += memSize + " KB";  
	        	 }  
	        	 else {  
	        	 	count += (memSize / 1024) + " MB";  
	        	 }  
	        	 info += "使用的内存: " + count ;  
	       	 // 获得进程的重要性  
	        	 info += "重要级:" + appproc.importance ;  
	        	 all += info + "\n" ;  
	        	 if(appproc.processName.indexOf("talveno.rjcardvr")<0){
	        		 // killBackgroundProcesses takes a package name. Here it is given the process
	        		 // name, which matches the package only for processes with the default name.
	        		 activityManager.killBackgroundProcesses(appproc.processName);
	        		 LogUtils.e(TAG, info+"  ");
	        	 }
        	 }
    	 
    	} catch(Exception e){
    		e.printStackTrace();
    	}
    }
}
