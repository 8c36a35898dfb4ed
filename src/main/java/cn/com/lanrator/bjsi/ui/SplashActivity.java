/*
 * Shows a splash screen, then decides whether to offer an app update before opening MainActivity.
 * With a network, a worker thread waits, fetches the server's update description and compares its
 * version with the installed version name. A mismatch posts a message to the handler, which shows
 * the update dialog. Accepting downloads the package on another thread using the shared progress
 * dialog, checks its package name and signatures, then starts the system installer. A matching
 * version, a cancel or any failure leads to loadMainActivity, while no network leads to the
 * settings dialog.
 */
package cn.com.lanrator.bjsi.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import cn.com.lanrator.bjsi.R;
import cn.com.lanrator.bjsi.domain.UpdateInfo;
import cn.com.lanrator.bjsi.eng.DownLoadTask;
import cn.com.lanrator.bjsi.eng.UpdateInfoService;

import java.io.File;
import java.util.Arrays;

public class SplashActivity extends Activity {
	protected static final String TAG=null;
	
	private static final int DELAYMILLIS=2000;
	private static final int YES_UPDATE=1; 	
	
	private UpdateInfo updateInfo;		//更新信息实体对象
	private ProgressDialog pd;			//下载进度对画框
	private String versionText;	
	
	/**
	 * Created with the activity on the main thread, so the dialog is shown on the UI thread even
	 * though the message comes from the worker thread.
	 */
	private Handler handler=new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case YES_UPDATE:
				showUpdateDialog(updateInfo.getDes(),updateInfo.getUrl());
				break;

			default:
				loadMainActivity();
				break;
			}
		};
	};
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
		init();
	}
	


	
	private void init(){
		// Built once and shared with DownLoadTaskApk, which passes it to the download and
		// dismisses it; it is not cancellable by the user.
		pd=new ProgressDialog(this);
		pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);//设置进度条是样式
		pd.setMessage(getString(R.string.download_msg));
		pd.setCancelable(false);
		
		versionText=getVersion();
		// Without an active connection no check is made; the user is offered settings or the
		// activity closes.
		if(isNetWork()){
			new Thread(){
				public void run() {
					super.run();
					try {
						Thread.sleep(DELAYMILLIS);
						if(isUpdate(versionText)){				//判断是否更新
							Message mess=new Message();
							mess.what=YES_UPDATE;
							handler.sendMessage(mess);
						}
					} catch (Exception e) {
						// An interrupted sleep or any other exception skips the update and opens
						// the main screen.
						e.printStackTrace();
						loadMainActivity();
					}
				};
			}.start();
		}else{
			dialogNetWork();
		}
	}
	
	/**
	 * Runs on the worker thread and returns true only when the server version differs from ver; on
	 * a match or a failure it opens the main screen itself and returns false.
	 */
	private boolean isUpdate(String ver){
		boolean isupdate=false;
		try {
				//从服务器获取更新信息
			updateInfo=UpdateInfoService.getUpdateInfo(getString(R.string.apk_downlaod_xml));
			// Example: server "1.3 " trims to "1.3", which differs from an installed "1.2", so an
			// update is offered; any difference counts, not only a higher version.
			String version=updateInfo.getVersion().trim();
			//判断版本号是否相同
			if(version.equals(ver)){
				//相同，进入主界面
				loadMainActivity();
			}else{
				isupdate=true;
			}
		} catch (Exception e) {
			e.printStackTrace();
			runOnUiThread(new Runnable(){
				public void run() {
					Toast.makeText(SplashActivity.this, getString(R.string.update_msg), Toast.LENGTH_LONG).show();
				}
			});
			loadMainActivity();
		}
		return isupdate;
	}
	
	private void loadMainActivity(){
		Intent intent=new Intent(this, MainActivity.class);
		this.startActivity(intent);
		overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
		finish();
	}
	/*
	 * 弹出网络设置窗口
	 */
	private void dialogNetWork(){
		AlertDialog.Builder b=new AlertDialog.Builder(this);
		b.setCancelable(false);
		b.setTitle(getString(R.string.splash_dialog_title));
		b.setMessage(getString(R.string.splash_dialog_message));
		b.setPositiveButton(getString(R.string.splash_dialog_but1), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Releases above API level 10 open general settings; level 10 and below open the
				// wireless settings screen.
				if(android.os.Build.VERSION.SDK_INT>android.os.Build.VERSION_CODES.GINGERBREAD_MR1){  
		            startActivity(new Intent(android.provider.Settings.ACTION_SETTINGS));  
		        }else{  
		            startActivity(new Intent(android.provider.Settings.ACTION_WIRELESS_SETTINGS));  
		        }  
				finish();
			}
		});
		b.setNegativeButton(getString(R.string.splash_dialog_but2), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				finish();
			}
		});
		b.create().show(); 
	}
	
	class MyRunnable implements Runnable{
		@Override
		public void run() {
			loadMainActivity();
		}
	}
	/*
	 * 返回当前程序版本名
	 */
	public String getVersion() {
		String version="";
		try {
			PackageManager pm= getPackageManager();
			PackageInfo info=pm.getPackageInfo(getPackageName(), 0);
			version=info.versionName;
		} catch (Exception e) {
		}
		return  version;
		
	}
	/**
     * 判断网络是否可用
     */
    private boolean isNetWork(){
    	 ConnectivityManager con=(ConnectivityManager)getSystemService(Activity.CONNECTIVITY_SERVICE);
    	  NetworkInfo info= con.getActiveNetworkInfo();
    	// A network that exists but reports itself not connected counts as no network.
    	if(info!=null && info.isConnected()){
    		return true;
    	}
    	return false;
     }
	/*
	 * 升级提示框
	 */
	@SuppressWarnings("deprecation")
	private void showUpdateDialog(String des, final String url){
		AlertDialog.Builder builder=new AlertDialog.Builder(this);
		builder.setTitle(getString(R.string.download_title));
		builder.setMessage(des);
		//点击对话框以外的区域是否让对话框消失
		builder.setCancelable(false);
		//设置正面按钮
		builder.setPositiveButton(getString(R.string.save), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Log.i(TAG, "下载更新apk");
				//判断SD卡是否存在，并且是否具有读写权限
				if(Environment.getExternalStorageState().equals(
						Environment.MEDIA_MOUNTED)){
					//取得下载地址
					String downloadUrl=updateInfo.getUrl();
					// The name is the text after the last slash: "files/app.apk" gives "app.apk",
					// saved as "/sdcard/app.apk"; a URL without a slash is used whole.
					String file=downloadUrl.substring(
							downloadUrl.lastIndexOf("/")+1, downloadUrl.length());
					DownLoadTaskApk dl=new DownLoadTaskApk(downloadUrl,"/sdcard/"+ file);
					//启动线程执行下载任务
					pd.show();
					new Thread(dl).start();
				}else{
					//提示用户SD卡不存在
					Toast.makeText(getApplicationContext(), 
							getString(R.string.update_error_msg), Toast.LENGTH_LONG).show();
					loadMainActivity();
				}
			}
		});
		//设置反面按钮
		builder.setNegativeButton(getString(R.string.tv_cancel), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Log.i(TAG, "取消更新，进入主界面");
				loadMainActivity();
			}
		});
		//显示更新提示对话框
		builder.create().show();
	}
	/*
	 * 安装应用程序
	 */
	private void install(File f){
		// A file whose package name or signatures differ from this app's is not installed; the
		// user goes to the main screen instead.
		if(!isSignedBySameKey(f)){
			loadMainActivity();
			return;
		}
		Intent in=new Intent();
		in.setAction(Intent.ACTION_VIEW);
		in.setDataAndType(Uri.fromFile(f), 
				"application/vnd.android.package-archive");
		this.finish();
		this.startActivity(in);
	}
	
	/*
	 * 校验下载的安装包与当前程序包名和签名一致
	 */
	private boolean isSignedBySameKey(File f){
		try {
			PackageManager pm=getPackageManager();
			// Reads the archive's package name and signing certificates without installing it; a
			// null result, or null or empty signatures, rejects the file.
			PackageInfo archive=pm.getPackageArchiveInfo(f.getAbsolutePath(), PackageManager.GET_SIGNATURES);
			if(archive==null || archive.signatures==null || archive.signatures.length==0
					|| !getPackageName().equals(archive.packageName)){
				return false;
			}
			PackageInfo own=pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
			// Arrays.equals compares the signature arrays element by element in order, so the
			// certificates and their count must both match.
			return own.signatures!=null && Arrays.equals(own.signatures, archive.signatures);
		} catch (Exception e) {
			return false;
		}
	}
	
	/*
	 * 下载更新内容
	 */
	private class DownLoadTaskApk implements Runnable{
		private String urlPath;
		private String file;
		//下载路径
		public DownLoadTaskApk(String url,String filePath){
			this.urlPath=url;
			this.file=filePath;
		}
		@Override
		public void run() {
			//下载完成后得到下载文件
			try {
				// Blocks this thread until getDownFile returns the file, passing pd along; both
				// success and failure dismiss pd before moving on.
				File f=DownLoadTask.getDownFile(urlPath, file, pd);
				pd.dismiss();
				install(f);
			} catch (Exception e) {
				e.printStackTrace();
				pd.dismiss();
				loadMainActivity();
			}
		}
	}
}
