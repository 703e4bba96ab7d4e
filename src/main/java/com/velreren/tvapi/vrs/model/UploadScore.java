/*
 * Holds a succeed string plus the UpdateScoreAction that came with it.
 */
package com.velreren.tvapi.vrs.model;

public class UploadScore extends Model {
    public String succeed = "";

    public UpdateScoreAction action;
}
