/*
 * Static helpers that choose camera parameters from what the device reports, and that switch the
 * torch. findPreviewSize and findFpsRange only pick values, leaving it to the caller to apply
 * them. The flash methods change the parameters and apply them themselves through setFlashMode,
 * answering false whenever the change cannot be made.
 */
package com.zenvolio.core.video;

import android.hardware.Camera;

import java.util.List;

/**
 * Camera settings the live recorder picks: the preview size, the frame rate range, the torch.
 */
public class CameraUtils {

    private CameraUtils() {
    }

    /**
     * The supported preview size equal to width x height, else the largest one within it, else
     * the smallest one.
     */
    public static Camera.Size findPreviewSize(int width, int height, Camera.Parameters parameters) {
        List<Camera.Size> sizes = parameters.getSupportedPreviewSizes();
        Camera.Size best = null;
        Camera.Size smallest = null;
        for (Camera.Size size : sizes) {
            if (size.width == width && size.height == height) {
                return size;
            }
            // Example: asking for 1280x720 among 1920x1080, 960x540 and 640x480 gives 960x540, the
            // largest by area that fits both bounds.
            if (size.width <= width && size.height <= height
                    && (best == null || size.width * size.height > best.width * best.height)) {
                best = size;
            }
            if (smallest == null || size.width * size.height < smallest.width * smallest.height) {
                smallest = size;
            }
        }
        // smallest is the fallback when every size is larger than the request in some dimension;
        // an empty list gives null.
        return best != null ? best : smallest;
    }

    /**
     * The supported range (in frames per 1000 seconds, as the camera gives them) that reaches fps
     * with the highest lower bound; else the one with the highest upper bound.
     */
    public static int[] findFpsRange(int fps, Camera.Parameters parameters) {
        List<int[]> ranges = parameters.getSupportedPreviewFpsRange();
        // The camera gives rates scaled by 1000, so 30 fps becomes 30000.
        int target = fps * 1000;
        int[] best = null;
        int[] highest = null;
        for (int[] range : ranges) {
            int min = range[Camera.Parameters.PREVIEW_FPS_MIN_INDEX];
            int max = range[Camera.Parameters.PREVIEW_FPS_MAX_INDEX];
            // Example: fps 30 with the ranges [15000,30000] and [30000,30000] picks the second,
            // because its lower bound is higher.
            if (max >= target && (best == null || min > best[0])) {
                best = new int[]{min, max};
            }
            // Tracks the fallback used when no range reaches the target.
            if (highest == null || max > highest[1]) {
                highest = new int[]{min, max};
            }
        }
        // Returns a fresh {min, max} array, or null when the camera lists no ranges.
        return best != null ? best : highest;
    }

    public static boolean turnOnFlash(Camera camera) {
        return setFlashMode(camera, Camera.Parameters.FLASH_MODE_TORCH);
    }

    public static boolean turnOffFlash(Camera camera) {
        return setFlashMode(camera, Camera.Parameters.FLASH_MODE_OFF);
    }

    private static boolean setFlashMode(Camera camera, String mode) {
        if (camera == null) {
            return false;
        }
        try {
            Camera.Parameters parameters = camera.getParameters();
            List<String> modes = parameters.getSupportedFlashModes();
            // A mode the device does not support gives false instead of being set.
            if (modes == null || !modes.contains(mode)) {
                return false;
            }
            parameters.setFlashMode(mode);
            camera.setParameters(parameters);
            return true;
        } catch (RuntimeException e) {
            return false;
        }
    }
}
