package cn.ixtatia.hx.android.activity;

/**
 * A part of a screen that takes the back key while it is open (SubmitActivity's cropper).
 */
public interface BackPressHandler {
	void handleBack();
}
