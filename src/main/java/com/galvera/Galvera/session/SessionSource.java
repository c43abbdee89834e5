/*
 * The kinds of file a session stores; a file's name starts with its source.
 */
package com.galvera.Galvera.session;

public enum SessionSource {
    SCREEN, SCREEN_TRIMMED
}
