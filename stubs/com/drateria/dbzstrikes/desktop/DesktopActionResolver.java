// Stand-in for the phone's interstitial ads and permission prompts (see README).
package com.drateria.dbzstrikes.desktop;

import com.drateria.dbzstrikes.util.ActionResolver;

/**
 * Stand-in for the phone's host services. The interstitial ads only print a line, and the camera
 * and storage permissions are granted as soon as they are asked for, as a user tapping Allow
 * would. The save status is what {@link DesktopCamera} reported of its last save.
 */
public class DesktopActionResolver implements ActionResolver {
	private boolean storagePermission, cameraPermission;
	private volatile boolean fileSaved, saveSuccessful;

	/**
	 * Called by the camera stand-in once a save has ended.
	 */
	void fileSaved(boolean successful) {
		saveSuccessful = successful;
		fileSaved = true;
	}

	@Override
	public boolean isFileSaved() {
		return fileSaved;
	}

	@Override
	public void resetFileStatus() {
		fileSaved = false;
	}

	@Override
	public boolean isSaveSuccessful() {
		return saveSuccessful;
	}

	@Override
	public void showInterstitial() {
		System.out.println("Interstitial ad shown (stand-in)");
	}

	@Override
	public void loadInterstitial() {
		System.out.println("Interstitial ad loaded (stand-in)");
	}

	@Override
	public boolean hasStoragePermission() {
		return storagePermission;
	}

	@Override
	public void askForStoragePermission() {
		storagePermission = true;
	}

	@Override
	public boolean hasCameraPermission() {
		return cameraPermission;
	}

	@Override
	public void askForCameraPermission() {
		cameraPermission = true;
	}
}
