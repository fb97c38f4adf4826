/*
 * Lists collected FilmBean entries with title, time, praise count and a poster image, and adds a
 * per-row select toggle when delete mode is on. setDelete switches the mode and redraws. In that
 * mode each row's select icon flips its film id in and out of listDelete, and getDeleteList hands
 * that map to the caller. Row views are recycled through a ViewHolder stored in the view tag.
 */
package com.torbebex.bo.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torbebex.bo.R;
import com.torbebex.bo.bean.FilmBean;
import com.torbebex.bo.util.StringUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.List;

public class CollectAdapter extends BaseAdapter {

	/**
	 * False until setDelete(true), which makes showDeleteView show the select icons.
	 */
	boolean isDelete;
	List<FilmBean> listFilms;
	Context context;
	/**
	 * Selection is keyed by film id. The value is the id when selected; a cleared id is removed,
	 * so getDeleteList() holds only the chosen films.
	 */
	HashMap<String, String> listDelete = new HashMap<String, String>();
	public CollectAdapter(Context context){
		this.context = context;
	}

	/**
	 * Redraws at once so visible rows show or hide their select icons. The selection map is left
	 * as it is, so earlier choices survive toggling the mode.
	 */
	public void setDelete(boolean isDelete){
		this.isDelete = isDelete;
		notifyDataSetChanged();
	}

	/**
	 * Replaces the list without notifying, so rows redraw only on a later notifyDataSetChanged.
	 */
	public void setDataList(List<FilmBean> listFilms){
		this.listFilms = listFilms;
	}

	/**
	 * Returns the adapter's own map, not a copy, so changes made by the caller also change which
	 * icons show as selected.
	 */
	public HashMap<String, String> getDeleteList(){
		return listDelete;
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
		ViewHolder holder = null;
		if(convertView == null){
			holder = new ViewHolder();
			// Inflates with the constructor's context, so that context must be non-null.
			convertView = LayoutInflater.from(context).inflate(R.layout.item_collect, null);
			holder.ivselect = (ImageView)convertView.findViewById(R.id.ivselect);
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
				holder.tv_praise_count.setText(bean.getPraiseCount());
				ImageLoader.getInstance().displayImage(bean.getPath(), holder.iv_film);
				showDeleteView(holder, bean);
			}
		}
		return convertView;
	}

	private void showDeleteView(ViewHolder holder, final FilmBean bean) {
		if(isDelete){
			holder.ivselect.setVisibility(View.VISIBLE);
			// The listener is set again on every bind, so a recycled row acts on the film it now
			// shows, not the one it showed before.
			holder.ivselect.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// A missing or empty value means unselected. The first tap stores the id and
					// the next removes it.
					if(StringUtil.isEmpty(listDelete.get(bean.getMuveId()))){
						listDelete.put(bean.getMuveId(), bean.getMuveId());
					}else{
						listDelete.remove(bean.getMuveId());
					}
					notifyDataSetChanged();
				}
			});
			// The icon state is read from the map on each bind. After a tap, notifyDataSetChanged
			// rebinds the row and swaps the drawable.
			if(!StringUtil.isEmpty(listDelete.get(bean.getMuveId()))){
				holder.ivselect.setImageResource(R.drawable.selected);
			}else{
				holder.ivselect.setImageResource(R.drawable.unselect);
			}
		}else{
			holder.ivselect.setVisibility(View.GONE);
		}
	}

	class ViewHolder{
		ImageView iv_film;
		ImageView ivselect;
		TextView tv_name;
		TextView tv_date;
		TextView tv_praise_count;
	}
}
