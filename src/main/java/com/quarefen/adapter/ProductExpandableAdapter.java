/*
 * Backs an expandable list whose groups are StyleTypeInfo entries, each shown by its
 * styleTypeName, and every group has exactly one child: a grid holding the SubName of each
 * StyleDetailInfo in that group's list. Tapping a grid cell writes the chosen filter into fields
 * of the ProductActivity. It then stores the text in slot 2 of the ProductAdapter's groupsSelect
 * array and sets that ProductAdapter back on the activity's expandableListViewBrowse. An "ALL" tap
 * resolves to a group name through the groupPosition field, so setGroupPosition must hold the
 * right group, or -1, before such taps.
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
import com.quarefen.model.StyleDetailInfo;
import com.quarefen.model.StyleTypeInfo;
import com.quarefen.view.WowGridView;

import java.util.ArrayList;
import java.util.List;

public class ProductExpandableAdapter extends BaseExpandableListAdapter {
	public static final int PaddingLeft = 30;
	/**
	 * updateStylehzpInfo replaces this reference without copying, so removeAll clears the very
	 * list object the caller passed in.
	 */
	List<StyleTypeInfo> styleTypeInfos = new ArrayList<StyleTypeInfo>();
	ProductActivity activity;
	ProductAdapter superTreeViewAdapter;
	/**
	 * Read by GridAdapter.onClick to turn an "ALL" tap into a group name; it stays 0 until
	 * setGroupPosition is called, and -1 turns that mapping off.
	 */
	private int groupPosition;

	public ProductExpandableAdapter(ProductActivity activity,
			ProductAdapter superTreeViewAdapter) {
		this.activity = activity;
		this.superTreeViewAdapter = superTreeViewAdapter;
	}

	public List<StyleTypeInfo> getStyleTypeInfo() {
		return styleTypeInfos;
	}
	
	public void updateStylehzpInfo(List<StyleTypeInfo> toiletriesInfo) {
		// Only swaps the reference; notifyDataSetChanged is not called here.
		styleTypeInfos = toiletriesInfo;
	}

	public void removeAll() {
		styleTypeInfos.clear();
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// childPosition indexes the group's StyleDetailInfo list directly; since each group
		// reports one child, the only valid position is 0, which gives the first StyleDetailInfo.
		return (Object) styleTypeInfos.get(groupPosition).list
				.get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		ChildViewHolder holder;
		if (convertView == null) {
			// Inflated with a null parent, so the layout root's own layout params are not applied;
			// the black background is set only here because recycled rows keep it.
			convertView = LayoutInflater.from(activity).inflate(
					R.layout.tree_grid, null);
			holder = new ChildViewHolder();
			holder.gridView = (WowGridView) convertView
					.findViewById(R.id.gridView);
			convertView.setBackgroundColor(activity.getResources().getColor(
					R.color.black));
			convertView.setTag(holder);
		} else {
			holder = (ChildViewHolder) convertView.getTag();
		}
		// The grid lists the sub-names of the group at groupPosition, in list order.
		ArrayList<String> arrayList = new ArrayList<String>();
		StyleTypeInfo stylehzpInfo = styleTypeInfos.get(groupPosition);
		for (StyleDetailInfo subStyleInfo : stylehzpInfo.list) {
			arrayList.add(subStyleInfo.SubName);
		}
		// A new GridAdapter is built on every bind, so a recycled grid never shows another group's
		// names; a group whose list holds sub-names A and B gets two cells, A then B.
		holder.gridView.setAdapter(new GridAdapter(arrayList));
		holder.gridView.setTag(childPosition);
		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Every group has one child row, the grid, even when its list is empty; the grid then just
		// has no cells.
		return 1;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return styleTypeInfos.get(groupPosition).styleTypeName;
	}

	@Override
	public int getGroupCount() {
		return styleTypeInfos.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		// Any exception while binding is printed, and convertView is returned as it stands, which
		// is null if inflation itself failed.
		try {
			GroupViewHolder groupHolder;
			if (convertView == null) {
				convertView = View.inflate(activity,
						R.layout.productfilter_groupitem, null);
				groupHolder = new GroupViewHolder();
				groupHolder.textViewGroupName = (TextView) convertView
						.findViewById(R.id.textViewGroupName);
				groupHolder.textViewChildName = (TextView) convertView
						.findViewById(R.id.textViewChildName);
				groupHolder.imageViewExpand = (ImageView) convertView
						.findViewById(R.id.imageViewExpand);
				// The icon and child label are hidden once at inflation; recycled rows come from
				// this adapter and keep that state.
				groupHolder.imageViewExpand.setVisibility(View.INVISIBLE);
				groupHolder.textViewChildName.setVisibility(View.INVISIBLE);
				convertView.setTag(groupHolder);
			} else {
				groupHolder = (GroupViewHolder) convertView.getTag();
			}
			groupHolder.textViewGroupName.setText(getGroup(groupPosition)
					.toString());
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	public void setGroupPosition(int groupPosition) {
		this.groupPosition = groupPosition;
	}

	public class GroupViewHolder {
		TextView textViewGroupName;
		TextView textViewChildName;
		ImageView imageViewExpand;
	}

	public class ChildViewHolder {
		WowGridView gridView;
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
			// A null list gives an empty grid instead of failing.
			return null == arrayList ? 0 : arrayList.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself, not the string; getView reads the cell text from
			// arrayList.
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
				convertView = View.inflate(activity,
						R.layout.tree_gridview_item, null);
			}
			// The cast needs the root of tree_gridview_item to be a TextView; any other root
			// throws ClassCastException.
			tv = (TextView) convertView;
			if (tv != null) {
				tv.setText(arrayList.get(position));
				// The adapter is its own click listener for every cell, so onClick learns the
				// choice only from the tapped TextView's text.
				tv.setOnClickListener(this);
			}
			return convertView;
		}

		@Override
		public void onClick(View v) {
			String text = ((TextView) v).getText().toString();
			// Example: with groupPosition 1 and that group named "Shirts", tapping "ALL" sets type
			// to "Shirts" and styleTypeName to ""; tapping "Long" sets type to typeExtras and
			// styleTypeName to "Long". With groupPosition -1, "ALL" takes the second branch.
			if ("ALL".equals(text) && -1 != groupPosition) {
				text = getGroup(groupPosition).toString();
				activity.type = text;
				activity.styleTypeName = "";
			} else {
				activity.type = activity.typeExtras;
				activity.styleTypeName = text;
			}
			// The chosen text goes into slot 2 of the ProductAdapter's groupsSelect, and that
			// adapter is set again on expandableListViewBrowse so the browse list is rebuilt from
			// it.
			superTreeViewAdapter.groupsSelect[2] = text;
			activity.expandableListViewBrowse
					.setAdapter(superTreeViewAdapter);
		}

	}
}
