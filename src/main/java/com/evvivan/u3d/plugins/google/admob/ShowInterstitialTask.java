/*
 * Runs the agent's showInterstitial as a Runnable task, like the other ad tasks.
 */
package com.evvivan.u3d.plugins.google.admob;

class ShowInterstitialTask implements Runnable {
	
	private final AdmobAdAgent owner;
	
	ShowInterstitialTask(AdmobAdAgent owner) {
		this.owner = owner;
	}
	
	public void run() {
		owner.showInterstitial();
	}
}
