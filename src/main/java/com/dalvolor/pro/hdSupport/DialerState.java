/*
 * Holds dialer screen state in static fields: view references, visibility and mode flags,
 * counters, URL pieces and the in-memory recent-call list. The view fields start as null until
 * some screen assigns them, and every value is shared by all code in the process that reads it.
 */
package com.dalvolor.pro.hdSupport;

import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalvolor.pro.model.CallLogEntry;

import java.util.ArrayList;

public final class DialerState {    
    
    public static TextView pageTitleText, balanceText;
    public static RelativeLayout actionBarLayout;    
    public static LinearLayout searchLayout;
    public static RelativeLayout optionsMenuLayout;
    /**
     * These are boxed Booleans, so unboxing one after it is set to null throws
     * NullPointerException.
     */
    public static Boolean contactsShown = false, dialerShown = false,
                          enabledFlag = true, activeFlag = false;
    public static int caretPosition = 0, counterTwo = 0, modeCode = 1, stateCode = 0;
    /**
     * optionalText starts as null rather than the empty string its neighbours hold, so string
     * calls on it need a null check.
     */
    public static String networkType = "", sessionText = "", emptyText = "",
                         httpsScheme = "https://", httpScheme = "http://", 
                         serviceCodePath = "/serviceCode_v2.php?", optionalText = null,
                         baseUrlHost = "https://raw.githubusercontent.com/", 
                         domainListPath = "example-user/getBaseUrl/master/hdGetDomain.json",
                         brandName = "";
    public static ImageView backspaceIcon, searchIcon,  addIcon;
    public static EditText dialInput, contactSearchInput;
    /**
     * One list is created when the class loads and shared by all readers, so clearing it empties
     * it for every user.
     */
    public static ArrayList<CallLogEntry> recentCallList = new ArrayList<CallLogEntry>();       
}
