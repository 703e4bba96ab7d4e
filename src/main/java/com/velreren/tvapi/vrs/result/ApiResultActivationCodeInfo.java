/*
 * Wraps an API result carrying a code, a message and an ActivationCode payload.
 */
package com.velreren.tvapi.vrs.result;

import com.velreren.tvapi.vrs.model.ActivationCode;
import com.velreren.video.api.ApiResult;

public class ApiResultActivationCodeInfo extends ApiResult {
    public String code = null;
    public ActivationCode data = null;
    public String msg = null;

    public void setData(ActivationCode data)
    {
        this.data = data;
    }

    /**
     * Returns the same data field that setData assigns, or null if it was never set.
     */
    public ActivationCode getActivationInfo()
    {
        return data;
    }
}
