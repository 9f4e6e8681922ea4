/*
 * Lets the user turn a repeating medication reminder on or off, pick a daily start time and type
 * an interval of 1 to 6 hours, and keeps all of it in the "setStateSp" preferences. onCreate
 * restores the saved values, works out the first firing time with computeNextAlarmTime, and only
 * then attaches the listeners, so restoring the screen doesn't reschedule anything. The text
 * watcher, the time picker, the switch and the home button all go through updateAlarm, which arms
 * or cancels one AlarmManager alarm aimed at SendReceiver. Start-time changes and the close
 * dialog's answers go out on EventBus as the shared alarmState; this activity is registered too,
 * so it gets its own posts in onMessageEvent.
 */
package com.example.wj.loveinduction.activity;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.example.wj.loveinduction.R;
import com.example.wj.loveinduction.base.BaseActivity;
import com.example.wj.loveinduction.bean.AlarmStateBean;
import com.example.wj.loveinduction.util.SendReceiver;

import java.util.Calendar;
import java.util.TimeZone;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MedicationReminderActivity extends BaseActivity{

    public SharedPreferences preferences;
    public int minute;
    public int hourOfDay;
    /**
     * Mirrors the "reminderSwitch" preference; the home button reads it to decide whether to
     * re-arm or cancel the alarm.
     */
    private Boolean reminderEnabled;
    /**
     * Mirrors "alarmTipSwitch" and defaults to true; once the user picks "不再提示" it is false, and
     * turning the switch on no longer shows the tip dialog.
     */
    private Boolean alarmTipEnabled;

    public Switch reminderSwitchView;
    public  String startTime;
    public  String intervalTime;
    /**
     * One instance is reused for every post, so a post carries the start time and button state
     * that were last set on it.
     */
    private AlarmStateBean alarmState = new AlarmStateBean();
    private Context context;
    /**
     * Milliseconds since boot (the SystemClock.elapsedRealtime base), not wall-clock time, to
     * match the ELAPSED_REALTIME_WAKEUP alarm type.
     */
    private long alarmTriggerTime;

    /**
     * One editor serves the whole activity; some paths save with apply and others with commit.
     */
    private SharedPreferences.Editor editor;

    private EditText intervalTimeView;
    private TextView startTimeView;

    @Override
    public int getLayoutId() {
        return R.layout.activity_medication_reminder;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("服药提醒");
        context = this;
        // Paired with unregister in onDestroy; without it onMessageEvent never runs.
        EventBus.getDefault().register(this);//注册EventBus

        // 利用SharePreferences存储数据。
        preferences = getSharedPreferences("setStateSp", Context.MODE_PRIVATE);
        editor = preferences.edit();  // 用来编辑数据

        startTimeView = (TextView) findViewById(R.id.star_time);  // 开始时间
        intervalTimeView = (EditText) findViewById(R.id.interval_time); // 间隔时间
        reminderSwitchView = (Switch) findViewById(R.id.reminder_switch); // 提醒开关

        startTime = preferences.getString("startTime", "00:00");  // 格式是 13：45
        // Defaults to "1", the least interval the text watcher below accepts.
        intervalTime = preferences.getString("intervalTime", "1");
        reminderEnabled = preferences.getBoolean("reminderSwitch", false);
        alarmTipEnabled = preferences.getBoolean("alarmTipSwitch", true); // 弹窗提示开关
        minute = preferences.getInt("minute", 0);
        hourOfDay = preferences.getInt("hourOfDay", 0);

        // Set before the text watcher is attached, so loading the saved value doesn't save it
        // again or reschedule the alarm.
        intervalTimeView.setText(intervalTime);
        startTimeView.setText(startTime);
        computeNextAlarmTime(hourOfDay, minute);

/**
 *  这里进行的是EditText输入数值时的一些判断，如果正确，存储值并启动闹钟。如果不正确，则弹窗提示。
 */
        intervalTimeView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Clearing the field below calls this method again with an empty string, and this
                // check stops that second pass.
                if (!s.toString().equals("")) {
                    // The value is read as hours: "0.5" and "7" are rejected and cleared, while
                    // "1" to "6", decimals such as "2.5" included, are accepted.
                    if (Double.valueOf(s.toString()) < 1) {
                        intervalTimeView.setText("");
                        Toast.makeText(context, "间隔时间不能小于1小时", Toast.LENGTH_SHORT).show();
                    } else if (Double.valueOf(s.toString()) > 6) {
                        intervalTimeView.setText("");
                        Toast.makeText(context, "间隔时间不能大于6小时", Toast.LENGTH_SHORT).show();
                    } else {
                        editor.putString("intervalTime", s.toString());
                        editor.apply();
                        // The field has to be updated before updateAlarm, which reads intervalTime
                        // rather than the text in the box.
                        intervalTime = s.toString();
                        updateAlarm(true);
                        Toast.makeText(context, "间隔时间设置成功", Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


        // The switch is set before its listener is attached, so restoring the state shows no toast
        // and arms no alarm.
        if (reminderEnabled) {
            startTimeView.setEnabled(true);
            startTimeView.setTextColor(Color.BLACK);
            intervalTimeView.setEnabled(true);
            reminderSwitchView.setChecked(true);
        } else {
            startTimeView.setEnabled(false);
            startTimeView.setTextColor(Color.GRAY);
            intervalTimeView.setEnabled(false);
            reminderSwitchView.setChecked(false);
        }
        startTimeView.setText(startTime);   // 显示开始时间，并不启动闹钟

        startTimeView.setOnClickListener(new View.OnClickListener() {//设置开始时间
            @Override
            public void onClick(View v) {
                showTimePickerDialog();
            }
        });

/**
 *  开关切换时保存状态，并开启或取消闹钟。
 */
        reminderSwitchView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {  // 设置开关
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                reminderEnabled = isChecked;
                editor.putBoolean("reminderSwitch", isChecked);
                editor.commit();
                // On: the alarm is rearmed from the stored trigger time and interval, and the two
                // inputs are unlocked. Off: they are greyed out and the alarm is cancelled.
                if (isChecked) {
                    updateAlarm(true);
                    startTimeView.setEnabled(true);
                    startTimeView.setTextColor(Color.BLACK);
                    intervalTimeView.setEnabled(true);
                    if (alarmTipEnabled) {
                        showAlarmTipDialog();  // 是否显示开启提示
                    }
                    Toast.makeText(context, "服药提醒打开", Toast.LENGTH_SHORT).show();
                } else {
                    startTimeView.setEnabled(false);
                    startTimeView.setTextColor(Color.GRAY);
                    intervalTimeView.setEnabled(false);
                    updateAlarm(false);
                    Toast.makeText(context, "服药提醒关闭", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * 订阅者获得数据后的回调
     * @param alarm_state 闹钟状态
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    @SuppressLint("SetTextI18n")
    public void onMessageEvent(AlarmStateBean alarm_state) {
        // Every AlarmStateBean post reaches this method, including the ones this activity makes
        // itself; the dialog opens only when isAlarmState() is true.
        if (alarm_state.isAlarmState()) {
            showCloseReminderDialog();  // 弹出关闭窗口
        }
    }

    /**
     * 这里进行的是时间选择的弹窗。
     */
    private void showTimePickerDialog() {
        new TimePickerDialog(this, TimePickerDialog.THEME_HOLO_LIGHT, new TimePickerDialog.OnTimeSetListener() {
            @Override
            @SuppressLint("SetTextI18n")
            public void onTimeSet(TimePicker view, int hour, int minute) {  // 显示  小时:分钟
                // The minute is padded and the hour is not: 9 and 5 show as "9:05", 13 and 45 as
                // "13:45".
                if (minute < 10) {
                    startTimeView.setText(hour + ":0" + minute);  // - > 时,分钟 0-59
                }else{
                    startTimeView.setText(hour + ":" + minute);  // - > 时,分钟 0-59
                }
                // The shown text, hour and minute are all saved, so the next onCreate gets the
                // same start time back.
                editor.putString("startTime", String.valueOf(startTimeView.getText())); // 保存开始时间字符
                alarmState.setStart_time(startTimeView.getText().toString());
                // Subscribers, this activity among them, get the new start time through
                // alarmState.
                EventBus.getDefault().post(alarmState);
                editor.putInt("hourOfDay", hour);  // - > hour 0-23
                editor.putInt("minute", minute);
                editor.commit();  // 保存分钟小时
                // The parameters are passed straight through, and the hourOfDay and minute fields
                // stay unchanged. This has to run before updateAlarm so the alarm uses the new
                // trigger time.
                computeNextAlarmTime(hour,minute);
                Toast.makeText(context, "开始时间修改成功", Toast.LENGTH_SHORT).show();
                updateAlarm(true); // 启动闹铃提醒
            }
        }, 0, 0, true).show();
    }

    /**
     * 这里进行的是闹钟的启动，包含了开始闹钟和取消闹钟两种情况。
     * 需要的参数包括开始的时辰和间隔的时间。
     * @param enabled  是否开启闹钟
     */
    private void updateAlarm(boolean enabled) {
        Intent intent = new Intent(MedicationReminderActivity.this, SendReceiver.class);
        // The same request code (0) and the same intent give back the same PendingIntent on each
        // call, so cancel and setRepeating act on one shared alarm.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
        if (enabled) {
            // The interval string is in hours and becomes milliseconds: "2.5" gives 9,000,000 ms.
            int intervalMillis = (int) (Double.valueOf(intervalTime) * 3600 * 1000);
            if (alarmManager != null) {
                // Any earlier schedule is dropped before the new one is set, so a changed interval
                // or start time replaces the old alarm.
                alarmManager.cancel(pendingIntent);
            }
            // ELAPSED_REALTIME_WAKEUP counts from boot, the same base as alarmTriggerTime, and
            // wakes the device. The first firing comes at the start time, then one every
            // interval. Since API 19, repeating alarms are inexact.
            alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, alarmTriggerTime, intervalMillis, pendingIntent);
        } else {
            assert alarmManager != null;
            // Cancelling matches the PendingIntent built above, so the alarm that
            // updateAlarm(true) set is removed.
            alarmManager.cancel(pendingIntent);
        }
    }

    /**
     *  关闭闹钟时的弹窗
     */
    private void showCloseReminderDialog() {

        // The close dialog reuses dialog_tip, only changing the question text; the result is
        // posted, not acted on here.
        final Dialog dialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
        dialog.setContentView(R.layout.dialog_tip);
        dialog.setCanceledOnTouchOutside(true);

        TextView tvTip = (TextView) dialog.findViewById(R.id.tv_tip);
        tvTip.setText("是否关闭提醒？");
        Button btn_cancel = (Button) dialog.findViewById(R.id.btn_tip_cancel);
        Button btn_sure = (Button) dialog.findViewById(R.id.btn_tip_sure);

        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {  // 取消
                dialog.dismiss();
                // "Cancel" posts false in btnAlarmState, and "sure" below posts true on the same
                // shared bean.
                alarmState.setBtnAlarmState(false);
                EventBus.getDefault().post(alarmState);
            }
        });

        btn_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {  // 关闭
                dialog.dismiss();
                alarmState.setBtnAlarmState(true);
                EventBus.getDefault().post(alarmState);
            }
        });

        dialog.show();
    }

    // 计算下一次到达开始时间时的开机时长（毫秒）
    private void computeNextAlarmTime(int hour, int minute) {

        // Both clocks are read together; the delay is worked out in wall-clock time and then added
        // to the boot-based clock.
        long nowTime = SystemClock.elapsedRealtime();  // 系统启动时间的毫秒数
        long nowTimeMillis = System.currentTimeMillis();

        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(System.currentTimeMillis());
        // hour and minute are applied in the GMT+8 zone, so the target is that hour and minute in
        // GMT+8 whatever the device's own zone is.
        cal.setTimeZone(TimeZone.getTimeZone("GMT+8"));
        cal.set(Calendar.MINUTE, minute);
        cal.set(Calendar.HOUR_OF_DAY, hour);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        long startTimeMillis = cal.getTimeInMillis();

        // A start time already passed today moves to tomorrow. If it is 14:00 and the start is
        // 13:45, the delay becomes 23.75 h = 85,500,000 ms.
        if (nowTimeMillis > startTimeMillis) {
            cal.add(Calendar.DAY_OF_MONTH, 1);
            startTimeMillis = cal.getTimeInMillis();
        }

        long delay = startTimeMillis - nowTimeMillis;
        // Example: elapsedRealtime of 1,000,000 plus a 600,000 ms delay gives 1,600,000, ten
        // minutes from now on the boot clock.
        alarmTriggerTime = nowTime + delay;

    }

    /**
     * 提示闹钟可能不响铃的原因，可选择不再提示。
     */
    @SuppressLint("NewApi")
    private void showAlarmTipDialog() {
        final Dialog dialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
        dialog.setContentView(R.layout.dialog_tip);
        dialog.setCanceledOnTouchOutside(true);

        TextView tvTip = (TextView) dialog.findViewById(R.id.tv_tip);
        // Same layout as the close dialog: tv_tip is hidden, tv_alarm is shown, and the two
        // buttons get new labels.
        tvTip.setVisibility(View.GONE);
        TextView tvAlarm = (TextView) dialog.findViewById(R.id.tv_alarm);
        tvAlarm.setVisibility(View.VISIBLE);
        tvAlarm.setText("由于安卓系统限制，如不响铃可能是以下原因:\n"
                + "    1.手机安全软件限制。\n"
                + "    2.闹钟后台被安全软件清理。\n"
                + "    3.没有开启锁屏显示权限\n"
                + "    4.手机关机");
        Button btn_cancel = (Button) dialog.findViewById(R.id.btn_tip_cancel);
        Button btn_sure = (Button) dialog.findViewById(R.id.btn_tip_sure);

        btn_cancel.setText("不再提示");
        btn_sure.setText("知道了");

        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // "不再提示" saves false, so later switch-ons skip this dialog; "知道了" below keeps it
                // enabled.
                editor.putBoolean("alarmTipSwitch", false);
                alarmTipEnabled = false;
                editor.commit();
                dialog.dismiss();
            }
        });

        btn_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editor.putBoolean("alarmTipSwitch", true);
                alarmTipEnabled = true;
                editor.commit();
                dialog.dismiss();
            }
        });

        dialog.show();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home://点击左上角返回按钮
                // Leaving through the home button re-arms the alarm if the reminder is on, using
                // the current alarmTriggerTime and intervalTime, or cancels it if it is off.
                if (reminderEnabled) {
                    updateAlarm(true);
                    Toast.makeText(MedicationReminderActivity.this, "服药提醒设置成功", Toast.LENGTH_SHORT).show(); // 获取开关状态,并打开注册闹铃提醒
                } else {
                    updateAlarm(false);
                }
                // The activity is finished here, and the item is still passed on to the base class
                // below.
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
