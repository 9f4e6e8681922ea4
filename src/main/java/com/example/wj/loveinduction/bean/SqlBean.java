package com.example.wj.loveinduction.bean;

/**
 * Holds one temperature reading: its row id, date, time and temperature, all kept as Strings.
 */
public class SqlBean {

    private String id;

    private String date;
    private String time;
    private String temperature;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDate() {
        return date;
    }

    public String getTime() {
        return time;
    }

    public String getTemperature() {
        return temperature;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setTemperature(String temperature) {
        this.temperature = temperature;
    }
}
