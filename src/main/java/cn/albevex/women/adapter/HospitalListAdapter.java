/*
 * Binds a list of hospitals into rows with a name, a thread count and a join button. The row whose
 * name equals the hospital stored in preferences is marked as joined. Each button gets a
 * HospitalItemClickListener, which reads and writes this adapter's package-private fields. For a
 * signed-in user that listener calls addHospital, and the server's answer arrives at
 * dataajaxcallback.
 */
package cn.albevex.women.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.albevex.women.R;
import cn.albevex.women.bean.MyHospitalListBean;
import cn.albevex.women.util.PreferenceUtil;
import cn.albevex.women.util.ResponseChecker;
import cn.albevex.women.util.SignUtil;
import cn.albevex.women.util.ToastUtil;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HospitalListAdapter extends BaseAdapter {
    /**
     * Set by getView when it binds the stored hospital's row and by a tap. The click listener
     * compares it to ignore taps on that row.
     */
    int selectedPosition = -1;
    AQuery query;
    Context context;
    Activity activity;
    List<MyHospitalListBean> hospitals;
    String userId;
    String selectedHospital;
    /**
     * Read once in the constructor; a later tap does not change which row getView marks as joined.
     */
    String currentHospital;
    String userHash;
    /**
     * Reassigned on every getView, so it refers to the row bound last.
     */
    HospitalViewHolder holder;

    public HospitalListAdapter(Context context, Activity activity, List<MyHospitalListBean> hospitals) {
        this.context = context;
        this.hospitals = hospitals;
        this.activity = activity;
        userId = PreferenceUtil.getUserValue(context, "uid");
        userHash = PreferenceUtil.getUserValue(context, "hash");
        query = new AQuery(context);

        // With no uid, the hospital is read from plain preferences, where the click listener
        // stores it for users who are not signed in.
        if (userId.equals("")) {
            currentHospital = PreferenceUtil.getValue(context, "hospital");
        } else {
            currentHospital = PreferenceUtil.getUserValue(context, "hospital");
        }
    }

    /**
     * Sends a signed join request for fid, using the uid and hash read at construction. The
     * parameter t is whole seconds, so 12345 ms becomes "12". AQuery then calls dataajaxcallback
     * on this adapter with the response.
     */
    public void addHospital(String fid) {
        Map<String, String> param = new HashMap<String, String>();
        param.put("uid", userId);
        param.put("hash", userHash);
        param.put("fid", fid);
        param.put("source", "1");
        long now = new Date().getTime();
        param.put("t", String.valueOf(now / 1000));
        String url = "http://api.circle.example/womanquan/v1_0_0/api/quan/tlq_hospital_add.php";
        url = SignUtil.signUrl(url, param);
        query.ajax(url, String.class, this, "dataajaxcallback");
    }

    @Override
    public int getCount() {
        return hospitals.size();
    }

    @Override
    public Object getItem(int arg0) {
        return null;
    }

    @Override
    public long getItemId(int arg0) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        MyHospitalListBean hospital = hospitals.get(position);
        holder = null;
        if (convertView == null) {
            holder = new HospitalViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.hospital_list_item, null);

            holder.name = (TextView) convertView.findViewById(R.id.age_list_item_name);
            holder.threads = (TextView) convertView.findViewById(R.id.threads);
            holder.joinButton = (TextView) convertView.findViewById(R.id.join_button);

            convertView.setTag(holder);
        } else {
            holder = (HospitalViewHolder) convertView.getTag();
        }

        holder.name.setText(hospital.getName());
        holder.threads.setText(hospital.getThreads());


        // Compares the stored hospital with the name just set on the row; the matching row also
        // records its position as selected.
        if (currentHospital.equals(holder.name.getText())) {
            holder.joinButton.setBackgroundResource(R.drawable.hospital_join_button);
            holder.joinButton.setText("已加入");
            selectedPosition = position;
            holder.joinButton.setTextColor(0xff999999);
        } else {
            holder.joinButton.setBackgroundResource(R.drawable.hospital_join_bg);
            holder.joinButton.setText("加入");
            holder.joinButton.setTextColor(0xffffffff);
        }

        // A new listener is attached on every bind, so a recycled button carries the current
        // position and hospital rather than those of an earlier row.
        holder.joinButton.setOnClickListener(new HospitalItemClickListener(this, position, hospital));

        return convertView;
    }

    /**
     * The answer to addHospital's join request: a failure shows the server's message.
     */
    public void dataajaxcallback(String url, String json, AjaxStatus status) {
        if (json == null) {
            ToastUtil.showNetError(context);
        } else {
            ResponseChecker.check(context, json, true);
        }
    }

}
