/*
 * Works as the third level of the filter: each group is one StylehzpInfo titled by its
 * styletypename, and each group has exactly one child, a WowGridView of that style's sub-style
 * names. ToiletriesAdapter fills it by adding to the live list from getStylehzpInfo and passing
 * that list back through updateStylehzpInfo. Clicking a grid cell stores the name in the parent
 * adapter's groupsSelect[1] and in the activity's styleTypeName. It then sets the parent adapter
 * on the activity's list again, so the group 1 title row is rebuilt with the new choice.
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
import java.util.List;

//三级
public class ToiletriesExpandableAdapter extends BaseExpandableListAdapter {
	/**
	 * getStylehzpInfo hands out this live list, so additions made by the caller change this
	 * adapter's data directly; updateStylehzpInfo swaps the reference.
	 */
	List<StylehzpInfo> stylehzpInfos = new ArrayList<StylehzpInfo>();
	ProductActivity activity;
	ToiletriesAdapter superTreeViewAdapter;
	public static final int PaddingLeft = 30;

	public ToiletriesExpandableAdapter(ProductActivity activity, ToiletriesAdapter superTreeViewAdapter) {
		this.activity = activity;
		this.superTreeViewAdapter = superTreeViewAdapter;
	}

	public List<StylehzpInfo> getStylehzpInfo() {
		return stylehzpInfos;
	}

	public void updateStylehzpInfo(List<StylehzpInfo> toiletriesInfo) {
		this.stylehzpInfos = toiletriesInfo;
	}

	public void removeAll() {
		stylehzpInfos.clear();
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// Returns the SubStyleInfo at childPosition in that group's list, not the grid row itself.
		return stylehzpInfos.get(groupPosition).subStylesList.get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	public class ChildViewHolder {
		WowGridView gridView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

		ChildViewHolder childholder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(activity).inflate(R.layout.tree_grid, null);
			childholder = new ChildViewHolder();
			childholder.gridView = (WowGridView) convertView.findViewById(R.id.gridView);
			// The black background is applied only when the row is inflated, and recycled rows
			// keep it.
			convertView.setBackgroundColor(activity.getResources().getColor(R.color.black));
			convertView.setTag(childholder);
		} else {
			childholder = (ChildViewHolder) convertView.getTag();
		}

		// The grid lists the subnames of the style at groupPosition only.
		ArrayList<String> stylehzpItemArrayList = new ArrayList<String>();
		for (SubStyleInfo subStyleInfo : stylehzpInfos.get(groupPosition).subStylesList) {
			stylehzpItemArrayList.add(subStyleInfo.subname);
		}
		// A new grid adapter is built on every bind, so a recycled row never shows another style's
		// names.
		GridAdapter gridAdapter = new GridAdapter(stylehzpItemArrayList);
		childholder.gridView.setAdapter(gridAdapter);
		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Every style shows exactly one child row, the grid, even when its subStylesList is empty;
		// in that case the grid is simply empty.
		return 1;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return stylehzpInfos.get(groupPosition).styletypename;
	}

	@Override
	public int getGroupCount() {
		return this.stylehzpInfos.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		GroupViewHolder groupHolder = null;
		try {
			if (convertView == null) {
				convertView = View.inflate(activity, R.layout.productfilter_groupitem, null);
				groupHolder = new GroupViewHolder();
				groupHolder.textViewGroupName = (TextView) convertView.findViewById(R.id.textViewGroupName);
				groupHolder.textViewChildName = (TextView) convertView.findViewById(R.id.textViewChildName);
				groupHolder.imageViewExpand = (ImageView) convertView.findViewById(R.id.imageViewExpand);
				// The arrow and selection text are hidden but still take up layout space. This is
				// done only at inflation, and recycled rows keep the hidden state.
				groupHolder.imageViewExpand.setVisibility(View.INVISIBLE);

				groupHolder.textViewChildName.setVisibility(View.INVISIBLE);

				convertView.setTag(groupHolder);
			} else {
				groupHolder = (GroupViewHolder) convertView.getTag();
			}
			groupHolder.textViewGroupName.setText(getGroup(groupPosition).toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	public class GroupViewHolder {
		TextView textViewGroupName;
		TextView textViewChildName;
		ImageView imageViewExpand;
	}

	public class GridAdapter extends BaseAdapter implements View.OnClickListener {

		private ArrayList<String> arrayList;

		public void setGridData(ArrayList<String> arrayList) {
			this.arrayList = arrayList;
		}

		public GridAdapter(ArrayList<String> arrayList) {
			this.arrayList = arrayList;

		}

		@Override
		public int getCount() {
			return arrayList == null ? 0 : arrayList.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position, not the sub-style name.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TextView tv = null;
			if (convertView == null) {

				convertView = View.inflate(activity, R.layout.tree_gridview_item, null);
			}
			tv = (TextView) convertView;

			// Text and listener are set on new and recycled views alike.
			if (tv != null) {
				tv.setText(arrayList.get(position));
				tv.setOnClickListener(this);
			}
			return convertView;
		}

		@Override
		public void onClick(View v) {
			String subStylehzpName = ((TextView) v).getText().toString();
			// The selection is written first, then the parent adapter is set on the activity's
			// list again, so the rebuild reads the new groupsSelect[1] value for the group 1 title
			// row.
			superTreeViewAdapter.groupsSelect[1] = subStylehzpName;
			activity.styleTypeName = subStylehzpName;
			activity.expandableListViewBrowse.setAdapter(superTreeViewAdapter);
		}

	}

}
