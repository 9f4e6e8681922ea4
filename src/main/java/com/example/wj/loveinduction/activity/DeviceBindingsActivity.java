/*
 * Lets the user pick a BLE device from a scan list shown in a full-screen popup, and keeps the
 * choice in the "setStateSp" preferences. onCreate fills the name and number views from saved
 * keys. Tapping the bind button shows the popup and starts a ViseBle scan with scanCallback, which
 * passes each result to deviceStore and refreshes the shared devices list behind the adapter.
 * Picking a row saves the address and name, then a number taken from matching advertisement
 * records. Picking a row and tapping cancel both stop the scan and dismiss the popup. onClick
 * calls showPopup before startScan because showPopup creates the deviceAdapter that the scan
 * callback notifies.
 */
package com.example.wj.loveinduction.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.wj.loveinduction.R;
import com.example.wj.loveinduction.adapter.DeviceListAdapter;
import com.example.wj.loveinduction.base.BaseActivity;
import com.example.wj.loveinduction.util.GpsChecker;
import com.vise.baseble.ViseBle;
import com.vise.baseble.callback.scan.IScanCallback;
import com.vise.baseble.callback.scan.ScanCallback;
import com.vise.baseble.model.BluetoothLeDevice;
import com.vise.baseble.model.BluetoothLeDeviceStore;
import com.vise.baseble.model.adrecord.AdRecord;
import com.vise.baseble.utils.AdRecordUtil;

import java.util.ArrayList;
import java.util.Collection;

public class DeviceBindingsActivity extends BaseActivity implements View.OnClickListener{
    private Button bindButton;
    private String deviceName;
    private String deviceNumber;
    private TextView deviceNumberView;
    private TextView deviceNameView;
    /**
     * Backing list handed to DeviceListAdapter; it is cleared and refilled in place, so the
     * adapter keeps reading the same list object.
     */
    private ArrayList<BluetoothLeDevice> devices = new ArrayList<>();
    private SharedPreferences prefs;
    private SharedPreferences.Editor prefsEditor;
    private PopupWindow popupWindow;
    /**
     * True until showPopup first builds the popup; later calls reuse popupWindow, cueText,
     * cancelLayout and deviceAdapter.
     */
    private boolean isFirst = true;
    private TextView cueText;
    private RelativeLayout cancelLayout;
    private DeviceListAdapter deviceAdapter;
    /**
     * Count from the last refresh, compared with the store count so the list is rebuilt only when
     * that count changes.
     */
    private int currentSum = 0;
    private BluetoothLeDeviceStore deviceStore = new BluetoothLeDeviceStore();
    private Context context;
    private GpsChecker gpsChecker;
    /**
     * The same instance is passed to startScan and stopScan, so the scan that was started is the
     * one that is stopped.
     */
    private ScanCallback scanCallback = new ScanCallback(new IScanCallback() {
        @Override
        public void a(BluetoothLeDevice device) {
            // Each result goes to deviceStore, and devices is rebuilt only when the size of
            // deviceStore.c() differs from currentSum; e.g. if the count stays at 3 after a
            // result, the list and adapter are left alone.
            deviceStore.a(device);
            int sum = deviceStore.c().size();
            if (sum != currentSum){
                devices.clear();
                devices.addAll(deviceStore.c());
                currentSum = sum;
                deviceAdapter.notifyDataSetChanged();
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
        return R.layout.activity_device_bindings;
    }

    @Override
    public void onClick(View v) {
        // Clicks from both the bind button and the popup's cancel layout arrive here, since both
        // register this activity as their listener.
        switch (v.getId()){
            case R.id.device_binding_bt:
                showPopup(bindButton);
                startScan();
                break;
            case R.id.cancel:
                popupWindow.dismiss();
                stopScan();
                break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("设备绑定");
        context = this;
        gpsChecker = new GpsChecker();
        gpsChecker.checkGps(context);
        // Same preferences file as EarlyWarningManagementActivity; whether deviceNumber is present
        // decides alone if a binding is shown.
        prefs = getSharedPreferences("setStateSp",MODE_PRIVATE);
        prefsEditor = prefs.edit();
        bindButton = (Button)findViewById(R.id.device_binding_bt);
        deviceNumberView = (TextView) findViewById(R.id.device_number);
        deviceNameView = (TextView) findViewById(R.id.device_name);
        deviceNumber = prefs.getString("deviceNumber",null);
        deviceName = prefs.getString("deviceName",null);
        // A saved name with no deviceNumber (a row picked but no matching record) still takes the
        // else branch and shows empty views.
        if (deviceNumber != null){
            deviceNameView.setText(deviceName);
            deviceNumberView.setText(deviceNumber);
            bindButton.setText("重新绑定");
        }else {
            deviceNameView.setText("");
            deviceNumberView.setText("");
            bindButton.setText("绑定");
        }
        bindButton.setOnClickListener(this);
    }
    private void showPopup(View v){
        if (isFirst){
            View popupView = LayoutInflater.from(this).inflate(R.layout.devive_add_popupwindow, null);
            ListView deviceView = (ListView) popupView.findViewById(R.id.device_listView);
            cueText = (TextView) popupView.findViewById(R.id.cue);
            cancelLayout =  (RelativeLayout) popupView.findViewById(R.id.cancel);
            cancelLayout.setOnClickListener(this);
            // Focusable full-screen popup; the touch interceptor returns false, so touches go on
            // to the popup's own views.
            popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
            popupWindow.setTouchable(true);
            popupWindow.setTouchInterceptor(new View.OnTouchListener() {
                public boolean onTouch(View v, MotionEvent event) {
                    return false;
                }
            });
            ColorDrawable dw = new ColorDrawable(0xb0000000);
            popupWindow.setBackgroundDrawable(dw);
            // Scheduled only when the popup is first built: after 6000 ms, if devices is still
            // empty, checkGps is run again.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (devices.size() == 0){
                        gpsChecker.checkGps(context);
                    }
                }
            },6000);
            deviceAdapter = new DeviceListAdapter(devices, context);
            deviceView.setAdapter(deviceAdapter);
            isFirst = false;
            deviceView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Rows whose f() is null get a toast instead of being saved; in both branches
                    // the scan stops and the popup closes afterwards.
                    if (devices.get(position).f() != null){
                        deviceNameView.setText(devices.get(position).f());
                        deviceNumberView.setText("");
                        prefsEditor.putString("address",devices.get(position).b());
                        prefsEditor.putString("deviceName",devices.get(position).f());
                        // Removing deviceNumber first keeps a number saved for an earlier device
                        // from surviving this rebind.
                        prefsEditor.remove("deviceNumber");
                        prefsEditor.commit();
                        Collection<AdRecord> adRecords =  devices.get(position).a().a();
                        if(adRecords.size() >0){
                            // Every record whose c() equals 0xFF overwrites deviceNumber, so the
                            // last match wins. If none matches, the name and address are still
                            // saved, without a deviceNumber.
                            for(AdRecord item:adRecords){
                                if (item.c() == 0xFF){
                                    String adData = AdRecordUtil.a(item);
                                    deviceNumberView.setText(adData);
                                    prefsEditor.putString("deviceNumber",adData);
                                    prefsEditor.commit();
                                    Toast.makeText(context,"绑定成功",Toast.LENGTH_SHORT).show();
                                    bindButton.setText("重新绑定");
                                }
                            }
                        }
                    }else {
                        Toast.makeText(context,"连接设备错误，请重新连接",Toast.LENGTH_SHORT).show();
                    }
                    stopScan();
                    popupWindow.dismiss();
                }
            });
        }
        // Set visible on every open, whether the popup is new or reused.
        cueText.setVisibility(View.VISIBLE);
        popupWindow.showAtLocation(v, Gravity.CENTER,0,0);
    }
    /**
     * 开始扫描
     */
    private void startScan(){
        // Reached only after showPopup in onClick, so deviceAdapter exists when the first result
        // reaches scanCallback.
        ViseBle.a().a(scanCallback);
    }
    /**
     * 停止扫描
     */
    private void stopScan(){
        // Called both from cancel and from row picking, each time with the same scanCallback that
        // startScan passed.
        ViseBle.a().b(scanCallback);
    }
}
