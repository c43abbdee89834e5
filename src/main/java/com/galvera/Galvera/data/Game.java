/*
 * A game from the API, with its package name and a nested thumbnail holding a URL, both read from
 * the wrapped JSON.
 */
package com.galvera.Galvera.data;

import org.json.JSONObject;

public final class Game extends JsonModel {

  public String packageName = null;

  public Thumbnail thumbnail = null;

  public Game(JSONObject jsonObject) {
    super(jsonObject);
    // fromJson stores the same object again and then reads the fields; a null object leaves them
    // null.
    fromJson(json);
  }

  @Override
  protected final void fromJson(JSONObject j) {
    super.fromJson(j);
    if (j != null) {
      packageName = getString("package_name");
      // A missing thumbnail still yields a Thumbnail, whose url stays null.
      thumbnail = new Thumbnail(getJSONObject("thumbnail"));
    }
  }

  public static final class Thumbnail extends JsonModel {

    public String url = null;

    Thumbnail(JSONObject jsonObject) {
      super(jsonObject);
      if (json != null) {
        url = getString("url");
      }
    }
  }
}
