/*
 * Checks the theme colours: the built-in default, an override that replaces one key while the
 * others keep their defaults, and the webview theme built from the full colour map with each key
 * prefixed by @.
 */
package com.galvera.Galvera.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.HashMap;

import org.json.JSONObject;
import org.junit.Test;

public class ThemeColorsTest {
  @Test
  public void defaultsOverridesAndWebviewTheme() throws Exception {
    assertEquals("#00cccc", ThemeColors.getColor("brand-primary"));
    HashMap overrides = new HashMap();
    overrides.put("brand-primary", "#ff0066");
    ThemeColors.setColors(overrides);
    assertEquals("#ff0066", ThemeColors.getColor("brand-primary"));
    assertEquals("#283646", ThemeColors.getColor("brand-core"));
    JSONObject theme = ThemeColors.toWebviewTheme(ThemeColors.getColors());
    assertEquals("#ff0066", theme.getString("@brand-primary"));
    assertEquals("#283646", theme.getString("@brand-core"));
    // A map holding only one colour gives null rather than a theme.
    assertNull(ThemeColors.toWebviewTheme(overrides));
  }
}
