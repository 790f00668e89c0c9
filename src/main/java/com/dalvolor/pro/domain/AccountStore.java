package com.dalvolor.pro.domain;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Table of stored accounts, kept in its own database file apart from the recent-call log.
 */
public final class AccountStore extends SQLiteOpenHelper {

    private SQLiteDatabase db;

    public AccountStore(Context context) {
        // Raising the version runs onUpgrade, which throws away every stored account.
        super(context, "DalvoLorAccounts", null, 1);
    }

    @Override
    public final void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE accounts "
                + "(_id INTEGER PRIMARY KEY AUTOINCREMENT, username TEXT, domain TEXT);");
    }

    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Nothing is migrated; the table is rebuilt empty.
        db.execSQL("DROP TABLE IF EXISTS accounts");
        onCreate(db);
    }

    public final AccountStore open() {
        // db stays null until this runs.
        db = getWritableDatabase();
        return this;
    }

    /**
     * Needs open() first; a null where clause deletes every row.
     */
    public final void deleteAll() {
        db.delete("accounts", null, null);
    }
}
