package com.evvivan.u3d.plugins.google.admob;

class SetBannerPositionTask implements Runnable {
	
	private final AdmobAdAgent owner;
	private final int positionIndex;
	private final int sizeIndex;
	
	SetBannerPositionTask(AdmobAdAgent owner, int positionIndex, int sizeIndex) {
		this.owner = owner;
		this.positionIndex = positionIndex;
		this.sizeIndex = sizeIndex;
	}
	
	public void run() {
		// a banner's size is fixed once set, so the same banner is placed anew at this size
		BannerState state = owner.bannerState;
		new BannerPositionTask(owner, owner.bannerHidden, sizeIndex, positionIndex, 0, 0, state.networkExtras, state.childDirected).run();
	}
}
