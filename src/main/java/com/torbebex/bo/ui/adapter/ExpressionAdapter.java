/*
 * Shows each emoji name as an image by looking the name up as a drawable resource at runtime,
 * reusing the row views the list recycles.
 */
package com.torbebex.bo.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.torbebex.bo.R;

import java.util.List;

/**
 * The emoji grid: each item is a SmileUtils field name, shown as the drawable of that name.
 */
public class ExpressionAdapter extends ArrayAdapter<String> {

	public ExpressionAdapter(Context context, int textViewResourceId, List<String> objects) {
		super(context, textViewResourceId, objects);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(getContext(), R.layout.row_expression, null);
		}
		ImageView imageView = (ImageView) convertView.findViewById(R.id.iv_expression);
		// getIdentifier gives 0 when no drawable has that name, so each name must match a drawable
		// exactly.
		imageView.setImageResource(getContext().getResources().getIdentifier(getItem(position), "drawable",
				getContext().getPackageName()));
		return convertView;
	}
}
