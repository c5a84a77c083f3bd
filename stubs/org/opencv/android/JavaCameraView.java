// Stand-in (small working replacement) for OpenCV 2.4 for Android, whose native library no registry serves for
// both x86 and Arm (org.opencv.android.JavaCameraView): a surface that shows the preview of the camera it opens
// while enabled.
package org.opencv.android;

import android.content.Context;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;

public class JavaCameraView extends SurfaceView implements SurfaceHolder.Callback, Camera.PreviewCallback {
    public static final int CAMERA_ID_ANY = -1;
    protected Camera mCamera;
    protected int mCameraIndex = CAMERA_ID_ANY;
    private boolean enabled;

    public JavaCameraView(Context context, int cameraId) {
        super(context);
        mCameraIndex = cameraId;
        getHolder().addCallback(this);
    }

    public JavaCameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getHolder().addCallback(this);
    }

    public void enableView() {
        enabled = true;
        if (mCamera == null) {
            try {
                mCamera = mCameraIndex == CAMERA_ID_ANY ? Camera.open() : Camera.open(mCameraIndex);
            } catch (RuntimeException e) {
                mCamera = null;
            }
        }
    }

    public void disableView() {
        enabled = false;
        if (mCamera != null) {
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (enabled && mCamera != null) {
            try {
                mCamera.setPreviewDisplay(holder);
                mCamera.startPreview();
            } catch (IOException e) {
                disableView();
            }
        }
    }

    /** Preview frames are only shown, not processed. */
    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
    }

    /**
     * Empty here, while OpenCV's view starts the camera for the new size. In this stub the preview
     * starts only in surfaceCreated, so enableView called after the surface exists shows nothing
     * until the surface is recreated.
     */
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (mCamera != null) {
            mCamera.stopPreview();
        }
    }
}
