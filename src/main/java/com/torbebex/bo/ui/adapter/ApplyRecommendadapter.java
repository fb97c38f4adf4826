/*
 * Feeds a ListView with ApplyRecommendBean rows, each showing a name, a description and an image
 * loaded through the Universal Image Loader singleton. Data comes in through the list constructor
 * or setDataList and can be appended with addDataList. getView recycles rows through a ViewHolder
 * kept in the row's tag and binds the bean at each position.
 */
package com.torbebex.bo.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torbebex.bo.R;
import com.torbebex.bo.bean.ApplyRecommendBean;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 爱应用Adapter
 */
public class ApplyRecommendadapter extends BaseAdapter {

	/**
	 * May be null until a list is supplied, in which case getCount reports 0 and no rows are
	 * requested.
	 */
	List<ApplyRecommendBean> applyRecommendBeans;
	/**
	 * Set only by the Context constructor and never read by getView.
	 */
	Context context;
	/**
	 * Only stores the list. getView inflates with the list view's context.
	 */
	public ApplyRecommendadapter(List<ApplyRecommendBean> applyRecommendBeans){
		this.applyRecommendBeans =  applyRecommendBeans;
	}

	public ApplyRecommendadapter(Context context){
		this.context = context;
	}

	public void setDataList(List<ApplyRecommendBean> applyRecommendBeans){
		this.applyRecommendBeans = applyRecommendBeans;
	}

	/**
	 * Appends in place to the current list, so it only has an effect after a list has been set;
	 * with a null list the new items are dropped. It does not call notifyDataSetChanged.
	 */
	public void addDataList(List<ApplyRecommendBean> applyRecommendBeans){
		if(this.applyRecommendBeans != null){
			this.applyRecommendBeans.addAll(applyRecommendBeans);
		}
	}

	@Override
	public int getCount() {
		return applyRecommendBeans != null && applyRecommendBeans.size() > 0 ? applyRecommendBeans.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return applyRecommendBeans != null && applyRecommendBeans.size() > 0 ? applyRecommendBeans.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A null convertView means a fresh row: inflate it and cache its child views in a holder
		// stored as its tag. A recycled row gets that holder back from getTag and skips
		// findViewById.
		ViewHolder holder = null;
		if(convertView == null){
			holder = new ViewHolder();
			convertView = View.inflate(parent.getContext(), R.layout.apply_recommend_item, null);
			holder.apply_image = (ImageView)convertView.findViewById(R.id.apply_image);
			holder.tv_appleyName = (TextView)convertView.findViewById(R.id.tv_appleyName);
			holder.tv_content = (TextView)convertView.findViewById(R.id.tv_content);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}  	
		if(applyRecommendBeans != null && applyRecommendBeans.size() > 0){
			ApplyRecommendBean bean = applyRecommendBeans.get(position);
			if(bean != null){
				holder.tv_appleyName.setText(bean.getAppname());
				holder.tv_content.setText(bean.getDescription());
				ImageLoader.getInstance().displayImage(bean.getImage(), holder.apply_image);
			}
		}
		return convertView;
	}


	class ViewHolder{
		ImageView apply_image;
		TextView tv_appleyName;
		TextView tv_content;
	}
}
