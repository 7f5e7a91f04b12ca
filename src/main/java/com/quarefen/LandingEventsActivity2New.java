/*
 * Shows a city-based landing screen. Once a city is known, it posts that city to a recommendation
 * endpoint and fills the screen from the response: a looping image banner, up to eight category
 * shortcuts, style-specific ad blocks and a grid of discounted activities. The city comes from the
 * saved "QuareFen" preferences. When none is saved, a location request runs instead; its result
 * arrives through the success and failure broadcast receivers, and getLoginGetrelatedCity asks the
 * server which served city it maps to. The shared isLocationOK flag gates location-dependent
 * category clicks and keeps a second location result from being handled twice. A Handler message
 * loop drives banner auto-scroll, paused in onPause and during page drags, while btn_change pulls
 * further pages of activities into the same grid.
 */
package com.quarefen;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.LocationClient;
import com.stone.lib.StoneFunctions;
import com.stone.lib2.JsonDataUtil;
import com.stone.lib2.StoneConstants;
import com.stone.lib2.StoneServerData;
import com.umeng.analytics.MobclickAgent;
import com.quarefen.a1.AdActivity;
import com.quarefen.a1.AdDetailActivity1;
import com.quarefen.a1.NoCityActivity;
import com.quarefen.a1.PointsMallActivity;
import com.quarefen.a1.SearchActivity1;
import com.quarefen.a1.TopCategoryActivityNew;
import com.quarefen.adapter.SlideImageLayout;
import com.quarefen.model.ActivityInfo;
import com.quarefen.model.AdvertisementInfo;
import com.quarefen.model.CategoryInfo;
import com.quarefen.model.RecommendInfo;
import com.quarefen.model1.Advertisement;
import com.quarefen.network.NetApiConfig;
import com.quarefen.network.NetWorkCallNew;
import com.quarefen.network.ResponseCallBack;
import com.quarefen.view.HotBannerPageAdapter;
import com.quarefen.view.WowGridView;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Suppresses the lint warning for the anonymous Handler subclasses; as inner classes they hold a
 * reference to this activity.
 */
@SuppressLint("HandlerLeak")
public class LandingEventsActivity2New extends AbsSubActivity {
	/**
	 * 百度定位相关
	 */
	private Vibrator mVibrator01 = null;
	/**
	 * Location client taken from the application in getLocationNew; it stays null until the first
	 * location request, which is why onPause and onResume check it before use.
	 */
	private LocationClient mLocClient;

	/**
	 * Three receivers created in registerBroadCastReceiver and unregistered together in onDestroy.
	 */
	private BroadcastReceiver receiveNetworkBroadcast;
	private BroadcastReceiver receiveLocationSuccessBroadcast;
	private BroadcastReceiver receiveLocationFailedBroadcast;
	
	/**
	 * True once a city is settled or a city lookup is under way. Category ids 1, 2, 3 and 14 only
	 * open when it is true, and the location receivers skip their work while it is true.
	 * getLocationNew resets it to false.
	 */
	private boolean isLocationOK;
	
	private Dialog mDialogSelect;
	/**
	 * Created lazily by ShowProgressDialog and reused; dismissed in onDestroy.
	 */
	private Dialog mDialogProgressBar;

	/**
	 * Eight category slots filled by list index in initCategory; a category list longer than eight
	 * runs past these arrays.
	 */
	private ImageView[] img_categorys = new ImageView[8];
	private LinearLayout[] layout_categorys = new LinearLayout[8];
	private TextView[] txt_categorys = new TextView[8];
	/**
	 * Indexed as [pictureStyle - 1][image]: row 0 holds one image, row 1 two, row 2 three and row
	 * 3 four. Each inflated ad block overwrites its row, so only the last block of each style
	 * stays referenced here, while every block keeps its own tags and listeners.
	 */
	private ImageView[][] adImageNew = new ImageView[4][4];

	private Button buttonProductCity;

	private ViewPager mViewPager;
	private ArrayList<View> mImagePageViewList;// 轮播图
	private RadioGroup raGrop_indicator;// 引导栏
	private SlideImageLayout mSlideLayout;
	/**
	 * Image loader shared by the banner, categories, ad blocks and grid rows; stopped and cleared
	 * in onDestroy.
	 */
	private ImageLoaderQuareFen<ImageView> mPhotoLoader;

	WowGridView gridView;
	private ProductListAdapter productListAdapter;
	/**
	 * Screen size in pixels, read in onCreate before initViews so the square ad size can be
	 * computed from the width.
	 */
	int width, height;
	/**
	 * imgSpacing is the dimen5 margin in pixels; imgWith3 is the side length of each square image
	 * in the three- and four-image ad layouts.
	 */
	float imgSpacing;
	int imgWith3;
	View btn_change;
	LinearLayout adLayout;
	View adLayout3;

	/**
	 * Request for the next page of activities, kept so the next btn_change click can stop it.
	 * isLoadMore is true while such a request is marked in flight, and moreBack applies a result
	 * only while it is set.
	 */
	NetWorkCallNew loadMore;
	boolean isLoadMore = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			this.setContentView(R.layout.landing_events2_new);
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		DisplayMetrics dm = new DisplayMetrics();
		// Metrics are read before initViews because imgWith3 depends on width.
		this.getWindowManager().getDefaultDisplay().getMetrics(dm);
		width = dm.widthPixels;
		height = dm.heightPixels;

		// Raises the priority of the calling UI thread; on the Linux nice scale used by this call,
		// -15 ranks above the default of 0.
		android.os.Process.setThreadPriority(-15);
		mPhotoLoader = new ImageLoaderQuareFen<ImageView>(this, 1000);
		// Views are bound before the receivers are registered, because those receivers write to
		// buttonProductCity.
		initViews();
		registerBroadCastReceiver();

		SharedPreferences locationCity = this.getSharedPreferences(
				"QuareFen", Context.MODE_PRIVATE);
		// A city saved by an earlier lookup skips location entirely and loads data at once. An
		// empty value starts a location request instead, and data then loads from the location
		// broadcasts.
		String city = locationCity.getString("city", "");
		if (!TextUtils.isEmpty(city)) {
			isLocationOK = true;
			this.getData();
			buttonProductCity.setText(city);
		} else {
			getLocationNew();
		}
	}

	
	private void initViews() {
		mViewPager = (ViewPager) this.findViewById(R.id.viewPager);
		raGrop_indicator = (RadioGroup) this
				.findViewById(R.id.raGrop_indicator);

		buttonProductCity = (Button) this.findViewById(R.id.buttonProductCity);
		btn_change = findViewById(R.id.btn_change);

		this.gridView = (WowGridView) this
				.findViewById(R.id.pullToRefreshGridView1);
		this.gridView.setFocusable(false);
		this.productListAdapter = new ProductListAdapter();
		gridView.setAdapter(productListAdapter);

		buttonProductCity.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				// Tapping the city button always relocates, even when a city is saved, because
				// getLocationNew clears isLocationOK first.
				getLocationNew();	
			}
		});
		
		btn_change.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clearing isLoadMore first means the guard in loadMoreActivitys always passes for
				// this button. Each click therefore stops any pending page request and asks for
				// the next page.
				isLoadMore = false;
				if (loadMore != null) {
					loadMore.stop();
				}
				loadMoreActivitys();
			}
		});

		img_categorys[0] = (ImageView) this.findViewById(R.id.img_category1);
		img_categorys[1] = (ImageView) this.findViewById(R.id.img_category2);
		img_categorys[2] = (ImageView) this.findViewById(R.id.img_category3);
		img_categorys[3] = (ImageView) this.findViewById(R.id.img_category4);
		img_categorys[4] = (ImageView) this.findViewById(R.id.img_category5);
		img_categorys[5] = (ImageView) this.findViewById(R.id.img_category6);
		img_categorys[6] = (ImageView) this.findViewById(R.id.img_category7);
		img_categorys[7] = (ImageView) this.findViewById(R.id.img_category8);

		txt_categorys[0] = (TextView) this.findViewById(R.id.txt_category1);
		txt_categorys[1] = (TextView) this.findViewById(R.id.txt_category2);
		txt_categorys[2] = (TextView) this.findViewById(R.id.txt_category3);
		txt_categorys[3] = (TextView) this.findViewById(R.id.txt_category4);
		txt_categorys[4] = (TextView) this.findViewById(R.id.txt_category5);
		txt_categorys[5] = (TextView) this.findViewById(R.id.txt_category6);
		txt_categorys[6] = (TextView) this.findViewById(R.id.txt_category7);
		txt_categorys[7] = (TextView) this.findViewById(R.id.txt_category8);

		layout_categorys[0] = (LinearLayout) this.findViewById(R.id.layout1);
		layout_categorys[1] = (LinearLayout) this.findViewById(R.id.layout2);
		layout_categorys[2] = (LinearLayout) this.findViewById(R.id.layout3);
		layout_categorys[3] = (LinearLayout) this.findViewById(R.id.layout4);
		layout_categorys[4] = (LinearLayout) this.findViewById(R.id.layout5);
		layout_categorys[5] = (LinearLayout) this.findViewById(R.id.layout6);
		layout_categorys[6] = (LinearLayout) this.findViewById(R.id.layout7);
		layout_categorys[7] = (LinearLayout) this.findViewById(R.id.layout8);

		this.adLayout = (LinearLayout) this.findViewById(R.id.adLayout);

		imgSpacing = getResources().getDimension(R.dimen.dimen5);

		// Three squares share the width with six spacings and 2 spare pixels. For width 1080 and
		// spacing 10 this gives (1080 - 60 - 2) / 3 = 339 after truncation.
		imgWith3 = (int) ((width - imgSpacing * 6 - 2) / 3);
	}

	private void loadMoreActivitys() {
		// Starts a request only when none is marked in flight.
		if (!isLoadMore) {
			changeActivitys();
		}
	}
	
	/**
	 * In the four-image layout, only the first two images and adLayout3 are forced square; adImg32
	 * and adImg33 keep the sizes from their layout.
	 */
	private void initAdImage3(View v) {
		adImageNew[3][0] = (ImageView) v.findViewById(R.id.adImg30);
		adImageNew[3][1] = (ImageView) v.findViewById(R.id.adImg31);
		adImageNew[3][2] = (ImageView) v.findViewById(R.id.adImg32);
		adImageNew[3][3] = (ImageView) v.findViewById(R.id.adImg33);
		adLayout3 = v.findViewById(R.id.adLayout3);
		adImageNew[3][0].getLayoutParams().width = imgWith3;
		adImageNew[3][0].getLayoutParams().height = imgWith3;
		adImageNew[3][1].getLayoutParams().width = imgWith3;
		adImageNew[3][1].getLayoutParams().height = imgWith3;
		adLayout3.getLayoutParams().width = imgWith3;
		adLayout3.getLayoutParams().height = imgWith3;
	}

	/**
	 * All three images in this layout become imgWith3 squares.
	 */
	private void initAdImage2(View v) {
		adImageNew[2][0] = (ImageView) v.findViewById(R.id.adImg20);
		adImageNew[2][1] = (ImageView) v.findViewById(R.id.adImg21);
		adImageNew[2][2] = (ImageView) v.findViewById(R.id.adImg22);
		adImageNew[2][0].getLayoutParams().width = imgWith3;
		adImageNew[2][0].getLayoutParams().height = imgWith3;
		adImageNew[2][1].getLayoutParams().width = imgWith3;
		adImageNew[2][1].getLayoutParams().height = imgWith3;
		adImageNew[2][2].getLayoutParams().width = imgWith3;
		adImageNew[2][2].getLayoutParams().height = imgWith3;
	}

	private void initAdImage1(View v) {
		adImageNew[1][0] = (ImageView) v.findViewById(R.id.adImg10);
		adImageNew[1][1] = (ImageView) v.findViewById(R.id.adImg11);
		// Two images share a row with four spacings and 1 spare pixel. At width 1080 and spacing
		// 10 this gives (1080 - 40 - 1) / 2 = 519 wide and 519 / 3 * 2 = 346 tall, the division
		// applied before the multiply.
		int imgWith2 = (int) ((width - imgSpacing * 4 - 1) / 2);
		adImageNew[1][0].getLayoutParams().width = imgWith2;
		adImageNew[1][0].getLayoutParams().height = imgWith2 / 3 * 2;
		adImageNew[1][1].getLayoutParams().width = imgWith2;
		adImageNew[1][1].getLayoutParams().height = imgWith2 / 3 * 2;
	}

	private void initAdImage0(View v) {
		adImageNew[0][0] = (ImageView) v.findViewById(R.id.adImg00);
		// Full-width image less one spacing at each edge. The height divides first, so a width of
		// 1060 gives 1060 / 31 = 34, then 340.
		int imgWith1 = (int) (width - imgSpacing * 2);
		adImageNew[0][0].getLayoutParams().width = imgWith1;
		adImageNew[0][0].getLayoutParams().height = imgWith1 / 31 * 10;
	}

	public void startSearch(View v) {
		Intent intentMain = new Intent(this, SearchActivity1.class);
		intentMain.putExtra("fromSubActivity",
				LandingEventsActivity2New.this.getClass().getName());
		// Passes this class name as fromSubActivity and logs the souSuo analytics event after
		// launching.
		parentActivity.launchNewActivity(intentMain);
		MobclickAgent.onEvent(this, "souSuo");
	}

	public void startLeiMu(View v) {
		Intent intent = new Intent(this, TopCategoryActivityNew.class);
		intent.putExtra("fromSubActivity",
				LandingEventsActivity2New.this.getClass().getName());
		parentActivity.launchNewActivity(intent);
		// Cancels any recommendation request still held in netWorkCall when leaving for the
		// category screen; category id 6 does the same.
		if (netWorkCall != null) {
			netWorkCall.stop();
		}
		MobclickAgent.onEvent(this, "reMenLeiMu");
	}

	/**
	 * Click handler for the category slots; each slot's tag is its CategoryInfo, set in
	 * initCategory. The numeric id selects the target: ids 1, 2, 3 and 14 need isLocationOK, ids
	 * 7, 13 and 15 need a logged-in user, and any id not listed does nothing.
	 */
	View.OnClickListener categoryListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v != null && v.getTag() != null) {
				CategoryInfo categoryInfo = (CategoryInfo) v.getTag();

				int id;
				// An empty id falls back to parsing categoryName as the number, so id "" with name
				// "4" opens the nearby mall list. A non-numeric value makes Integer.valueOf throw
				// NumberFormatException, which this listener does not catch.
				if (TextUtils.isEmpty(categoryInfo.id)) {
					id = Integer.valueOf(categoryInfo.categoryName);
				} else {
					id = Integer.valueOf(categoryInfo.id);
				}
				Intent intent;
				Intent intentMain;
				switch (id) {
				case 1:
					if(isLocationOK){
						intentMain = new Intent(
						LandingEventsActivity2New.this,
						ProductActivity.class);
						intentMain.putExtra("strTitleExtras",
						LandingEventsActivity2New.this.getString(R.string.newproduct));
						intentMain.putExtra("categoryname", categoryInfo.id);
						intentMain.putExtra("hasAll", true);
						intentMain.putExtra("fromSubActivity",
						LandingEventsActivity2New.this.getClass().getName());
						parentActivity.launchNewActivity(intentMain);
						MobclickAgent.onEvent(LandingEventsActivity2New.this, "xinpin");
					}
					break;
				case 2:
					if(isLocationOK){
						intentMain = new Intent(
						LandingEventsActivity2New.this,
						ProductActivity.class);
						intentMain.putExtra("strTitleExtras",
						LandingEventsActivity2New.this.getString(R.string.flashsale));
						intentMain.putExtra("hasAll", true);
						intentMain.putExtra("categoryname", categoryInfo.id);
						intentMain.putExtra("fromSubActivity",
						LandingEventsActivity2New.this.getClass().getName());
						parentActivity.launchNewActivity(intentMain);
						MobclickAgent.onEvent(LandingEventsActivity2New.this, "xianshi");
					}
					break;
				case 3:

					if(isLocationOK){
						intentMain = new Intent(
						LandingEventsActivity2New.this,
						ProductActivity.class);
						intentMain.putExtra("strTitleExtras",
						LandingEventsActivity2New.this.getString(R.string.toiletries));
						intentMain.putExtra("hasAll", true);
						intentMain.putExtra("categoryname", categoryInfo.id);
						intentMain.putExtra("fromSubActivity",
						LandingEventsActivity2New.this.getClass().getName());
						parentActivity.launchNewActivity(intentMain);
						MobclickAgent.onEvent(LandingEventsActivity2New.this, "huaZhuangPin");
					}
					break;
				case 4:
					intentMain = new Intent(
							LandingEventsActivity2New.this,
							NearbyMallActivity.class);
					intentMain.putExtra("fromSubActivity",
							LandingEventsActivity2New.this.getClass()
									.getName());
					intentMain.putExtra("hasAll", true);
					parentActivity.launchNewActivity(intentMain);
					MobclickAgent.onEvent(LandingEventsActivity2New.this, "shangChangLieBiao");
					break;
				case 5:
					intent = new Intent(LandingEventsActivity2New.this,
							ProductBrandActivity.class);
					intent.putExtra("strTitleExtras", "热门品牌");
					intent.putExtra("fromSubActivity",
							LandingEventsActivity2New.this.getClass()
									.getName());
					parentActivity.launchNewActivity(intent);
					MobclickAgent.onEvent(LandingEventsActivity2New.this, "reMenPinPai");
					break;
				case 6:
					intent = new Intent(
							LandingEventsActivity2New.this,
							TopCategoryActivityNew.class);
					intent.putExtra("fromSubActivity",
							LandingEventsActivity2New.this.getClass()
									.getName());
					parentActivity.launchNewActivity(intent);
					if (netWorkCall != null) {
						netWorkCall.stop();
					}
					MobclickAgent.onEvent(LandingEventsActivity2New.this, "reMenLeiMu");
					break;
				case 7:
					if (checkLoginState()) {
						intent = new Intent();
						intent.setClass(LandingEventsActivity2New.this,
								MyWowCouponActivity.class);
						startActivity(intent);
						MobclickAgent.onEvent(LandingEventsActivity2New.this, "youHuiJuan");
					}
					break;
				case 10:
					// Ids 10 and 12 switch tabs inside the parent instead of launching a screen.
					parentActivity.switchSubs(parentActivity.home_see);
					break;
				case 11:
					intent = new Intent(LandingEventsActivity2New.this,
							BrandActivity.class);
					intent.putExtra("fromSubActivity",
							LandingEventsActivity2New.this.getClass()
									.getName());
					parentActivity.launchNewActivity(intent);
					MobclickAgent.onEvent(LandingEventsActivity2New.this, "pinPaiQiangDiao");
					break;
				case 12:
					parentActivity.switchSubs(parentActivity.home_pickup);
					break;
				case 13:
					if (checkLoginState()) {
						SharedPreferences sp = getSharedPreferences(
								"prefMain", Context.MODE_PRIVATE);
						boolean isHomeNone = sp.getBoolean(
								Config.IS_HOME_NONE, false);
						// With IS_HOME_NONE false in prefMain, NeiGoHomeActivity opens with the
						// discount and content taken from the last recommendation response. Both
						// are null if that response has not arrived yet.
						Intent intent_neigo = new Intent();
						Class<?> extractClass = NeiGoActivity.class;
						if (!isHomeNone) {
							extractClass = NeiGoHomeActivity.class;
							intent_neigo.putExtra("discount", discount);
							intent_neigo.putExtra("content", content);
						}
						intent_neigo.setClass(LandingEventsActivity2New.this,
								extractClass);
						startActivity(intent_neigo, 0);
					}
					break;
				case 14:
					if(isLocationOK){
						intentMain = new Intent(
						LandingEventsActivity2New.this,
						ProductActivity.class);
						intentMain.putExtra("strTitleExtras",
						LandingEventsActivity2New.this.getString(R.string.wine));
						intentMain.putExtra("hasAll", true);
						// Id 14 also passes categoryName as styleTypeName, which the other product
						// cases do not.
						intentMain.putExtra("styleTypeName", categoryInfo.categoryName);
						intentMain.putExtra("categoryname", categoryInfo.id);
						intentMain.putExtra("fromSubActivity",
						LandingEventsActivity2New.this.getClass().getName());
						parentActivity.launchNewActivity(intentMain);
					}
					break;
				case 15:
					if (checkLoginState()) {
						intent = new Intent();
						intent.setClass(LandingEventsActivity2New.this, MemberDiscountActivity.class);
						intent.putExtra("title", categoryInfo.categoryName);
						startActivity(intent, 0);
					}
					break;
					
				// 积分商城
				case 18:
					intent = new Intent();
					intent.setClass(LandingEventsActivity2New.this, PointsMallActivity.class);
					startActivity(intent, 0);
					break;
				}
			}
		}
	};

	/**
	 * Auto-scroll loop: each message advances the banner one page and posts the next message 3000
	 * ms later, so a single pending message keeps the loop running. Only what = 0 is used, and
	 * callers check hasMessages(0) before posting so two loops never run at once.
	 */
	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			toRight();
			mHandler.sendEmptyMessageDelayed(0, 3000);
		}

	};

	/**
	 * Builds banner pages and indicator dots from the advertisement list. An empty list returns
	 * early and leaves any existing banner as it was.
	 */
	private void initAdvertisement(
			ArrayList<AdvertisementInfo> advertisementList) {
		int size = advertisementList.size();
		if (size == 0)
			return;

		// The first radio button from the layout is handed to SlideImageLayout before the group is
		// cleared. The group is then refilled with one indicator per advertisement.
		RadioButton rb0 = (RadioButton) raGrop_indicator.getChildAt(0);
		raGrop_indicator.removeAllViews();

		mSlideLayout = new SlideImageLayout(this, mPhotoLoader, rb0);

		mImagePageViewList = new ArrayList<View>();// 图片集合

		for (int i = 0; i < size; i++) {
			mImagePageViewList.add(mSlideLayout.getSlideImageLayout(advertisementList
					.get(i))); // 获得轮播图实例（每张轮播图的布局）
			raGrop_indicator.addView(mSlideLayout.getCircleImageLayout(i));// 加载指引图
		}
		raGrop_indicator.check(1);

		mViewPager.setAdapter(new HotBannerPageAdapter(mImagePageViewList));// 设置适配器
		if (mImagePageViewList.size() > 1) {
			// Starts at size * 25 rather than 0. With 4 images that is item 100, and 100 % 4 = 0
			// lines up with the first indicator. A single image stays at item 0 and never
			// auto-scrolls.
			mViewPager.setCurrentItem(mImagePageViewList.size() * 25);
		}// 设置初始项
		mViewPager.setOnPageChangeListener(new ImagePageChangeListener());

		if (mImagePageViewList.size() > 1) {
			mHandler.sendEmptyMessageDelayed(0, 3000);
		}
	}

	/**
	 * 图片轮播图变化事件监听器
	 */
	private class ImagePageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {
			// When the scroll state changes and no tick is pending, the 3000 ms auto-scroll is
			// posted again.
			if ((mImagePageViewList.size() > 1)
					&& !mHandler.hasMessages(0)) {
				mHandler.sendEmptyMessageDelayed(0, 3000);
			}
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
			// Any movement, including a user drag, removes the pending tick, so auto-scroll pauses
			// until onPageScrollStateChanged posts it again.
			if (mHandler.hasMessages(0)) {
				mHandler.removeMessages(0);
			}
		}

		@Override
		public void onPageSelected(int index) {
			// Maps the large page index back to an indicator position; for example, page 103 with
			// 4 indicators gives 3.
			int i = index
					% raGrop_indicator.getChildCount(); 
			raGrop_indicator.check(i);
		}
	}

	/**
	 * Advances the pager one item and updates the indicator by modulo. It wraps to 0 only when the
	 * next item equals the image count; otherwise the index keeps rising and the modulo keeps the
	 * indicator in range, so item 101 with 4 indicators checks 1.
	 */
	private void toRight() {
		try {
			if (mImagePageViewList == null || mImagePageViewList.size() <= 1)
				return;
			int max = mImagePageViewList.size();
			int nextItem = mViewPager.getCurrentItem() + 1;
			if (max == nextItem) {
				nextItem = 0;
			}
			mViewPager.setCurrentItem(nextItem);
			int radioCount = raGrop_indicator.getChildCount();
			nextItem = nextItem % radioCount;
			raGrop_indicator.check(nextItem);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Treats an empty StoneConstants.User_CustomerId as logged out: it shows the login dialog and
	 * returns false so the caller skips its action.
	 */
	private boolean checkLoginState() {
		boolean rtnValue = true;

		String keyCustomerIdString = StoneConstants.User_CustomerId;
		if (keyCustomerIdString.equals("")) {
			showDialogSelect();
			rtnValue = false;
		}
		return rtnValue;
	}

	/**
	 * Any earlier dialog is cancelled first so only one login dialog exists. Each button cancels
	 * the dialog and clears mDialogSelect before acting; login starts its activity with request
	 * code 0 and register with request code 1.
	 */
	private void showDialogSelect() {
		try {
			if (mDialogSelect != null) {
				mDialogSelect.cancel();
				mDialogSelect = null;
			}

			mDialogSelect = new Dialog(LandingEventsActivity2New.this,
					R.style.dialog);
			mDialogSelect.setContentView(R.layout.dialogstyle_login);
			mDialogSelect.show();

			// 设置登录按钮
			mDialogSelect.findViewById(R.id.buttonLogin).setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							mDialogSelect.cancel();
							mDialogSelect = null;
							Intent intent = new Intent();
							intent.setClass(LandingEventsActivity2New.this,
									MyWowLoginActivity.class);

							startActivityForResult(intent, 0);
						}
					});

			// 设置注册按钮
			mDialogSelect.findViewById(R.id.buttonRegister)
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							mDialogSelect.cancel();
							mDialogSelect = null;
							Intent intent = new Intent();
							intent.setClass(LandingEventsActivity2New.this,
									MyWowRegisterActivity.class);

							startActivityForResult(intent, 1);
						}
					});
			
			// 设置取消按钮
			mDialogSelect.findViewById(R.id.buttonCancel).setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							mDialogSelect.cancel();
							mDialogSelect = null;
						}
					});
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Holds the current recommendation request so that leaving for the category screen can stop
	 * it.
	 */
	NetWorkCallNew netWorkCall;
	
	/**
	 * Posts the saved city name to the recommendation endpoint, with results arriving in callback.
	 * It is called from onCreate, the network receiver, the location-failure receiver and after a
	 * successful city lookup, and each call makes a new NetWorkCallNew.
	 */
	private void getData() {
		netWorkCall = new NetWorkCallNew();

		JSONObject jsonString = new JSONObject();
		try {
			SharedPreferences sharedPreferences = this.getSharedPreferences(
					"QuareFen", Context.MODE_PRIVATE);
			String cityName = sharedPreferences.getString("city", "");
			jsonString.put("cityName", cityName);
		} catch (JSONException ex) {
			ex.printStackTrace();
		}
		netWorkCall.callPost(this, NetApiConfig.getRecommend, callback,
				jsonString, true, true);
	}

	/**
	 * Last parsed recommendation response. It stays null until a request succeeds, and the network
	 * receiver uses that to decide whether to reload.
	 */
	RecommendInfo recommendInfo;
	ResponseCallBack callback = new ResponseCallBack() {
		@Override
        public void onSuccess(int statusCode, String content) {
			// Fills the banner, categories, grid and ad blocks in that order, then updates the
			// badge counts and the shared order counters. Integer.valueOf on shoppeNum or orderNum
			// throws on a missing or non-numeric value, by which point the screen has already been
			// filled.
			recommendInfo = RecommendInfo.convertJSONObject(content);

			initAdvertisement(recommendInfo.advertisementList);
			initCategory(recommendInfo.categorylist);
			initActivity(recommendInfo.activityList);
			initAdvertisementNew(recommendInfo.advertisements);

			for (CategoryInfo categoryInfo : recommendInfo.categorylist) {
				if (!TextUtils.isEmpty(categoryInfo.id)
						&& categoryInfo.id.equals("6")) {
					break;
				}
			}

			// 设置首页角标
			MainActivityGroup.setOrderCount(Integer
					.valueOf(recommendInfo.shoppeNum));
			MainActivityGroup.setCartCount(Integer
					.valueOf(recommendInfo.orderNum));

			StoneConstants.User_Order_MailNum = recommendInfo.mailNum;
			StoneConstants.User_Order_NopayNum = recommendInfo.nopayNum;
			StoneConstants.User_Order_ShopperNum = recommendInfo.shopperNum;
			// discount and content are read later by the grid row text and by category id 13.
			discount = recommendInfo.discount;
			LandingEventsActivity2New.this.content = recommendInfo.content;
		}

		// A failed request changes nothing, so recommendInfo remains null and a later connectivity
		// broadcast will try again.
		@Override
        public void onFailure(int statusCode, Throwable error,
				String content) {

		}
	};

	String discount, content;

	/**
	 * Click handler for the ad-block images, each tagged with its whole Advertisement.
	 * advertisementtype true opens AdActivity, otherwise AdDetailActivity1. The view id chooses
	 * the picture id passed: first images send pictureIdOne, second images pictureIdTwo, third
	 * images pictureIdThr and adImg33 pictureIdFour.
	 */
	View.OnClickListener adNewOnlickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Advertisement advertisement = (Advertisement) v.getTag();

			Class<?> extractClass = AdDetailActivity1.class;
			if (advertisement.advertisementtype) {
				extractClass = AdActivity.class;
			}

			Intent intent = new Intent(LandingEventsActivity2New.this,
					extractClass);
			intent.putExtra("homepagedisplayId", advertisement.homepagedisplayId);

			switch (v.getId()) {
			case R.id.adImg00:
			case R.id.adImg30:
			case R.id.adImg20:
			case R.id.adImg10:
				intent.putExtra("pictureIdOne", advertisement.pictureIdOne);
				break;

			case R.id.adImg31:
			case R.id.adImg21:
			case R.id.adImg11:
				intent.putExtra("pictureIdTwo", advertisement.pictureIdTwo);
				break;

			case R.id.adImg32:
			case R.id.adImg22:
				intent.putExtra("pictureIdThr", advertisement.pictureIdThr);
				break;

			case R.id.adImg33:
				intent.putExtra("pictureIdFour", advertisement.pictureIdFour);
				break;
			}

			startActivity(intent);
		}
	};

	/**
	 * Rebuilds the ad area with one inflated block per advertisement, in list order. pictureStyle
	 * 1 to 4 picks a layout holding one to four images, and any other style adds nothing. An empty
	 * list returns before removeAllViews, so earlier blocks stay.
	 */
	private void initAdvertisementNew(
			ArrayList<Advertisement> advertisements) {
		int size = advertisements.size();
		if (size == 0)
			return;

		adLayout.removeAllViews();
		for (int i = 0; i < size; i++) {
			Advertisement advertisement = advertisements.get(i);
			View v = null;
			switch (advertisement.pictureStyle) {
			case 1:
				v = View.inflate(this, R.layout.ad_layout0, null);
				initAdImage0(v);
				adImageNew[0][0].setTag(advertisement);
				adImageNew[0][0].setOnClickListener(adNewOnlickListener);
				mPhotoLoader.DisplayImage(advertisement.pictureOne, adImageNew[0][0], false);
				break;

			case 2:
				v = View.inflate(this, R.layout.ad_layout1, null);
				initAdImage1(v);
				adImageNew[1][0].setTag(advertisement);
				adImageNew[1][0].setOnClickListener(adNewOnlickListener);
				mPhotoLoader.DisplayImage(advertisement.pictureOne, adImageNew[1][0], false);
				adImageNew[1][1].setTag(advertisement);
				adImageNew[1][1].setOnClickListener(adNewOnlickListener);
				mPhotoLoader.DisplayImage(advertisement.pictureTwo, adImageNew[1][1], false);
				break;

			case 3:
				v = View.inflate(this, R.layout.ad_layout2, null);
				initAdImage2(v);
				adImageNew[2][0].setTag(advertisement);
				adImageNew[2][0].setOnClickListener(adNewOnlickListener);
				mPhotoLoader.DisplayImage(advertisement.pictureOne, adImageNew[2][0], false);
				adImageNew[2][1].setTag(advertisement);
				adImageNew[2][1].setOnClickListener(adNewOnlickListener);
				mPhotoLoader.DisplayImage(advertisement.pictureTwo, adImageNew[2][1], false);
				adImageNew[2][2].setTag(advertisement);
				adImageNew[2][2].setOnClickListener(adNewOnlickListener);
				mPhotoLoader.DisplayImage(advertisement.pictureThr, adImageNew[2][2], false);

				break;

			case 4:
				v = View.inflate(this, R.layout.ad_layout3, null);
				initAdImage3(v);
				adImageNew[3][0].setTag(advertisement);
				adImageNew[3][0].setOnClickListener(adNewOnlickListener);
				mPhotoLoader.DisplayImage(advertisement.pictureOne, adImageNew[3][0], false);
				adImageNew[3][1].setTag(advertisement);
				adImageNew[3][1].setOnClickListener(adNewOnlickListener);
				mPhotoLoader.DisplayImage(advertisement.pictureTwo, adImageNew[3][1], false);
				adImageNew[3][2].setTag(advertisement);
				adImageNew[3][2].setOnClickListener(adNewOnlickListener);
				mPhotoLoader.DisplayImage(advertisement.pictureThr, adImageNew[3][2], false);
				adImageNew[3][3].setTag(advertisement);
				adImageNew[3][3].setOnClickListener(adNewOnlickListener);
				mPhotoLoader.DisplayImage(advertisement.pictureFour, adImageNew[3][3], false);
				break;
			}
			if (v != null)
				adLayout.addView(v);
		}
	}

	
	/**
	 * Starts at 1 and is incremented before each request, so the first btn_change asks for page 2.
	 * It only grows, including after failed requests.
	 */
	int morePageIndex = 1;

	/**
	 * Applies a page only while isLoadMore is set, then clears it. The page replaces the grid
	 * contents rather than appending. An empty activityList keeps the current items and shows a
	 * toast, and a response without activityList changes nothing.
	 */
	ResponseCallBack moreBack = new ResponseCallBack() {
		@Override
        public void onSuccess(int statusCode, String content) {
			if (isLoadMore) {
				isLoadMore = false;
				try {
					JSONObject json = new JSONObject(content);
					if (json.has("activityList")) {
						JSONArray jArr = json.getJSONArray("activityList");
						ArrayList<ActivityInfo> activityInfos = new ArrayList<ActivityInfo>();
						for (int i = 0; i < jArr.length(); i++) {
							Object arraySubObj = jArr.get(i);
							ActivityInfo activityInfo = ActivityInfo
									.convertJSONObject("" + arraySubObj);
							activityInfos.add(activityInfo);
						}
						if (!activityInfos.isEmpty()) {
							productListAdapter.setDatas(activityInfos);
						} else {
							Toast.makeText(LandingEventsActivity2New.this, "没有更多了",
									Toast.LENGTH_SHORT).show();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		@Override
        public void onFailure(int statusCode, Throwable error,
				String content) {
			isLoadMore = false;
		}
	};

	/**
	 * Reads the saved city, bumps the page number and marks a request in flight before posting.
	 * The results go to moreBack rather than to callback.
	 */
	private void changeActivitys() {
		loadMore = new NetWorkCallNew();
		JSONObject jsonString = new JSONObject();
		try {
			SharedPreferences sharedPreferences = this.getSharedPreferences(
					"QuareFen", Context.MODE_PRIVATE);
			String cityName = sharedPreferences.getString("city", "");
			morePageIndex++;
			jsonString.put("cityName", cityName);
			jsonString.put("pageNumber",morePageIndex);
		} catch (JSONException ex) {
			ex.printStackTrace();
		}
		isLoadMore = true;
		loadMore.callPost(this, NetApiConfig.getMoreProduct, moreBack,
				jsonString, false, false);
	}

	/**
	 * 进行Category的显示操作
	 */
	private void initCategory(ArrayList<CategoryInfo> categorylist) {
		// Fills slot i from list item i. More than eight categories, or a malformed color, throws;
		// the catch then ends the loop, leaving later slots unfilled. Slots past the list size
		// keep their layout defaults.
		try {
			int i = 0;
			int size = categorylist.size();
			for (; i < size; i++) {
				CategoryInfo categoryInfo = categorylist.get(i);
				
				img_categorys[i].setVisibility(View.VISIBLE);
				layout_categorys[i].setTag(categoryInfo);
				layout_categorys[i].setOnClickListener(categoryListener);
				txt_categorys[i].setText(categoryInfo.categoryName);
				
				
				// color holds "r,g,b" decimals, so "255,0,0" gives red; an empty value leaves
				// black.
				int color = Color.rgb(0, 0, 0);
				if(!TextUtils.isEmpty(categoryInfo.color)){
					String[] arrayStr = categoryInfo.color.split(",");
					int a = Integer.valueOf(arrayStr[0]).intValue();
					int b = Integer.valueOf(arrayStr[1]).intValue();
					int c = Integer.valueOf(arrayStr[2]).intValue();
					color = Color.rgb(a, b, c);
				}
				txt_categorys[i].setTextColor(color);
				
				mPhotoLoader.DisplayImage(categoryInfo.categorypic,img_categorys[i], false);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sets the first grid page from the recommendation response; the adapter keeps the list
	 * reference itself.
	 */
	private void initActivity(ArrayList<ActivityInfo> activityInfos) {
		try {
			productListAdapter.setDatas(activityInfos);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Grid adapter over activity items. setDatas swaps in the given list and refreshes the grid,
	 * and getCount reports zero for a null list.
	 */
	public class ProductListAdapter extends BaseAdapter {
		ArrayList<ActivityInfo> mActivityInfos = new ArrayList<ActivityInfo>();

		public void setDatas(ArrayList<ActivityInfo> activityInfos) {
			mActivityInfos = activityInfos;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return mActivityInfos != null ? mActivityInfos.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return mActivityInfos.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Reuses convertView through a ViewHolder stored as its tag. Any exception is logged,
			// and the row view is still returned whether or not it was filled.
			try {
				ViewHolder holder;
				if (convertView == null) {
					convertView = View.inflate(LandingEventsActivity2New.this, R.layout.productlist_item2, null);
					holder = new ViewHolder();
					holder.imageViewItemIcon = (ImageView) convertView
							.findViewById(R.id.imageViewItemIcon);
					holder.imageViewItemBrandLogo = (ImageView) convertView
							.findViewById(R.id.imageViewItemBrandLogo);
					holder.textViewItemDiscount = (TextView) convertView
							.findViewById(R.id.textViewItemDiscount);
					holder.textViewItemPriceNew = (TextView) convertView
							.findViewById(R.id.textViewItemPriceNew);
					holder.textViewItemPriceOld = (TextView) convertView
							.findViewById(R.id.textViewItemPriceOld);
					holder.textViewProductName = (TextView) convertView
							.findViewById(R.id.textViewProductName);

					// The strike-through is set once when a row view is created, and recycled rows
					// keep it.
					holder.textViewItemPriceOld.getPaint().setAntiAlias(true);
					holder.textViewItemPriceOld.getPaint().setFlags(
							Paint.STRIKE_THRU_TEXT_FLAG
									| Paint.ANTI_ALIAS_FLAG);
					convertView.setTag(holder);
				} else {
					holder = (ViewHolder) convertView.getTag();
				}
				final ActivityInfo activityInfo = mActivityInfos
						.get(position);
				if (holder.textViewProductName != null) {
					holder.textViewProductName.setText(activityInfo.productName);
				}

				if (holder.textViewItemDiscount != null) {
					// The discount comes from the page-wide recommendation field, not from the
					// item, so every row shows the same value; for example, "8.5" becomes "8.5折".
					holder.textViewItemDiscount.setText("" + discount + "折");
				}

				if (holder.textViewItemPriceNew != null) {
					holder.textViewItemPriceNew
							.setText("" + getString(R.string.sign_type)
									+ activityInfo.discountPrice);
				}

				if (holder.textViewItemPriceOld != null) {
					holder.textViewItemPriceOld
							.setText("" + getString(R.string.sign_type)
									+ activityInfo.price);
				}

				if (holder.imageViewItemIcon != null) {
					// A local watermark bitmap is shown first so a recycled row does not keep the
					// previous item's picture while the new one loads; the view's tag is set to
					// picUrl.
					holder.imageViewItemIcon
							.setImageBitmap(StoneFunctions.getBitmapFromResFileID(
									ApplicationQuareFen.getInstance(),
									R.drawable.shuiyin_zhong));
					holder.imageViewItemIcon.setTag(activityInfo.picUrl);

					if (!TextUtils.isEmpty(activityInfo.picUrl)) {
						mPhotoLoader.DisplayImage(activityInfo.picUrl,holder.imageViewItemIcon, false);
					}
				}

				if (holder.imageViewItemBrandLogo != null) {
					holder.imageViewItemBrandLogo.setVisibility(View.VISIBLE);
					// Clears the previous logo so rows without a brandLogo show none.
					holder.imageViewItemBrandLogo.setImageDrawable(null);

					if (!TextUtils.isEmpty(activityInfo.brandLogo)) {
						mPhotoLoader.DisplayImage(activityInfo.brandLogo, holder.imageViewItemBrandLogo, false);
					}
				}

				convertView.setTag(holder);

				// A new listener on each bind captures this row's activityInfo and opens
				// ProductActivity with styleTypeName as recommendationKey, together with
				// activityId.
				convertView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						try {
							Intent intent = new Intent(
									LandingEventsActivity2New.this,
									ProductActivity.class);
							intent.putExtra("recommendationKey",
									activityInfo.styleTypeName);
							intent.putExtra("activityId", activityInfo.activityId);
							intent.putExtra("hasAll", true);
							startActivity(intent);
						} catch (Exception e) {
							Log.e("logo", "Exception:" + e.getMessage());
						}
					}
				});
			} catch (Exception ex) {
				Log.e("logo", "Exception:" + ex.getMessage());
			}
			return convertView;
		}

		private class ViewHolder {
			ImageView imageViewItemIcon;
			ImageView imageViewItemBrandLogo;
			TextView textViewItemDiscount;
			TextView textViewItemPriceOld;
			TextView textViewItemPriceNew;
			TextView textViewProductName;
		}
	}

	@Override
	protected void onPause() {
		ApplicationQuareFen.cancelToastPublic();
		// Stops the banner loop and location updates while the screen is hidden; onResume restarts
		// both.
		mHandler.removeMessages(0);
		if (mLocClient != null) {
			mLocClient.stop();
		}
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Posts a tick only if none is pending and there is more than one page, the same
		// conditions used when the banner was built.
		if (!mHandler.hasMessages(0)) {
			if (mImagePageViewList != null && mImagePageViewList.size() > 1)
				mHandler.sendEmptyMessageDelayed(0, 3000);
		}
		if (mLocClient != null) {
			mLocClient.start();
		}
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onDestroy() {
		// Dialogs are dismissed and receivers unregistered before super.onDestroy, and
		// mPhotoLoader is set to null after stopping.
		if (mDialogSelect != null) {
			mDialogSelect.dismiss();
		}
		if (mDialogProgressBar != null) {
			mDialogProgressBar.dismiss();
		}
		this.unregisterBroadCastReceiver();
		if (mPhotoLoader != null) {
			mPhotoLoader.stop();
			mPhotoLoader = null;
		}
		super.onDestroy();
	}

	
	/**
	 * Asks the server which served city belongs to the located city and stores the answer under
	 * "city", even when empty. An empty answer clears the flag and replaces this screen with
	 * NoCityActivity. A case-insensitive match loads data for that city, and a different answer
	 * loads data for the answer, naming both in a toast. Failure only hides the progress dialog.
	 * The method always returns false; the outcome arrives through the callback.
	 */
	private boolean getLoginGetrelatedCity(final String maincityName) {
		try {
			ApplicationQuareFen.mStoneServerData.getLoginGetrelatedCity(this,
					maincityName, new StoneServerData.QuareFenCallBackListener() {
						@Override
						public void OnCallgetLoginGetrelatedCity(String response) {
							String subsidiarycityName = "";
							Map<String, Object> map = JsonDataUtil.getJsonString2MapALL(response);

							// A missing key leaves the name empty, which leads to the
							// NoCityActivity branch.
							if (map.containsKey("subsidiarycityName")) {
								subsidiarycityName = map.get("subsidiarycityName").toString();
							}
							SharedPreferences locationCity = LandingEventsActivity2New.this
									.getSharedPreferences("QuareFen",Context.MODE_PRIVATE);
							
							locationCity.edit().putString("city", subsidiarycityName).commit();

							if (TextUtils.isEmpty(subsidiarycityName)) {
								ApplicationQuareFen.showToastPublic(String
										.format("你现在所处的%1$s尚未开通\n 请再等等吧 ", maincityName));
								isLocationOK = false;
								buttonProductCity.setText("位置");
								Intent intent = new Intent(
										LandingEventsActivity2New.this,
										NoCityActivity.class);
								startActivity(intent);
								LandingEventsActivity2New.this.finish();
							} else if (maincityName.equalsIgnoreCase(subsidiarycityName)) {
								ApplicationQuareFen.showToastPublic(String.format(
												"你现在当前位置：%1$s\n 你将浏览%2$s商场的折扣信息 ", maincityName,
												subsidiarycityName));
								buttonProductCity.setText(subsidiarycityName);
								isLocationOK = true;
								LandingEventsActivity2New.this.getData();
							} else {
								ApplicationQuareFen.showToastPublic(String.format(
										"你现在所处的%1$s尚未开通\n 请到%2$s逛逛吧 ", maincityName,
										subsidiarycityName));
								buttonProductCity.setText(subsidiarycityName);
								isLocationOK = true;
								LandingEventsActivity2New.this.getData();
							}
						}

						@Override
						public void OnCallFailure(String errorMsg) {
							ShowProgressDialog(false);
						}
					});
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return false;
	}

	/**
	 * Creates the dialog once and reuses it; true shows it and false cancels it.
	 */
	private void ShowProgressDialog(boolean boolState) {
		try {
			if (mDialogProgressBar == null) {
				mDialogProgressBar = new Dialog(
						LandingEventsActivity2New.this, R.style.dialog);
				mDialogProgressBar.setContentView(R.layout.dialogstyle_progressbar);
				mDialogProgressBar.setCancelable(true);
			}
			if (boolState) {
				mDialogProgressBar.show();
			} else {
				mDialogProgressBar.cancel();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	private void registerBroadCastReceiver() {
		// On each connectivity change with a network available, data is fetched only while no
		// recommendation has loaded: from the saved city if present, otherwise by locating. With
		// no network, a toast is shown instead.
		receiveNetworkBroadcast = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				if (StoneFunctions.isNetworkAvailable(LandingEventsActivity2New.this)) {

					if(recommendInfo == null){
						String city = LandingEventsActivity2New.this.getSharedPreferences("QuareFen", Context.MODE_PRIVATE).getString("city", "");
						if(!TextUtils.isEmpty(city)){
							getData();
							buttonProductCity.setText(city);
						}else{
							getLocationNew();
						}
					}
				} else {
					ApplicationQuareFen
							.showToastPublic("网络连接失败!请检查手机网络是否开启!");
				}
			}
		};
		IntentFilter intentFilter_Network = new IntentFilter(
				ConnectivityManager.CONNECTIVITY_ACTION);
		this.registerReceiver(receiveNetworkBroadcast, intentFilter_Network);

		receiveLocationSuccessBroadcast = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				if (intent != null && intent.getExtras() != null) {
					String city = intent.getExtras().getString("city");
					// isLocationOK is set before the server lookup, so a repeated success
					// broadcast does not start a second lookup.
					if (!isLocationOK) {
						isLocationOK = true;
						getLoginGetrelatedCity(city);
					}
				}
				// The spinner is hidden and the broadcast aborted whether or not the intent
				// carried a city. abortBroadcast stops an ordered broadcast from reaching
				// lower-priority receivers.
				ShowProgressDialogLocation(false);
				this.abortBroadcast();
			}
		};
		IntentFilter intentFilter_LocationSuccess = new IntentFilter(
				"LocationSuccessBroadcast");
		this.registerReceiver(receiveLocationSuccessBroadcast,
				intentFilter_LocationSuccess);
		// If no location is known yet, this falls back to the last city carried in the broadcast.
		// It then requests a new location only while no city is known, so failures stop retrying
		// once the fallback has loaded data.
		receiveLocationFailedBroadcast = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				if (intent != null && intent.getExtras() != null) {
					String city = intent.getExtras().getString("city");
					if (!isLocationOK && !TextUtils.isEmpty(city)) {
						isLocationOK = true;
						ApplicationQuareFen.showToastPublic(String.format("无法定位，将指向上次成功定位的城市\n%1$s ", city));
						buttonProductCity.setText(city);
						getData();
					}
				}

				ShowProgressDialogLocation(false);
				this.abortBroadcast();
				if (!isLocationOK) {
					ApplicationQuareFen.showToastPublic("无法定位，正在重新定位");
					getLocationNew();
				}
			}
		};
		IntentFilter intentFilter_LocationFailed = new IntentFilter(
				"LocationFailedBroadcast");
		this.registerReceiver(receiveLocationFailedBroadcast,
				intentFilter_LocationFailed);
	}

	/**
	 * Clears isLocationOK so the next success broadcast is acted on. On first use it sets up the
	 * application's location client and starts it, handing the vibrator to the application
	 * alongside it. It then shows the spinner and asks for one location.
	 */
	private void getLocationNew(){
		isLocationOK = false;
		if (mLocClient == null) {
			ApplicationQuareFen mApplicationQuareFen = (ApplicationQuareFen) this.getApplication();
			mApplicationQuareFen.initLocSDK();
			mLocClient = mApplicationQuareFen.mLocationClient;

			mLocClient.start();
			mVibrator01 = (Vibrator) getApplication().getSystemService(
					Service.VIBRATOR_SERVICE);
			mApplicationQuareFen.mVibrator01 = mVibrator01;
		}
		ShowProgressDialogLocation(true);
		mLocClient.requestLocation();
	}
	
	/**
	 * Unregisters the three receivers from registerBroadCastReceiver inside one try block,
	 * printing any exception.
	 */
	private void unregisterBroadCastReceiver() {
		try {
			this.unregisterReceiver(receiveNetworkBroadcast);
			this.unregisterReceiver(receiveLocationSuccessBroadcast);
			this.unregisterReceiver(receiveLocationFailedBroadcast);

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	private ProgressDialog mProgressDialog = null;
	private ProgressDialog mProgressDialogLocation = null;
	/**
	 * Spinner shown while a location request runs. It is created once, shown for true and
	 * cancelled for false by getLocationNew and the two location receivers.
	 */
	private void ShowProgressDialogLocation(boolean boolState) {
		try {
			if (mProgressDialogLocation == null) {
				mProgressDialogLocation = new ProgressDialog(this,R.style.dialog);
				mProgressDialogLocation.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				mProgressDialogLocation.setMessage("正在定位中...");
			}
			
			if (boolState)
				mProgressDialogLocation.show();
			else{
				mProgressDialogLocation.cancel();
			}

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}
