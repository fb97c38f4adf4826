/*
 * Shows a paged, pull-to-refresh film list for the server's classification at index 1, the entry
 * that titles the first tab in SecondPageFragment. initData requests the classification list,
 * stores that entry's page id in muveType and loads page 1. Later pages load when scrolling stops
 * on the footer row, and a pull-to-refresh resets paging to page 1. The start counter is shared by
 * all three paths and decides whether a response replaces or extends the adapter's data. Tapping a
 * row opens VideoDetailActivity with its FilmBean as the "film" extra.
 */
package com.torbebex.bo.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.torbebex.bo.R;
import com.torbebex.bo.bean.FilmBean;
import com.torbebex.bo.bean.FilmListBean;
import com.torbebex.bo.bean.MoreClassifyBean;
import com.torbebex.bo.bean.MoreClassifyBeanList;
import com.torbebex.bo.http.DianBoHttpHandler;
import com.torbebex.bo.http.DianBoHttpRequest;
import com.torbebex.bo.ui.BaseFragment;
import com.torbebex.bo.ui.adapter.IndexListAdapter;
import com.torbebex.bo.ui.adapter.SortPageAdapter;
import com.torbebex.bo.ui.video.VideoDetailActivity;
import com.torbebex.bo.ui.widget.refreshview.PullToRefreshListView;
import com.torbebex.bo.ui.widget.refreshview.RefreshableListView;
import com.torbebex.bo.util.NetworkUtils;

public class SortFirstFragment extends BaseFragment implements  AbsListView.OnScrollListener {


	
	PullToRefreshListView listview;
	TextView nodata;
	SortPageAdapter pageAdapter;
	IndexListAdapter adapter;
	
	/** 点击item的下标 */
	int intPosition;
	/**
	 * Number of the last page requested, 0 before any load; each request increments it first, so
	 * the first request asks for page 1.
	 */
	int start = 0;
	/** 可见的有多少个底部Item */
	int visibleLastIndex, visibleItemCount;
	@Override
	public void findViews() 
	{
		listview = (PullToRefreshListView) view.findViewById(R.id.listview);
		nodata = (TextView) view.findViewById(R.id.nodata);		
		adapter = new IndexListAdapter(getActivity());
		listview.setAdapter(adapter);
		listview.setDivider(null);
	}
	

	@Override
	public void setListener() {
		

		listview.setOnScrollListener(this);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
				intPosition=position;
				try
				{
					// The item is read from the adapter the list itself reports, using the
					// position as given; any exception here, such as a failed cast, is swallowed
					// and the tap does nothing.
					bean= (FilmBean) parent.getAdapter().getItem(position);
					if (bean!=null)
						startActivity(new Intent(getActivity(),VideoDetailActivity.class).putExtra("film", bean));
				}
				catch(Exception e)
				{
				}
				
			}

		});

		listview.setOnUpdateTask(new RefreshableListView.OnUpdateTask() {

			@Override
			public void updateUI() {
				// A refresh restarts at page 1, so the response replaces the list contents rather
				// than appending to them.
				queryAllclassMove(muveType, true);

			}

			@Override
			public void updateBackground() {

			}

			@Override
			public void onUpdateStart() {

			}

		});
		
		
	}

	private FilmBean bean;
	
	private String muveType;
	@Override
	public void initData(Bundle savedInstanceState) {
		
		// muveType stays null until this request succeeds, so a refresh or scroll load before then
		// passes a null type.
		moreClasif();
			
	}

	private void moreClasif()
	{
		DianBoHttpRequest.getInstance().moreClasif(getActivity(), new DianBoHttpHandler<MoreClassifyBeanList>(getActivity()) {
			

			@Override
			public void onGetDataSuccess(MoreClassifyBeanList data) {
				if(data.pageList!=null&&data.pageList.size()>0)
				{
					// Index 1 is this page's classification; SecondPageFragment skips index 0 when
					// naming its tabs.
					MoreClassifyBean classifyBean = data.pageList.get(1);
					muveType=classifyBean.getPageid();
					queryAllclassMove(muveType, false);
					
				}
				
			}

		});
		
	}
	/**
	 * start is advanced before sending, and page captures that value because start can change
	 * again before the response arrives. Example: after pages 1 and 2, a refresh sets start to 0
	 * then 1 and the response replaces the list, while a scroll load would request page 3 and
	 * append.
	 */
	private void queryAllclassMove(String moveType, final boolean isRefresh) 
	{
		if (isRefresh) 
			start = 0;
		++start;
		final int page = start;
		DianBoHttpRequest
				.getInstance()
				.queryAllclassMove(getActivity(), moveType,start,
						new DianBoHttpHandler<FilmListBean>(getActivity(), isRefresh) {

							@Override
							public void onGetDataSuccess(FilmListBean data) {
								// With no network the list is only made visible; its existing rows
								// are left as they are.
								if (!NetworkUtils.hasNetWork(getActivity())) {
									listview.setVisibility(View.VISIBLE);
								} else if(data!=null && data.MoveList!=null && data.MoveList.size()>0){
										nodata.setVisibility(View.GONE);
										listview.setVisibility(View.VISIBLE);
										
										// Page 1 replaces the adapter's data; any later page is
										// appended.
										if(page>1)
											adapter.addDataList(data.MoveList);
										else
											adapter.setDataList(data.MoveList);
										
										adapter.notifyDataSetChanged();
										
									}
								else
									if(data!=null && data.MoveList!=null && data.MoveList.size()<=0)
										Toast.makeText(getActivity(), "数据已加载完毕", Toast.LENGTH_SHORT).show();
							}
						},isRefresh);
	}

	@Override
	public View getFramentLayout(LayoutInflater inflater) {
		return inflater.inflate(R.layout.fragment_sort, null);
	}

	@Override
	public void onScroll(AbsListView listView, int firstVisibleItem, int visibleCount, int totalItemCount) {
		this.visibleItemCount = visibleCount;
		// E.g. with rows 10 to 19 on screen, first is 10 and count is 10, giving a last index of
		// 19.
		visibleLastIndex = firstVisibleItem + visibleCount - 1;
		
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) 
	{
		int itemsLastIndex = adapter.getCount() - 1; // 数据集最后一项的索引
		int lastIndex = itemsLastIndex + 1; // 加上底部的loadMoreView项

		// With 20 films, lastIndex is 20, one past the data, so a load starts only when scrolling
		// stops with position 20, the footer row, visible as the last row.
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE      
				&& visibleLastIndex == lastIndex)
			queryAllclassMove(muveType, false);
		
	}

}
