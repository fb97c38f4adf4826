/*
 * Lists recommended apps fetched from the server and lets the user download and install one by
 * tapping it. Both initData and each pull-to-refresh call applyRecommend, whose callback either
 * fills the adapter or swaps the list for the empty-data text. A tap installs an APK already saved
 * in external storage under the app's name. If there is none, it downloads the APK to that path
 * with xUtils HttpUtils and installs it when the download succeeds.
 */
package com.torbebex.bo.ui.user;

import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.torbebex.bo.R;
import com.torbebex.bo.bean.ApplyRecommendBean;
import com.torbebex.bo.bean.ApplyRecommendBeanList;
import com.torbebex.bo.http.DianBoHttpHandler;
import com.torbebex.bo.http.DianBoHttpRequest;
import com.torbebex.bo.ui.BaseActivity;
import com.torbebex.bo.ui.adapter.ApplyRecommendadapter;
import com.torbebex.bo.ui.widget.refreshview.PullToRefreshListView;
import com.torbebex.bo.ui.widget.refreshview.RefreshableListView;
import com.torbebex.bo.util.FileUtils;
import com.torbebex.bo.util.NetworkUtils;
import com.torbebex.bo.util.Utils;
import com.torbebex.bo.util.UtilssInstallAPK;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;

public class ApplyRecommendActivity extends BaseActivity implements
		AdapterView.OnItemClickListener, AbsListView.OnScrollListener {

	private PullToRefreshListView listview;
	private TextView nodata;
	private ApplyRecommendadapter applyRecommendadapter;
	private ApplyRecommendBean applyRecommendBean;
	/**
	 * Written by onScroll: the index of the last visible row and the number of visible rows.
	 */
	private int visibleLastIndex, visibleItemCount;// 索引和长度
	/**
	 * Read in the success callback: a value above 1 appends the new rows, and anything else
	 * replaces the list.
	 */
	private int start = 0;

	@Override
	protected View getCenterView() {
		return LayoutInflater.from(ApplyRecommendActivity.this).inflate(
				R.layout.apply_recommend_activity, null);

	}

	@Override
	protected void findViews() {
		listview = (PullToRefreshListView) findViewById(R.id.listview);
		applyRecommendadapter = new ApplyRecommendadapter(ApplyRecommendActivity.this);
		listview.setAdapter(applyRecommendadapter);
		nodata = (TextView) findViewById(R.id.nodata);
	}

	@Override
	protected void setListener() {
		listview.setOnItemClickListener(ApplyRecommendActivity.this);
		listview.setOnUpdateTask(new RefreshableListView.OnUpdateTask() {
			@Override
			public void updateUI() {
				applyRecommend(true);
			}

			@Override
			public void updateBackground() {
			}

			@Override
			public void onUpdateStart() {
			}
		});
	}

	@Override
	protected void initData() {
		changeCenterContent("应用推荐");
		applyRecommend(false);
	}

	/**
	 * 获取
	 * 
	 * @param isRefresh
	 */
	private void applyRecommend(final boolean isRefresh) {
		// isRefresh is false on the first load and true from pull-to-refresh, and it is passed to
		// the request as its last argument.
		DianBoHttpRequest.getInstance().applyRecommend(this,
				new DianBoHttpHandler<ApplyRecommendBeanList>(this, false) {
					@Override
					public void onGetDataSuccess(
							ApplyRecommendBeanList data) {
						// The network is checked again inside the success callback, so with no
						// connection the empty text is shown even if data arrived.
						if (!NetworkUtils.hasNetWork(ApplyRecommendActivity.this)) {
							nodata.setVisibility(View.VISIBLE);
							listview.setVisibility(View.GONE);
						} else {
							// A null response, a null list or an empty list all count as no data,
							// and the list view is hidden.
							if (data != null
									&& data.appRecommendList != null
									&& data.appRecommendList.size() > 0) {
								showView(true, data);
								if (start > 1) {
									applyRecommendadapter.addDataList(data.appRecommendList);
								} else {
									applyRecommendadapter.setDataList(data.appRecommendList);
								}
								applyRecommendadapter.notifyDataSetChanged();
							} else {
								nodata.setVisibility(View.VISIBLE);
								listview.setVisibility(View.GONE);
							}
						}
					}
				}, isRefresh);
	}

	/**
	 * With isData true it swaps the empty text for the list. With false it only shows a toast, and
	 * only when data is null or has no items.
	 */
	private void showView(boolean isData, ApplyRecommendBeanList data) {
		if (isData) {
			nodata.setVisibility(View.GONE);
			listview.setVisibility(View.VISIBLE);
		} else {
			if (data == null || data.appRecommendList.size() <= 0) {
				Toast.makeText(getApplicationContext(), "数据已加载完毕",Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The bean is kept in a field before the network and storage checks below.
		applyRecommendBean = (ApplyRecommendBean) parent.getAdapter().getItem(position);
		String urlSD = Environment.getExternalStorageDirectory().toString();
		// The path is the external storage root, then "/", the app name and ".apk", so an app
		// named Foo maps to <root>/Foo.apk. downloadJAR is asked to write that same path.
		File file = new File(Environment.getExternalStorageDirectory() + "/" + applyRecommendBean.getAppname() + ".apk");
		if (!NetworkUtils.hasNetWork(ApplyRecommendActivity.this)) {
			Utils.showToast(ApplyRecommendActivity.this, "网络异常");
		} else {
			// An APK already on disk is installed without downloading again, but this branch is
			// reached only when a network is present.
			if (file.exists()) {
				UtilssInstallAPK.install(urlSD + "/"+ applyRecommendBean.getAppname() + ".apk",ApplyRecommendActivity.this);
			} else {
				if (applyRecommendBean != null
						&& FileUtils.isSdCard()
						&& FileUtils.isSpaceEnoughForUsing(ApplyRecommendActivity.this)) {
					Toast.makeText(ApplyRecommendActivity.this, "正在下载" + applyRecommendBean.getAppname(),Toast.LENGTH_SHORT).show();
					downloadJAR(applyRecommendBean.getAppname(), urlSD,applyRecommendBean.getAppurl());
				} else {
					Utils.showToast(ApplyRecommendActivity.this,"内存卡不可用或存储空间不足");
				}
			}
		}
	}

	private void downloadJAR(final String strname, final String urlSD, String stringUrl) {
		HttpUtils http = new HttpUtils();
		// The two true arguments are xUtils' auto-resume and auto-rename flags for the download.
		http.download(stringUrl, urlSD + "/" + strname + ".apk", true, true,
				new RequestCallBack<File>() {

					@Override
					public void onStart() {
					}

					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {
					}

					@Override
					public void onSuccess(ResponseInfo<File> responseInfo) {
						// Installs from the same <urlSD>/<name>.apk path the download was asked to
						// write. The result's path only has to be non-null.
						if (responseInfo.result.getPath() != null) {
							UtilssInstallAPK.install(urlSD + "/" + strname + ".apk",
									ApplyRecommendActivity.this);
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						// A failed download shows a toast and is not retried.
						Utils.showToast(ApplyRecommendActivity.this, "下载失败");
					}
				});
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		this.visibleItemCount = visibleItemCount;
		// For example, a first visible index of 5 with 4 visible rows gives visibleLastIndex 8.
		visibleLastIndex = firstVisibleItem + visibleItemCount - 1;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		int itemsLastIndex = applyRecommendadapter.getCount() - 1; // 数据集最后一项的索引
		int lastIndex = itemsLastIndex + 1;
	}

}
