/*
 * Lists the user's own comments with avatar, name, and decoded comment text plus date, and in
 * delete mode adds a select icon to each row. setDelete toggles the mode and redraws. Taps on a
 * row's icon add or remove that comment's id in listDeleteComment, and getDeleteList gives the
 * caller the chosen ids. Rows are recycled through a ViewHolder tag, and the constructor's context
 * is used both to inflate and to render emoticons.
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
import com.torbebex.bo.bean.CommentBean;
import com.torbebex.bo.util.Base64Utils;
import com.torbebex.bo.util.DateUtil;
import com.torbebex.bo.util.SmileUtils;
import com.torbebex.bo.util.StringUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.List;

/**
 * 我的评论Adapter
 */
public class MyCommentAdapter extends BaseAdapter {

	/**
	 * False until setDelete(true). It decides whether showDeleteView shows the select icon.
	 */
	boolean isDelete;
	List<CommentBean> listComments;
	Context context;
	/**
	 * Selection is keyed by comment id. The value is the id when selected; a cleared id is
	 * removed, so getDeleteList() holds only the chosen comments.
	 */
	HashMap<String, String> listDeleteComment = new HashMap<String, String>();
	public MyCommentAdapter(Context context){
		this.context = context;
	}

	/**
	 * Notifies at once so every visible row rebinds and shows or hides its icon. Earlier
	 * selections stay in the map.
	 */
	public void setDelete(boolean isDelete){
		this.isDelete = isDelete;
		notifyDataSetChanged();
	}

	/**
	 * Swaps the list without notifying, so a later notifyDataSetChanged is needed to redraw.
	 */
	public void setDataList(List<CommentBean> listComments){
		this.listComments = listComments;
	}

	/**
	 * Returns the adapter's own map, so the caller sees later taps, and any change the caller
	 * makes is reflected in the icons.
	 */
	public HashMap<String, String> getDeleteList(){
		return listDeleteComment;
	}

	@Override
	public int getCount() {
		return listComments != null && listComments.size() > 0 ? listComments.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return listComments != null && listComments.size() > 0 ? listComments.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if(convertView == null){
			convertView = LayoutInflater.from(context).inflate(R.layout.item_comment, null);
			holder = new ViewHolder();
			holder.ivselect = (ImageView)convertView.findViewById(R.id.ivselect );
			holder.ivHead = (ImageView)convertView.findViewById(R.id.ivHead);
			holder.tvName = (TextView)convertView.findViewById(R.id.tvName);
			holder.tvCommentContent = (TextView)convertView.findViewById(R.id.tvCommentContent);
			holder.tvDay = (TextView)convertView.findViewById(R.id.tvDay);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
		if(listComments != null && listComments.size() > 0){
			final CommentBean bean = listComments.get(position);
			if(bean != null){
				ImageLoader.getInstance().displayImage(bean.getPath(),holder.ivHead);
				// Unlike CommentAdapter, this puts no placeholder in place of an empty name.
				holder.tvName.setText(bean.getUserName());
				// If Base64 decoding, date formatting or emoticon rendering throws, the catch
				// shows the stored review text with its date instead, separated by two spaces.
				try{
				holder.tvCommentContent.setText(SmileUtils.getSmiledText(context, Base64Utils.base64ToStr(bean.getReview())+"  "+"("+DateUtil.showDate(bean.getReviewTime())+")"));
				}catch(Exception e){
					holder.tvCommentContent.setText(bean.getReview()+"  "+"("+DateUtil.showDate(bean.getReviewTime())+")");
				}
				showDeleteView(holder, bean);
			}
		}
		return convertView;
	}

	private void showDeleteView(ViewHolder holder, final CommentBean bean) {
		if(isDelete){
			holder.ivselect.setVisibility(View.VISIBLE);
			// Registered again on each bind, so the listener of a recycled row refers to the
			// comment it now shows.
			holder.ivselect.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// A missing or empty value means unselected, so taps alternate between storing
					// the id and removing it.
					if(StringUtil.isEmpty(listDeleteComment.get(bean.getId()))){
						listDeleteComment.put(bean.getId(), bean.getId());
					}else{
						listDeleteComment.remove(bean.getId());
					}
					notifyDataSetChanged();
				}
			});
			if(!StringUtil.isEmpty(listDeleteComment.get(bean.getId()))){
				holder.ivselect.setImageResource(R.drawable.selected);
			}else{
				holder.ivselect.setImageResource(R.drawable.unselect);
			}
		}else{
			holder.ivselect.setVisibility(View.GONE);
		}
	}

	class ViewHolder{
		ImageView ivselect;
		ImageView ivHead;
		TextView tvName;
		TextView tvCommentContent;
		TextView tvDay;
	}
}
