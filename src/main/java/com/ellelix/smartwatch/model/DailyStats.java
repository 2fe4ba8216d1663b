package com.ellelix.smartwatch.model;

import java.util.Calendar;

import com.ellelix.smartwatch.util.TimeUtils;

/**
 * One night's sleep record, durations in seconds, keyed by a "y-m-d" date string, which both
 * week calculations split on "-".
 */
public final class DailyStats {
    private String date;
    private String interval;
    private int lightSleep;
    private int deepSleep;
    private int totalSleep;
    private int wakeTime;
    private int uploaded;
    private String device;

    public final String getDate() {
        return this.date;
    }

    public final void setLightSleep(int i) {
        this.lightSleep = i;
    }

    public final void setDate(String str) {
        this.date = str;
    }

    public final int getLightSleep() {
        return this.lightSleep;
    }

    public final void setDevice(String str) {
        this.device = str;
    }

    public final void setDeepSleep(int i) {
        this.deepSleep = i;
    }

    public final int getDeepSleep() {
        return this.deepSleep;
    }

    public final void setInterval(String str) {
        this.interval = str;
    }

    public final void setTotalSleep(int i) {
        this.totalSleep = i;
    }

    public final int getTotalSleep() {
        return this.totalSleep;
    }

    public final void setWakeTime(int i) {
        this.wakeTime = i;
    }

    public final int getWakeTime() {
        return this.wakeTime;
    }

    public final void setUploaded(int i) {
        this.uploaded = i;
    }

    public final String getDevice() {
        return this.device;
    }

    public final int getUploaded() {
        return this.uploaded;
    }

    public final String getInterval() {
        return this.interval;
    }

    // Week of the month (1-4) derived from the day of the month
    public final int calcWeekOfMonth() {
        // Days 0 to 6 keep the default of 1.
        int i = 1;
        String [] data = this.date.split("-");
        if (data != null && data.length >= 3) {
            // Throws NumberFormatException if the third part is not an integer.
            int day = Integer.parseInt(data[2]);
            if (day < 0 || day >= 7) {
                if (day >= 7 && day < 14) {
                    i = 2;
                } else if (day < 14 || day >= 21) {
                    i = 4;
                } else {
                    i = 3;
                }
            }
        }
        return i;
    }

    // Weekday of the date (Monday = 1 ... Sunday = 7) if it lies in the current week, otherwise 0
    public final int calcWeekStatus() {
        // Today's day of the month less the whole days back to the date, so a date from another
        // month or year compares by how far back it really is.
        String [] split = this.date.split("-");
        int sportDay = Integer.parseInt(TimeUtils.formatDate(System.currentTimeMillis()).split("-")[2]) - TimeUtils.daysBeforeToday(this.date);
        // Sunday is 1 and Saturday is 7.
        int day = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
        String today = TimeUtils.formatDate(System.currentTimeMillis());
        int tmpday = Integer.parseInt(today.split("-")[2]);
        if (sportDay == tmpday) {
            // Maps Sunday = 1 to 7 and Monday = 2 to 1, so Monday is 1.
            return day != 1 ? day - 1 : day + 6;
        } else if (sportDay <= tmpday) {
            if (tmpday - sportDay <= 7) {
                // On a Sunday a date 1 to 6 days back maps to 6 down to 1; for example, 6 days
                // back is Monday and gives 1.
                if (day == 1) {
                    if (tmpday - sportDay == 6) {
                        return 1;
                    }
                    if (tmpday - sportDay == 5) {
                        return 2;
                    }
                    if (tmpday - sportDay == 4) {
                        return 3;
                    }
                    if (tmpday - sportDay == 3) {
                        return 4;
                    }
                    if (tmpday - sportDay == 2) {
                        return 5;
                    }
                    if (tmpday - sportDay == 1) {
                        return 6;
                    }
                } else if (day == 2) {
                } else {
                    if (day == 3) {
                        // From Tuesday on, the difference counts back from today's weekday; for
                        // example, on a Thursday 2 days back is Tuesday and gives 1.
                        return tmpday - sportDay == 1 ? 1 : 0;
                    } else if (day == 4) {
                        if (tmpday - sportDay == 1) {
                            return 2;
                        }
                        return tmpday - sportDay == 2 ? 1 : 0;
                    } else if (day == 5) {
                        if (tmpday - sportDay == 1) {
                            return 3;
                        }
                        if (tmpday - sportDay == 2) {
                            return 2;
                        }
                        return tmpday - sportDay == 3 ? 1 : 0;
                    } else if (day == 6) {
                        if (tmpday - sportDay == 1) {
                            return 4;
                        }
                        if (tmpday - sportDay == 2) {
                            return 3;
                        }
                        if (tmpday - sportDay == 3) {
                            return 2;
                        }
                        return tmpday - sportDay == 4 ? 1 : 0;
                    } else if (day == 7) {
                        if (tmpday - sportDay == 1) {
                            return 5;
                        }
                        if (tmpday - sportDay == 2) {
                            return 4;
                        }
                        if (tmpday - sportDay == 3) {
                            return 3;
                        }
                        if (tmpday - sportDay == 4) {
                            return 2;
                        }
                        return tmpday - sportDay == 5 ? 1 : 0;
                    } else{
                        return 0;
                    }
                }
            }
        }
        return 0;
    }
}
