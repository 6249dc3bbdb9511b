/*
 * Checks for a newer app version, then either prompts the user or forces the update, downloads the
 * APK into a "lanvelor" folder on external storage, starts the package installer and ends the
 * process. A single instance from getInstance keeps the latest check result in fields shared by
 * the check code, the Handler and the download thread. Control goes from UpdateSoft through a
 * version check to a Handler message: 0 shows a popup and enables progress display, 3 shows a
 * dialog that cannot be cancelled with progress off. Either one calls downFile, whose thread posts
 * progress and a finish message that triggers upgrade. UpdateSoft must set mContext before any
 * dialog or download.
 */
package com.lanvelor.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import com.lanvelor.cache.URLConfig;
import com.lanvelor.main.R;
import com.lanvelor.widget.AlertPopupDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

public class VersonDownloader {
	
	public boolean isUpdate() {
		return update;
	}

	public void setUpdate(boolean update) {
		this.update = update;
	}

	public String getDownloadVersion() {
		return downloadVersion;
	}

	public void setDownloadVersion(String downloadVersion) {
		this.downloadVersion = downloadVersion;
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}

	public void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}

	public String getDownloadMsg() {
		return downloadMsg;
	}

	public void setDownloadMsg(String downloadMsg) {
		this.downloadMsg = downloadMsg;
	}

	/**
	 * Created lazily on the first call and reused after that; there is no locking.
	 */
	public static VersonDownloader getInstance(){
		if(instance == null){
			instance = new VersonDownloader();
		}
		return instance;
	}
	  
	/**
	 * "1" leads to the cancellable prompt; any other value leads to the forced dialog.
	 */
	private String sys_code = "";
	private String downloadUrl ="";
	private String downloadMsg = "";
	private String downloadVersion="";
	private boolean update=false;
	/**
	 * Set true by the prompt path and false by the forced path; every progress-dialog call checks
	 * it.
	 */
	private boolean isShowProgress =false;//是否显示进度
	/**
	 * 当前安装的版本号
	 */
	public static String version;
	/**
	 * Returns the static version, which also forms the APK file name; it stays null until
	 * UpdateSoft with arguments or checkNewVersion has read the installed version.
	 */
	public String getVersion() {
		return version;
	}

	private int progress;
	private ProgressDialog upgradePbarBar;
	private Context mContext;
	private View mView;
	private static final int DOWNLOAD = 1;
	private static final int DOWNLOAD_FINISH = 2;
	private static final int DOWNLAOD_YesNo = 0;// 0:提示更新
	private static final int DOWNLAOD_Yes = 3;// 3:强制下载
	/**
	 * A Handler built with no arguments binds to the Looper of the thread that builds it, so
	 * getInstance must first run on a thread with a Looper, normally the main thread, for the
	 * dialogs to work.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DOWNLAOD_YesNo:
				isShowProgress =true;
				Alert_Update();
				break;
			case DOWNLOAD:
				if(isShowProgress){
				 // progress is a percentage, which fits the dialog's default maximum of 100.
				 upgradePbarBar.setProgress(progress);
				}
				break;
			case DOWNLOAD_FINISH:
				if(isShowProgress){
				upgradePbarBar.hide();
				}
				Toast.makeText(mContext.getApplicationContext(), "下载新版本成功", Toast.LENGTH_SHORT).show();
				// This path must match the file written by downloadApkThread, which builds it from
				// the same folder and version.
				upgrade(Environment.getExternalStorageDirectory()+ File.separator + "lanvelor"
						+ File.separator + "bbbvip_"+
						VersonDownloader.getInstance().getVersion()+".apk");
				break;
				case DOWNLAOD_Yes:
					isShowProgress=false;
					raiseUpdate();
					break;
			}
		}

	};
	
	private static VersonDownloader instance = null;

	/**
	 * 检测版本
	 */
	public void UpdateSoft(Context _context){
		// The check itself runs on a new thread because checkNewVersion waits for the HTTP
		// response.
		mContext = _context;
		Runnable target = new Runnable(){
			@Override
			public void run() {
				checkVersion();
				System.out.print("自动更新程序");
			}
		};
		new Thread(target).start();
		
	}
	
	public boolean checkVersion(String locNo, String newNo) {
		
		try {
			String[] loc_s = locNo.split("\\.");
			String[] new_s = newNo.split("\\.");
			
			for (int i = 0; i <= 2; i++) {
				int L = i < loc_s.length ? Integer.parseInt(loc_s[i]) : 0;
				int N = i < new_s.length ? Integer.parseInt(new_s[i]) : 0;
				if (N == L)
					continue;
				else
					return N > L;
			}
			return false;
		} catch (Exception e) {
			return !locNo.equals(newNo);
		}
	}

	/**
	 * 需要版本检测的时候调用UpdateSoft
	 * @param sysCode	为1时提示更新，否则强制更新
	 * @param vno	升级版本
	 * @param url	下载链接
	 * @param msg	提示信息
	 * @param minvno 支持最小版本
	 */
	public void UpdateSoft(final Context _context,
			 final String sysCode,final String vno, final String url,
			 final String msg,final String minvno,View view){
		
		try {
			mContext = _context;
			
			// Sets the static version and a local copy that the Runnable below can capture.
			final String _versionName = version = getVersionName();
			
			sys_code = sysCode;
			
			downloadMsg = msg;
			mView = view;
			downloadUrl = url;
			downloadVersion = vno;
			
			update =  checkVersion( _versionName , downloadVersion);
			
			Runnable target = new Runnable(){
				@Override
				public void run() {
					// True when minvno is above the installed version; that forces the update
					// whatever sysCode says.
					boolean minVersion = checkVersion( _versionName , minvno);
					if(minVersion){
						mHandler.sendEmptyMessage(DOWNLAOD_Yes);
					} else if(update){
						if(sysCode.equals("1")){
							mHandler.sendEmptyMessage(DOWNLAOD_YesNo);
						}else{
							mHandler.sendEmptyMessage(DOWNLAOD_Yes);
						}
					}	
				}
			};
			
			// run() is called directly, so this work runs on the caller's thread and no new thread
			// is started.
			target.run();
		
		} catch (Exception ex){
			// If the installed version could not be read, update still holds its value from an
			// earlier check, and only then is the prompt shown.
			if(update){
				mHandler.sendEmptyMessage(DOWNLAOD_YesNo);
			}
		}
	}
	
	/**
	 * Call this off the main thread, since checkNewVersion does network I/O before any message is
	 * posted.
	 */
	public void checkVersion(){
		checkNewVersion();
		if (isUpdate()) {
			if(sys_code.equals("1")){
				mHandler.sendEmptyMessage(DOWNLAOD_YesNo);
			}else{
				mHandler.sendEmptyMessage(DOWNLAOD_Yes);
			}
		} 
	}
	
	private String getVersionName() throws Exception{
		//获取packagemanager的实例
		PackageManager packageManager = mContext.getPackageManager();
		//getPackageName()是你当前类的包名，0代表是获取版本信息
		PackageInfo packInfo = packageManager.getPackageInfo(mContext.getPackageName(),0);
		String version = packInfo.versionName;
		return version;
	}
	

	/**
	 * 检查更新
	 */
	public void checkNewVersion() {
		
		String _versionName = "";
		
		try {
			_versionName = getVersionName();
			version = _versionName;
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		
		// The installed version name is appended straight to the update URL; it is empty if it
		// could not be read.
		String url = new StringBuilder(String.valueOf(URLConfig.verson_update_url)).append(
				_versionName).toString();

		String response = CustomerHttpClient.get(url);

		// A null response means no update.
		if (response == null) {
			update = false;
		} else {
			JSONObject root;
			try {
				root = new JSONObject(response);
				String upStr = root.getString("update");
				// The response must be JSON with "update", and with "sys_code", "message",
				// "download" and "version" when update is "yes" (case ignored). On a
				// JSONException, fields read before the error keep their new values and update
				// keeps its old one.
				if ("yes".equalsIgnoreCase(upStr)) {
					sys_code = root.getString("sys_code");
					downloadMsg = root.getString("message");
					downloadUrl = root.getString("download");
					downloadVersion = root.getString("version");
					// Exact string equality is used here, not the ordering in checkVersion, so any
					// differing server version, older ones included, counts as an update.
					if (downloadVersion.equals(_versionName)) {
						update = false;
					} else {
						update = true;
					}
				} else {
					update = false;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		
		}
	}
	
	/**
	 * 弹出提示对话框
	 */

	public void Alert_Update() {
		// mContext must be an Activity for this cast; the popup uses -1 and 150dp as its size
		// arguments.
		final AlertPopupDialog alert = new AlertPopupDialog((Activity)mContext,-1, Util.dip2px(mContext, 150));
		alert.setAlertTitle("软件更新");
		alert.setTitleVisible();
		alert.setTitle(getDownloadMsg(),3);
		alert.setButtom2("更新",new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
					downFile();
					alert.dismiss();
			}
		});
		alert.setAplpha(true);
		// mView must be an attached view, since the popup is anchored to it at the bottom.
		alert.showAtLocation(mView, Gravity.BOTTOM, 0, 0);
	}
	
	/**
	 * The dialog cannot be closed by back or an outside touch, so the only way out is the button
	 * that starts the download. Any exception while building it is swallowed.
	 */
	public void raiseUpdate() {
		try {
			AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
			builder.setIcon(R.drawable.alertico);
			builder.setTitle(R.string.soft_update_title);
			builder.setMessage(getDownloadMsg());
			builder.setPositiveButton(R.string.soft_update_updatebtn,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int whichButton) {
							downFile();
						}
					});
			Dialog noticeDialog = builder.create();
			noticeDialog.setCanceledOnTouchOutside(false);
			noticeDialog.setCancelable(false);
			noticeDialog.show();
		} catch (Exception ex) {

		}
	}

	public void downFile() {
		// A new dialog is made on each call but shown only on the prompt path; the forced path
		// downloads with no visible progress.
		upgradePbarBar = new ProgressDialog(mContext);
		upgradePbarBar.setTitle("正在下载");
		upgradePbarBar.setMessage("请稍候...");
		upgradePbarBar.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		if (isShowProgress) {
			upgradePbarBar.show();
		}
		new downloadApkThread().start();
	}
	/**
	 * Runs the whole download on the calling thread and blocks until it ends; it writes to the
	 * same file path as downloadApkThread.
	 */
	public void downFile(String url) {
		upgradePbarBar = new ProgressDialog(mContext);
		upgradePbarBar.setTitle("正在下载");
		upgradePbarBar.setMessage("请稍候...");
		upgradePbarBar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		if (isShowProgress) {
			upgradePbarBar.show();
		}
		
		HttpClient client = new DefaultHttpClient();
		HttpGet get = new HttpGet(url);
		HttpResponse response;
			try {
				response = client.execute(get);
				HttpEntity entity = response.getEntity();
				entity.getContentLength();
				InputStream is = entity.getContent();
				if (isShowProgress) {
					upgradePbarBar.setMax(is.available());
				}
				FileOutputStream fileOutputStream = null;
				if (is != null) {

					File file = new File(Environment.getExternalStorageDirectory()
							+ File.separator + "lanvelor" + File.separator,
							"bbbvip_" + VersonDownloader.getInstance().getVersion()
									+ ".apk");
					fileOutputStream = new FileOutputStream(file);

					byte[] buf = new byte[1024];
					int ch = -1;
					int count = 0;
					while ((ch = is.read(buf)) != -1) {
						fileOutputStream.write(buf, 0, ch);
						count += ch;
						if (isShowProgress) {
							upgradePbarBar.setProgress(count);
						}
					}
				}
				fileOutputStream.flush();
				if (fileOutputStream != null) {
					fileOutputStream.close();
				}
				if (isShowProgress) {
					upgradePbarBar.hide();
				}
				upgrade(Environment.getExternalStorageDirectory() + File.separator
						+ "lanvelor" + File.separator + "bbbvip_"
						+ VersonDownloader.getInstance().getVersion() + ".apk");
			} catch (Exception e) {
				e.printStackTrace();
				if (isShowProgress) {
					upgradePbarBar.hide();
				}
			}
	}
	
	/**
	 * ACTION_VIEW with the APK MIME type opens the installer. FLAG_ACTIVITY_NEW_TASK lets a
	 * non-Activity context start it, and the process is killed right after startActivity.
	 */
	public void upgrade(String apkFullName) {
		Intent intent = new Intent(Intent.ACTION_VIEW); 
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);  
		intent.setDataAndType(Uri.fromFile(new File(apkFullName)), "application/vnd.android.package-archive");
		mContext.startActivity(intent);
		android.os.Process.killProcess(android.os.Process.myPid()); 
	}
	
	/**
	 * Reads the downloadUrl field, so it uses whatever the last check stored.
	 */
	private class downloadApkThread extends Thread {
		@Override
		public void run() {
			HttpClient client = new DefaultHttpClient();
			HttpGet get = new HttpGet(downloadUrl);

			HttpResponse response;
			try {
				response = client.execute(get);
				HttpEntity entity = response.getEntity();
				long length = entity.getContentLength();
				InputStream is = entity.getContent();
				if (is != null) {
					
					File fdownLoad = new File(Environment.getExternalStorageDirectory()+ File.separator + "lanvelor"
							+ File.separator );
					// mkdir creates only the last folder level, which sits directly under the
					// external storage root.
					if(!fdownLoad.exists()){
						fdownLoad.mkdir();
					}
					File file = new File(Environment.getExternalStorageDirectory()+ File.separator + "lanvelor"+ File.separator,
							"bbbvip_" + VersonDownloader.getInstance().getVersion() + ".apk");
				    // Removes an old APK of the same name; FileOutputStream then creates the file
				    // again.
				    if(file.exists()){
				    	file.delete();
				    }else{
				     	file.createNewFile();
				     }

					FileOutputStream fileOutputStream = new FileOutputStream(file);

					byte[] buf = new byte[1024];
					int ch = -1;
					int count = 0;
					while ((ch = is.read(buf)) != -1) {
						fileOutputStream.write(buf, 0, ch);
						count += ch;
						// With count 512000 and length 1024000 this gives 50. One message is
						// posted per 1024-byte read.
						progress = (int) ((float) count / length * 100);
						// 更新进度
						mHandler.sendEmptyMessage(DOWNLOAD);
					}
					fileOutputStream.flush();
					if (fileOutputStream != null) {
						fileOutputStream.close();
					}
					mHandler.sendEmptyMessage(100);
					// Handled on the Handler's thread, where it hides the dialog and starts the
					// install.
					mHandler.sendEmptyMessage(DOWNLOAD_FINISH);
				}
			} catch (Exception e) {
				e.printStackTrace();
				// Any error while hiding the dialog after a failed download is ignored.
				try{
				if (isShowProgress) {
					upgradePbarBar.hide();
				}}catch(Exception e2)
				{}
			}
		}
	}
}
