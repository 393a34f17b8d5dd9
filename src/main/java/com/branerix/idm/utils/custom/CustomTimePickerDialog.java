/*
 * Builds an AlertDialog around the TimePicker widget from a data-binding layout, presets its three
 * number pickers and wires three buttons to the listener. OK reports the values shown at that
 * moment. Clear calls onTimePickerCancel(true), and Cancel calls it with false.
 */
package com.branerix.idm.utils.custom;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.widget.NumberPicker;

import com.branerix.idm.R;
import com.branerix.idm.databinding.TimePickerDialogBinding;

/**
 * A time picker dialog with hours, minutes and seconds (24-hour), and a button that clears the value.
 */
public class CustomTimePickerDialog extends AlertDialog {

    public interface OnTimeSetListener {
        void onTimeSet(TimePicker view, int hourOfDay, int minute, int seconds);

        void onTimePickerCancel(boolean isClear);
    }

    public CustomTimePickerDialog(Context context, OnTimeSetListener listener, int hourOfDay, int minute, int seconds,
                                  boolean is24HourView) {
        super(context);
        TimePickerDialogBinding binding = TimePickerDialogBinding.inflate(LayoutInflater.from(context));
        // The pickers are looked up by id inside binding.timePicker. That TimePicker's own
        // constructor has already set their ranges to 0–23 and 0–59.
        NumberPicker hours = binding.timePicker.findViewById(R.id.hour);
        NumberPicker minutes = binding.timePicker.findViewById(R.id.minute);
        NumberPicker secondsPicker = binding.timePicker.findViewById(R.id.seconds);
        // The presets are applied after inflation, so those ranges are already in place when the
        // values arrive.
        hours.setValue(hourOfDay);
        minutes.setValue(minute);
        secondsPicker.setValue(seconds);
        setView(binding.getRoot());
        // Values are read when OK is pressed, not when the dialog is created, so scrolling the
        // pickers before pressing OK is reflected. Like any AlertDialog button, each of the three
        // also dismisses the dialog.
        setButton(DialogInterface.BUTTON_POSITIVE, context.getString(R.string.ok), (dialog, which) ->
                listener.onTimeSet(binding.timePicker, hours.getValue(), minutes.getValue(), secondsPicker.getValue()));
        setButton(DialogInterface.BUTTON_NEUTRAL, context.getString(R.string.clear), (dialog, which) ->
                listener.onTimePickerCancel(true));
        setButton(DialogInterface.BUTTON_NEGATIVE, context.getString(R.string.cancel), (dialog, which) ->
                listener.onTimePickerCancel(false));
    }
}
