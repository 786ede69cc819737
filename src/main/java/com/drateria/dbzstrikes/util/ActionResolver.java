/*
 * Declares platform hooks for file save status, loading and showing interstitials, and checking or
 * requesting storage and camera permissions.
 */
package com.drateria.dbzstrikes.util;

public interface ActionResolver {
	public boolean isFileSaved();
	public void resetFileStatus();
	public boolean isSaveSuccessful();
	public void showInterstitial();
	public void loadInterstitial();
	public boolean hasStoragePermission();
	public void askForStoragePermission();
	public boolean hasCameraPermission();
	public void askForCameraPermission();
}
