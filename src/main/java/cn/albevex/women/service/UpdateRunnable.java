/*
 * Runs the update download off the main thread: it ensures the target folder and file exist, calls
 * UpdateService.downloadUpdateFile, and reports the result to the service's updateHandler as one
 * message.
 */
package cn.albevex.women.service;

import android.os.Message;

class UpdateRunnable implements Runnable {
	final UpdateService service;
	Message message;
	UpdateRunnable(UpdateService service){
		this.service=service;
		// The message is obtained once here and sent on exactly one path in run(); its what starts
		// as DOWNLOAD_COMPLETE and becomes DOWNLOAD_FAIL when zero bytes arrive or anything
		// throws.
		message=service.updateHandler.obtainMessage();
	}

	public void run() {
		// 下载完成
		message.what = UpdateService.DOWNLOAD_COMPLETE;
		try {
			if (!service.updateDir.exists()) {
				service.updateDir.mkdirs();
			}
			if (!service.updateFile.exists()) {
				service.updateFile.createNewFile();
			}
			// 下载函数
			long downloadSize = service.downloadUpdateFile(service.apkpath, service.updateFile);
			if (downloadSize > 0) {
				// 下载成功
				service.updateHandler.sendMessage(message);
				System.out.println("成功！！！！！！！！！！！！！！！！");
			} else {
				// 没有下载到内容
				message.what = UpdateService.DOWNLOAD_FAIL;
				service.updateHandler.sendMessage(message);
			}
		} catch (Exception e) {
			e.printStackTrace();
			message.what = UpdateService.DOWNLOAD_FAIL;
			// 下载失败
			service.updateHandler.sendMessage(message);
		}
	}
}
