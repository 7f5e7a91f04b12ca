/*
 * Fills a grid of nearby markets from MarketDetailInfo records and opens the product screen when a
 * cell is tapped. getView binds the name, formatted distance and picture into a recycled Holder
 * and stores the bound item in it. onClick reads that item back from the tapped view's tag, so a
 * cell opens the market it currently shows. The host activity supplies the context, the distance
 * string resource and the extras passed on to the next screen.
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
import com.quarefen.NearbyMallActivity;
import com.quarefen.ProductActivity;
import com.quarefen.R;
import com.quarefen.model.MarketDetailInfo;

import java.util.ArrayList;

public class NearMarketAdapter extends BaseAdapter implements View.OnClickListener {

	NearbyMallActivity activity;
	ArrayList<MarketDetailInfo> datas;
	ImageLoaderQuareFen<ImageView> mPhotoLoader;

	public NearMarketAdapter(NearbyMallActivity activity,
			ArrayList<MarketDetailInfo> datas,
			ImageLoaderQuareFen<ImageView> mPhotoLoader) {
		this.activity = activity;
		this.datas = datas;
		this.mPhotoLoader = mPhotoLoader;
	}

	public void setMarketDetailInfos(ArrayList<MarketDetailInfo> datas) {
		// Only the list reference is swapped here; no redraw is requested.
		this.datas = datas;
	}

	@Override
	public int getCount() {
		// Unlike the other adapters here, there is no null check, so datas must be set before the
		// grid asks for a count.
		return datas.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		Holder h;
		if (convertView == null) {
			v = LayoutInflater.from(this.activity).inflate(
					R.layout.grid_market_item, null);
			h = new Holder();
			h.txt_distance = (TextView) v.findViewById(R.id.txt_distance);
			h.txt_marketName = (TextView) v.findViewById(R.id.txt_marketName);
			h.img_marketPic = (ImageView) v.findViewById(R.id.img_marketPic);
			// The listener is attached once per inflated cell and recycled cells keep it, while
			// detailInfo is rebound below on every call.
			v.setOnClickListener(this);
			v.setClickable(true);
			v.setTag(h);
		} else {
			h = (Holder) v.getTag();
		}
		MarketDetailInfo detailInfo = datas.get(position);
		h.detailInfo = detailInfo;
		h.txt_marketName.setText(detailInfo.marketName);
		// For this one id the distance is hidden, keeping its space; every other market shows
		// R.string.distance formatted with its distance value.
		if (detailInfo.marketId.equals("42")) {
			h.txt_distance.setVisibility(View.INVISIBLE);
		} else {
			h.txt_distance.setVisibility(View.VISIBLE);
			h.txt_distance.setText(activity.getString(R.string.distance,
					detailInfo.distance));
		}
		mPhotoLoader.DisplayImage(detailInfo.marketPic, h.img_marketPic, false);
		return v;
	}

	@Override
	public void onClick(View v) {
		Holder h = (Holder) v.getTag();
		MarketDetailInfo detailInfo = h.detailInfo;
		Intent intent = new Intent(activity, ProductActivity.class);
		// The activity's own extras are copied first, so the putExtra calls below overwrite any
		// marketId or marketName already there with the tapped market's values.
		Bundle bundle = activity.getIntent().getExtras();
		if (bundle != null)
			intent.putExtras(bundle);
		intent.putExtra("marketId", detailInfo.marketId);
		intent.putExtra("marketName", detailInfo.marketName);
		activity.startActivity(intent);
	}

	public class Holder {
		public MarketDetailInfo detailInfo;
		public TextView txt_distance, txt_marketName;
		public ImageView img_marketPic;
	}
}
