/*
 * Two-button confirmation dialog: confirm calls the HeadUpdateListener's upHead and then closes,
 * while cancel only closes. The buttons are looked up and wired in onCreate, so they exist only
 * once the dialog has been created by showing it.
 */
package cn.albevex.women.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.albevex.women.R;

public class HeadUpdateDialog extends Dialog implements android.view.View.OnClickListener {

    Activity activity;
    TextView confirmButton, cancelButton;
    Context context;
    HeadUpdateListener listener;
    /**
     * The listener is dereferenced on confirm, so it must not be null; theme is passed straight to
     * Dialog.
     */
    public HeadUpdateDialog(Context context, HeadUpdateListener listener, int theme) {
        super(context, theme);
        this.context = context;
        this.listener = listener;
    }



    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The view id chooses the action; any other id does nothing.
        switch (v.getId()) {

		case R.id.dialog_btn_cancel:
			dismiss();
			break;
		case R.id.dialog_btn_confirm:
			// upHead runs before dismiss, so the listener acts while the dialog is still on
			// screen.
			listener.upHead();
			dismiss();
			break;
		default:
			break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must contain both button ids as TextViews, or the casts and listener wiring
        // below fail.
        setContentView(R.layout.homedialog_choose);
        confirmButton = (TextView) findViewById(R.id.dialog_btn_confirm);
        confirmButton.setOnClickListener(this);
        cancelButton = (TextView) findViewById(R.id.dialog_btn_cancel);
        cancelButton.setOnClickListener(this);

    }

    @Override
    public void setOnKeyListener(DialogInterface.OnKeyListener onKeyListener) {
        super.setOnKeyListener(onKeyListener);
    }



}
