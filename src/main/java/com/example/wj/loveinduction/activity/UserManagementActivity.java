/*
 * Lists the users from the userData table and marks one as the current user, whose id and name are
 * saved as "mId" and "mUser" in "userEnableSp"; UrineRecordActivity reads those keys to choose its
 * table. onResume calls loadUsers, which opens the database, loads each row with its switch set
 * when its id equals currentUserId, adds a default user when there are none, and closes the
 * database again. Tapping a row opens AddUserActivity with that row's id, and the add button opens
 * it with "0". The adapter's item callback moves the switch to the tapped user and saves the
 * choice.
 */
package com.example.wj.loveinduction.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.example.wj.loveinduction.R;
import com.example.wj.loveinduction.adapter.UserListAdapter;
import com.example.wj.loveinduction.base.BaseActivity;
import com.example.wj.loveinduction.bean.UserListBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 类名：UserManagementActivity
 * 类的介绍：用户管理的逻辑
 */
public class UserManagementActivity extends BaseActivity {

    private List<UserListBean> users = new ArrayList<>();
    private SQLiteDatabase database;  // 数据库
    private UserListAdapter userAdapter;

    private Context context;

    private SharedPreferences preferences;
    private SharedPreferences.Editor editor;
    /**
     * Starts from "mId" (default "1") and is kept in step with it by itemSelectListener; loadUsers
     * compares each row id with it.
     */
    private String currentUserId;

    private  Button addUserButton;
    private ListView userListView;

    /**
     * 方法介绍：加载布局活动
     * 参数： R.layout.activity_user_management
     */
    @Override
    public int getLayoutId() {
        return R.layout.activity_user_management;
    }

    /**
     *  加载用户列表
     */
    public void loadUsers(){
        // Opened on every load and closed at the end of loadUsers, so the listeners in this class
        // never touch the database.
        database = openOrCreateDatabase("userData.dp",MODE_PRIVATE, null);
        database.execSQL("create table if not exists userData(id integer  primary key autoincrement, Name,Sex,BornDate,Department,Bed)");  // 创建数据库
        Cursor searchResult =database.rawQuery("select*from userData",null);
        users.clear();
        if(searchResult != null) {
            UserListBean curUser;
            for ( searchResult.moveToFirst(); !searchResult.isAfterLast(); searchResult.moveToNext()) {
              curUser = new UserListBean();
                curUser.setBornDate(searchResult.getString(searchResult.getColumnIndex("BornDate")));
                curUser.setSex(searchResult.getString(searchResult.getColumnIndex("Sex")));
                curUser.setName(searchResult.getString(searchResult.getColumnIndex("Name")));
                String id = searchResult.getString(searchResult.getColumnIndex("id"));
                curUser.setId(id);
                // Only rows whose id equals the current id get the switch on; if no row matches,
                // none is marked.
                curUser.setSwitch(id.equals(currentUserId));  // 设置用户启动状态
                users.add(curUser);  // 加入
            }
            userAdapter.notifyDataSetChanged();
            searchResult.close();
        }
        // When the table is empty, a default entry with id "1" is shown and saved as current, and
        // a matching row is inserted.
        if(users.size() ==0){ // 默认用户
            // 默认用户被设置为第一个启动
            UserListBean curUser = new UserListBean(); // 默认用户
            curUser.setName("默认");curUser.setId("1"); curUser.setSwitch(true);curUser.setBed("未知");
            curUser.setSex("未知");curUser.setBornDate("未知");curUser.setDepartment("未知");
            // Saving "1" and "默认" here gives UrineRecordActivity the table urineRecordData1 and
            // the collector name "默认".
            editor.putString("mId","1");editor.putString("mUser","默认");editor.commit();
            users.add(curUser);  // 加入
            userAdapter.notifyDataSetChanged();
            // Inserted after the in-memory entry, so the list shows the default user right away;
            // the row is read back on the next load.
            database.execSQL("insert into userData(Name,Sex,BornDate,Department,Bed) values(?,?,?,?,?)",new Object[]{"默认","未知","未知","未知","未知"});
        }
        database.close();
    }

    /**
     * 方法介绍：活动创建
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("用户管理列表");
        context = this;
        preferences = getSharedPreferences("userEnableSp",Context.MODE_PRIVATE);
        editor = preferences.edit();
        currentUserId = preferences.getString("mId","1");
        addUserButton = (Button) findViewById(R.id.add_user);  // 添加用户
        userListView = (ListView) findViewById(R.id.user_list);  // 用户列表
        // The adapter shares the users list, and loadUsers and the item callback change it in
        // place before notifying.
        userAdapter = new UserListAdapter(this,users,itemSelectListener);
        userListView.setAdapter(userAdapter);

        userListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent addPatientIntent = new Intent(context,AddUserActivity.class);
                // Passes the tapped row's id as a string; the add button below passes "0" instead.
                addPatientIntent.putExtra("id",users.get(position).getId()); // 当前点击项
                startActivity(addPatientIntent);
            }
        });
        addUserButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent addPatientIntent = new Intent(context,AddUserActivity.class);
                addPatientIntent.putExtra("id","0");
                startActivity(addPatientIntent);
            }
        });
    }

    /**
     * 方法介绍：Resume
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on each return, so users added or edited in AddUserActivity appear here.
        loadUsers();
    }

    /**
     * 方法介绍：用户项选择接口
     */
    private  UserListAdapter.ItemClickListener itemSelectListener = new UserListAdapter.ItemClickListener() {
        @Override
        public void onItemAction(int position, View v) {
            // 将先前用户关闭，启动当前用户
            if(!currentUserId.equals("0")){
                for(UserListBean user:users){
                    if(currentUserId.equals(user.getId())){
                       user.setSwitch(false); // 关闭
                        break;
                    }
                }
            }
            // The id is taken from the tapped entry and saved together with its name, so the user
            // and the table chosen stay in step.
            currentUserId = users.get(position).getId(); // 当前的用户
            editor.putString("mId",currentUserId);
            editor.putString("mUser", users.get(position).getName());
            editor.commit();
            users.get(position).setSwitch(true); // 激活
            // Both switch changes are made in the list before this single refresh, so only the
            // newly chosen user is shown as on.
            userAdapter.notifyDataSetChanged();
            Toast.makeText(context,"启用成功",Toast.LENGTH_SHORT).show();
        }
    };
}
