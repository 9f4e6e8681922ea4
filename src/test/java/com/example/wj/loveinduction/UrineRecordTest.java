/*
 * Adds urine records through AddUrineRecordActivity, opened from UrineRecordActivity's add button.
 * It then checks that the list groups them by date, newest date first, with a date header on each
 * group's first row and the group total on its last row. The test sets the default time zone so
 * the clock reads five o'clock, and restoreZone puts it back after each test.
 */
package com.example.wj.loveinduction;

import static com.example.wj.loveinduction.Screens.row;
import static com.example.wj.loveinduction.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;

import com.example.wj.loveinduction.activity.UrineRecordActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class UrineRecordTest {

    /**
     * Clicks add on the list screen, starts the opened screen and presses the volume bar at that
     * fraction of its width; the bar gives 700 ml × fraction, so 0.5 gives 350 ml.
     */
    private static Activity add(Activity records, float volume) {
        records.findViewById(R.id.ur_add).performClick();
        Activity add = Screens.next(records).get();
        Screens.touchAt(add.findViewById(R.id.sb), volume);
        return add;
    }

    /**
     * Captured when the test instance is built, so restoreZone can undo the change made during the
     * test.
     */
    private final TimeZone zone = TimeZone.getDefault();

    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
    }

    @Test
    public void recordsAreAddedGroupedByDateAndDeleted() {
        // A zone where it is now five o'clock, so that an unpadded hour would show.
        int hour = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
        // Offset that makes the local hour 5. Adding 36 keeps the value positive, since Java's %
        // keeps the sign, and the result lies in −12 to +11. At UTC 20:00, ((5 − 20) % 24 + 36) %
        // 24 − 12 = 9, and GMT+9 reads 05:00.
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+d", ((5 - hour) % 24 + 36) % 24 - 12)));
        ActivityController<UrineRecordActivity> controller = Robolectric.buildActivity(UrineRecordActivity.class).setup();
        UrineRecordActivity records = controller.get();
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());

        Activity first = add(records, 0);
        assertEquals(today, text(first, R.id.ur_add_date));
        // The time field must show a padded hour such as 05.
        assertEquals(new SimpleDateFormat("HH:mm").format(new Date()), text(first, R.id.ur_add_time));
        first.findViewById(R.id.ur_save).performClick();
        // A zero volume is refused, and the screen stays open.
        assertEquals("尿液不能为0ml", ShadowToast.getTextOfLatestToast());
        assertFalse(first.isFinishing());

        first.findViewById(R.id.add_label).performClick();
        Dialog label = ShadowDialog.getLatestDialog();
        label.findViewById(R.id.btn_tip_sure).performClick();
        // An empty color is refused, and the dialog stays open.
        assertEquals("颜色不能为空", ShadowToast.getTextOfLatestToast());
        assertTrue(label.isShowing());
        ((EditText) label.findViewById(R.id.edit_Text)).setText("红色");
        label.findViewById(R.id.btn_tip_sure).performClick();
        assertFalse(label.isShowing());
        RadioGroup colors = first.findViewById(R.id.rg_urine_color);
        // The new color becomes a third radio button, which is then selected.
        assertEquals(3, colors.getChildCount());
        colors.getChildAt(2).performClick();
        Screens.touchAt(first.findViewById(R.id.sb), 0.5f);
        first.findViewById(R.id.ur_save).performClick();
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        // Saving finishes the screen and returns to the list.
        assertTrue(first.isFinishing());

        // 0.3 gives 210 ml on today's date with the default color.
        add(records, 0.3f).findViewById(R.id.ur_save).performClick();
        Activity older = add(records, 0.1f);
        older.findViewById(R.id.ur_date_choose).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months start at 0, so 0 is the first month.
        picker.updateDate(2020, 0, 2);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("2020-01-02", text(older, R.id.ur_add_date));
        older.findViewById(R.id.ur_save).performClick();

        // Pausing and resuming reloads the list with the three saved records.
        controller.pause().resume();
        ListView list = records.findViewById(R.id.ur_list);
        assertEquals(3, list.getAdapter().getCount());
        View[] rows = {row(list, 0), row(list, 1), row(list, 2)};
        assertEquals(View.VISIBLE, rows[0].findViewById(R.id.rl_date).getVisibility());
        assertEquals(View.GONE, rows[1].findViewById(R.id.rl_date).getVisibility());
        assertEquals(View.VISIBLE, rows[2].findViewById(R.id.rl_date).getVisibility());
        assertEquals(today, text(rows[0], R.id.ur_date));
        assertEquals("2020-01-02", text(rows[2], R.id.ur_date));
        assertEquals(View.GONE, rows[0].findViewById(R.id.ur_rL_total).getVisibility());
        // Today's group total is 350 + 210 = 560 ml, shown only on the group's last row; the older
        // group's single 70 ml row carries both its header and its total.
        assertEquals("560ml", text(rows[1], R.id.ur_total));
        assertEquals(View.VISIBLE, rows[1].findViewById(R.id.ur_rL_total).getVisibility());
        assertEquals("70ml", text(rows[2], R.id.ur_total));
        // Bound again after another group's row, the group's last row still shows its own total.
        assertEquals("560ml", text(row(list, 1), R.id.ur_total));
        // Records are saved under the default user as collector.
        assertEquals("默认", text(rows[2], R.id.ur_collectors));
        String colorsSaved = text(rows[0], R.id.ur_color) + text(rows[1], R.id.ur_color);
        assertTrue(colorsSaved.contains("红色") && colorsSaved.contains("淡黄"));

        // Only the clicked record goes, not the other one of its date.
        String kept = text(rows[0], R.id.ur_capacity);
        rows[1].findViewById(R.id.ur_delete).performClick();
        assertEquals(2, list.getAdapter().getCount());
        // The remaining record of today is now its group's last row, so its own volume is the
        // total.
        assertEquals(kept + "ml", text(row(list, 0), R.id.ur_total));
        assertEquals("2020-01-02", text(row(list, 1), R.id.ur_date));
    }
}
