/*
 * Checks screens one at a time: the about page, a start of every activity in the manifest, the
 * help center's four topics, and the two seek bars. Screens.touchAt presses the bars to set a
 * warning temperature and a urine volume.
 */
package com.example.wj.loveinduction;

import static com.example.wj.loveinduction.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.view.View;

import com.example.wj.loveinduction.activity.AboutActivity;
import com.example.wj.loveinduction.activity.AddUrineRecordActivity;
import com.example.wj.loveinduction.activity.EarlyWarningManagementActivity;
import com.example.wj.loveinduction.activity.HelpCenterActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    @Test
    public void aboutShowsVersionAndTitle() {
        AboutActivity activity = Robolectric.setupActivity(AboutActivity.class);
        assertEquals("1.0", text(activity, R.id.about_version));
        assertEquals("关于我们", text(activity, R.id.myTitle));
    }

    @Test
    public void everyRegisteredActivityStarts() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ActivityInfo[] activities = context.getPackageManager()
                .getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES).activities;
        // The manifest declares 14 activities, so adding or removing one changes this count.
        assertEquals(14, activities.length);
        for (ActivityInfo info : activities) {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> screen = (Class<? extends Activity>) Class.forName(info.name);
            // The extras that the callers of AddUserActivity and HelpCenterContextActivity always pass.
            Intent intent = new Intent(context, screen).putExtra("id", "0").putExtra("type", 1);
            // Each activity is built with these extras through to resumed, and its window must be
            // shown.
            assertTrue(info.name, Robolectric.buildActivity(screen, intent).setup().get().getWindow().getDecorView().isShown());
        }
    }

    @Test
    public void helpEntriesOpenTheirOwnTopics() {
        HelpCenterActivity help = Robolectric.setupActivity(HelpCenterActivity.class);
        int[] entries = {R.id.help1, R.id.help2, R.id.help3, R.id.help4};
        String[] titles = {"设备绑定", "预警管理", "服药提醒", "排尿记录"};
        Set<String> texts = new HashSet<>();
        for (int i = 0; i < 4; i++) {
            help.findViewById(entries[i]).performClick();
            Activity topic = Screens.next(help).get();
            // Entry i passes type i + 1, so the first entry passes type 1.
            assertEquals(i + 1, topic.getIntent().getIntExtra("type", 0));
            assertEquals(titles[i], text(topic, R.id.myTitle));
            // Set.add returns false on a repeat, so each topic must have its own text; the later
            // check rules out an empty one.
            assertTrue(texts.add(text(topic, R.id.help_text)));
        }
        assertEquals(4, texts.size());
        assertTrue(!texts.contains(""));
    }

    @Test
    public void warningBarSetsTheTemperatureAndKeepsIt() {
        EarlyWarningManagementActivity warning = Robolectric.setupActivity(EarlyWarningManagementActivity.class);
        // With nothing saved, the warning starts at 37.5.
        assertEquals("37.5", text(warning, R.id.tx_thermometer));
        View bar = warning.findViewById(R.id.sb);
        // Each band of 32–43 ℃ has its own thermometer: below 35, below 37, below 38.5 and above.
        float[] positions = {0.1f, 0.4f, 0.5f, 0.8f};
        String[] temperatures = {"33.1", "36.4", "37.5", "40.8"};
        int[] thermometers = {R.mipmap.thermometer1, R.mipmap.thermometer4, R.mipmap.thermometer2, R.mipmap.thermometer3};
        for (int i = 0; i < 4; i++) {
            Screens.touchAt(bar, positions[i]);
            assertEquals(temperatures[i], text(warning, R.id.tx_thermometer));
            // The bar's background records which thermometer drawable it was made from.
            assertEquals(thermometers[i], shadowOf(bar.getBackground()).getCreatedFromResId());
        }
        assertEquals("40.8℃", text(warning, R.id.temperature_cursor));
        // Save writes the band's color, drawable and temperature, which a new activity then reads
        // back.
        warning.findViewById(R.id.save).performClick();

        SharedPreferences prefs = warning.getSharedPreferences("setStateSp", Context.MODE_PRIVATE);
        // 40.8 lies in the top band, which pairs red2 with thermometer3.
        assertEquals(warning.getResources().getColor(R.color.red2), prefs.getInt("color", 0));
        assertEquals(R.mipmap.thermometer3, prefs.getInt("background", 0));
        assertEquals("40.8", prefs.getString("mTemperature", null));
        EarlyWarningManagementActivity again = Robolectric.setupActivity(EarlyWarningManagementActivity.class);
        assertEquals("40.8", text(again, R.id.tx_thermometer));
    }

    @Test
    public void urineBarGivesTheVolume() {
        AddUrineRecordActivity add = Robolectric.setupActivity(AddUrineRecordActivity.class);
        Screens.touchAt(add.findViewById(R.id.sb), 0.5f);
        // Half the bar gives 350 ml; the volumes in UrineRecordTest also fit 700 ml × fraction.
        assertEquals("350ml", text(add, R.id.capacity_cursor));
        assertEquals("350", text(add, R.id.urine_volume));
    }
}
