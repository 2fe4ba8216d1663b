/*
 * Reads and edits rows of the stock table and maps its columns to SportRow fields: id to code,
 * stock_or to change percent, trading to volume, and stock_up and stock_load to upper and lower
 * limits. getStocks returns all rows sorted by the checked column, with higher values first. The
 * update methods each write one column to the row whose id equals the row's code, and deleteStock
 * removes that row. Only getStocks catches exceptions; the write methods let database errors reach
 * the caller.
 */
package com.ellelix.smartwatch.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ellelix.smartwatch.model.SportRow;

import java.util.ArrayList;

public final class StockDao {
    public static ArrayList getStocks(Context context) {
        SQLiteDatabase db = DatabaseHelper.getDatabase(context);
        ArrayList stocks = new ArrayList();
        try {
            // Only the cursor work is inside the try, so the handle is closed even when reading a
            // row fails.
            Cursor cur = db.query("stock", null, null, null, null, null, "checked desc ");
            while (cur.moveToNext()) {
                SportRow row = new SportRow();
                row.setCode(cur.getString(cur.getColumnIndex("id")));
                row.setName(cur.getString(cur.getColumnIndex("name")));
                row.setPrice(cur.getFloat(cur.getColumnIndex("price")));
                row.setChangePercent(cur.getFloat(cur.getColumnIndex("stock_or")));
                row.setVolume(cur.getFloat(cur.getColumnIndex("trading")));
                row.setUpperLimit(cur.getFloat(cur.getColumnIndex("stock_up")));
                row.setLowerLimit(cur.getFloat(cur.getColumnIndex("stock_load")));
                row.setChecked(cur.getInt(cur.getColumnIndex("checked")));
                stocks.add(row);
            }
            cur.close();
        } catch (Exception ex) {
        }
        db.close();
        return stocks;
    }

    public static void updateStockUp(Context context, SportRow row) {
        SQLiteDatabase db = DatabaseHelper.getDatabase(context);
        ContentValues values = new ContentValues();
        // id is written back with its own value, so the key stays the same and only stock_up
        // changes.
        values.put("id", row.getCode());
        values.put("stock_up", Float.valueOf(row.getUpperLimit()));
        db.update("stock", values, "id=?", new String[]{row.getCode()});
        db.close();
    }

    public static void updateStockLoad(Context context, SportRow row) {
        SQLiteDatabase db = DatabaseHelper.getDatabase(context);
        ContentValues values = new ContentValues();
        // As with stock_up, the id keeps its value and only stock_load changes.
        values.put("id", row.getCode());
        values.put("stock_load", Float.valueOf(row.getLowerLimit()));
        db.update("stock", values, "id=?", new String[]{row.getCode()});
        db.close();
    }

    public static void updateChecked(Context context, SportRow row) {
        SQLiteDatabase db = DatabaseHelper.getDatabase(context);
        ContentValues values = new ContentValues();
        values.put("checked", Integer.valueOf(row.getChecked()));
        // An update or delete that matches no id leaves the table unchanged.
        db.update("stock", values, "id=?", new String[]{row.getCode()});
        db.close();
    }

    public static void deleteStock(Context context, SportRow row) {
        SQLiteDatabase db = DatabaseHelper.getDatabase(context);
        db.delete("stock", "id=?", new String[]{row.getCode()});
        db.close();
    }
}
