/*
 * Subclasses pass a titleKey and a fallback name to the constructor, then either override list()
 * to return a thread list or leave it null. onCreate calls list() once: a non-null fragment fills
 * the whole content area and brings its own title bar, so the rest of setup is skipped. Otherwise
 * the plain_title layout shows title(), and its back button finishes the screen.
 */
package cn.albevex.women.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.albevex.women.R;
import cn.albevex.women.fragment.CircleFragment;

/**
 * A screen the app only opens: a title bar with back and an empty body, or the thread list that
 * list() gives. The title is the extra named by titleKey when the intent holds a non-empty one, else
 * the screen's own name.
 */
public abstract class PlainScreen extends BaseActivity implements View.OnClickListener {
	final String titleKey, name;

	PlainScreen(String titleKey, String name) {
		this.titleKey = titleKey;
		this.name = name;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		CircleFragment list = list();
		if (list != null) {
			getSupportFragmentManager().beginTransaction().add(android.R.id.content, list).commit();
			return;
		}
		setContentView(R.layout.plain_title);
		((TextView) findViewById(R.id.tv_title)).setText(title());
		findViewById(R.id.iv_back).setOnClickListener(this);
	}

	CircleFragment list() {
		return null;
	}

	String title() {
		// Example: titleKey "sametitle" with the extra "Spring" gives "Spring"; a missing or empty
		// extra, or a null titleKey, gives name.
		String value = titleKey == null ? null : getIntent().getStringExtra(titleKey);
		return value == null || value.equals("") ? name : value;
	}

	@Override
	public void onClick(View v) {
		finish();
	}
}
