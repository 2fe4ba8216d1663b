/*
 * Reads and writes one sport and one sleep summary per day, matched on the text time column;
 * today's and yesterday's lookups build that value with TimeUtils.formatDate. The save methods
 * upsert: for each record they query by time, update the row if it exists, and otherwise insert it
 * with isupload 0. markSportUploaded and getUnuploadedTimes track which days still need uploading.
 * Most methods swallow exceptions and return an empty collection, null, or nothing, but
 * getTodaySport lets them reach the caller.
 */
package com.ellelix.smartwatch.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ellelix.smartwatch.model.DailyStats;
import com.ellelix.smartwatch.model.SportRecord;
import com.ellelix.smartwatch.util.TimeUtils;

import java.util.ArrayList;
import java.util.HashSet;

public final class SportSleepDao {
    /**
     * Returns null when today has no row; if several rows share the date, temp is overwritten each
     * time, so the last row read wins.
     */
    public static SportRecord getTodaySport(Context context) {
        SportRecord sport = null;
        String today = TimeUtils.formatDate(System.currentTimeMillis());
        // There is no try block here, so database and cursor errors propagate to the caller.
        SQLiteDatabase db = DatabaseHelper.getDatabase(context);
        Cursor cur = db.query("sport", null, "time=?", new String[]{today}, null, null, null);
        SportRecord temp = new SportRecord();
        boolean exists = false;
        while (cur.moveToNext()) {
            temp.setDistance(cur.getDouble(cur.getColumnIndex("dis")));
            temp.setSteps(cur.getInt(cur.getColumnIndex("number")));
            temp.setCalorie(cur.getDouble(cur.getColumnIndex("scalorie")));
            exists = true;
        }
        cur.close();
        db.close();
        if (exists) {
            sport = temp;
        }
        return sport;
    }

    /**
     * Substring match: code is wrapped in % wildcards, so every row whose time contains code
     * anywhere is returned, in the order the query gives them.
     */
    public static ArrayList searchSports(Context context, String code) {
        SQLiteDatabase db = null;
        ArrayList rows = new ArrayList();
        try {
            db = DatabaseHelper.getDatabase(context);
            String sql = "time like  ? ";
            Cursor cur = db.query("sport", null, sql, new String[]{"%" + code + "%"}, null, null, null);
            while (cur.moveToNext()) {
                SportRecord temp = new SportRecord();
                temp.setDistance(cur.getDouble(cur.getColumnIndex("dis")));
                temp.setSteps(cur.getInt(cur.getColumnIndex("number")));
                temp.setCalorie(cur.getDouble(cur.getColumnIndex("scalorie")));
                temp.setTime(cur.getString(cur.getColumnIndex("time")));
                rows.add(temp);
            }
            cur.close();
        } catch (Exception e) {
        }
        return rows;
    }

    /**
     * A null time does nothing; otherwise each sport row with exactly this time gets isupload 1.
     */
    public static void markSportUploaded(String time, Context context) {
        if (time != null) {
            SQLiteDatabase db = null;
            try {
                db = DatabaseHelper.getDatabase(context);
                ContentValues cv = new ContentValues();
                cv.put("isupload", Integer.valueOf(1));
                String[] whereArgs = new String[]{time};
                Cursor cur = db.query("sport", null, "time=?", whereArgs, null, null, null);
                boolean exists = false;
                // The update runs only when at least one row with this time exists.
                if (cur.moveToNext()) {
                    exists = true;
                }
                if (exists) {
                    db.update("sport", cv, "time=?", whereArgs);
                }
                cur.close();
                db.close();
            } catch (Exception e) {
            }
        }
    }

    /**
     * A null or empty list returns without opening the database.
     */
    public static void saveSports(ArrayList rows, Context context) {
        SQLiteDatabase db = null;
        try {
            if (rows != null) {
                if (rows.size() != 0) {
                    db = DatabaseHelper.getDatabase(context);
                    // An exception on any record ends the whole loop; earlier records stay saved
                    // and later ones are skipped.
                    for (int i = 0; i < rows.size(); i++) {
                        ContentValues cv = new ContentValues();
                        SportRecord temp = (SportRecord) rows.get(i);
                        cv.put("device", temp.getDevice());
                        cv.put("dis", temp.getDistance());
                        cv.put("stotal", temp.getSportMinutes());
                        cv.put("number", temp.getSteps());
                        cv.put("scalorie", temp.getCalorie());
                        String[] whereArgs = new String[]{temp.getTime()};
                        Cursor cur = db.query("sport", null, "time=?", whereArgs, null, null, null);
                        boolean exists = false;
                        while (cur.moveToNext()) {
                            exists = true;
                        }
                        // An update does not touch isupload or time, so a day already marked
                        // uploaded stays marked after it is saved again.
                        if (exists) {
                            db.update("sport", cv, "time=?", whereArgs);
                        } else {
                            // New rows start as not uploaded, so getUnuploadedTimes reports their
                            // day until markSportUploaded runs.
                            cv.put("isupload", Integer.valueOf(0));
                            cv.put("time", temp.getTime());
                            db.insert("sport", null, cv);
                        }
                        cur.close();
                    }
                    db.close();
                }
            }
        } catch (Exception e) {
        }
    }

    public static DailyStats getYesterdaySleep(Context context) {
        DailyStats sport;
        SQLiteDatabase db = null;
        DailyStats error = null;
        try {
            // Yesterday is now minus 86,400,000 ms, formatted the same way as today's key.
            String yesterday = TimeUtils.formatDate(System.currentTimeMillis() - 24 * 60 * 60 * 1000);
            db = DatabaseHelper.getDatabase(context);
            Cursor cur = db.query("sleep", null, "time=?", new String[]{yesterday}, null, null, null);
            DailyStats temp = new DailyStats();
            boolean exists = false;
            // If several rows match, the last one read wins; with no row the method returns null,
            // and it also returns null after an exception.
            while (cur.moveToNext()) {
                temp.setDeepSleep(cur.getInt(cur.getColumnIndex("deep")));
                temp.setLightSleep(cur.getInt(cur.getColumnIndex("mild")));
                temp.setDate(cur.getString(cur.getColumnIndex("time")));
                temp.setInterval(cur.getString(cur.getColumnIndex("interval")));
                temp.setTotalSleep(cur.getInt(cur.getColumnIndex("totaltime")));
                exists = true;
            }
            cur.close();
            db.close();
            if (exists) {
                sport = temp;
                return sport;
            }
            sport = null;
            return sport;
        } catch (Exception ex) {
        }
        return error;
    }

    public static void saveSleeps(ArrayList rows, Context context) {
        SQLiteDatabase db = null;
        try {
            if (rows != null) {
                if (rows.size() != 0) {
                    db = DatabaseHelper.getDatabase(context);
                    for (int i = 0; i < rows.size(); i++) {
                        ContentValues cv = new ContentValues();
                        DailyStats temp = (DailyStats) rows.get(i);
                        cv.put("deep", temp.getDeepSleep());
                        cv.put("device", temp.getDevice());
                        cv.put("mild", temp.getLightSleep());
                        cv.put("interval", temp.getInterval());
                        cv.put("totaltime", temp.getTotalSleep());
                        cv.put("waketime", temp.getWakeTime());
                        // Sleep rows are keyed by the record's date; an existing row is updated in
                        // place and keeps its isupload value.
                        String[] whereArgs = new String[]{temp.getDate()};
                        Cursor cur = db.query("sleep", null, "time=?", whereArgs, null, null, null);
                        boolean exists = false;
                        while (cur.moveToNext()) {
                            exists = true;
                        }
                        if (exists) {
                            db.update("sleep", cv, "time=?", whereArgs);
                        } else {
                            // New sleep rows start as not uploaded, so getUnuploadedTimes reports
                            // them.
                            cv.put("isupload", Integer.valueOf(0));
                            cv.put("time", temp.getDate());
                            db.insert("sleep", null, cv);
                        }
                        cur.close();
                    }
                    db.close();
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Same wildcard match as searchSports, run on the sleep table, and it returns a DailyStats per
     * row.
     */
    public static ArrayList searchSleeps(Context context, String code) {
        SQLiteDatabase db = null;
        ArrayList rows = new ArrayList();
        try {
            db = DatabaseHelper.getDatabase(context);
            String sql = "time like  ? ";
            Cursor cur = db.query("sleep", null, sql, new String[]{"%" + code + "%"}, null, null, null);
            while (cur.moveToNext()) {
                DailyStats temp = new DailyStats();
                temp.setDeepSleep(cur.getInt(cur.getColumnIndex("deep")));
                temp.setTotalSleep(cur.getInt(cur.getColumnIndex("totaltime")));
                temp.setLightSleep(cur.getInt(cur.getColumnIndex("mild")));
                temp.setInterval(cur.getString(cur.getColumnIndex("interval")));
                temp.setDate(cur.getString(cur.getColumnIndex("time")));
                rows.add(temp);
            }
            cur.close();
        } catch (Exception e) {
        }
        return rows;
    }

    /**
     * Returns the first row with exactly this time, including its upload flag, or null when none
     * matches or an error occurs.
     */
    public static SportRecord getSport(Context context, String time) {
        SQLiteDatabase db = null;
        SportRecord temp = null;
        try {
            db = DatabaseHelper.getDatabase(context);
            Cursor cur = db.query("sport", null, "time =? ", new String[]{time}, null, null, null);
            if (cur.moveToNext()) {
                temp = new SportRecord();
                temp.setDistance(cur.getDouble(cur.getColumnIndex("dis")));
                temp.setSteps(cur.getInt(cur.getColumnIndex("number")));
                temp.setCalorie(cur.getDouble(cur.getColumnIndex("scalorie")));
                temp.setTime(cur.getString(cur.getColumnIndex("time")));
                temp.setUploaded(cur.getInt(cur.getColumnIndex("isupload")));
            } else {
                temp = null;
            }
            cur.close();
        } catch (Exception ex) {
        }
        return temp;
    }

    /**
     * The set merges a day found in both tables into one entry, and today's date is left out of
     * both queries.
     */
    public static HashSet getUnuploadedTimes(Context context) {
        HashSet times = new HashSet();
        String today = TimeUtils.formatDate(System.currentTimeMillis());
        SQLiteDatabase db = null;
        try {
            db = DatabaseHelper.getDatabase(context);
            Cursor cur = db.query("sport", null, "time !=? and isupload = 0", new String[]{today}, null, null, null);
            while (cur.moveToNext()) {
                times.add(cur.getString(cur.getColumnIndex("time")));
            }
            cur.close();
            // The variable is reused for the sleep query after the sport cursor has been closed.
            cur = db.query("sleep", null, "time !=? and isupload = 0", new String[]{today}, null, null, null);
            while (cur.moveToNext()) {
                times.add(cur.getString(cur.getColumnIndex("time")));
            }
            cur.close();
            db.close();
        } catch (Exception ex) {
        }
        return times;
    }

    /**
     * Returns the first sleep row with exactly this time, with its upload flag, or null when none
     * matches or an error occurs.
     */
    public static DailyStats getSleep(Context context, String time) {
        DailyStats temp = null;
        SQLiteDatabase db = null;
        try {
            db = DatabaseHelper.getDatabase(context);
            Cursor cur = db.query("sleep", null, "time =? ", new String[]{time}, null, null, null);
            if (cur.moveToNext()) {
                temp = new DailyStats();
                temp.setDeepSleep(cur.getInt(cur.getColumnIndex("deep")));
                temp.setTotalSleep(cur.getInt(cur.getColumnIndex("totaltime")));
                temp.setLightSleep(cur.getInt(cur.getColumnIndex("mild")));
                temp.setInterval(cur.getString(cur.getColumnIndex("interval")));
                temp.setDate(cur.getString(cur.getColumnIndex("time")));
                temp.setUploaded(cur.getInt(cur.getColumnIndex("isupload")));
            } else {
                temp = null;
            }
            cur.close();
        } catch (Exception ex) {
        }
        return temp;
    }
}
