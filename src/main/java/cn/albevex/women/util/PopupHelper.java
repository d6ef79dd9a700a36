/*
 * Switches a screen between its content, refresh and error views and shows a small tip popup. The
 * error states fill two text views from the error layout; the second one gets a RetryClickListener
 * or ReloadClickListener, which restores the content view and calls the ResultCallback, so
 * setCallback must be called before the user taps it.
 */
package cn.albevex.women.util;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.albevex.women.R;

public class PopupHelper {

    PopupWindow popupWindow;
    /**
     * textViews is rebuilt on every error or message state; callback is read by the retry and
     * reload listeners.
     */
    TextView[] textViews;ResultCallback callback;
	 Context context;
    public PopupHelper(Context context) {
        this.context = context;
    }

    /**
     * Slots follow child position: a LinearLayout child with exactly two children gives its second
     * child, a TextView child gives itself, and any other child leaves its slot null. For children
     * of a LinearLayout holding an icon and a label, then a TextView, slot 0 is the label and slot
     * 1 the TextView. errorView must have at most two direct children, since the index addresses a
     * two-slot array.
     */
    private void bindTextViews(LinearLayout errorView) {
        textViews = new TextView[2];
        if (errorView.getChildCount() >= 1) {
            for (int i = 0; i < errorView.getChildCount(); i++) {
                if (errorView.getChildAt(i) instanceof LinearLayout) {
                    LinearLayout linearLayout = (LinearLayout) errorView.getChildAt(i);
                    if (linearLayout.getChildCount() == 2) {
                        textViews[i] = (TextView) linearLayout.getChildAt(1);
                    }
                } else if (errorView.getChildAt(i) instanceof TextView) {
                    textViews[i] = (TextView) errorView.getChildAt(i);
                }
            }
        }
    }

    public void showView(View contentView, View errorView) {
        contentView.setVisibility(View.VISIBLE);
        errorView.setVisibility(View.GONE);
    }

    public void showErrorState(View onRefreshView, View contentView, View errorView) {
        onRefreshView.setVisibility(View.GONE);
        contentView.setVisibility(View.GONE);
        errorView.setVisibility(View.VISIBLE);
        // errorView must be a LinearLayout for this cast.
        LinearLayout errorlayout = (LinearLayout) errorView;
        bindTextViews(errorlayout);
        // textViews always has two slots here, so both must have been filled by bindTextViews for
        // the calls below to work.
        if (textViews.length > 1) {
            textViews[0].setText("连接出错");
            // The content view is what a retry shows again; the error and refresh views are
            // hidden.
            textViews[1].setOnClickListener(new RetryClickListener(this, contentView, errorView, onRefreshView));
        }
    }

    public void showMessageState(View onRefreshView, View contentView, View errorView, String message) {
        onRefreshView.setVisibility(View.GONE);
        contentView.setVisibility(View.GONE);
        errorView.setVisibility(View.VISIBLE);
        LinearLayout errorlayout = (LinearLayout) errorView;
        bindTextViews(errorlayout);
        if (textViews.length > 1) {
            textViews[0].setText(message);
            // Only this exact message relabels the button; since the same view is reused, the new
            // label stays for later messages too.
            if("请添加圈子".equals(message)){
                textViews[1].setText("确定");
            }
            // Same layout handling as showErrorState but with the caller's message and a
            // ReloadClickListener.
            textViews[1].setOnClickListener(new ReloadClickListener(this, contentView, errorView, onRefreshView));
        }
    }

    public void setTexts(View view, String title, String message) {
        view.setVisibility(View.VISIBLE);
        TextView titleView = (TextView) view.findViewById(R.id.popup_title);
        TextView messageView = (TextView) view.findViewById(R.id.tx_dialog);
        // Missing title or message views are skipped, so the view may hold either one.
        if (titleView != null) {
            titleView.setText(title);
        }
        if (messageView != null) {
            messageView.setText(message);
        }
    }
    public void setCallback(ResultCallback callback) {
		this.callback = callback;
	}



	public void showPopup(String tag, View contentView) {
        // The tip layout is inflated fresh on each call; a new popup replaces the field, and the
        // older popup is no longer referenced here.
        View contentView2 = LayoutInflater.from(context).inflate(R.layout.popup_tip, null);
        TextView tvTag = (TextView) contentView2.findViewById(R.id.tx_tag);
        tvTag.setText(tag);

        popupWindow = new PopupWindow(contentView2, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(false);
        popupWindow.setAnimationStyle(R.style.PopupAnimation);
        // contentView serves only as the anchor for the centered popup.
        popupWindow.showAtLocation(contentView, Gravity.CENTER, 0, 0);
        // A tap anywhere on the tip closes it.
        contentView2.setOnClickListener(new PopupTouchListener(this));
    }

}
