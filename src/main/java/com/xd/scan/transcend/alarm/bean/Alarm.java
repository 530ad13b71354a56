package com.xd.scan.transcend.alarm.bean;

/**
 * One alarm. type 1 rings at timeInMinutes on the days of the week in days (bit n = day n; -1 and
 * -2 ring once at the next such time, -2 marking a time already past today when set); type 2
 * rings every delay interval from its begin date. Callers use both the fields and the
 * enabled/vibrate accessors.
 */
public class Alarm {
    public int id;
    public String label = "";
    /** Minutes after midnight. */
    public int timeInMinutes;
    public int days;
    public int type = 1;
    public boolean enabled = true;
    public boolean vibrate = true;
    public String soundTitle = "";
    public String soundUri = "";
    public int volume;
    public int delayTimeInMinutes;
    public int delayTimeMonth;
    public int delayTimeDay;
    public int delayTimeHour;
    public int delayTimeMinutes;
    public int beginDateYear;
    /** 1 to 12. */
    public int beginDateMonth;
    public int beginDateDay;
    public int beginDateHour;
    public int beginDateMinute;

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isVibrate() {
        return vibrate;
    }

    public void setVibrate(boolean vibrate) {
        this.vibrate = vibrate;
    }
}
