/*
 * Builds a list of installed apps treated as browsers, with each app's label, package name, icon
 * and launch intent, for code that offers a choice of browser.
 */
package com.lanvelor.model;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

public class AppInfo {
	public  String appName;
	public Intent appIntent;
	public  String pkgName;
	public  Drawable appIcon;
	public static List<AppInfo> getAppList(Context ext)
	{
		List<AppInfo>  appList=new ArrayList<AppInfo>();
		PackageManager pm = ext.getPackageManager();
		List<PackageInfo> packages = pm.getInstalledPackages(0);
		for (PackageInfo packageInfo : packages) {
			String _pb=packageInfo.packageName;
			String _apn=packageInfo.applicationInfo.loadLabel(pm).toString();
			// An app matches if it has one of three fixed package names or if its label contains
			// the Chinese word for browser; all other packages are skipped.
			if(_pb.equals("com.UCMobile")||_pb.equals("com.tencent.mtt")||_pb.equals("com.android.chrome")||_apn.contains("浏览器"))
			{
				AppInfo info = new AppInfo();
				info.appName = _apn;
				info.pkgName = packageInfo.packageName;
				info.appIcon = packageInfo.applicationInfo.loadIcon(pm);
				// PackageManager returns null for a package that has no launcher activity, so
				// appIntent can be null.
				info.appIntent = pm.getLaunchIntentForPackage(packageInfo.packageName);
				appList.add(info);
			}
		}
		return appList;
	}
}
