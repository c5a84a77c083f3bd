/*
 * Computes the MD5 digest of a string's bytes in the platform default charset and returns it as
 * lower-case hexadecimal, or an empty string if MD5 is unavailable.
 */
package app.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Utils {

    public static String md5Hex(String src) {
        StringBuilder stringBuilder = new StringBuilder(40);
        try {
            MessageDigest md = MessageDigest.getInstance("md5");
            byte[] bs = md.digest(src.getBytes());
            for (byte b : bs) {
                // Bytes below 0x10 get a leading zero so every byte yields two digits: 0x0a
                // becomes "0a" and 0xff stays "ff", so a 16-byte digest gives 32 characters.
                if ((b & 0xff) >> 4 == 0) {
                    stringBuilder.append("0");
                    stringBuilder.append(Integer.toHexString(b & 0xff));
                } else {
                    stringBuilder.append(Integer.toHexString(b & 0xff));
                }
            }
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return stringBuilder.toString();
    }

}
