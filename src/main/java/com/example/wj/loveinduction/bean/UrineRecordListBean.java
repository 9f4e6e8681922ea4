/*
 * Plain data holder for one list record: an id plus urDate, urTime, urVolume, urColor, urUrgency
 * and urCollectors, each kept as a string with a matching getter and setter. Nothing is validated
 * or converted, so values come back exactly as set and are null until set.
 */
package com.example.wj.loveinduction.bean;

public class UrineRecordListBean {

    private String id;
    private String urDate;
    private String urTime;
    /**
     * Kept as text, so any numeric use needs parsing by the caller.
     */
    private String urVolume;
    private String urColor;
    private String urUrgency;
    private String urCollectors;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUrDate() {
        return urDate;
    }

    public String getUrTime() {
        return urTime;
    }

    public String getUrVolume() {
        return urVolume;
    }

    public String getUrColor() {
        return urColor;
    }

    public String getUrUrgency() {
        return urUrgency;
    }

    public String getUrCollectors() {
        return urCollectors;
    }

    public void setUrDate(String urDate) {
        this.urDate = urDate;
    }

    public void setUrTime(String urTime) {
        this.urTime = urTime;
    }

    public void setUrVolume(String urVolume) {
        this.urVolume = urVolume;
    }

    public void setUrColor(String urColor) {
        this.urColor = urColor;
    }

    public void setUrUrgency(String urUrgency) {
        this.urUrgency = urUrgency;
    }

    public void setUrCollectors(String urCollectors) {
        this.urCollectors = urCollectors;
    }
}
