/*
 * Stores JSON strings in the sport_delta table and lists them back. insertDelta returns the new
 * row id from SQLiteDatabase.insert, which is -1 when the insert fails, or 0 when an exception is
 * thrown first. getDeltas returns each row as a Choice whose code is the row id and whose label is
 * the JSON.
 */
package com.ellelix.smartwatch.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ellelix.smartwatch.model.Choice;

import java.util.ArrayList;

public final class SportDeltaDao {
    public static long insertDelta(Context context, String json) {
        long code = 0;
        SQLiteDatabase db = null;
        try {
            db = DatabaseHelper.getDatabase(context);
            ContentValues values = new ContentValues();
            values.put("json", json);
            code = db.insert("sport_delta", null, values);
            db.close();
        } catch (Exception e) {
        }
        return code;
    }

    public static ArrayList getDeltas(Context context) {
        // Opened outside the try, so a failure to get the database reaches the caller instead of
        // giving an empty list.
        SQLiteDatabase db = DatabaseHelper.getDatabase(context);
        ArrayList deltas = new ArrayList();
        try {
            Cursor cur = db.query("sport_delta", null, null, null, null, null, null);
            while (cur.moveToNext()) {
                Choice choice = new Choice();
                choice.code = cur.getInt(cur.getColumnIndex("_id"));
                choice.label = cur.getString(cur.getColumnIndex("json"));
                deltas.add(choice);
            }
            cur.close();
        } catch (Exception ex) {
        }
        db.close();
        return deltas;
    }
}
