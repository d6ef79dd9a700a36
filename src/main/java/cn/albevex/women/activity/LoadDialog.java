/*
 * A progress dialog with the app's dialog style and a text line whose message can be set before or
 * after show().
 */
package cn.albevex.women.activity;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import cn.albevex.women.R;

/**
 * Small progress dialog: a spinner and a message, which may be set before or after show().
 */
public class LoadDialog extends Dialog {
	TextView message;

	public LoadDialog(Context context) {
		super(context, R.style.dialog);
		setContentView(R.layout.load_dialog);
		// Touches outside the dialog do not close it.
		setCanceledOnTouchOutside(false);
		// Looked up after setContentView, which is what creates this view.
		message = (TextView) findViewById(R.id.load_message);
	}

	public void setMessage(String text) {
		message.setText(text);
	}
}
