/*
 * Creates the SQLite table of recent calls and deletes entries from it by number, date and time.
 */
package com.dalvolor.pro.hdSupport;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public final class RecentCallDatabase extends SQLiteOpenHelper {

    public RecentCallDatabase(Context context) {
        super(context, "DalvoLorProDatabase", null, 1);
    }

    @Override    
    public final void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE recentcall_log "
                + "(_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, phonenumber INTEGER, date INTEGER, time INTEGER, duration TEXT);");
    }

    @Override    
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // A version bump drops the table, losing every stored call, and then recreates it empty.
        db.execSQL("DROP TABLE IF EXISTS recentcall_log");
        onCreate(db);
    }

    public final void deleteRecentCall(String phonenumber, String date, String time) {
        SQLiteDatabase db = getWritableDatabase();
        // Removes every row matching all three values, so duplicate entries go together. The bound
        // strings are compared under SQLite's column affinity rules.
        db.execSQL("DELETE FROM recentcall_log WHERE phonenumber=? AND date=? AND time=?",
                new Object[]{phonenumber, date, time});
        db.close();
    }
}
