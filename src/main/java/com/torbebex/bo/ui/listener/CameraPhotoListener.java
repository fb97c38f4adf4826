/*
 * Two no-argument callbacks, one for a camera click and one for a photo click.
 */
package com.torbebex.bo.ui.listener;

public interface CameraPhotoListener {

	void cameraClick();

	void photoClick();
}
