package com.galvera.Galvera.data;

import java.util.Locale;

public enum CameraCorner {
  TOP_LEFT, TOP_RIGHT, BOTTOM_LEFT, BOTTOM_RIGHT;

  // "top_left" as the API writes it; null when unknown
  public static CameraCorner fromString(String corner) {
    try {
      return valueOf(corner.toUpperCase(Locale.US));
    } catch (IllegalArgumentException e) {
      return null;
    }
  }
}
