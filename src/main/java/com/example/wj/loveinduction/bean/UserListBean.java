/*
 * A plain holder for one user-list row, filled field by field through setters. Getters read back
 * the id, name, sex, birth date and switch flag. Department and bed have setters only.
 */
package com.example.wj.loveinduction.bean;

/**
 * Holds one user of the user list, and whether that user is the current one.
 */
public class UserListBean {

    private String id;
    private String name;
    private String sex;
    private String bornDate;
    private String department;
    private String bed;
    /**
     * True for the current user; accessed as getSwitch and setSwitch rather than by the field's
     * name.
     */
    private boolean switchState;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getSex() {
        return sex;
    }

    public String getBornDate() {
        return bornDate;
    }

    public boolean getSwitch() {
        return switchState;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public void setBornDate(String bornDate) {
        this.bornDate = bornDate;
    }

    public void setDepartment(String department) {
        this.department = department;
    }

    public void setBed(String bed) {
        this.bed = bed;
    }

    public void setSwitch(boolean switchState) {
        this.switchState = switchState;
    }
}
