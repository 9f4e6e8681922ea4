/*
 * Lists the current user's temperature readings that fall outside 36.0 to 37.2 and are not marked
 * deleted, newest first. onCreate builds the per-user table name from the "mId" preference, binds
 * the adapter to the records list and loads it once. Deleting a row sets that reading's
 * deleteState to 1, clears the list and reloads it. The reading then drops out of the query but
 * stays in the table.
 */
package com.example.wj.loveinduction.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.example.wj.loveinduction.R;
import com.example.wj.loveinduction.adapter.DetectionListAdapter;
import com.example.wj.loveinduction.base.BaseActivity;
import com.example.wj.loveinduction.bean.SqlBean;

import java.util.ArrayList;
import java.util.List;

public class DetectionListActivity extends BaseActivity {
    private Context context;
    private String tableName,userId;
    private SharedPreferences prefs;
    private SQLiteDatabase database;
    private ListView listView;
    private DetectionListAdapter adapter;
    private List<SqlBean> records = new ArrayList<>();
    private String date, time, temperature;

    /**
     * Creates, where it is missing, the temperature table that MainActivity fills and this screen
     * lists.
     */
    static void createTable(SQLiteDatabase database, String tableName) {
        database.execSQL("create table if not exists " + tableName + "(id integer primary key autoincrement, date, time, temperature, deleteState)");
    }

    /**
     * Appends matching rows to records without clearing it, so callers must clear the list before
     * reloading or entries would repeat; onCreate calls it while the list is still empty.
     */
    public void loadAbnormalRecords() {
        // The handle from the last load is closed before the new one replaces it.
        if (database != null) {
            database.close();
        }
        database = openOrCreateDatabase(tableName + ".dp", Context.MODE_PRIVATE, null);
        createTable(database, tableName);
        // deleteState = 0 leaves out readings marked deleted, and ordering by date then time puts
        // the latest reading on top.
        Cursor cursor = database.rawQuery("select*from " + tableName + " where (temperature < '36.0' or temperature > '37.2') and deleteState = 0 order by date desc,time desc", null);
        if (cursor != null) {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                // Each row becomes one bean with id, date, time and temperature; the id is what
                // the delete listener later uses.
                SqlBean bean=new SqlBean();
                date = cursor.getString(cursor.getColumnIndex("date"));
                time = cursor.getString(cursor.getColumnIndex("time"));
                temperature = cursor.getString(cursor.getColumnIndex("temperature"));
                bean.setId(cursor.getString(cursor.getColumnIndex("id")));
                bean.setDate(date);
                bean.setTemperature(temperature);
                bean.setTime(time);
                records.add(bean);
                cursor.moveToNext();
            }
            adapter.notifyDataSetChanged();
            cursor.close();
        }
    }

    /**
     * The adapter reports the tapped row's position, which indexes records, the same list the
     * adapter shows.
     */
    private DetectionListAdapter.ItemClickListener deleteListener = new DetectionListAdapter.ItemClickListener() {
        @Override
        public void onItemClick(int position, View v) {
            // Only that reading's row is marked deleted.
            database.execSQL("update " + tableName + " set deleteState = 1 where id =?", new Object[]{records.get(position).getId()});
            Toast.makeText(context, "删除成功", Toast.LENGTH_SHORT).show();
            records.clear();
            loadAbnormalRecords();
        }
    };

    @Override
    public int getLayoutId() {
        return R.layout.activity_detection_list;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.context = this;
        prefs = getSharedPreferences("userEnableSp", MODE_PRIVATE);
        userId = prefs.getString("mId", "1");
        tableName = "temperatureData" + userId;
        listView = (ListView) findViewById(R.id.detection_list);
        adapter = new DetectionListAdapter(this, records, deleteListener);
        listView.setAdapter(adapter);
        loadAbnormalRecords();
        setTitle("预警体温列表");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the handle from the most recent load.
        database.close();
    }
}
