// Stand-in for videocache's HttpProxyCacheServer (com.danikula.videocache). No caching proxy is run
// here: the player streams the original URL, which plays the same video (only without a disk cache).
package com.danikula.videocache;

import android.content.Context;

public class HttpProxyCacheServer {

    public HttpProxyCacheServer(Context context) {
    }

    /** The URL the player should open: the original one, as nothing is cached. */
    public String getProxyUrl(String url) {
        return url;
    }
}
