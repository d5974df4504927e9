/*
 * Hands out the single HttpConnector instance, typed as the abstract connector.
 */
package de.elmero.meinsalus.data.http;

public class HttpConnectorFactory {
    public static AbstractHttpConnector getHttpConnector() {
        return HttpConnector.getInstance();
    }
}
