/*
 * Shows a pull-to-refresh list of films with a carousel of banner slides in its header row.
 * initData fires a banner request and the first page request. Banner replies are stored in
 * SlideInfoList and built into the carousel when the handler receives message 2. Film pages are
 * numbered by start, which each request advances: page one replaces the adapter data and later
 * pages append. A load-more fires when scrolling stops at the end of the list, and a refresh
 * restarts at page one. Taps on a slide or a film open the detail screen, and a detail opened from
 * the list can hand back a praise count that is written into the tapped film.
 */
package com.torbebex.bo.ui.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.torbebex.bo.R;
import com.torbebex.bo.bean.FilmBean;
import com.torbebex.bo.bean.FilmDetailResultBean;
import com.torbebex.bo.bean.FilmListBean;
import com.torbebex.bo.bean.RollBanner;
import com.torbebex.bo.bean.RollBannerList;
import com.torbebex.bo.http.DianBoHttpHandler;
import com.torbebex.bo.http.DianBoHttpRequest;
import com.torbebex.bo.ui.BaseFragment;
import com.torbebex.bo.ui.adapter.IndexListAdapter;
import com.torbebex.bo.ui.adapter.IndexViewPagerAdapter;
import com.torbebex.bo.ui.video.VideoDetailActivity;
import com.torbebex.bo.ui.widget.Banner;
import com.torbebex.bo.ui.widget.refreshview.PullToRefreshListView;
import com.torbebex.bo.ui.widget.refreshview.RefreshableListView;
import com.torbebex.bo.util.StringUtil;
import com.torbebex.bo.util.WeakRefHandler;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own scroll listener for load-more and as the pull-to-refresh update task, whose
 * updateUI reloads page one.
 */
public class IndexFragment extends BaseFragment implements
		AbsListView.OnScrollListener,RefreshableListView.OnUpdateTask{

	PullToRefreshListView listview;
	LinearLayout pointGroup;
	Banner viewPager;
	View headView;
	List<FilmBean> listFilms;
	List<FilmBean> listlunboFilms;
	List<RollBanner>SlideInfoList;
	IndexViewPagerAdapter viewpageAdapter;
	IndexListAdapter adapter;//下面的listview的adapter
	/**
	 * Film last opened, set both by list taps and by a successful banner detail lookup;
	 * onActivityResult writes the returned praise count into it.
	 */
	private FilmBean bean;
	private FilmBean beanPosition;
	/**
	 * Adapter position of the last visible row, header included, refreshed by every onScroll call
	 * and read when scrolling stops.
	 */
	int visibleLastIndex;//记录listview的最后显示的数据的position
	int visibleItemCount;//一个显示的几条数据
	TextView nodata;
	private List<View> views;
	/**
	 * Number of the last page requested; 0 until the first request, and reset to 0 by a refresh
	 * before being incremented.
	 */
	int start = 0;
	int intPosition;
	int two;
	int one;
	int three;
	int four;
	int five;
	int lastPosition;
	// 轮播数据到达后在此显示轮播图
	WeakRefHandler handler = new WeakRefHandler(getActivity()) {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 2:
				// An empty or missing slide list leaves the carousel as it was.
				if (SlideInfoList != null && SlideInfoList.size() > 0) {
					showlunboView();
				}
				break;
			default:
				break;
			}
		}
	};
	@Override
	public void findViews() {
		try {
			listview = (PullToRefreshListView) view.findViewById(R.id.listview);
			headView = inflater.inflate(R.layout.headview_index, null);
			viewPager = (Banner) headView.findViewById(R.id.view_pager);
			pointGroup = (LinearLayout) headView.findViewById(R.id.point_group);
			nodata = (TextView) view.findViewById(R.id.nodata);
			listview.addHeaderView(headView);
			adapter = new IndexListAdapter(getActivity());
			adapter.setListView(listview);
			listview.setAdapter(adapter);
			listview.setDivider(null);
			viewPager.setFocusable(true);
		} catch (Exception e) {
		}
	}

	@Override
	public void setListener() {
		listview.setOnScrollListener(this);
		listview.setOnUpdateTask(this);
		viewPager.setOnSingleTouchListener(new Banner.OnSingleTouchListener() {

			@Override
			public void onSingleTouch(int position) {
				try {
					// The tapped position indexes SlideInfoList directly. Slide type "2" opens the
					// slide's refUrl with an ACTION_VIEW intent, type "1" fetches the film by
					// srcId before opening it, and any other type does nothing; an out-of-range
					// index or a null type throws and is swallowed.
					RollBanner bean=SlideInfoList.get(position);
					if (bean!=null) {
						if (SlideInfoList.get(position).getSlideType().equals("2")) {
							Uri uri = Uri.parse(SlideInfoList.get(position).getRefUrl());
							Intent intent = new Intent(Intent.ACTION_VIEW,uri);
							getActivity().startActivity(intent);
						}else if (SlideInfoList.get(position).getSlideType().equals("1")) {
							//跳转到电影
							queryMovieDetailsById(bean.getSrcId());
						}
					}
				} catch (Exception e) {
				}
			}
		});
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position,
					long id) {
				intPosition=position;
				try {
					// The item comes from the parent's adapter, whose positions match the clicked
					// row; anything that is not a FilmBean fails the cast and the tap is ignored.
					bean=(FilmBean) parent.getAdapter().getItem(position);
					if (bean != null) {
						// Request code 10 is the one onActivityResult checks to pick up an updated
						// praise count.
						Intent intent=new Intent(getActivity(),VideoDetailActivity.class).putExtra("film", bean);
						if(intent!=null)
						startActivityForResult(intent, 10);
					}
				} catch (Exception e) {
				}
			}
		});
	}
	/**
	 * A blank srcId sends no request. On success the detail replaces bean and the detail screen
	 * opens with startActivity, so no result comes back from it.
	 */
	private void queryMovieDetailsById(String srcId) {
	if (!StringUtil.isEmpty(srcId)) {
	DianBoHttpRequest.getInstance().queryMoveDetailsById(getActivity(), srcId,new DianBoHttpHandler<FilmDetailResultBean>(getActivity()) {
			@Override
			public void onGetDataSuccess(FilmDetailResultBean data) {
				bean=data.getMoveDetail();
				SystemClock.sleep(50);
				if (bean!=null) {
					//需要页面跳转
					Intent intent=new Intent(getActivity(),VideoDetailActivity.class).putExtra("film", bean);
					if(intent!=null)
					startActivity(intent);
				}
			}
			
		});
	}
	}

	@Override
	public void initData(Bundle savedInstanceState) {
		getData(false);
	}

	/**
	 * Starts the banner request and the first page request together; their replies may arrive in
	 * either order and update separate parts of the screen.
	 */
	private void getData(boolean b) {
		DianBoHttpRequest.getInstance().getlunBoMuve(getActivity(),
				new DianBoHttpHandler<RollBannerList>(getActivity()) {
					@Override
					public void onGetDataSuccess(
							RollBannerList data) {
						if (data != null) {
							if (data.SlideInfoList != null
									&& data.SlideInfoList.size() > 0) {
								SlideInfoList = data.SlideInfoList;
								// Posting the runnable and then sending message 2 leaves the
								// carousel to be built by handleMessage, not inside the HTTP
								// callback.
								handler.post(new Runnable() {

									@Override
									public void run() {
										handler.sendEmptyMessage(2);
									}
								});
							}
						}
					}
				});
		// With start at 0 this requests page 1.
		queryAllMoveLimitPage(false);
	}

	@Override
	public View getFramentLayout(LayoutInflater inflater) {
		return inflater.inflate(R.layout.fragment_index, null);
	}

	/**
	 * Example: after three pages start is 3, so load-more asks for page 4 and appends, while a
	 * refresh sets start to 0, asks for page 1 and replaces the list. The requested page is copied
	 * into page so the callback tests the page it asked for even if start has moved since.
	 */
	private void queryAllMoveLimitPage(boolean isRefresh) {
		if (isRefresh) {
			start=0;
		}
		start = start + 1;
		final int page = start;
		DianBoHttpRequest.getInstance().queryAllMoveLimitPage(getActivity(),
				start, new DianBoHttpHandler<FilmListBean>(getActivity(),
						isRefresh) {

					@Override
					public void onGetDataSuccess(FilmListBean data) {
						if (data != null && data.MoveList != null
								&& data.MoveList.size() > 0) {
							listFilms = data.MoveList;
							nodata.setVisibility(View.GONE);
							listview.setVisibility(View.VISIBLE);
							if (page>1) {
								adapter.addDataList(data.MoveList);
							}else {
								adapter.setDataList(data.MoveList);								
							}
							adapter.notifyDataSetChanged();
						} else{
							// An empty list only shows a toast, and start stays advanced, so the
							// next load-more asks for the page after it; a null reply or null list
							// changes nothing.
							if (data != null && data.MoveList != null && data.MoveList.size() <=0) {
								Toast.makeText(getActivity(), "数据已加载完毕", Toast.LENGTH_SHORT).show();
							}
						}
					}
				},isRefresh);
	}

	/**
	 * Builds one ImageView per slide, loaded through ImageLoader, and a matching indicator dot
	 * with 10 px margins on each side; only the first dot starts with the selected drawable.
	 */
	private void showlunboView() {
		try {
			views = new ArrayList<View>();
			if (SlideInfoList != null && SlideInfoList.size() > 0) {
				for (int i = 0; i < SlideInfoList.size(); i++) {
					RollBanner bean = SlideInfoList.get(i);
					ImageView image = new ImageView(getActivity());
					ImageLoader.getInstance().displayImage(bean.getImgUrl(),
							image);
					views.add(image);
					// 初始化原点
					ImageView point = new ImageView(getActivity());
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.WRAP_CONTENT,
							LinearLayout.LayoutParams.WRAP_CONTENT);
					params.rightMargin = 10;
					params.leftMargin = 10;
					point.setLayoutParams(params);
					if (i == 0) {
						point.setBackgroundResource(R.drawable.message_read);
					} else {
						point.setBackgroundResource(R.drawable.message_no_read);
					}
					pointGroup.addView(point);
				}
			}
			// The Banner receives the pages together with the dot container.
			viewPager.setViewPagerViews(views, pointGroup);
		} catch (Exception e) {
		}
	}

	@Override
	public void onScroll(AbsListView listView, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		this.visibleItemCount = visibleItemCount;
		visibleLastIndex = firstVisibleItem + visibleItemCount - 1;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// lastIndex is the film count plus one, e.g. 20 films give 21, so a page load fires only
		// when scrolling stops with row 21 as the last visible row.
		int itemsLastIndex = adapter.getCount();
		int lastIndex = itemsLastIndex + 1;
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
				&& visibleLastIndex == lastIndex) {
			//加载更多
			queryAllMoveLimitPage(false);
		}
	}

	@Override
	public void onUpdateStart() {
		
	}

	@Override
	public void updateBackground() {
		
	}
	@Override
	public void updateUI() {
		// Pull to refresh reloads from page 1, replacing the adapter contents.
		queryAllMoveLimitPage(true);
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A missing result intent or an unset bean throws inside the try and the list stays
		// unchanged.
		if (requestCode == 10) {
			try {
				if(data.getStringExtra("str")!=null){
					bean.setPraiseCount(data.getStringExtra("str"));
					adapter.notifyDataSetChanged();
				}
			} catch (Exception e) {
			}
		}
	}
}
