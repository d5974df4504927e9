/*
 * Returns the SHA-256 digest of a string's UTF-8 bytes as lowercase hex, 64 characters long. Any
 * failure, including a null input, is printed and yields an empty string.
 */
package de.elmero.meinsalus.data.utils;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class StringUtils {
    public final static String hash(final String data) {
        try {
            final MessageDigest digest = MessageDigest.getInstance("SHA-256");
            digest.update(data.getBytes(Charset.forName("UTF-8")));
            final byte[] hexDigest = digest.digest();
            final StringBuilder sb = new StringBuilder();
            for (final byte b : hexDigest) {
                // Masking with 0xFF avoids the sign extension of negative bytes, and the loop
                // below pads single digits, e.g. 0x0A gives "0a".
                String hex = Integer.toHexString(b & 0xFF);
                while (hex.length() < 2) {
                    hex = "0" + hex;
                }
                sb.append(hex);
            }
            return sb.toString();
        } catch (final NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return "";
    }
}
