// Stand-in for WheelPicker's DateWheelLayout (com.github.gzuliyujiang.wheelpicker), written from the
// app's callers: year, month and day wheels kept inside a range; mode 1 hides the day wheel.
package com.github.gzuliyujiang.wheelpicker.widget;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.github.gzuliyujiang.wheelpicker.entity.DateEntity;
import com.github.gzuliyujiang.wheelview.widget.WheelView;

import java.util.Calendar;

public class DateWheelLayout extends LinearLayout {
    private final WheelView year;
    private final WheelView month;
    private final WheelView day;
    private DateEntity start = DateEntity.target(1900, 1, 1);
    private DateEntity end = DateEntity.target(2100, 12, 31);
    private boolean resetWhenLinkage = true;

    public DateWheelLayout(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        year = wheel(context);
        month = wheel(context);
        day = wheel(context);
        setDateLabel("", "", "");
        year.setOnValueChangedListener((p, o, n) -> link(true));
        month.setOnValueChangedListener((p, o, n) -> link(false));
        setRange(start, end, start);
    }

    private WheelView wheel(Context context) {
        WheelView w = new WheelView(context);
        w.setWrapSelectorWheel(false);
        addView(w, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        return w;
    }

    /** 0: year, month and day; 1: year and month. */
    public void setDateMode(int mode) {
        // Any mode other than 1 shows all three wheels here, so mode 2, which in WheelPicker shows
        // only month and day, keeps the year wheel in this stub.
        day.setVisibility(mode == 1 ? View.GONE : View.VISIBLE);
    }

    public void setDateLabel(String yearLabel, String monthLabel, String dayLabel) {
        label(year, yearLabel);
        label(month, monthLabel);
        label(day, dayLabel);
    }

    private static void label(NumberPicker wheel, final String label) {
        wheel.setFormatter(v -> v + label);
    }

    public void setRange(DateEntity start, DateEntity end, DateEntity selected) {
        this.start = start;
        this.end = end;
        year.setMinValue(start.getYear());
        year.setMaxValue(end.getYear());
        year.setValue(selected == null ? end.getYear() : selected.getYear());
        boolean reset = resetWhenLinkage;
        resetWhenLinkage = false;
        link(true);
        if (selected != null) month.setValue(selected.getMonth());
        link(false);
        if (selected != null) day.setValue(selected.getDay());
        resetWhenLinkage = reset;
    }

    public void setResetWhenLinkage(boolean reset) {
        resetWhenLinkage = reset;
    }

    /** Limits the wheels below the changed one to what the range allows for the chosen year and month. */
    private void link(boolean yearChanged) {
        int y = year.getValue();
        if (yearChanged) bound(month, y == start.getYear() ? start.getMonth() : 1, y == end.getYear() ? end.getMonth() : 12);
        int m = month.getValue();
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(y, m - 1, 1);
        int last = c.getActualMaximum(Calendar.DAY_OF_MONTH);
        boolean atStart = y == start.getYear() && m == start.getMonth();
        boolean atEnd = y == end.getYear() && m == end.getMonth();
        bound(day, atStart ? start.getDay() : 1, atEnd ? Math.min(last, end.getDay()) : last);
    }

    private void bound(NumberPicker wheel, int min, int max) {
        int value = wheel.getValue();
        wheel.setMinValue(min);
        wheel.setMaxValue(max);
        wheel.setValue(resetWhenLinkage ? min : Math.max(min, Math.min(max, value)));
    }

    public int getSelectedYear() {
        return year.getValue();
    }

    public int getSelectedMonth() {
        return month.getValue();
    }

    public int getSelectedDay() {
        return day.getValue();
    }
}
