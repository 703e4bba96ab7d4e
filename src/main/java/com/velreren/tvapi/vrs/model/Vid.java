/*
 * Holds a vid string with its vd number and m3utx string.
 */
package com.velreren.tvapi.vrs.model;

public class Vid extends Model {
    public int vd = 0;
    public String vid = "";
    public String m3utx = "";
}
