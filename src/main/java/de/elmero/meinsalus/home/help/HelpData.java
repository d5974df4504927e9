/*
 * One help entry parsed from JSON: an id, HTML banner text and spotlight targets.
 */
package de.elmero.meinsalus.home.help;

import java.util.List;

public class HelpData {
    public String id;
    public String text;
    public List<SpotlightData> spotlights;
}
