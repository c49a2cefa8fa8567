// Stand-in for WheelPicker's OnDatePickedListener (com.github.gzuliyujiang.wheelpicker): month is 1-12.
package com.github.gzuliyujiang.wheelpicker.contract;

public interface OnDatePickedListener {
    void onDatePicked(int year, int month, int day);
}
