/*
 * Binds FilmBean entries to browse-list rows showing title, time, praise count and poster. Pages
 * can be appended with addDataList. getView reuses row views through a ViewHolder tag and skips
 * reloading the poster when the recycled image view already carries the same path as its tag.
 */
package com.torbebex.bo.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torbebex.bo.R;
import com.torbebex.bo.bean.FilmBean;
import com.torbebex.bo.ui.widget.refreshview.PullToRefreshListView;
import com.torbebex.bo.util.StringUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 视频浏览adapter
 */
public class IndexListAdapter extends BaseAdapter {

	List<FilmBean> listFilms;
	Context context;
	PullToRefreshListView listView;
	/**
	 * Holds the row most recently bound. getView overwrites it on each call, so its value only has
	 * meaning inside that call.
	 */
	ViewHolder holder;
	public void setListView(PullToRefreshListView listView) {
		this.listView = listView;
	}

	public IndexListAdapter(Context context){
		this.context = context;
	}

	public void setDataList(List<FilmBean> listFilms){
		this.listFilms = listFilms;
	}

	/**
	 * Adds to the existing list in place. It does nothing if no list was set, and it does not
	 * notify the view.
	 */
	public void addDataList(List<FilmBean> listFilms){
		if(this.listFilms != null){
			this.listFilms.addAll(listFilms);
		}
	}

	@Override
	public int getCount() {
		return listFilms != null && listFilms.size() > 0 ? listFilms.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return listFilms != null && listFilms.size() > 0 ? listFilms.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if(convertView == null){
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_film_list, null);
			holder.iv_film = (ImageView)convertView.findViewById(R.id.iv_film);
			holder.tv_name = (TextView)convertView.findViewById(R.id.tv_name);
			holder.tv_date = (TextView)convertView.findViewById(R.id.tv_date);
			holder.tv_praise_count = (TextView)convertView.findViewById(R.id.tv_praise_count);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
			if(listFilms != null && listFilms.size() > 0){
				final FilmBean bean = listFilms.get(position);
				if(bean != null){
					holder.tv_name.setText(bean.getMuveName());
					holder.tv_date.setText(bean.getLongTime());
					// The count is written only when it is non-empty and all digits. Otherwise the
					// text view is cleared.
					if(!StringUtil.isEmpty(bean.getPraiseCount()) && TextUtils.isDigitsOnly(bean.getPraiseCount())){
						holder.tv_praise_count.setText(bean.getPraiseCount());
					}else{
						holder.tv_praise_count.setText("");
					}
					// only reload the image when the view does not already show this path
					if(!listFilms.get(position).getPath().equals(holder.iv_film.getTag())){
						ImageLoader.getInstance().displayImage(bean.getPath(), holder.iv_film);
						holder.iv_film.setTag(listFilms.get(position).getPath());
					}
				}
			}
		return convertView;
	}




	class ViewHolder{
		ImageView iv_film;
		TextView tv_name;
		TextView tv_date;
		TextView tv_praise_count;
	}

}
