/*
 * Packs one FileUploader.doUpload call with its arguments so it can run on another thread. The
 * fields are fixed at construction, and run passes them on in the same order, with fieldName
 * before fileName.
 */
package cn.albevex.women.util;

import java.io.File;
import java.util.Map;

class UploadRunnable implements Runnable {
    private final File file;
    private final String fileName;
    private final String fieldName;
    private final Map params;
	final FileUploader owner;

	UploadRunnable(FileUploader fileUploader, File file, String fieldName, String fileName, Map params) {
		owner = fileUploader;
		this.file = file;
		this.fieldName = fieldName;
		this.fileName = fileName;
		this.params = params;
	}

	public void run() {
		owner.doUpload(file, fieldName, fileName, params);
	}

}
