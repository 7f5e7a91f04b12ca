/*
 * Binds MarketInfo records to text rows showing each market's name and its shop count followed by
 * a fixed suffix. It uses the same holder-in-tag recycling and null-as-empty count as the shop
 * adapters, and setMarketDetailInfos replaces the list and triggers a redraw.
 */
package com.quarefen.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quarefen.R;
import com.quarefen.model.MarketInfo;

import java.util.ArrayList;

public class NeigoMallAdapter extends BaseAdapter implements View.OnClickListener {

	Context mContext;
	ArrayList<MarketInfo> datas;

	public NeigoMallAdapter(Context mContext, ArrayList<MarketInfo> datas) {
		this.mContext = mContext;
		this.datas = datas;
	}

	public void setMarketDetailInfos(ArrayList<MarketInfo> datas) {
		this.datas = datas;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list yields zero rows rather than an exception.
		return datas == null ? 0 : datas.size();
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
			v = LayoutInflater.from(this.mContext).inflate(
					R.layout.neigo_list_item, null);
			h = new Holder();
			h.txt_title = (TextView) v.findViewById(R.id.txt_title);
			h.txt_summary = (TextView) v.findViewById(R.id.txt_summary);
			v.setTag(h);
		} else {
			h = (Holder) v.getTag();
		}
		// getItem returns null, so the bound record is kept in the Holder for code that has the
		// row view.
		MarketInfo mallInfo = datas.get(position);
		h.data = mallInfo;
		h.txt_title.setText(mallInfo.marketName);
		// String concatenation converts whatever shopcount holds, e.g. a count of 12 becomes "12"
		// followed by the suffix.
		h.txt_summary.setText(mallInfo.shopcount + "家店铺");
		return v;
	}

	@Override
	public void onClick(View v) {
	}

	public class Holder {
		public MarketInfo data;
		public TextView txt_title, txt_summary;
	}
}
