package com.galvera.Galvera.data;

// The keys of a video's "thumbnail_files"
public enum ThumbSize {
  SMALL, MEDIUM, LARGE
}
