/*
 * Supplies hex color strings keyed by UI element name, starting from a fixed default table with
 * caller-supplied overrides layered on top. setColors merges the overrides into a fresh default
 * map and keeps the result. getColor rebuilds the defaults on every call and lays the kept map
 * over them, so a key missing from both gives null. toWebviewTheme turns a color map into a JSON
 * object holding the two brand colors under keys prefixed with "@".
 */
package com.galvera.Galvera.data;

import java.util.HashMap;

import org.json.JSONObject;

public final class ThemeColors {

  /**
   * Holds the defaults merged with the last argument to setColors; it stays null until setColors
   * runs, and until then getColors returns a fresh default map.
   */
  private static HashMap overrideColors;

  public static String getColor(String key) {
    // A new map is built on every call, so the putAll below never changes the stored overrides.
    // Example: after setColors with brand-core "#000000", getColor("brand-core") gives "#000000"
    // while getColor("splashscreen-bgcolor") still gives "#283646".
    HashMap map = defaultColors();
    if (overrideColors != null) {
      map.putAll(overrideColors);
    }
    String v = null;
    if (map.containsKey(key)) {
      v = (String)map.get(key);
    }
    return v;
  }

  public static HashMap getColors() {
    return overrideColors != null ? overrideColors : defaultColors();
  }

  /**
   * Each call replaces the earlier overrides instead of adding to them, because it starts again
   * from fresh defaults; a null argument makes HashMap.putAll throw NullPointerException.
   */
  public static void setColors(HashMap overrides) {
    HashMap defaults = defaultColors();
    defaults.putAll(overrides);
    overrideColors = defaults;
  }

  private static HashMap defaultColors() {
    HashMap defaults = new HashMap();

    defaults.put("brand-core", "#283646");
    defaults.put("brand-primary", "#00cccc");

    defaults.put("topbar-color", "#ffffff");
    defaults.put("topbar-button-color", "#ffffff");
    defaults.put("topbar-button-color-highlighted", "#ffffff");
    defaults.put("topbar-button-bgcolor", "#00cccc");
    defaults.put("topbar-button-bgcolor-highlighted", "#11dddd");
    defaults.put("topbar-icon-tint-color", "#ffffff");
    defaults.put("topbar-icon-tint-color-highlighted", "#ffffff");

    defaults.put("sidemenu-bgcolor", "#1f2934");
    defaults.put("sidemenu-item-color", "#8298b1");
    defaults.put("sidemenu-item-bgcolor", "#1f2934");
    defaults.put("sidemenu-item-bgcolor-highlighted", "#000000");
    defaults.put("sidemenu-item-description-color", "#4a6079");
    defaults.put("sidemenu-icon-tint-color", "#ffffff");
    defaults.put("sidemenu-section-color", "#4a6079");
    defaults.put("sidemenu-section-bgcolor", "#1f2934");
    defaults.put("sidemenu-primary-badge-color", "#ffffff");
    defaults.put("sidemenu-primary-badge-bgcolor", "#ff0066");
    defaults.put("sidemenu-secondary-badge-color", "#ffffff");
    defaults.put("sidemenu-secondary-badge-bgcolor", "#6c7c8e");

    defaults.put("splashscreen-bgcolor", "#283646");

    return defaults;
  }

  public static JSONObject toWebviewTheme(HashMap colors) {
    JSONObject theme = null;
    // Only a non-null map containing "brand-core" yields a theme; otherwise the result is null.
    if (colors != null && colors.containsKey("brand-core")) {
      theme = new JSONObject();
      try {
        theme.put("@brand-core", colors.get("brand-core"));
        theme.put("@brand-primary", colors.get("brand-primary"));
      } catch (Exception e) {
        theme = null;
      }
    }
    return theme;
  }
}
