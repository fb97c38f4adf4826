/*
 * Shows a user's saved videos. The title and the edit controls depend on whether the SNSNUMB
 * intent extra matches the signed-in user's number. getCollect loads the list on start and on
 * pull-to-refresh, and tapping a row opens the video detail screen. The right title-bar button
 * toggles the adapter's delete mode. The second right button confirms and sends the selected ids
 * for deletion, and a successful delete leaves delete mode and reloads the list.
 */
package com.torbebex.bo.ui.user;

import android.content.Intent;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.torbebex.bo.R;
import com.torbebex.bo.bean.FilmBean;
import com.torbebex.bo.bean.FilmListBean;
import com.torbebex.bo.http.DianBoHttpHandler;
import com.torbebex.bo.http.DianBoHttpRequest;
import com.torbebex.bo.ui.BaseActivity;
import com.torbebex.bo.ui.adapter.CollectAdapter;
import com.torbebex.bo.ui.listener.OKListenter;
import com.torbebex.bo.ui.video.VideoDetailActivity;
import com.torbebex.bo.ui.widget.refreshview.PullToRefreshListView;
import com.torbebex.bo.ui.widget.refreshview.RefreshableListView;
import com.torbebex.bo.util.PopupWindowUtil;
import com.torbebex.bo.util.StringUtil;
import com.torbebex.bo.util.Utils;
import com.torbebex.bo.util.WeakRefHandler;

import java.util.Iterator;
import java.util.Map;

/**
 * 我的收藏
 **/
public class CollectActivity extends BaseActivity {

	PullToRefreshListView listview;
	CollectAdapter adapter;
	TextView nodata;
	/**
	 * True while the adapter shows delete selection. rightClick flips it, and a successful delete
	 * resets it.
	 */
	boolean isDelete;
	/**
	 * The owner of the collection to load. initData overwrites it from the intent, so it is null
	 * if the extra is absent.
	 */
	String snsNumb = "";


	/**
	 * No message type is handled, so every message falls to the empty default.
	 */
	WeakRefHandler handler = new WeakRefHandler(this) {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			default:
				break;
			}
		}

	};


	@Override
	public void findViews() {

		listview = (PullToRefreshListView) findViewById(R.id.listview);

		nodata = (TextView) findViewById(R.id.nodata);

		adapter = new CollectAdapter(this);
		listview.setAdapter(adapter);

	}

	@Override
	protected void initData() {
		snsNumb = getIntent().getStringExtra("SNSNUMB");
		// It counts as the user's own collection only when a signed-in number exists and equals
		// the extra, so a null extra reads as another user's collection.
		if(!StringUtil.isEmpty(Utils.getMySnsNumb()) && Utils.getMySnsNumb().equals(snsNumb))
		{
			changeCenterContent("我的收藏");
		}
		else
		{
			changeCenterContent("他的收藏");
		}
		getCollect();
	}

	@Override
	protected View getCenterView() {
		return LayoutInflater.from(CollectActivity.this).inflate(R.layout.activity_my_collect, null);
	}

	@Override
	protected void setListener() {

		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				try {
					// Any exception here, such as a failed cast, is swallowed, so a bad row does
					// nothing when tapped.
					FilmBean bean = (FilmBean) parent.getAdapter().getItem(position);
					if (bean != null) {
						// The bean travels as the "film" extra, which requires FilmBean to be
						// Serializable or Parcelable.
						startActivity(new Intent(CollectActivity.this, VideoDetailActivity.class).putExtra("film", bean));
					}
				} catch (Exception e) {
				}
			}
		});

		listview.setOnUpdateTask(new RefreshableListView.OnUpdateTask() {
			@Override
			public void updateUI() {
				getCollect();
			}

			@Override
			public void updateBackground() {
			}

			@Override
			public void onUpdateStart() {
			}
		});
	}

	private void getCollect() {

		DianBoHttpRequest.getInstance().listAllMyMoveCollect(this, snsNumb,new DianBoHttpHandler<FilmListBean>(this, false) {
			@Override
			public void onGetDataSuccess(FilmListBean data) {

				// An empty result also clears both right buttons, so edit and delete are
				// unavailable when there is nothing to edit.
				if(data == null || data.myshoucang == null || data.myshoucang.size() <= 0)
				{
					nodata.setVisibility(View.VISIBLE);
					listview.setVisibility(View.GONE);
					changeRightText("");
					changeRightSecondText("");
					return;
				}
				showView(true);
				adapter.setDataList(data.myshoucang);
				adapter.notifyDataSetChanged();

				// Only the owner gets the edit button.
				if(!StringUtil.isEmpty(Utils.getMySnsNumb()) && Utils.getMySnsNumb().equals(snsNumb)) {
					changeRightText("编辑");
				}

			}

			@Override
			public void onNetTimeDataFalse(String msg) {
				super.onNetTimeDataFalse(msg);
				// On a data error, failure or timeout, rows already loaded stay visible.
				// showView(false) switches to the empty text only when the adapter has no rows.
				showView(false);
			}
			@Override
			public void onNetTimeFailure() {
				super.onNetTimeFailure();
				showView(false);
			}
			@Override
			public void onNetTimeOut() {
				super.onNetTimeOut();
				showView(false);
			}
		});
	}

	private void showView(boolean isData)
	{
		if(isData)
		{
			nodata.setVisibility(View.GONE);
			listview.setVisibility(View.VISIBLE);
		}
		else
		{
			if(adapter != null && adapter.getCount() == 0)
			{
				changeRightText("");
				nodata.setVisibility(View.VISIBLE);
				listview.setVisibility(View.GONE);
			}
		}
	}

	@Override
	protected void rightClick() {
		super.rightClick();
		// The first tap enters delete mode with cancel and delete buttons. The next tap leaves it
		// and restores the edit label.
		if(!isDelete)
		{
			isDelete = true;
			changeRightText("取消");
			changeRightSecondText("删除");
			adapter.setDelete(true);
		}
		else
		{
			isDelete = false;
			adapter.setDelete(false);
			changeRightText("编辑");
			changeRightSecondText("");
		}
	}

	@Override
	protected void rightSecondClick() {
		super.rightSecondClick();
		// With nothing selected, the confirmation popup is never shown.
		if(adapter == null || adapter.getDeleteList() == null || adapter.getDeleteList().size() <= 0)
		{
			Utils.showToast(CollectActivity.this, "请选择要删除的内容");
			return;
		}

		// The popup is anchored to the second right button, and deletion runs only from its
		// okClick.
		PopupWindowUtil.getInstance().initCancelOkView(CollectActivity.this, right_second, new OKListenter() {
			@Override
			public void okClick() {
				deleteCollect();
			}
			@Override
			public void cancelClick() {

			}
		},"是否删除");

	}

	private void deleteCollect()
	{
		if(adapter == null || adapter.getDeleteList() == null || adapter.getDeleteList().size() <= 0)
		{
			return;
		}
		Iterator<Map.Entry<String, String>> iter = adapter.getDeleteList().entrySet().iterator();
		StringBuilder ids = new StringBuilder();
		while (iter.hasNext()) {
			Map.Entry<String, String> entry = iter.next();
			String key = entry.getKey();
			String val = entry.getValue();
			// Only keys with a non-empty value are sent. For example, {"12":"1","15":"","20":"1"}
			// yields "12,20", in the map's iteration order.
			if(!StringUtil.isEmpty(val))
			{
				if(ids.length() > 0)
				{
					ids.append(",");
				}
				ids.append(key);
			}
		}
		// No request is made if every selected entry had an empty value.
		if(StringUtil.isEmpty(ids.toString()))
		{
			return;
		}
		// The delete is sent with the signed-in user's number, not snsNumb.
		DianBoHttpRequest.getInstance().deleteCollect(this, Utils.getMySnsNumb(), ids.toString(),new DianBoHttpHandler<FilmBean>(
				this, false) {
					@Override
					public void onGetDataSuccess(FilmBean data) {
						// The selection is cleared and delete mode is left before reloading, so
						// the refreshed list starts without old checked ids.
						adapter.getDeleteList().clear();
						isDelete = false;
						adapter.setDelete(false);
						changeRightSecondText("");
						getCollect();
					}
					@Override
					public void onNetTimeDataFalse(String msg) {
						super.onNetTimeDataFalse(msg);
						Utils.showToast(CollectActivity.this, msg);
					}
				});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	@Override
	protected void onStart() {
		super.onStart();
	}
}
