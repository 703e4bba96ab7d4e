/*
 * Holds one score resource as a type and value string pair.
 */
package com.velreren.tvapi.vrs.model;

public class UploadScoreResource extends Model {
    public String type;
    public String value;
}
