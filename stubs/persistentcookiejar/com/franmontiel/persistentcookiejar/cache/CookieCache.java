// Stand-in for PersistentCookieJar's CookieCache (com.franmontiel.persistentcookiejar): the cookies
// held in memory.
package com.franmontiel.persistentcookiejar.cache;

import java.util.Collection;

import okhttp3.Cookie;

public interface CookieCache extends Iterable<Cookie> {
    /** Adds the cookies; one with the same name, domain and path replaces the one held. */
    void addAll(Collection<Cookie> cookies);
}
