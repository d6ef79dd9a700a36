/*
 * Sends a file and string fields as one multipart POST on a new thread, then reports the status
 * code and body text to its UploadListener. upload only starts a thread with UploadRunnable.
 * doUpload writes each field part, then the file part, then the closing boundary, and reads the
 * answer.
 */
package cn.albevex.women.util;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * 以multipart/form-data上传文件，结果交给UploadListener（在上传线程）
 */
public class FileUploader {
	private static final String BOUNDARY = "----MMUploadBoundary7d4a6d158c9";
	private final String url;
	private final UploadListener listener;

	public FileUploader(String url, UploadListener listener) {
		this.url = url;
		this.listener = listener;
	}

	/** 在新线程上传 */
	public void upload(File file, String fieldName, String fileName, Map params) {
		new Thread(new UploadRunnable(this, file, fieldName, fileName, params)).start();
	}

	/** 上传并回调响应码与响应内容；出错时回调-1与错误信息 */
	void doUpload(File file, String fieldName, String fileName, Map params) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			// 15 s to connect and 30 s to wait for each read.
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(30000);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
			DataOutputStream out = new DataOutputStream(conn.getOutputStream());
			if (params != null) {
				for (Object o : params.entrySet()) {
					Map.Entry e = (Map.Entry) o;
					// Each field is one part: boundary line, disposition naming the key, blank
					// line, value, CRLF; a null value is written as the text "null".
					out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + e.getKey()
							+ "\"\r\n\r\n" + e.getValue() + "\r\n").getBytes("UTF-8"));
				}
			}
			out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + fieldName
					+ "\"; filename=\"" + fileName + "\"\r\nContent-Type: application/octet-stream\r\n\r\n")
					.getBytes("UTF-8"));
			InputStream in = new FileInputStream(file);
			copy(in, out);
			in.close();
			// The closing boundary ends in "--", marking that no parts follow.
			out.write(("\r\n--" + BOUNDARY + "--\r\n").getBytes("UTF-8"));
			out.flush();
			out.close();
			int code = conn.getResponseCode();
			// Codes of 400 and above come from the error stream, which can be null; the body text
			// then stays "".
			InputStream body = code < 400 ? conn.getInputStream() : conn.getErrorStream();
			ByteArrayOutputStream text = new ByteArrayOutputStream();
			if (body != null) {
				copy(body, text);
				body.close();
			}
			conn.disconnect();
			// Called on the upload thread, not the main thread.
			listener.onUploadDone(code, text.toString("UTF-8"));
		} catch (Exception e) {
			// Any failure, such as no connection, a timeout or a missing file, is reported as code
			// -1; a null message becomes "null".
			listener.onUploadDone(-1, String.valueOf(e.getMessage()));
		}
	}

	private static void copy(InputStream in, java.io.OutputStream out) throws java.io.IOException {
		byte[] buf = new byte[8192];
		// Copies in 8 KB chunks until read reports the end.
		for (int n; (n = in.read(buf)) > 0;) {
			out.write(buf, 0, n);
		}
	}
}
