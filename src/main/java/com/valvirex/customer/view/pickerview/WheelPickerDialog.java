/*
 * Shows two NumberPicker wheels in a PopupWindow, and the confirm button dismisses it and passes
 * both wheel values to the listener. Because fill gives every wheel the values 0 to n-1, those
 * values are list indices. In linked mode the first wheel's change listener refills the second
 * wheel from secondItems, so setItems must run before setCurrentItems or any touch on the wheels.
 */
package com.valvirex.customer.view.pickerview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.PopupWindow;

import com.sydsc.customer.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 底部弹出的两级滚轮选择框，点确定后回调选中的下标
 */
public class WheelPickerDialog extends PopupWindow {

    public interface OnSelectListener {
        /**
         * 第三个参数没有第三级滚轮，总是 0
         */
        void onSelect(int hourIndex, int minuteIndex, int button);
    }

    private final NumberPicker firstWheel;
    private final NumberPicker secondWheel;
    private ArrayList<ArrayList<String>> secondItems;
    private boolean linked;
    private OnSelectListener selectListener;

    public WheelPickerDialog(Context context) {
        super(LayoutInflater.from(context).inflate(R.layout.view_wheel_picker, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        View view = getContentView();
        firstWheel = (NumberPicker) view.findViewById(R.id.wheel_first);
        secondWheel = (NumberPicker) view.findViewById(R.id.wheel_second);
        // Blocking descendant focus keeps the picker's inner text field from taking focus, so a
        // wheel cannot be typed into.
        firstWheel.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        secondWheel.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        setOutsideTouchable(true);
        view.findViewById(R.id.wheel_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        view.findViewById(R.id.wheel_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (selectListener != null) {
                    selectListener.onSelect(firstWheel.getValue(), secondWheel.getValue(), 0);
                }
            }
        });
    }

    /**
     * linked 为 true 时第二级跟随第一级的选中项切换
     */
    public void setItems(ArrayList<String> firstItems, ArrayList<ArrayList<String>> secondItems, boolean linked) {
        this.secondItems = secondItems;
        this.linked = linked;
        fill(firstWheel, firstItems);
        // secondItems must hold at least one list, since entry 0 is shown first; when linked it
        // needs one list per first-level item, because the listener indexes it by the new first
        // value.
        fill(secondWheel, secondItems.get(0));
        // Passing null when not linked removes a listener left by an earlier linked call.
        firstWheel.setOnValueChangedListener(!linked ? null : new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                // Refilling resets the second wheel to index 0, so switching first items always
                // starts the second wheel at its top entry.
                fill(secondWheel, WheelPickerDialog.this.secondItems.get(newVal));
            }
        });
    }

    /**
     * 没有第三级滚轮，third 不起作用
     */
    public void setCurrentItems(int first, int second, int third) {
        // NumberPicker.setValue does not fire the change listener, so the second wheel is refilled
        // by hand; that refill resets it to 0, which is why second is applied only afterwards.
        firstWheel.setValue(first);
        if (linked) {
            fill(secondWheel, secondItems.get(first));
        }
        secondWheel.setValue(second);
    }

    public void setOnSelectListener(OnSelectListener listener) {
        selectListener = listener;
    }

    /**
     * 空列表显示一个空白项，选中下标为 0
     */
    private static void fill(NumberPicker wheel, List<String> items) {
        // An empty list becomes one blank label, so the range is 0 to 0 rather than 0 to -1.
        String[] values = items.isEmpty() ? new String[]{" "} : items.toArray(new String[items.size()]);
        // Clearing the old labels first keeps them from being checked against the new range, e.g.
        // setMaxValue(11) running while only 10 old labels are attached.
        wheel.setDisplayedValues(null);
        wheel.setMinValue(0);
        wheel.setMaxValue(values.length - 1);
        wheel.setDisplayedValues(values);
        wheel.setValue(0);
        wheel.setWrapSelectorWheel(false);
    }
}
