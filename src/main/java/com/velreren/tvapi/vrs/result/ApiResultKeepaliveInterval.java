/*
 * Holds a keepalive interval payload with a signature checked against agenttype.
 */
package com.velreren.tvapi.vrs.result;

import com.velreren.tvapi.vrs.filter.ApiSigner;
import com.velreren.tvapi.vrs.model.KeepAliveInterval;
import com.velreren.video.api.ApiResult;

public class ApiResultKeepaliveInterval extends ApiResult {
    public String sign;
    /**
     * Starts true and is read through getSendAliveFlag.
     */
    private boolean sendAliveFlag = true;
    public KeepAliveInterval data;

    public String agenttype = "28";

     /**
      * Returns false without calling ApiSigner when sign is null; otherwise the result comes from
      * ApiSigner.verifySign with sign and agenttype.
      */
     public boolean checkSign() {
        return sign != null? ApiSigner.verifySign(sign ,this.agenttype) : false;
     }
     
     public void setSendAliveFlag(boolean aliveFlag) {
         this.sendAliveFlag = false;
     }
     
     public boolean getSendAliveFlag() {
         return this.sendAliveFlag;
     }
}
