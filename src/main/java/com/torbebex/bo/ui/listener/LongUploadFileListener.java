package com.torbebex.bo.ui.listener;

/**
 * Single callback that carries the uploaded file's path, the resulting url and whether the upload
 * succeeded.
 */
public interface LongUploadFileListener {

	void longUpload(String filePath, String url, boolean isSuccess);
}
