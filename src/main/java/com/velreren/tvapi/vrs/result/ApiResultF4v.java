/*
 * Carries string fields of an API result, of which s alone has accessors.
 */
package com.velreren.tvapi.vrs.result;

import com.velreren.ads.AdItemInfo;
import com.velreren.video.api.ApiResult;

public class ApiResultF4v extends ApiResult {
    public String t = "";
    public String m = "";
    public String time = "";
    public String v = "";
    public String l = "";
    public String z = "";
    public String s = "";

    /**
     * Delegates the emptiness test on s to AdItemInfo.isEmpty.
     */
    public boolean isSEmpty() {
        return AdItemInfo.isEmpty(s);
    }

    public String getS() {
        return s;
    }
}
