/*
 * Exit confirmation dialog. The back button dismisses it, unregisters the given HomeReceiver and
 * asks ActivityCollector to close the app; cancel only dismisses it.
 */
package cn.albevex.women.util;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import cn.albevex.women.R;
import cn.albevex.women.receiver.HomeReceiver;

public class LogoutDialog extends Dialog implements android.view.View.OnClickListener {


    Button confirmButton, cancelButton;
    Context context;
    /**
     * May be null, in which case nothing is unregistered.
     */
    HomeReceiver receiver;
    public LogoutDialog(Context context, HomeReceiver receiver, int theme) {
        super(context, theme);
        this.context = context;
        this.receiver = receiver;
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.btn_back:
                dismiss();
                if (receiver != null)
                    context.unregisterReceiver(receiver);
                // Runs last, after the dialog and receiver are released.
                ActivityCollector.getInstance().exitApp();
                break;
            case R.id.btn_cancel:
                dismiss();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must contain btn_back and btn_cancel as Buttons for the casts below.
        setContentView(R.layout.exist_dialog);
        confirmButton = (Button) findViewById(R.id.btn_back);
        confirmButton.setOnClickListener(this);
        cancelButton = (Button) findViewById(R.id.btn_cancel);
        cancelButton.setOnClickListener(this);

    }

    @Override
    public void setOnKeyListener(DialogInterface.OnKeyListener onKeyListener) {
        super.setOnKeyListener(onKeyListener);
    }


}
