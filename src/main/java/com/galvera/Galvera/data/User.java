/*
 * A user from the API, exposing the avatar URL; a null JSON object leaves it null.
 */
package com.galvera.Galvera.data;

import org.json.JSONObject;

public final class User extends JsonModel {

  public String avatarUrl = null;

  public User(JSONObject jsonObject) {
    super(jsonObject);
    fromJson(json);
  }

  @Override
  protected final void fromJson(JSONObject j) {
    super.fromJson(j);
    if (j != null) {
      avatarUrl = getString("avatar_url");
    }
  }
}
