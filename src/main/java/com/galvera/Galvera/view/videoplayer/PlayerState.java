/*
 * The player's states; an overlay shows only in those it lists.
 */
package com.galvera.Galvera.view.videoplayer;

public enum PlayerState {
	INIT, IDLE, PREPARED, STARTED, PAUSED, STOPPED, BUFFERING, COMPLETED, ERROR
}
