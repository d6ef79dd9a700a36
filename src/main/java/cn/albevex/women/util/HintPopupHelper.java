/*
 * Shows a full-screen hint popup once per preference key. showIfFirstTime shows it only while the
 * key's stored value is empty; a tap closes it through HintPopupClickListener, and
 * HintDismissListener then saves the key so the hint is not shown again.
 */
package cn.albevex.women.util;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;

import cn.albevex.women.R;

public class HintPopupHelper {
	Activity activity;
	PopupWindow popupWindow;

	public HintPopupHelper(Activity activity) {
		this.activity = activity;
	}

	private void showHintPopup(View view, View popup_speak_layout, int layoutId,
			final String key) {
		// The layout is inflated without a parent, so the popup supplies the size, filling the
		// screen in both directions.
		View contentView = LayoutInflater.from(activity).inflate(layoutId,
				null);

		popupWindow = new PopupWindow(contentView,
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		// Only the speak layout gets extra bottom padding, which lifts its tip above the bars at
		// the bottom of the screen.
		if(layoutId == R.layout.popup_speak){
			View tipView = contentView.findViewById(R.id.tip);
			if(popup_speak_layout.getVisibility() == View.VISIBLE){
				// With the speak bar visible the padding is the sum of both heights, for example
				// 120 plus 80 gives 200; otherwise it is only the anchor view's height.
				tipView.setPadding(0, 0, 0, ShareHelper
						.measureHeight(view) + ShareHelper
						.measureHeight(popup_speak_layout));
			}else{
				tipView.setPadding(0, 0, 0, ShareHelper
						.measureHeight(view));
			}
		
		}
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(false);
		popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
		// The listeners are attached after the popup is shown; both refer back to this helper, so
		// popupWindow must stay this popup until it closes.
		contentView.setOnClickListener(new HintPopupClickListener(this));
		popupWindow
				.setOnDismissListener(new HintDismissListener(this, key));
	}

	public void showIfFirstTime(View view,  View popup_speak_layout, int layoutId, String key) {
		// Only an empty string counts as not yet seen; any other stored value suppresses the hint.
		if ("".equals(PreferenceUtil.getValue(activity, key))) {
			showHintPopup(view, popup_speak_layout, layoutId, key);
		}
	}
}
