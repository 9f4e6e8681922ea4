/*
 * Home screen that opens one screen per list entry and shows the current user and binding. It
 * stores readings from the bound thermometer. onResume re-reads the user and binding from two
 * preference files and hands scanCallback to ViseBle.a().a when an address is stored. onPause
 * calls b under the same check. The callback keeps only reports from that address and passes their
 * service-data text to onReading. onReading shows the reading, inserts a row into the current
 * user's table, then checks the warning threshold.
 */
package com.example.wj.loveinduction.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.wj.loveinduction.R;
import com.example.wj.loveinduction.base.BaseActivity;
import com.vise.baseble.ViseBle;
import com.vise.baseble.callback.scan.IScanCallback;
import com.vise.baseble.callback.scan.ScanCallback;
import com.vise.baseble.model.BluetoothLeDevice;
import com.vise.baseble.model.BluetoothLeDeviceStore;
import com.vise.baseble.model.adrecord.AdRecord;
import com.vise.baseble.utils.AdRecordUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 首页: opens every screen, shows the current user and the bound thermometer, and while it is shown
 * stores each reading of that thermometer in the current user's temperature table.
 */
public class MainActivity extends BaseActivity {

    /**
     * Parallel to SCREENS: position i opens SCREENS[i], so both arrays must keep the same length
     * and order.
     */
    private static final String[] ENTRIES = {"用户管理", "排尿记录", "设备绑定", "预警管理", "预警体温列表", "服药提醒", "帮助中心", "关于我们"};
    private static final Class<?>[] SCREENS = {UserManagementActivity.class, UrineRecordActivity.class,
            DeviceBindingsActivity.class, EarlyWarningManagementActivity.class, DetectionListActivity.class,
            MedicationReminderActivity.class, HelpCenterActivity.class, AboutActivity.class};

    private Context context;
    /**
     * Holds the current user's name ("mUser") and id ("mId"), which selects the temperature table.
     */
    private SharedPreferences userPrefs;
    /**
     * Holds the binding ("deviceNumber", "address") and the warning settings ("mTemperature",
     * "mVibration", "mVoice").
     */
    private SharedPreferences statePrefs;
    private TextView userView, deviceView, readingView;
    /**
     * Null when no thermometer is bound; the callback is then never handed over.
     */
    private String address;
    private ScanCallback scanCallback = new ScanCallback(new IScanCallback() {
        @Override
        public void a(BluetoothLeDevice device) {
            // Only the bound thermometer's reports carry a reading for this user.
            if (!device.b().equals(address)) {
                return;
            }
            // One report may hold several records, and each service-data record yields its own
            // reading.
            for (AdRecord record : device.a().a()) {
                // The reading, in ℃, is the text of the service-data record.
                if (record.c() == 0x16) {
                    onReading(AdRecordUtil.a(record));
                }
            }
        }

        @Override
        public void a(BluetoothLeDeviceStore deviceStore) {

        }

        @Override
        public void a() {

        }
    });

    @Override
    public int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("首页");
        context = this;
        userPrefs = getSharedPreferences("userEnableSp", MODE_PRIVATE);
        statePrefs = getSharedPreferences("setStateSp", MODE_PRIVATE);
        userView = (TextView) findViewById(R.id.main_user);
        deviceView = (TextView) findViewById(R.id.main_device);
        readingView = (TextView) findViewById(R.id.main_reading);
        ListView entryList = (ListView) findViewById(R.id.main_list);
        entryList.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, ENTRIES));
        entryList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                startActivity(new Intent(context, SCREENS[position]));
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-read on every return: the other screens change the user and the binding.
        userView.setText(userPrefs.getString("mUser", "默认"));
        deviceView.setText(statePrefs.getString("deviceNumber", ""));
        address = statePrefs.getString("address", null);
        if (address != null) {
            ViseBle.a().a(scanCallback);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Same null check as onResume, so b is called only after a matching a call.
        if (address != null) {
            ViseBle.a().b(scanCallback);
        }
    }

    /**
     * Shows a reading, stores it in the table DetectionListActivity lists, and warns when it is at
     * or above the warning temperature.
     */
    private void onReading(String temperature) {
        readingView.setText(temperature);
        // With "mId" set to "3", the table is temperatureData3 in the database file
        // temperatureData3.dp. Each user gets a separate file.
        String tableName = "temperatureData" + userPrefs.getString("mId", "1");
        SQLiteDatabase database = openOrCreateDatabase(tableName + ".dp", MODE_PRIVATE, null);
        // The table comes from DetectionListActivity, the screen that lists these rows.
        DetectionListActivity.createTable(database, tableName);
        Date now = new Date();
        // Date and time are stored as separate strings, and deleteState starts at 0. Only the
        // values are bound; the table name is joined into the SQL text.
        database.execSQL("insert into " + tableName + "(date,time,temperature,deleteState) values(?,?,?,0)",
                new Object[]{new SimpleDateFormat("yyyy-MM-dd").format(now), new SimpleDateFormat("HH:mm:ss").format(now), temperature});
        database.close();
        // The threshold is inclusive and defaults to 37.5: a reading of 37.5 warns, 37.4 does not.
        if (Double.parseDouble(temperature) >= Double.parseDouble(statePrefs.getString("mTemperature", "37.5"))) {
            Toast.makeText(context, "体温预警：" + temperature + "℃", Toast.LENGTH_LONG).show();
            // Vibrates for 1000 ms, only when vibration is switched on.
            if (statePrefs.getBoolean("mVibration", false)) {
                ((Vibrator) getSystemService(VIBRATOR_SERVICE)).vibrate(1000);
            }
            if (statePrefs.getBoolean("mVoice", false)) {
                Ringtone ringtone = RingtoneManager.getRingtone(context, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
                // Null where the device has no such sound.
                if (ringtone != null) {
                    ringtone.play();
                }
            }
        }
    }
}
