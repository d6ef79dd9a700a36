/*
 * Closes the PopupHelper tip popup when its content is tapped; a second tap after it closes does
 * nothing.
 */
package cn.albevex.women.util;

import android.view.View;

class PopupTouchListener implements View.OnClickListener {
    final PopupHelper helper;

    PopupTouchListener(PopupHelper popupHelper) {
        helper = popupHelper;
    }

    @Override
    public void onClick(View view) {
        if (helper.popupWindow.isShowing()) {
            helper.popupWindow.dismiss();
        }
    }
}
