/*
 * Drives the product screen's six-group filter list from one ProductInfo. UpdateData stores the
 * data and precomputes rowSize, which sets the height of the nested style-type lists when they
 * expand. getGroupView shows each group's name with its current choice from groupsSelect. Child
 * rows are plain text for most groups, a nested expandable list per style type for group 2, and a
 * colour grid for group 5, whose clicks write the choice back into the activity and groupsSelect.
 */
package com.quarefen.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.stone.lib.StoneGridView;
import com.quarefen.ProductActivity;
import com.quarefen.R;
import com.quarefen.model.ProductInfo;
import com.quarefen.model.StyleTypeInfo;

import java.util.List;

public class ProductAdapter extends BaseExpandableListAdapter {
	/**
	 * Titles come from the grouplist array, and their order must match the group positions handled
	 * in getChild and getChildrenCount.
	 */
	public String[] groups;
	/**
	 * Holds one displayed choice per group position; with six slots, the grouplist array may hold
	 * at most six entries, or getGroupView fails for the extra ones.
	 */
	public String[] groupsSelect;
	ProductInfo productInfo;
	int rowSize;
	private ProductActivity activity;

	/**
	 * Resets every group's displayed choice to "ALL"; the constructor calls it, and it is public
	 * so the filters can be cleared later.
	 */
	public void initGroupData() {
		groupsSelect = new String[] { "ALL", "ALL", "ALL", "ALL", "ALL", "ALL" };
	}

	public ProductAdapter(ProductActivity activity) {
		this.activity = activity;
		this.activity = activity;
		groups = activity.getResources().getStringArray(R.array.grouplist);
		initGroupData();
	}

	/**
	 * productInfo is stored before the scan, so it is kept even if the scan throws, and rowSize
	 * then keeps its previous value.
	 */
	public void UpdateData(ProductInfo productInfo) {
		this.productInfo = productInfo;
		try {
			int iMax = 0;
			for (int i = 0; i < productInfo.styleTypeList.size(); i++) {
				StyleTypeInfo styleTypeInfo = productInfo.styleTypeList.get(i);
				int iCount = styleTypeInfo.list.size();
				if (iCount > iMax)
					iMax = iCount;
			}

			// Ceiling division by three: 7 items give 2 with remainder 1, so rowSize is 3; 6 items
			// give exactly 2; no items give 0.
			rowSize = iMax / 3;
			int mod = iMax % 3;
			if (mod != 0)
				rowSize++;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Group 2 returns the StyleTypeInfo itself for getChildView to hand to the nested adapter;
	 * other groups return display text, and an unknown group returns an empty string.
	 */
	@Override
	public Object getChild(int groupPosition, int childPosition) {
		String childValue = "";
		switch (groupPosition) {
		case 0:
			childValue = productInfo.marketListDto.get(childPosition).marketname;
			break;
		case 1:
			childValue = productInfo.brands.get(childPosition).brandname;
			break;
		case 2:
			StyleTypeInfo childValues = productInfo.styleTypeList
					.get(childPosition);
			return childValues;
		case 3:
			childValue = productInfo.discountDto.get(childPosition).discount;
			childValue = childValue + "折";
			break;
		case 4:
			childValue = productInfo.priceDto.get(childPosition).price;
			childValue = activity.getString(R.string.sign_type) + childValue;
			break;
		case 5:
			childValue = productInfo.colors.get(childPosition);
			break;
		default:
			break;
		}
		return childValue;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		int iCount = 0;
		if (productInfo == null)
			return 0;
		switch (groupPosition) {
		case 0:
			if (productInfo.marketListDto != null)
				iCount = productInfo.marketListDto.size();
			break;
		case 1:
			if (productInfo.brands != null)
				iCount = productInfo.brands.size();
			break;
		case 2:
			if (productInfo.styleTypeList != null)
				iCount = productInfo.styleTypeList.size();
			break;
		case 3:
			if (productInfo.discountDto != null)
				iCount = productInfo.discountDto.size();
			break;
		case 4:
			if( productInfo.priceDto != null)
			   iCount = productInfo.priceDto.size();
			break;
		case 5:
			iCount = 1;
			break;
		default:
			break;
		}
		return iCount;
	}

	public ExpandableListView getExpandableListView() {
		AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
				AbsListView.LayoutParams.MATCH_PARENT,
				AbsListView.LayoutParams.WRAP_CONTENT);
		ExpandableListView superTreeView = new ExpandableListView(activity);
		superTreeView.setLayoutParams(lp);
		return superTreeView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		// convertView is ignored, so every call builds a fresh view, and for group 2 a fresh
		// nested adapter too.
		View view = null;
		if (groupPosition == 2) {
			final ExpandableListView treeView = (ExpandableListView) View.inflate(activity,
					R.layout.single_expand_list, null);
			// Each style-type child gets its own nested adapter holding just that one
			// StyleTypeInfo, appended to the adapter's list and passed back through
			// updateStylehzpInfo.
			final ProductExpandableAdapter treeViewAdapter = new ProductExpandableAdapter(activity, this);
			
			List<StyleTypeInfo> tmp = treeViewAdapter.getStyleTypeInfo();
			StyleTypeInfo stylehzpInfo = (StyleTypeInfo) getChild(
					groupPosition, childPosition);
			tmp.add(stylehzpInfo);
			treeViewAdapter.updateStylehzpInfo(tmp);
			treeView.setAdapter(treeViewAdapter);
			treeView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {

				@Override
				public void onGroupExpand(int groupPosition) {
					//每组选项高度为80 ，每组样式选项高度为56
					int selectSize = 80*groups.length;
					// Expanded height is 56 px per row of three styles, e.g. rowSize 3 gives 168;
					// every style type uses the rowSize taken from the longest list.
					int exHight = 56*rowSize; 
					
					AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
							AbsListView.LayoutParams.MATCH_PARENT,
							exHight);
					treeView.setLayoutParams(lp);
					
					// Records which inner group is open; collapse resets this to -1 and returns
					// the list to wrap-content height.
					treeViewAdapter.setGroupPosition(groupPosition);
				}
			});

			treeView.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {
				@Override
				public void onGroupCollapse(int groupPosition) {
					treeViewAdapter.setGroupPosition(-1);
					//取消收起时的高度
					AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
							AbsListView.LayoutParams.MATCH_PARENT,
							AbsListView.LayoutParams.WRAP_CONTENT);
					treeView.setLayoutParams(lp);
				}
			});
			treeView.setPadding(30, 0, 0, 0);
			view = treeView;
		} else if (groupPosition == 5) {
			view = View.inflate(activity, R.layout.productfilter_color, null);
			StoneGridView gridViewColor = (StoneGridView) view
					.findViewById(R.id.gridViewColor);
			ColorListAdapter colorListAdapter = new ColorListAdapter();
			gridViewColor.setAdapter(colorListAdapter);
			gridViewColor.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// Stores the tapped colour on the activity and as group 5's shown choice, then
					// sets this adapter on the activity's list again so the group header redraws
					// with the new label.
					activity.colorName = productInfo.colors
							.get(position);
					groupsSelect[5] = activity.colorName;
					activity.expandableListViewBrowse.setAdapter(ProductAdapter.this);
				}
			});
		} else {
			view = LayoutInflater.from(activity).inflate(
					R.layout.productfilter_childitem, null);
			TextView textViewChildName = (TextView) view
					.findViewById(R.id.textViewChildName);
			textViewChildName.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0,
					0);
			textViewChildName.setText(getChild(groupPosition, childPosition)
					.toString());

		}
		return view;
	}

	public class ColorListAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			// position indexes both colors and colorIcon, so colorIcon needs at least as many
			// entries as colors.
			return productInfo.colors.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Builds a new 80 by 80 px ImageView on every call, showing the icon resource at the
			// same index.
			ImageView i = new ImageView(activity);
			int colorID = productInfo.colorIcon[position];
			i.setImageResource(colorID);
			i.setAdjustViewBounds(true);
			i.setLayoutParams(new AbsListView.LayoutParams(80, 80));
			return i;
		}

	}

	public class GroupViewHolder {
		ImageView imageViewExpand;
		TextView textViewGroupName;
		TextView textViewChildName;
	}

	/**
	 * Ids are plain positions, and hasStableIds returns true, so the list takes an id to mean the
	 * same item across refreshes.
	 */
	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return groups[groupPosition];
	}

	@Override
	public int getGroupCount() {
		return groups.length;
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	/**
	 * 0 市場 1 品牌 2 類型 3 折扣 4 價格 5 顏色
	 */
	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		// Any exception during binding is printed and the view is still returned, which is null if
		// inflating a new one failed.
		try {
			GroupViewHolder holder;
			if (convertView == null) {
				holder = new GroupViewHolder();
				convertView = View.inflate(activity,
						R.layout.productfilter_groupitem, null);
				holder.textViewGroupName = (TextView) convertView
						.findViewById(R.id.textViewGroupName);
				holder.textViewChildName = (TextView) convertView
						.findViewById(R.id.textViewChildName);
				holder.imageViewExpand = (ImageView) convertView
						.findViewById(R.id.imageViewExpand);
				convertView.setTag(holder);
			} else {
				holder = (GroupViewHolder) convertView.getTag();
			}
			holder.textViewGroupName.setText(getGroup(groupPosition).toString());
			// Shows "ALL" until a choice is written into this group's slot.
			holder.textViewChildName.setText(groupsSelect[groupPosition]);
			if (isExpanded)
				holder.imageViewExpand
						.setImageResource(R.drawable.jiantou_xia_baise);
			else
				holder.imageViewExpand
						.setImageResource(R.drawable.jiantou_you_baise);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

}
