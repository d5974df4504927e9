/*
 * Plain data holder that Gson fills from one entry of the libraries JSON.
 */
package de.elmero.meinsalus.home.settings.libraries;

import java.util.List;

public class Library {

    public String name;
    public String license;
    public String description;
    public String website;
    public List<String> creators;
}
