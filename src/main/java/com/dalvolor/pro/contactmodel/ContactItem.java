/*
 * Mutable row for one phone entry, filled from a contacts cursor.
 */
package com.dalvolor.pro.contactmodel;

import android.net.Uri;

public final class ContactItem {
    public String name;
    public String number;
    public String contactId;
    public Boolean selected = false;
    public Uri photoUri;
}
