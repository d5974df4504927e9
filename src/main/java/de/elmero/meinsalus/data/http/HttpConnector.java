/*
 * Supplies the log tag and holds one eagerly created instance, so every caller shares its request
 * queue.
 */
package de.elmero.meinsalus.data.http;

public class HttpConnector extends AbstractHttpConnector {
    private final String LOG_TAG = "HttpConnector";

    private static final HttpConnector INSTANCE = new HttpConnector();

    private HttpConnector() {
        super();
    }

    @Override
    protected String getTag() {
        return LOG_TAG;
    }

    public static HttpConnector getInstance() { return INSTANCE; }
}
