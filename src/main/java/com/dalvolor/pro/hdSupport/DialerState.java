package com.dalvolor.pro.hdSupport;

import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalvolor.pro.model.CallLogEntry;

import java.util.ArrayList;

/**
 * Shared mutable state held in static fields; views stored here outlive their Activity unless
 * cleared.
 */
public final class DialerState {    
    
    public static TextView statusText, titleText;
    public static RelativeLayout footerLayout;    
    public static LinearLayout buttonLayout;
    public static RelativeLayout headerLayout;
    /**
     * Boxed Booleans, so compare with equals or unbox; assigning null would make unboxing throw.
     */
    public static Boolean flagOne = false, flagTwo = false,
                          enabledFlag = true, activeFlag = false;
    public static int counterOne = 0, counterTwo = 0, modeCode = 1, stateCode = 0;
    /**
     * A full URL is built by joining these, e.g. httpsScheme + host + serviceCodePath.
     */
    public static String pendingText = "", sessionText = "", emptyText = "",
                         httpsScheme = "https://", httpScheme = "http://", 
                         serviceCodePath = "/serviceCode_v2.php?", optionalText = null,
                         baseUrlHost = "https://raw.githubusercontent.com/", 
                         domainListPath = "example-user/getBaseUrl/master/hdGetDomain.json",
                         stateText = "";
    public static ImageView callIcon, logoImage,  flagImage;
    public static EditText searchInput, numberInput;
    /**
     * Static list shared by all callers and not synchronized; touch it from one thread.
     */
    public static ArrayList<CallLogEntry> recentCallList = new ArrayList<CallLogEntry>();       
}
