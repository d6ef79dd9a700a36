/*
 * Holds the avatar and five text views of one replied-thread row for MyReplyListAdapter.
 */
package cn.albevex.women.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class MyReplyViewHolder {
    ImageView avatar;
    TextView birthday;
    TextView subject;
    TextView author;
    TextView replyCount;
    TextView date;
}
