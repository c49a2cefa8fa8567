// Stand-in for PersistentCookieJar's CookiePersistor (com.franmontiel.persistentcookiejar): where
// the cookies that outlive the session are stored.
package com.franmontiel.persistentcookiejar.persistence;

import java.util.Collection;
import java.util.List;

import okhttp3.Cookie;

public interface CookiePersistor {
    List<Cookie> loadAll();

    void saveAll(Collection<Cookie> cookies);

    void removeAll(Collection<Cookie> cookies);
}
