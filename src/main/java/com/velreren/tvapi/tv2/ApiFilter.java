/*
 * Process-wide holder of the API key and auth id that rewrites outgoing requests. Except for
 * "devRegister" URLs, interceptUrl starts an async device check whenever either value is empty or
 * still its placeholder. A successful check stores the new values here, in the Tv2Api config and
 * in VrsFilter; a failed one resets both to placeholders. For URLs containing "data2.itv",
 * interceptUrl then swaps the placeholders for the current values, and interceptConfigs does the
 * same for the apiKey header. Tv2Api's UrlBuilder classes read the getters and header builders, so
 * URLs and headers can carry placeholders until a check has filled the values in.
 */
package com.velreren.tvapi.tv2;

import com.velreren.ads.AdItemInfo;
import com.velreren.tvapi.debug.DebugLog;
import com.velreren.tvapi.tv2.result.ApiResultDeviceCheck;
import com.velreren.tvapi.vrs.filter.VrsFilter;
import com.velreren.tvapi.vrs.ApiCallback;
import com.velreren.video.api.ApiEnvironment;
import com.velreren.video.api.ApiException;
import com.velreren.video.api.ApiInterceptor;

import java.util.LinkedList;
import java.util.List;

public final class ApiFilter implements ApiInterceptor {
    private static final ApiFilter INSTANCE = new ApiFilter();

    /**
     * Both start as the placeholder strings that interceptUrl treats the same as an empty value,
     * as not yet obtained.
     */
    private String apiKey = "<APIKEY>";
    private String authId = "<AUTHID>";

    private int lastStatus = -1;

    public static ApiFilter getInstance() {
        return INSTANCE;
    }

    @Override
    public synchronized String interceptUrl(String apiUrl) {
        DebugLog.debug("ApiFilter", "filter-onCalling-" + apiUrl + "-"+lastStatus);

        // Requests containing "devRegister" skip both the device check and the substitution and
        // are returned as given.
        if (apiUrl.contains("devRegister")) {
            Tv2Api.getConfig();
        } else {
            if (!apiUrl.contains("devRegister") && (AdItemInfo.isEmpty(apiKey) || AdItemInfo.isEmpty(authId) || apiKey.equals("<APIKEY>") || authId.equals("<AUTHID>"))) {
                DebugLog.debug("ApiFilter", "filter-devCheck");
                // The check runs asynchronously, so the URL being intercepted now is still
                // rewritten with the values held before it completes, possibly the placeholders
                // themselves.
                Tv2Api.DEVICE_CHECK.executeAsync(new ApiCallback<ApiResultDeviceCheck>() {

                    @Override
                    public void onSuccess(ApiResultDeviceCheck result) {
                        // A null result or null data leaves the stored values as they were.
                        if (result != null && result.data != null) {
                            setApiKey(result.data.apiKey);
                            setAuthId(result.data.authId);

                            getInstance().noop();

                            Tv2Api.getConfig().setAuthId(result.data.authId);
                            VrsFilter.getInstance().setAuthId(result.data.authId);

                            Tv2Api.getConfig();
                            Tv2Api.getConfig().setApiKey(result.data.apiKey);
                        }
                    }

                    @Override
                    public void onException(ApiException error) {
                        // Resetting to placeholders keeps the trigger condition true, so a later
                        // intercepted URL starts the check again.
                        resetApiKey();
                        resetAuthId();
                    }
                });
            }

            // Each placeholder is replaced in turn in the url
            String matchUrl = apiUrl;
            // The second replace works on the already rewritten apiUrl, so a URL holding both
            // placeholders gets both: ".../x?k=<APIKEY>&a=<AUTHID>" with key K and id A becomes
            // ".../x?k=K&a=A".
            if (!AdItemInfo.isEmpty(matchUrl) && matchUrl.contains("data2.itv")) {
                if (matchUrl.contains("<APIKEY>")) {
                    apiUrl = matchUrl.replace("<APIKEY>", apiKey);
                    DebugLog.debug("ApiFilter", "replace url is " + matchUrl);
                }

                if (matchUrl.contains("<AUTHID>")) {
                    apiUrl = apiUrl.replace("<AUTHID>", authId);
                    DebugLog.debug("ApiFilter", "replace url is " + matchUrl);
                }
            }
        }
        return apiUrl;
    }

    /**
     * This reads the raw apiKey field rather than getApiKey(), so an empty key yields "apiKey:"
     * and interceptConfigs substitutes it.
     */
    public List<String> getHeaders() {
        List<String> headers = new LinkedList<String>();
        headers.add("qyid:" + Tv2Api.getConfig().getQyId());
        headers.add("apiKey:" + apiKey);
        headers.add("apkVer:" + Tv2Api.getConfig().getApkVer());
        return headers;
    }

    public List<String> getHeadersForAuth() {
        List<String> headers = new LinkedList<String>();
        headers.add("qyid:" + Tv2Api.getConfig().getQyId());
        headers.add("apiKey:" + apiKey);
        headers.add("apkVer:" + Tv2Api.getConfig().getApkVer());
        Tv2Api.getConfig();
        return headers;
    }

    /**
     * @return 头部参数：qyid、ov、apkVer
     */
    public static List<String> getOvHeaders(){
        List<String> headers = new LinkedList<String>();
        headers.add("qyid:" + Tv2Api.getConfig().getQyId());
        headers.add("ov:" + Tv2Api.getConfig().getOv());
        headers.add("apkVer:" + Tv2Api.getConfig().getApkVer());
        return headers;
    }


    public List<String> getFullHeaders() {
        List<String> headers = new LinkedList<String>();
        headers.add("qyid:" + Tv2Api.getConfig().getQyId());
        headers.add("apiKey:" + apiKey);
        headers.add("ov:" + Tv2Api.getConfig().getOv());
        headers.add("apkVer:" + Tv2Api.getConfig().getApkVer());
        return headers;
    }

    @Override
    public synchronized List<String> interceptConfigs(List<String> headerList) {
        // Finds the first header that is "apiKey:" or "apiKey:<APIKEY>", removes it and appends
        // the current key, changing the caller's list in place and moving that header to the end;
        // for example [qyid:1, apiKey:, apkVer:2] becomes [qyid:1, apkVer:2, apiKey:K]. A null
        // list comes back as null.
        if (headerList != null) {
            for (int i = 0; i < headerList.size(); ++i) {
                if (headerList.get(i).equals("apiKey:") || headerList.get(i).equals("apiKey:<APIKEY>")) {
                    headerList.remove(i);
                    headerList.add("apiKey:" + apiKey);
                    // Stopping here is required: the appended entry is reached later in the loop,
                    // and while the key is still the placeholder it would match again and cycle
                    // forever.
                    break;
                }
            }
        }
        return headerList;
    }

    public static void noop() {
    }

    /**
     * Runs ApiEnvironment.init() for every instance created, including the singleton built when
     * the class loads.
     */
    public ApiFilter() {
        ApiEnvironment.init();
    }

    public void setApiKey(String apiKey) {
        this.apiKey = apiKey;
    }

    public String getApiKey() {
        // An empty key is reported as the placeholder so URL builders always get a value interceptUrl
        // can recognize.
        return AdItemInfo.isEmpty(apiKey) ? "<APIKEY>" : apiKey;
    }

    public void resetApiKey() {
        apiKey = "<APIKEY>";
    }

    public void setAuthId(String authId) {
        this.authId = authId;
    }

    /**
     * Same fallback as getApiKey: an empty auth id is reported as the placeholder.
     */
    public String getAuthId() {
        return AdItemInfo.isEmpty(authId) ? "<AUTHID>" : authId;
    }

    public void resetAuthId() {
        authId = "<AUTHID>";
    }

    public static boolean isDeviceChecked() {
        return Tv2Api.isDeviceChecked();
    }
}
