/*
 * Keeps the views of one attention row so getView can rebind them without looking them up again.
 */
package cn.albevex.women.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class AttentionViewHolder {
    ImageView avatar;
    ImageView badge;
    TextView name;
    TextView status;
    TextView location;
    TextView followButton;
}
