/*
 * Takes one snapshot of the installed-application list when constructed and answers lookups from
 * that snapshot, so apps installed or removed afterwards are not seen.
 */
package com.talveno.receivebean.fresh;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import java.util.List;

public class AppUtils {
    private List<ApplicationInfo> appList;

    public AppUtils(Context vcontext){
        PackageManager pm = vcontext.getPackageManager();
        appList =pm.getInstalledApplications(PackageManager.GET_UNINSTALLED_PACKAGES);
    }

    /** 
     * 根据包名返回应用程序信息
     * @param pkgName 要查找程序包名
     * @return ApplicationInfo 应用信息 如果未找到返回null*/  
    public ApplicationInfo getApplicationInfo(String pkgName){  
        if(pkgName == null)  
            return null;
        // Linear scan that matches on each entry's processName, not its packageName; the first
        // match is returned.
        for(ApplicationInfo appinfo:appList){  
            if(pkgName.equals(appinfo.processName))
            	return appinfo;  
        }  
        return null;  
    }
}
