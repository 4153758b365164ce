/*
 * An activity that picks a date on three NumberPicker wheels. The upper bound comes from lastDate,
 * which a subclass can move. onCreate first fixes that bound, then turns the extra into a start
 * date with parseDate and startDate, then sets the year wheel. After that, updateRanges fits the
 * month and day wheels. Each change on any wheel runs updateRanges again with the current month
 * and day, so a day or month past the new limit is pulled back. On "确定", pickedTime turns the
 * three wheel values into local-midnight milliseconds for the result.
 */
package com.zaldavia.yixin.mergency.center.android.ui.widget;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.zaldavia.yixin.mergency.center.android.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日期选择框: an Activity shown as a dialog with three wheels (year, month, day) for a date from
 * 1900-01-01 up to today.
 *
 * <p>
 * Started for result with the String extra {@value #EXTRA_OLD_DATE} ("yyyy-MM-dd", anything after
 * the date is ignored; null or unreadable opens on {@link #DEFAULT_YEAR}-01-01), which is the date
 * the wheels open on, clamped into the range. "确定" finishes with RESULT_OK and the long extra
 * {@value #EXTRA_BACK_TIME}: local midnight of the picked date in milliseconds, negative for dates
 * before 1970. "取消" or back finishes with RESULT_CANCELED and no data.
 * </p>
 */
public class WheelViewDialog extends Activity implements View.OnClickListener {

    /**
     * Intent extra keys shared with the caller; changing them breaks callers that read or write
     * these names.
     */
    public static final String EXTRA_OLD_DATE = "old_date";
    public static final String EXTRA_BACK_TIME = "back_time";

    /**
     * Lower bound of the year wheel. Dates before it open on January 1 of this year.
     */
    static final int MIN_YEAR = 1900;
    static final int DEFAULT_YEAR = 1990;

    private NumberPicker mYearPicker;
    private NumberPicker mMonthPicker;
    private NumberPicker mDayPicker;
    private TextView mPreview;

    /** Today, the last date that can be picked. */
    private int mMaxYear;
    private int mMaxMonth;
    private int mMaxDay;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wheel_view_dialog);
        // A touch outside the dialog does not close it, so the result is set only by the two
        // buttons or back.
        setFinishOnTouchOutside(false);

        // The maximum fields must be filled before startDate and updateRanges, since both compare
        // against them.
        Calendar today = lastDate();
        mMaxYear = today.get(Calendar.YEAR);
        // Calendar months count from 0, while the wheels count from 1, hence the +1 here and the
        // -1 wherever a Calendar is set.
        mMaxMonth = today.get(Calendar.MONTH) + 1;
        mMaxDay = today.get(Calendar.DAY_OF_MONTH);

        mYearPicker = (NumberPicker) findViewById(R.id.wheel_year);
        mMonthPicker = (NumberPicker) findViewById(R.id.wheel_month);
        mDayPicker = (NumberPicker) findViewById(R.id.wheel_day);
        mPreview = (TextView) findViewById(R.id.wheel_preview);
        findViewById(R.id.wheel_ok).setOnClickListener(this);
        findViewById(R.id.wheel_cancel).setOnClickListener(this);

        int[] start = startDate(getIntent().getStringExtra(EXTRA_OLD_DATE));
        mYearPicker.setMinValue(MIN_YEAR);
        mYearPicker.setMaxValue(mMaxYear);
        // Without wrapping, scrolling past the last year does not jump back to 1900.
        mYearPicker.setWrapSelectorWheel(false);
        // The year is set before updateRanges, which reads it from the wheel to size the month and
        // day ranges.
        mYearPicker.setValue(start[0]);
        mMonthPicker.setMinValue(1);
        updateRanges(start[1], start[2]);

        NumberPicker.OnValueChangeListener listener = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                // The listener ignores which wheel moved: it always takes the month and day now
                // shown and clamps them again for the shown year.
                updateRanges(mMonthPicker.getValue(), mDayPicker.getValue());
            }
        };
        mYearPicker.setOnValueChangedListener(listener);
        mMonthPicker.setOnValueChangedListener(listener);
        mDayPicker.setOnValueChangedListener(listener);
    }

    /** The last date that can be picked: today (WheelViewDialogNoLimit goes further). */
    Calendar lastDate() {
        // Read once in onCreate; only year, month and day are used.
        return Calendar.getInstance();
    }

    /**
     * The date the wheels open on: old_date when it reads as yyyy-MM-dd, else DEFAULT_YEAR-01-01;
     * clamped to 1900-01-01 .. today.
     */
    private int[] startDate(String oldDate) {
        // Every starting value goes through both clamps below, whether it came from the extra or
        // from the default.
        int year = DEFAULT_YEAR, month = 1, day = 1;
        Date parsed = parseDate(oldDate);
        if (parsed != null) {
            Calendar c = Calendar.getInstance();
            c.setTime(parsed);
            year = c.get(Calendar.YEAR);
            month = c.get(Calendar.MONTH) + 1;
            day = c.get(Calendar.DAY_OF_MONTH);
        }
        // A year below the minimum resets the whole date, not just the year: 1850 with any month
        // and day opens on 1900, month 1, day 1.
        if (year < MIN_YEAR) {
            year = MIN_YEAR;
            month = 1;
            day = 1;
        }
        // Anything after the last date opens on the last date itself; an earlier day in the same
        // year and month is kept.
        if (year > mMaxYear || (year == mMaxYear && (month > mMaxMonth || (month == mMaxMonth && day > mMaxDay)))) {
            year = mMaxYear;
            month = mMaxMonth;
            day = mMaxDay;
        }
        return new int[] { year, month, day };
    }

    /** "yyyy-MM-dd" at the start of the text, strictly; null when there is none. */
    static Date parseDate(String text) {
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        String s = text.trim();
        // Text from the first space on is cut off, so a date followed by a time still parses.
        int space = s.indexOf(' ');
        if (space > 0) {
            s = s.substring(0, space);
        }
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        // With leniency off, an impossible day such as 30 in February fails instead of rolling
        // into the next month, so the wheels open on the default.
        f.setLenient(false);
        try {
            // parse reads from the start of the string and ignores anything after a complete date.
            return f.parse(s);
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * Sets the month and day ranges for the chosen year and month (no month or day after today,
     * no day past the month's end), keeping the wanted month and day where they still fit.
     */
    private void updateRanges(int wantMonth, int wantDay) {
        // The year wheel is the source of truth here. Month and day come in as wishes and are
        // bounded before being set.
        int year = mYearPicker.getValue();
        int maxMonth = year == mMaxYear ? mMaxMonth : 12;
        mMonthPicker.setMaxValue(maxMonth);
        // The month's maximum is set first, so the value put on the wheel is always inside its
        // range.
        int month = Math.min(Math.max(wantMonth, 1), maxMonth);
        mMonthPicker.setValue(month);

        Calendar c = Calendar.getInstance();
        // Clearing wipes the current time of day, so only year, month and day 1 feed
        // getActualMaximum.
        c.clear();
        c.set(year, month - 1, 1);
        // The length of the chosen month, leap years included: February of a year divisible by 400
        // gives 29.
        int maxDay = c.getActualMaximum(Calendar.DAY_OF_MONTH);
        if (year == mMaxYear && month == mMaxMonth) {
            maxDay = Math.min(maxDay, mMaxDay);
        }
        mDayPicker.setMinValue(1);
        mDayPicker.setMaxValue(maxDay);
        // A wanted day that no longer fits is pulled to the month's last day, not reset: 31 in a
        // 30-day month becomes 30.
        mDayPicker.setValue(Math.min(Math.max(wantDay, 1), maxDay));
        // The preview is written from the wheels' final values, after all clamping.
        mPreview.setText(String.format(Locale.US, "%d-%02d-%02d", year, month, mDayPicker.getValue()));
    }

    /** Local midnight of the date on the wheels, in milliseconds. */
    long pickedTime() {
        Calendar c = Calendar.getInstance();
        // Without clear, the milliseconds of the current time would remain in the result; here
        // every field is zero.
        c.clear();
        // The default time zone is used, so the result is midnight local time.
        c.set(mYearPicker.getValue(), mMonthPicker.getValue() - 1, mDayPicker.getValue(), 0, 0, 0);
        return c.getTimeInMillis();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.wheel_ok:
            setResult(RESULT_OK, new Intent().putExtra(EXTRA_BACK_TIME, pickedTime()));
            finish();
            break;
        case R.id.wheel_cancel:
            // No Intent is passed, so the caller gets RESULT_CANCELED with null data.
            setResult(RESULT_CANCELED);
            finish();
            break;
        default:
            break;
        }
    }
}
