/*
 * Handles a tap on the follow button of one row built by OtherAttentionAdapter. With no stored uid
 * it opens Login for a result; otherwise it passes the row position to the adapter's
 * AttentionFollowListener. It calls cancle when the row is followed and add when it is not. It
 * uses the adapter's context, activity and listener fields.
 */
package cn.albevex.women.adapter;

import android.content.Intent;
import android.view.View;

import cn.albevex.women.activity.Login;
import cn.albevex.women.bean.OtherAttentionBean;
import cn.albevex.women.util.ActivityCollector;
import cn.albevex.women.util.PreferenceUtil;

class AttentionClickListener implements View.OnClickListener {
    final OtherAttentionAdapter adapter;
    private final OtherAttentionBean attention;
    private final int position;

    AttentionClickListener(OtherAttentionAdapter adapter, OtherAttentionBean attention, int position) {
        this.adapter = adapter;
        this.attention = attention;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        String uid = PreferenceUtil.getUserValue(adapter.context, "uid");
        // The uid is read at tap time, not when the row was bound, so signing in after the list
        // appeared counts on the next tap.
        if (uid.equals("")) {
            Intent intent = new Intent(adapter.context, Login.class);
            intent.putExtra("show_type", "3");
            ActivityCollector.getInstance().startActivityForResult(adapter.activity, intent);
        } else {
            // Only the exact string "1" counts as followed; null or any other value leads to add.
            if ("1".equals(attention.getAttention())) {
                adapter.listener.cancle(position);
            } else {
                adapter.listener.add(position);
            }
        }
    }
}
