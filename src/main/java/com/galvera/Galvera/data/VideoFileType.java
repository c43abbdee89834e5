package com.galvera.Galvera.data;

// The keys of a video's "video_files"; also the player's quality
public enum VideoFileType {
  HD, SD
}
