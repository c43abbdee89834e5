/*
 * Hands out unique view ids through View.generateViewId.
 */
package com.galvera.Galvera.view;

import android.view.View;

public final class ViewIds {
	public static int generateId() {
		return View.generateViewId();
	}
}
