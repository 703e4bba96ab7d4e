/*
 * Holds a single tinyurl string returned by a URL-shortening call.
 */
package com.velreren.tvapi.vrs.model;

public class ShortenUrl extends Model {
    public String tinyurl;
}
