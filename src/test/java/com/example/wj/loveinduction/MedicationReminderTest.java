/*
 * Drives MedicationReminderActivity's interval field (accepted from 1 to 6 hours), switch and
 * start-time picker. All three are saved in "setStateSp" and turned into one repeating
 * ELAPSED_REALTIME_WAKEUP alarm that broadcasts to SendReceiver. Firing that alarm's PendingIntent
 * makes the registered SendReceiver loop the default ringtone, vibrate and show a close dialog.
 * The close dialog's two buttons decide whether the ringtone and vibration stop. Every test shares
 * the shadow alarm manager and vibrator fields.
 */
package com.example.wj.loveinduction;

import static com.example.wj.loveinduction.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.SystemClock;
import android.os.Vibrator;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.Switch;

import com.example.wj.loveinduction.activity.MedicationReminderActivity;
import com.example.wj.loveinduction.util.SendReceiver;

import java.util.Calendar;
import java.util.TimeZone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MedicationReminderTest {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * The shadow records alarms as they are set and cancelled, so scheduling can be read back
     * directly.
     */
    private final ShadowAlarmManager alarms = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
    private final Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);

    @Test
    public void intervalSwitchAndStartTimeDriveTheAlarm() {
        MedicationReminderActivity reminder = Robolectric.setupActivity(MedicationReminderActivity.class);
        EditText interval = reminder.findViewById(R.id.interval_time);
        // Validation runs on each text change: 0.5 and 7 are each refused with a toast and the
        // field is cleared, while 2 is accepted and saved as the string "2".
        interval.setText("0.5");
        assertEquals("间隔时间不能小于1小时", ShadowToast.getTextOfLatestToast());
        assertEquals("", interval.getText().toString());
        interval.setText("7");
        assertEquals("间隔时间不能大于6小时", ShadowToast.getTextOfLatestToast());
        assertEquals("", interval.getText().toString());
        interval.setText("2");
        assertEquals("间隔时间设置成功", ShadowToast.getTextOfLatestToast());
        SharedPreferences prefs = reminder.getSharedPreferences("setStateSp", Context.MODE_PRIVATE);
        assertEquals("2", prefs.getString("intervalTime", null));

        Switch reminderSwitch = reminder.findViewById(R.id.reminder_switch);
        // Switching on saves the flag, enables the interval and start-time inputs, and shows a tip
        // dialog that its cancel button dismisses.
        reminderSwitch.setChecked(true);
        assertTrue(prefs.getBoolean("reminderSwitch", false));
        assertTrue(interval.isEnabled());
        assertTrue(reminder.findViewById(R.id.star_time).isEnabled());
        Dialog tip = ShadowDialog.getLatestDialog();
        assertEquals(View.VISIBLE, tip.findViewById(R.id.tv_alarm).getVisibility());
        tip.findViewById(R.id.btn_tip_cancel).performClick();
        assertEquals(1, alarms.getScheduledAlarms().size());
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertEquals(AlarmManager.ELAPSED_REALTIME_WAKEUP, alarm.getType());
        // One repeating alarm: 2 h × 3,600,000 ms = 7,200,000 ms.
        assertEquals(7200000, alarm.getIntervalMs());
        assertTrue(shadowOf(alarm.operation).isBroadcastIntent());
        // The alarm's PendingIntent is a broadcast aimed at SendReceiver by class name.
        assertEquals(SendReceiver.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());

        reminderSwitch.setChecked(false);
        // Switching off cancels the alarm and leaves none scheduled.
        assertTrue(alarms.getScheduledAlarms().isEmpty());
        reminderSwitch.setChecked(true);
        // Switching on again creates no new dialog.
        assertSame(tip, ShadowDialog.getLatestDialog());

        reminder.findViewById(R.id.star_time).performClick();
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(21, 30);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work queued on the main looper by the picker's button before the label and
        // alarm are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("21:30", text(reminder, R.id.star_time));
        // Choosing a time replaces the alarm rather than adding a second one.
        assertEquals(1, alarms.getScheduledAlarms().size());
        alarm = alarms.getNextScheduledAlarm();
        assertEquals(7200000, alarm.getIntervalMs());
        long trigger = alarm.getTriggerAtMs();
        // alarmTriggerTime is a private field of the activity, read by reflection.
        assertEquals((long) ReflectionHelpers.getField(reminder, "alarmTriggerTime"), trigger);
        // The code adds the delay to the next 21:30 (GMT+8) on the wall clock to the boot clock;
        // the wall clock runs on while the test does, so a few milliseconds may separate them.
        Calendar next = Calendar.getInstance(TimeZone.getTimeZone("GMT+8"));
        next.set(Calendar.HOUR_OF_DAY, 21);
        next.set(Calendar.MINUTE, 30);
        next.set(Calendar.SECOND, 0);
        next.set(Calendar.MILLISECOND, 0);
        // If 21:30 today has passed, the next 21:30 is tomorrow.
        if (next.getTimeInMillis() < System.currentTimeMillis()) {
            next.add(Calendar.DAY_OF_MONTH, 1);
        }
        // drift is the wall-clock delay to 21:30 minus the boot-clock delay to the trigger. At
        // 20:00 GMT+8 both delays should be 5,400,000 ms, so drift is near 0; the check allows up
        // to 10 s.
        long drift = next.getTimeInMillis() - System.currentTimeMillis() - (trigger - SystemClock.elapsedRealtime());
        assertTrue("first trigger " + drift + " ms away from 21:30", Math.abs(drift) < 10000);

        // 1.5 is accepted: 1.5 × 3,600,000 = 5,400,000 ms, and the first trigger stays at the
        // chosen start time.
        interval.setText("1.5");
        assertEquals(1, alarms.getScheduledAlarms().size());
        alarm = alarms.getNextScheduledAlarm();
        assertEquals(5400000, alarm.getIntervalMs());
        assertEquals(trigger, alarm.getTriggerAtMs());
    }

    /**
     * Turns the reminder on and fires its alarm; gives the close dialog.
     */
    private Dialog fireAlarm() throws Exception {
        // Gives the shadow player a 60 s length for the ringtone URI, so the ringtone can be
        // prepared and is still playing when checked.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(context, Settings.System.DEFAULT_RINGTONE_URI),
                new ShadowMediaPlayer.MediaInfo(60000, 0));
        MedicationReminderActivity reminder = Robolectric.setupActivity(MedicationReminderActivity.class);
        ((EditText) reminder.findViewById(R.id.interval_time)).setText("1");
        ((Switch) reminder.findViewById(R.id.reminder_switch)).setChecked(true);
        Dialog tip = ShadowDialog.getLatestDialog();
        // Sends the scheduled PendingIntent as the alarm would; idle then delivers the broadcast
        // on the main looper.
        alarms.getNextScheduledAlarm().operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog close = ShadowDialog.getLatestDialog();
        // The close dialog is a new one, not the tip dialog from switching on.
        assertNotSame(tip, close);
        assertEquals("是否关闭提醒？", text(close.findViewById(android.R.id.content), R.id.tv_tip));
        assertTrue(player().isPlaying());
        assertTrue(player().isLooping());
        assertTrue(shadowOf(vibrator).isVibrating());
        return close;
    }

    private MediaPlayer player() {
        // Finds the SendReceiver among the receivers registered at run time and reads its private
        // mediaPlayer field by reflection.
        for (ShadowApplication.Wrapper wrapper : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
            BroadcastReceiver receiver = wrapper.getBroadcastReceiver();
            if (receiver instanceof SendReceiver) {
                return ReflectionHelpers.getField(receiver, "mediaPlayer");
            }
        }
        // Fails when no SendReceiver has been registered.
        throw new AssertionError("SendReceiver is not registered");
    }

    @Test
    public void closingTheAlarmStopsRingtoneAndVibration() throws Exception {
        // Confirming stops both the ringtone and the vibration.
        fireAlarm().findViewById(R.id.btn_tip_sure).performClick();
        assertFalse(player().isPlaying());
        assertFalse(shadowOf(vibrator).isVibrating());
    }

    @Test
    public void cancellingTheDialogLeavesTheAlarmOn() throws Exception {
        // Cancelling only closes the dialog; the sound and vibration go on.
        fireAlarm().findViewById(R.id.btn_tip_cancel).performClick();
        assertTrue(player().isPlaying());
        assertTrue(shadowOf(vibrator).isVibrating());
    }
}
