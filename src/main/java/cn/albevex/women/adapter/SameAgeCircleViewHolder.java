/*
 * Three text views and nothing else; the constructor takes an adapter but keeps no reference to
 * it.
 */
package cn.albevex.women.adapter;

import android.widget.TextView;

/**
 * Views of one same-age circle row, kept as the row's tag.
 */
class SameAgeCircleViewHolder {
	TextView label;
	TextView name;
	TextView threads;

	SameAgeCircleViewHolder(SameAgeCircleAdapter adapter) {
	}
}
