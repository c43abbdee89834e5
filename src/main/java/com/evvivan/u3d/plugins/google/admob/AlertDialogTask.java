/*
 * Builds and shows an Android alert dialog from values captured at construction. It maps an icon
 * code and special button labels to system resources, and wires each button to a
 * ButtonClickListener with a tag naming the pressed button.
 */
package com.evvivan.u3d.plugins.google.admob;

import android.app.AlertDialog;

/**
 * Must run on the UI thread; AdmobAdAgent.showAlertDialog posts it there.
 */
class AlertDialogTask implements Runnable {
	
	private final int iconType;
	private final String title;
	private final String message;
	private final String positiveLabel;
	private final String neutralLabel;
	private final String negativeLabel;
	private final DialogCallback callback;
	private final String callbackData;
	
	AlertDialogTask(int iconType, String title, String message, String positiveLabel, String neutralLabel,
			String negativeLabel, DialogCallback callback, String callbackData) {
		this.iconType = iconType;
		this.title = title;
		this.message = message;
		this.positiveLabel = positiveLabel;
		this.neutralLabel = neutralLabel;
		this.negativeLabel = negativeLabel;
		this.callback = callback;
		this.callbackData = callbackData;
	}
	
	public void run() {
		int icon = android.R.drawable.ic_dialog_alert;
		
		// Uses AdUtils.context, which the AdmobAdAgent constructor sets, so the agent must exist
		// before a dialog is built.
		AlertDialog.Builder b = new AlertDialog.Builder(AdUtils.context);
		
		//set icon
		switch(iconType) {
		// Codes 0 to 5 each pick a system icon; any other code keeps the alert icon chosen above.
		case 0:
		{
			icon = android.R.drawable.ic_dialog_alert;
			break;
		}
		case 1:
		{
			icon = android.R.drawable.ic_dialog_info;
			break;
		}
		case 2:
		{
			icon = android.R.drawable.ic_dialog_email;
			break;
		}
		case 3:
		{
			icon = android.R.drawable.ic_dialog_dialer;
			break;
		}
		case 4:
		{
			icon = android.R.drawable.ic_dialog_map;
			break;
		}
		case 5:
		{
			icon = android.R.drawable.btn_star;
			break;
		}
		}
		b.setIcon(icon);
		
		//set title
		if (title != null) {
			b.setTitle(title);
		}else  {
			// A null title falls back to the system alert title, while an empty title is shown as
			// given.
			b.setTitle(android.R.string.dialog_alert_title);
		}
		//set message
		b.setMessage((message != null) ? message : "");
		
		//add buttons
		if (this.positiveLabel != null && !this.positiveLabel.equals("")) {
			// SYS_OK and SYS_YES, in any letter case, use the system labels and report OK or YES;
			// any other non-empty label is shown verbatim and reports POSITIVE.
			if (this.positiveLabel.equalsIgnoreCase("SYS_OK")) {
				b.setPositiveButton(android.R.string.ok, new ButtonClickListener("OK", callback, callbackData));
			}else if(this.positiveLabel.equalsIgnoreCase("SYS_YES")) {
				b.setPositiveButton(android.R.string.yes, new ButtonClickListener("YES", callback, callbackData));
			}else {
				b.setPositiveButton(this.positiveLabel, new ButtonClickListener("POSITIVE", callback, callbackData)) ;
			}
		}
		
		if (this.neutralLabel != null && !this.neutralLabel.equals("")) {
			// Only the neutral label is trimmed before display.
			b.setNeutralButton(this.neutralLabel.trim(), new ButtonClickListener("NEUTRAL", callback, callbackData));
		}
		
		// A null or empty label omits the button, and SYS_CANCEL and SYS_NO map to system labels
		// the same way as the positive side.
		if (this.negativeLabel != null && !this.negativeLabel.equals("")) {
			if (this.negativeLabel.equalsIgnoreCase("SYS_CANCEL")) {
				b.setNegativeButton(android.R.string.cancel, new ButtonClickListener("CANCEL", callback, callbackData));
			}else if(this.negativeLabel.equalsIgnoreCase("SYS_NO")) {
				b.setNegativeButton(android.R.string.no, new ButtonClickListener("NO", callback, callbackData)) ;
			} else {
				b.setNegativeButton(this.negativeLabel, new ButtonClickListener("NEGATIVE", callback, callbackData)) ;
			}
		}
		
		//show dialog
		AlertDialog dialog = b.create();
		dialog.show();
	}
}
