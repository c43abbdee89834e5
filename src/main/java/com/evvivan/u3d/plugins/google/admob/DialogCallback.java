package com.evvivan.u3d.plugins.google.admob;

// The caller's side of AlertDialogTask (Unity implements it through AndroidJavaProxy).
public interface DialogCallback {
	
	// button: OK, YES, POSITIVE, NEUTRAL, CANCEL, NO or NEGATIVE
	void onButtonClicked(String button, String callbackData);
}
