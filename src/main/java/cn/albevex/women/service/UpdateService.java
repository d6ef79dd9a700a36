/*
 * Downloads a new APK and hands it to the installer, showing progress in one status-bar
 * notification. onStart reads the name, URL and version extras, picks the target file, posts the
 * notification and starts an UpdateRunnable thread. That thread calls downloadUpdateFile, which
 * edits the shared RemoteViews rv as bytes arrive, then posts DOWNLOAD_COMPLETE or DOWNLOAD_FAIL
 * to updateHandler. The handler finishes the notification, launches the installer on success and
 * stops the service in both cases. Every notify call uses id 0, so each one replaces the last.
 */
package cn.albevex.women.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.View;
import android.widget.RemoteViews;

import cn.albevex.women.R;
import cn.albevex.women.activity.Setting;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** 新版本软件下载服务 **/
public class UpdateService extends Service {

	/**
	 * Both are assigned only in onStart, and only when external storage is mounted; otherwise they
	 * remain null.
	 */
	File updateDir = null;
	File updateFile = null;

	private String apkname;
	private String apkversion;
	private String path = "app/download/" ;
	String apkpath;
	/** 更新进度条 **/
	NotificationManager updateNotificationManager = null;
	Notification updateNotification = null;
	/** 通知栏跳转Intent **/
	private Intent updateIntent = null;
	PendingIntent updatePendingIntent = null;
	/**
	 * Edited by both the download thread and the handler; a change shows only after the next
	 * notify with updateNotification.
	 */
	RemoteViews rv;

	/** 下载状态 **/
	final static int DOWNLOAD_COMPLETE = 0;
	final static int DOWNLOAD_FAIL = 1;

	@Override
	public IBinder onBind(Intent intent) {

		return null;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		System.out.println("aaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaa");
		stopService(new Intent("cn.albevex.women.UPDATE_SERVICE"));
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);

		// All setup below runs only for a non-null intent; missing extras fall back to the
		// app_name string for the name and to empty strings for the URL and version.
		if (intent != null) {
		 apkname = intent.getStringExtra("apkname");
			if (apkname == null) {
			apkname = getResources().getString(R.string.app_name);
			}
		 apkpath = intent.getStringExtra("apkpath");
			if (apkpath == null) {
		        apkpath = "";
			}
		   apkversion = intent.getStringExtra("apkversion");
			if (apkversion == null) {
				apkversion = "";
			}
            if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                updateDir = new File(Environment.getExternalStorageDirectory(),path );

                // Wrapping the joined name in a File and keeping getName() drops any path part, so
                // apkname "a/b" with version "1.2" gives "b1.2.apk" inside updateDir.
                updateFile = new File(updateDir.getPath(),
                        new File(apkname+apkversion+".apk").getName());
            }
			rv = new RemoteViews(getPackageName(),R.layout.update_notification_layout);

			// 创建状态栏通知
			updateNotificationManager = (NotificationManager) this
					.getSystemService(android.content.Context.NOTIFICATION_SERVICE);
			updateNotification =  new Notification();
			// 设置通知栏显示内容
			updateNotification.icon = R.drawable.icon;
			updateNotification.tickerText = "正在下载新版本...";
			updateNotification.when = System.currentTimeMillis();

			updateIntent = new Intent(this, Setting.class);
			updateIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_CLEAR_TOP);
			updatePendingIntent = PendingIntent.getActivity(this, 0,
					updateIntent, PendingIntent.FLAG_UPDATE_CURRENT);

			updateNotification.contentView =rv;
			// 设置PendingIntent到状态栏Notification
			updateNotification.contentIntent = updatePendingIntent;
			// 发出状态栏的更新通知
			updateNotificationManager.notify(0, updateNotification);

			// 开启一个新的线程下载，如果使用Service同步下载，run()将堵塞
			new Thread(new UpdateRunnable(this)).start();
		}

	}

	/**
	 * Built with the no-argument constructor while the service object is created on the main
	 * thread, so messages from the download thread are handled on the main looper, where the
	 * notification is finished and the installer started.
	 */
	Handler updateHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// 下载完成
			case DOWNLOAD_COMPLETE:
				// 安装文件
				Uri uri = Uri.fromFile(updateFile);
				// Uri.fromFile()是将文件解析为Uri
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setDataAndType(uri,
						"application/vnd.android.package-archive");
				rv.setProgressBar(R.id.app_mvpbar,100, 100, false);
				rv.setViewVisibility(R.id.app_mvpbar, View.GONE);
				rv.setTextViewText(R.id.notificationPercent, "下载完成点击安装");

				updatePendingIntent = PendingIntent.getActivity(
						UpdateService.this, 0, intent, 0);
				// 修改状态栏信息
				updateNotification.defaults=Notification.DEFAULT_SOUND;//铃声提醒
				updateNotification.contentIntent=updatePendingIntent;

				updateNotificationManager.notify(0, updateNotification);
				
				// The installer is also opened right away rather than waiting for a tap; NEW_TASK
				// is needed because this starts from a service, not an activity.
				Intent installintent = new Intent(Intent.ACTION_VIEW);  
				installintent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK); 
				installintent.setDataAndType(Uri.fromFile(updateFile),"application/vnd.android.package-archive");
				startActivity(installintent);  //安装程序
				stopService(new Intent("cn.albevex.women.UPDATE_SERVICE"));
				break;
				// 下载失败
			case DOWNLOAD_FAIL:
				rv.setTextViewText(R.id.notificationPercent, "下载失败");

				updateNotificationManager.notify(0, updateNotification);
				stopService(new Intent("cn.albevex.women.UPDATE_SERVICE"));
				break;
			default:
				break;
			}

		}
	};



    /**
     * Deletes the downloaded APK if present; updateFile must already have been set by onStart.
     */
    void cheanUpdateFile(){
        if(updateFile.exists()){
            updateFile.delete();
        }
    }

	/**
	 * 下载更新文件到sd卡
	 * @param url
	 * 下载路径
	 * @return
	 * 文件大小
	 * @throws Exception
	 */
	public long downloadUpdateFile(String url, File saveFile) throws Exception {
		int count = 0;
		HttpURLConnection conn = null;
		InputStream is = null;
		FileOutputStream fos = null;

		long total = 0;
		int fileSize = 0;
		try {
			// 使用流操作文件
			URL u = new URL(url);
			conn = (HttpURLConnection) u.openConnection();
			conn.setRequestProperty("User-Agent", "PacificHttpClient");
			conn.setConnectTimeout(10 * 1000);
			conn.setReadTimeout(20 * 1000);
			// Returns -1 when the server sends no length; the progress code below then uses an
			// indeterminate bar and no percentage.
			fileSize = conn.getContentLength();
			if (conn.getResponseCode() == HttpURLConnection.HTTP_NOT_FOUND) {
				throw new Exception("fail!");
			}

			is = conn.getInputStream();
			fos = new FileOutputStream(saveFile, false);

			byte[] buffer = new byte[4096];

			int readSize = 0;
			while ((readSize = is.read(buffer)) > 0) {
				fos.write(buffer, 0, readSize);

				total += readSize;
				// 为了防止频繁的通知导致应用吃起来卡
				// 服务器没给出文件大小（-1）时进度条不定长，不显示百分比
				if (count == 0 || fileSize > 0 && (int) (total * 100 / fileSize) - 10 > count) {
					count += 10;
					// 更新进度条
					rv.setProgressBar(R.id.app_mvpbar, fileSize, (int) total, fileSize <= 0);
					rv.setTextViewText(R.id.app_mName, apkname+"下载");
					rv.setTextViewText(R.id.notificationPercent, fileSize > 0 ? (int) (total * 100 / fileSize) + "%" : "");
					updateNotificationManager.notify(0, updateNotification);
				}
				}
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
			if (is != null) {
				is.close();
			}
			if (fos != null) {
				fos.close();
			}
		}
		// Number of bytes written; 0 for an empty body, which UpdateRunnable treats as failure.
		return total;
	}


}
