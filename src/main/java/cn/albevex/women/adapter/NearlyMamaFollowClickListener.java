/*
 * Handles a tap on the follow button of a nearby-user row that is not yet followed. Without a uid
 * it opens Login for a result; otherwise it passes the position to the adapter listener's add.
 */
package cn.albevex.women.adapter;

import android.content.Intent;
import android.view.View;

import cn.albevex.women.activity.Login;
import cn.albevex.women.util.ActivityCollector;
import cn.albevex.women.util.PreferenceUtil;

//关注
class NearlyMamaFollowClickListener implements View.OnClickListener {
    final NearlyMamaAdapter adapter;
    private final int position;

    NearlyMamaFollowClickListener(NearlyMamaAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // An empty cached uid is re-read from preferences and written back to the adapter, so the
        // listeners of other rows see it too.
        if ("".equals(adapter.userId)) {
            adapter.userId = PreferenceUtil.getUserValue(adapter.context, "uid");
        }
        if (adapter.userId.equals("")) {
            Intent intent = new Intent(adapter.context, Login.class);
            intent.putExtra("show_type", "3");
            ActivityCollector.getInstance().startActivityForResult(adapter.activity, intent);
        } else {
            adapter.listener.add(position);
        }
    }
}
