/*
 * Wraps one Context in a public, reassignable field so it can be passed around.
 */
package com.dalvolor.pro.hdSupport;

import android.content.Context;

public final class ContextHolder {

    // Declare Context Variable    
    public Context context;

    // Constructor
    public ContextHolder(Context context) {
        this.context = context;
    }
}
