/*
 * Lets the guest pick a type and a date on three wheels, then saves both locally. setType records
 * the type, builds a WheelDatePicker over that type's range and repaints the two type labels.
 * onChanged passes each wheel change to the picker and refreshes the date text. Confirm takes the
 * picker's selected date, saves it with bb_type, returns result 3 and, for is_sy "1", also opens
 * SyngeneticLot.
 */
package cn.albevex.women.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.albevex.women.R;
import cn.albevex.women.util.ActivityCollector;
import cn.albevex.women.util.DateUtil;
import cn.albevex.women.util.PreferenceUtil;
import cn.albevex.women.util.WheelDatePicker;
import cn.albevex.women.view.WheelView;

import java.util.Calendar;

/**
 * The guest chooses 怀孕中 (bb_type "2", a due date from today to DateUtil's default) or 有宝宝
 * ("3", a birthday within the last 23 years). Confirm saves both locally and returns result 3; with
 * extra is_sy "1" it then opens SyngeneticLot for that date.
 */
public class IsHaveBB extends BaseActivity implements View.OnClickListener, WheelView.OnWheelChangedListener {
	/**
	 * Holds "2" or "3" and is changed only through setType, which also rebuilds the picker.
	 */
	String bb_type;
	TextView type_expect, type_baby, tv_date;
	WheelView year, month, day;
	WheelDatePicker picker;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.is_have_bb);
		type_expect = (TextView) findViewById(R.id.type_expect);
		type_baby = (TextView) findViewById(R.id.type_baby);
		tv_date = (TextView) findViewById(R.id.tv_date);
		year = (WheelView) findViewById(R.id.year);
		month = (WheelView) findViewById(R.id.month);
		day = (WheelView) findViewById(R.id.day);
		type_expect.setOnClickListener(this);
		type_baby.setOnClickListener(this);
		findViewById(R.id.btn_sure).setOnClickListener(this);
		findViewById(R.id.iv_back).setOnClickListener(this);
		// The screen opens with the expecting type selected.
		setType("2");
	}

	/** Selects the type and builds the picker over its range, at its default date. */
	void setType(String type) {
		// A new picker is built on every switch, so the wheels always span the range of the
		// current type.
		bb_type = type;
		Calendar today = Calendar.getInstance();
		if ("2".equals(type)) {
			picker = new WheelDatePicker(this, year, month, day, today, DateUtil.getDefaultCalendar(), "after_tag");
		} else {
			Calendar from = Calendar.getInstance();
			// Counting from today's year Y, the birthday range starts in year Y−23.
			from.add(Calendar.YEAR, -23);
			picker = new WheelDatePicker(this, year, month, day, from, today, "before_tag");
		}
		picker.setDate("");
		// The picker listens to the wheels; this screen passes the changes on and shows the date.
		year.setOnWheelChangedListener(this);
		month.setOnWheelChangedListener(this);
		day.setOnWheelChangedListener(this);
		// The label of the selected type gets the first color and the other label gets the second.
		type_expect.setTextColor("2".equals(type) ? 0xfffe6894 : 0xffA8A8A8);
		type_baby.setTextColor("3".equals(type) ? 0xfffe6894 : 0xffA8A8A8);
		tv_date.setText(picker.getDisplayText());
	}

	@Override
	public void onChanged(WheelView wheel, int value) {
		picker.onChanged(wheel, value);
		// The date text is read back after the picker has handled the change, so it shows the new
		// selection.
		tv_date.setText(picker.getDisplayText());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.type_expect:
			setType("2");
			break;
		case R.id.type_baby:
			setType("3");
			break;
		case R.id.btn_sure:
			// The date is read when confirm is pressed, so it is whatever the wheels show at that
			// moment.
			String date = picker.getSelectedDate();
			PreferenceUtil.saveLocalValues(this, new String[] { "bb_type", bb_type, "bb_birthday", date });
			// The result is set before finish() so the caller receives 3, even when SyngeneticLot
			// is opened first.
			setResult(3);
			if ("1".equals(getIntent().getStringExtra("is_sy"))) {
				ActivityCollector.getInstance().startActivity(this,
						new Intent(this, SyngeneticLot.class).putExtra("bb_birthday", date));
			}
			finish();
			break;
		// Covers the back icon, which closes the screen without saving or setting a result.
		default:
			finish();
			break;
		}
	}
}
