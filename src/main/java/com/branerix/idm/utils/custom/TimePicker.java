/*
 * Inflates the time_picker_widget binding into itself and limits the hour picker to 0–23 and the
 * minute and second pickers to 0–59.
 */
package com.branerix.idm.utils.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.branerix.idm.databinding.TimePickerWidgetBinding;

/**
 * Hours, minutes and seconds pickers (24-hour), from the time_picker_widget layout.
 */
public class TimePicker extends FrameLayout {

    public TimePicker(Context context) {
        this(context, null);
    }

    public TimePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        TimePickerWidgetBinding binding = TimePickerWidgetBinding.inflate(LayoutInflater.from(context), this, true);
        binding.hour.setMinValue(0);
        binding.hour.setMaxValue(23);
        binding.minute.setMinValue(0);
        binding.minute.setMaxValue(59);
        binding.seconds.setMinValue(0);
        binding.seconds.setMaxValue(59);
        // The amPm view is hidden because the hour range already covers both halves of the day, so
        // 13 stands for 1 PM without a separate marker.
        binding.amPm.setVisibility(View.GONE);
    }
}
