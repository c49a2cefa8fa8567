// Stand-in for WheelPicker's OptionPicker (com.github.gzuliyujiang.wheelpicker), written from the
// app's callers: a dialog with one wheel of items (shown by toString()) that hands the pick on.
package com.github.gzuliyujiang.wheelpicker;

import android.app.Activity;
import android.view.View;

import com.github.gzuliyujiang.dialog.ModalDialog;
import com.github.gzuliyujiang.wheelpicker.contract.OnOptionPickedListener;
import com.github.gzuliyujiang.wheelview.widget.WheelView;

import java.util.ArrayList;
import java.util.List;

public class OptionPicker extends ModalDialog {
    private final WheelView wheelView;
    private List<?> data = new ArrayList<>();
    private OnOptionPickedListener listener;

    public OptionPicker(Activity activity) {
        super(activity);
        wheelView = new WheelView(activity);
        wheelView.setWrapSelectorWheel(false);
    }

    public void setData(List<?> data) {
        this.data = data;
        String[] texts = new String[Math.max(1, data.size())];
        texts[0] = "";
        for (int i = 0; i < data.size(); i++) texts[i] = String.valueOf(data.get(i));
        wheelView.setDisplayedValues(null);
        wheelView.setMinValue(0);
        wheelView.setMaxValue(texts.length - 1);
        wheelView.setDisplayedValues(texts);
    }

    public void setDefaultPosition(int position) {
        wheelView.setValue(position);
    }

    public void setOnOptionPickedListener(OnOptionPickedListener listener) {
        this.listener = listener;
    }

    public WheelView getWheelView() {
        return wheelView;
    }

    @Override
    protected View body() {
        return wheelView;
    }

    @Override
    protected void onOk() {
        int position = wheelView.getValue();
        if (listener != null && position < data.size()) listener.onOptionPicked(position, data.get(position));
    }
}
