/*
 * Adds a user row or edits an existing one in the shared "userData" table, chosen by the "id"
 * intent extra, where "0" means add. onCreate opens the database and wires the views; in edit mode
 * it also loads the row into the inputs and into the sex and bornDate fields. The sex buttons and
 * the date picker only change those two fields. The save button reads the text inputs, updates or
 * inserts a row, and closes the screen. When the edited row is the user stored under "mId" in
 * "userEnableSp", its new name is also written there under "mUser".
 */
package com.example.wj.loveinduction.activity;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.example.wj.loveinduction.R;
import com.example.wj.loveinduction.base.BaseActivity;

public class AddUserActivity extends BaseActivity implements View.OnClickListener {
    private RadioButton manButton,womenButton;
    private EditText nameInput,departmentInput,bedInput;
    private String userName=null;
    /**
     * Defaults used in add mode when the sex buttons or date picker are never touched; edit mode
     * overwrites them from the stored row.
     */
    private String sex="男";
    private String bornDate="2000/1/1";
    private String department=null;
    private String bed=null;
    private LinearLayout bornDateLayout;
    private TextView bornDateView, yearView, monthView, dayView;
    private Button saveButton;
    private SQLiteDatabase database;
    private SharedPreferences prefs;
    private SharedPreferences.Editor prefsEditor;
    private String recordId;
    private String currentUserId;
    /**
     * The picker opens on year 2000, month index 0, day 1. The result is stored unpadded as
     * year/month/day, so month index 2 and day 5 end in "/3/5", and it is also shown across the
     * three split text views.
     */
    private void showBornDatePicker() {
        DatePickerDialog datePickerDialog = new DatePickerDialog(this, AlertDialog.THEME_HOLO_LIGHT, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                bornDate=year+"/"+(monthOfYear+1)+"/"+dayOfMonth;
                yearView.setText(year+"/");
                monthView.setText((monthOfYear+1)+"/");
                dayView.setText(""+dayOfMonth);
            }
        },2000,0,1);
        datePickerDialog.show();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_add_user;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Choosing a sex swaps the background pair on both buttons so only the chosen one
            // looks active, and records "男" or "女" for the next save.
            case R.id.user_sex_man:
                manButton.setBackground(getResources().getDrawable(R.mipmap.man));
                womenButton.setBackground(getResources().getDrawable(R.mipmap.women2));
                sex="男";
                break;
            case R.id.user_sex_women:
                manButton.setBackground(getResources().getDrawable(R.mipmap.man2));
                womenButton.setBackground(getResources().getDrawable(R.mipmap.women));
                sex="女";
                break;
            // Hides the stored-date text and shows the three picker fields before opening the
            // picker, the same layout used in add mode.
            case R.id.user_born_date:
                yearView.setVisibility(View.VISIBLE);
                monthView.setVisibility(View.VISIBLE);
                dayView.setVisibility(View.VISIBLE);
                bornDateView.setVisibility(View.GONE);
                showBornDatePicker();
                break;
            case R.id.save_user:
                userName=nameInput.getText().toString();
                department=departmentInput.getText().toString();
                bed=bedInput.getText().toString();
                               // Edit mode updates every column by id without requiring a name;
                               // only add mode below checks that the name is non-empty.
                               if (!recordId.equals("0")){
                    database.execSQL("update userData set Name =?," +
                            "Sex =?,BornDate =?,Department =?,Bed =? where id =?",new Object[]{userName,sex,bornDate,department,bed,recordId});
                   // Keeps the cached current-user name in preferences in step when the active
                   // user is the one edited; commit writes it synchronously before finish.
                   if(currentUserId.equals(recordId)){
                       prefsEditor.putString("mUser",userName);
                       prefsEditor.commit();
                   }
                }else {
                    if(!userName.equals("")){
                        Log.d("用户信息-------->", userName+","+sex+","+bornDate+","+department+","+bed);
                        database.execSQL("insert into userData(Name,Sex,BornDate,Department,Bed) values(?,?,?,?,?)",new Object[]{userName,sex,bornDate,department,bed});
                    } else {
                        Toast.makeText(this,"请先填写姓名",Toast.LENGTH_SHORT).show();
                        // Breaking here skips the success toast and finish, so the screen stays
                        // open for a name to be entered.
                        break;
                    }
                               }
                               Toast.makeText(this, "保存成功", Toast.LENGTH_SHORT).show();
                               finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        prefs = getSharedPreferences("userEnableSp", MODE_PRIVATE);
               prefsEditor = prefs.edit();
        // The default "0" can never equal an edited record's id, because id "0" selects add mode
        // instead.
        currentUserId=prefs.getString("mId", "0");
               // Callers pass "id" as a string; "0" selects add mode, and any other value is the
               // row id to edit.
               recordId=getIntent().getStringExtra("id");
               database = openOrCreateDatabase("userData.dp", Context.MODE_PRIVATE, null);
               database.execSQL("create table if not exists userData(id integer primary key autoincrement, Name,Sex,BornDate,Department,Bed)");
               manButton = (RadioButton) findViewById(R.id.user_sex_man);
        womenButton = (RadioButton) findViewById(R.id.user_sex_women);
        nameInput = (EditText) findViewById(R.id.user_name);
        bornDateLayout = (LinearLayout) findViewById(R.id.user_born_date);
        bornDateView = (TextView) findViewById(R.id.data);
        yearView = (TextView) findViewById(R.id.year);
        monthView = (TextView) findViewById(R.id.month);
        dayView = (TextView) findViewById(R.id.day);
        departmentInput = (EditText) findViewById(R.id.user_department);
        bedInput = (EditText) findViewById(R.id.user_bed);
        saveButton=(Button) findViewById(R.id.save_user);
        manButton.setOnClickListener(this);
        womenButton.setOnClickListener(this);
        bornDateLayout.setOnClickListener(this);
        saveButton.setOnClickListener(this);
        if (recordId.equals("0"))
        {setTitle("添加用户");
            yearView.setVisibility(View.VISIBLE);
            monthView.setVisibility(View.VISIBLE);
            dayView.setVisibility(View.VISIBLE);
            bornDateView.setVisibility(View.GONE);}
               else{
        setTitle("编辑用户");
        yearView.setVisibility(View.GONE);
        monthView.setVisibility(View.GONE);
        dayView.setVisibility(View.GONE);
        bornDateView.setVisibility(View.VISIBLE);
        // The handle opened above is closed before this one replaces it.
        database.close();
        database = openOrCreateDatabase("userData.dp", Context.MODE_PRIVATE, null);
            // id is the primary key, so the loop runs at most once; it fills the inputs and sets
            // sex and bornDate, so saving without changes writes the same values back.
            Cursor cursor = database.rawQuery("select*from userData where id =?",new String[]{recordId});
        if (cursor!=null){
            cursor.moveToFirst();
            while (!cursor.isAfterLast())
            {nameInput.setText(cursor.getString(cursor.getColumnIndex("Name")));
                bornDate = cursor.getString(cursor.getColumnIndex("BornDate"));
                bornDateView.setText(bornDate);
                departmentInput.setText(cursor.getString(cursor.getColumnIndex("Department")));
                bedInput.setText(cursor.getString(cursor.getColumnIndex("Bed")));
                // Any stored sex other than "女" is shown and kept as "男".
                if(cursor.getString(cursor.getColumnIndex("Sex")).equals("女")){
                    manButton.setBackground(getResources().getDrawable(R.mipmap.man2));
                    womenButton.setBackground(getResources().getDrawable(R.mipmap.women));
                    sex="女";}
                else {
                    manButton.setBackground(getResources().getDrawable(R.mipmap.man));
                    womenButton.setBackground(getResources().getDrawable(R.mipmap.women2));
                    sex="男";
                }
            cursor.moveToNext();
        }
            cursor.close();
    }}
}

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes whichever handle is current, which in edit mode is the reopened one.
        database.close();
    }
}
