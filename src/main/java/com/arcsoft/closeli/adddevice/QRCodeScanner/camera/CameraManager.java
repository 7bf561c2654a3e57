/*
 * Owns a single android.hardware.Camera for QR scanning. openDriver opens and configures it
 * through CameraConfigurationManager, startPreview and stopPreview run the preview and an
 * AutoFocusManager, and requestPreviewFrame hands one frame at a time to a Handler through the
 * shared PreviewCallback. The scan box is computed in screen pixels and cached, then mapped to
 * preview-image coordinates so buildLuminanceSource can crop each frame for ZXing. Calls are
 * expected in the order open, start preview, request frames, stop preview, close; closeDriver and
 * setManualFramingRect reset the cached rectangles. Every public method except
 * buildLuminanceSource is synchronized on the instance.
 */
package com.arcsoft.closeli.adddevice.QRCodeScanner.camera;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Handler;
import android.util.Log;
import android.view.SurfaceHolder;

import com.arcsoft.closeli.utils.ex.NumberExKt;
import com.blankj.utilcode.util.ScreenUtils;
import com.google.zxing.PlanarYUVLuminanceSource;

import java.io.IOException;

/**
 * This object wraps the Camera service object and expects to be the only one
 * talking to it. The implementation encapsulates the steps needed to take
 * preview-sized images, which are used for both preview and decoding.
 */
public final class CameraManager {

	private static final String TAG = CameraManager.class.getSimpleName();

	/**
	 * Bounds in pixels for the box side, applied before the framing methods scale it by 4/5.
	 */
	private static final int MIN_FRAME_WIDTH = 240;
	private static final int MAX_FRAME_WIDTH = 1200;

	private final Context context;
	private final CameraConfigurationManager configManager;
	private Camera camera;
	private AutoFocusManager autoFocusManager;
	private Rect framingRect;
	private Rect framingRectInPreview;
	/**
	 * Set by the first openDriver and never cleared, so screen and camera resolution are read only
	 * on that first open, even after closeDriver.
	 */
	private boolean initialized;
	private boolean previewing;
	/**
	 * Negative means no explicit choice, so openDriver calls OpenCameraInterface.open() without an
	 * id.
	 */
	private int requestedCameraId = -1;
	/**
	 * Size stored by setManualFramingRect before the first openDriver; openDriver applies it and
	 * zeroes it once initialization has run.
	 */
	private int requestedFramingRectWidth;
	private int requestedFramingRectHeight;
	/**
	 * Preview frames are delivered here, which we pass on to the registered handler. Make sure to
	 * clear the handler so it will only receive one message.
	 */
	private final PreviewCallback previewCallback;

	public CameraManager(Context context) {
		this.context = context;
		this.configManager = new CameraConfigurationManager(context);
		previewCallback = new PreviewCallback(configManager);
	}

	/**
	 * 根据屏幕尺寸计算合适的框尺寸
	 */
	private static int findDesiredDimensionInRange(int resolution) {
		// Takes 90% of the screen side and clamps it to 240..1200; for example 1080 gives 972, 200
		// gives 180 raised to 240, and 2000 gives 1800 cut to 1200.
		int dim = 9 * resolution / 10;
		if (dim < MIN_FRAME_WIDTH) {
			return MIN_FRAME_WIDTH;
		} else if (dim > MAX_FRAME_WIDTH) {
			return MAX_FRAME_WIDTH;
		}
		return dim;
	}

	/**
	 * 根据预览图像构建LuminanceSource,用于ZXing二维码扫描
     *
	 * @param data 预览图像数据
	 * @param width 预览图像宽度
	 * @param height 预览图像高度
	 * @return 构建完成的 {@link PlanarYUVLuminanceSource}
	 */
	public PlanarYUVLuminanceSource buildLuminanceSource(byte[] data, int width, int height) {
		// Null when no camera is open or the resolutions are not known yet, so callers must handle
		// a missing source.
		Rect rect = getFramingRectInPreview();
		if (rect == null) {
			return null;
		}

		// 安全裁剪，防止越界或过小
		int left = Math.max(0, Math.min(rect.left, width - 1));
		int top = Math.max(0, Math.min(rect.top, height - 1));
		int right = Math.max(left + 1, Math.min(rect.right, width));
		int bottom = Math.max(top + 1, Math.min(rect.bottom, height));
		int rectWidth = right - left;
		int rectHeight = bottom - top;

		// 检查裁剪区域是否过小，过小可能导致ZXing解析失败
		if (rectWidth < 10 || rectHeight < 10) {
			Log.w(TAG, "Crop rectangle too small: " + rectWidth + "x" + rectHeight +
					", using minimum size. Original rect: " + rect + ", image size: " + width + "x" + height);
			// 确保最小尺寸，但不超过图像边界
			rectWidth = Math.max(10, Math.min(rectWidth, width - left));
			rectHeight = Math.max(10, Math.min(rectHeight, height - top));
		}

		try {
			// The final false asks ZXing not to mirror the crop horizontally.
			return new PlanarYUVLuminanceSource(data, width, height, left, top, rectWidth, rectHeight, false);
		} catch (IllegalArgumentException e) {
			Log.e(TAG, "Failed to create luminance source. Rect: " + rect +
					", adjusted: left=" + left + ", top=" + top + ", width=" + rectWidth + ", height=" + rectHeight +
					", image: " + width + "x" + height, e);
			return null;
		}
	}

	/**
	 * 关闭相机驱动并释放资源
	 */
	public synchronized void closeDriver() {
		if (camera != null) {
			// Clearing the cached rectangles forces a recompute after the next open; initialized
			// stays true, so configuration is not re-read.
			camera.release();
			camera = null;
			framingRect = null;
			framingRectInPreview = null;
		}
	}

	/**
	 * 获取扫描框的尺寸和位置（基于屏幕坐标系）
	 */
	public synchronized Rect getFramingRect() {
		if (framingRect == null) {
			if (camera == null) {
                return null;
            }
			Point screenResolution = configManager.getScreenResolution();
			if (screenResolution == null) {
				// Called early, before init even finished
                return null;
            }

			// On a 1080-wide screen this gives 972*4/5 = 777 for a square box and a left offset of
			// (1080-777)/2 = 151; the box is centred, then moved down by 30 converted through
			// toPx.
			int width = findDesiredDimensionInRange(screenResolution.x) * 4 / 5;
			int height = width;

			int leftOffset = (screenResolution.x - width) / 2;
			int topOffset = ((screenResolution.y - height) / 2) + (int)NumberExKt.toPx(30);
			framingRect = new Rect(leftOffset, topOffset, leftOffset + width, topOffset + height);
			Log.d(TAG, "Calculated framing rect: " + framingRect);
		}
		return framingRect;
	}

    /**
     * 获取扫描框在预览图坐标系中的尺寸和位置
     */
    public synchronized Rect getFramingRectInPreview() {
        if (framingRectInPreview == null) {
            Rect rect = getFramingRect();
            if (rect == null) {
                return null;
            }
            Rect rect1 = new Rect(rect);
            Point point = configManager.getCameraResolution();
            Point point1 = configManager.getScreenResolution();
            if (point == null || point1 == null) {
                return null;
            }
            // Swaps axes: screen x is scaled by camera y over screen x, and screen y by camera x
            // over screen y. With camera 1920x1080 and screen 1080x2340, left 151 stays 151 and
            // top 800 becomes 800*1920/2340 = 656.
            rect1.left = rect1.left * point.y / point1.x;
            rect1.right = rect1.right * point.y / point1.x;
            rect1.top = rect1.top * point.x / point1.y;
            rect1.bottom = rect1.bottom * point.x / point1.y;
            framingRectInPreview = rect1;
        }
        return framingRectInPreview;
    }

	/**
	 * 不依赖相机获取扫框的尺寸和位置
	 */
	public synchronized Rect getFramingRectWithoutCamera() {
		// Shares the framingRect cache with getFramingRect, so whichever runs first fixes the rect
		// until closeDriver or setManualFramingRect replaces it; this variant uses ScreenUtils
		// sizes and adds no downward offset.
		if (framingRect == null) {
			Point point = new Point(ScreenUtils.getScreenWidth(), ScreenUtils.getScreenHeight());
			int width = findDesiredDimensionInRange(point.x) * 4 / 5;
			int height = width;

			int leftOffset = (point.x - width) / 2;
			int topOffset = (point.y - height) / 2;
			framingRect = new Rect(leftOffset, topOffset, leftOffset + width, topOffset + height);
			Log.d(TAG, "Calculated framing rect without camera: " + framingRect);
		}
		return framingRect;
	}

	/**
	 * 判断当前闪光灯状态
	 */
	public synchronized boolean isFlashlightOn() {
		if (camera == null) {
			return false;
		}
		Camera.Parameters parameters = camera.getParameters();
		// Only torch mode counts as on; any other flash mode reads as off.
		return Camera.Parameters.FLASH_MODE_TORCH.equals(parameters.getFlashMode());
	}

	/**
	 * 检查相机是否已初始化
	 */
	public synchronized boolean isOpen() {
		return camera != null;
	}

	/**
	 * 打开相机驱动并配置参数
	 */
	public synchronized void openDriver(SurfaceHolder holder) throws IOException {
		Camera theCamera = camera;
		if (theCamera == null) {
			if (requestedCameraId >= 0) {
				theCamera = OpenCameraInterface.open(requestedCameraId);
			} else {
				theCamera = OpenCameraInterface.open();
			}
			if (theCamera == null) {
				// A failed open is reported as IOException while camera stays null, so a later
				// call can try again.
				throw new IOException();
			}
			camera = theCamera;
		}
		// The surface is attached on every call, even when the camera was already open.
		theCamera.setPreviewDisplay(holder);

		if (!initialized) {
			initialized = true;
			// Loads screen and camera resolution, which both framing methods need; a pending
			// manual size can only be applied after this.
			configManager.initFromCameraParameters(theCamera);
			if (requestedFramingRectWidth > 0 && requestedFramingRectHeight > 0) {
				setManualFramingRect(requestedFramingRectWidth, requestedFramingRectHeight);
				requestedFramingRectWidth = 0;
				requestedFramingRectHeight = 0;
			}
		}

		Camera.Parameters parameters = theCamera.getParameters();
		// Snapshot of the current parameters, so a rejected full configuration can be rolled back
		// before retrying with the minimal mode named in the log.
		String parametersFlattened = parameters == null ? null : parameters.flatten(); // Save these, temporarily
		try {
			configManager.setDesiredCameraParameters(theCamera, false);
		} catch (RuntimeException re) {
			Log.w(TAG, "Camera rejected parameters. Setting only minimal safe-mode parameters");
			Log.i(TAG, "Resetting to saved camera params: " + parametersFlattened);
			// Reset:
			if (parametersFlattened != null) {
				parameters = theCamera.getParameters();
				parameters.unflatten(parametersFlattened);
				try {
					theCamera.setParameters(parameters);
					configManager.setDesiredCameraParameters(theCamera, true);
				} catch (RuntimeException re2) {
					// Well, darn. Give up
					Log.w(TAG, "Camera rejected even safe-mode parameters! No configuration");
				}
			}
		}

	}

	/**
	 * Asks the camera hardware to execute a {@link Camera#setOneShotPreviewCallback(Camera.PreviewCallback)}
	 * request, to request the next frame image.
     *
	 * @param handler The handler to send the message to.
	 * @param message The what field of the message to be sent.
	 */
	public synchronized void requestPreviewFrame(Handler handler, int message) {
		Camera theCamera = camera;
		// The one-shot callback delivers a single frame, so the receiver must call this again for
		// each further frame; nothing is requested unless preview is running.
		if (theCamera != null && previewing) {
			previewCallback.setHandler(handler, message);
			theCamera.setOneShotPreviewCallback(previewCallback);
		}
	}

	/**
	 * 设置闪光灯状态
	 * 因为只有硬件支持才可以生效，所以SDK层不做额外判断
     *
	 * @param newSetting 是否开启闪光灯
	 */
	public synchronized void setFlashlightStatus(boolean newSetting) {
		if (camera == null) {
            return;
        }
		Camera.Parameters parameters = camera.getParameters();
		if (newSetting) {
			// Parameters are written only when the flash mode actually changes.
			if (!Camera.Parameters.FLASH_MODE_TORCH.equals(parameters.getFlashMode())) {
				parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
				camera.setParameters(parameters);
			}
		}else {
			if (!Camera.Parameters.FLASH_MODE_OFF.equals(parameters.getFlashMode())) {
				parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
				camera.setParameters(parameters);
			}
		}
	}

	/**
	 * 设置摄像头ID
     *
	 * @param cameraId 摄像头ID (通常0为后置，1为前置)
	 */
	public synchronized void setManualCameraId(int cameraId) {
		requestedCameraId = cameraId;
	}

	/**
	 * 设置固定大小的扫描框
     *
	 * @param width 宽度 (像素)
	 * @param height 高度 (像素)
	 */
	public synchronized void setManualFramingRect(int width, int height) {
		// Before the first openDriver the screen size is unknown, so the size is stored and
		// applied there.
		if (initialized) {
			Point screenResolution = configManager.getScreenResolution();
			// Clamps the size to the screen and centres it, without the 30 offset that
			// getFramingRect adds.
			if (width > screenResolution.x) {
				width = screenResolution.x;
			}
			if (height > screenResolution.y) {
				height = screenResolution.y;
			}
			int leftOffset = (screenResolution.x - width) / 2;
			int topOffset = (screenResolution.y - height) / 2;
			framingRect = new Rect(leftOffset, topOffset, leftOffset + width, topOffset + height);
			Log.d(TAG, "Calculated manual framing rect: " + framingRect);
			// Dropping the mapped rect makes the next getFramingRectInPreview rescale the new box.
			framingRectInPreview = null;
		} else {
			requestedFramingRectWidth = width;
			requestedFramingRectHeight = height;
		}
	}

	/**
	 * Tells the camera to start drawing preview frames.
	 */
	public synchronized void startPreview() {
		Camera theCamera = camera;
		if (theCamera != null && !previewing) {
			theCamera.startPreview();
			previewing = true;
			// A new AutoFocusManager is made on each preview start; stopPreview stops it and drops
			// it.
			autoFocusManager = new AutoFocusManager(context, camera);
		}
	}

	/**
	 * Tells the camera to stop drawing preview frames.
	 */
	public synchronized void stopPreview() {
		if (autoFocusManager != null) {
			autoFocusManager.stop();
			autoFocusManager = null;
		}
		if (camera != null && previewing) {
			camera.stopPreview();
			// Clearing the handler keeps a frame that arrives after stopping from being sent on.
			previewCallback.setHandler(null, 0);
			previewing = false;
		}
	}

}
