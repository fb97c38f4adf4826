package com.torbebex.bo.ui.listener;

/**
 * Single callback that carries a type, an id and a retry flag, all passed as given.
 */
public interface LongUploadFileListener {

	void longUpload(String type, String id, boolean isRetry);
}
