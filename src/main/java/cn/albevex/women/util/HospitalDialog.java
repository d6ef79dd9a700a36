package cn.albevex.women.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import cn.albevex.women.R;

public class HospitalDialog extends Dialog implements android.view.View.OnClickListener {

    /**
     * Read in onCreate rather than at click time, so a login during the dialog's life is not seen.
     */
    String userId;
    String hospitalName;
    String hospitalFid;
    Activity activity;
    TextView titleView, messageView, confirmButton, cancelButton;
    Context context;
    ToDoListener listener;
    AQuery query;
    /**
     * activity is taken here and can be replaced through setActivity; hospitalName and hospitalFid
     * are fixed for the dialog's life.
     */
    public HospitalDialog(Context context, Activity activity, String hospitalName, String hospitalFid, int theme, ToDoListener listener) {
        super(context, theme);
        this.context = context;
        this.hospitalFid = hospitalFid;
        this.hospitalName = hospitalName;
        this.activity = activity;
        query = new AQuery(context);
        this.listener=listener;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

	public void requestJoinHospital(String fid) {

		// The request carries uid, hash, fid and t; t is seconds by integer division, so 12345678
		// milliseconds becomes 12345.
		Map<String, String> params = new HashMap<String, String>();
		params.put("uid", PreferenceUtil.getUserValue(context, "uid"));
		params.put("hash",PreferenceUtil.getUserValue(context,"hash"));
		params.put("fid", fid);
		params.put("t", String.valueOf(new Date().getTime() / 1000));
		// SignUtil.signUrl builds the final URL from the endpoint and this map, and that URL is
		// what gets requested.
		String requrl = SignUtil.signUrl(
				"http://mapi.women-circle.example/womanquan/v1_0_0/api/mamaquan/tlq_hospital_add.php",
				params);
		// AQuery finds the callback by the method name given here and calls it on this dialog with
		// url, String result and status, so renaming dataajaxcallback breaks the reply.
		query.ajax(requrl, String.class, this,
				"dataajaxcallback");
	}

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.dialog_btn_cancel:
                dismiss();
                break;
            case R.id.dialog_btn_confirm:
            	// Only an exact empty uid takes the local branch; a null uid falls to the
            	// logged-in branch.
            	if("".equals(userId)){
            		// Saved into the activity's preferences through save, not through
            		// saveUserValues as the server path does.
            		PreferenceUtil.save(activity, new String[]{"hospital", hospitalName});
                    PreferenceUtil.save(activity, new String[]{"hospital_fid", hospitalFid});
            	}else{
            		if(listener!=null){
                		listener.onToDoListener();
                	}else{
                		requestJoinHospital(hospitalFid);
                	}
            	}
            	// The dialog closes right away on every confirm path; a join reply arrives after
            	// dismissal and still uses the stored context.
            	dismiss();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.homedialog_default);
        userId = PreferenceUtil.getUserValue(context, "uid");

        titleView = (TextView) findViewById(R.id.dialog_title);
        messageView = (TextView) findViewById(R.id.dialog_message);
        confirmButton = (TextView) findViewById(R.id.dialog_btn_confirm);
        confirmButton.setOnClickListener(this);
        cancelButton = (TextView) findViewById(R.id.dialog_btn_cancel);
        cancelButton.setOnClickListener(this);
        // The message embeds the hospital name passed to the constructor.
        messageView.setText("将" + hospitalName + "设置为我的医院，和众美妈们一起聊聊 医院经?");
    }

    @Override
    public void setOnKeyListener(DialogInterface.OnKeyListener onKeyListener) {
        super.setOnKeyListener(onKeyListener);
    }

    
	/**
	 * The answer to requestJoinHospital: on success the hospital becomes the user's, else the
	 * server's message is shown.
	 */
	public void dataajaxcallback(String url, String json, AjaxStatus status) {
		// AQuery delivers a null result when the request fails, which is shown as a network error.
		if (json == null) {
			ToastUtil.showNetError(context);
		} else if (ResponseChecker.check(context, json, true)) {
			PreferenceUtil.saveUserValues(context, new String[] { "hospital", hospitalName, "hospital_fid", hospitalFid });
			ToastUtil.show(context, "设置成功");
		}
	}
}
