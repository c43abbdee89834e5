/*
 * Reads fields through org.json's opt accessors, so a missing key gives the fallback, false or
 * null instead of an exception. Subclasses override fromJson to copy fields out after the super
 * call stores the object.
 */
package com.galvera.Galvera.data;

import java.util.ArrayList;

import org.json.JSONObject;

// A model read from the API's JSON, telling its listeners which fields changed
public class JsonModel {

  protected JSONObject json;

  private final ArrayList<ModelChangeListener> listeners = new ArrayList<ModelChangeListener>();

  public JsonModel(JSONObject jsonObject) {
    json = jsonObject;
  }

  protected void fromJson(JSONObject j) {
    json = j;
  }

  public final int getInt(String key, int fallback) {
    return json.optInt(key, fallback);
  }

  // the API and setUserLiked write flags as 1/0 as well as true/false
  public final boolean getBoolean(String key) {
    Object value = json.opt(key);
    // Example: 1 reads as true and 0 as false; anything else goes to optBoolean, which also
    // accepts the string "true".
    return value instanceof Number ? ((Number)value).intValue() != 0 : json.optBoolean(key);
  }

  public final String getString(String key) {
    // JSON null and an absent key both give null here, where optString would give "null" or an
    // empty string.
    return json.isNull(key) ? null : json.optString(key);
  }

  public final JSONObject getJSONObject(String key) {
    return json.optJSONObject(key);
  }

  public final void addChangeListener(ModelChangeListener listener) {
    listeners.add(listener);
  }

  public final void removeChangeListener(ModelChangeListener listener) {
    listeners.remove(listener);
  }

  public final void notifyFieldsChanged(String[] fields) {
    // Iterates over a copy, so a listener may add or remove listeners while it is being notified.
    for (ModelChangeListener listener : new ArrayList<ModelChangeListener>(listeners)) {
      listener.onVideoFieldsChanged(this, fields);
    }
  }
}
