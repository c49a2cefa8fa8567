// Stand-in for Umeng share's PlatformConfig (com.umeng.socialize): keeps the FileProvider authority
// that shared images are handed out through.
package com.umeng.socialize;

public class PlatformConfig {
    static String fileProvider;

    public static void setWXFileProvider(String authority) {
        fileProvider = authority;
    }
}
