/*
 * Exercises MainActivity, whose eight-entry list opens the app's screens by position. While
 * resumed, the activity scans for the thermometer bound in "setStateSp". Type 0x16 reports from
 * the bound address are read as temperatures, stored, warned about with vibration and a toast, and
 * the latest one is shown. The detection list at position 4 then lists the out-of-band readings,
 * each with a fever band. Screens.next turns each started intent into a real activity.
 */
package com.example.wj.loveinduction;

import static com.example.wj.loveinduction.DeviceBindingTest.device;
import static com.example.wj.loveinduction.DeviceBindingTest.report;
import static com.example.wj.loveinduction.Screens.row;
import static com.example.wj.loveinduction.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.os.Vibrator;
import android.provider.Settings;
import android.view.View;
import android.widget.ListView;

import com.example.wj.loveinduction.activity.AboutActivity;
import com.example.wj.loveinduction.activity.DetectionListActivity;
import com.example.wj.loveinduction.activity.DeviceBindingsActivity;
import com.example.wj.loveinduction.activity.EarlyWarningManagementActivity;
import com.example.wj.loveinduction.activity.HelpCenterActivity;
import com.example.wj.loveinduction.activity.MainActivity;
import com.example.wj.loveinduction.activity.MedicationReminderActivity;
import com.example.wj.loveinduction.activity.UrineRecordActivity;
import com.example.wj.loveinduction.activity.UserManagementActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import android.os.Looper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void eachEntryOpensItsScreen() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        assertEquals("首页", text(main, R.id.myTitle));
        ListView entries = main.findViewById(R.id.main_list);
        Class<?>[] screens = {UserManagementActivity.class, UrineRecordActivity.class, DeviceBindingsActivity.class,
                EarlyWarningManagementActivity.class, DetectionListActivity.class, MedicationReminderActivity.class,
                HelpCenterActivity.class, AboutActivity.class};
        // Positions line up with the screens array, and each started screen's title begins with
        // its entry's own text.
        assertEquals(8, entries.getAdapter().getCount());
        for (int i = 0; i < 8; i++) {
            shadowOf(entries).performItemClick(i);
            Activity screen = Screens.next(main).get();
            assertEquals(screens[i], screen.getClass());
            assertTrue(text(screen, R.id.myTitle).startsWith(entries.getAdapter().getItem(i).toString()));
        }
    }

    @Test
    public void boundThermometerReadingsAreStoredWarnedAndListed() throws InterruptedException {
        Context context = RuntimeEnvironment.getApplication();
        // Presets a binding with the vibration and sound warnings on, before setup, so the
        // activity starts scanning for that device.
        context.getSharedPreferences("setStateSp", Context.MODE_PRIVATE).edit()
                .putString("address", DeviceBindingTest.ADDRESS).putString("deviceNumber", "20190801")
                .putBoolean("mVibration", true).putBoolean("mVoice", true).commit();
        // The device's notification sound, which the warning plays.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(context, Settings.System.DEFAULT_NOTIFICATION_URI),
                new ShadowMediaPlayer.MediaInfo(1000, 0));
        // Kept as a controller so the activity can be paused later.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        assertEquals("20190801", text(main, R.id.main_device));
        assertEquals("默认", text(main, R.id.main_user));
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        // The resumed screen has registered exactly one LE scan callback.
        BluetoothAdapter.LeScanCallback scan = DeviceBindingTest.scan();

        // 38.6 raises the warning: vibration starts and the toast names the reading.
        scan.onLeScan(device(DeviceBindingTest.ADDRESS, "Thermo"), -50, report(0x16, "38.6"));
        assertTrue(shadowOf(vibrator).isVibrating());
        assertTrue(ShadowToast.getTextOfLatestToast().contains("38.6"));
        // Two seconds of main-looper time end the vibration, so it is timed rather than left
        // running.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(shadowOf(vibrator).isVibrating());
        // Readings are stamped to the second by the wall clock: the next one comes a second later.
        Thread.sleep(1100);
        for (String reading : new String[]{"35.5", "37.0"}) {
            scan.onLeScan(device(DeviceBindingTest.ADDRESS, "Thermo"), -50, report(0x16, reading));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        }
        // A hot reading from another address causes no vibration, and the shown reading stays at
        // the bound device's last value, 37.0.
        scan.onLeScan(device("66:77:88:99:AA:BB", "Other"), -50, report(0x16, "39.9"));
        assertFalse(shadowOf(vibrator).isVibrating());
        assertEquals("37.0", text(main, R.id.main_reading));
        controller.pause();
        // Pausing unregisters the scan callback.
        assertTrue(shadowOf(BluetoothAdapter.getDefaultAdapter()).getLeScanCallbacks().isEmpty());

        shadowOf((ListView) main.findViewById(R.id.main_list)).performItemClick(4);
        Activity list = Screens.next(main).get();
        ListView rows = list.findViewById(R.id.detection_list);
        // Only two of the three bound readings are listed, because 37.0 falls in the normal band.
        assertEquals(2, rows.getAdapter().getCount());
        // Newest first: row 0 holds 35.5 and row 1 holds the older 38.6.
        View first = row(rows, 0);
        View second = row(rows, 1);
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()), text(first, R.id.data));
        assertEquals("35.5℃", text(first, R.id.temperature));
        // 35.5, below the normal band, is marked abnormal, and 38.6 is marked as a high fever.
        assertEquals("异常", text(first, R.id.state));
        assertEquals("38.6℃", text(second, R.id.temperature));
        assertEquals("高烧", text(second, R.id.state));
        // Row 1 has the same date as row 0, so its date header is hidden.
        assertEquals(View.GONE, second.findViewById(R.id.rl_data).getVisibility());
        assertEquals("设备号:20190801", text(first, R.id.device_number));

        // Delete removes the record, and the same adapter shrinks to the remaining 38.6 row.
        first.findViewById(R.id.delete).performClick();
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertEquals(1, rows.getAdapter().getCount());
        assertEquals("38.6℃", text(row(rows, 0), R.id.temperature));
    }

    @Test
    public void listedReadingsAreBandedAsFever() {
        RuntimeEnvironment.getApplication().getSharedPreferences("setStateSp", Context.MODE_PRIVATE).edit()
                .putString("address", DeviceBindingTest.ADDRESS).commit();
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        // Three readings go through the one registered callback.
        for (String reading : new String[]{"37.3", "38.5", "36.0"}) {
            DeviceBindingTest.scan().onLeScan(device(DeviceBindingTest.ADDRESS, "Thermo"), -50, report(0x16, reading));
        }
        shadowOf((ListView) main.findViewById(R.id.main_list)).performItemClick(4);
        ListView rows = Screens.next(main).get().findViewById(R.id.detection_list);
        // 36.0 to 37.2 is normal and not listed; up to 38.5 is a low fever.
        assertEquals(2, rows.getAdapter().getCount());
        // Both 37.3 and 38.5 fall in the low-fever band, so 38.5 is the band's upper end, while
        // 38.6 in the previous test is a high fever.
        assertEquals("低烧", text(row(rows, 0), R.id.state));
        assertEquals("低烧", text(row(rows, 1), R.id.state));
    }

    @Test
    public void newUserWithoutReadingsOpensAnEmptyList() {
        // "userEnableSp" holds the current user's id and name, and the main screen shows the name.
        RuntimeEnvironment.getApplication().getSharedPreferences("userEnableSp", Context.MODE_PRIVATE).edit()
                .putString("mId", "2").putString("mUser", "张三").commit();
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        assertEquals("张三", text(main, R.id.main_user));
        shadowOf((ListView) main.findViewById(R.id.main_list)).performItemClick(4);
        ListView rows = Screens.next(main).get().findViewById(R.id.detection_list);
        // The new user has no readings, so the list opens with no rows.
        assertEquals(0, rows.getAdapter().getCount());
    }
}
