// Stand-in for SmartMaterialSpinner (com.chivorn.smartmaterialspinner; not served by any registry): an
// AppCompatSpinner that shows the items it is given.
package com.chivorn.smartmaterialspinner;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;

import androidx.appcompat.widget.AppCompatSpinner;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows its items with the platform's plain spinner layouts and none of SmartMaterialSpinner's own
 * hint or floating-label drawing.
 */
public class SmartMaterialSpinner<T> extends AppCompatSpinner {
    private List<T> item = new ArrayList<>();

    public SmartMaterialSpinner(Context context) {
        super(context);
    }

    public SmartMaterialSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public List<T> getItem() {
        return item;
    }

    public void setItem(List<T> item) {
        this.item = item;
        ArrayAdapter<T> adapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_item, item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        setAdapter(adapter);
    }
}
