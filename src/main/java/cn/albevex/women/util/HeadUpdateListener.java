/*
 * Callback that HeadUpdateDialog invokes when its confirm button is pressed, just before the
 * dialog closes.
 */
package cn.albevex.women.util;

public interface HeadUpdateListener {

	public void upHead();
}
