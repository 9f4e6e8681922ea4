/*
 * Carries the alarm state posted over EventBus: a start time text and two flags. SendReceiver
 * treats btnAlarmState as a stop request and sets alarmState once playback starts.
 */
package com.example.wj.loveinduction.bean;

/**
 * 开始时间，按钮状态，闹钟状态
 */

public class AlarmStateBean {

    private String start_time;
    /**
     * When a posted bean has this true, SendReceiver stops sound and vibration.
     */
    private boolean btnAlarmState;
    private boolean alarmState;

    public String getStart_time() {
        return start_time;
    }

    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }

    public boolean isBtnAlarmState() {
        return btnAlarmState;
    }

    public void setBtnAlarmState(boolean btnAlarmState) {
        this.btnAlarmState = btnAlarmState;
    }

    public boolean isAlarmState() {
        return alarmState;
    }

    public void setAlarmState(boolean alarmState) {
        this.alarmState = alarmState;
    }
}
