/*
 * Shows a paged list of the newest films, with pull-down refresh and loading of further pages when
 * scrolling stops at the bottom. findViews binds the empty-state text and the list, setListener
 * wires clicks, scrolling and refresh, and initData requests the first page. Every load goes
 * through queryAllMoveLimitPage, which moves the shared page counter start. Its success callback
 * replaces the adapter's list for page 1 and appends to it for later pages.
 */
package com.torbebex.bo.ui.video;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.torbebex.bo.R;
import com.torbebex.bo.bean.FilmBean;
import com.torbebex.bo.bean.FilmListBean;
import com.torbebex.bo.http.DianBoHttpHandler;
import com.torbebex.bo.http.DianBoHttpRequest;
import com.torbebex.bo.ui.BaseActivity;
import com.torbebex.bo.ui.adapter.IndexListAdapter;
import com.torbebex.bo.ui.widget.refreshview.PullToRefreshListView;
import com.torbebex.bo.ui.widget.refreshview.RefreshableListView;
import com.torbebex.bo.util.NetworkUtils;

/** 
* 描述：最新视频列表
*/
public class VideoMoreNewActivity extends BaseActivity implements AbsListView.OnScrollListener{

	TextView nodata;
	PullToRefreshListView listview;
	IndexListAdapter adapter;
	int visibleLastIndex;   //最后的可视项索引    
	int visibleItemCount;       // 当前窗口可见项总数  

	@Override
	public void findViews() {
		nodata = (TextView)findViewById(R.id.nodata);
		listview = (PullToRefreshListView)findViewById(R.id.listview);
		adapter = new IndexListAdapter(this);
		listview.setAdapter(adapter);
	}

	@Override
	public void setListener() {
		listview.setOnScrollListener(this);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				try{
					// Any exception here, such as a failed cast, is caught and ignored, so the
					// click simply opens nothing.
					FilmBean bean = (FilmBean) arg0.getAdapter().getItem(position);
					if(bean!=null){
						startActivity(new Intent(VideoMoreNewActivity.this,VideoDetailActivity.class).putExtra("film", bean));
					}
				}catch (Exception e) {}
			}
		});
		
		listview.setOnUpdateTask(new RefreshableListView.OnUpdateTask() {
			@Override
			public void updateUI() {
				// A pull-down refresh passes true, so the page counter restarts and the list is
				// replaced rather than extended.
				queryAllMoveLimitPage(true);
			}
			@Override
			public void updateBackground() {}
			@Override
			public void onUpdateStart() {}
		});
	}

	@Override
	protected View getCenterView() {
		return LayoutInflater.from(this).inflate(R.layout.fragment_index, null);
	}

	@Override
	protected void initData() {
		changeCenterContent("最新视频");
		// start is still 0 here, so this first load requests page 1.
		queryAllMoveLimitPage(false);
	}
	
	
	/**
	 * 当前页码
	 */
	int start = 0;

	/**
	 * 拉取网络数据
	 */
	private void  queryAllMoveLimitPage(boolean isRefresh){
		
		if(isRefresh){
			start = 0;
		}
		// Refresh resets start to 0, so a refresh or the first load requests page 1; start is
		// raised before the request is sent, and lowered again if it fails.
		start ++;
		DianBoHttpRequest.getInstance().queryAllMoveLimitPage(this, start, new DianBoHttpHandler<FilmListBean>(this,isRefresh) {

			@Override
			public void onGetDataSuccess(FilmListBean data) {
				
				// When there is no network, the empty-state text is shown while the list stays
				// visible.
				if(!NetworkUtils.hasNetWork(VideoMoreNewActivity.this)){
					nodata.setVisibility(View.VISIBLE);
					listview .setVisibility(View.VISIBLE);
				}else{
					if(data!=null && data.MoveList!=null && data.MoveList.size()>0){
						showView(true,data);
						// With start 1 (first load or refresh) the list is replaced. With start 2
						// or more the page is appended.
						if(start>1){
							adapter.addDataList(data.MoveList);
						}else{
							adapter.setDataList(data.MoveList);
						}
						adapter.notifyDataSetChanged();
					}else
					//没有更多数据
					if(data!=null && data.MoveList!=null && data.MoveList.size()<=0){
						Toast.makeText(VideoMoreNewActivity.this, "数据已加载完毕", Toast.LENGTH_SHORT).show();
					}
				}
			}

			@Override
			public void onNetTimeDataFalse(String msg) {
				// The page was not loaded, so the next request asks for it again.
				start --;
			}

		},isRefresh);

	}
	
	/**
	 * 
	 * @param isData isData 是否有数据
	 * @param data
	 */
	private void showView(boolean isData,FilmListBean data){
		if(isData){
			nodata.setVisibility(View.GONE);
			listview .setVisibility(View.VISIBLE);
		}
	}
	
	//滚动时记录可见项数量和最后一个可视项索引
	 
	    @Override    
	    public void onScroll(AbsListView view, int firstVisibleItem,  int visibleItemCount, int totalItemCount) {    
	        this.visibleItemCount = visibleItemCount;   
	        // For example, firstVisibleItem 10 with 5 visible rows gives 14.
	        visibleLastIndex = firstVisibleItem + visibleItemCount - 1;   
	        
	    }    
	       
	    @Override    
	    public void onScrollStateChanged(AbsListView view, int scrollState) {    
	            
	    	int itemsLastIndex = adapter.getCount() - 1;    //数据集最后一项的索引   
		    int lastIndex = itemsLastIndex + 1;   

	        // lastIndex equals adapter.getCount(), one past the data's last index. With 20 items,
	        // loading starts only when position 20 is the last visible row and scrolling has
	        // stopped.
	        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && visibleLastIndex == lastIndex) {    
	            //滚动停止且到达列表底部时加载下一页    
	            queryAllMoveLimitPage(false);
	        }    
	    }    
	
	
	
}
