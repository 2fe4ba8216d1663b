/*
 * Builds city choice lists from the SQLite database: a hot-city list, and one group per province
 * holding its districts. Each entry is a Memo with the display name as title and the city key as
 * content. Its enabled flag is true only for the entry whose key matches currentCityKey. Both
 * methods borrow a reference from DatabaseHelper.getDatabase and close it on success. Any
 * exception is swallowed, which leaves the entries gathered so far.
 */
package com.ellelix.smartwatch.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ellelix.smartwatch.model.Group;
import com.ellelix.smartwatch.model.Memo;

import java.util.ArrayList;

public final class CityDao {
    public static ArrayList getHotCities(Context context, String currentCityKey) {
        ArrayList cities = new ArrayList();
        SQLiteDatabase db = null;
        try {
            db = DatabaseHelper.getDatabase(context);
            // Only rows whose isHotCity is above 0 are read.
            Cursor cur = db.query("city", null, "isHotCity>?", new String[] { "0" }, null, null, null);
            while (cur.moveToNext()) {
                String label = cur.getString(cur.getColumnIndex("cityName"));
                // A hot row is kept only if its name is one of twelve fixed names; null or empty
                // names are dropped.
                if (label != null && !label.equals("") && (label.equals("北京") || label.equals("上海") || label.equals("广州") || label.equals("深圳") || label.equals("天津") || label.equals("武汉") || label.equals("重庆") || label.equals("香港") || label.equals("南京") || label.equals("西安") || label.equals("济南") || label.equals("沈阳"))) {
                    Memo city = new Memo();
                    city.setTitle(label);
                    String key = cur.getString(cur.getColumnIndex("cityKey"));
                    // An empty currentCityKey enables no entry; otherwise only the row whose key
                    // equals it is enabled.
                    if (currentCityKey.equals("") || !currentCityKey.equals(key)) {
                        city.setEnabled(false);
                    } else {
                        city.setEnabled(true);
                    }
                    city.setContent(key);
                    cities.add(city);
                }
            }
            cur.close();
            db.close();
        } catch (Exception e) {
        }
        return cities;
    }

    /**
     * Appends to the caller's list, so groups read before an exception stay in it.
     */
    public static void loadProvinces(Context context, ArrayList groups, String currentCityKey) {
        Group group;
        SQLiteDatabase db = null;
        try {
            db = DatabaseHelper.getDatabase(context);
            Cursor pcur = db.query("prov", null, null, null, null, null, null);
            while (pcur.moveToNext()) {
                int provinceId = pcur.getInt(pcur.getColumnIndex("id"));
                group = new Group();
                group.setName(pcur.getString(pcur.getColumnIndex("ProvName")));
                ArrayList items = new ArrayList();
                // One query per province fetches its districts by proId and excludes one district
                // by name.
                Cursor dcur = db.query("district", null, "proId=? and districtName !=?", new String[] { provinceId + "", "西双版纳" }, null, null, null);
                while (dcur.moveToNext()) {
                    Memo city = new Memo();
                    city.setTitle(dcur.getString(dcur.getColumnIndex("districtName")));
                    String key = dcur.getString(dcur.getColumnIndex("districtKey"));
                    // A district with this name gets a fixed key in place of the stored one.
                    if (dcur.getString(dcur.getColumnIndex("districtName")).equals("海南")) {
                        key = "101310101";
                    }
                    if (currentCityKey.equals("") || !currentCityKey.equals(key)) {
                        city.setEnabled(false);
                    } else {
                        city.setEnabled(true);
                    }
                    city.setContent(key);
                    // Districts with a null or blank key are left out, but the group is still
                    // added, even when it is empty.
                    if (key != null && !key.trim().equals("")) {
                        items.add(city);
                    }
                }
                dcur.close();
                group.setItems(items);
                groups.add(group);
            }
            pcur.close();
            db.close();
        } catch (Exception e) {
        }
    }
}
