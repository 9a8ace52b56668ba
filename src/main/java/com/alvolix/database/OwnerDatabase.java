/*
 * Stores looked-up vehicle records in the OwnerInfo table, keyed by VehNumber, and reads them back
 * as full records or as a recent list. saveOwner is an upsert that first checks existence and then
 * updates or inserts; getOwner maps one row to a VehicleInfo and getRecentOwners maps the newest
 * rows to short summaries. Each public method opens the database and closes it before returning.
 */
package com.alvolix.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.alvolix.model.VehicleInfo;
import com.readystatesoftware.sqliteasset.SQLiteAssetHelper;

import java.util.ArrayList;

public class OwnerDatabase extends SQLiteAssetHelper {


    /**
     * Any count above zero, duplicates included, means the number exists; saveOwner uses this to
     * choose between update and insert.
     */
    private boolean isOwnerExist(String registrationNo) {
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.rawQuery("Select * FROM OwnerInfo  WHERE VehNumber=?", new String[]{String.valueOf(registrationNo)});
        boolean exists;

        if (cursor.getCount() == 0) {
            exists = false;
        } else {
            exists = true;
        }
        cursor.close();
        return exists;
    }


    /**
     * Same file and version as OfficeDatabase, so the office and OwnerInfo tables live in one
     * database.
     */
    public OwnerDatabase(Context context) {
        super(context, "vehicalinfo1.db", null, 2);
        setForcedUpgrade();
    }

    public void deleteOwner(String registrationNo) {
        SQLiteDatabase db = getWritableDatabase();
        // Removes every row with this VehNumber, duplicates included; a number with no rows
        // changes nothing.
        db.delete("OwnerInfo", "VehNumber=?", new String[]{String.valueOf(registrationNo)});
        db.close();
    }

    public void clearAll() {
        SQLiteDatabase db = getWritableDatabase();
        // Empties OwnerInfo without touching the office table in the same file.
        db.execSQL("delete from OwnerInfo");
        db.close();
    }

    /**
     * Upsert keyed by registrationNo: update every row matching it, else insert. registrationNo
     * should equal the VehNumber inside contentValues, or the update moves the row to another key.
     */
    public void saveOwner(ContentValues contentValues, String registrationNo) {
        SQLiteDatabase db = getWritableDatabase();
        if (isOwnerExist(registrationNo)) {
            Log.d("Location", "exit " + registrationNo);
            db.update("OwnerInfo", contentValues, "VehNumber=?", new String[]{String.valueOf(registrationNo)});
        } else {
            Log.d("Location", "not exit " + registrationNo);
            // insert returns the new row id, or -1 when the insert fails; the value is only
            // logged, so a failure does not reach the caller.
            long insert = db.insert("OwnerInfo", null, contentValues);
            Log.d("Location insert", "" + insert);
        }
        db.close();
    }

    public VehicleInfo getOwner(String registrationNo) {
        VehicleInfo aowner = new VehicleInfo();
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.rawQuery("Select * FROM OwnerInfo  WHERE  VehNumber=?", new String[]{registrationNo});

        // With no match the returned VehicleInfo stays as newly constructed, not null, so callers
        // must inspect its fields to detect a miss.
        if (cursor.getCount() != 0) {
            cursor.moveToFirst();
            // These column names, spelling included (MarkerModel, FuleModel, ChasisNumber), must
            // match the keys SearchFragment writes; the "" + prefix turns a NULL column into the
            // text "null".
            aowner.setRegistrationNo("" + cursor.getString(cursor.getColumnIndex("VehNumber")));
            aowner.setOwnerName("" + cursor.getString(cursor.getColumnIndex("OwnerName")));
            aowner.setInsuranceUpto("" + cursor.getString(cursor.getColumnIndex("InsuredUpto")));
            aowner.setMakerModel("" + cursor.getString(cursor.getColumnIndex("MarkerModel")));
            aowner.setRegistrationDate("" + cursor.getString(cursor.getColumnIndex("RegistrationDate")));
            aowner.setFuelType("" + cursor.getString(cursor.getColumnIndex("FuleModel")));
            aowner.setVehicleClass("" + cursor.getString(cursor.getColumnIndex("VehClass")));
            aowner.setEngineNo("" + cursor.getString(cursor.getColumnIndex("EngineNumber")));
            aowner.setChassisNo("" + cursor.getString(cursor.getColumnIndex("ChasisNumber")));
            aowner.setFitnessUpto("" + cursor.getString(cursor.getColumnIndex("FitnessUpto")));
            aowner.setRegistrationAuthority("" + cursor.getString(cursor.getColumnIndex("Authority")));

        }
        cursor.close();
        db.close();
        return aowner;
    }

    public ArrayList<VehicleInfo> getRecentOwners() {
        ArrayList<VehicleInfo> recents = new ArrayList<VehicleInfo>();
        SQLiteDatabase db = getReadableDatabase();
        // GROUP BY VehNumber gives one row per number and ORDER BY ID DESC puts higher IDs first;
        // only number, owner name and model are filled, so the items are summaries rather than
        // full records.
        Cursor cursor = db.rawQuery("Select * FROM OwnerInfo  GROUP BY VehNumber ORDER BY ID DESC", null);
        if (cursor.moveToFirst()) {
            do {
                VehicleInfo owner = new VehicleInfo();

                owner.setRegistrationNo("" + cursor.getString(cursor.getColumnIndex("VehNumber")));
                owner.setOwnerName("" + cursor.getString(cursor.getColumnIndex("OwnerName")));
                owner.setMakerModel("" + cursor.getString(cursor.getColumnIndex("MarkerModel")));

                recents.add(owner);
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();

        return recents;
    }


}
