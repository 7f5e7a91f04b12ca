/*
 * Shows a paged grid of products for one category, with a sliding side menu that holds an
 * expandable filter list. onCreate copies intent extras into filter fields, chooses a title,
 * builds the views and wires one of three filter menus by categoryname ("3", "14" or any other
 * value). getData advances pageNumber and routes the current filter fields to getProductList,
 * getProductListOld or getAdvertisementProductList. Each success path appends rows to
 * mListProductListData, which ProductListAdapter draws. Opening the menu calls getScanList, whose
 * reply fills the filter adapter. Filter, sex and sort changes null the list first, so the next
 * fetch restarts at page 1.
 */
package com.quarefen;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.slidingmenu.lib.SlidingMenu;
import com.stone.lib.StoneAnimations;
import com.stone.lib.StoneFunctions;
import com.stone.lib2.JsonDataUtil;
import com.stone.lib2.StoneConstants;
import com.stone.lib2.StoneServerData;
import com.quarefen.a1.ReLoadingActivity;
import com.quarefen.adapter.ProductAdapter;
import com.quarefen.adapter.ProductWineAdapter;
import com.quarefen.adapter.ToiletriesAdapter;
import com.quarefen.model.ApplypersonInfo;
import com.quarefen.model.MarketDtoInfo;
import com.quarefen.model.ProductBrandInfo;
import com.quarefen.model.ProductInfo;
import com.quarefen.model.ProductWineInfo;
import com.quarefen.model.ToiletriesInfo;
import com.quarefen.model.WineStyle;
import com.quarefen.network.NetApiConfig;
import com.quarefen.network.NetWorkCallNew;
import com.quarefen.network.ResponseCallBack;
import com.quarefen.util.DialogHelper;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The rows, the page counter and every filter string live in instance fields that the click
 * listeners, the network callbacks and the grid adapter all read and write. A request therefore
 * carries whatever filter values are current at the moment getData runs.
 */
public class ProductActivity extends AbsSubActivity {
	private static final String TAG = "ProductActivity";
	/**
	 * Set to this in onCreate and nulled by releaseAll in onDestroy. ShowProgressDialog builds its
	 * dialog with it, and the grid adapter and the item click use it to inflate rows and to start
	 * the detail screen.
	 */
	private Context mContext = null;

	/**
	 * Read from the "hasAll" extra, false when the extra is absent, and only passed on to
	 * ProductDetailActivity when an item is clicked.
	 */
	@SuppressWarnings("unused")
	private boolean hasAll;

	/**
	 * 日用品适用人群过滤
	 */
	private String seriesGender;
	/**
	 * 专柜系列过滤
	 */
	private String subName;

	/** 顶部标题 */
	private TextView textViewHomeTitle = null;
	/** 返回 */
	private Button buttonProductBack = null;
	/** 筛选 */
	private Button buttonProductFilter = null;
	/** Sex */
	private LinearLayout frameLayoutQueryBuilder = null;
	/**
	 * setFilterSex receives 3, 1 and 2 from these buttons. For category "14" they are relabelled
	 * in onCreate and buttonSexF is hidden.
	 */
	private Button buttonSexA = null;
	private Button buttonSexM = null;
	private Button buttonSexF = null;
	/**
	 * layoutDiscount and the layoutPrice view both call setFilterSort. filter_price and
	 * filter_discount show the up or down arrow of whichever sort column is active, and the other
	 * arrow is cleared.
	 */
	private View layoutDiscount;
	private ImageView filter_price;
	private ImageView filter_discount;

	/** Data */
	private SlidingMenu slidingmenulayout; // 滑动菜单
	/**
	 * Shows "shown/total" rows, for example "60/75". It is made invisible after a failed list
	 * request and gone on the advertisement list.
	 */
	private TextView txt_count;
	ImageLoaderQuareFen<ImageView> mPhotoLoader; // 图片加载

	/**
	 * Grid rows as parsed JSON maps. Null and empty both mean "no rows", which getData reads as
	 * "start at page 1". Filter changes set it to null, pull-down clears it in place, and each
	 * success replaces it on the first page and appends to it on later pages.
	 */
	private List<Map<String, Object>> mListProductListData = null;
	ProductAdapter productAdapter;
	ProductInfo productInfo;
	/**
	 * Page of the most recent request. getData sets it to 1 when there are no rows and otherwise
	 * adds 1 before sending. rollbackPageNumber takes 1 back after a failure, and the row counter
	 * multiplies it by 30.
	 */
	private int pageNumber = 1;
	/**
	 * The pull-to-refresh wrapper. gridViewProduct is its inner GridView, which holds the adapter
	 * and the item click listener.
	 */
	private PullToRefreshGridView mPullRefreshGridView; // 刷新的gridView
	private GridView gridViewProduct;
	@SuppressWarnings("unused")
	private String morePage = "true";

	/** 返回 */
	private Button buttonFilterBack = null;
	private Button buttonFilterSubmit = null;
	/**
	 * Shared by the three filter setups. Only one of them runs per screen, chosen by categoryname
	 * in onCreate.
	 */
	public ExpandableListView expandableListViewBrowse;

	/** 传递的参数 */
	private String strTitleExtras = "";
	/**
	 * These intent values stay unchanged after onCreate. The filter reset buttons restore brandid
	 * and marketID from strBrandExtras and finalMarktId, and strAdvertismentIDExtras is the id
	 * sent by the advertisement request.
	 */
	private String strBrandExtras = "";
	private String strBrandNameExtras = "";
	private String strAdvertismentIDExtras = "";

	/**
	 * Starts at "0". setFilterSex stores the chosen button number ("1", "2" or "3") here for every
	 * categoryname other than "3" and "14".
	 */
	private String gender = "0";
	/**
	 * Evaluates to "0". For "14" the sex buttons set it to "6", "7" or "0", and setFilterSort sets
	 * "2" to "5". Because both write this one field, a sort choice and a wine order choice
	 * overwrite each other.
	 */
	private String orderType = "" + "" + "0";
	/**
	 * Active brand and market filters. They are seeded from the intent in onCreate, changed by
	 * filter child clicks and restored by the reset buttons.
	 */
	private String brandid = "";
	private String marketID = "";
	/**
	 * 折扣搜索
	 */
	private String discount = "";
	/**
	 * 原价搜索
	 */
	private String searchpriceKey = "";
	/**
	 * 当前选中的颜色
	 */
	public String colorName = "";
	/**
	 * 当前选中的第三级菜单
	 */
	public String styleTypeName = "";
	/**
	 * 当前选中的二级菜单
	 */
	public String type = "";
	/**
	 * 当前二级菜单
	 */
	public String typeExtras = "";
	/**
	 * 专柜ID
	 */
	private String finalMarktId = "";
	/**
	 * 专柜名字
	 */
	private String marketName = "";
	/**
	 * 关键字搜索
	 */
	private String keySearch = "";
	/**
	 * 首页跳转
	 */
	private String recommendationKey = "";
	/**
	 * Taken from the "activityId" extra. Only getProductList sends it, and only when it is
	 * non-empty.
	 */
	private String activityId = "";
	/**
	 * 3：日用 ； 14：酒水; 2:流行时尚
	 */
	private String categoryname = "";

	/**
	 * Wine filter ids. Each holds the styleTypeId of the child picked in wine filter groups 0 to
	 * 4. While all five are empty, getData uses getProductList instead of getProductListOld for
	 * "14".
	 */
	private String redwinetype = "";
	private String redwinesmall = "";
	private String redwineGradeLevel = "";
	private String redwinePack = "";
	private String redwineMouthFeel = "";
	/**
	 * Passed on to ProductDetailActivity. The advertisement request itself uses
	 * strAdvertismentIDExtras.
	 */
	private String advertisementId;

	@SuppressWarnings("unused")
	private float floY1 = 0;
	@SuppressWarnings("unused")
	private float floY2 = 0;
	/**
	 * Index of the expanded filter group, or -1 when none is open. The expand listener collapses
	 * the previous group and records the new one, and the collapse listener resets it. The buttons
	 * that close the menu collapse this group first.
	 */
	private int intPosition = -1;
	/**
	 * Built once by ShowProgressDialog. It is shown before fetches started by onResume, submit,
	 * sex or sort, cancelled when a reply or failure arrives, and dismissed in onDestroy.
	 */
	private Dialog mDialogProgressBar;/* 等待条 */

	/**
	 * One listener serves the header, sort and menu buttons. It identifies the view by comparing
	 * it with findViewById results, and fades it from 0.5 to full alpha over 300 ms before acting.
	 */
	private View.OnClickListener myClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			StoneAnimations.setAlphaAnimation(v, 0.5f, 1.0f, 300, false);
			if (v == findViewById(R.id.buttonProductBack)) {
				goback();
			} else if (v == findViewById(R.id.buttonProductFilter)) {
				// The filter button toggles the secondary menu. Closing the menu also collapses
				// the open group, so the list is folded the next time it opens.
				if (slidingmenulayout.isMenuShowing()) {
					slidingmenulayout.showContent();
					if (intPosition > -1) {
						expandableListViewBrowse.collapseGroup(intPosition);
					}
				} else {
					slidingmenulayout.showSecondaryMenu();
				}
			} else if (v == findViewById(R.id.buttonSexA)) {
				// Button A passes 3, M passes 1 and F passes 2. What each number filters depends
				// on categoryname.
				setFilterSex(3);
			} else if (v == findViewById(R.id.buttonSexM)) {
				setFilterSex(1);
			} else if (v == findViewById(R.id.buttonSexF)) {
				setFilterSex(2);
			} else if (v == findViewById(R.id.layoutPrice)) {
				// setFilterSort receives 0 for the price column and 1 for the discount column.
				setFilterSort(0);
			} else if (v == findViewById(R.id.layoutDiscount)) {
				setFilterSort(1);
			} else if (v == findViewById(R.id.buttonFilterBack)) {
				slidingmenulayout.showContent(); // 返回主菜单
				if (intPosition > -1) {
					expandableListViewBrowse.collapseGroup(intPosition);
				}
			} else if (v == findViewById(R.id.buttonFilterSubmit)) {
				slidingmenulayout.showContent(); // 返回主菜单
				if (intPosition > -1) {
					expandableListViewBrowse.collapseGroup(intPosition);
				}
			}
		}
	};

	/**
	 * The value 3 matches button A, the starting selection. intSortSelected is -1 until a sort
	 * column is tapped, and intSortAscDesc is -1 until the first tap picks a direction.
	 */
	private int intSexSelected = 3;
	private int intSortSelected = -1;
	private int intSortAscDesc = -1; // 0 desc 1 asc
	private ProgressDialog mProgressDialog = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.product_activity);
		mContext = this;
		// getView uses this loader for product and brand pictures. It is stopped and released in
		// onDestroy.
		mPhotoLoader = new ImageLoaderQuareFen<ImageView>(this, 5000);
		// Raises the scheduling priority of the calling thread, here the main thread. A lower
		// value means a higher priority.
		android.os.Process.setThreadPriority(-15);

		Bundle mBundle = getIntent().getExtras();
		if (mBundle != null) {
			// Most extras are read with get().toString(), so a value of any type is taken in its
			// string form. recommendationKey and activityId use getString. A missing key leaves
			// the field empty.
			strTitleExtras = mBundle.containsKey("strTitleExtras") ? mBundle.get("strTitleExtras").toString() : "";
			strBrandExtras = mBundle.containsKey("strBrandExtras") ? mBundle.get("strBrandExtras").toString() : "";
			strBrandNameExtras = mBundle.containsKey("strBrandNameExtras") ? mBundle.get("strBrandNameExtras")
					.toString() : "";
			strAdvertismentIDExtras = mBundle.containsKey("strAdvertismentIDExtras") ? mBundle.get(
					"strAdvertismentIDExtras").toString() : "";
			hasAll = mBundle.containsKey("hasAll") ? mBundle.getBoolean("hasAll") : false;
			finalMarktId = mBundle.containsKey("marketId") ? mBundle.get("marketId").toString() : "";
			marketName = mBundle.containsKey("marketName") ? mBundle.get("marketName").toString() : "";
			styleTypeName = mBundle.containsKey("styleTypeName") ? mBundle.get("styleTypeName").toString() : "";
			typeExtras = mBundle.containsKey("type") ? mBundle.get("type").toString() : "";
			keySearch = mBundle.containsKey("keySearch") ? mBundle.get("keySearch").toString() : "";
			categoryname = mBundle.containsKey("categoryname") ? mBundle.get("categoryname").toString() : "";
			advertisementId = mBundle.containsKey("advertisementId") ? mBundle.get("advertisementId").toString() : "";
			subName = mBundle.containsKey("subName") ? mBundle.get("subName").toString() : "";
			recommendationKey = mBundle.containsKey("recommendationKey") ? mBundle.getString("recommendationKey") : "";
			activityId = mBundle.containsKey("activityId") ? mBundle.getString("activityId") : "";
		}

		// ***************设置标题*************************
		if (!TextUtils.isEmpty(marketName)) {
			// Each later check overwrites the earlier ones. The title priority is therefore
			// subName, then recommendationKey, keySearch, styleTypeName, brand name, market name,
			// and finally the passed title. For example, marketName "A" with keySearch "k" gives
			// the title "k".
			strTitleExtras = marketName;
		}
		if (!TextUtils.isEmpty(strBrandNameExtras)) {
			strTitleExtras = strBrandNameExtras;
		}
		if (!TextUtils.isEmpty(styleTypeName)) {
			strTitleExtras = styleTypeName;
			// When styleTypeName is "ALL", in any letter case, the title becomes typeExtras
			// instead, even when typeExtras is empty.
			if (styleTypeName.equalsIgnoreCase("ALL")) {
				strTitleExtras = typeExtras;
			}
		}

		// type starts from the intent value, and the reset buttons return it there.
		if (!TextUtils.isEmpty(typeExtras)) {
			type = typeExtras;
		}

		if (!TextUtils.isEmpty(keySearch)) {
			strTitleExtras = keySearch;
		}
		// 首页跳转
		if (!TextUtils.isEmpty(recommendationKey)) {
			strTitleExtras = "每日推荐";
		}
		if (!TextUtils.isEmpty(subName)) {
			strTitleExtras = subName;
		}

		// marketID and brandid are working copies. finalMarktId and strBrandExtras keep the intent
		// values so the resets can restore them.
		marketID = finalMarktId;
		brandid = strBrandExtras;

		// Must run before the category branch, because that branch uses slidingmenulayout,
		// gridViewProduct and the sex buttons found here.
		initControls();
		// 日用
		if (categoryname.equals("3")) {
			buttonSexM.setText("男士");
			buttonSexF.setText("女士");
			initToiletriesList();

			// Lists for "3" and "14" use a single column. Other categories keep the column count
			// from the layout.
			gridViewProduct.setNumColumns(1);
		} else if (categoryname.equals("14")) {
			initWineView();// 酒水
			gridViewProduct.setNumColumns(1);
			// For "14" the buttons become default, new and hot ordering. M takes the right-end
			// background because F is hidden.
			buttonSexA.setText("默认");
			buttonSexM.setText("新品");
			buttonSexF.setText("热卖");

			buttonSexM.setBackgroundResource(R.drawable.filter_right);
			buttonSexF.setVisibility(View.GONE);

		} else {
			// Any categoryname other than "3" and "14", including an empty one, uses the general
			// filter menu.
			initFilterView();// 流行时尚
		}

	}

	/** 日用品 */
	ToiletriesAdapter toiletriesAdapter;
	ToiletriesInfo toiletriesInfo;

	/**
	 * 日用品系列
	 */
	private void initToiletriesList() {
		// Wires the filter menu for categoryname "3". The adapter starts empty and is filled by
		// callback when a menu opening fetches the scan data. Child clicks record the chosen ids
		// in the filter fields, and submit fetches with them.
		buttonFilterBack = (Button) slidingmenulayout.findViewById(R.id.buttonFilterBack);
		buttonFilterBack.setOnClickListener(myClickListener);
		buttonFilterSubmit = (Button) slidingmenulayout.findViewById(R.id.buttonFilterSubmit);
		buttonFilterSubmit.setOnClickListener(myClickListener);
		expandableListViewBrowse = (ExpandableListView) slidingmenulayout
				.findViewById(R.id.expandableListViewBrowse);
		toiletriesAdapter = new ToiletriesAdapter(this);

		((Button) slidingmenulayout.findViewById(R.id.buttonFilterBack1))
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Reset only. It rebuilds the group labels, reattaches the adapter so the
						// headers drop their choices, and puts the filter fields back to the
						// intent values. The product list is left as it is until the next submit.
						toiletriesAdapter.initGroupData();
						toiletriesAdapter.UpdateData(toiletriesInfo);
						expandableListViewBrowse.setAdapter(toiletriesAdapter);

						brandid = strBrandExtras;
						marketID = finalMarktId;
						type = typeExtras;
						discount = "";
						searchpriceKey = "";
						seriesGender = "";
						styleTypeName = "";
					}
				});
		((Button) slidingmenulayout.findViewById(R.id.buttonFilterSubmit1))
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {

						// Submit needs at least one filter field set. brandid, marketID and type
						// may already hold intent values, so it can pass without any menu choice.
						if (TextUtils.isEmpty(seriesGender) && TextUtils.isEmpty(styleTypeName)
								&& TextUtils.isEmpty(type) && TextUtils.isEmpty(marketID)
								&& TextUtils.isEmpty(brandid) && TextUtils.isEmpty(discount)
								&& TextUtils.isEmpty(searchpriceKey)) {
							showAlertDialog();
						} else {

							slidingmenulayout.showContent();
							if (intPosition > -1) {
								expandableListViewBrowse.collapseGroup(intPosition);
							}

							// Nulling the list and notifying the adapter empties the grid at once.
							// getData then sees no rows and requests page 1.
							pageNumber = 1;
							mListProductListData = null;
							mProductListAdapter.notifyDataSetChanged();

							ShowProgressDialog(true);

							// ****取当前的filter*****
							String strCurrentFilter = "";
							// The title lists the active filters joined by "/", turning ids back
							// into names through the lists in toiletriesInfo. For example, a
							// person named "A", type "B" and discount "5" give "A/B/5折".
							if (!TextUtils.isEmpty(seriesGender)) {
								for (ApplypersonInfo applypersonInfo : toiletriesInfo.applypersonList) {
									if (TextUtils.equals(applypersonInfo.id, seriesGender)) {
										strCurrentFilter = applypersonInfo.name;
										break;
									}
								}
							}
							// styleTypeName takes precedence over type, so only one of the two
							// appears in the title.
							if (!TextUtils.isEmpty(styleTypeName)) {
								strCurrentFilter += (strCurrentFilter.length() > 0 ? "/" : "")
										+ styleTypeName;
							} else if (!TextUtils.isEmpty(type)) {
								strCurrentFilter += (strCurrentFilter.length() > 0 ? "/" : "") + type;
							}
							if (!TextUtils.isEmpty(marketID)) {
								strCurrentFilter += (strCurrentFilter.length() > 0 ? "/" : "");
								for (MarketDtoInfo marketDtoInfo : toiletriesInfo.marketListDto) {
									if (TextUtils.equals(marketDtoInfo.marketid, marketID)) {
										strCurrentFilter += marketDtoInfo.marketname;
										break;
									}
								}
							}
							if (!TextUtils.isEmpty(brandid)) {
								strCurrentFilter += (strCurrentFilter.length() > 0 ? "/" : "");
								for (ProductBrandInfo productBrandInfo : toiletriesInfo.brands) {
									if (TextUtils.equals(productBrandInfo.brandid, brandid)) {
										strCurrentFilter += productBrandInfo.brandname;
										break;
									}
								}
							}
							if (!TextUtils.isEmpty(discount)) {
								strCurrentFilter += (strCurrentFilter.length() > 0 ? "/" : "")
										+ discount + "折";
							}
							if (!TextUtils.isEmpty(searchpriceKey)) {
								strCurrentFilter += (strCurrentFilter.length() > 0 ? "/" : "")
										+ getString(R.string.sign_type) + searchpriceKey;
							}
							// 更新标题
							if (TextUtils.isEmpty(strCurrentFilter)) {
								textViewHomeTitle.setText(strTitleExtras);
								textViewHomeTitle.setTextSize(18);
							} else {
								textViewHomeTitle.setTextSize(14);
								textViewHomeTitle.setText(strCurrentFilter);
							}
							getData();
						}
					}
				});

		expandableListViewBrowse.setAdapter(toiletriesAdapter);
		// Removes the default expand arrow from the group rows.
		expandableListViewBrowse.setGroupIndicator(null);
		// With FOCUS_AFTER_DESCENDANTS, the list takes focus only when none of the views inside
		// its rows want it.
		expandableListViewBrowse.setDescendantFocusability(ExpandableListView.FOCUS_AFTER_DESCENDANTS);
		// Keeps at most one group open: expanding another group collapses the previous one first.
		expandableListViewBrowse.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
			public void onGroupExpand(int groupPosition) {
				if (groupPosition != intPosition && intPosition > -1) {
					expandableListViewBrowse.collapseGroup(intPosition);
				}
				intPosition = groupPosition;
			}
		});
		expandableListViewBrowse
				.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {
					public void onGroupCollapse(int groupPosition) {
						intPosition = -1;
					}
				});
		// Each group index feeds one field: 0 the person (seriesGender), 2 market, 3 brand, 4
		// discount and 5 price. The shown text goes into groupsSelect, and setting the adapter
		// again redraws the headers. Returning true marks the click as handled.
		expandableListViewBrowse.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			@Override
			public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
					int childPosition, long id) {
				String childValue = "";
				switch (groupPosition) {
				case 0:
					childValue = toiletriesInfo.applypersonList.get(childPosition).name;
					seriesGender = toiletriesInfo.applypersonList.get(childPosition).id;
					break;
				case 2: // 专柜
					childValue = toiletriesInfo.marketListDto.get(childPosition).marketname;
					marketID = toiletriesInfo.marketListDto.get(childPosition).marketid;
					break;
				case 3: // 品牌
					childValue = toiletriesInfo.brands.get(childPosition).brandname;
					brandid = toiletriesInfo.brands.get(childPosition).brandid;
					break;
				case 4: // 折扣
					childValue = toiletriesInfo.discountDto.get(childPosition).discount;
					discount = childValue;
					// The field keeps the bare value. Only the label gets "折" appended, or the
					// sign_type string as a prefix.
					childValue += "折";
					break;
				case 5: // 原价
					childValue = toiletriesInfo.priceDto.get(childPosition).price;
					searchpriceKey = childValue;
					childValue = getString(R.string.sign_type) + childValue;
					break;

				}
				toiletriesAdapter.groupsSelect[groupPosition] = childValue;
				toiletriesAdapter.UpdateData(toiletriesInfo);
				expandableListViewBrowse.setAdapter(toiletriesAdapter);
				return true;
			}
		});
	}
	/**
	 * 确认选择
	 */
	private void showAlertDialog() {

		// Shown by each submit button when no filter field is set. It does not close the menu.
		DialogHelper.showDialog(ProductActivity.this, 0, "购引提示", "尊敬的用户，请先选择您要筛选的条件", "确定", null,
				null, false);
	}

	/** 商品列表适配器 */
	private ProductListAdapter mProductListAdapter;

	/**
	 * 筛选专柜 品牌 原价等
	 */
	private void initFilterView() {

		// Same structure as initToiletriesList, for the general categories. The groups are market
		// (0), brand (1), discount (3), price (4) and colour (5), and colorName takes part in the
		// reset and in the submit check.
		buttonFilterBack = (Button) slidingmenulayout.findViewById(R.id.buttonFilterBack);
		buttonFilterBack.setOnClickListener(myClickListener);
		buttonFilterSubmit = (Button) slidingmenulayout.findViewById(R.id.buttonFilterSubmit);
		buttonFilterSubmit.setOnClickListener(myClickListener);
		expandableListViewBrowse = (ExpandableListView) slidingmenulayout
				.findViewById(R.id.expandableListViewBrowse);
		productAdapter = new ProductAdapter(this);

		((Button) slidingmenulayout.findViewById(R.id.buttonFilterBack1))
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// This reset also clears colorName and styleTypeName. Like the other
						// resets, it starts no fetch.
						productAdapter.initGroupData();
						productAdapter.UpdateData(productInfo);
						expandableListViewBrowse.setAdapter(productAdapter);

						brandid = strBrandExtras;
						marketID = finalMarktId;
						type = typeExtras;
						discount = "";
						searchpriceKey = "";
						colorName = "";
						styleTypeName = "";// 搜索的第三级菜单去掉
					}
				});
		((Button) slidingmenulayout.findViewById(R.id.buttonFilterSubmit1))
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {

						// Any one of the seven fields is enough, including values restored from
						// the intent.
						if (TextUtils.isEmpty(marketID) && TextUtils.isEmpty(brandid)
								&& TextUtils.isEmpty(styleTypeName) && TextUtils.isEmpty(type)
								&& TextUtils.isEmpty(discount) && TextUtils.isEmpty(searchpriceKey)
								&& TextUtils.isEmpty(colorName)) {
							showAlertDialog();
						} else {

							slidingmenulayout.showContent();
							if (intPosition > -1) {
								expandableListViewBrowse.collapseGroup(intPosition);
							}

							pageNumber = 1;
							mListProductListData = null;
							mProductListAdapter.notifyDataSetChanged();

							ShowProgressDialog(true);

							// ****取当前的filter*****
							String strCurrentFilter = "";

							// The title order is market, brand, style or type, discount, price,
							// then colour. A market id with no name match adds nothing to the
							// title.
							if (!TextUtils.isEmpty(marketID)) {
								for (MarketDtoInfo marketDtoInfo : productInfo.marketListDto) {
									if (TextUtils.equals(marketDtoInfo.marketid, marketID)) {
										strCurrentFilter += marketDtoInfo.marketname;
										break;
									}
								}
							}

							if (!TextUtils.isEmpty(brandid)) {

								strCurrentFilter += (strCurrentFilter.length() > 0 ? "/" : "");
								for (ProductBrandInfo productBrandInfo : productInfo.brands) {
									if (TextUtils.equals(productBrandInfo.brandid, brandid)) {
										strCurrentFilter += productBrandInfo.brandname;
										break;
									}
								}
							}
							if (!TextUtils.isEmpty(styleTypeName)) {
								strCurrentFilter += (strCurrentFilter.length() > 0 ? "/" : "")
										+ styleTypeName;
							} else if (!TextUtils.isEmpty(type)) {
								strCurrentFilter += (strCurrentFilter.length() > 0 ? "/" : "") + type;
							}

							if (!TextUtils.isEmpty(discount)) {
								strCurrentFilter += (strCurrentFilter.length() > 0 ? "/" : "")
										+ discount + "折";
							}
							if (!TextUtils.isEmpty(searchpriceKey)) {
								strCurrentFilter += (strCurrentFilter.length() > 0 ? "/" : "")
										+ getString(R.string.sign_type) + searchpriceKey;
							}
							if (!TextUtils.isEmpty(colorName)) {
								strCurrentFilter += (strCurrentFilter.length() > 0 ? "/" : "")
										+ colorName;
							}
							// 更新标题
							if (TextUtils.isEmpty(strCurrentFilter)) {
								textViewHomeTitle.setText(strTitleExtras);
								textViewHomeTitle.setTextSize(18);
							} else {
								textViewHomeTitle.setTextSize(14);
								textViewHomeTitle.setText(strCurrentFilter);
							}
							getData();
						}
					}
				});

		expandableListViewBrowse.setAdapter(productAdapter);
		expandableListViewBrowse.setGroupIndicator(null);
		expandableListViewBrowse.setDescendantFocusability(ExpandableListView.FOCUS_AFTER_DESCENDANTS);
		expandableListViewBrowse.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
			public void onGroupExpand(int groupPosition) {
				if (groupPosition != intPosition && intPosition > -1) {
					expandableListViewBrowse.collapseGroup(intPosition);
				}
				intPosition = groupPosition;
			}
		});
		expandableListViewBrowse
				.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {
					public void onGroupCollapse(int groupPosition) {
						intPosition = -1;
					}
				});
		expandableListViewBrowse.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			@Override
			public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
					int childPosition, long id) {
				String childValue = "";
				// Colours are plain strings, so the same value serves as both the label and the
				// filter.
				switch (groupPosition) {
				case 0: // 专柜
					childValue = productInfo.marketListDto.get(childPosition).marketname;
					marketID = productInfo.marketListDto.get(childPosition).marketid;
					break;
				case 1: // 品牌
					childValue = productInfo.brands.get(childPosition).brandname;
					brandid = productInfo.brands.get(childPosition).brandid;
					break;
				case 3: // 折扣
					childValue = productInfo.discountDto.get(childPosition).discount;
					discount = childValue;
					childValue += "折";
					break;
				case 4: // 原价
					childValue = productInfo.priceDto.get(childPosition).price;
					searchpriceKey = childValue;
					childValue = getString(R.string.sign_type) + childValue;
					break;
				case 5: // 颜色
					childValue = productInfo.colors.get(childPosition);
					colorName = childValue;
					break;

				}
				productAdapter.groupsSelect[groupPosition] = childValue;
				productAdapter.UpdateData(productInfo);
				expandableListViewBrowse.setAdapter(productAdapter);
				return true;
			}
		});
	}

	/** 酒水 */
	ProductWineAdapter wineAdapter;
	ProductWineInfo wineInfo;

	/**
	 * 酒水筛选
	 */
	private void initWineView() {

		// Wine filter for categoryname "14". Its children are WineStyle entries: each click stores
		// the styleTypeId in one redwine field and shows the styleTypeName as the choice.
		buttonFilterBack = (Button) slidingmenulayout.findViewById(R.id.buttonFilterBack);
		buttonFilterBack.setOnClickListener(myClickListener);
		buttonFilterSubmit = (Button) slidingmenulayout.findViewById(R.id.buttonFilterSubmit);
		buttonFilterSubmit.setOnClickListener(myClickListener);
		expandableListViewBrowse = (ExpandableListView) slidingmenulayout
				.findViewById(R.id.expandableListViewBrowse);
		wineAdapter = new ProductWineAdapter(this);

		((Button) slidingmenulayout.findViewById(R.id.buttonFilterBack1))
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Clears the five wine fields and searchpriceKey. Brand, market and type
						// are not touched here.
						wineAdapter.initGroupData();
						wineAdapter.UpdateData(wineInfo);
						expandableListViewBrowse.setAdapter(wineAdapter);

						searchpriceKey = "";

						redwinetype = "";
						redwinesmall = "";
						redwineGradeLevel = "";
						redwinePack = "";
						redwineMouthFeel = "";
					}
				});
		((Button) slidingmenulayout.findViewById(R.id.buttonFilterSubmit1))
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {

						// Only the wine fields count toward this check.
						if (TextUtils.isEmpty(redwinetype) && TextUtils.isEmpty(redwinesmall)
								&& TextUtils.isEmpty(redwineGradeLevel) && TextUtils.isEmpty(redwinePack)
								&& TextUtils.isEmpty(redwineMouthFeel)) {
							showAlertDialog();
						} else {

							slidingmenulayout.showContent();
							if (intPosition > -1) {
								expandableListViewBrowse.collapseGroup(intPosition);
							}

							pageNumber = 1;
							mListProductListData = null;
							mProductListAdapter.notifyDataSetChanged();

							ShowProgressDialog(true);

							// ****取当前的filter*****
							String strCurrentFilter = "";
							// Each id is looked up by styleTypeId in its own wineInfo list, in
							// group order, to build the "/"-joined title.
							if (!TextUtils.isEmpty(redwinetype)) {
								for (WineStyle wineStyle : wineInfo.styleTypes) {
									if (TextUtils.equals(wineStyle.styleTypeId, redwinetype)) {
										strCurrentFilter += wineStyle.styleTypeName;
										break;
									}
								}
							}
							if (!TextUtils.isEmpty(redwinesmall)) {

								strCurrentFilter += (strCurrentFilter.length() > 0 ? "/" : "");
								for (WineStyle wineStyle : wineInfo.redWineSmell) {
									if (TextUtils.equals(wineStyle.styleTypeId, redwinesmall)) {
										strCurrentFilter += wineStyle.styleTypeName;
										break;
									}
								}
							}
							if (!TextUtils.isEmpty(redwineGradeLevel)) {

								strCurrentFilter += (strCurrentFilter.length() > 0 ? "/" : "");
								for (WineStyle wineStyle : wineInfo.redWineGradeLevel) {
									if (TextUtils.equals(wineStyle.styleTypeId, redwineGradeLevel)) {
										strCurrentFilter += wineStyle.styleTypeName;
										break;
									}
								}
							}
							if (!TextUtils.isEmpty(redwinePack)) {

								strCurrentFilter += (strCurrentFilter.length() > 0 ? "/" : "");
								for (WineStyle wineStyle : wineInfo.redWinePack) {
									if (TextUtils.equals(wineStyle.styleTypeId, redwinePack)) {
										strCurrentFilter += wineStyle.styleTypeName;
										break;
									}
								}
							}
							if (!TextUtils.isEmpty(redwineMouthFeel)) {

								strCurrentFilter += (strCurrentFilter.length() > 0 ? "/" : "");
								for (WineStyle wineStyle : wineInfo.redWineMouthFeel) {
									if (TextUtils.equals(wineStyle.styleTypeId, redwineMouthFeel)) {
										strCurrentFilter += wineStyle.styleTypeName;
										break;
									}
								}
							}

							// 更新标题
							if (TextUtils.isEmpty(strCurrentFilter)) {
								textViewHomeTitle.setText(strTitleExtras);
								textViewHomeTitle.setTextSize(18);
							} else {
								textViewHomeTitle.setTextSize(14);
								textViewHomeTitle.setText(strCurrentFilter);
							}
							getData();
						}
					}
				});

		expandableListViewBrowse.setAdapter(wineAdapter);
		expandableListViewBrowse.setGroupIndicator(null);
		expandableListViewBrowse.setDescendantFocusability(ExpandableListView.FOCUS_AFTER_DESCENDANTS);
		expandableListViewBrowse.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
			public void onGroupExpand(int groupPosition) {
				if (groupPosition != intPosition && intPosition > -1) {
					expandableListViewBrowse.collapseGroup(intPosition);
				}
				intPosition = groupPosition;
			}
		});
		expandableListViewBrowse
				.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {
					public void onGroupCollapse(int groupPosition) {
						intPosition = -1;
					}
				});
		expandableListViewBrowse.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			@Override
			public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
					int childPosition, long id) {
				String childValue = "";
				// Group index maps to field: 0 redwinetype, 1 redwinesmall, 2 redwineGradeLevel, 3
				// redwinePack, 4 redwineMouthFeel.
				switch (groupPosition) {
				case 0:
					childValue = wineInfo.styleTypes.get(childPosition).styleTypeName;
					redwinetype = wineInfo.styleTypes.get(childPosition).styleTypeId;
					break;
				case 1:
					childValue = wineInfo.redWineSmell.get(childPosition).styleTypeName;
					redwinesmall = wineInfo.redWineSmell.get(childPosition).styleTypeId;
					break;
				case 2:
					childValue = wineInfo.redWineGradeLevel.get(childPosition).styleTypeName;
					redwineGradeLevel = wineInfo.redWineGradeLevel.get(childPosition).styleTypeId;
					break;
				case 3:
					childValue = wineInfo.redWinePack.get(childPosition).styleTypeName;
					redwinePack = wineInfo.redWinePack.get(childPosition).styleTypeId;
					break;
				case 4:
					childValue = wineInfo.redWineMouthFeel.get(childPosition).styleTypeName;
					redwineMouthFeel = wineInfo.redWineMouthFeel.get(childPosition).styleTypeId;
					break;

				}
				wineAdapter.groupsSelect[groupPosition] = childValue;
				wineAdapter.UpdateData(wineInfo);
				expandableListViewBrowse.setAdapter(wineAdapter);
				return true;
			}
		});

	}

	@Override
	protected void onResume() {

		// Fetches only when there are no rows and the last request did not fail. Returning after a
		// failure, such as from ReLoadingActivity, therefore does not start another request. The 0
		// written to pageNumber is replaced by 1 inside getData.
		if ((mListProductListData == null || mListProductListData.isEmpty()) && !isOnCallFailure) {
			pageNumber = 0;
			ShowProgressDialog(true);
			getData();
		}

		Log.i(TAG, "onResume");
		// Redraws the grid in case rows changed while the screen was hidden.
		mProductListAdapter.notifyDataSetChanged();
		super.onResume();

	}

	@Override
	protected void onPause() {

		// Cancels the application toast that the failure path shows through showToastPublic.
		ApplicationQuareFen.cancelToastPublic();
		Log.i(TAG, "onPause");
		super.onPause();
	}

	@Override
	protected void onDestroy() {

		// Dismissed first so the dialog does not outlive its window, and before releaseAll nulls
		// mContext.
		if (mDialogProgressBar != null) {
			mDialogProgressBar.dismiss();
		}
		releaseAll();
		if (mPhotoLoader != null) {
			mPhotoLoader.stop();
			mPhotoLoader = null;
		}
		Log.i(TAG, "onDestroy");
		super.onDestroy();
	}

	/** 注销变量 */
	private void releaseAll() {
		// Only clears mContext. The try block logs anything thrown.
		try {
			mContext = null;
		} catch (Exception ex) {
			ex.printStackTrace();
			Log.e(TAG, "releaseAll is error ! ErrorCode = " + ex.getMessage());
		}
	}

	/**
	 * Finds the views and attaches the listeners. The header and sex views are looked up inside
	 * slidingmenulayout; the sort, counter and grid views are looked up in the activity layout.
	 */
	private void initControls() {
		// 滑动菜单设置
		slidingmenulayout = (SlidingMenu) findViewById(R.id.slidingmenulayout);
		// Each menu opening asks getScanList for the filter choices. It only sends a request when
		// the needed info object is still missing, so a loaded set is reused.
		slidingmenulayout.setOnOpenedListener(new SlidingMenu.OnOpenedListener() {
			@Override
			public void onOpened() { // 菜单打开时，刷新scan页面
				getScanList(pageNumber);

			}
		});
		/** 顶部标题 **/
		textViewHomeTitle = (TextView) slidingmenulayout.findViewById(R.id.textViewHomeTitle);
		textViewHomeTitle.setText(strTitleExtras);
		buttonProductBack = (Button) slidingmenulayout.findViewById(R.id.buttonProductBack);
		buttonProductBack.setOnClickListener(myClickListener);
		buttonProductFilter = (Button) slidingmenulayout.findViewById(R.id.buttonProductFilter);
		buttonProductFilter.setOnClickListener(myClickListener);
		frameLayoutQueryBuilder = (LinearLayout) slidingmenulayout
				.findViewById(R.id.frameLayoutQueryBuilder);
		buttonSexA = (Button) slidingmenulayout.findViewById(R.id.buttonSexA);
		buttonSexA.setOnClickListener(myClickListener);
		buttonSexM = (Button) slidingmenulayout.findViewById(R.id.buttonSexM);
		buttonSexM.setOnClickListener(myClickListener);
		buttonSexF = (Button) slidingmenulayout.findViewById(R.id.buttonSexF);
		buttonSexF.setOnClickListener(myClickListener);
		layoutDiscount = findViewById(R.id.layoutDiscount);
		layoutDiscount.setOnClickListener(myClickListener);
		filter_discount = (ImageView) findViewById(R.id.filter_discount);
		filter_price = (ImageView) findViewById(R.id.filter_price);
		findViewById(R.id.layoutPrice).setOnClickListener(myClickListener);
		/** Data **/
		txt_count = (TextView) findViewById(R.id.txt_count);

		mProductListAdapter = new ProductListAdapter();
		mPullRefreshGridView = (PullToRefreshGridView) findViewById(R.id.gridViewProduct);
		gridViewProduct = mPullRefreshGridView.getRefreshableView();
		mPullRefreshGridView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {
					@Override
					public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
						// Pull-down clears the list in place rather than nulling it, so getData
						// sees no rows and asks for page 1. Pull-up keeps the rows, and getData
						// asks for the next page.
						pageNumber = 1;// 默认为1页
						if (mListProductListData != null) {
							mListProductListData.clear();
						}
						getData();

					}

					@Override
					public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {

						getData();
					}
				});
		gridViewProduct.setAdapter(mProductListAdapter);
		gridViewProduct.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String strActivityIDExtras = "";

				// Reads the row's activityId and styleTypeName. When this screen has no
				// categoryname, the row's own categoryname is sent instead.
				if (mListProductListData.get(position).containsKey("activityId")) {
					strActivityIDExtras = mListProductListData.get(position).get("activityId").toString();
				}
				String styleTypeName = "";
				if (mListProductListData.get(position).containsKey("styleTypeName")) {
					styleTypeName = mListProductListData.get(position).get("styleTypeName").toString();
				}
				Intent mIntent = new Intent(mContext, ProductDetailActivity.class);
				mIntent.putExtra("strTitleExtras", strTitleExtras);
				mIntent.putExtra("strActivityIDExtras", strActivityIDExtras);
				String strCategoryname = categoryname;
				if (TextUtils.isEmpty(strCategoryname)) {
					if (mListProductListData.get(position).containsKey("categoryname")) {
						strCategoryname = mListProductListData.get(position).get("categoryname")
								.toString();
					}
				}
				mIntent.putExtra("categoryname", strCategoryname);
				mIntent.putExtra("styleTypeName", styleTypeName);
				mIntent.putExtra("hasAll",hasAll );
				mIntent.putExtra("advertisementId",advertisementId);
				startActivity(mIntent, 0);
			}
		});

	}

	/**
	 * Handles getProductList replies. On success, a first page replaces the rows and later pages
	 * are appended. The dialog is hidden in finally, even when parsing throws.
	 */
	ResponseCallBack searchCallback = new ResponseCallBack() {

		@Override
		public void onSuccess(int statusCode, String content) {
			try {

				if (mPullRefreshGridView.isRefreshing()) {
					mPullRefreshGridView.onRefreshComplete();
				}

				int intValue = 0;
				Map<String, Object> map = JsonDataUtil.getJsonString2MapALL(content);
				if (map != null && map.containsKey("products")) {
					// Rows arrive under the "products" key.
					if (mListProductListData == null || mListProductListData.isEmpty()) {
						mListProductListData = JsonDataUtil.getListMapFromMapKey(map, "products");
					} else {
						List<Map<String, Object>> mlistSelfDataTemp = JsonDataUtil.getListMapFromMapKey(map,
								"products");
						if (mlistSelfDataTemp != null) {
							int intSize = mlistSelfDataTemp.size();
							for (int i = 0; i < intSize; i++) {
								mListProductListData.add(mlistSelfDataTemp.get(i));
							}
						}
					}
				}

				if (mListProductListData == null || mListProductListData.isEmpty()) {

					txt_count.setText("0/0");
					Toast.makeText(ProductActivity.this, "没有更多数据了", Toast.LENGTH_SHORT).show();

				} else {
					if (map.containsKey("count")) {
						intValue = Integer.valueOf(map.get("count").toString());
					}
					txt_count.setVisibility(View.VISIBLE);
					// Each page counts as 30 rows, capped at "count", and a list under 30 rows
					// shows its size as both numbers. Page 2 with 60 rows and count 75 gives
					// "60/75"; page 3 with 90 rows and count 75 gives "75/75"; 12 rows give
					// "12/12".
					int currentCount = pageNumber * 30;
					if (mListProductListData.size() < 30) {
						currentCount = mListProductListData.size();
						intValue = currentCount;
					}

					currentCount = currentCount > intValue ? intValue : currentCount;
					// A count of 0 leaves the previous counter text in place.
					if (intValue != 0) {
						txt_count.setText(currentCount + "/" + intValue);
					}
				}

				// The reply also carries badge counts. shoppeNum goes to
				// MainActivityGroup.setOrderCount and orderNum to setCartCount, while mailNum,
				// nopayNum and shopperNum are kept as strings in StoneConstants.
				String shoppeNum = "";

				if (map != null && map.containsKey("shoppeNum")) {
					shoppeNum = map.get("shoppeNum").toString();
					MainActivityGroup.setOrderCount(Integer.valueOf(shoppeNum));
				}
				if (map != null && map.containsKey("orderNum")) {
					shoppeNum = map.get("orderNum").toString();
					MainActivityGroup.setCartCount(Integer.valueOf(shoppeNum));
				}
				if (map != null && map.containsKey("mailNum")) {
					shoppeNum = map.get("mailNum").toString();
					StoneConstants.User_Order_MailNum = shoppeNum;
				}
				if (map != null && map.containsKey("nopayNum")) {
					shoppeNum = map.get("nopayNum").toString();
					StoneConstants.User_Order_NopayNum = shoppeNum;
				}
				if (map != null && map.containsKey("shopperNum")) {
					shoppeNum = map.get("shopperNum").toString();
					StoneConstants.User_Order_ShopperNum = shoppeNum;
				}

				// The adapter is normally built in initControls; this branch only covers its
				// absence.
				if (mProductListAdapter == null) {
					mProductListAdapter = new ProductListAdapter();
					gridViewProduct.setAdapter(mProductListAdapter);
				} else {
					mProductListAdapter.notifyDataSetChanged();
				}

			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				ShowProgressDialog(false);
			}
			// Set after the finally block, so a success clears the failure flag even if parsing
			// threw.
			isOnCallFailure = false;
		}

		@Override
		public void onFailure(int statusCode, Throwable error, String content) {
			// Taking the page back lets the next pull-up request the same page again. onResume
			// will not refetch while this flag stays true.
			isOnCallFailure = true;
			if (mPullRefreshGridView.isRefreshing()) {
				mPullRefreshGridView.onRefreshComplete();
			}
			rollbackPageNumber();
			txt_count.setVisibility(View.INVISIBLE);
			ShowProgressDialog(false);

		}

	};
	/**
	 * Handles getScanList replies. The JSON is parsed into the info type of the current category
	 * and pushed into its filter adapter, which is reattached so the groups redraw. A failure is
	 * ignored, so the info stays null and the next menu opening asks again.
	 */
	ResponseCallBack callback = new ResponseCallBack() {

		@Override
		public void onSuccess(int statusCode, String response) {
			if ("3".equals(categoryname)) {
				toiletriesInfo = ToiletriesInfo.convertJSONObject(response);
				if (toiletriesAdapter != null && toiletriesInfo != null) {
					toiletriesAdapter.UpdateData(toiletriesInfo);
					expandableListViewBrowse.setAdapter(toiletriesAdapter);
				}
			} else if ("14".equals(categoryname)) {
				wineInfo = ProductWineInfo.convertJSONObject(response);
				if (wineAdapter != null && wineInfo != null) {
					wineAdapter.UpdateData(wineInfo);
					expandableListViewBrowse.setAdapter(wineAdapter);
				}

			} else {
				productInfo = ProductInfo.convertJSONObject(response);
				if (productAdapter != null && productInfo != null) {
					productAdapter.UpdateData(productInfo);
					expandableListViewBrowse.setAdapter(productAdapter);
				}
			}

		}

		@Override
		public void onFailure(int statusCode, Throwable error, String content) {

		}
	};

	/**
	 * 设置性别显示
	 * 
	 * @param intSex
	 */
	private void setFilterSex(int intSex) {
		// Acts only when a different button is chosen. The old button gets its plain background
		// and the new one its selected background. The number is then stored in the field this
		// category uses, the rows are dropped and page 1 is fetched. For "3", button A maps to "0"
		// and the others to "1" and "2".
		if (this.intSexSelected != intSex) { // 重新选择时改变图片状态
			pageNumber = 1;
			switch (this.intSexSelected) {
			case 1:
				if (this.categoryname.equals("14")) {
					this.buttonSexM.setBackgroundResource(R.drawable.filter_right);
				} else {
					this.buttonSexM.setBackgroundResource(R.drawable.filter_middle);
				}

				break;
			case 2:
				this.buttonSexF.setBackgroundResource(R.drawable.filter_right);
				break;
			case 3:
				this.buttonSexA.setBackgroundResource(R.drawable.filter_left);
				break;
			}
			switch (intSex) {
			case 1:
				if (this.categoryname.equals("14")) {
					this.buttonSexM.setBackgroundResource(R.drawable.filter_right_selected);
				} else {
					this.buttonSexM.setBackgroundResource(R.drawable.filter_middle_selected);
				}
				break;
			case 2:
				this.buttonSexF.setBackgroundResource(R.drawable.filter_right_selected);
				break;
			case 3:
				this.buttonSexA.setBackgroundResource(R.drawable.filter_left_selected);
				break;
			}
			// 更新条件
			this.intSexSelected = intSex;
			if (TextUtils.equals(categoryname, "3")) {
				seriesGender = "" + this.intSexSelected;
				if (this.intSexSelected == 3) {
					seriesGender = "0";
				}
			} else if (TextUtils.equals(categoryname, "14")) {
				// 6：新品 7：热卖
				if (intSex == 1) {
					orderType = "6";
				} else if (intSex == 2) {
					orderType = "7";
				} else {
					orderType = "0";
				}
			} else {
				gender = "" + this.intSexSelected;
			}
			this.mListProductListData = null;
			mProductListAdapter.notifyDataSetChanged();
			ShowProgressDialog(true);
			getData();
		}
	}

	/**
	 * 设置排序显示
	 * 
	 * @param intSort
	 */
	private void setFilterSort(int intSort) {
		// Repeated taps on the same column flip the direction, starting with ascending. Price goes
		// "2" (up), "3" (down), "2", and so on; discount goes "4", "5", "4". Switching columns
		// resets the direction to -1 and clears the other arrow, so the new column starts
		// ascending.
		if (intSort == 0) {
			if (this.intSortSelected != intSort) { // 重新选择时折扣 取消状态
				this.intSortSelected = intSort;
				this.intSortAscDesc = -1;
				this.filter_discount.setImageDrawable(null);
			}

			if (this.intSortAscDesc > 0) {
				this.intSortAscDesc = 0;
				this.orderType = "3";
				this.filter_price.setImageResource(R.drawable.filter_down);
			} else {
				this.intSortAscDesc = 1;
				this.orderType = "2";
				this.filter_price.setImageResource(R.drawable.filter_up);
			}
		} else {
			if (this.intSortSelected != intSort) { // 重新选择时原价 取消状态
				this.intSortSelected = intSort;
				this.intSortAscDesc = -1;
				this.filter_price.setImageDrawable(null);
			}
			if (this.intSortAscDesc > 0) {
				this.intSortAscDesc = 0;
				this.orderType = "5";
				this.filter_discount.setImageResource(R.drawable.filter_down);
			} else {
				this.intSortAscDesc = 1;
				this.orderType = "4";
				this.filter_discount.setImageResource(R.drawable.filter_up);
			}
		}

		// Every tap refetches from page 1, including a repeat tap on the same column.
		this.mListProductListData = null;
		mProductListAdapter.notifyDataSetChanged();
		ShowProgressDialog(true);
		getData();
	}

	/*** 显示系统等待条 */
	private void ShowProgressDialog(boolean boolState) {
		// The dialog is created on first use with mContext and the dialog style, and the user can
		// cancel it. Any exception from creating, showing or cancelling it is logged.
		try {
			if (this.mDialogProgressBar == null) {
				this.mDialogProgressBar = new Dialog(this.mContext, R.style.dialog);
				this.mDialogProgressBar.setContentView(R.layout.dialogstyle_progressbar);
				this.mDialogProgressBar.setCancelable(true);
			}

			if (boolState) {
				this.mDialogProgressBar.show();
			} else {
				this.mDialogProgressBar.cancel();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			Log.e(TAG, "ShowProgressDialog is error ! ErrorCode = " + ex.getMessage());
		}
	}

	/**
	 * Steps back only when rows exist; with no rows, getData starts at 1 anyway. For example, if
	 * page 3 fails with 60 rows shown, the page goes back to 2 and the next pull-up asks for 3
	 * again.
	 */
	private void rollbackPageNumber() {
		if (mListProductListData != null && !mListProductListData.isEmpty()) {
			pageNumber--;
		}
	}

	// 获取数据
	private void getData() {
		// Advances the page, sets the visibility of the filter button and query bar, then sends
		// one request chosen from subName, categoryname and the filter fields. With no rows the
		// page is 1; otherwise it is the next page.
		if (mListProductListData == null || mListProductListData.isEmpty()) {
			pageNumber = 1;// 默认为1页
		} else {
			pageNumber++;
		}

		/********************** 专柜系列新接口 **********************************/
		if (!TextUtils.isEmpty(subName)) {
			// A subName screen disables the filter menu entirely. It sends subName both as subName
			// and as searchlinkContent.
			buttonProductFilter.setVisibility(View.INVISIBLE);
			slidingmenulayout.setSlidingEnabled(false);
			getProductList("", "", styleTypeName, "", "", "", "", "", "", "", "", "", "", "", subName,
					categoryname, seriesGender, orderType, subName, gender);
			return;
		}
		// 分类、专柜、每日推荐或三级菜单时显示筛选条件（其他只有产品列表）
		if (categoryname.equals("1") || categoryname.equals("2") || categoryname.equals("3")
				|| !TextUtils.isEmpty(finalMarktId) || !TextUtils.isEmpty(recommendationKey)
				|| !TextUtils.isEmpty(styleTypeName) || categoryname.equals("14")) {
			buttonProductFilter.setVisibility(View.VISIBLE);
			frameLayoutQueryBuilder.setVisibility(View.VISIBLE);
		} else {
			// Other screens hide the filter button. The query bar stays only for a brand or
			// keyword screen.
			buttonProductFilter.setVisibility(View.INVISIBLE);

			if (TextUtils.isEmpty(strBrandExtras) && TextUtils.isEmpty(keySearch)) {
				frameLayoutQueryBuilder.setVisibility(View.GONE);
			} else {
				frameLayoutQueryBuilder.setVisibility(View.VISIBLE);
			}
		}
		if (categoryname.equals("14")) { // 酒水
			// With no wine filter, getProductList receives only the category and the order.
			// Otherwise getProductListOld receives the wine ids and pageNumber.
			if (TextUtils.isEmpty(redwinetype) && TextUtils.isEmpty(redwinesmall)
					&& TextUtils.isEmpty(redwineGradeLevel) && TextUtils.isEmpty(redwinePack)
					&& TextUtils.isEmpty(redwineMouthFeel)) {
				getProductList("", "", "", "", "", "", "", "", "", "", "", "", "", "", "", categoryname,
						"", orderType, "", "");
			} else {
				getProductListOld("", "", orderType, pageNumber, "", "", "", "", "", "", "", categoryname,
						"", "", redwinetype, redwinesmall, redwineGradeLevel, redwinePack, redwineMouthFeel);
			}
		} else if (categoryname.equals("3")) { // 日用
			// Category "3" uses getProductList with seriesGender until a brand, market, style,
			// discount or price filter is set.
			if (TextUtils.isEmpty(brandid) && TextUtils.isEmpty(marketID) && TextUtils.isEmpty(styleTypeName)
					&& TextUtils.isEmpty(discount) && TextUtils.isEmpty(searchpriceKey)
					&& TextUtils.isEmpty(colorName)) {
				getProductList("", "", "", "", "", "", "", "", "", "", "", "", "", "", "", categoryname,
						seriesGender, orderType, "", "");
			} else {
				getProductListOld("", "", orderType, pageNumber, brandid, marketID, "", styleTypeName,
						discount, searchpriceKey, colorName, categoryname, seriesGender, "", "", "", "", "",
						"");
			}
		} else if (categoryname.equals("2")) {
			// Categories "2" and "1" go to getProductListOld, with productType set to the same
			// value.
			getProductListOld("2", gender, orderType, pageNumber, brandid, marketID, type, styleTypeName,
					discount, searchpriceKey, colorName, "", "", "", "", "", "", "", "");
		} else if (categoryname.equals("1")) {
			getProductListOld("1", gender, orderType, pageNumber, brandid, marketID, type, styleTypeName,
					discount, searchpriceKey, colorName, "", "", "", "", "", "", "", "");
		} else {
			// 1.是否是广告
			if (strTitleExtras.equals(getString(R.string.advertisement))) {
				getAdvertisementProductList(strAdvertismentIDExtras, pageNumber);
			} else if (!TextUtils.isEmpty(keySearch)) {
				// 关键字搜索
				getProductList("", marketID, styleTypeName, type, keySearch, brandid, "", "", "", "", "",
						discount, searchpriceKey, colorName, "", "", "", orderType, keySearch, gender);
			} else if (!TextUtils.isEmpty(recommendationKey)) {
				// recommendationKey is sent in the styleTypeName slot of the request.
				getProductList("", marketID, recommendationKey, type, "", brandid, "", "", "", "", "",
						discount, searchpriceKey, colorName, "", "", "", orderType, "", gender);
			} else if (!TextUtils.isEmpty(brandid)) { // 品牌专柜
				getProductListOld("", gender, orderType, pageNumber, brandid, marketID, type,
						styleTypeName, discount, searchpriceKey, colorName, "", "", "", "", "", "", "", "");
			} else if (!TextUtils.isEmpty(styleTypeName)) {

				getProductListOld("", gender, orderType, pageNumber, "", marketID, type, styleTypeName,
						discount, searchpriceKey, colorName, "", "", "", "", "", "", "", "");
			} else if (!TextUtils.isEmpty(finalMarktId)) { // 专柜
				// This branch sends finalMarktId rather than marketID as the market.
				getProductListOld("", gender, orderType, pageNumber, "", finalMarktId, type,
						styleTypeName, discount, searchpriceKey, colorName, "", "", "", "", "", "", "", "");
			}
		}
	}

	/**
	 * Several parameters share names with fields and shadow them, so those values come from the
	 * arguments; besides the page, only activityId is read from a field. Some keys are renamed:
	 * discount is sent as searchdiscountKey, brandid as brandId, and seriesGender2 and orderType2
	 * as seriesGender and orderType. brandType is always 1, and the reply goes to searchCallback.
	 */
	private void getProductList(String productType, String marketID, String styleTypeName, String type,
			String productDetailKey, String brandid, String redwinetype, String redwinesmall,
			String redwineGradeLevel, String redwinePack, String redwineMouthFeel, String discount,
			String searchpriceKey, String colorName, String subName, String categoryname,
			String seriesGender2, String orderType2, String searchlinkContent, String gender) {

		// Only non-empty arguments go into the request, so "" means no filter on that field.
		// pageNumber comes from the field that getData has already advanced, not from a parameter.
		// City is read from the "QuareFen" preferences and is "" if it was never stored.
		JSONObject jsonString = new JSONObject();
		try {

			String city = "";
			SharedPreferences sharedPre = getSharedPreferences("QuareFen", Context.MODE_PRIVATE);
			city = sharedPre.getString("city", "");
			jsonString.put("cityName", city);
			jsonString.put("deviceId", StoneConstants.User_DeviceID);

			jsonString.put("pageNumber", pageNumber);
			jsonString.put("brandType", 1);

			if (!TextUtils.isEmpty(activityId)) {
				jsonString.put("activityId", activityId);
			}
			if (!TextUtils.isEmpty(type)) {
				jsonString.put("type", type);
			}
			if (!TextUtils.isEmpty(productDetailKey)) {
				jsonString.put("productDetailKey", productDetailKey);
			}
			if (!TextUtils.isEmpty(productType)) {
				jsonString.put("productType", productType);
			}
			if (!TextUtils.isEmpty(redwinetype)) {
				jsonString.put("redwinetype", redwinetype);
			}
			if (!TextUtils.isEmpty(redwinesmall)) {
				jsonString.put("redwinesmall", redwinesmall);
			}
			if (!TextUtils.isEmpty(redwineGradeLevel)) {
				jsonString.put("redwineGradeLevel", redwineGradeLevel);
			}
			if (!TextUtils.isEmpty(redwinePack)) {
				jsonString.put("redwinePack", redwinePack);
			}
			if (!TextUtils.isEmpty(redwineMouthFeel)) {
				jsonString.put("redwineMouthFeel", redwineMouthFeel);
			}
			if (!TextUtils.isEmpty(discount)) {
				jsonString.put("searchdiscountKey", discount);
			}
			if (!TextUtils.isEmpty(searchpriceKey)) {
				jsonString.put("searchpriceKey", searchpriceKey);
			}
			if (!TextUtils.isEmpty(marketID)) {
				jsonString.put("marketID", marketID);
			}
			if (!TextUtils.isEmpty(brandid)) {
				jsonString.put("brandId", brandid);
			}
			if (!TextUtils.isEmpty(colorName)) {
				jsonString.put("colorName", colorName);
			}
			if (!TextUtils.isEmpty(gender)) {
				jsonString.put("gender", gender);
			}
			if (!TextUtils.isEmpty(styleTypeName)) {
				jsonString.put("styleTypeName", styleTypeName);
			}
			if (!TextUtils.isEmpty(subName)) {
				jsonString.put("subName", subName);
			}
			if (!TextUtils.isEmpty(searchlinkContent)) {
				jsonString.put("searchlinkContent", searchlinkContent);
			}

			if (!TextUtils.isEmpty(categoryname)) {
				jsonString.put("categoryname", categoryname);
			}
			// 日用
			if (!TextUtils.isEmpty(seriesGender2)) {
				jsonString.put("seriesGender", seriesGender2);
			}
			if (!TextUtils.isEmpty(orderType2)) {
				jsonString.put("orderType", orderType2);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		// A JSONException is only printed, so the request is still posted with the keys added
		// before the exception.
		NetWorkCallNew workCallNew = new NetWorkCallNew();
		workCallNew.callPost(this, NetApiConfig.searchProductList, searchCallback, jsonString);
	}

	/**
	 * Asks for the filter choices of the current category; categoryname "2" and an empty
	 * categoryname are both sent as "1". The request goes out when the info for the active
	 * category is missing or when productInfo is still null. The reply goes to callback.
	 */
	private void getScanList(int pageNumber) {
		if (("3".equals(categoryname) && toiletriesInfo == null)
				|| ("14".equals(categoryname) && wineInfo == null)
				|| productInfo == null
				&& ("3".equals(categoryname) == false || "14".equals(categoryname) == false)) {

			JSONObject jsonString = new JSONObject();
			try {
				jsonString.put("pageNumber", pageNumber);
				if (!TextUtils.isEmpty(categoryname)) {
					if (categoryname.equals("2")) { // 2 流行时尚时 只有1
						jsonString.put("categoryname", "1");
					} else {
						jsonString.put("categoryname", categoryname);
					}
				} else {
					jsonString.put("categoryname", "1");
				}

				String city = "";
				SharedPreferences sharedPre = getSharedPreferences("QuareFen", Context.MODE_PRIVATE);
				city = sharedPre.getString("city", "");
				jsonString.put("cityName", city);

			} catch (JSONException e) {
				e.printStackTrace();
			}
			NetWorkCallNew workCallNew = new NetWorkCallNew();
			workCallNew.callPost(this, NetApiConfig.getSccan, callback, jsonString, false, false);
		}
	}

	/**
	 * Set by failures and by the offline path, and cleared by successes. onResume reads it.
	 */
	boolean isOnCallFailure = false;

	/**
	 * 商品列表
	 * 
	 * @param orderType
	 *            0：默认排序 2：价格升序 3：价格降序 4：折扣升序 5：折扣降序
	 * @param brandId
	 *            品牌id
	 * @param marketID
	 *            所属店铺id
	 * @param type
	 *            流行时尚二级菜单
	 * @param styleTypeName
	 *            流行时尚三级菜单
	 * @param searchdiscountKey
	 *            折扣
	 * @param searchpriceKey
	 *            原价 划线价
	 * @param colorName
	 *            颜色
	 */
	private boolean getProductListOld(String productType, String gender, String orderType,
			int pageNumber, String brandId, String marketID, String type, String styleTypeName,
			String searchdiscountKey, String searchpriceKey, String colorName, String categoryname,
			String seriesGender, String keySearch, String redwinetype, String redwinesmall,
			String redwineGradeLevel, String redwinePack, String redwineMouthFeel) {

		// Always returns false. The listener repeats the parsing and counter logic of
		// searchCallback, adds a network-failure toast, and hides the dialog at the end of the
		// success path rather than in a finally block.
		try {
			// Without a wifi, mobile or other connected network, no request is sent.
			// ReLoadingActivity opens under request 998, and isOnCallFailure stops onResume from
			// fetching in the meantime.
			if (!isNetWorkOpen(this)) {
				isOnCallFailure = true;
				ShowProgressDialog(false);
				rollbackPageNumber();

				Intent mIntent = new Intent(this, ReLoadingActivity.class);

				startActivityForResult(998, mIntent);

			} else {
				isOnCallFailure = false;

				ApplicationQuareFen.mStoneServerData.getProductList(this, productType, gender,
						orderType, pageNumber, brandId, marketID, type, styleTypeName, searchdiscountKey,
						searchpriceKey, colorName, categoryname, seriesGender, keySearch, redwinetype,
						redwinesmall, redwineGradeLevel, redwinePack, redwineMouthFeel,
						new StoneServerData.QuareFenCallBackListener() {
							@Override
							public void OnCallgetProductList(String response) {

								if (mPullRefreshGridView.isRefreshing()) {
									mPullRefreshGridView.onRefreshComplete();
								}
								int intValue = 0;
								Map<String, Object> map = JsonDataUtil.getJsonString2MapALL(response);
								if (map != null && map.containsKey("products")) {
									if (mListProductListData == null || mListProductListData.isEmpty()) {
										mListProductListData = JsonDataUtil.getListMapFromMapKey(map,
												"products");
									} else {
										List<Map<String, Object>> mlistSelfDataTemp = JsonDataUtil
												.getListMapFromMapKey(map, "products");
										if (mlistSelfDataTemp != null) {
											int intSize = mlistSelfDataTemp.size();
											for (int i = 0; i < intSize; i++) {
												mListProductListData.add(mlistSelfDataTemp.get(i));
											}
										}
									}
								}

								if (mListProductListData == null || mListProductListData.isEmpty()) {

									txt_count.setText("0/0");
									Toast.makeText(ProductActivity.this, "没有更多数据了", Toast.LENGTH_SHORT).show();

								} else {
									if (map != null && map.containsKey("count")) {
										intValue = Integer.valueOf(map.get("count").toString());
									}
									txt_count.setVisibility(View.VISIBLE);
									// pageNumber here is the method parameter captured when the
									// request was made, not the field, so the counter reflects the
									// page that was requested.
									int currentCount = pageNumber * 30;
									if (mListProductListData.size() < 30) {
										currentCount = mListProductListData.size();
										intValue = currentCount;
									}

									currentCount = currentCount > intValue ? intValue : currentCount;
									if (intValue != 0) {
										txt_count.setText(currentCount + "/" + intValue);
									}
								}

								String shoppeNum = "";

								if (map != null && map.containsKey("shoppeNum")) {
									shoppeNum = map.get("shoppeNum").toString();
									MainActivityGroup.setOrderCount(Integer.valueOf(shoppeNum));
								}
								if (map != null && map.containsKey("orderNum")) {
									shoppeNum = map.get("orderNum").toString();
									MainActivityGroup.setCartCount(Integer.valueOf(shoppeNum));
								}

								if (map != null && map.containsKey("mailNum")) {
									shoppeNum = map.get("mailNum").toString();
									StoneConstants.User_Order_MailNum = shoppeNum;
								}
								if (map != null && map.containsKey("nopayNum")) {
									shoppeNum = map.get("nopayNum").toString();
									StoneConstants.User_Order_NopayNum = shoppeNum;
								}
								if (map != null && map.containsKey("shopperNum")) {
									shoppeNum = map.get("shopperNum").toString();
									StoneConstants.User_Order_ShopperNum = shoppeNum;
								}

								if (mProductListAdapter == null) {
									mProductListAdapter = new ProductListAdapter();
									gridViewProduct.setAdapter(mProductListAdapter);
								} else {
									mProductListAdapter.notifyDataSetChanged();
								}

								ShowProgressDialog(false);
								isOnCallFailure = false;
							}

							@Override
							public void OnCallFailure(String errorMsg) {
								// Same rollback rule as searchCallback, plus the failure_network
								// toast.
								isOnCallFailure = true;
								if (mPullRefreshGridView.isRefreshing()) {
									mPullRefreshGridView.onRefreshComplete();
								}
								rollbackPageNumber();
								txt_count.setVisibility(View.INVISIBLE);
								ShowProgressDialog(false);

								ApplicationQuareFen.showToastPublic(getResources().getString(
										R.string.failure_network));

							}

						}, parentActivity);

			}
		} catch (Exception ex) {
			ex.printStackTrace();
			Log.e(TAG, "getProductList is error ! ErrorCode = " + ex.getMessage());
		}
		return false;
	}

	public boolean isNetWorkOpen(Context activity) {
		// The value starts as true, so an exception during the lookup leaves the answer true. Only
		// a wifi or mobile network, or another that is connected or connecting, counts.
		boolean isOpen = true;
		try {
			ConnectivityManager connectivity = (ConnectivityManager) activity
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			// getActiveNetworkInfo returns null when there is no default network, and that case
			// counts as closed.
			NetworkInfo info = connectivity.getActiveNetworkInfo();
			if (info != null) {
				int mobileType = ConnectivityManager.TYPE_MOBILE;
				int wifiType = ConnectivityManager.TYPE_WIFI;

				int networkType = info.getType();
				if (networkType == wifiType || networkType == mobileType || info.isConnectedOrConnecting()) {
					isOpen = true;
				} else {
					isOpen = false;
				}
			} else {
				isOpen = false;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return isOpen;
	}

	/**
	 * 广告商品列表
	 */
	private boolean getAdvertisementProductList(String advertisementId, int pageNumber) {

		// Shows the dialog itself, reads rows under "productList" instead of "products", hides the
		// counter, and always returns false. Its failure path rolls the page back but leaves
		// isOnCallFailure unchanged.
		try {
			ShowProgressDialog(true);
			ApplicationQuareFen.mStoneServerData.getAdvertisementProductList(this, advertisementId,
					pageNumber, new StoneServerData.QuareFenCallBackListener() {
						@Override
						public void OnCallgetAdvertisementProductList(String response) {

							if (mPullRefreshGridView.isRefreshing()) {
								mPullRefreshGridView.onRefreshComplete();
							}
							Map<String, Object> map = JsonDataUtil.getJsonString2MapALL(response);
							if (map != null && map.containsKey("productList")) {
								if (mListProductListData == null || mListProductListData.isEmpty()) {
									mListProductListData = JsonDataUtil.getListMapFromMapKey(map,
											"productList");
								} else {
									List<Map<String, Object>> mlistSelfDataTemp = JsonDataUtil
											.getListMapFromMapKey(map, "productList");
									if (mlistSelfDataTemp != null) {
										int intSize = mlistSelfDataTemp.size();
										for (int i = 0; i < intSize; i++) {
											mListProductListData.add(mlistSelfDataTemp.get(i));
										}
									}
								}
							}
							txt_count.setVisibility(View.GONE);
							mProductListAdapter.notifyDataSetChanged();
							ShowProgressDialog(false);

						}

						@Override
						public void OnCallFailure(String errorMsg) {
							if (mPullRefreshGridView.isRefreshing()) {
								mPullRefreshGridView.onRefreshComplete();
							}
							rollbackPageNumber();
							ShowProgressDialog(false);
						}

					});
		} catch (Exception ex) {
			ex.printStackTrace();
			Log.e(TAG, "getAdvertisemenProducttList is error ! ErrorCode = " + ex.getMessage());
		}
		return false;
	}

	// 返回键交由系统处理，其余按键交由父类处理
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			return false;
		}

		return super.onKeyDown(keyCode, event);
	}

	// 按颜色分段设置标题文字
	private void setTextViewColor(TextView v, String title, String content) {

		// Joins title and content, then colours each part with the matching "r,g,b" entry of
		// productColors: entry 0 colours the title and entry 1 the content. The array must not be
		// longer than the two parts. For example, "AB" and "xyz" give spans 0–2 and 2–5.
		String[] colors = getResources().getStringArray(R.array.productColors);

		String[] textContents = new String[] { title, content };

		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < textContents.length; i++) {
			sb.append(textContents[i]);
		}
		SpannableStringBuilder spannable = new SpannableStringBuilder(sb.toString());
		int begin = 0;
		for (int i = 0; i < colors.length; i++) {
			String[] s = colors[i].split(",");
			int r = Integer.parseInt(s[0]);
			int g = Integer.parseInt(s[1]);
			int b = Integer.parseInt(s[2]);
			int myColor = Color.rgb(r, g, b);

			int textLength = textContents[i].length();
			spannable.setSpan(new ForegroundColorSpan(myColor), begin, begin + textLength,
					Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			begin += textLength;
		}
		v.setText(spannable);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 998 is the request code used when ReLoadingActivity opens for a missing network. A
		// RESULT_OK result retries getData; any other result leaves through goback.
		if (requestCode == 998) {
			if (resultCode == RESULT_OK) {
				getData();
			} else {
				goback();
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/** 商品列表 */
	private class ProductListAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// The row count, or 0 when the list is null. serviceCount adds nothing to it.
			int selfDataCount = 0;
			int serviceCount = 0;
			selfDataCount = mListProductListData != null ? mListProductListData.size() : 0;

			int ret = selfDataCount + serviceCount;

			return ret;
		}

		@Override
		public Object getItem(int position) {
			// Returns the position rather than the row map; callers read mListProductListData
			// directly.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Caches the views of one row. Either layout may lack some of them, which is why getView
		 * checks each one for null.
		 */
		private class ViewHolder {
			ImageView imageViewItemIcon;
			ImageView imageViewItemBrandLogo;
			TextView textViewItemDiscount;
			TextView textViewItemPriceNew;
			TextView textViewItemPriceOld;
			TextView textViewItemTitle;
			TextView textViewProductName;
		}

		@SuppressWarnings("deprecation")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder mViewHolder = null;

			try {
				if (convertView == null) {

					// The layout is chosen on first inflation. productlist_wine is used for "14"
					// and "3", unless the title is the advertisement string; otherwise
					// productlist_item2 is used. Recycled rows keep the layout they were inflated
					// with.
					if (categoryname.equals("2")
							|| strTitleExtras.equals(getString(R.string.advertisement))) {
						// 流行时尚
						convertView = View.inflate(mContext, R.layout.productlist_item2, null);
					} else {
						if (categoryname.equals("14") || categoryname.equals("3")) { // 酒水/日用
							convertView = View.inflate(mContext, R.layout.productlist_wine, null);
						} else {
							convertView = View.inflate(mContext, R.layout.productlist_item2, null);
						}
					}

					mViewHolder = new ViewHolder();
					mViewHolder.imageViewItemIcon = (ImageView) convertView
							.findViewById(R.id.imageViewItemIcon);
					mViewHolder.imageViewItemBrandLogo = (ImageView) convertView
							.findViewById(R.id.imageViewItemBrandLogo);
					mViewHolder.textViewItemDiscount = (TextView) convertView
							.findViewById(R.id.textViewItemDiscount);
					mViewHolder.textViewItemPriceNew = (TextView) convertView
							.findViewById(R.id.textViewItemPriceNew);
					mViewHolder.textViewItemPriceOld = (TextView) convertView
							.findViewById(R.id.textViewItemPriceOld);
					mViewHolder.textViewItemTitle = (TextView) convertView
							.findViewById(R.id.textViewItemTitle);
					mViewHolder.textViewProductName = (TextView) convertView
							.findViewById(R.id.textViewProductName);

					// Draws the old price struck through.
					mViewHolder.textViewItemPriceOld.getPaint().setAntiAlias(true);
					mViewHolder.textViewItemPriceOld.getPaint().setFlags(
							Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
					convertView.setTag(mViewHolder);
				} else {
					mViewHolder = (ViewHolder) convertView.getTag();
				}

				// ===================================================================

				String strItemIconPic = "";
				String strBrandLogo = "";
				String strItemDiscount = "";
				String strItemPriceNew = "";
				String strItemPriceOld = "";
				String brandName = "";
				String discription = "";
				String productName = "";

				// 产品图
				if (mListProductListData.get(position).containsKey("picUrl")) {
					strItemIconPic = mListProductListData.get(position).get("picUrl").toString();
				}

				if (mListProductListData.get(position).containsKey("brandLogo")) {
					strBrandLogo = mListProductListData.get(position).get("brandLogo").toString();
				}

				// A missing discount or price shows as "0".
				if (mListProductListData.get(position).containsKey("discount")) {
					strItemDiscount = mListProductListData.get(position).get("discount").toString();
				} else {
					strItemDiscount = "0";
				}

				if (mListProductListData.get(position).containsKey("discountPrice")) {
					strItemPriceNew = mListProductListData.get(position).get("discountPrice").toString();
				} else {
					strItemPriceNew = "0";
				}

				if (mListProductListData.get(position).containsKey("price")) {
					strItemPriceOld = mListProductListData.get(position).get("price").toString();
				} else {
					strItemPriceOld = "0";
				}

				if (mListProductListData.get(position).containsKey("discription")) {
					discription = mListProductListData.get(position).get("discription").toString();
				}
				if (mListProductListData.get(position).containsKey("brandName")) {
					brandName = mListProductListData.get(position).get("brandName").toString();
				}
				if (mListProductListData.get(position).containsKey("productName")) {
					productName = mListProductListData.get(position).get("productName").toString();
				}

				// For "14" and "3", the title is productName. Otherwise it is brandName (or "服务器"
				// when absent) plus discription in two colours, or productName when discription is
				// empty.
				if (TextUtils.equals("14", categoryname) || TextUtils.equals("3", categoryname)) {

					if (mViewHolder.textViewItemTitle != null) {

						mViewHolder.textViewItemTitle.setText(productName);
					}
				} else {

					if (mViewHolder.textViewItemTitle != null) {
						if (TextUtils.isEmpty(brandName)) {
							brandName = "服务器";
						}
						if (!TextUtils.isEmpty(discription)) {
							setTextViewColor(mViewHolder.textViewItemTitle, brandName, discription);
						} else if (!TextUtils.isEmpty(productName)) {

							mViewHolder.textViewItemTitle.setText(productName);
						}
					}
				}
				if (mViewHolder.textViewProductName != null) {
					mViewHolder.textViewProductName.setText(productName);
				}

				if (mViewHolder.textViewItemDiscount != null) {
					mViewHolder.textViewItemDiscount.setText(strItemDiscount + "折");
				}
				if (mViewHolder.textViewItemPriceNew != null) {
					mViewHolder.textViewItemPriceNew.setText(getString(R.string.sign_type) + strItemPriceNew);
				}
				if (mViewHolder.textViewItemPriceOld != null) {
					mViewHolder.textViewItemPriceOld.setText(getString(R.string.sign_type) + strItemPriceOld);
				}

				if (mViewHolder.imageViewItemIcon != null) {
					// The placeholder is drawn first so a recycled row does not show the previous
					// row's picture. The URL is stored as the view's tag before loading starts.
					mViewHolder.imageViewItemIcon.setImageBitmap(StoneFunctions.getBitmapFromResFileID(
							ApplicationQuareFen.getInstance(), R.drawable.shuiyin_zhong));
					mViewHolder.imageViewItemIcon.setTag(strItemIconPic);
					if (!TextUtils.isEmpty(strItemIconPic)) {
						mPhotoLoader.DisplayImage(strItemIconPic, mViewHolder.imageViewItemIcon, false);
					}

				}
				if (mViewHolder.imageViewItemBrandLogo != null) {
					// The brand logo is cleared for the same reason.
					mViewHolder.imageViewItemBrandLogo.setImageDrawable(null);
					mViewHolder.imageViewItemBrandLogo.setTag(strBrandLogo);
					if (!TextUtils.isEmpty(strBrandLogo)) {
						mPhotoLoader.DisplayImage(strBrandLogo, mViewHolder.imageViewItemBrandLogo, false);
					}

				}

				convertView.setTag(mViewHolder);

			} catch (Exception ex) {
				// On an exception, the row is returned as filled so far.
				ex.printStackTrace();
				Log.e(TAG, "ProductListAdapter getView is Error! errorCode = " + ex.getMessage());
			}

			return convertView;
		}

	}

	/**
	 * This accepts any available network; isNetWorkOpen needs types other than wifi and mobile
	 * to be connected.
	 */
	public boolean isNetworkConnected() {
		// Returns false when there is no active network.
		ConnectivityManager mConnectivityManager = (ConnectivityManager) this
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
		if (mNetworkInfo != null) {
			return mNetworkInfo.isAvailable();
		}
		return false;
	}
}
