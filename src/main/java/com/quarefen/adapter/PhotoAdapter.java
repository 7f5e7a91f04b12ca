/*
 * Shows picture URLs as image cells, each loaded through the shared image loader. The list can be
 * replaced with setDataList or edited with clear and addData, and each change triggers a redraw.
 * Items are stored as Objects and turned into URLs with toString when bound.
 */
package com.quarefen.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.quarefen.ImageLoaderQuareFen;
import com.quarefen.R;

import java.util.ArrayList;
import java.util.List;

public class PhotoAdapter extends BaseAdapter { 
	private Context context;
	/**
	 * setDataList stores the caller's list itself, so later clear and addData calls modify that
	 * same list object.
	 */
	public List<Object> previews = new ArrayList<Object>(); 
	private ImageLoaderQuareFen<ImageView> mPhotoLoader;

	public PhotoAdapter(Context c, ImageLoaderQuareFen<ImageView> mPhotoLoader) {
		context = c; 
		this.mPhotoLoader = mPhotoLoader;
	}

	public void setDataList(List<Object> picUrls) { 
		previews = picUrls;
		notifyDataSetChanged();
	}

	public void clear() {
		previews.clear();
		notifyDataSetChanged();
	}

	public void addData(String url) {
		previews.add(url);
		notifyDataSetChanged();
	}

	public int getCount() {
		return previews.size();
	}

	public Object getItem(int position) {
		return previews.get(position);
	}


	public long getItemId(int position) {
		// Unlike the other adapters here, getItem returns the stored entry and the id is its
		// position.
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView imageView;
		if (convertView == null) {
			imageView = new ImageView(context);
			imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			imageView.setLayoutParams(new AbsListView.LayoutParams(
					AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT));
			imageView.setBackgroundResource(R.drawable.bg_transparent);
			imageView.setPadding(1, 1, 1, 1);
		} else {
			imageView = (ImageView) convertView;
		}
		// The placeholder is set first, so a recycled cell starts from it rather than from the
		// picture it showed before.
		imageView.setImageResource(R.drawable.shuiyin_zhong);
		// A null entry would fail on toString; addData only adds Strings, but setDataList accepts
		// any Objects.
		mPhotoLoader.DisplayImage(previews.get(position).toString(), imageView, false);
		return imageView; 
	}
}
