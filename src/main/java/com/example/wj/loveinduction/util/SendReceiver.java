/*
 * On each broadcast, starts a looping ringtone on the ring stream and a one-minute vibration, sets
 * the ring volume, and schedules the sound to stop after one minute. The receiver registers itself
 * with EventBus so that an AlarmStateBean with btnAlarmState true, delivered on the main thread,
 * stops sound and vibration early and unregisters. Once playback starts it also posts its own bean
 * with alarmState true. mediaPlayer and vibrator are shared by onReceive, the delayed task and
 * onMessageEvent.
 */
package com.example.wj.loveinduction.util;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Vibrator;

import com.example.wj.loveinduction.bean.AlarmStateBean;

import java.io.IOException;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 接收到广播之后，震动和音乐，一分钟后停止
 */
public class SendReceiver extends BroadcastReceiver {

    private MediaPlayer mediaPlayer = null;
    private AlarmStateBean alarmStateBean = new AlarmStateBean();
    private Vibrator vibrator;

    //按钮取消闹钟的时候接到，停止震动和声音
    @Subscribe(threadMode = ThreadMode.MAIN)
    @SuppressLint("SetTextI18n")
    public void onMessageEvent(AlarmStateBean alarmStateBean) {
        // Only btnAlarmState decides; the bean's alarmState is ignored here.
        boolean state = alarmStateBean.isBtnAlarmState();
        if (state){
            mediaPlayer.release();
            vibrator.cancel();
            EventBus.getDefault().unregister(SendReceiver.this);
        }
    }


    @Override
    public void onReceive(Context context, Intent intent) {

        EventBus.getDefault().register(SendReceiver.this);//注册eventbus

        // TYPE_RINGTONE selects the default phone ringtone, not the alarm sound.
        Uri alert = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
        // The player is created once per receiver instance; a later broadcast to the same instance
        // reuses it without restarting playback.
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
            // Played on the ring stream, whose volume is set below.
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_RING);
            try {
                mediaPlayer.setDataSource(context, alert);
                mediaPlayer.setLooping(true);
                mediaPlayer.prepare();
                mediaPlayer.start();
                alarmStateBean.setAlarmState(true);
                // The receiver is registered already and receives this post too, but btnAlarmState
                // stays false, so onMessageEvent does nothing.
                EventBus.getDefault().post(alarmStateBean);//闹钟状态
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // 1000*60 = 60,000 ms, one minute, the same length as the vibration below. release() and
        // unregister() are safe even after the cancel button or a failed prepare.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mediaPlayer.release();
                EventBus.getDefault().unregister(SendReceiver.this);
            }
        },1000*60);


        vibrator = (Vibrator)context.getSystemService(Context.VIBRATOR_SERVICE);
        // A single one-minute pulse of 1000*60 ms, matching the delayed stop of the sound.
        vibrator.vibrate(1000*60);

        AudioManager mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        //设置铃声音量
        mAudioManager.setStreamVolume(AudioManager.STREAM_RING, 5,0);


    }


}
