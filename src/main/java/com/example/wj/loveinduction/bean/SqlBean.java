package com.example.wj.loveinduction.bean;

/**
 * Holds one temperature reading: its row id, date, time and temperature, all kept as Strings.
 */
public class SqlBean {

    private String id;

    private String data;
    private String time;
    private String temperature;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getData() {
        return data;
    }

    public String getTime() {
        return time;
    }

    public String getTemperature() {
        return temperature;
    }

    public void setData(String data) {
        this.data = data;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setTemperature(String temperature) {
        this.temperature = temperature;
    }
}
