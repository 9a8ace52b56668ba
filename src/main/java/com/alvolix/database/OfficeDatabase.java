/*
 * Reads a prepackaged office table through SQLiteAssetHelper: the list of states, the districts of
 * one state, the code of a district, and a prefix test on codes that SearchFragment uses to
 * validate typed vehicle numbers. Each method opens the database, runs one query and returns plain
 * strings or a flag.
 */
package com.alvolix.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.readystatesoftware.sqliteasset.SQLiteAssetHelper;

import java.util.ArrayList;

public class OfficeDatabase extends SQLiteAssetHelper {


    /**
     * Uses the same file name and version as OwnerDatabase, so both helpers open one database
     * file; setForcedUpgrade makes the library overwrite the stored file with the asset copy when
     * the version rises.
     */
    public OfficeDatabase(Context context) {
        super(context, "vehicalinfo1.db", null, 2);
        setForcedUpgrade();
    }


    public String getOfficeCode(String districtName) {
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.rawQuery("Select * FROM office WHERE district=?  ORDER BY district", new String[]{String.valueOf(districtName)});
        // Precondition: the district has at least one row, and the code of the first row is read.
        // A NULL code comes back as the text "null" through the "" + join.
        cursor.moveToNext();
        String code = "" + cursor.getString(cursor.getColumnIndex("code"));
        cursor.close();
        db.close();
        return code;
    }

    public ArrayList<String> getStates() {
        ArrayList<String> states = new ArrayList<String>();
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.rawQuery("Select * FROM office GROUP BY state ORDER BY state ", null);
        // The placeholder is always index 0, so real states start at index 1 and the list is never
        // empty, even with no rows.
        states.add("Select State");
        if (cursor.moveToFirst()) {
            do {
                states.add(cursor.getString(cursor.getColumnIndex("state")));
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();

        return states;
    }

    /**
     * Returns true when no office code starts with the given prefix.
     */
    public boolean isCodeUnknown(String code) {
        SQLiteDatabase db = getReadableDatabase();
        // The trailing % makes this a prefix test: "GJ" matches any code starting with GJ, and
        // SQLite's LIKE ignores ASCII case by default.
        Cursor cursor = db.rawQuery("Select * FROM  office WHERE code like ?", new String[]{code + "%"});
        boolean unknownCode;

        if (cursor.getCount() == 0) {
            unknownCode = true;
        } else {
            unknownCode = false;
        }
        cursor.close();
        return unknownCode;
    }


    public ArrayList<String> getDistricts(String state) {
        ArrayList<String> districts = new ArrayList<String>();
        SQLiteDatabase db = getReadableDatabase();

        Cursor cursor = db.rawQuery("Select * FROM office WHERE state=? GROUP BY district ORDER BY district", new String[]{String.valueOf(state)});

        // Unlike getStates there is no placeholder, so an unknown state gives an empty list; GROUP
        // BY yields one row per district.
        if (cursor.moveToFirst()) {
            do {

                districts.add(cursor.getString(cursor.getColumnIndex("district")));
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        return districts;

    }


}
