/*
 * Used by showErrorState: a tap shows the content view again, hides the error and refresh views,
 * and calls the helper's callback, which must already be set.
 */
package cn.albevex.women.util;

import android.view.View;

class RetryClickListener implements View.OnClickListener {
    final PopupHelper helper;
    private final View shownView;
    private final View hiddenView;
    private final View otherHiddenView;

    RetryClickListener(PopupHelper popupHelper, View view, View errorView, View footerView) {
        helper = popupHelper;
        shownView = view;
        hiddenView = errorView;
        otherHiddenView = footerView;
    }

    @Override
    public void onClick(View view) {
        shownView.setVisibility(View.VISIBLE);
        hiddenView.setVisibility(View.GONE);
        otherHiddenView.setVisibility(View.GONE);
       // The callback is read at tap time, so it can be set after the error state is shown.
       helper.callback.Result();
    }
}
