/*
 * Told which fields of a model changed, by field name.
 */
package com.galvera.Galvera.data;

public interface ModelChangeListener {
  void onVideoFieldsChanged(JsonModel model, String[] fields);
}
