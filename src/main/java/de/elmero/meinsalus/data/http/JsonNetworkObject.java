package de.elmero.meinsalus.data.http;

import org.json.JSONObject;

/**
 * Helper class für die network-service
 *
 */
public class JsonNetworkObject {
    /**
     * Null unless the call succeeded or an error body was parsed.
     */
    public JSONObject jsonObject;
    /**
     * 0 when no HTTP response was received at all.
     */
    public int        httpStatus;
}
