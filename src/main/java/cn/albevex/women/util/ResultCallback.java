/*
 * Single callback that PopupHelper's retry and reload listeners call once the content view is
 * shown again.
 */
package cn.albevex.women.util;

public interface ResultCallback {
	 void Result();
}
