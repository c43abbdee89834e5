/*
 * Callback for an activity's result code, its data intent and its extras.
 */
package com.galvera.Galvera.communication;

import android.content.Intent;
import android.os.Bundle;

public interface ActivityResultListener {
	void onActivityResult(int resultCode, Intent data, Bundle extras);
}
