/*
 * Drives DeviceBindingsActivity through Robolectric's Bluetooth shadows. The bind button opens a
 * popup list and registers an LE scan callback, which is fed hand-built advertising reports from
 * fake devices. Choosing a row writes the address, name and number into the "setStateSp"
 * preferences, closes the popup and stops the scan; a fresh activity then reads the binding back.
 * MainActivityTest also uses the static helpers report, scan and device to feed readings to the
 * main screen.
 */
package com.example.wj.loveinduction;

import static com.example.wj.loveinduction.Screens.row;
import static com.example.wj.loveinduction.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.SharedPreferences;
import android.location.LocationManager;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.example.wj.loveinduction.activity.DeviceBindingsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class DeviceBindingTest {

    /**
     * Address of the thermometer that gets bound; MainActivityTest presets it as the bound device
     * and checks that readings from other addresses are ignored.
     */
    static final String ADDRESS = "00:11:22:33:44:55";

    /**
     * A scan report: a flags record, then one record of the given type and text, then zero padding.
     */
    static byte[] report(int type, String data) {
        // Builds length-prefixed records in the layout of BLE advertising data, where each length
        // byte counts the type byte plus the data. For type 0xFF and an eight-character number the
        // result is 2, 0x01, 0x06, then 9, 0xFF, the eight bytes and eight zeros: 21 bytes in all.
        // One length byte holds data of at most 254 bytes.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{2, 0x01, 0x06}, 0, 3);
        byte[] bytes = data.getBytes(StandardCharsets.UTF_8);
        out.write(bytes.length + 1);
        out.write(type);
        out.write(bytes, 0, bytes.length);
        // The trailing zeros read as a zero-length record, which ends the payload in the
        // advertising format.
        out.write(new byte[8], 0, 8);
        return out.toByteArray();
    }

    static BluetoothAdapter.LeScanCallback scan() {
        // Fails unless exactly one LE scan callback is registered on the default adapter, so a
        // missing or doubled scan shows up here.
        assertEquals(1, shadowOf(BluetoothAdapter.getDefaultAdapter()).getLeScanCallbacks().size());
        return shadowOf(BluetoothAdapter.getDefaultAdapter()).getLeScanCallbacks().iterator().next();
    }

    static BluetoothDevice device(String address, String name) {
        // The shadow adapter gives back a device for any well-formed address; the name is set on
        // the shadow, and null leaves the device nameless.
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
        shadowOf(device).setName(name);
        return device;
    }

    private static boolean scanning() {
        return !shadowOf(BluetoothAdapter.getDefaultAdapter()).getLeScanCallbacks().isEmpty();
    }

    @Test
    public void bindsTheChosenThermometer() {
        LocationManager location = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // With GPS off, the activity opens a tip dialog at setup; the text is read through the
        // dialog's content view.
        shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        DeviceBindingsActivity binding = Robolectric.setupActivity(DeviceBindingsActivity.class);
        assertEquals("绑定", text(binding, R.id.device_binding_bt));
        assertEquals("", text(binding, R.id.device_name));
        assertEquals("", text(binding, R.id.device_number));
        assertEquals("请打开定位，以连接蓝牙设备", text(ShadowDialog.getLatestDialog().findViewById(android.R.id.content), R.id.tv_tip));

        // Clicking bind shows the popup and starts the single scan that scan() fetches.
        binding.findViewById(R.id.device_binding_bt).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        BluetoothAdapter.LeScanCallback callback = scan();
        callback.onLeScan(device(ADDRESS, "Thermo"), -50, report(0xFF, "20190801"));
        // The same address again with a stronger signal: the list keeps one row per address, so
        // three reports give two rows.
        callback.onLeScan(device(ADDRESS, "Thermo"), -40, report(0xFF, "20190801"));
        callback.onLeScan(device("66:77:88:99:AA:BB", null), -60, report(0xFF, "20190802"));
        ListView list = popup.getContentView().findViewById(R.id.device_listView);
        assertEquals(2, list.getAdapter().getCount());
        // A named device's row shows the number from its 0xFF record after a "BLT" prefix, and the
        // nameless device gets a placeholder label.
        assertEquals("BLT20190801", text(row(list, 0), R.id.text));
        assertEquals("未知设备", text(row(list, 1), R.id.text));

        // Picking row 0 stores the binding, refreshes the screen, stops the scan and dismisses the
        // popup.
        shadowOf(list).performItemClick(0);
        SharedPreferences prefs = binding.getSharedPreferences("setStateSp", Context.MODE_PRIVATE);
        assertEquals(ADDRESS, prefs.getString("address", null));
        assertEquals("Thermo", prefs.getString("deviceName", null));
        assertEquals("20190801", prefs.getString("deviceNumber", null));
        assertEquals("Thermo", text(binding, R.id.device_name));
        assertEquals("20190801", text(binding, R.id.device_number));
        assertEquals("绑定成功", ShadowToast.getTextOfLatestToast());
        assertEquals("重新绑定", text(binding, R.id.device_binding_bt));
        assertFalse(scanning());
        assertFalse(popup.isShowing());

        // A new activity shows the stored binding, so the activity reads the preferences at setup.
        DeviceBindingsActivity again = Robolectric.setupActivity(DeviceBindingsActivity.class);
        assertEquals("Thermo", text(again, R.id.device_name));
        assertEquals("20190801", text(again, R.id.device_number));
        assertEquals("重新绑定", text(again, R.id.device_binding_bt));

        // A thermometer without a number replaces the binding; its row, even a recycled one, has
        // no label.
        again.findViewById(R.id.device_binding_bt).performClick();
        // 0x09 is the complete local name record in the advertising format, so this report carries
        // no number.
        scan().onLeScan(device("66:77:88:99:AA:CC", "Other"), -50, report(0x09, "Other"));
        ListView others = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.device_listView);
        // Passing a row from the earlier list as convertView shows that the adapter clears the
        // label when it reuses a view.
        assertEquals("", text(others.getAdapter().getView(0, row(list, 0), others), R.id.text));
        shadowOf(others).performItemClick(0);
        assertEquals("Other", prefs.getString("deviceName", null));
        // The new binding leaves no stored number rather than keeping the old one.
        assertNull(prefs.getString("deviceNumber", null));
        assertEquals("", text(again, R.id.device_number));
    }

    @Test
    public void namelessDeviceIsRefusedAndCancelStopsTheScan() {
        DeviceBindingsActivity binding = Robolectric.setupActivity(DeviceBindingsActivity.class);
        binding.findViewById(R.id.device_binding_bt).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // A nameless device is listed but refused when picked: an error toast appears, no address
        // is saved and the button keeps its first label.
        scan().onLeScan(device(ADDRESS, null), -60, report(0xFF, "20190801"));
        ListView list = popup.getContentView().findViewById(R.id.device_listView);
        shadowOf(list).performItemClick(0);
        assertEquals("连接设备错误，请重新连接", ShadowToast.getTextOfLatestToast());
        assertNull(binding.getSharedPreferences("setStateSp", Context.MODE_PRIVATE).getString("address", null));
        assertEquals("绑定", text(binding, R.id.device_binding_bt));

        binding.findViewById(R.id.device_binding_bt).performClick();
        // The popup captured at the first click is showing again, so the activity reuses one
        // PopupWindow.
        assertTrue(popup.isShowing());
        assertTrue(scanning());
        // Cancel both hides the popup and removes the scan callback.
        popup.getContentView().findViewById(R.id.cancel).performClick();
        assertFalse(popup.isShowing());
        assertFalse(scanning());
    }
}
