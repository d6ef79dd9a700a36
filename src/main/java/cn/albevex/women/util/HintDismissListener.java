/*
 * Marks a one-time hint as seen: when the hint popup closes, by a tap or otherwise, it stores "1"
 * under the hint's key, the same key that HintPopupHelper.showIfFirstTime checks for an empty
 * value.
 */
package cn.albevex.women.util;

import android.widget.PopupWindow;

class HintDismissListener implements PopupWindow.OnDismissListener {
	final HintPopupHelper helper;

	private final String key;

	HintDismissListener(HintPopupHelper hintPopupHelper, String key) {
		helper = hintPopupHelper;
		this.key = key;
	}

	@Override
	public void onDismiss() {
		// The activity comes from the helper, so the value is saved in that activity's
		// preferences.
		PreferenceUtil.save(helper.activity, new String[] { key, "1" });
	}
}
