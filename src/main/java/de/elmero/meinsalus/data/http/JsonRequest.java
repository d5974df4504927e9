/*
 * Wraps a Volley request that sends an optional JSONObject as UTF-8 text and parses the reply body
 * into a JSONObject. The caller builds it with or without a body and may set headers and form
 * params before queueing. Volley then calls getHeaders, getBody and parseNetworkResponse on its
 * worker side before deliverResponse hands the parsed object to the listener. Any parse failure
 * becomes a ParseError for the error listener rather than a success.
 */
package de.elmero.meinsalus.data.http;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * A Volley request with an optional JSON body whose response body is a JSON object. Failed
 * requests reach the error listener as a VolleyError that keeps the HTTP status and body in its
 * networkResponse.
 */
class JsonRequest extends Request<JSONObject> {

    private static final String CONTENT_TYPE = "application/json; charset=utf-8";

    private final Response.Listener<JSONObject> mListener;
    private final JSONObject mBody;
    private Map<String, String> mHeaders;
    private Map<String, String> mParams;

    JsonRequest(int method, String url, Response.Listener<JSONObject> listener,
            Response.ErrorListener errorListener) {
        this(method, url, null, listener, errorListener);
    }

    JsonRequest(int method, String url, JSONObject body, Response.Listener<JSONObject> listener,
            Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        mListener = listener;
        mBody = body;
    }

    public void setHeaders(Map<String, String> headers) {
        mHeaders = headers;
    }

    public void setParams(Map<String, String> params) {
        mParams = params;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        // Headers given through setHeaders replace Volley's default headers as a whole instead of
        // being merged with them; without them the base headers are used.
        return mHeaders != null ? mHeaders : super.getHeaders();
    }

    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        // Returns null when setParams was never called; Volley's base getBody encodes params only
        // when this map is non-null and non-empty.
        return mParams;
    }

    @Override
    public String getBodyContentType() {
        // The JSON content type is declared whether the body comes from mBody or from encoded
        // params.
        return CONTENT_TYPE;
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        // A JSON body takes precedence: with mBody set, getParams is never consulted, so params
        // then go nowhere.
        return mBody != null ? mBody.toString().getBytes(StandardCharsets.UTF_8) : super.getBody();
    }

    @Override
    protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
        try {
            // Decodes with the charset named in the Content-Type header, falling back to UTF-8
            // when the header names none.
            String json = new String(response.data,
                    HttpHeaderParser.parseCharset(response.headers, "utf-8"));
            return Response.success(new JSONObject(json),
                    HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException | JSONException e) {
            // An unsupported charset or malformed JSON is reported as ParseError, which Volley
            // routes to the error listener.
            return Response.error(new ParseError(e));
        }
    }

    @Override
    protected void deliverResponse(JSONObject response) {
        mListener.onResponse(response);
    }
}
