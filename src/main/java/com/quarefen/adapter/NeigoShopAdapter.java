/*
 * Binds ShopInfo records to shop list rows showing the shop name and a summary that is either a
 * discount line built from groupbuyingDiscount or a fixed notice. Which one appears depends on the
 * reserve flag given at construction and on the record's isSoldout text. Rows are recycled through
 * the Holder kept in the view tag, and setMarketDetailInfos replaces the list and redraws.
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

public class NeigoShopAdapter extends BaseAdapter  {

	Context mContext;
	ArrayList<ShopInfo> datas;
	boolean isReserve;

	public NeigoShopAdapter(Context mContext, ArrayList<ShopInfo> datas,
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
		// A null list counts as empty.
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
		if (isReserve) {
			// In reserve mode every row shows the discount, e.g. a groupbuyingDiscount of 9.5
			// gives the literal prefix, then "9.5", then the literal suffix.
			h.txt_summary.setText("折上" + mallInfo.groupbuyingDiscount + "折");
		} else {
			// TextUtils.equals accepts null, so a missing isSoldout is unequal to "true" and takes
			// the else branch with the fixed text.
			if (TextUtils.equals(mallInfo.isSoldout, "true")) {
				h.txt_summary.setText("折上" + mallInfo.groupbuyingDiscount + "折");
			} else {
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
