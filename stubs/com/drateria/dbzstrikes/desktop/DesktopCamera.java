// Stand-in for the phone's camera, which a desktop does not have (see README).
package com.drateria.dbzstrikes.desktop;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Pixmap;
import com.drateria.dbzstrikes.util.CameraControlInterface;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Stand-in for the phone's camera: a desktop has none. Preparing makes it ready, the preview is
 * only kept as a state (no feed is drawn), and a picture is a plain grey frame encoded as JPEG, as
 * a camera would hand it back. Saving writes the merged picture as a real JPEG and reports the
 * outcome to the action resolver.
 */
public class DesktopCamera implements CameraControlInterface {
	private static final int FRAME_WIDTH = 640, FRAME_HEIGHT = 480;

	private final DesktopActionResolver actionResolver;
	private volatile boolean ready, previewing;
	private volatile byte[] pictureData;

	public DesktopCamera(DesktopActionResolver actionResolver) {
		this.actionResolver = actionResolver;
	}

	@Override
	public void prepareCameraAsync() {
		prepareCamera();
	}

	@Override
	public void prepareCamera() {
		ready = true;
	}

	@Override
	public void startPreviewAsync() {
		startPreview();
	}

	@Override
	public void startPreview() {
		previewing = true;
	}

	@Override
	public void stopPreviewAsync() {
		stopPreview();
	}

	@Override
	public void stopPreview() {
		previewing = false;
	}

	@Override
	public boolean isReady() {
		return ready;
	}

	@Override
	public void setAutoFocus() {
	}

	@Override
	public void takePicture() {
		BufferedImage frame = new BufferedImage(FRAME_WIDTH, FRAME_HEIGHT, BufferedImage.TYPE_INT_RGB);
		Graphics g = frame.getGraphics();
		g.setColor(Color.GRAY);
		g.fillRect(0, 0, FRAME_WIDTH, FRAME_HEIGHT);
		g.dispose();
		ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
		try {
			ImageIO.write(frame, "jpg", jpeg);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
		pictureData = jpeg.toByteArray();
	}

	@Override
	public byte[] takePictureAsync(long maxWaitTime) {
		takePicture();
		return pictureData;
	}

	@Override
	public byte[] getPictureData() {
		return pictureData;
	}

	@Override
	public void saveAsync(final FileHandle fh, final Pixmap pixmap) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				saveAsJpeg(fh, pixmap);
			}
		}, "Save picture").start();
	}

	@Override
	public void saveAsJpeg(FileHandle fh, Pixmap pixmap) {
		BufferedImage image = new BufferedImage(pixmap.getWidth(), pixmap.getHeight(), BufferedImage.TYPE_INT_RGB);
		for (int y = 0; y < pixmap.getHeight(); y++)
			for (int x = 0; x < pixmap.getWidth(); x++)
				// getPixel answers RGBA8888; the image takes RGB in the low three bytes.
				image.setRGB(x, y, pixmap.getPixel(x, y) >>> 8);
		boolean saved;
		try {
			OutputStream out = fh.write(false);
			try {
				saved = ImageIO.write(image, "jpg", out);
			} finally {
				out.close();
			}
		} catch (Exception e) {
			saved = false;
		}
		actionResolver.fileSaved(saved);
	}
}
