package com.torbebex.bo.util;

import android.app.Dialog;
import android.content.Context;
import android.widget.ProgressBar;

import com.torbebex.bo.R;

/** A spinner shown while something loads. */
public class LoadingDialog {

	private final Dialog dialog;

	public LoadingDialog(Context context) {
		dialog = new Dialog(context, R.style.loading_dialog);
		dialog.setContentView(new ProgressBar(context));
	}

	/** Shows the spinner; it stays until dismissDialog. */
	public void loading() {
		dialog.setCancelable(false);
		dialog.show();
	}

	/** Shows the spinner; the back key may close it. */
	public void loadingSoft() {
		dialog.setCancelable(true);
		dialog.show();
	}

	public void dismissDialog() {
		if (dialog.isShowing())
			dialog.dismiss();
	}
}
