/*
 * Declares control of the device camera, from preparing and previewing through autofocus and
 * taking a picture to saving a Pixmap to a FileHandle, with preparing, previewing, picture and
 * save calls offered in both plain and Async forms.
 */
package com.drateria.dbzstrikes.util;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Pixmap;

/**
 * Interface for controlling the device camera.
 */
public interface CameraControlInterface {
	void prepareCameraAsync();

	void prepareCamera();

	void startPreviewAsync();

	void startPreview();

	void stopPreviewAsync();

	void stopPreview();

	boolean isReady();

	void setAutoFocus();

	void takePicture();

	byte[] takePictureAsync(long maxWaitTime);

	byte[] getPictureData();

	void saveAsync(FileHandle fh, Pixmap pixmap);

	void saveAsJpeg(FileHandle fh, Pixmap pixmap);
}
