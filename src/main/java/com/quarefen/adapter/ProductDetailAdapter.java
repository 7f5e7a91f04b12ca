/*
 * Shows SortList entries as rows of a name text and a value text, recycling each row's Holder
 * through the view tag. setMarketDetailInfos replaces the list and triggers a redraw.
 */
package com.quarefen.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quarefen.ProductDetailActivity;
import com.quarefen.R;
import com.quarefen.model.SortList;

import java.util.ArrayList;

public class ProductDetailAdapter extends BaseAdapter {

	ProductDetailActivity activity;
	ArrayList<SortList> datas;

	public ProductDetailAdapter(ProductDetailActivity activity,
			ArrayList<SortList> datas) {
		this.activity = activity;
		this.datas = datas;
	}

	public void setMarketDetailInfos(ArrayList<SortList> datas) {
		this.datas = datas;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list gives zero rows, so the adapter works before data arrives.
		return datas == null ? 0 : datas.size();
	}

	@Override
	public Object getItem(int position) {
		// getItem returns null and every id is 0, so callers must read entries from their own copy
		// of the list.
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
					R.layout.product_detail_list_item, null);
			h = new Holder();
			h.item_name = (TextView) v.findViewById(R.id.item_name);
			h.item_value = (TextView) v.findViewById(R.id.item_value);
			v.setClickable(true);
			v.setTag(h);
		} else {
			h = (Holder) v.getTag();
		}
		// Both fields go straight to setText, so the entry's name and value appear as given.
		SortList sortList = datas.get(position);
		h.item_name.setText(sortList.name);
		h.item_value.setText(sortList.value);
		return v;
	}

	public class Holder {
		public TextView item_name, item_value;
	}
}
