/*
 * Shows comments on a video as rows with an avatar, a name, and the comment text followed by its
 * formatted time in parentheses. getView decodes the Base64 review and renders emoticons through
 * SmileUtils, falling back to the raw text if that throws. A tap on the avatar opens
 * UserDetailMessage, passing the bean's getId() value as the SNSNUMB extra.
 */
package com.torbebex.bo.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torbebex.bo.R;
import com.torbebex.bo.bean.CommentBean;
import com.torbebex.bo.ui.user.UserDetailMessage;
import com.torbebex.bo.util.Base64Utils;
import com.torbebex.bo.util.DateUtil;
import com.torbebex.bo.util.SmileUtils;
import com.torbebex.bo.util.StringUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class CommentAdapter extends BaseAdapter {

	List<CommentBean> listComments;
	Context context;
	String content;
	/**
	 * Leaves context null. This is workable because getView takes its context from the parent
	 * view.
	 */
	public CommentAdapter(String content){
		this.content = content;
	}

	public CommentAdapter(Context context){
		this.context = context;
	}

	public void setDataList(List<CommentBean> listComments){
		this.listComments = listComments;
	}

	@Override
	public int getCount() {
		return listComments != null && listComments.size() > 0 ? listComments.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return listComments != null && listComments.size() > 0 ?  listComments.get(position): null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if(convertView == null){
			// Uses parent.getContext() rather than the field, so rows inflate with either
			// constructor.
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_video_comment, null);
			holder = new ViewHolder();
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
				// A missing or empty user name is replaced by a fixed placeholder label.
				if(!StringUtil.isEmpty(bean.getUserName())){
					holder.tvName.setText(bean.getUserName());
				}else{
					holder.tvName.setText("游客");
				}
				// An exception in decoding, date formatting or emoticon rendering drops to the
				// catch. The catch shows the review as stored, separated from the date by three
				// spaces instead of one.
				try{
					holder.tvCommentContent.setText(SmileUtils.getSmiledText(parent.getContext(), Base64Utils.base64ToStr(bean.getReview())+" "+"("+DateUtil.showDate(bean.getReviewTime())+")"));
				}catch(Exception e){
					holder.tvCommentContent.setText(bean.getReview()+"   "+"("+DateUtil.showDate(bean.getReviewTime())+")");
				}
				holder.ivHead.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Any exception while starting the activity is caught and ignored, so a
						// failed launch leaves the screen as it is.
						try{
						v.getContext().startActivity(new Intent(v.getContext(), UserDetailMessage.class).putExtra("SNSNUMB", bean.getId()));
						}catch(Exception e){
							
						}
					}
				});
			}
		}
		return convertView;
	}

	class ViewHolder{
		ImageView ivHead;
		TextView tvName;
		TextView tvCommentContent;
		TextView tvDay;
	}
}
