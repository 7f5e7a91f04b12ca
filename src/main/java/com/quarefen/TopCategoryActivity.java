/*
 * Shows seven fixed clothing categories as an expandable list and opens a product list for the
 * sub-category the user taps. The category data comes either parcelled in the launching intent or
 * from a POST request whose success callback parses it into topCategoryInfo and builds the views.
 * Each group has one child row holding a grid of sub-category names, and each grid cell carries
 * its group label as a tag so a click can start ProductActivity with both the name and the
 * category. gropPosition is shared by the expand and collapse listeners and onResume, so only one
 * group stays open and it is reopened when the screen returns.
 */
package com.quarefen;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.quarefen.model.BagInfo;
import com.quarefen.model.DownClothesInfo;
import com.quarefen.model.DressListInfo;
import com.quarefen.model.OrnamentListInfo;
import com.quarefen.model.ShooseListInfo;
import com.quarefen.model.TopCategoryInfo;
import com.quarefen.model.UnderwaistListInfo;
import com.quarefen.model.UpClothesInfo;
import com.quarefen.network.NetApiConfig;
import com.quarefen.network.NetWorkCallNew;
import com.quarefen.network.ResponseCallBack;
import com.quarefen.view.WowGridView;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 大分类
 */
public class TopCategoryActivity extends AbsSubActivity {
	private ExpandableListView exListView;
	ExpandListAdapter expandListAdapter;

	TopCategoryInfo topCategoryInfo;
	/**
	 * Group labels in the order the adapter's switch cases 0 to 6 expect; each label is also the
	 * "type" passed on to ProductActivity.
	 */
	private String[] categoryList = new String[] { "上装", "裤装", "内衣", "裙装", "包", "鞋", "配饰" };
	/**
	 * Index of the open group, or -1 when none is open; onResume re-expands it after rebuilding
	 * the list.
	 */
	private int gropPosition = -1;
	/**
	 * On success the response is parsed and the list is built. On failure only the back button is
	 * wired, because initViews, which normally sets it, has not run.
	 */
	ResponseCallBack topCategoryCallback = new ResponseCallBack() {
		@Override
		public void onSuccess(int statusCode, String content) {
			topCategoryInfo = TopCategoryInfo.convertJSONObject(content);
			initViews();
		}

		@Override
		public void onFailure(int statusCode, Throwable error, String content) {
			Toast.makeText(TopCategoryActivity.this, getString(R.string.failure_network), Toast.LENGTH_SHORT).show();
			findViewById(R.id.buttonBrandBack).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					goback();
				}
			});
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.top_category);
		Bundle bundle = getIntent().getExtras();
		// With extras, the data arrives parcelled and no request is made; the list is then built
		// in onResume, which runs after onCreate.
		if (bundle != null) {
			// 传过来的数据
			topCategoryInfo = bundle.getParcelable("topCategoryInfo");
		} else {
			getTopCategory();
		}
	}

	private void initViews() {
		exListView = (ExpandableListView) findViewById(R.id.expandableListView);
		expandListAdapter = new ExpandListAdapter();
		exListView.setAdapter(expandListAdapter);
		exListView.setDescendantFocusability(ExpandableListView.FOCUS_AFTER_DESCENDANTS);
		exListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {

			@Override
			public void onGroupExpand(int groupPosition) {
				// When a different group opens, the previous one is collapsed so at most one stays
				// expanded. The collapse listener resets the index to -1, and the assignment after
				// this check then stores the newly opened group.
				if (groupPosition != gropPosition && gropPosition > -1) {
					exListView.collapseGroup(gropPosition);
				}
				gropPosition = groupPosition;
			}
		});
		exListView.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {
			@Override
			public void onGroupCollapse(int groupPosition) {
				// Resetting to -1 keeps onResume from re-expanding a group the user closed.
				gropPosition = -1;
			}
		});
		findViewById(R.id.buttonBrandBack).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				goback();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Each resume builds a new adapter from the held data, which collapses all groups. The
		// stored index is then expanded again so the last open category reappears.
		if (topCategoryInfo != null) {
			initViews();
		} else {
			getTopCategory();
		}
		if (gropPosition != -1 && exListView != null) {
			exListView.expandGroup(gropPosition);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	private void getTopCategory() {
		JSONObject jsonString = new JSONObject();
		try {
			// The requested categories are the same seven labels as categoryList, joined with
			// commas in the same order.
			jsonString.put("categoryList", "上装,裤装,内衣,裙装,包,鞋,配饰");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		new NetWorkCallNew().callPost(this, NetApiConfig.getTopCategory, topCategoryCallback, jsonString, true, true);
	}

	public class ExpandListAdapter extends BaseExpandableListAdapter {
		// 第一层选择内容
		String[] groupsSelect = new String[] { "ALL", "ALL", "ALL", "ALL", "ALL", "ALL", "ALL" };

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			// Returns the SubName at childPosition from the list for this group. Group positions
			// outside 0 to 6 fall through and return the empty string.
			String childValue = "";
			switch (groupPosition) {
			case 0:
				childValue = topCategoryInfo.upClothesInfos.get(childPosition).SubName;
				break;
			case 1:
				childValue = topCategoryInfo.downClothesInfos.get(childPosition).SubName;
				break;
			case 2:
				childValue = topCategoryInfo.underwaistListInfos.get(childPosition).SubName;
				break;
			case 3:
				childValue = topCategoryInfo.dressListInfos.get(childPosition).SubName;
				break;
			case 4:
				childValue = topCategoryInfo.bagInfos.get(childPosition).SubName;
				break;
			case 5:
				childValue = topCategoryInfo.shooseListInfos.get(childPosition).SubName;
				break;
			case 6:
				childValue = topCategoryInfo.ornamentListInfos.get(childPosition).SubName;
				break;
			}
			return childValue;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		@Override
		public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
				ViewGroup parent) {
			ChildViewHolder holder;
			// The child row's view holder is created once per inflated row and reused when the
			// list recycles the view.
			if (convertView == null) {
				convertView = LayoutInflater.from(TopCategoryActivity.this).inflate(R.layout.top_category_item, null);
				holder = new ChildViewHolder();
				holder.gridView = (WowGridView) convertView.findViewById(R.id.gridView);
				convertView.setTag(holder);
			} else {
				holder = (ChildViewHolder) convertView.getTag();
			}
			ArrayList<String> arrayList = new ArrayList<String>();
			String type = "";
			// Without data the row is returned with no grid adapter, so it shows no cells.
			if (topCategoryInfo == null) {
				return convertView;
			}
			// Collects every SubName of the group's list into the grid. For example, group 4 with
			// three bag entries produces one row with three cells, each tagged with the label at
			// index 4.
			switch (groupPosition) {
			case 0:
				for (UpClothesInfo upClothesInfo : topCategoryInfo.upClothesInfos) {
					arrayList.add(upClothesInfo.SubName);
				}
				type = categoryList[0];
				break;
			case 1:
				for (DownClothesInfo downClothesInfo : topCategoryInfo.downClothesInfos) {
					arrayList.add(downClothesInfo.SubName);
				}
				type = categoryList[1];
				break;
			case 2:
				for (UnderwaistListInfo underwaistList : topCategoryInfo.underwaistListInfos) {
					arrayList.add(underwaistList.SubName);
				}
				type = categoryList[2];
				break;
			case 3:
				for (DressListInfo dressList : topCategoryInfo.dressListInfos) {
					arrayList.add(dressList.SubName);
				}
				type = categoryList[3];
				break;
			case 4:
				for (BagInfo bagInfo : topCategoryInfo.bagInfos) {
					arrayList.add(bagInfo.SubName);
				}
				type = categoryList[4];
				break;
			case 5:
				for (ShooseListInfo shooseListInfo : topCategoryInfo.shooseListInfos) {
					arrayList.add(shooseListInfo.SubName);
				}
				type = categoryList[5];
				break;
			case 6:
				for (OrnamentListInfo ornamentListInfo : topCategoryInfo.ornamentListInfos) {
					arrayList.add(ornamentListInfo.SubName);
				}
				type = categoryList[6];
				break;
			}
			// A new GridAdapter is set on each bind, so a recycled row always shows the current
			// group's names.
			holder.gridView.setAdapter(new GridAdapter(arrayList, type));
			return convertView;
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			// Each group has exactly one child, the grid row, however many sub-categories it
			// holds.
			return 1;
		}

		@Override
		public Object getGroup(int groupPosition) {
			return categoryList[groupPosition];
		}

		@Override
		public int getGroupCount() {
			return categoryList.length;
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
			try {
				GroupViewHolder groupHolder;
				if (convertView == null) {
					convertView = View.inflate(TopCategoryActivity.this, R.layout.productfilter_groupitem, null);
					groupHolder = new GroupViewHolder();
					groupHolder.textViewGroupName = (TextView) convertView.findViewById(R.id.textViewGroupName);
					groupHolder.textViewChildName = (TextView) convertView.findViewById(R.id.textViewChildName);
					groupHolder.imageViewExpand = (ImageView) convertView.findViewById(R.id.imageViewExpand);
					// The expand arrow is hidden for every group row; the rows show only the label
					// and the selection text.
					groupHolder.imageViewExpand.setVisibility(View.INVISIBLE);
					groupHolder.textViewGroupName.setTextColor(getResources().getColor(R.color.black));
					convertView.setTag(groupHolder);
				} else {
					groupHolder = (GroupViewHolder) convertView.getTag();
				}
				groupHolder.textViewGroupName.setText(categoryList[groupPosition]);
				groupHolder.textViewChildName.setText(groupsSelect[groupPosition]);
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
			// Ids are the plain group and child positions, which do not change because the group
			// set is fixed.
			return true;
		}

		/**
		 * Feeds one group's sub-category names into the grid and handles taps on its cells.
		 */
		public class GridAdapter extends BaseAdapter implements View.OnClickListener {
			private ArrayList<String> arrayList;
			private String type;

			/**
			 * Replaces the names and the category label without refreshing the grid.
			 */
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
				// Returns the position, not the name; the views read the name from arrayList
				// directly.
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
					convertView = View.inflate(TopCategoryActivity.this, R.layout.top_category_expand_item, null);
				}
				// The root of the inflated item layout is used directly as the cell's TextView.
				tv = (TextView) convertView;
				if (tv != null) {
					tv.setText(arrayList.get(position));
					tv.setOnClickListener(this);
					// The category label is stored as the tag so onClick can read it back without
					// knowing the cell's group.
					tv.setTag(type);
				}
				return convertView;
			}

			@Override
			public void onClick(View v) {
				// Sends the tapped cell's text as styleTypeName and its tagged group label as
				// type. For example, a cell under 鞋 sends type "鞋".
				Intent intent = new Intent(TopCategoryActivity.this, ProductActivity.class);
				String styleTypeName = ((TextView) v).getText().toString();
				String type = v.getTag().toString();
				intent.putExtra("styleTypeName", styleTypeName);
				intent.putExtra("type", type);
				startActivityForResult(intent, 0);
			}
		}
	}

	public static class GroupViewHolder {
		TextView textViewGroupName;
		TextView textViewChildName;
		ImageView imageViewExpand;
	}

	public static class ChildViewHolder {
		WowGridView gridView;
	}

}
