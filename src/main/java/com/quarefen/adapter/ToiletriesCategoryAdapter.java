/*
 * Provides another version of the six-section product filter, fed through setData instead of
 * UpdateData. Here group 1 has a single child: one nested ExpandableListView that lists every
 * style type through ThreeExpandListAdapter. getChildTypeCount and getChildType separate that
 * nested-list row from the plain text rows, so recycled views and their tag holders never get
 * mixed between the two layouts. Listeners on the inner list keep threePosition in step with which
 * inner group is open. setData must be called with non-null data before the list queries counts,
 * since getChildrenCount dereferences toiletriesInfo without a guard.
 */
package com.quarefen.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.quarefen.ProductActivity;
import com.quarefen.R;
import com.quarefen.model.ToiletriesInfo;

import java.util.ArrayList;

public class ToiletriesCategoryAdapter extends BaseExpandableListAdapter {
    public String[] groups;
    public String[] groupsSelect;
    private ProductActivity activity;    
    private ToiletriesInfo toiletriesInfo;
    private int threePosition = -1;// 记录内层ExpandableListView当前展开的组位置，未展开时为-1
    public String[] stylehzpArray;
    /**
     * Replaced with a new instance every time the group 1 child is bound.
     */
    private ThreeExpandListAdapter expandListAdapter;

    public void initGroupData() {
        groupsSelect = new String[] { "ALL", "ALL", "ALL", "ALL", "ALL", "ALL" };
    }

    public ToiletriesCategoryAdapter(ProductActivity activity) {
        this.activity = activity;
        groups = activity.getResources().getStringArray(R.array.toiletrieslist);
        initGroupData();
    }

    
    
    @Override
	public Object getChild(int groupPosition, int childPosition) {
    	String result = "";
		switch (groupPosition) {
		case 0:
			result = toiletriesInfo.applypersonList.get(childPosition).name;
			break;
		case 1:
			result = toiletriesInfo.stylehzpTypes.get(childPosition).styletypename;
			break;
		case 2:
			result = toiletriesInfo.marketListDto.get(childPosition).marketname;
			break;
		case 3:
			result = toiletriesInfo.brands.get(childPosition).brandname;
			break;
		case 4:
			result = toiletriesInfo.discountDto.get(childPosition).discount;
			result += "折";
			break;
		case 5:
			result = toiletriesInfo.priceDto.get(childPosition).price;
			result = activity.getString(R.string.sign_type) + result;
			break;

		default:
			break;
		}
		return result;
    }

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public int getChildTypeCount() {
		return 2;
	}

	@Override
	public int getChildType(int groupPosition, int childPosition) {
		return groupPosition == 1 ? 0 : 1;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

		if(groupPosition == 1){
			ThreeHolder threeHolder = null;
			if (convertView == null) {
				threeHolder = new ThreeHolder();
				convertView = View.inflate(activity, R.layout.single_expand_list, null);
				threeHolder.threeListView = (ExpandableListView) convertView.findViewById(R.id.expandableListView);
				convertView.setTag(threeHolder);
			} else {
				threeHolder = (ThreeHolder) convertView.getTag();
			}
			
			// A new inner adapter is set even when the row is recycled, so the inner list always
			// reflects the current stylehzpTypes.
			expandListAdapter = new ThreeExpandListAdapter(activity, toiletriesInfo.stylehzpTypes);
			threeHolder.threeListView.setAdapter(expandListAdapter);
			// Lets descendants of the inner list take focus first, and the inner list takes it
			// only when none of them wants it.
			threeHolder.threeListView.setDescendantFocusability(ExpandableListView.FOCUS_AFTER_DESCENDANTS);
			threeHolder.threeListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
				public void onGroupExpand(int groupPosition) {
					// Records which inner group is open, and collapse resets it to -1. Expanding a
					// second inner group overwrites the value without a collapse event in between.
					threePosition = groupPosition;
				}
			});

			threeHolder.threeListView.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {
				@Override
				public void onGroupCollapse(int groupPosition) {
					threePosition = -1;
				}
			});
			return convertView;
		}else {
			ChildViewHolder childholder = null;
			if (convertView == null) {
				childholder = new ChildViewHolder();
				convertView = LayoutInflater.from(activity).inflate(R.layout.productfilter_childitem, null);
				childholder.textViewChildName = (TextView) convertView.findViewById(R.id.textViewChildName);
				convertView.setTag(childholder);
			} else {
				childholder = (ChildViewHolder) convertView.getTag();
			}
			childholder.textViewChildName.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
			childholder.textViewChildName.setText(this.getChild(groupPosition, childPosition).toString());
			return convertView;
		}
		
	}

	
	/**
	 * Holds a grid of strings, each cell tagged with the type string; clicking a cell reads its
	 * text.
	 */
	public class GridAdapter extends BaseAdapter implements View.OnClickListener {

		private ArrayList<String> arrayList;
		private String type;// 一个标识符，表明 数据项 是哪个Group的

		public void setGridData(ArrayList<String> arrayList, String type) {
			this.arrayList = arrayList;
			this.type = type;
		}

		public GridAdapter(ArrayList<String> arrayList, String type) {
			this.arrayList = arrayList;
			this.type = type;
		}

		@Override
		public int getCount() {
			return arrayList == null ? 0 : arrayList.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position, not the string at that position.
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

				convertView = View.inflate(activity, R.layout.top_category_expand_item, null);
			}
			tv = (TextView) convertView;

			// Text, listener and tag are set on every bind, including recycled views.
			if (tv != null) {
				// A null arrayList gives a count of 0, so this get is only reached when items
				// exist.
				tv.setText(arrayList.get(position));
				tv.setOnClickListener(this);
				tv.setTag(type);
			}
			return convertView;
		}

		@Override
		public void onClick(View v) {
			String subStylehzpName = ((TextView) v).getText().toString();
		}
	}

	public class ThreeHolder {
		ExpandableListView threeListView;
	}

	public class ChildViewHolder {
		TextView textViewChildName;
	}

	public static class GroupViewHolder {
		TextView textViewGroupName;
		TextView textViewChildName;
		ImageView imageViewExpand;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		int count = 0;
		switch (groupPosition) {
		case 0:
			if(toiletriesInfo.applypersonList != null){
				count = toiletriesInfo.applypersonList.size();
			}
			break;
		case 1:
			if(toiletriesInfo.stylehzpTypes != null){
				count = toiletriesInfo.stylehzpTypes.isEmpty() ? 0 : 1;
			}
			break;
		case 2:
			if(toiletriesInfo.marketListDto != null){
				count = toiletriesInfo.marketListDto.size();
			}
			break;
		case 3:
			if(toiletriesInfo.brands != null){
				count = toiletriesInfo.brands.size();
			}
			break;
		case 4:
			if(toiletriesInfo.discountDto != null){
				count = toiletriesInfo.discountDto.size();
			}
			break;
		case 5:
			if(toiletriesInfo.priceDto != null){
				count = toiletriesInfo.priceDto.size();
			}
			break;
			
		}

		return count;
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
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		// Same holder pattern as the child rows: the views are looked up once per inflated row and
		// reused through the tag.
		GroupViewHolder groupHolder = null;
		try {
			if (convertView == null) {
				groupHolder = new GroupViewHolder();
				convertView = View.inflate(activity, R.layout.productfilter_groupitem,
						null);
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

			groupHolder.textViewGroupName.setText(this.groups[groupPosition]);
			// Shows the stored selection for this group under its title; it starts as "ALL".
			groupHolder.textViewChildName.setText(groupsSelect[groupPosition]);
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

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	/**
	 * Only stores the reference and does not notify observers, so the list shows the new data only
	 * after it is refreshed or the adapter is set again.
	 */
	public void setData(ToiletriesInfo toiletriesInfo) {
		this.toiletriesInfo = toiletriesInfo;
	}

}
