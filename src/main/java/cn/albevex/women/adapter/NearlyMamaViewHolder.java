/*
 * Holds the avatar, name, birthday, distance and follow button views of one nearby-user row.
 */
package cn.albevex.women.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class NearlyMamaViewHolder {
    ImageView avatar;
    TextView name;
    TextView birthday;
    TextView distance;
    TextView followButton;
}
