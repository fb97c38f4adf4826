package com.torbebex.bo.util;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.torbebex.bo.R;
import com.torbebex.bo.ui.listener.OKListenter;
import com.torbebex.bo.ui.listener.ShareListener;

/**
 * The app's one popup at a time: the share panel and the confirm/cancel box.
 */
public class PopupWindowUtil {

	private static PopupWindowUtil instance;
	private PopupWindow popupWindow;

	public static synchronized PopupWindowUtil getInstance() {
		if (instance == null) {
			instance = new PopupWindowUtil();
		}
		return instance;
	}

	public boolean isShowPopuWindow() {
		return popupWindow != null && popupWindow.isShowing();
	}

	public void dismissPopuWindow() {
		if (isShowPopuWindow()) {
			popupWindow.dismiss();
		}
		popupWindow = null;
	}

	/** Share panel at the bottom; each platform button calls its ShareListener method. */
	public void initShareView(Activity activity, View anchor, final ShareListener listener) {
		View view = show(activity, anchor, R.layout.view_share, Gravity.BOTTOM);
		int[] ids = {R.id.weixin, R.id.weixin_circle, R.id.qq, R.id.qq_space, R.id.weibo};
		for (int i = 0; i < ids.length; i++) {
			final int which = i;
			view.findViewById(ids[i]).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dismissPopuWindow();
					if (which == 0) listener.weixinShareClick();
					else if (which == 1) listener.weixinCircleShareClick();
					else if (which == 2) listener.qqShareClick();
					else if (which == 3) listener.qqSpacehareClick();
					else listener.sinaweiboShareClick();
				}
			});
		}
		view.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismissPopuWindow();
			}
		});
	}

	/** Confirm box with the title as its question; either button dismisses it. */
	public void initCancelOkView(Activity activity, View anchor, final OKListenter listener, String title) {
		View view = show(activity, anchor, R.layout.popubwindow_ok, Gravity.CENTER);
		((TextView) view.findViewById(R.id.popubwindow_ok_title_tv)).setText(title);
		View cancel = view.findViewById(R.id.btnCancel);
		cancel.setVisibility(View.VISIBLE);
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismissPopuWindow();
				listener.cancelClick();
			}
		});
		view.findViewById(R.id.popubwindow_ok_ok_tv).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismissPopuWindow();
				listener.okClick();
			}
		});
	}

	private View show(Activity activity, View anchor, int layout, int gravity) {
		dismissPopuWindow();
		View view = LayoutInflater.from(activity).inflate(layout, null);
		popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		popupWindow.setOutsideTouchable(true);
		popupWindow.showAtLocation(anchor, gravity, 0, 0);
		return view;
	}
}
