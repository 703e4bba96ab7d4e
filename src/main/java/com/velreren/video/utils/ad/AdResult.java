/*
 * Holds the raw response text of one ad request.
 */
package com.velreren.video.utils.ad;

public final class AdResult
{

    public String data;

}
