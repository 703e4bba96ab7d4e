/*
 * Holds a reason as an id and name pair, both defaulting empty.
 */
package com.velreren.tvapi.vrs.model;

public class Reason extends Model {
    public String id = "";
    public String name = "";
}
