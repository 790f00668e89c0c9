package com.dalvolor.pro.hdSupport;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Opens the separate "DalvoLor" preferences file, distinct from the one FrendyStore uses.
 */
public final class DalvoLorStore {

    Context context;
    // Shared pref mode
    int mode = Context.MODE_PRIVATE;
    // Shared preferences
    public SharedPreferences preferences;

    public DalvoLorStore(Context context) {
        this.context = context;
        preferences = this.context.getSharedPreferences("DalvoLor", mode);
    }        
}
