/*
 * Backs the wine filter's expandable list: group titles come from the winelist string array, and
 * the children of groups 0 to 4 are the styleTypeName values of five lists in a ProductWineInfo.
 * Each group row shows its title, the selection currently stored for it in groupsSelect and one of
 * two arrow images chosen by expansion state. UpdateData must supply a ProductWineInfo before any
 * group can report children. groupsSelect is public, so other code can change what a group row
 * displays.
 */
package com.quarefen.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.quarefen.ProductActivity;
import com.quarefen.R;
import com.quarefen.model.ProductWineInfo;

public class ProductWineAdapter extends BaseExpandableListAdapter {
	private String[] groups;
	/**
	 * Indexed by group position in getGroupView; initGroupData fills five entries.
	 */
	public String[] groupsSelect;
	ProductWineInfo wineInfo;
	private ProductActivity activity;

	// 初始化父容器中子项的选中文字
	public void initGroupData() {
		// Resets every group's displayed selection to "ALL"; the constructor calls it so rows
		// never read a null array.
		groupsSelect = new String[] { "ALL", "ALL", "ALL", "ALL", "ALL" };
	}

	public ProductWineAdapter(ProductActivity activity) {
		this.activity = activity;
		this.activity = activity;
		groups = activity.getResources().getStringArray(R.array.winelist);
		initGroupData();
	}

	public void UpdateData(ProductWineInfo wineInfo) {
		// Stores the reference only; notifyDataSetChanged is not called here.
		this.wineInfo = wineInfo;
	}

	/* 获取每个子项的数据（文字） */
	public Object getChild(int groupPosition, int childPosition) {
		String childValue = "";
		// Group 0 maps to styleTypes, 1 to redWineSmell, 2 to redWineGradeLevel, 3 to redWinePack
		// and 4 to redWineMouthFeel; any other group returns "".
		switch (groupPosition) {
		case 0:
			childValue = wineInfo.styleTypes.get(childPosition).styleTypeName;
			break;
		case 1:
			childValue = wineInfo.redWineSmell.get(childPosition).styleTypeName;
			break;
		case 2:
			childValue = wineInfo.redWineGradeLevel.get(childPosition).styleTypeName;
			break;
		case 3:
			childValue = wineInfo.redWinePack.get(childPosition).styleTypeName;
			break;
		case 4:
			childValue = wineInfo.redWineMouthFeel.get(childPosition).styleTypeName;
			break;
		}
		return childValue;
	}

	/* 传入父项位置，获取该父项的子项数目 */
	public int getChildrenCount(int groupPosition) {
		int Count = 0;
		// With no data yet, every group reports zero children, so expanding before UpdateData
		// shows nothing.
		if (wineInfo == null) {
			return 0;
		}
		switch (groupPosition) {
		case 0:
			if (wineInfo.styleTypes != null)
				Count = wineInfo.styleTypes.size();
			break;
		case 1:
			if (wineInfo.redWineSmell != null)
				Count = wineInfo.redWineSmell.size();
			break;
		case 2:
			if (wineInfo.redWineGradeLevel != null)
				Count = wineInfo.redWineGradeLevel.size();
			break;
		case 3:
			if (wineInfo.redWinePack != null)
				Count = wineInfo.redWinePack.size();
			break;
		case 4:
			if (wineInfo.redWineMouthFeel != null)
				Count = wineInfo.redWineMouthFeel.size();
			break;
		}
		return Count;
	}

	public ExpandableListView getExpandableListView() {
		// Each call builds a new ExpandableListView sized to full width and to its content's
		// height.
		AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
				AbsListView.LayoutParams.MATCH_PARENT,
				AbsListView.LayoutParams.WRAP_CONTENT);
		ExpandableListView superTreeView = new ExpandableListView(activity);
		superTreeView.setLayoutParams(lp);
		return superTreeView;
	}

	/* 设置子项布局 */
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		// A new row is inflated for every child and convertView is ignored; the compound drawables
		// are cleared so the text shows no icon.
		View view = LayoutInflater.from(activity).inflate(
				R.layout.productfilter_childitem, null);

		TextView textViewChildName = (TextView) view
				.findViewById(R.id.textViewChildName);
		textViewChildName.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

		textViewChildName.setText(this.getChild(groupPosition, childPosition)
				.toString());

		return view;
	}

	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		try {
			GroupViewHolder groupHolder;
			if (convertView == null) {
				groupHolder = new GroupViewHolder();
				convertView = View.inflate(activity,
						R.layout.productfilter_groupitem, null);
				// 获得父容器中的若干界面控件
				groupHolder.textViewGroupName = (TextView) convertView
						.findViewById(R.id.textViewGroupName);
				groupHolder.textViewChildName = (TextView) convertView
						.findViewById(R.id.textViewChildName);
				groupHolder.imageViewExpand = (ImageView) convertView
						.findViewById(R.id.imageViewExpand);
				convertView.setTag(groupHolder);
			} else {
				groupHolder = (GroupViewHolder) convertView.getTag();
			}
			groupHolder.textViewGroupName.setText(
					getGroup(groupPosition).toString());
			// Shows this group's current choice, "ALL" until groupsSelect is changed.
			groupHolder.textViewChildName.setText(groupsSelect[groupPosition]);
			// The arrow is set on every bind, so a recycled row follows the current expansion
			// state.
			if (isExpanded) {
				groupHolder.imageViewExpand
						.setImageResource(R.drawable.jiantou_xia_baise);
			} else {
				groupHolder.imageViewExpand
						.setImageResource(R.drawable.jiantou_you_baise);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return convertView;
	}

	/* 获取每个子项的ID */
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	/* 获取父容器的数据（文字） */
	public Object getGroup(int groupPosition) {
		// Group titles and count are fixed by the winelist resource.
		return groups[groupPosition];
	}

	/* 获取父容器个数 */
	public int getGroupCount() {
		return groups.length;
	}

	/* 获取父容器的ID */
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	public boolean hasStableIds() {
		return true;
	}

	public class GroupViewHolder {
		TextView textViewGroupName;
		TextView textViewChildName;
		ImageView imageViewExpand;
	}
}
