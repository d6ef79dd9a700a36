/*
 * Handler that HospitalDialog calls on confirm for a logged-in user in place of sending its own
 * join request.
 */
package cn.albevex.women.util;

public interface ToDoListener {

	public void onToDoListener();
}
