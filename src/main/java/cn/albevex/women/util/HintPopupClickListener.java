/*
 * Closes the helper's hint popup on a tap on its content; the null and isShowing checks make a
 * repeated tap do nothing. Dismissal then runs HintDismissListener.
 */
package cn.albevex.women.util;

import android.view.View;

class HintPopupClickListener implements View.OnClickListener {
	final HintPopupHelper helper;

	HintPopupClickListener(HintPopupHelper hintPopupHelper) {
		helper = hintPopupHelper;
	}

	@Override
	public void onClick(View view) {
		if (helper.popupWindow != null && helper.popupWindow.isShowing()) {
			helper.popupWindow.dismiss();
		}
	}
}
