/*
 * Handles a tap on a hospital row's join button. If the row is not already selected, it records
 * the hospital and marks the button as joined. It then returns the name to the calling activity
 * with result code 4 and finishes that activity. With no uid, the choice also goes into plain
 * preferences; a signed-in user sends a join request through HospitalListAdapter.addHospital
 * instead.
 */
package cn.albevex.women.adapter;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import cn.albevex.women.R;
import cn.albevex.women.bean.MyHospitalListBean;
import cn.albevex.women.util.PreferenceUtil;

class HospitalItemClickListener implements View.OnClickListener {
    final HospitalListAdapter adapter;
    private final int position;
    private final MyHospitalListBean hospital;

    HospitalItemClickListener(HospitalListAdapter adapter, int position, MyHospitalListBean hospital) {
        this.adapter = adapter;
        this.position = position;
        this.hospital = hospital;
    }

    @Override
    public void onClick(View view) {
        // A tap on the row that is already selected does nothing, so repeated taps on it send no
        // second join request.
        if (adapter.selectedPosition != position) {
            String uid = PreferenceUtil.getUserValue(adapter.context, "uid");
            adapter.selectedHospital = hospital.getName();
            if (uid.equals("")) {
                PreferenceUtil.putValue(adapter.context, new String[]{"hospital", hospital.getName()});
                PreferenceUtil.putValue(adapter.context, new String[]{"hospital_fid", hospital.getFid()});
            } else {
                adapter.addHospital(hospital.getFid());
            }
            // view is the tapped row's join button.
            view.setBackgroundResource(R.drawable.hospital_join_button);
            ((TextView) view).setText("已加入");
            // These two user-preference writes happen in both branches, so the choice is stored
            // there even when no uid exists.
            PreferenceUtil.putUserValue(adapter.context, new String[]{"hospital", adapter.selectedHospital});
            PreferenceUtil.putUserValue(adapter.context, new String[]{"hospital_fid", hospital.getFid()});
            adapter.selectedPosition = position;
            adapter.activity.setResult(4, new Intent().putExtra("hospital", hospital.getName()));
            adapter.activity.finish();
        }
    }
}
