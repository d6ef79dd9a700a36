/*
 * Receives the outcome of an upload as a response code and message.
 */
package cn.albevex.women.util;

public interface UploadListener {
	public void onUploadDone(int responseCode, String responseMessage);
}
