/*
 * Builds and sends JSON requests to the server whose base address comes from the host string
 * resource, and returns each answer as a JsonNetworkObject holding the parsed body and an HTTP
 * status. The public endpoint methods build a URL and, for POST and PUT, a JSON body. They then go
 * through private get, post and put helpers, which add the JSON content type and, when both clinic
 * ID and token are given, the X-AuthToken and X-ClinicId headers. Those helpers call
 * getJsonRequest or sendJsonRequest, which enqueue a Volley request on a lazily fetched queue and
 * block on a RequestFuture for up to 20 seconds. Subclasses supply the log tag and may replace the
 * base URL.
 */
package de.elmero.meinsalus.data.http;

import android.content.Context;
import android.util.Log;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.RequestFuture;

import de.elmero.meinsalus.MySalusApplication;
import de.elmero.meinsalus.R;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Connector for HTTP-connections against a MeinSalus-Server.
 * 
 */
public abstract class AbstractHttpConnector {

    /**
     * Used by the success logging in get, post, put and userLogin; sendJsonRequest logs its
     * failures under getTag() instead, so a subclass tag appears only there.
     */
    protected final String LOG_TAG = "AbstractHttpConnector";

    /**
     * Shared by every request this instance sends and kept once set. The first request decides
     * where it comes from: VolleyQueue for a GET, the application object for a POST or PUT.
     */
    private RequestQueue mRequestQueue = null;

    public AbstractHttpConnector() {
    }

    /**
     * @param from
     *            Timestamp sent as "from-date" query parameter; only added
     *            when greater than 1234.
     */
    public JsonNetworkObject getNews(final Context context,
            final String clinicId,
            final String authToken, final long from) {
        String url = getBaseUrl(context) + "/news";

        // Example: a from of 1234 or less requests plain /news, while a from of 1700 appends
        // ?from-date=1700 as a decimal number.
        if (from > 1234) {
            url += ("?from-date=" + from);
        }

        return get(context, url, clinicId, authToken);
    }

    public JsonNetworkObject getKtlReportOptions(final Context context,
            final String clinicId, final String authToken) {
        return get(context, getBaseUrl(context) + "/appconfig", clinicId,
                authToken);
    }

    public JsonNetworkObject getTherapists(final Context context,
            final String clinicId, final String authToken) {
        return get(context, getBaseUrl(context) + "/therapists",
                clinicId, authToken);
    }

    public JsonNetworkObject getEmergencyContacts(final Context context,
            final String clinicId, final String authToken) {
        return get(context, getBaseUrl(context) + "/emergency-contacts",
                clinicId, authToken);
    }

    public JsonNetworkObject getSchedule(final Context context,
            final String clinicId, final String authToken) {
        return get(context, getBaseUrl(context) + "/schedule/v2",
                clinicId, authToken);
    }

    public JsonNetworkObject getInfoTerminal(final Context context,
            final String clinicId,
            final String authToken) {
        return get(context, getBaseUrl(context) + "/information",
                clinicId, authToken);
    }

    public JsonNetworkObject getTickets(final Context context,
            final String clinicId,
            final String authToken) {
        return get(context, getBaseUrl(context) + "/tickets",
                clinicId, authToken);
    }

    /**
     * The url is used exactly as given, without the base URL, and no auth headers are sent.
     */
    public JsonNetworkObject getUnauthed(final Context context, final String url) {
        return get(context, url);
    }

    private JsonNetworkObject get(final Context context, final String url) {
        return get(context, url, null, null);
    }

    /**
     * Shared by all authenticated GET endpoints; the two-argument overload passes null for both
     * credentials.
     */
    private JsonNetworkObject get(final Context context, final String url,
            final String clinicId, final String authToken) {
        final Map<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/json; charset=utf-8");

        final boolean clinicIdSet = clinicId != null;
        final boolean authTokenSet = authToken != null;
        // Both values must be non-null; if only one is given, neither auth header is sent and the
        // request goes out without credentials.
        if (clinicIdSet & authTokenSet) {
            headers.put("X-AuthToken", authToken);
            headers.put("X-ClinicId", clinicId);
        }

        // No query parameters are passed, and this call blocks until a response arrives or the
        // 20-second wait ends.
        final JsonNetworkObject result = getJsonRequest(context, url, headers,
                null);

        Log.d(LOG_TAG, url + "-Json : " + "\n" + (result.jsonObject != null ? result.jsonObject
                .toString() : "null") + " \n\n\n http-Status: \n"
                + result.httpStatus);

        return result;
    }

    /**
     * Login sends no auth headers; the clinic ID travels in the body as clinic-id, together with
     * the device, user and password fields.
     */
    public JsonNetworkObject userLogin(Context context, final String userId,
            final String password,
            final String hashedDeviceId, final String clinicId) {
        String url = getBaseUrl(context) + "/login/v3";
        HashMap<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/json; charset=utf-8");

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("device-id", hashedDeviceId);
            jsonObject.put("user-id", userId);
            jsonObject.put("password", password);
            jsonObject.put("clinic-id", clinicId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Calls postJsonRequest directly rather than post, so the content type is the only header.
        final JsonNetworkObject result = postJsonRequest(url, jsonObject,
                headers);

        Log.d(LOG_TAG, "userLogin-Json : " + "\n" + (result.jsonObject
                != null ? result.jsonObject.toString() : "null") + " \n\n\n http-Status: \n"
                + result.httpStatus);

        return result;
    }

    /**
     * The old and new passwords go in the body, while clinicId and token become the auth headers
     * through post.
     */
    public JsonNetworkObject postChangeUserPassword(final Context context,
            final String userId, final String oldPassword,
            final String newPassword, final String clinicId, final String token) {
        String url = getBaseUrl(context) + "/change-password/v2";

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("user-id", userId);
            jsonObject.put("oldPassword", oldPassword);
            jsonObject.put("newPassword", newPassword);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return post(context, url, jsonObject, clinicId, token);
    }

    /**
     * Sent without auth headers, because the three-argument post passes null for clinicId and
     * token.
     */
    public JsonNetworkObject postForgotUserPassword(final Context context,
            final String appId, final String clinicId) {
        String url = getBaseUrl(context) + "/pwreset";

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("appId", appId);
            jsonObject.put("clinicId", clinicId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return post(context, url, jsonObject);
    }

    public JsonNetworkObject postSubscribePush(final Context context,
            final String pushToken, final String clinicId,
            final String authToken) {
        String url = getBaseUrl(context) + "/subscribe";

        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("device-type", "android");
            jsonObject.put("push-token", pushToken);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return post(context, url, jsonObject, clinicId, authToken);
    }

    /**
     * The body is an empty JSON object; only the auth headers carry request data.
     */
    public JsonNetworkObject postUnsubscribePush(final Context context,
            final String clinicId,
            final String token) {
        return post(context, getBaseUrl(context) + "/unsubscribe",
                new JSONObject(), clinicId, token);
    }

    public JsonNetworkObject postReport(final Context context,
            JSONObject jsonData, String clinicId, String token) {
        return post(context, getBaseUrl(context) + "/report-mail", jsonData,
                clinicId, token);
    }

    public JsonNetworkObject postFlitzGoals(final Context context,
            JSONObject jsonData, String clinicId, String token) {
        return post(context, getBaseUrl(context) + "/initial-goals", jsonData,
                clinicId, token);
    }

    /**
     * The only PUT endpoint; it reaches sendJsonRequest with Method.PUT through put.
     */
    public JsonNetworkObject putTicket(final Context context,
            JSONObject jsonData, String clinicId,
            String token) {
        return put(context, getBaseUrl(context) + "/tickets", jsonData,
                clinicId, token);
    }

    private JsonNetworkObject post(final Context context, final String url,
            JSONObject jsonData) {
        return post(context, url, jsonData, null, null);
    }

    /**
     * Same header rule as get: the auth headers are added only when token and clinicId are both
     * non-null.
     */
    private JsonNetworkObject post(final Context context, final String url,
            JSONObject jsonData, final String clinicId, final String token) {
        final Map<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/json; charset=utf-8");

        if (token != null && clinicId != null) {
            headers.put("X-AuthToken", token);
            headers.put("X-ClinicId", clinicId);
        }

        JsonNetworkObject result = postJsonRequest(url, jsonData, headers);

        Log.d(LOG_TAG, url + "-Json : " + "\n" + (result.jsonObject != null ? result.jsonObject
                .toString() : "null") + " \n\n\n http-Status: \n"
                + result.httpStatus);

        return result;
    }

    private JsonNetworkObject put(final Context context, final String url,
            JSONObject jsonData, final String clinicId, final String token) {
        final Map<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/json; charset=utf-8");

        if (token != null && clinicId != null) {
            headers.put("X-AuthToken", token);
            headers.put("X-ClinicId", clinicId);
        }

        JsonNetworkObject result = putJsonRequest(url, jsonData, headers);

        Log.d(LOG_TAG, url + "-Json : " + "\n" + (result.jsonObject != null ? result.jsonObject
                .toString() : "null") + " \n\n\n http-Status: \n"
                + result.httpStatus);

        return result;
    }

    /**
     * The result's status is 200 on any successful response. When Volley reports an error that has
     * a network response, it is the server's status code. On a timeout, an interrupt, or an error
     * without a response, it stays 0, the int default. jsonObject is set only on success, or on a
     * 401 whose body parses as JSON.
     */
    protected JsonNetworkObject getJsonRequest(final Context context,
            final String urlString,
            final Map<String, String> headers, final Map<String, String> params) {

        final JsonNetworkObject result = new JsonNetworkObject();

        // The queue is looked up once and reused, and this first lookup is the only use of context
        // in this method.
        if (mRequestQueue == null) {
            mRequestQueue = VolleyQueue.getInstance(context);
        }

        // The future acts as both response listener and error listener, so get() either returns
        // the body or throws an ExecutionException that wraps the Volley error.
        RequestFuture<JSONObject> future = RequestFuture.newFuture();
        JsonRequest request = new JsonRequest(Method.GET, urlString, future,
                future);

        request.setHeaders(headers);
        request.setParams(params);

        mRequestQueue.add(request);

        try {
            JSONObject jsonObject = null;
            jsonObject = future
                    .get(20L, TimeUnit.SECONDS);
            result.jsonObject = jsonObject;
            // The future yields only the body, not the actual success code, so success is recorded
            // as 200.
            result.httpStatus = 200;
        } catch (InterruptedException e) {
            // Result stays empty; the interrupt status is kept for the caller.
            Thread.currentThread().interrupt();
        } catch (ExecutionException e) {
            VolleyError error = (VolleyError) e.getCause();

            // error.networkResponse can be null.
            if (error.networkResponse != null) {
                result.httpStatus = error.networkResponse.statusCode;

                // Only 401 error bodies are parsed here; other error statuses leave jsonObject
                // null. The body bytes are decoded with the platform default charset.
                if (result.httpStatus == 401) {
                    JSONObject jsonObject;
                    try {
                        jsonObject = new JSONObject(new String(
                                error.networkResponse.data));
                        result.jsonObject = jsonObject;
                    } catch (JSONException e1) {
                        result.jsonObject = null;
                    }
                }
            }
        } catch (TimeoutException e) {
            // Result stays empty.
        }

        return result;
    }

    /**
     * Thin wrapper that fixes the method to POST.
     */
    protected JsonNetworkObject postJsonRequest(final String urlString,
            final JSONObject object, final Map<String, String> headers) {
        return sendJsonRequest(Method.POST, urlString, object, headers);
    }

    /**
     * Thin wrapper that fixes the method to PUT.
     */
    protected JsonNetworkObject putJsonRequest(final String urlString,
            final JSONObject object, final Map<String, String> headers) {
        return sendJsonRequest(Method.PUT, urlString, object, headers);
    }

    /**
     * Follows the same flow as getJsonRequest, with four differences: the request carries a JSON
     * body, the queue comes from the application object, failures are logged under getTag(), and
     * error bodies are parsed for four statuses instead of one.
     */
    protected JsonNetworkObject sendJsonRequest(int method,
            final String urlString,
            final JSONObject object,
            final Map<String, String> headers) {

        final JsonNetworkObject result = new JsonNetworkObject();

        if (mRequestQueue == null) {
            final MySalusApplication application = MySalusApplication.getInstance();
            mRequestQueue = application.getRequestQueue();
        }

        RequestFuture<JSONObject> future = RequestFuture.newFuture();
        JsonRequest request = new JsonRequest(method, urlString, object,
                future, future);

        request.setHeaders(headers);
        mRequestQueue.add(request);

        try {
            JSONObject jsonObject;
            jsonObject = future
                    .get(20L, TimeUnit.SECONDS);
            result.jsonObject = jsonObject;
            result.httpStatus = 200;
        } catch (InterruptedException e) {
            Log.e(getTag(), "InterruptedException = " + e.getMessage());
            Thread.currentThread().interrupt();
        } catch (ExecutionException e) {
            VolleyError error = (VolleyError) e.getCause();

            Log.e(getTag(),
                    "ExecutionException = " + error.getMessage());
            // error.networkResponse can be null.
            if (error.networkResponse != null) {
                result.httpStatus = error.networkResponse.statusCode;

                // Example: a 400 whose body is a JSON object yields httpStatus 400 and that
                // object, while a 500 yields httpStatus 500 and a null jsonObject.
                if (result.httpStatus == 401 || result.httpStatus == 400 || result.httpStatus == 406 || result.httpStatus == 410) {
                    JSONObject jsonObject;
                    try {
                        jsonObject = new JSONObject(new String(
                                error.networkResponse.data));
                        result.jsonObject = jsonObject;
                    } catch (JSONException e1) {
                        result.jsonObject = null;
                    }
                }
            }
        } catch (TimeoutException e) {
            // Result stays empty.
        }

        return result;
    }

    /**
     * Subclasses name the tag used for the error logs in sendJsonRequest.
     */
    protected abstract String getTag();

    /**
     * Every endpoint except getUnauthed builds its URL on this value, so an override redirects
     * them all.
     */
    protected String getBaseUrl(Context context) {
        return context.getString(R.string.host);
    }
}
