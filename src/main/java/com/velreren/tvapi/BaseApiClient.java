/*
 * Base for API clients that build request URLs from format templates. Each template first passes
 * through the shared AlbumHolder's rewriteHost. The arguments are then URL-encoded as UTF-8 and
 * filled into the template's format specifiers.
 */
package com.velreren.tvapi;

import com.velreren.tvapi.debug.DebugLog;
import com.velreren.tvapi.album.AlbumHolder;
import com.velreren.video.api.UrlBuilder;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public abstract class BaseApiClient implements UrlBuilder {

    protected static AlbumHolder templates = new AlbumHolder();

    /**
     * Encodes the caller's args array in place, overwriting its elements. For example, the
     * template "x?q=%s" with the argument "a b" yields "x?q=a+b" after host rewriting. With no
     * args, the rewritten template is returned without formatting.
     */
    protected static String buildUrl(final String template, final String... args) {
        if (args != null && args.length > 0) {
            for (int i = 0; i < args.length; i++) {
                args[i] = urlEncode(args[i]);
            }
            return String.format(templates.rewriteHost(template), (Object[]) args);
        }
        else {
            return templates.rewriteHost(template);
        }
    }

    /**
     * Null and empty input both become "". If UTF-8 were unsupported, the error is logged and ""
     * is returned.
     */
    protected static String urlEncode(final String string) {
        try {
            if (string == null || string.isEmpty()) {
                return "";
            }
            else {
                return URLEncoder.encode(string, "utf-8");
            }
        }
        catch (UnsupportedEncodingException e) {
            DebugLog.error("URL Encode", e);
        }
        return "";
    }
}
