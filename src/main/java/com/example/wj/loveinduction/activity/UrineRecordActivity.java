/*
 * Shows the urination records of the user selected in the "userEnableSp" preferences (keys "mId"
 * and "mUser", which UserManagementActivity writes) from that user's own SQLite table. onResume
 * calls loadRecords, which reopens the database, creates the table if needed, reads all rows
 * newest first into the shared records list and refreshes the adapter. The add button opens
 * AddUrineRecordActivity, and the list's delete callback removes one row by id and then reloads.
 */
package com.example.wj.loveinduction.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.example.wj.loveinduction.R;
import com.example.wj.loveinduction.adapter.UrineRecordAdapter;
import com.example.wj.loveinduction.base.BaseActivity;
import com.example.wj.loveinduction.bean.UrineRecordListBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 类名：UrineRecordActivity
 * 类的介绍：尿液记录的页面逻辑。
 */
public class UrineRecordActivity extends BaseActivity {

    private UrineRecordListBean currentRecord; // 当前记录
    /**
     * The adapter holds this same list, so clearing it and refilling it in loadRecords, then
     * notifying, updates the screen.
     */
    private List<UrineRecordListBean> records = new ArrayList<>(); // 尿液记录列表
    private UrineRecordAdapter adapter;  // 尿液记录adepter
    
    /**
     * Replaced on each load, and closed in onDestroy and before each reopen.
     */
    private SQLiteDatabase database;  // 数据库

    private Context context;
    private String tableName; // 数据库表名
    private SharedPreferences preferences; // 参数存储
    private String userId;
    private String userName;

    private Button addButton;
    private ListView urineRecordList;

    /**
     * 方法介绍：加载布局活动
     * 参数： R.layout.activity_urine_record
     */
    @Override
    public int getLayoutId() {
        return R.layout.activity_urine_record;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("排尿记录"); // 标题
        context = this;
        preferences = getSharedPreferences("userEnableSp",Context.MODE_PRIVATE);
        userId = preferences.getString("mId","1");
        userName = preferences.getString("mUser","默认");
        // One table per user: with the default id "1" the table is urineRecordData1, in the
        // database file urineRecordData1.dp.
        tableName = "urineRecordData" + userId; // 被选中用户的记录表
        addButton = (Button) findViewById(R.id.ur_add); // 添加按钮
        urineRecordList = (ListView) findViewById(R.id.ur_list); // 列表
        adapter = new UrineRecordAdapter(this, records, deleteListener); // 列表适配器
        urineRecordList.setAdapter(adapter);


        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {  // 点击添加按钮
                Intent addRecordIntent = new Intent(context,AddUrineRecordActivity.class);
                startActivity(addRecordIntent);  // 进入添加窗口
            }
        });
    }

    /**
     * 方法介绍：活动Resume。
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Reloading here means records added in AddUrineRecordActivity show up when the user comes
        // back.
        loadRecords();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        database.close();
    }
    /**
     * 方法介绍：表单加载
     */
    private void loadRecords() {
        // Reopened on every load, after the previous handle is closed; the field always holds the
        // latest handle, which the delete listener uses.
        if (database != null) {
            database.close();
        }
        database = openOrCreateDatabase(tableName +".dp",MODE_PRIVATE, null);
        // The columns have no declared types, so each value is stored as it was bound.
        database.execSQL("create table if not exists " + tableName+"( id integer primary key autoincrement, UrData,UrTime,UrUrgency,UrVolume,UrColor)");  // 创建数据库
        // SQLite column names are case-insensitive, so "Urdata" matches UrData; date and time are
        // sorted as stored values, newest first.
        Cursor searchResult =database.rawQuery("select*from " + tableName+ " order by Urdata desc,UrTime desc",null);
        records.clear();
        if(searchResult != null) {
            // An empty table gives a cursor whose moveToFirst is false and whose isAfterLast is
            // true, so the loop is skipped and the list stays empty.
            for ( searchResult.moveToFirst(); !searchResult.isAfterLast(); searchResult.moveToNext()) {
                currentRecord = new UrineRecordListBean();
                currentRecord.setId(searchResult.getString(searchResult.getColumnIndex("id")));
                currentRecord.setUrDate(searchResult.getString(searchResult.getColumnIndex("UrData")));
                currentRecord.setUrTime(searchResult.getString(searchResult.getColumnIndex("UrTime")));
                currentRecord.setUrUrgency(searchResult.getString(searchResult.getColumnIndex("UrUrgency")));
                currentRecord.setUrVolume(searchResult.getString(searchResult.getColumnIndex("UrVolume")));
                currentRecord.setUrColor(searchResult.getString(searchResult.getColumnIndex("UrColor")));
                // The collector isn't stored in the table; each row takes the user name from the
                // preferences.
                currentRecord.setUrCollectors(userName); // 采集者
                records.add(currentRecord);  // 加入
            }
            searchResult.close();
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * 方法介绍：删除的回调接口实现。
     */
    private UrineRecordAdapter.DeleteClickListener deleteListener = new UrineRecordAdapter.DeleteClickListener() {
        @Override
        public void onDeleteClick(int position, View v) { // position为当前的记录位置
            // Matches on the row id, so only the clicked record is removed.
            // 按记录id删除
            database.execSQL("delete from " + tableName + " where id = ?", new Object[]{records.get(position).getId()});  // 执行删除操作
            loadRecords();  // 重新加载，刷新数据
        }
    };

}
