package com.zalviza.video;

import android.graphics.Point;
import android.hardware.Camera;
import android.view.SurfaceHolder;

import com.zalviza.MbApplication;

import java.io.IOException;
import java.util.List;

/**
 * The app's one camera (MbApplication.getCamera()) for the video recorder's preview: opens the
 * default camera onto a SurfaceHolder, starts/stops the preview and picks the capture size. A
 * device without a camera makes openDriver throw IOException; the other calls then do nothing.
 */
public class CameraManager {
	/**
	 * There is one instance per process. The application argument is never stored.
	 */
	private static CameraManager instance;
	// Video sizes above 720p are not used (the recorder writes about 2 Mbit/s).
	private static final int MAX_CAPTURE_PIXELS = 1280 * 720;

	private Camera camera;
	private boolean previewing;

	private CameraManager() {
	}

	/**
	 * The camera belongs to the application; the argument only ties the call to it.
	 */
	public static synchronized CameraManager getInstance(MbApplication application) {
		if (instance == null) {
			instance = new CameraManager();
		}
		return instance;
	}

	/**
	 * Opens the camera, if not open yet, and shows its preview on holder.
	 */
	public synchronized void openDriver(SurfaceHolder holder) throws IOException {
		if (camera == null) {
			try {
				// Camera.open() returns null when the device has no back-facing camera. It throws
				// a RuntimeException when the camera is in use or cannot be reached. Both cases
				// end as IOException.
				camera = Camera.open();
			} catch (RuntimeException e) {
				throw new IOException("camera can not be opened", e);
			}
			if (camera == null) {
				throw new IOException("no camera");
			}
		}
		// This runs on every call, so a second openDriver with a new holder moves the preview
		// there without reopening the camera.
		camera.setPreviewDisplay(holder);
	}

	public synchronized void closeDriver() {
		if (camera != null) {
			camera.release();
			camera = null;
			// After release no preview runs. Without this reset, startPreview after a reopen would
			// be skipped.
			previewing = false;
		}
	}

	public synchronized void startPreview() {
		// The flag keeps repeated calls from starting the preview twice.
		if (camera != null && !previewing) {
			camera.startPreview();
			previewing = true;
		}
	}

	public synchronized void stopPreview() {
		if (camera != null && previewing) {
			camera.stopPreview();
			previewing = false;
		}
	}

	/**
	 * The largest video size the camera offers up to 1280x720 (its preview sizes when it lists
	 * no video sizes); 640x480 when there is no open camera or no size fits.
	 */
	public synchronized Point findBestCaptureSizeValue() {
		Point best = new Point(640, 480);
		if (camera == null) {
			return best;
		}
		Camera.Parameters params = camera.getParameters();
		// This is null when the camera has no video stream separate from its preview.
		List<Camera.Size> sizes = params.getSupportedVideoSizes();
		if (sizes == null) {
			sizes = params.getSupportedPreviewSizes();
		}
		int bestPixels = 0;
		if (sizes != null) {
			for (Camera.Size size : sizes) {
				int pixels = size.width * size.height;
				// The strict > keeps the first of sizes with equal area. For example, 1280x720
				// (921600 pixels) is taken and 1920x1080 (2073600) is skipped.
				if (pixels <= MAX_CAPTURE_PIXELS && pixels > bestPixels) {
					bestPixels = pixels;
					best = new Point(size.width, size.height);
				}
			}
		}
		return best;
	}
}
