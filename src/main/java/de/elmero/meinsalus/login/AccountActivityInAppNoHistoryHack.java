/*
 * Adds no members of its own, so all of its behavior comes from AccountActivity.
 */
package de.elmero.meinsalus.login;

public class AccountActivityInAppNoHistoryHack extends AccountActivity {
}
