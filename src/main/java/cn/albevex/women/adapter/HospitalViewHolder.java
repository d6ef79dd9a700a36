/*
 * Holds the name, thread count and join button views of one hospital row.
 */
package cn.albevex.women.adapter;

import android.widget.TextView;

class HospitalViewHolder {
    TextView name;
    TextView threads;
    TextView joinButton;
}
