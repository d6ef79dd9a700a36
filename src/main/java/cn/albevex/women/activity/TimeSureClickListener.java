/*
 * Confirms PerfectInfo's date popup: closes it, stores the picker's date in the per-type memory
 * and in bb_birthday, and shows the picker's display text.
 */
package cn.albevex.women.activity;

import android.view.View;

class TimeSureClickListener implements View.OnClickListener {
	PerfectInfo activity;
	TimeSureClickListener(PerfectInfo theactivity) {
		activity = theactivity;
	}
	@Override
	public void onClick(View v) {
		activity.popupWindow.dismiss();
		if (activity.bb_type.equals("2")) {
			activity.dueDate = activity.timePicker.getSelectedDate();
		} else if (activity.bb_type.equals("3")) {
			activity.babyBirthday = activity.timePicker.getSelectedDate();
			
		}
		// Set for every type, so it holds the last confirmed date.
		activity.bb_birthday = activity.timePicker.getSelectedDate();
		activity.time_tx.setText(activity.timePicker.getDisplayText());
	}

}
