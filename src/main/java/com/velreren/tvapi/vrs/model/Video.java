/*
 * Holds one video's ids, name, order, image URL, channel and series flag, with isD3 stored as an
 * int.
 */
package com.velreren.tvapi.vrs.model;

public class Video extends Model {
    public String qipuId ="";
    public int order = 0;
    public String name = "";
    public String vid = "";
    public int isD3 = 0;

    public String videoImageUrl;
    public String videoId;
    public String albumId;
    public int videoChannelId;
    public int isSeries;
    public String sourceId;

}
