/*
 * Holds the avatar and five text views of one collected-thread row for MyCollectAdapter.
 */
package cn.albevex.women.adapter;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * 我的收藏ViewHolder
 */
class MyCollectViewHolder {
    ImageView avatar;
    TextView authorInfo;
    TextView subject;
    TextView author;
    TextView replies;
    TextView date;
}
