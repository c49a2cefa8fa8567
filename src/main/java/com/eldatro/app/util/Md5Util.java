/*
 * Computes the MD5 digest of a string's default-charset bytes and returns it as lowercase
 * hexadecimal, 32 characters long. If the algorithm is unavailable, it returns an empty string.
 */
package com.eldatro.app.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Util {
    /*md5**/
    public static String md5(String string) {
        StringBuffer   md5StrBuff   =   new   StringBuffer();

        try {
            MessageDigest md;
            md = MessageDigest.getInstance("md5");
            byte[] byteArray = md.digest(string.getBytes());
            for (int i = 0; i < byteArray.length; i++) {
                // A byte below 0x10 gives one hex digit, so a "0" is prepended: 0x0a becomes "0a".
                if (Integer.toHexString(0xFF & byteArray[i]).length() == 1) {
                    md5StrBuff.append("0").append(
                            Integer.toHexString(0xFF & byteArray[i]));
                } else {
                    md5StrBuff.append(Integer.toHexString(0xFF & byteArray[i]));
                }
            }
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return md5StrBuff.toString();
    }
}
