package de.elmero.meinsalus.data.http;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * The request queue of the HTTP connector, created once per process.
 */
class VolleyQueue {

    private static RequestQueue sRequestQueue;

    static synchronized RequestQueue getInstance(Context context) {
        if (sRequestQueue == null) {
            sRequestQueue = Volley.newRequestQueue(context.getApplicationContext());
        }
        return sRequestQueue;
    }
}
