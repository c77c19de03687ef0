/*
 * Exposes five int parts through getters only; with no constructor or setter, they are filled by
 * reflection-based mapping, and a missing part reads as 0, which for month lies outside 1..12.
 */
package seldetro.com.ihagroy.entities.hikvision;

/**
 * A date and time to the minute; month runs 1..12.
 */
public class DateTime {

    private int year;
    private int month;
    private int day;
    private int hour;
    private int minute;

    public int getYear() {
        return year;
    }

    public int getMonth() {
        return month;
    }

    public int getDay() {
        return day;
    }

    public int getHour() {
        return hour;
    }

    public int getMinute() {
        return minute;
    }
}
