/*
 * Builds a six-section product filter for an ExpandableListView: group titles come from the
 * toiletrieslist string array, children come from the lists in the ToiletriesInfo passed to
 * UpdateData, and each title row also shows the current choice held in groupsSelect (initially
 * "ALL"). UpdateData must run before children are requested, because getChild reads toiletriesInfo
 * directly. Group 1 is special: each of its children is a nested ExpandableListView backed by a
 * new ToiletriesExpandableAdapter holding just that one style. That nested list takes a fixed
 * height on expand, computed from rowSize. Clicks in its grid write back into groupsSelect[1] and
 * reattach this adapter.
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
import com.quarefen.model.StylehzpInfo;
import com.quarefen.model.ToiletriesInfo;

import java.util.List;

public class ToiletriesAdapter extends BaseExpandableListAdapter {
	public String[] groups;
	
	/**
	 * Current choice per group, read by getGroupView at the same index, so it needs an entry for
	 * every group position.
	 */
	public String[] groupsSelect;
	private ProductActivity activity;
	ToiletriesInfo toiletriesInfo;
	  //记录行数变量
    int rowSize;
	public void initGroupData() {
		groupsSelect = new String[]{"ALL","ALL","ALL","ALL","ALL","ALL"};
	}
	public ToiletriesAdapter(ProductActivity activity){
		this.activity = activity;
		this.activity = activity;
		groups = activity.getResources().getStringArray(R.array.toiletrieslist);
		initGroupData();
	}
	
	/**
	 * Takes the largest subStylesList size over all style types and rounds its division by three
	 * upward, e.g. 7 sub-styles give 7 / 3 = 2 plus 1 for the remainder, so rowSize is 3, while 6
	 * give exactly 2. If stylehzpTypes is null the exception is caught after toiletriesInfo has
	 * already been replaced, and rowSize keeps its previous value.
	 */
	public void UpdateData(ToiletriesInfo toiletriesInfo){
		try {
			this.toiletriesInfo = toiletriesInfo;
			  //找出sub最大的一组
            int maxSize = 0;
			for (int i = 0; i < toiletriesInfo.stylehzpTypes.size(); i++) {
			    int subSize = toiletriesInfo.stylehzpTypes.get(i).subStylesList.size();
			    if (subSize > maxSize) {
			        maxSize = subSize;
			    }
			}
			
            //计算规则：每行最多显示3个元素，剩下的行数自增1
            rowSize = maxSize / 3;
            rowSize += (maxSize % 3 == 0 ? 0 : 1);

			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public Object getChild(int groupPosition, int childPosition) {
		String result = "";
		switch (groupPosition) {
		case 0:
			result = toiletriesInfo.applypersonList.get(childPosition).name;
			break;
		case 1:
			return toiletriesInfo.stylehzpTypes.get(childPosition);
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
		// Ids are unique only within a group, even though hasStableIds reports true.
		return childPosition;
	}

	
	public class GroupViewHolder {
		TextView textViewGroupName;
		TextView textViewChildName;
		ImageView imageViewExpand;
	}
	
	/**
	 * Creates a fresh, full-width, wrap-content ExpandableListView on the activity each time it is
	 * called.
	 */
	public ExpandableListView getExpandableListView() {
		 AbsListView.LayoutParams lp = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
		 ExpandableListView superTreeView = new ExpandableListView(activity);
		 superTreeView.setLayoutParams(lp);	
		 return superTreeView;
	}
	
	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		View view = null;
		// For group 1 the convertView is ignored: each bind inflates a new nested list with its
		// own adapter, which contains only this child's style, so every style becomes a one-group
		// inner list.
		if (groupPosition == 1){
			ExpandableListView treeView = (ExpandableListView) View.inflate(activity, R.layout.single_expand_list, null);
			view = treeView;
			final ExpandableListView treeViewFinal = treeView;
			// Passing this adapter lets the nested grid's click handler update groupsSelect[1] and
			// set this adapter on the activity's list again.
			ToiletriesExpandableAdapter treeViewAdapter = new ToiletriesExpandableAdapter(activity,ToiletriesAdapter.this);
			List<StylehzpInfo> tmp = treeViewAdapter.getStylehzpInfo();
			StylehzpInfo stylehzpInfo = (StylehzpInfo) getChild(groupPosition, childPosition);
			tmp.add(stylehzpInfo);
			treeViewAdapter.updateStylehzpInfo(tmp);
			treeView.setAdapter(treeViewAdapter);
			treeView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {	
				//设置扩展事件
				public void onGroupExpand(int groupPosition) {
			        //用于动态计算控件高度的值
					int width = groups.length*80;
			        // The height is in pixels and grows with the widest style, e.g. rowSize 3
			        // gives 3 * 56 = 168.
			        int exHight = rowSize*56;    //假设每行高度为： 56
			        
			        AbsListView.LayoutParams lp = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, exHight);
			        treeViewFinal.setLayoutParams(lp);
				}
			});
			
			treeView.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {			
				//关闭事件
				public void onGroupCollapse(int groupPosition) {						
			        // Collapsing returns the nested list to wrap_content, undoing the fixed
			        // expanded height.
			        AbsListView.LayoutParams lp = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
			        treeViewFinal.setLayoutParams(lp);
				}
			});
			// Indents the nested list by 30 pixels, the same value as
			// ToiletriesExpandableAdapter.PaddingLeft.
			treeView.setPadding(30, 0, 0, 0);
		}else {
			view = LayoutInflater.from(activity).inflate(R.layout.productfilter_childitem, null);
			TextView textViewChildName = (TextView) view.findViewById(R.id.textViewChildName);
			// Clears any compound drawables the layout may carry on the child text.
			textViewChildName.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
			textViewChildName.setText(getChild(groupPosition, childPosition).toString());
		}
		  
		 return view;
	}

	
	
	

	@Override
	public int getChildrenCount(int groupPosition) {
		// A null list gives 0 children. A null toiletriesInfo also gives 0, because the resulting
		// exception is caught and printed.
		int count = 0;
		
		try {
		
		switch (groupPosition) {
		case 0:
			if(toiletriesInfo.applypersonList != null){
				count = toiletriesInfo.applypersonList.size();
			}
			break;
		case 1:
			if(toiletriesInfo.stylehzpTypes != null){
				count = toiletriesInfo.stylehzpTypes.size();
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

		default:
			break;
		}
	 } catch (Exception e) {
		e.printStackTrace();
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
	public View getGroupView(int groupPosition, boolean isExpanded,View convertView, ViewGroup parent) {
		GroupViewHolder holder;
		try {
			// View holder pattern: finding the views happens only for newly inflated rows, and
			// recycled rows reuse the holder stored in the tag.
			if(convertView == null) {
				holder = new GroupViewHolder();
				convertView = View.inflate(activity, R.layout.productfilter_groupitem, null);
				holder.textViewGroupName = (TextView) convertView.findViewById(R.id.textViewGroupName);
				holder.textViewChildName = (TextView) convertView.findViewById(R.id.textViewChildName);
				holder.imageViewExpand = (ImageView) convertView.findViewById(R.id.imageViewExpand);
				convertView.setTag(holder);
			} else {
				holder = (GroupViewHolder) convertView.getTag();
			}
			holder.textViewGroupName.setText(getGroup(groupPosition).toString());
			holder.textViewChildName.setText(groupsSelect[groupPosition]);
			// The arrow image follows the expansion state, down when expanded and right when
			// collapsed.
			if(isExpanded){
				holder.imageViewExpand.setImageResource(R.drawable.jiantou_xia_baise);
			}else {
				holder.imageViewExpand.setImageResource(R.drawable.jiantou_you_baise);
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

}
