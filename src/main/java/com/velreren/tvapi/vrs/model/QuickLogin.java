/*
 * Holds a quick-login token together with its expire value, which defaults to zero.
 */
package com.velreren.tvapi.vrs.model;

public class QuickLogin extends Model {
    public String token = "";
    public int expire = 0;
}
