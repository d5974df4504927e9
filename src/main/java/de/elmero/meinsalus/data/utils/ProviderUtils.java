package de.elmero.meinsalus.data.utils;

import android.net.Uri;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;

public class ProviderUtils {

    /**
     * Parse contents of a where-query into a map
     *
     * @param where a where query containing key-value pairs combined by '=' and contained via 'AND' or 'and'
     *
     * @return A map containing the key-value pairs
     */
    public static Map<String, String> convertToParams(String where, String[] whereArgs, String[] specialParseKeys) {
        // A null where-clause gives an empty, mutable map.
        if (where == null)
            return new HashMap<>();

        // Prepare the query string by replacing AND with & and inserting the whereArgs
        String replacedQuery = where.replaceAll("\\sAND\\s|\\sand\\s", "&");
        // Each '?' is filled in order with the next argument. Arguments beyond the last '?' have
        // no effect. The arguments are percent-encoded as they are inserted, so an '&', '=', '+' or
        // '%' inside an argument stays part of its value.
        if (whereArgs != null) {
            // Watch out: when inserting the where Variables, the search for the next '?' starts after the
            // previously inserted value, so a '?' inside a value is not filled again
            int pos = 0;
            for (int i = 0; i < whereArgs.length; i++) {
                final int q = replacedQuery.indexOf('?', pos);
                if (q < 0)
                    break;
                final String encodedArg = Uri.encode(whereArgs[i]);
                replacedQuery = replacedQuery.substring(0, q) + encodedArg + replacedQuery.substring(q + 1);
                pos = q + encodedArg.length();
            }
        }

        // Parse query string
        return parseQueryString(replacedQuery, specialParseKeys);
    }

    /**
     * Parse contents of an url query using the '&' as a separator
     *
     * @param query a query containing key-value pairs combined by '=' and split using '&' characters
     *
     * @return A map containing the key-value pairs
     */
    public static Map<String, String> parseQueryString(final String query, final String[] dontParseKeys) {
        // Splitting is done before decoding, so an encoded %26 stays inside its value. If a key
        // appears twice, the later value is kept.
        final Map<String, String> queryPairs = new HashMap<>();

        if (query == null || query.equals("")) {
            return queryPairs;
        }

        final String[] pairs = query.split("&");
        for (final String pair : pairs) {
            try {
                // The limit of 2 keeps any further '=' inside the value, so "a=b=c" maps a to
                // "b=c".
                final String[] keyAndValue = pair.split("=", 2);
                final String key = URLDecoder.decode(keyAndValue[0], "UTF-8");
                // Pairs with an empty key, such as those from "&&" or "=x", are skipped.
                if (!key.isEmpty()) {
                    boolean doNotParseValue = false;
                    if (dontParseKeys != null) {
                        final int length = dontParseKeys.length;
                        for (int i = 0; i < length; i++) {
                            final String dontParseKey = dontParseKeys[i];
                            if (key.equals(dontParseKey)) {
                                doNotParseValue = true;
                            }
                        }
                    }

                    // A pair without '=' maps to "". Values of dontParseKeys are kept exactly as
                    // written, so '+' and '%' sequences are not decoded.
                    queryPairs.put(key, (keyAndValue.length <= 1) ? "" : ((doNotParseValue) ? keyAndValue[1] : URLDecoder.decode(keyAndValue[1], "UTF-8")));
                }
            } catch (UnsupportedEncodingException e) {
                // Ignore this, just don't add to the map
            }
        }

        return queryPairs;
    }
}
