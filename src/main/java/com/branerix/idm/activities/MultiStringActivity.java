/*
 * Lets the user build a list of values for one attribute and return it to the caller as JSON. The
 * attribute's settings (title, type code, size, min, max, qual, entity name, name) and any
 * starting list come in as intent extras. The type code picks the editor: a date picker, a
 * date-time picker, a time picker, an on/off switch, or a text field with a matching keyboard and
 * limits. Each editor appends a MultiString to one shared list, and updateItems then pushes that
 * list to the adapter and enables Save. Save serializes the list and returns it with RESULT_OK.
 */
package com.branerix.idm.activities;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.branerix.idm.IDMApplication;
import com.branerix.idm.R;
import com.branerix.idm.adapter.MultiStringAdapter;
import com.branerix.idm.model.MultiString;
import com.branerix.idm.utils.DatePickerUtility;
import com.branerix.idm.utils.custom.CustomTimePickerDialog;
import com.branerix.idm.utils.custom.TimePicker;
import com.microsoft.intune.mam.client.widget.MAMEditText;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Objects;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MultiStringActivity extends ApplicationBaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener, DatePickerUtility.IDatePickListener {

    private final SimpleDateFormat isoFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
    private MultiStringAdapter mAdapter;
    private ListView mListView;
    private FloatingActionButton mFloatingActionButton;
    private Toolbar mToolbar;
    private IDMApplication mIdmApplication;
    /**
     * The Save item and its icon are cached in onCreateOptionsMenu so that updateItems can enable
     * them later. Both stay null until the menu is created, which is why every use checks them for
     * null first.
     */
    private MenuItem mSaveMenu;
    private Drawable mSaveMenuDrawable;
    /**
     * This is the backing list the adapter receives through addItems. Every add and delete path
     * changes it, and saveClicked serializes it. When the intent has extras, getData replaces it
     * with the "data" extra, and the list is null if that key is absent.
     */
    private ArrayList<MultiString> mArrayMultiString = new ArrayList<>();
    /**
     * getData copies these attribute settings from the intent extras. They keep these empty
     * defaults only when the intent has no extras. type is compared against codes such as "7" or
     * "20" to choose the editor, and size, min and max stay as text until the text field parses
     * them to int.
     */
    private String qual = "", entityname = "", title = "", type = "", size = "", min = "",max ="",name="";
    private View appBar;

    @Override
    public void onMAMCreate(Bundle savedInstanceState) {
        super.onMAMCreate(savedInstanceState);
        // Phones are locked to portrait and use the layout directly. Tablets inflate the same
        // layout inside a card container, so the findViewById calls below work on both.
        if (!getResources().getBoolean(R.bool.isTablet)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            setContentView(R.layout.mutli_string_activity);
        } else {
            setContentView(R.layout.mingle_cardview);
            final ViewGroup cardViewContent = findViewById(R.id.card_view_content);
            LayoutInflater.from(this).inflate(R.layout.mutli_string_activity, cardViewContent);
        }
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        mListView = (ListView) findViewById(R.id.listView);
        mAdapter = new MultiStringAdapter(this, this);
        mListView.setAdapter(mAdapter);
        mFloatingActionButton = (FloatingActionButton) findViewById(R.id.fabAdd);
        mFloatingActionButton.setOnClickListener(this);
        mListView.setOnItemClickListener(this);
        mIdmApplication = IDMApplication.getInstance();

        // getData must run before setAdapter, because it swaps in the list from the intent that
        // setAdapter then hands to the adapter.
        getData();

        setAdapter();
    }

    private void getData() {
        if (getIntent() != null) {
            if (getIntent().getExtras() != null) {
                Bundle bundle = getIntent().getExtras();
                // Bundle.getString returns null for a missing key, so an absent extra overwrites
                // the empty-string default with null.
                title = bundle.getString("title");
                type = bundle.getString("type");
                size = bundle.getString("size");
                qual = bundle.getString("qual");
                min = bundle.getString("min");
                max = bundle.getString("max");
                entityname = bundle.getString("entityName");
                name = bundle.getString("name");

                // The generic cast is unchecked at run time; a value that is not an ArrayList
                // fails here with a ClassCastException.
                mArrayMultiString = (ArrayList<MultiString>) bundle.getSerializable("data");
            }
        }
        Objects.requireNonNull(getSupportActionBar()).setTitle(title);
    }

    private void setAdapter() {

        mAdapter.addItems(mArrayMultiString);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            finish();
            return true;
        }
        // Up closes the screen without setting a result, so the caller receives RESULT_CANCELED.
        // Save sets a result first.
        if (id == R.id.action_save) {

            saveClicked();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Each MultiString becomes one collection item that holds a single attribute. With entityname
     * "E", qual "Q" and one entry whose desc is "abc", the output is
     * {"name":"E","coll":[{"entityName":"E","attrs":{"attr":[{"value":"abc","name":"Value","type":"1","qual":"Q"}]}}]}.
     * A null or empty list finishes without setting a result.
     */
    private void saveClicked() {
        if (mArrayMultiString != null && mArrayMultiString.size() > 0) {

            JSONArray jsonArray = new JSONArray();

            for (MultiString model : mArrayMultiString) {
                JSONArray attrJsonArray = new JSONArray();
                JSONObject attrJsonObject = new JSONObject();
                // A JSONException is only logged, so the item is still added with whatever keys
                // were set before the failure.
                try {
                    attrJsonObject.put("value", model.getDesc());
                    attrJsonObject.put("name", "Value");
                    attrJsonObject.put("type", "1");
                    attrJsonObject.put("qual", qual);
                    attrJsonArray.put(attrJsonObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                JSONObject attrs = new JSONObject();
                try {
                    attrs.put("attr", attrJsonArray);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                JSONObject itemObject = new JSONObject();
                try {
                    itemObject.put("entityName", entityname);
                    itemObject.put("attrs", attrs);

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                jsonArray.put(itemObject);
            }

            JSONObject rootObject = new JSONObject();

            try {
                rootObject.put("name", entityname);
                rootObject.put("coll", jsonArray);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            Intent data = new Intent();
            Bundle bundle = new Bundle();

            // The JSON travels as text under collObject, next to the title and the raw list under
            // "data", the same key that getData reads.
            bundle.putString("collObject", rootObject.toString());
            bundle.putString("title", title);
            bundle.putSerializable("data", mArrayMultiString);
            data.putExtras(bundle);

            setResult(Activity.RESULT_OK, data);

            finish();
        } else {
            finish();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.save, menu);
        // The first item of the save menu is taken as the Save action. Its icon is tinted white
        // when the list has entries, and it is disabled and tinted gray when the list is null or
        // empty.
        mSaveMenu = menu.getItem(0);
        mSaveMenuDrawable = menu.getItem(0).getIcon();

        if (mArrayMultiString != null && mArrayMultiString.size() > 0) {
            if (mSaveMenu != null && mSaveMenuDrawable != null) {
                mSaveMenu.setEnabled(true);
                mSaveMenuDrawable.setColorFilter(getResources().getColor(R.color.soho_xi_white), PorterDuff.Mode.SRC_IN);

            }
        } else {

            if (mSaveMenu != null && mSaveMenuDrawable != null) {
                mSaveMenu.setEnabled(false);
                mSaveMenuDrawable.setColorFilter(getResources().getColor(R.color.location_gray), PorterDuff.Mode.SRC_IN);

            }
        }
        mSaveMenuDrawable.mutate();

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.fabAdd) {
            btnAddClicked();
        }
    }

    /**
     * The whole list is re-sent to the adapter and redrawn. Save is only ever enabled here, never
     * disabled; if the list is empty when Save is pressed, saveClicked just finishes.
     */
    private void updateItems() {
        mAdapter.addItems(mArrayMultiString);
        mAdapter.notifyDataSetChanged();
        if (mArrayMultiString != null && mArrayMultiString.size() > 0) {
            if (mSaveMenu != null && mSaveMenuDrawable != null) {
                mSaveMenu.setEnabled(true);
                mSaveMenuDrawable.setColorFilter(getResources().getColor(R.color.soho_xi_white), PorterDuff.Mode.SRC_IN);

            }
        }
    }

    /**
     * Type codes "7", "9" and "8" open the date, date-time and time pickers, and "20" opens the
     * switch dialog; each of these returns early. Every other code falls through to a text prompt
     * whose keyboard type is set from the code, and unknown codes get plain text.
     */
    private void btnAddClicked() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        final EditText input = new MAMEditText(this);

        if(type.equals("7")){
            // The picker's result arrives in onDateSet, which checks type again to choose between
            // the date-only and the date-time format.
            DatePickerUtility datePickerUtility = new DatePickerUtility(this, this, false, false);
            datePickerUtility.showDialog();
            return;
        }else if(type.equals("9")){
            DatePickerUtility datePickerUtility = new DatePickerUtility(this, this, true,true);
            datePickerUtility.showDialog();
            return;
        }else if(type.equals("8")){

               // The time picker opens at the current local hour, minute and second.
               Calendar mcurrentTime = Calendar.getInstance();
               int hour = mcurrentTime.get(Calendar.HOUR_OF_DAY);
               int minute = mcurrentTime.get(Calendar.MINUTE);
               int second = mcurrentTime.get(Calendar.SECOND);

               CustomTimePickerDialog mTimePicker = new CustomTimePickerDialog(this,new CustomTimePickerDialog.OnTimeSetListener(){
                @Override
                public void onTimeSet(TimePicker view, int selectedHour, int selectedMinute, int second) {
                    MultiString model = new MultiString();

                    // The numbers are joined without zero padding, so 9 h 5 min 0 s gives the name
                    // "9:5:0" and the desc "9:5:0Z". Here the time text takes the place of the
                    // attribute name that the other editors use.
                    model.setName(selectedHour + ":" + selectedMinute+":"+ second);
                    model.setDesc(selectedHour + ":" + selectedMinute+":"+ second+"Z");
                    model.setQual(qual);
                    model.setRepr("false");
                    model.setRequired("false");
                    model.setSearchable("true");
                    model.setSize(size);
                    model.setType(type);
                    model.setUnique("false");
                    mArrayMultiString.add(model);

                    updateItems();
                }

                @Override
                public void onTimePickerCancel(boolean isdismiss) {

                }
            }, hour, minute, second, true);
            mTimePicker.show();
            return;
        }else if (type.equals("20")){
            showSwitchDialog();
            return;
        }else if ("200".equals(type)) {
            input.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        } else if ("21".equals(type)) {
            input.setInputType(InputType.TYPE_CLASS_TEXT);
        } else if ("6".equals(type)) {
            input.setInputType(InputType.TYPE_TEXT_FLAG_CAP_WORDS);
        } else if ("2".equals(type)) {
            input.setInputType(InputType.TYPE_CLASS_NUMBER);
        } else if ("10".equals(type)) {
            input.setInputType(InputType.TYPE_TEXT_FLAG_CAP_WORDS);
        } else if ("4".equals(type)) {
            input.setInputType(InputType.TYPE_CLASS_NUMBER);
        } else if ("3".equals(type)) {
            input.setInputType(InputType.TYPE_CLASS_NUMBER);
        } else if ("20".equals(type)) {
            input.setInputType(InputType.TYPE_CLASS_NUMBER);
        } else if ("30".equals(type)) {
            input.setInputType(InputType.TYPE_CLASS_PHONE);
        } else {
            input.setInputType(InputType.TYPE_CLASS_TEXT);
        }

        // The range filter is added only when both bounds are non-empty. Each bound must then be
        // an integer string, or InputFilterMinMax's constructor throws NumberFormatException.
        if (min != null && max != null ) {
            if (min.length() != 0 && max.length() != 0) {
                input.setFilters(new InputFilter[]{new InputFilterMinMax(min, max)});
            }
        }

        // A non-empty size must be an integer string, or parseInt throws; its value becomes the
        // maximum character count.
        if (size != null) {
            if (size.length() != 0) {
                input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(Integer.parseInt(size))});
            }
        }



        builder.setMessage("Enter Value");

        builder.setPositiveButton(android.R.string.ok,
                (dialog, which) -> {

                    // Empty text adds no entry and only shows a toast.
                    if (input.getText().toString().length() != 0) {

                        MultiString model = new MultiString();

                        model.setName(name);
                        model.setDesc(input.getText().toString());
                        model.setQual(qual);
                        model.setRepr("false");
                        model.setRequired("false");
                        model.setSearchable("true");
                        model.setSize(size);
                        model.setType(type);
                        model.setUnique("false");

                        mArrayMultiString.add(model);

                        updateItems();

                        dialog.dismiss();
                    } else {
                        Toast.makeText(MultiStringActivity.this, "Enter a value", Toast.LENGTH_LONG).show();
                    }

                });

        builder.setNegativeButton(android.R.string.cancel,
                (dialog, which) -> dialog.cancel());

        builder.setView(input);

        builder.show();

    }

    /**
     * Adds a boolean entry. desc holds "true" or "false" as text, and setValue stores the same
     * state as a boolean.
     */
    private void showSwitchDialog(){

        final Switch mSwitch = new Switch(this);
        final LinearLayout layout = new LinearLayout(this);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layout.setLayoutParams(params);
        layout.setGravity(Gravity.CENTER_HORIZONTAL);
        layout.addView(mSwitch);



        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setView(layout);


        alertDialog.setPositiveButton(android.R.string.ok, (dialog, which) -> {

            MultiString model = new MultiString();

            model.setName(name);
            if (mSwitch.isChecked()) {
                model.setDesc("true");
            } else {
                model.setDesc("false");
            }

            model.setQual(qual);
            model.setRepr("false");
            model.setRequired("false");
            model.setSearchable("true");
            model.setSize(size);
            model.setType(type);
            model.setUnique("false");
            model.setValue(mSwitch.isChecked());

            mArrayMultiString.add(model);

            updateItems();

            dialog.dismiss();

        });

        alertDialog.setNegativeButton(android.R.string.cancel,
                (dialog, which) -> dialog.cancel());



        alertDialog.show();
    }
    /**
     * Tapping a row does nothing; this listener is registered in onMAMCreate but takes no action.
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

    }

    /**
     * Removes the entry at position i and refreshes the list. i must be a valid index into
     * mArrayMultiString, or remove throws IndexOutOfBoundsException.
     */
    public void deleteItem(int i) {
        mArrayMultiString.remove(i);
        updateItems();
    }

    /**
     * Rejects any keystroke that would make the text fall outside the range, except that a
     * non-negative number below the minimum is let through so it can still be typed. The bounds may be
     * given in either order. The typed text is appended after the existing text, so inserting in
     * the middle is checked against a different number than the one shown.
     */
    public class InputFilterMinMax implements InputFilter {

        private int min, max;

        public InputFilterMinMax(int min, int max) {
            this.min = min;
            this.max = max;
        }

        public InputFilterMinMax(String min, String max) {
            // Both strings must be integers, or parseInt throws NumberFormatException.
            this.min = Integer.parseInt(min);
            this.max = Integer.parseInt(max);
        }

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            try {
                int input = Integer.parseInt(dest.toString() + source.toString());
                if (isInRange(min, max, input) || (input >= 0 && input < Math.min(min, max)))
                    return null;
            } catch (NumberFormatException nfe) {
            }
            Toast.makeText(MultiStringActivity.this, "Enter a value less than or equal to " + max, Toast.LENGTH_LONG).show();
            return "";
        }

        /**
         * An inclusive range test that takes its bounds in either order: isInRange(50, 10, 30) and
         * isInRange(10, 50, 30) are both true.
         */
        private boolean isInRange(int a, int b, int c) {
            return b > a ? c >= a && c <= b : c >= b && c <= a;
        }
    }

    /**
     * Type "7" stores only the date, unpadded, and treats monthNumber as zero-based: year 2000,
     * monthNumber 0 and date 5 give "2000-1-5". Every other type goes through parseDateToddMMyyyy
     * to UTC text. Both paths then refresh through updateItems.
     */
    @Override
    public void onDateSet(Calendar calendarSelected, Date dateSelected, int year, String monthFullName, String monthShortName, int monthNumber, int date, String weekDayFullName, String weekDayShortName, int hour24, int hour12, int min, int sec, String AM_PM) {


        if(type.equals("7")){
            MultiString model = new MultiString();

            model.setName(name);
            model.setDesc(year+"-"+(monthNumber+1)+"-"+date);
            model.setQual(qual);
            model.setRepr("false");
            model.setRequired("false");
            model.setSearchable("true");
            model.setSize(size);
            model.setType(type);
            model.setUnique("false");

            mArrayMultiString.add(model);
        }else {
            MultiString model = new MultiString();

            model.setName(name);
            // Builds "yyyy-MM-dd HH:mm:ss" in the device time zone and reformats it as UTC with a
            // 'Z' suffix. A parse failure stores null as the
            // desc.
            model.setDesc(parseDateToddMMyyyy(year+"-"+(monthNumber+1)+"-"+date+" "+hour24+":"+min+":"+sec));
            model.setQual(qual);
            model.setRepr("false");
            model.setRequired("false");
            model.setSearchable("true");
            model.setSize(size);
            model.setType(type);
            model.setUnique("false");

            mArrayMultiString.add(model);
        }

        updateItems();

    }

    /**
     * Parses local "yyyy-MM-dd HH:mm:ss" text in the device time zone into epoch milliseconds, and
     * returns 0 when parsing fails.
     */
    public long parseDate24hrSec(String stringDate) {
        SimpleDateFormat displayFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        SimpleDateFormat parseFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
        Date date = null;
        try {
            date = displayFormat.parse(stringDate);
            return date.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Reformats local "2000-1-5 9:0:0" style text to UTC text such as "2000-01-05T09:00:00Z".
     * Returns null when parsing fails.
     */
    public String parseDateToddMMyyyy(String stringDate) {
        // The text is parsed in the device's default time zone and formatted in UTC, so the clock
        // time moves by the zone offset. In a zone at UTC+2, "2000-1-5 9:0:0" becomes
        // "2000-01-05T07:00:00Z".
        SimpleDateFormat displayFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        SimpleDateFormat parseFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
        parseFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        Date date = null;
        String outputDate = null;
        try {
            date = displayFormat.parse(stringDate);
            outputDate = parseFormat.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return outputDate;
    }

    /**
     * Cancelling a picker adds nothing to the list.
     */
    @Override
    public void onDatePickerCancel(boolean isdismiss) {

    }
}
