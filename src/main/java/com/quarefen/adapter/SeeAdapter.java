/*
 * Lists SpecialTopicInfo items, each row showing its introduction and a picture fetched through
 * the shared image loader. Tapping a row starts WebActivity with the extras of SeeActivity's own
 * intent, plus the topic's detail URL, introduction, picture URL, id and the loader's local file
 * path for that picture. The holder stored as each row's tag carries the item bound last, which
 * tells the single click handler which topic was tapped.
 */
package com.quarefen.adapter;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quarefen.ImageLoaderQuareFen;
import com.quarefen.R;
import com.quarefen.SeeActivity;
import com.quarefen.WebActivity;
import com.quarefen.model.SpecialTopicInfo;

import java.util.ArrayList;

public class SeeAdapter extends BaseAdapter implements View.OnClickListener {
	SeeActivity activity;

	ArrayList<SpecialTopicInfo> datas;
	ImageLoaderQuareFen<ImageView> mPhotoLoader;

	public SeeAdapter(SeeActivity activity, ArrayList<SpecialTopicInfo> datas,
			ImageLoaderQuareFen<ImageView> mPhotoLoader) {
		this.activity = activity;
		this.datas = datas;
		this.mPhotoLoader = mPhotoLoader;
	}

	public void setMarketDetailInfos(ArrayList<SpecialTopicInfo> datas) {
		// Replaces the data reference and redraws; null gives an empty list.
		this.datas = datas;
		notifyDataSetChanged();
	}

	public class Holder {
		public SpecialTopicInfo data;
		public TextView txt_detail;
		public ImageView img_pic;

	}

	@Override
	public int getCount() {
		return datas == null ? 0 : datas.size();
	}

	@Override
	public Object getItem(int position) {
		// getItem and getItemId return fixed values; rows reach their item through the holder tag
		// instead.
		return null;
	}

	@Override
	public long getItemId(int i) {
		return 0;
	}

	@Override
	public View getView(int i, View view, ViewGroup viewgroup) {
		Holder holder;
		if (view == null) {
			view = LayoutInflater.from(activity).inflate(R.layout.see_item,
					null);
			holder = new Holder();
			holder.txt_detail = (TextView) view.findViewById(R.id.txt_detail);
			holder.img_pic = (ImageView) view.findViewById(R.id.img_pic);
			// The listener is attached once per inflated row; because holder.data is reassigned on
			// every bind, a click on a recycled row opens its current item.
			view.setOnClickListener(this);
			view.setClickable(true);
			view.setTag(holder);
		} else {
			holder = (Holder) view.getTag();
		}
		SpecialTopicInfo data = datas.get(i);
		holder.data = data;
		holder.txt_detail.setText(data.introduction);
		// The default background is set on every bind, before the loader is handed the picture
		// URL.
		holder.img_pic.setBackgroundResource(R.drawable.default_bg_see);
		mPhotoLoader.DisplayImage(data.picUrl, holder.img_pic, false);
		return view;
	}

	@Override
	public void onClick(View v) {
		Holder holder = (Holder) v.getTag();
		SpecialTopicInfo specialTopicInfo = holder.data;
		Intent intent = new Intent(activity, WebActivity.class);
		// Incoming extras are copied first, so the topic fields put afterwards override any keys
		// of the same name.
		Bundle bundle = activity.getIntent().getExtras();
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		intent.putExtra("detailurl", specialTopicInfo.detailurl);
		intent.putExtra("introduction", specialTopicInfo.introduction);
		// picPath is the absolute path of the loader's file for picUrl; this code does not check
		// whether that file exists yet.
		String picPath = mPhotoLoader.getFile(specialTopicInfo.picUrl).getAbsolutePath();
		intent.putExtra("picUrl", specialTopicInfo.picUrl);
		intent.putExtra("id", specialTopicInfo.id);
		intent.putExtra("picPath", picPath);
		activity.startActivity(intent, 0);
	}

}
