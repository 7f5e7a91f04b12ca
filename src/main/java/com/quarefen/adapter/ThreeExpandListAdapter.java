/*
 * Backs an expandable list of StylehzpInfo groups, each shown by its styletypename in black with
 * the arrow and child label hidden. A group's one child row holds a grid with every subname of its
 * subStylesList in list order, and each grid cell is a TextView wired to the grid adapter's click
 * handler. The constructor keeps the caller's list by reference in a public field, so the caller's
 * changes appear once the list view next queries the adapter.
 */
package com.quarefen.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quarefen.ProductActivity;
import com.quarefen.R;
import com.quarefen.model.StylehzpInfo;
import com.quarefen.model.SubStyleInfo;
import com.quarefen.view.WowGridView;

import java.util.ArrayList;

/**
 * Groups are StylehzpInfo entries. A group with sub-styles reports one child, a grid of its own
 * sub-styles; a group without any reports none.
 */
public class ThreeExpandListAdapter extends BaseExpandableListAdapter
{
	public ProductActivity activity;
	/**
	 * getGroupCount calls size() on this directly, so it must be non-null before the adapter is
	 * attached; only getChildrenCount treats null as empty.
	 */
	public ArrayList<StylehzpInfo> stylehzpTypes ;

	public ThreeExpandListAdapter(ProductActivity activity,ArrayList<StylehzpInfo> stylehzpTypes)
	{
		this.activity = activity;
		this.stylehzpTypes = stylehzpTypes;
			
	}
	@Override
	public Object getChild(int groupPosition, int childPosition)
	{
		// childPosition indexes the sub-style list directly; for the single child, position 0,
		// this is the group's first subname.
		return (Object) stylehzpTypes.get(groupPosition).subStylesList
				.get(childPosition).subname;
	}
	@Override
	public long getChildId(int groupPosition, int childPosition)
	{
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		ChildViewHolder holder;
		if (convertView == null) {
			// Inflated with a null parent; the holder caches the grid so recycled rows skip
			// findViewById.
			convertView = LayoutInflater.from(activity).inflate( R.layout.top_category_item, null);
			holder = new ChildViewHolder();
			holder.gridView = (WowGridView) convertView.findViewById(R.id.gridView);
			convertView.setTag(holder);
		} else {
			holder = (ChildViewHolder) convertView.getTag();
		}
		// The grid holds the sub-names of this group only.
		ArrayList<String> arrayList = new ArrayList<String>();
		StylehzpInfo stylehzpInfo = stylehzpTypes.get(groupPosition);
		SubStyleInfo subStyleInfo = null ;
		for (int j = 0; j < stylehzpInfo.subStylesList.size(); j++) {
		  subStyleInfo = stylehzpInfo.subStylesList.get(j);
		  arrayList.add(subStyleInfo.subname);
		}
		// A new GridAdapter is set on every bind; with sub-names A, B and C the grid gets three
		// cells in that order.
		holder.gridView.setAdapter(new GridAdapter(arrayList));
		return convertView;
	}
	
	public class ChildViewHolder {
		WowGridView gridView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		int Count = 0;
		// 0 when the list is null or empty, or when this group's sub-style list is null or empty;
		// else 1, the child whose grid holds all of them.
		if (stylehzpTypes != null && stylehzpTypes.size() > 0
				&& stylehzpTypes.get(groupPosition).subStylesList != null
				&& stylehzpTypes.get(groupPosition).subStylesList.size() > 0) {
			Count = 1;
		}
		return Count;
	}

	@Override
	public Object getGroup(int groupPosition) {
		// Returns the whole StylehzpInfo, not its name; getGroupView reads styletypename itself.
		return stylehzpTypes.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return stylehzpTypes.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		// 通过groupPosition位置来获取组
		try {
			GroupViewHolder groupHolder;
			if (convertView == null) {
				convertView = View.inflate(activity, R.layout.productfilter_groupitem, null);
				groupHolder = new GroupViewHolder();
				// 获得父容器中的若干界面控件
				groupHolder.textViewGroupName = (TextView) convertView.findViewById(R.id.textViewGroupName);
				groupHolder.textViewChildName = (TextView) convertView.findViewById(R.id.textViewChildName);
				groupHolder.imageViewExpand = (ImageView) convertView.findViewById(R.id.imageViewExpand);
				// The hidden icon, hidden child label and black title are set once at inflation;
				// recycled rows keep them because only this adapter creates them.
				groupHolder.imageViewExpand.setVisibility(View.INVISIBLE);
				groupHolder.textViewChildName.setVisibility(View.INVISIBLE);
				groupHolder.textViewGroupName.setTextColor(activity.getResources().getColor(R.color.black));
				convertView.setTag(groupHolder);
			} else {
				groupHolder = (GroupViewHolder) convertView.getTag();
			}
			// The title is rebound on every call, so a recycled row shows the group at
			// groupPosition; any exception is printed and the row is returned as it stands.
			groupHolder.textViewGroupName.setText(stylehzpTypes.get(groupPosition).styletypename);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition)
	{
		return true;
	}

	@Override
	public boolean hasStableIds()
	{
		return true;
	}
	
	public class GroupViewHolder {
		TextView textViewGroupName;
		TextView textViewChildName;
		ImageView imageViewExpand; 
	}
	
	public class GridAdapter extends BaseAdapter implements View.OnClickListener {
		private ArrayList<String> arrayList ;

		public void setGridData(ArrayList<String> arrayList) {
			this.arrayList = arrayList;
		}

		public GridAdapter(ArrayList<String> arrayList) {
			this.arrayList = arrayList;
		}

		@Override
		public int getCount() {
			// A null list gives an empty grid instead of failing.
			return null == arrayList ? 0 : arrayList.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position, not the subname.
			return position ;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TextView tv = null;
			if (convertView == null) {
				convertView = View.inflate(activity, R.layout.top_category_expand_item, null);
			} 
			// The cast needs the root of top_category_expand_item to be a TextView; any other root
			// throws ClassCastException.
			tv = (TextView) convertView; 
			if (null != tv) {
				tv.setText(arrayList.get(position));
				tv.setOnClickListener(this);
			} 
			return convertView; 
		}

		@Override
		public void onClick(View v) {
		}

	}

}
