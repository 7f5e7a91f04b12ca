/*
 * Backs a list or grid of one brand's shops. getView fills each reused row with the shop's name
 * and marks the row at currentSelect as selected, so its text takes the selected look.
 * setCurrentSelect moves that mark and has the owning view redraw every row.
 */
package com.quarefen.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quarefen.R;
import com.quarefen.model.ShopInfo;

import java.util.ArrayList;

/** The shops of a brand; the one whose details are shown is marked selected. */
public class BrandDetailAdapter extends BaseAdapter {

	private Context mContext;
	/**
	 * The caller's list is stored as given, so changes to it show after the next
	 * notifyDataSetChanged.
	 */
	private ArrayList<ShopInfo> shops;
	/** The first shop is the one shown at first. */
	private int currentSelect = 0;

	public BrandDetailAdapter(Context context, ArrayList<ShopInfo> shops) {
		this.mContext = context;
		this.shops = shops;
	}

	/**
	 * Any int is accepted; a position outside 0..getCount()-1 leaves no row selected.
	 */
	public void setCurrentSelect(int position) {
		currentSelect = position;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return shops.size();
	}

	@Override
	public Object getItem(int position) {
		return shops.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		// Only a view with no recycled row is inflated, and its TextView is kept in the tag so
		// later calls skip findViewById.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.brand_detail_item, null);
			holder = new Holder();
			holder.txt_grid_item = (TextView) convertView.findViewById(R.id.txt_grid_item);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		holder.shopInfo = shops.get(position);
		holder.txt_grid_item.setText(holder.shopInfo.shopName);
		// This is set on every call because a recycled row may still carry the selection of the
		// shop it showed before.
		holder.txt_grid_item.setSelected(position == currentSelect);
		return convertView;
	}

	public static class Holder {
		public ShopInfo shopInfo;
		TextView txt_grid_item;
	}
}
