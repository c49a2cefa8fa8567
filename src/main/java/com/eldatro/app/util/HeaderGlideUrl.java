package com.eldatro.app.util;

import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.Headers;

import java.net.URL;
import java.util.Map;

public class HeaderGlideUrl  extends GlideUrl{
    /**
     * @param url The url.
     */
    public HeaderGlideUrl(URL url) {
        super(url);
    }

    /**
     * @param url The url represented as a String.
     */

    public HeaderGlideUrl(String url) {
        super(url);
    }

    /**
     * @param url     The url.
     * @param headers The headers.
     */

    public HeaderGlideUrl(URL url, Headers headers) {
        super(url, headers);
    }

    /**
     * @param url     The url represented as a String.
     * @param headers The headers.
     */

    public HeaderGlideUrl(String url, Headers headers) {
        super(url, headers);
    }
    @Override
    public boolean equals(Object o) {
        if (o instanceof GlideUrl) {
            GlideUrl other = (GlideUrl) o;
            return getCacheKey().equals(other.getCacheKey())
                    && !headersDiffer(getHeaders(), other.getHeaders());
        }
        return false;
    }
    /**
     * 0 means not yet computed. A hash that really is 0 is recomputed on every call.
     */
    private int hashCache;
    @Override
    public int hashCode() {
        if (hashCache == 0) {
            hashCache = getCacheKey().hashCode();
            if (getHeaders() != null) {
                for (String key : getHeaders().keySet()) {
                    // Header values feed the hash, a null one as "" just as headersDiffer compares
                    // it; keys do not.
                    String value = getHeaders().get(key);
                    hashCache = 31 * hashCache + (value == null ? "" : value).hashCode();
                }
            }
        }
        return hashCache;
    }
    /**
     * 判断两个Map是否有差异：仅一个为null、大小不同或有值不同时返回true
     *
     * @param first
     * @param second
     * @return
     */
    private static boolean headersDiffer(Map<String, String> first, Map<String, String> second) {
        // Short circuit reference equality case (eg both null).
        if (first == second) {
            // The same reference, including both null, counts as no difference.
            return false;
        }
        if (first == null || second == null) {
            // Exactly one null map counts as a difference.
            return true;
        }
        if (first.size() != second.size()) {
            return true;
        }
        for (Map.Entry<String, String> entry : first.entrySet()) {
            // 空值按空字符串比较
            String firstVal = entry.getValue() == null ? "" : entry.getValue();
            // get also yields null for a missing key, so an absent key matches a null or empty
            // value.
            String secondVal = second.get(entry.getKey()) == null ? "" : second.get(entry.getKey());
            if (!firstVal.equals(secondVal)) {
                //有一个不相等的就为true
                return true;
            }
        }

        return false;
    }

}
