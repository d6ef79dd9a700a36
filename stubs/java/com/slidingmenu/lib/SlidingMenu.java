// Stand-in for the SlidingMenu library's SlidingMenu: a small FrameLayout holding a menu view under
// a content view. Showing the menu slides the content to the right; a horizontal swipe opens it
// (from anywhere in TOUCHMODE_FULLSCREEN, from the left edge in TOUCHMODE_MARGIN) or closes it.
package com.slidingmenu.lib;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/** A menu that slides out from under the content. Hidden at first. */
public class SlidingMenu extends FrameLayout {
    public static final int TOUCHMODE_MARGIN = 0;
    public static final int TOUCHMODE_FULLSCREEN = 1;

    private View menu, content;
    private boolean showing;
    private int touchMode = TOUCHMODE_MARGIN;
    private float downX, downY;

    public SlidingMenu(Context context) {
        super(context);
    }

    public SlidingMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMenu(View v) {
        if (menu != null) removeView(menu);
        menu = v;
        addView(v, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        apply();
    }

    public void setContent(View v) {
        if (content != null) removeView(content);
        content = v;
        addView(v, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        apply();
    }

    public void setTouchModeAbove(int mode) {
        touchMode = mode;
    }

    /**
     * The menu appears at once, whereas the library's showMenu() slides it open with an animation.
     */
    public void showMenu() {
        showing = true;
        apply();
    }

    public void showContent() {
        showing = false;
        apply();
    }

    public boolean isMenuShowing() {
        return showing;
    }

    public void toggle() {
        if (showing) showContent();
        else showMenu();
    }

    private void apply() {
        if (menu != null) menu.setVisibility(showing ? VISIBLE : GONE);
        if (content != null) content.setTranslationX(showing ? getWidth() : 0);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        apply();
    }

    /**
     * A swipe past the touch slop opens or closes the menu at once, whereas the library drags the
     * content along with the finger.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            downY = ev.getY();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            float dx = ev.getX() - downX;
            int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
            if (Math.abs(dx) > slop && Math.abs(dx) > Math.abs(ev.getY() - downY)) {
                boolean fromEdge = touchMode == TOUCHMODE_FULLSCREEN || downX < getWidth() / 10f;
                if (showing && dx < 0) {
                    showContent();
                    return true;
                }
                if (!showing && dx > 0 && fromEdge) {
                    showMenu();
                    return true;
                }
            }
        }
        return false;
    }
}
