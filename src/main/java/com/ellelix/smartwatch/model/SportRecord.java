package com.ellelix.smartwatch.model;

import java.io.Serializable;
import java.util.Calendar;

import com.ellelix.smartwatch.util.TimeUtils;

/**
 * Serializable per-device sport summary whose time is a "y-m-d" string split on "-" by both week
 * calculations.
 */
public final class SportRecord implements Serializable {
    private String device;
    private int steps;
    private String time;
    private int sportMinutes;
    private double distance;
    private double calorie;
    private int uploaded;

    public final String getDevice() {
        return this.device;
    }

    public final void setCalorie(double d) {
        this.calorie = d;
    }

    public final void setSteps(int i) {
        this.steps = i;
    }

    public final void setDevice(String str) {
        this.device = str;
    }

    public final String getTime() {
        return this.time;
    }

    public final void setDistance(double d) {
        this.distance = d;
    }

    public final void setSportMinutes(int i) {
        this.sportMinutes = i;
    }

    public final void setTime(String str) {
        this.time = str;
    }

    public final int getSteps(){
        return this.steps;
    }

    public final void setUploaded(int i) {
        this.uploaded = i;
    }

    public final double getCalorie() {
        return this.calorie;
    }

    public final double getDistance() {
        return this.distance;
    }

    public final int getSportMinutes(){
        return this.sportMinutes;
    }

    public final int getUploaded(){
        return this.uploaded;
    }

    // Week of the month (1-4) derived from the day of the month
    public final int calcWeekOfMonth() {
        // Days 0 to 6 keep the default of 1.
        int i = 1;
        String [] data = this.time.split("-");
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
        // Today's day of the month less the whole days back to the record, so a record from
        // another month or year compares by how far back it really is.
        String [] split = this.time.split("-");
        int sportDay = Integer.parseInt(TimeUtils.formatDate(System.currentTimeMillis()).split("-")[2]) - TimeUtils.daysBeforeToday(this.time);
        // Sunday is 1 and Saturday is 7.
        int day = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
        String today = TimeUtils.formatDate(System.currentTimeMillis());
        // Today's date is formatted and parsed again at every comparison; each parse sees the same
        // day unless midnight passes during the call.
        if (sportDay == Integer.parseInt(today.split("-")[2])) {
            // Maps Sunday = 1 to 7 and Monday = 2 to 1, so Monday is 1.
            return day != 1 ? day - 1 : day + 6;
        } else if (sportDay <= Integer.parseInt(today.split("-")[2])) {
            if (Integer.parseInt(today.split("-")[2]) - sportDay <= 7) {
                // On a Sunday a record 1 to 6 days back maps to 6 down to 1; for example, 6 days
                // back is Monday and gives 1.
                if (day == 1) {
                    if (Integer.parseInt(today.split("-")[2]) - sportDay == 6) {
                        return 1;
                    }
                    if (Integer.parseInt(today.split("-")[2]) - sportDay == 5) {
                        return 2;
                    }
                    if (Integer.parseInt(today.split("-")[2]) - sportDay == 4) {
                        return 3;
                    }
                    if (Integer.parseInt(today.split("-")[2]) - sportDay == 3) {
                        return 4;
                    }
                    if (Integer.parseInt(today.split("-")[2]) - sportDay == 2) {
                        return 5;
                    }
                    if (Integer.parseInt(today.split("-")[2]) - sportDay == 1) {
                        return 6;
                    }
                } else if (day == 2) {
                } else {
                    if (day == 3) {
                        // From Tuesday on, the difference counts back from today's weekday; for
                        // example, on a Saturday 4 days back is Tuesday and gives 1.
                        return Integer.parseInt(today.split("-")[2]) - sportDay == 1 ? 1 : 0;
                    } else if (day == 4) {
                        if (Integer.parseInt(today.split("-")[2]) - sportDay == 1) {
                            return 2;
                        }
                        return Integer.parseInt(today.split("-")[2]) - sportDay == 2 ? 1 : 0;
                    } else if (day == 5) {
                        if (Integer.parseInt(today.split("-")[2]) - sportDay == 1) {
                            return 3;
                        }
                        if (Integer.parseInt(today.split("-")[2]) - sportDay == 2) {
                            return 2;
                        }
                        return Integer.parseInt(today.split("-")[2]) - sportDay == 3 ? 1 : 0;
                    } else if (day == 6) {
                        if (Integer.parseInt(today.split("-")[2]) - sportDay == 1) {
                            return 4;
                        }
                        if (Integer.parseInt(today.split("-")[2]) - sportDay == 2) {
                            return 3;
                        }
                        if (Integer.parseInt(today.split("-")[2]) - sportDay == 3) {
                            return 2;
                        }
                        return Integer.parseInt(today.split("-")[2]) - sportDay == 4 ? 1 : 0;
                    } else if (day == 7) {
                        if (Integer.parseInt(today.split("-")[2]) - sportDay == 1) {
                            return 5;
                        }
                        if (Integer.parseInt(today.split("-")[2]) - sportDay == 2) {
                            return 4;
                        }
                        if (Integer.parseInt(today.split("-")[2]) - sportDay == 3) {
                            return 3;
                        }
                        if (Integer.parseInt(today.split("-")[2]) - sportDay == 4) {
                            return 2;
                        }
                        return Integer.parseInt(today.split("-")[2]) - sportDay == 5 ? 1 : 0;
                    } else{
                        return 0;
                    }
                }
            }
        }
        return 0;
    }


    @Override
    public final String toString() {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("  device:").append(this.device).append("  time:").append(this.time).append("  number:").append(this.steps).append("  stotal:").append(this.sportMinutes).append("  scalorie:").append(this.calorie).append("  dis:").append(this.distance);
        return stringBuilder.toString();
    }
}
