// Stands in for Firebase (instance id): the version token records are made for and checked against.
package com.google.firebase.iid;

public final class TokenVersion {

    public static final String CURRENT = "1";
}
