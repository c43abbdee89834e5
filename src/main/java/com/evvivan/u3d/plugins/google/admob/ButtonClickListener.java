/*
 * Binds a button name and the caller's data to a dialog click, so one DialogCallback can tell
 * which button was pressed. The dialog and the which index are ignored.
 */
package com.evvivan.u3d.plugins.google.admob;

import android.content.DialogInterface;

// Reports a press of one of AlertDialogTask's buttons to the caller.
class ButtonClickListener implements DialogInterface.OnClickListener {
	
	private final String button;
	private final DialogCallback callback;
	private final String callbackData;
	
	ButtonClickListener(String button, DialogCallback callback, String callbackData) {
		this.button = button;
		this.callback = callback;
		this.callbackData = callbackData;
	}
	
	public void onClick(DialogInterface dialog, int which) {
		callback.onButtonClicked(button, callbackData);
	}
}
