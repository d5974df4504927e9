/*
 * Reports whether the app is under test; the code always answers false.
 */
package de.elmero.meinsalus.data.utils;

public class TestUtils {
    public static boolean isTesting() {
        return false;
    }
}
