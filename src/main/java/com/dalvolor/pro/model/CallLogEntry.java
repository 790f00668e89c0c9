/*
 * One recent-call record; every field, the database row id included, is a string.
 */
package com.dalvolor.pro.model;

public final class CallLogEntry {
    public String name;
    public String number;
    public String date;
    public String time;
    public String duration;
    public String timeMillis;
    public String id;
}
