/*
 * Lets the current user record one urination event and appends it as a row to a per-user SQLite
 * table. onCreate finds the user id in the "userEnableSp" preferences, opens or creates that
 * user's table, wires the views and fills the date and time fields with the current moment. The
 * seek bar drives the volume text, and the date and time pickers rewrite their fields. The
 * add-label dialog appends extra colour choices to the colour radio group. Saving reads these view
 * texts plus the checked urgency and colour buttons, inserts one row and closes the screen;
 * onDestroy closes the database handle opened in onCreate.
 */
package com.example.wj.loveinduction.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.example.wj.loveinduction.R;
import com.example.wj.loveinduction.base.BaseActivity;
import com.example.wj.loveinduction.view.MySeekBar;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class AddUrineRecordActivity extends BaseActivity implements View.OnClickListener {
    private MySeekBar volumeSeekBar;
    private TextView capacityCursor, dateView, timeView, volumeView;
    private Context context;
    /**
     * tableName is "urineRecordData" followed by the user id and also names the database file, so
     * each user's records are kept apart.
     */
    private String tableName, userId;
    private SharedPreferences prefs;
    private SQLiteDatabase database;
    private RelativeLayout timeChooseLayout,dateChooseLayout;
    private Button saveButton;
    private RadioGroup colorGroup,urgencyGroup;
    private RadioButton selectedColorButton,selectedUrgencyButton;
    private String colorValue, urgencyValue;
    private TextView addLabel;
    private HorizontalScrollView scrollView;
    /**
     * Supplies ids for colour buttons added at runtime and is incremented before use, so the first
     * added button gets id 3 and each later one the next integer;
     * colorGroup.getCheckedRadioButtonId then returns that id for findViewById on save.
     */
    private int radioIdCounter=2;
    private String dateValue;
    /**
     * A non-empty entry becomes an extra option in colorGroup and closes the dialog, while an
     * empty one shows a toast and leaves the dialog open for another try.
     */
    private void showAddLabelDialog() {
        final Dialog dialog = new Dialog(AddUrineRecordActivity.this, android.R.style.Theme_Translucent_NoTitleBar);
        dialog.setContentView(R.layout.dialog_add_edit);
        dialog.setCanceledOnTouchOutside(true);
        final EditText text = (EditText) dialog.findViewById(R.id.edit_Text);
        Button cancelButton = (Button) dialog.findViewById(R.id.btn_tip_cancel);
        Button sureButton = (Button) dialog.findViewById(R.id.btn_tip_sure);
        cancelButton.setOnClickListener(new View.OnClickListener() {//“取消”按钮的点击事件
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        sureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!text.getText().toString().equals("")) {
                    RadioButton addColorButton = addColorOption(text.getText().toString());
                    // Posting delays the scroll until the new button has been laid out, so
                    // colorGroup.getWidth already includes it and the scroll reaches the right end
                    // where it was added.
                    addColorButton.post(new Runnable() {
                        @Override
                        public void run() {
                            scrollView.smoothScrollTo(colorGroup.getWidth(), 0);
                        }
                    });
                    dialog.dismiss();
                } else {
                    Toast.makeText(context, "颜色不能为空", Toast.LENGTH_SHORT).show();
                }
            }
        });
        dialog.show();
    }
    /**
     * Opens a date picker preset to today; getDateTimePart(2) already returns the zero-based month
     * the dialog expects.
     */
    private void showDatePicker() {
        // The chosen date is written as year-MM-dd with month and day zero-padded, so month index
        // 2 and day 5 give "-03-05" after the year, the same shape onCreate puts in dateView.
        DatePickerDialog datePickerDialog = new DatePickerDialog(this, AlertDialog.THEME_HOLO_LIGHT, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                // month is zero-based, the shown value is month + 1
                if (month + 1 < 10 && dayOfMonth < 10)
                    dateView.setText(year + "-0" + (month + 1) + "-0" + dayOfMonth);
                else if (month + 1 < 10 && dayOfMonth >= 10)
                    dateView.setText(year + "-0" + (month + 1) + "-" + dayOfMonth);
                else if (month + 1 >= 10 && dayOfMonth < 10)
                    dateView.setText(year + "-" + (month + 1) + "-0" + dayOfMonth);
                else
                    dateView.setText(year + "-" + (month + 1) + "-" + dayOfMonth);
            }
        }, getDateTimePart(1), getDateTimePart(2), getDateTimePart(3));
        datePickerDialog.show();
    }
    /**
     * 获取时间日期
     */
    private void showTimePicker() {
        // A 24-hour picker preset to the current hour and minute; the result is zero-padded to
        // HH:mm, so 9 and 5 become "09:05", matching what onCreate writes.
        TimePickerDialog timePickerDialog = new TimePickerDialog(this, AlertDialog.THEME_HOLO_LIGHT, new TimePickerDialog.OnTimeSetListener() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                if (minute < 10)
                    timeView.setText((hourOfDay < 10 ? "0" : "") + hourOfDay + ":0" + minute);
                else
                    timeView.setText((hourOfDay < 10 ? "0" : "") + hourOfDay + ":" + minute);
            }
        }, getDateTimePart(4), getDateTimePart(5), true);
        timePickerDialog.show();
    }
    /**
     * Builds a radio button styled like a colour option (transparent check mark, centred white
     * text, selector background, 40px right margin), gives it the next id from radioIdCounter,
     * appends it to colorGroup and returns it so the caller can schedule the scroll.
     */
    public RadioButton addColorOption(String colorValue) {
        radioIdCounter++;
        RadioButton addColorButton = new RadioButton(this);
        RadioGroup.LayoutParams para = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.WRAP_CONTENT, RadioGroup.LayoutParams.WRAP_CONTENT);
        para.setMargins(0, 0, 40, 0);
        addColorButton.setLayoutParams(para);
        addColorButton.setId(radioIdCounter);
        addColorButton.setText(colorValue);
        addColorButton.setButtonDrawable(android.R.color.transparent);
        addColorButton.setGravity(Gravity.CENTER);
        addColorButton.setTextColor(getResources().getColorStateList(R.color.white));
        addColorButton.setBackground(getResources().getDrawable(R.drawable.btn_selector));
        colorGroup.addView(addColorButton);
        return addColorButton;
    }
    /**
     * 获取时间
     *
     * @param index 获取时间的不同位置
     * @return 返回一个年、月、日、时、分的int值
     */
    public int getDateTimePart(int index) {
        // Each call formats a fresh Date with the matching pattern and parses it back to an int;
        // the month comes back zero-based, so "03" gives 2, and any index outside 1 to 5 yields 0.
        switch (index) {
            case 1://year
                return Integer.parseInt(new SimpleDateFormat("yyyy").format(new Date()));
            case 2://month
                return Integer.parseInt(new SimpleDateFormat("MM").format(new Date())) - 1;
            case 3://day
                return Integer.parseInt(new SimpleDateFormat("dd").format(new Date()));
            case 4://hour
                return Integer.parseInt(new SimpleDateFormat("HH").format(new Date()));
            case 5://minute
                return Integer.parseInt(new SimpleDateFormat("mm").format(new Date()));
            default:
                return 0;
        }
    }
    @Override
    public int getLayoutId() {
        return R.layout.activity_add_urine_record;
    }
    @Override
    public void onClick(View view) {
        // Handles the date row, time row, save button and add-label text, all registered with this
        // listener in onCreate.
        switch (view.getId()) {
            case R.id.ur_date_choose:
                showDatePicker();
                break;
            case R.id.ur_time_choose:
                showTimePicker();
                break;
            case R.id.ur_save:
                // volumeView stays "0" until the seek bar moves, so a record can be saved only
                // after a non-zero volume is chosen.
                if (!volumeView.getText().toString().equals("0")) {
                    // The checked urgency and colour buttons are looked up by id and their labels
                    // saved as text, so user-added colour labels are stored the same way as the
                    // layout's own.
                    selectedUrgencyButton = findViewById(urgencyGroup.getCheckedRadioButtonId());
                    urgencyValue = selectedUrgencyButton.getText().toString();
                    selectedColorButton = findViewById(colorGroup.getCheckedRadioButtonId());
                    colorValue = selectedColorButton.getText().toString();
                    Log.d("尿液保存数据------------>", "日期" + dateView.getText().toString() + "时间" + timeView.getText().toString() + "尿急" + urgencyValue + "尿液" + volumeView.getText().toString()+"颜色"+colorValue);
                    // Values are bound as parameters in the order date, time, urgency, volume,
                    // colour; only the table name is joined into the SQL text.
                    database.execSQL("insert into " + tableName + "(UrData,UrTime,UrUrgency,UrVolume,UrColor) values(?,?,?,?,?)", new Object[]{dateView.getText().toString(), timeView.getText().toString(), urgencyValue, volumeView.getText().toString(),colorValue});
                    Toast.makeText(this, "保存成功", Toast.LENGTH_SHORT).show();
                    finish();
                } else {
                    Toast.makeText(context, "尿液不能为0ml", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.add_label:
                showAddLabelDialog();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the handle opened in onCreate; the save path relies on it staying open until
        // then.
        database.close();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("新增排尿记录");
        context = this;
        // The user id stored under "mId" picks the table; with none stored, records go to user
        // "1".
        prefs = getSharedPreferences("userEnableSp", MODE_PRIVATE);
        userId = prefs.getString("mId", "1");
        tableName = "urineRecordData" + userId;
        database = openOrCreateDatabase(tableName + ".dp", Context.MODE_PRIVATE, null);
        // Columns other than id have no declared type, so they hold the strings the views supply
        // as they are.
        database.execSQL("create table if not exists " + tableName + "(id integer primary key autoincrement, UrData,UrTime,UrUrgency,UrVolume,UrColor)");
        volumeSeekBar = findViewById(R.id.sb);
        capacityCursor = findViewById(R.id.capacity_cursor);
        colorGroup = findViewById(R.id.rg_urine_color);
        urgencyGroup = findViewById(R.id.rg_urine_urgency);
        addLabel = findViewById(R.id.add_label);
        scrollView = findViewById(R.id.scrollView);
        dateChooseLayout = findViewById(R.id.ur_date_choose);
        timeChooseLayout = findViewById(R.id.ur_time_choose);
        dateView = findViewById(R.id.ur_add_date);
        timeView = findViewById(R.id.ur_add_time);
        volumeView = findViewById(R.id.urine_volume);
        saveButton = findViewById(R.id.ur_save);
        dateChooseLayout.setOnClickListener(this);
        timeChooseLayout.setOnClickListener(this);
        saveButton.setOnClickListener(this);
        volumeSeekBar.setCursorView(capacityCursor);
        volumeSeekBar.setColor(getResources().getColor(R.color.transparentColorAccent));
        volumeSeekBar.setOnProgressCallback(new MySeekBar.ProgressCallback() {
            @Override
            public void onProgress(float progress) {
                // "##0" rounds to a whole number with no decimals, so progress 0.25 shows "175ml"
                // in the cursor and "175" in volumeView, whose text is what gets saved.
                DecimalFormat format = new DecimalFormat("##0");
                capacityCursor.setText(format.format(700 * progress) + "ml");
                volumeView.setText(format.format(700 * progress));
            }
        });
        addLabel.setOnClickListener(this);
        // Builds today's date as year-MM-dd with the same zero padding as the date picker; the
        // four branches cover one- and two-digit month and day.
        if ((getDateTimePart(2) + 1) >= 10 && getDateTimePart(3) > 9)
            dateValue=getDateTimePart(1) + "-" + (getDateTimePart(2) + 1) + "-" + getDateTimePart(3);
        else if (getDateTimePart(2) + 1 > 9 && getDateTimePart(3) < 10)
            dateValue=getDateTimePart(1) + "-" + (getDateTimePart(2) + 1) + "-0" + getDateTimePart(3);
        else if (getDateTimePart(2) + 1 < 10 && getDateTimePart(3) < 10)
            dateValue=getDateTimePart(1) + "-0" + (getDateTimePart(2) + 1) + "-0" + getDateTimePart(3);
        else dateValue=getDateTimePart(1) + "-0" + (getDateTimePart(2) + 1) + "-" + getDateTimePart(3);
        dateView.setText(dateValue);
        // %02d pads hour and minute, giving the HH:mm shape the time picker also writes.
        timeView.setText(String.format("%02d:%02d", getDateTimePart(4), getDateTimePart(5)));
    }
}
