/*
 * Binds a list of ShopInfo records to rows of the shop list layout, showing each shop's name and a
 * summary line. The reserve flag given at construction and each record's isSoldout text decide
 * whether that summary is hidden or shows a fixed notice. Rows are recycled through a Holder kept
 * in the view tag, and setMarketDetailInfos swaps the whole list and asks the view to redraw.
 */
package com.quarefen.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quarefen.R;
import com.quarefen.model.ShopInfo;

import java.util.ArrayList;

public class MemberShopAdapter extends BaseAdapter {

	Context mContext;
	ArrayList<ShopInfo> datas;
	boolean isReserve;

	public MemberShopAdapter(Context mContext, ArrayList<ShopInfo> datas,
			boolean isReserve) {
		this.mContext = mContext;
		this.datas = datas;
		this.isReserve = isReserve;
	}

	public void setMarketDetailInfos(ArrayList<ShopInfo> datas) {
		this.datas = datas;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows, so the adapter can be attached before any data is
		// loaded.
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
					R.layout.neigo_list_item_shop, null);
			h = new Holder();
			h.txt_title = (TextView) v.findViewById(R.id.txt_title);
			h.txt_summary = (TextView) v.findViewById(R.id.txt_summary);
			v.setTag(h);
		} else {
			h = (Holder) v.getTag();
		}
		ShopInfo mallInfo = datas.get(position);
		h.data = mallInfo;
		h.txt_title.setText(mallInfo.shopName); 
		// Reserve mode always hides the summary; INVISIBLE rather than GONE keeps every row the
		// same height whichever branch runs.
		if (isReserve) {
			h.txt_summary.setVisibility(View.INVISIBLE);
		} else {
			// TextUtils.equals accepts null, so a missing isSoldout is treated like any value
			// other than "false" and shows the notice.
			if (TextUtils.equals(mallInfo.isSoldout, "false")) {
				h.txt_summary.setVisibility(View.INVISIBLE);
			} else {
				h.txt_summary.setVisibility(View.VISIBLE);
				h.txt_summary.setText("今日名额用完啦");
			}
		}
		return v;
	}

	public class Holder {
		public ShopInfo data;
		public TextView txt_title, txt_summary;
	}
}
