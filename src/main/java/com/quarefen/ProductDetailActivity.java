/*
 * Shows one product's detail screen and lets the user pick a size and a pickup shop, then either
 * buy at once or add the item to the cart. onCreate reads the intent extras, builds the views and
 * adjusts categoryname. It then requests the details, or opens ReLoadingActivity with request 998
 * when there is no network. The detail callback parses the response into maps, and loadProductData
 * fills the price, picture pager and size buttons, then checks the first size so its shops load. A
 * sharing discount is kept in isShare, isSet, isBuy and sharePrice, and initShare applies it to or
 * removes it from the shown price whenever the screen resumes.
 */
package com.quarefen;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.FakeActivity;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;

import com.stone.lib.StoneAnimations;
import com.stone.lib.StoneFunctions;
import com.stone.lib2.JsonDataUtil;
import com.stone.lib2.StoneConstants;
import com.stone.lib2.StoneServerData;
import com.quarefen.a1.ReLoadingActivity;
import com.quarefen.adapter.MyPagerAdapter;
import com.quarefen.adapter.ProductDetailAdapter;
import com.quarefen.model.OrderList;
import com.quarefen.model.ShopList;
import com.quarefen.model.SortList;
import com.quarefen.model1.ServiceList;
import com.quarefen.network.NetApiConfig;
import com.quarefen.network.NetWorkCallNew;
import com.quarefen.network.ResponseCallBack;
import com.quarefen.view.MyListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Most state lives in fields that are filled in stages: views in initControls, listeners in
 * initProductSize, product data in loadProductData, and the size and shop choice in the two
 * selection listeners.
 */
public class ProductDetailActivity extends Activity {

    private Context mContext = null;

    /**
     * Every shop of the product, taken from the "shopList" key of the details. getShopList copies
     * it and filters the copy by the ids that belong to the chosen size.
     */
    private List<Map<String, Object>> mListShopListDataALL = null;
    /**
     * Created in initControls and used for pictures, the brand logo and the cached file paths
     * given to sharing. onDestroy stops it and sets it to null.
     */
    private ImageLoaderQuareFen<ImageView> mPreviewPhotoLoader = null;
    private ShopListAdapter mShopListAdapter = null;
    private RadioGroup radioGroupPageSelect = null;
    /**
     * The shops the list adapter shows. It starts as a copy of all shops, and getShopList then
     * clears it and refills it in place for each chosen size.
     */
    private List<Map<String, Object>> mListShopListData = null;
    /**
     * The sizes from "skuList". Each map is read for its "name", "id" and "stock" keys when the
     * size buttons are built.
     */
    private List<Map<String, Object>> mListSizeListData = null;
    /**
     * Maps each sku id to the list of shop ids that stock that size, taken from "skuShopList". An
     * empty or missing map makes every size show no shops.
     */
    private Map<String, Object> mMapSizeShopListData = null;

    private String strTitleExtras = "";
    private String strActivityIDExtras = "";
    private String brandIdStr = "";
    private String brandNameStr = "";
    private String brandDescription = "";
    /**
     * Prices are kept as strings for display. initShare parses discountPrice and sharePrice as
     * whole numbers when it adds or removes the share discount.
     */
    private String price = "0";
    private String discountPrice = "0";
    private String productName = "";
    private String discount = "0";
    private String brandLogoPath = "";
    private String ProductImagePath = "";
    private String ProductImagePathURL = "";
    /**
     * An empty skuId or shopId means no choice has been made. Both buy buttons refuse to go on
     * until both are set.
     */
    private String skuId = "";
    private String shopId = "";
    /**
     * Index of the highlighted shop row, where -1 means none. It is reset whenever the size
     * changes or a login returns.
     */
    private int shopPosition = -1;
    private String strUserPhoneNumber = "";
    private boolean boolPayTypeNow = false;
    private String payTypeNew = "";
    private String orderIdNew = "";
    private String takeTime = "";
    private Dialog mDialogSelect;
    /**
     * Closes this screen when the global "switch_tab" broadcast arrives. It is registered in
     * onCreate, unregistered in onDestroy, and then set to null so it is not unregistered twice.
     */
    BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };
    /**
     * A local "SendMessageOK" broadcast counts as a completed share, so the discounted price is
     * applied at once without waiting for onResume.
     */
    BroadcastReceiver mReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            isShare = true;
            initShare();
        }
    };
    /**
     * True while the shown discountPrice has sharePrice subtracted. initShare checks it so the
     * discount is neither subtracted twice nor added back when it was never taken.
     */
    boolean isSet = false;
    // 软键盘管理器对象
    private InputMethodManager sysInputMM = null;
    /**
     * Views are told apart by comparing with findViewById, a picture page by its pager, which opens
     * the photo viewer with all the pictures. Every click first plays a short fade
     * from 0.5 to 1 over 300 ms.
     */
    private View.OnClickListener myClickListener = new View.OnClickListener() {

        public void onClick(View v) {
            try {
                StoneAnimations.setAlphaAnimation(v, 0.5f, 1f, 300, false);
                if (v == findViewById(R.id.buttonProductDetailBack)) {
                    finish();
                } else if (v == findViewById(R.id.imageViewItemBrandLogo)) {
                    Intent intent = new Intent(mContext, BrandDetailActivity.class);
                    intent.putExtra("brandId", brandIdStr);
                    startActivity(intent);
                } else if (v == findViewById(R.id.imageViewItemShare1)) {
                    share();
                } else if (v.getParent() == findViewById(R.id.viewPager)) {
                    Intent intent = new Intent(mContext, ProductPhotoShowActivity.class);
                    intent.putExtra("strPicUrlsExtras", new JSONArray(picUrls).toString());
                    startActivity(intent);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    };
    FakeActivity activity = new FakeActivity();
    /**
     * Set true when a share completes, when the local broadcast arrives, or when the share
     * callback prepares one of the last two platforms it checks. It is cleared on share error or
     * cancel and after a buy.
     */
    boolean isShare = false;
    String shareCategoryname = "";
    /**
     * Changes the share content per target platform by its name. Most targets use the shareContent
     * field from the response as their title or text. The last two branches only set isShare, and
     * they do so while the share is being prepared, before it finishes.
     */
    ShareContentCustomizeCallback shareCallback = new ShareContentCustomizeCallback() {

        @Override
        public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
            if ("Wechat".equals(platform.getName())) {
                paramsToShare.setTitle("分享个宝贝给你,来自优选");
                paramsToShare.setText(shareContent);
            } else if ("WechatMoments".equals(platform.getName())) {
                paramsToShare.setTitle(shareContent);
                paramsToShare.setText(null);
            } else if ("QQ".equals(platform.getName())) {
                paramsToShare.setTitle("分享个宝贝给你,来自优选");
                paramsToShare.setText(shareContent);
                paramsToShare.setUrl(null);
                // Builds the same product page link as share(), from the activity id, styleTypeId
                // and the category name taken from the details. Before the details load,
                // styleTypeId is null and shows up in the link as the text null.
                String url = "http://www.shop.example/productdetail?activityId=" + strActivityIDExtras + "&styleTypeId=" + styleTypeId
                        + "&categoryname=" + shareCategoryname;
                paramsToShare.setTitleUrl(url);
            } else if ("TencentWeibo".equals(platform.getName())) {
                isShare = true;
            } else if ("SinaWeibo".equals(platform.getName())) {
                isShare = true;
            }
        }
    };
    /**
     * Both share texts are read from the top level of the detail response in getProductDetail.
     * They stay null when the response lacks those keys.
     */
    String shareWeiboContent;
    String shareContent;
    /**
     * The stock string from the details, where "0" means sold out. The buy and add-cart handlers
     * then do nothing, and loadProductData gives both buttons their disabled backgrounds.
     */
    private String stockStr;
    private String styleTypeId;
    private String gender;
    private String sharePrice;
    private TextView tv_share;
    /**
     * When this equals "952", onCreate forces categoryname to "14", whatever category the intent
     * carried.
     */
    private String advertisementId;
    /**
     * One dot per picture, each with an id equal to its page index, so the pager can check the dot
     * for the page being shown.
     */
    private RadioGroup raGrop_indicator;
    /**
     * Screen width in pixels. loadProductData uses it for both sides of the pager, which makes the
     * picture area square.
     */
    private int width;
    // 折叠列表数据源
    private ArrayList<SortList> sortLists;
    /**
     * Rebuilt from sortLists on every detail response and set on myListView.
     */
    private ProductDetailAdapter adapter;
    private MyListView myListView;
    /**
     * Picture URLs from "picUrls", or null when the key is missing. They feed the pager, the share
     * image and the photo viewer.
     */
    private List<Object> picUrls;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.productdetail_activity);

        try {
            // Read before anything else so that loadProductData can size the pager even when the
            // response arrives quickly.
            width = this.getWindowManager().getDefaultDisplay().getWidth();
            mContext = ProductDetailActivity.this;
            // A global receiver, which must be unregistered in onDestroy; the matching unregister
            // call there is guarded by the null check.
            registerReceiver(receiver, new IntentFilter("switch_tab"));
            LocalBroadcastManager.getInstance(this).registerReceiver(mReceiver, new IntentFilter("SendMessageOK"));
            ShareSDK.initSDK(this);
            
            // Raises the priority of the calling thread, here the UI thread, to -15. On Android,
            // lower values are scheduled sooner.
            android.os.Process.setThreadPriority(-15);
            
            // Any key missing from the extras defaults to an empty string, so a later equals call
            // on these fields does not meet null.
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                strTitleExtras = extras.containsKey("strTitleExtras") ? extras.getString("strTitleExtras") : "";
                strActivityIDExtras = extras.containsKey("strActivityIDExtras") ? extras.getString("strActivityIDExtras") : "";
                categoryname = extras.containsKey("categoryname") ? extras.getString("categoryname") : "";
                styleTypeName = extras.containsKey("styleTypeName") ? extras.getString("styleTypeName") : "";
                advertisementId = extras.containsKey("advertisementId") ? extras.getString("advertisementId") : "";
            }

            // 初始化控件
            initControls();
            // This must come after initControls, because it attaches listeners to buttonItemBuyNow
            // and buttonItemAddCart. If those were still null, the catch would swallow the error
            // and no buy handlers would exist.
            initProductSize();
            // The category is adjusted in order: "2" becomes "1", then ad "952" overrides it to
            // "14". For example, category "2" with ad "952" ends as "14", which then hides the
            // size chart icon and changes the size header text.
            if (categoryname.equals("2")) {
                categoryname = "1";
            }
            if (TextUtils.equals("952", advertisementId)) {
                categoryname = "14";
            }
            if (TextUtils.equals("14", categoryname) || TextUtils.equals("3", categoryname)) {
                findViewById(R.id.img_chima).setVisibility(View.GONE);
                ((TextView) findViewById(R.id.txt_chima)).setText("选择规格");
            }
            
            // With no network the details are not requested. Request code 998 brings the user back
            // to onActivityResult, which retries or closes the screen.
            if (isNetworkConnected()) {
                //获取商品详情
                getProductDetail(strActivityIDExtras, categoryname, styleTypeName);
            } else {
                // ReLoadingActivity returns RESULT_OK to ask for a retry. Any other result closes
                // this screen in onActivityResult.
                startActivityForResult(new Intent(this, ReLoadingActivity.class), 998);
            }
            
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true only when there is an active network that reports itself available. No active
     * network gives false.
     */
    public boolean isNetworkConnected() {
        ConnectivityManager mConnectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
        if (mNetworkInfo != null) {
            return mNetworkInfo.isAvailable();
        }
        return false;
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the screen, for example after the share dialog or after the
        // order screen, so that the price matches the current share and buy flags.
        initShare();
    }

    /**
     * Adds or removes the share discount on the shown price. Example: with discountPrice "199" and
     * sharePrice "10", a share makes it show 189 in green and sets isSet. After a buy, isBuy and
     * isSet are both true, so the next resume shows 199 in red and clears both flags.
     */
    private void initShare() {
        try {
            // sharePrice stays null until loadProductData runs, and TextUtils.isEmpty treats null
            // as empty. So nothing changes before the details load, or when the product has no
            // share price.
            if (!TextUtils.isEmpty(sharePrice)) {
                if (isShare && !isSet) {
                    isSet = true;
                    // Both values must be whole-number strings. A decimal such as "19.9" makes
                    // Integer.valueOf throw, and the outer catch only logs it.
                    discountPrice = new StringBuilder().append(Integer.valueOf(discountPrice) - Integer.valueOf(sharePrice)).toString();
                    textViewItemPriceNew1.setText(new StringBuilder().append(getString(R.string.sign_type)).append(discountPrice).toString());
                    textViewItemPriceNew1.setTextColor(getResources().getColor(R.color.green));

                }
                // Only runs after a buy that used the discount, because the order callback sets
                // isBuy from isShare.
                if (isBuy && isSet) {
                    isSet = false;
                    isBuy = false;
                    discountPrice = new StringBuilder().append(Integer.valueOf(discountPrice) + Integer.valueOf(sharePrice)).toString();
                    textViewItemPriceNew1.setText(new StringBuilder().append(getString(R.string.sign_type)).append(discountPrice).toString());
                    textViewItemPriceNew1.setTextColor(getResources().getColor(R.color.red));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        ApplicationQuareFen.cancelToastPublic();
        super.onPause();
    }

    /**
     * Dialogs are dismissed before the activity goes away, since a dialog still showing on a
     * destroyed activity makes Android report a leaked window.
     */
    @Override
    protected void onDestroy() {
        if (mDialogSelect != null) {
            mDialogSelect.dismiss();
        }
        if (mDialogProgressBar != null) {
            mDialogProgressBar.dismiss();
        }
        // releaseAll sets mContext to null, so any later callback that reaches ShowProgressDialog
        // can no longer create the dialog.
        releaseAll();
        if (mPreviewPhotoLoader != null) {
            mPreviewPhotoLoader.stop();
            mPreviewPhotoLoader = null;
        }
        // The null check matters because receiver is set to null once unregistered, and
        // unregisterReceiver throws for a receiver that is not registered.
        if (receiver != null) {
            unregisterReceiver(receiver);
            receiver = null;
        }
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mReceiver);
        // Matches the ShareSDK.initSDK call in onCreate.
        ShareSDK.stopSDK(ProductDetailActivity.this);
        super.onDestroy();
    }

    /**
     * Only mContext is cleared here. Views and lists are left for the activity to release.
     */
    private void releaseAll() {
        try {
            
            mContext = null;

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Opens a web page with size information for this brand, style type and gender. These come
     * from loadProductData, so before the details arrive the page is given an empty brand and the
     * text null for the others.
     */
    public void startSize(View v) {
        Intent intent = new Intent(ProductDetailActivity.this, WebActivity.class);
        intent.putExtra("detailurl", "http://www.shop.example/sizes/?brandId=" + brandIdStr + "&styleTypeId=" + styleTypeId + "&gender="
                + gender);
        intent.putExtra("title", "尺码");
        startActivity(intent);
    }

    /**
     * Looks up the views that initProductSize and loadProductData use later. It must run before
     * both, or their first view access throws and is only logged.
     */
    private void initControls() {
        try {


            buttonProductDetailBack = (Button) findViewById(R.id.buttonProductDetailBack);
            buttonProductDetailBack.setOnClickListener(myClickListener);

            imageViewItemBrandLogo = (ImageView) findViewById(R.id.imageViewItemBrandLogo);
            imageViewItemShare1 = (Button) findViewById(R.id.imageViewItemShare1);
            imageViewItemShare1.setOnClickListener(myClickListener);
            raGrop_indicator = (RadioGroup) findViewById(R.id.raGrop_indicator);
            imageViewItemBrandLogo.setOnClickListener(myClickListener);
            buttonItemBuyNow = (Button) this.findViewById(R.id.buttonItemBuyNow);
            buttonItemAddCart = (Button) this.findViewById(R.id.buttonItemAddCart);

            textViewItemExpireTime2 = (TextView) findViewById(R.id.textViewItemExpireTime2);
            textViewItemName1 = (TextView) findViewById(R.id.textViewItemName1);
            textViewItemPriceNew1 = (TextView) findViewById(R.id.textViewItemPriceNew1);
            textViewItemPriceOld1 = (TextView) findViewById(R.id.textViewItemPriceOld1);
            tv_share = (TextView) findViewById(R.id.tv_share);
            textViewItemPriceOld1.getPaint().setAntiAlias(true);// 抗锯齿
            // Setting the flags replaces every paint flag, which is why anti-aliasing is set again
            // here together with the strike-through for the old price.
            textViewItemPriceOld1.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
            // 初始化图片加载器
            mPreviewPhotoLoader = new ImageLoaderQuareFen<ImageView>(this, 5000);

            // Shows the sortLists sections. The adapter is set only once the detail response has
            // been parsed.
            myListView = (MyListView) findViewById(R.id.myListView);
            myListView.setFocusable(false);
            
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 初始化尺码列表，商铺列表
     */
    private void initProductSize() {
        try {
            // This group already holds one button from the layout. addRadioGroupChild reuses that
            // first button and adds the rest.
            radioGroupPageSelect = (RadioGroup) findViewById(R.id.radioGroupSalesSelect);

            
            // 选择尺码
            radioGroupPageSelect.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

                // Changing the size clears the chosen shop, because shops depend on the size. The
                // loop clears the shop list for each entry before the matching key, and the match
                // then refills it. Example: with keys "11" and "12" and skuId "12", "11" clears
                // the list and "12" fills it. If no key matches, the list stays empty.
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    try {
                        // clearCheck reports -1. In that case the earlier size and shop stay as
                        // they were.
                        if (checkedId > -1) {
                            RadioButton rb = (RadioButton) group.findViewById(checkedId);
                            // The tag holds the size's id, as set by addRadioGroupChild.
                            skuId = rb.getTag().toString();
                            shopList = null;
                            shopId="";
                            shopPosition=-1;
                            mShopListAdapter.notifyDataSetChanged();
                            // A product with no size-to-shop map gets an empty shop list for every
                            // size.
                            if (mMapSizeShopListData == null || mMapSizeShopListData.isEmpty()) {
                                getShopList(null);
                            }
                            if (mMapSizeShopListData != null) {
                                for (Map.Entry<String, ?> entry : mMapSizeShopListData.entrySet()) {
                                    String key = entry.getKey();
                                    if (key.equals(skuId)) {
                                        getShopList(JsonDataUtil.getListFromMapKey(mMapSizeShopListData, key));
                                        break;
                                    } else {
                                        if(mListShopListData!=null){
                                            mListShopListData.clear();
                                            mShopListAdapter.notifyDataSetChanged();
                                        }
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            // Created before any details load. Until then mListShopListData is null, so getCount
            // returns 0 and the list stays empty.
            mShopListAdapter = new ShopListAdapter();
            MyListView listViewShopListSize = (MyListView) findViewById(R.id.listViewShopListSize);
            listViewShopListSize.setFocusable(false);
            listViewShopListSize.setAdapter(mShopListAdapter);
            // Single choice mode does not draw the mark. getView draws it from shopPosition.
            listViewShopListSize.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
            // 选择取货店铺
            listViewShopListSize.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // A shop can only be picked once a size is checked, since the shops shown
                    // depend on that size.
                    if (TextUtils.isEmpty(skuId) || radioGroupPageSelect.getCheckedRadioButtonId() == -1) {
                        ApplicationQuareFen.showToastPublic("请先选择尺码信息！");
                    } else {
                        // A row without an "id" gives shopId "0", not an empty string, so the buy
                        // checks still pass. Missing flag keys also default to "0", which means
                        // the shop does not offer that option.
                        shopId = mListShopListData.get(position).containsKey("id") ? mListShopListData.get(position).get("id").toString() : "0";
                        String shopName = mListShopListData.get(position).containsKey("name") ? mListShopListData.get(position).get("name").toString() : "0";
                        String isOfflineMail = mListShopListData.get(position).containsKey("isofflinemail") ? mListShopListData.get(position).get("isofflinemail")
                                .toString() : "0";
                        String isOfflinePickup = mListShopListData.get(position).containsKey("isofflinepickup") ? mListShopListData.get(position).get(
                                "isofflinepickup").toString() : "0";
                        String isOnlineMail = mListShopListData.get(position).containsKey("isonlinemail") ? mListShopListData.get(position).get("isonlinemail")
                                .toString() : "0";
                        String isOnlinePickup = mListShopListData.get(position).containsKey("isonlinepickup") ? mListShopListData.get(position).get(
                                "isonlinepickup").toString() : "0";
                        // The chosen shop is stored as a ShopList and later sent with the order
                        // screen's intent. Setting shopPosition and notifying redraws the check
                        // mark on the new row.
                        shopList = new ShopList();
                        shopList.shopName = shopName;
                        shopList.shopId = shopId;
                        shopList.isOfflineMail = isOfflineMail;
                        shopList.isOfflinePickup = isOfflinePickup;
                        shopList.isOnlineMail = isOnlineMail;
                        shopList.isOnlinePickup = isOnlinePickup;
                        shopPosition = position;
                        mShopListAdapter.notifyDataSetChanged();
                    }
                }
            });

            // The checks run in order: stock, size, shop, then login. Only when all four pass is
            // the order body built and posted.
            buttonItemBuyNow.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // A stock of "0" makes the tap do nothing. The disabled background set in
                    // loadProductData is the only sign given to the user.
                    if ("0".equals(stockStr)) {
                      
                    } else {
                        if (TextUtils.isEmpty(skuId)) {
                            ApplicationQuareFen.showToastPublic("请选择尺码信息！");
                        } else {
                            if (TextUtils.isEmpty(shopId)) {
                                ApplicationQuareFen.showToastPublic("请选择取货店铺信息！");
                            } else {
                                if (checkLoginState()) {
                                    JSONObject jsonString = new JSONObject();
                                    try {
                                        JSONArray activityArray = new JSONArray();
                                        // The activity id is sent as a one-element array of
                                        // integers, so strActivityIDExtras has to be numeric.
                                        activityArray.put(Integer.valueOf(strActivityIDExtras));
                                        jsonString.put("activityId", activityArray);
                                        jsonString.put("shopId", shopId);
                                        jsonString.put("platform", "0");
                                        jsonString.put("skuId", skuId);
                                        // The city is read from the "QuareFen" preferences under
                                        // "city", and is an empty string when none is saved.
                                        SharedPreferences preferences = getSharedPreferences("QuareFen", Activity.MODE_PRIVATE);
                                        String cityName = preferences.getString("city", "");
                                        jsonString.put("cityName", cityName);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    // The response goes to the callback field at the end of the
                                    // class, which opens the order screen or reports low stock.
                                    new NetWorkCallNew().callPost(ProductDetailActivity.this, NetApiConfig.cartBuy, callback, jsonString, true, true);
                                }
                            }
                        }

                    }
                }
            });
            // Runs the same stock, size, shop and login checks as buy-now, then adds the item to
            // the cart with operate type "0" instead of going to checkout.
            buttonItemAddCart.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if ("0".equals(stockStr)) {
                        
                    } else {
                        if (TextUtils.isEmpty(skuId)) {
                            ApplicationQuareFen.showToastPublic("请选择尺码信息！");
                        } else {
                            if (TextUtils.isEmpty(shopId)) {
                                ApplicationQuareFen.showToastPublic("请选择取货店铺信息！");
                            } else {
                                if (checkLoginState()) {
                                    boolPayTypeNow = false;
                                    getCartAdd("0", strActivityIDExtras, skuId, shopId);
                                }
                            }
                        }

                    }
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 选中默认值
     */
    private void openDefultShop() {
        // When the first size is out of stock its button is disabled, so nothing is checked and
        // skuId stays empty until the user picks another size.
        try {
            // Checking the first size, when it is enabled, fires onCheckedChanged, which sets skuId
            // and loads that size's shops. This must run after addRadioGroupChild has filled the group.
            if (radioGroupPageSelect.getChildAt(0).isEnabled()) {
                radioGroupPageSelect.check(radioGroupPageSelect.getChildAt(0).getId());
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Filters all shops down to the ids in listObj, keeping the order of listObj. Example: with
     * ids ["5","2"] and shops 1, 2 and 5, the list shows shop 5 then shop 2. Ids are compared
     * ignoring case, unknown ids are skipped, and a repeated id adds its shop twice. A null or
     * empty listObj just empties the list.
     */
    private void getShopList(List<Object> listObj) {
        if (listObj != null && !listObj.isEmpty()) {
            // mListShopListDataALL must already be set by loadProductData, because copying a null
            // list throws.
            List<Map<String, Object>> mListTemp = new ArrayList<Map<String, Object>>(mListShopListDataALL);
            
            if(mListShopListData!=null){
            	mListShopListData.clear();
            }
            
            // For each wanted id, the inner loop stops at the first shop whose "id" matches. A
            // shop without an id compares as an empty string and never matches.
            for (int i = 0, intCount = listObj.size(); i < intCount; i++) {
                String shopid = listObj.get(i).toString();
                for (int j = 0, intCount2 = mListTemp.size(); j < intCount2; j++) {
                    String shopid2 = mListTemp.get(j).containsKey("id") ? mListTemp.get(j).get("id").toString() : "";
                    if (shopid.equalsIgnoreCase(shopid2)) {
                        mListShopListData.add(mListTemp.get(j));
                        break;
                    }
                }
            }
            
        } else {
            if (mListShopListData !=null) {
                mListShopListData.clear();
                mShopListAdapter.notifyDataSetChanged();
            }
        }
        // Runs on both paths, so the list is redrawn after filtering as well as after clearing.
        mShopListAdapter.notifyDataSetChanged();
    }

    /**
     * Fills the size group from mListSizeListData. intCount is the number of sizes, and zero hides
     * the group but keeps its space.
     */
    private void addRadioGroupChild(int intCount) {
        try {
            if (intCount == 0) {
                radioGroupPageSelect.setVisibility(View.INVISIBLE);
            } else {
                radioGroupPageSelect.setVisibility(View.VISIBLE);
                // 设置第一个rb
                RadioButton rb0 = (RadioButton) radioGroupPageSelect.getChildAt(0);
                // The button from the layout becomes the first size. Its text, id tag and enabled
                // state are overwritten here rather than inflating a new button.
                rb0.setText(mListSizeListData.get(0).get("name").toString().trim());
                rb0.setTag(mListSizeListData.get(0).get("id").toString().trim());
                String count0 = mListSizeListData.get(0).get("stock").toString();
                // "0".endsWith(count) is true for a stock of "0" and also for an empty string, so
                // both disable the size.
                rb0.setEnabled(!"0".endsWith(count0));
                rb0.setClickable(!"0".endsWith(count0));
                // Each further button copies the first button's layout parameters and style, and
                // is disabled in the same way when its stock is "0" or empty.
                for (int i = 1; i < intCount; i++) {
                    RadioButton rb = new RadioButton(this);
                    rb.setButtonDrawable(android.R.color.transparent);
                    rb.setBackgroundResource(R.drawable.selector_size);
                    RadioGroup.LayoutParams layoutParams = (RadioGroup.LayoutParams) radioGroupPageSelect.getChildAt(0).getLayoutParams();
                    rb.setLayoutParams(layoutParams);

                    rb.setPadding(0, 0, 0, 0);
                    rb.setGravity(Gravity.CENTER);
                    String count = mListSizeListData.get(i).get("stock").toString();
                    if ("0".endsWith(count)) {
                        rb.setEnabled(false);
                        rb.setClickable(false);
                    }
                    rb.setText(mListSizeListData.get(i).get("name").toString().trim());
                    rb.setTag(mListSizeListData.get(i).get("id").toString().trim());
                    rb.setTextColor(getResources().getColor(R.color.black));
                    rb.setGravity(Gravity.CENTER);
                    radioGroupPageSelect.addView(rb);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Shows mListShopListData as rows with the shop name, service icons and a selection mark.
     * getItem returns the position rather than the map.
     */
    private class ShopListAdapter extends BaseAdapter {

        public int getCount() {
            return mListShopListData != null ? mListShopListData.size() : 0;
        }

        public Object getItem(int position) {
            return position;
        }

        public long getItemId(int position) {
            return position;
        }

        /**
         * Rows are reused through a ViewHolder kept in the view's tag, so each call only sets the
         * text, icon visibility and mark.
         */
        public View getView(final int position, View convertView, ViewGroup parent) {
            try {
                ViewHolder holder;
                if (convertView == null) {
                    convertView = View.inflate(mContext, R.layout.productdetail_size_item, null);
                    holder = new ViewHolder();
                    holder.textViewItemShopInfo = (TextView) convertView.findViewById(R.id.textViewItemShopInfo);
                    holder.online = convertView.findViewById(R.id.online);
                    holder.offline = convertView.findViewById(R.id.offline);
                    holder.ziti = convertView.findViewById(R.id.ziti);
                    holder.mail = convertView.findViewById(R.id.mail);
                    convertView.setTag(holder);
                } else {
                    holder = (ViewHolder) convertView.getTag();
                }
                
                // Missing keys give empty strings, which show no icons and an empty name.
                String name = mListShopListData.get(position).containsKey("name") ? mListShopListData.get(position).get("name").toString() : "";
                String isonlinepickup = mListShopListData.get(position).containsKey("isonlinepickup") ? mListShopListData.get(position).get("isonlinepickup").toString() : "";
                String isonlinemail = mListShopListData.get(position).containsKey("isonlinemail") ? mListShopListData.get(position).get("isonlinemail").toString() : "";
                String isofflinepickup = mListShopListData.get(position).containsKey("isofflinepickup") ? mListShopListData.get(position).get("isofflinepickup").toString() : "";
                String isofflinemail = mListShopListData.get(position).containsKey("isofflinemail") ? mListShopListData.get(position).get("isofflinemail").toString() : "";
                
               // When only one shop is listed it is selected while its row is drawn, so the user
               // does not need to tap it. shopId is only set once the row has been drawn.
               if ( mListShopListData.size() == 1) {
            	   selectedPosition(position, name, isofflinemail, isofflinepickup, isonlinemail, isonlinepickup);
               }

                // The four icons come from four "1" flags. Online shows for online pickup or mail,
                // offline for offline pickup or mail, ziti for pickup of either kind, and mail for
                // mail of either kind. Example: isonlinepickup "1" and isofflinemail "1" show all
                // four.
                if ("1".equals(isonlinepickup) || "1".equals(isonlinemail)) {
                    holder.online.setVisibility(View.VISIBLE);
                } else {
                    holder.online.setVisibility(View.GONE);
                }
                if ("1".equals(isofflinepickup) || "1".equals(isofflinemail)) {
                    holder.offline.setVisibility(View.VISIBLE);
                } else {
                    holder.offline.setVisibility(View.GONE);
                }
                if ("1".equals(isofflinepickup) || "1".equals(isonlinepickup)) {
                    holder.ziti.setVisibility(View.VISIBLE);
                } else {
                    holder.ziti.setVisibility(View.GONE);
                }
                if ("1".equals(isofflinemail) || "1".equals(isonlinemail)) {
                    holder.mail.setVisibility(View.VISIBLE);
                } else {
                    holder.mail.setVisibility(View.GONE);
                }

                // The mark follows shopPosition, which the item click or selectedPosition sets,
                // not the ListView's own checked state.
                if (shopPosition == position) {
                    holder.textViewItemShopInfo.setCompoundDrawablesWithIntrinsicBounds(R.drawable.duoxuan_xuanzhong, 0, 0, 0);
                } else {
                    holder.textViewItemShopInfo.setCompoundDrawablesWithIntrinsicBounds(R.drawable.duoxuan_weixuanzhong, 0, 0, 0);
                }

                holder.textViewItemShopInfo.setText(name);
                convertView.setTag(holder);
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            return convertView;
        }

        private class ViewHolder {
            TextView textViewItemShopInfo;
            View online;
            View offline;
            View ziti;
            View mail;
        }
    }

    /**
     * Opens the share dialog with the product link, shareWeiboContent as text, and the cached
     * first picture as the image. shareCallback then changes the content per platform.
     */
    private void share() {

        OnekeyShare oks = new OnekeyShare();
        String notif_title = getString(R.string.app_name);
        oks.setNotification(R.drawable.ic_launcher, notif_title);
        oks.setSilent(false);
        String url = "http://www.shop.example/productdetail?activityId=" + strActivityIDExtras + "&styleTypeId=" + styleTypeId + "&categoryname="
                + shareCategoryname;
        oks.setUrl(url);
        oks.setText(shareWeiboContent);
        // This is an empty string when the product has no pictures, since only the picture branch
        // of loadProductData sets it.
        oks.setImagePath(ProductImagePath);
        oks.setDialogMode();
        LayoutInflater inflate = LayoutInflater.from(this);
        oks.setEditPageBackground(inflate.inflate(R.layout.edit_page_bg, null));
        oks.setShareContentCustomizeCallback(shareCallback);
        // Only these flags change here. The shown price changes on the next onResume through
        // initShare.
        oks.setCallback(new PlatformActionListener() {

            @Override
            public void onError(Platform platform, int arg1, Throwable arg2) {
                isShare = false;
            }

            @Override
            public void onComplete(Platform platform, int arg1, HashMap<String, Object> arg2) {
                isShare = true;
            }

            @Override
            public void onCancel(Platform platform, int arg1) {
                isShare = false;
            }
        });
        oks.show(this);
    }

    /**
     * The dialog is made once and then reused, by showing it for true and cancelling it for false.
     * It needs mContext, so after releaseAll no new dialog can be created.
     */
    private void ShowProgressDialog(boolean boolState) {
        try {
            // Being cancelable lets the back key close it while a request is still running.
            if (mDialogProgressBar == null) {
                mDialogProgressBar = new Dialog(mContext, R.style.dialog);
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

    private Dialog mDialogProgressBar;
    private String styleTypeName;
    private ProgressDialog mProgressDialog = null;
    private String categoryname;

    /**
     * The detail data arrives through the callback, not the return value, which is always false.
     */
    private boolean getProductDetail(String strActivityID, String categoryname, String styleTypeName) {
        try {
            ShowProgressDialog(true);
            ApplicationQuareFen.mStoneServerData.getProductDetail(ProductDetailActivity.this, strActivityID, categoryname, styleTypeName,
                    new StoneServerData.QuareFenCallBackListener() {

                @Override
                public void OnCallgetProductDetail(String jsonString) {
                    // A response that parses to an empty or null map skips loadProductData, but
                    // the share texts, sort list and services below are still read.
                    mapProduct = JsonDataUtil.getJsonString2MapALL(jsonString);
                    if (mapProduct != null && mapProduct.size() > 0) {
                        loadProductData();
                    }
                    try {
                    	// A new list on every response, so a reload does not add the sections
                    	// twice.
                    	sortLists = new ArrayList<SortList>();
                        JSONObject jsonObj = new JSONObject(jsonString);
                        if (jsonObj.has("shareWeiboContent")) {
                            shareWeiboContent = jsonObj.getString("shareWeiboContent");
                        }
                        if (jsonObj.has("shareContent")) {
                            shareContent = jsonObj.getString("shareContent");
                        }
                        if (jsonObj.has("sortList")) {
                            JSONArray array = jsonObj.getJSONArray("sortList");
                            for (int i = 0; i < array.length(); i++) {
                                SortList sortList = SortList.convertJSONObject(array.getString(i));
                                sortLists.add(sortList);
                            }
                        }
                      ArrayList<ServiceList> serviceLists = new ArrayList<ServiceList>();
                      if (jsonObj.has("serviceList")) {
                          JSONArray array = jsonObj.getJSONArray("serviceList");
                          for (int i = 0; i < array.length(); i++) {
                        	  ServiceList serviceList = ServiceList.convertJSONObject(array.getString(i));
                        	  serviceLists.add(serviceList);
                          }
                      }
                          TextView text1 = (TextView) findViewById(R.id.text1);
                          TextView text2 = (TextView) findViewById(R.id.text2);
                          TextView text3= (TextView) findViewById(R.id.text3);
                          TextView text4 = (TextView) findViewById(R.id.text4);
                          
                          View view1 = findViewById(R.id.view1);
                          View view2 = findViewById(R.id.view2);
                          View view3 = findViewById(R.id.view3);
                          View view4 = findViewById(R.id.view4);
                          // At most four services are shown, in the fixed slots layout1 to
                          // layout4, and any further entries are parsed but not displayed.
                          for (int i = 0; i < serviceLists.size(); i++) {
                        	  ServiceList serviceList = serviceLists.get(i);
                        	  String colorName = serviceList.colorName;
                        	  // colorName is split into red, green and blue at its first and last
                        	  // comma. Example: "255,128,0" gives red 255, green 128 and blue 0. A
                        	  // value without two commas cannot be split this way.
                        	  int red = Integer.valueOf(colorName.substring(0,colorName.indexOf(",")));
                        	  int green = Integer.valueOf(colorName.substring(colorName.indexOf(",") + 1,colorName.lastIndexOf(",")));
                        	  int blue = Integer.valueOf(colorName.substring(colorName.lastIndexOf(",") + 1,colorName.length()));
                              if (i == 0) {
                            	  findViewById(R.id.layout1).setVisibility(View.VISIBLE);
                            	  // The name is followed by a line break and six non-breaking
                            	  // spaces, which indent the value on the second line.
                            	  text1.setText(serviceList.name + "\n\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0" + serviceList.value);
                            	  view1.setBackgroundColor(Color.rgb(red, green, blue));
                              } else if (i == 1) {
                            	  findViewById(R.id.layout2).setVisibility(View.VISIBLE);
                            	  text2.setText(serviceList.name + "\n\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0" + serviceList.value);
                            	  view2.setBackgroundColor(Color.rgb(red, green, blue));
                              } else if (i == 2) {
                            	  findViewById(R.id.layout3).setVisibility(View.VISIBLE);
                            	  text3.setText(serviceList.name + "\n\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0" + serviceList.value);
                            	  view3.setBackgroundColor(Color.rgb(red, green, blue));
                                  
                              } else if (i == 3) {
                            	  findViewById(R.id.layout4).setVisibility(View.VISIBLE);
                            	  text4.setText(serviceList.name + "\n\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0" + serviceList.value);
                            	  view4.setBackgroundColor(Color.rgb(red, green, blue));
                              }
                          }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // The adapter is set even when parsing failed, in which case sortLists may be
                    // empty or hold only the sections read before the failure. The progress dialog
                    // closes only after this.
                    adapter = new ProductDetailAdapter(ProductDetailActivity.this, sortLists);
                    myListView.setAdapter(adapter);
                    ShowProgressDialog(false);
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
    // 读取商品详情
    private Map<String, Object> mapProduct;
    private Map<String, Object> mapProductDetail;
    /**
     * Returns the current time from System.currentTimeMillis, formatted as "yyyy-MM-dd HH:mm:ss".
     * loadProductData compares the end date with this value.
     */
    private String Long2Data(long time) {

        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
        String tempTime = formatter.format(curDate);
        return tempTime;
    }

    /**
     * Copies the "productDetail" part of mapProduct into fields and views, builds the size buttons
     * and the picture pager, and loads the brand logo. Any exception stops the rest of the work,
     * and the catch only logs it.
     */
    private void loadProductData() {
        try {
            // Every read below comes from this sub-map. A response without "productDetail" makes
            // the following reads fail, and the catch then skips the whole method.
            mapProductDetail = JsonDataUtil.getMapFromMapKey(mapProduct, "productDetail");

            mMapSizeShopListData = JsonDataUtil.getMapFromMapKey(mapProductDetail, "skuShopList");
            mListSizeListData = JsonDataUtil.getListMapFromMapKey(mapProductDetail, "skuList");
            mListShopListDataALL = JsonDataUtil.getListMapFromMapKey(mapProductDetail, "shopList");

            // Until a size is checked the list shows every shop. Checking the first size in
            // openDefultShop narrows it straight away.
            mListShopListData = new ArrayList<Map<String, Object>>(mListShopListDataALL);
            picUrls = mapProductDetail.containsKey("picUrls") ? JsonDataUtil.getListFromMapKey(mapProductDetail, "picUrls") : null;
            brandIdStr = mapProductDetail.containsKey("brandId") ? mapProductDetail.get("brandId").toString() : "";
            discount = mapProductDetail.containsKey("discount") ? mapProductDetail.get("discount").toString() : "0";
            discountPrice = mapProductDetail.containsKey("discountPrice") ? mapProductDetail.get("discountPrice").toString() : "0";
            price = mapProductDetail.containsKey("price") ? mapProductDetail.get("price").toString() : "0";
            productName = mapProductDetail.containsKey("productName") ? mapProductDetail.get("productName").toString() : "";
            String brandLogo = mapProductDetail.containsKey("brandLogo") ? mapProductDetail.get("brandLogo").toString() : "";
            // A missing end date falls back to today's date, so the text below still has a value.
            String enddate = mapProductDetail.containsKey("enddate") ? mapProductDetail.get("enddate").toString() : StoneFunctions
                    .getDateToStringEN(new Date());
            // A missing stock counts as "0", which disables both buy buttons.
            stockStr = mapProductDetail.containsKey("stock") ? mapProductDetail.get("stock").toString() : "0";
            brandNameStr = mapProductDetail.containsKey("brandName") ? mapProductDetail.get("brandName").toString() : "";
            styleTypeId = mapProductDetail.containsKey("styleTypeId") ? mapProductDetail.get("styleTypeId").toString() : "";
            gender = mapProductDetail.containsKey("gender") ? mapProductDetail.get("gender").toString() : "";
            shareCategoryname = mapProductDetail.containsKey("categoryname") ? mapProductDetail.get("categoryname").toString() : "";
            String sellState = mapProductDetail.containsKey("sellState") ? mapProductDetail.get("sellState").toString() : "";
            String shareContent = mapProductDetail.containsKey("shareContent") ? mapProductDetail.get("shareContent").toString() : "";
            sharePrice = mapProductDetail.containsKey("sharePrice") ? mapProductDetail.get("sharePrice").toString() : "";
            // This local shareContent comes from productDetail and only controls the share hint.
            // The shareContent field used by shareCallback is read from the top of the response.
            // The hint shows only when both it and sharePrice are non-empty.
            if (TextUtils.isEmpty(shareContent) || TextUtils.isEmpty(sharePrice)) {
                tv_share.setVisibility(View.GONE);
                findViewById(R.id.im_share).setVisibility(View.GONE);
            } else {
                tv_share.setVisibility(View.VISIBLE);
                findViewById(R.id.im_share).setVisibility(View.VISIBLE);
                tv_share.setText(shareContent);
            }
            // Sizes are added first so that openDefultShop has a first button to check.
            if (mListSizeListData != null) {
                addRadioGroupChild(mListSizeListData.size());
                openDefultShop();
            }
            long cTime = SystemClock.currentThreadTimeMillis();
            String currentTime = Long2Data(cTime);
            // For a flash sale the end date becomes the time left between the end date and now.
            // Otherwise it is reformatted as a date and cut to its first 11 characters.
            if (strTitleExtras.equals(getString(R.string.flashsale))) {
                enddate = StoneFunctions.getStampDifferenceStampRemainCn(StoneFunctions.getStringToTimeStampEN(enddate),
                        StoneFunctions.getStringToTimeStampEN(currentTime));
            } else {
                enddate = StoneFunctions.getDateToStringCN(StoneFunctions.getStringToDateEN(enddate));
                enddate = enddate.substring(0, 11);
            }
            // The date or the remaining time is placed inside a fixed sentence template.
            enddate = String.format("活动将于%s结束", enddate);
            if (textViewItemName1 != null) {
                textViewItemName1.setText(productName);
            }
            textViewItemPriceNew1.setText(new StringBuilder().append(getString(R.string.sign_type)).append(discountPrice).toString());
            textViewItemPriceOld1.setText(new StringBuilder().append(getString(R.string.sign_type)).append(price).toString());
            textViewItemExpireTime2.setText(enddate);

            // Only the backgrounds change here. Both buttons stay enabled, and their handlers
            // return early when the stock is "0".
            if ("0".equals(stockStr)) {
                buttonItemAddCart.setBackgroundResource(R.drawable.btn_shopping_add_disable);
                buttonItemBuyNow.setBackgroundResource(R.drawable.btn_buy_now_disable);
            } else {
                buttonItemAddCart.setBackgroundResource(R.drawable.btn_shopping_add);
                buttonItemBuyNow.setBackgroundResource(R.drawable.btn_buy_now);
            }
            
            ViewPager viewPager = (ViewPager) findViewById(R.id.viewPager);
            // Width is used for both sides, which makes the picture area a square as wide as the
            // screen.
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, width);
            viewPager.setLayoutParams(layoutParams);
            ArrayList<View> mListViews = new ArrayList<View>();
            View imgLayout;
            ImageView imageView;
            TextView icon_lable;
            // With no pictures the pager holds a single page with the state label only. The
            // indicator, the click listener and ProductImagePath are left as they were.
            if(picUrls==null || picUrls.isEmpty()){
                imgLayout = View.inflate(this, R.layout.detail_viewpager_item, null);
                imageView = (ImageView) imgLayout.findViewById(R.id.imageView);
                icon_lable = (TextView) imgLayout.findViewById(R.id.icon_lable);
                // A sellState of "3" or "2" shows one of two fixed labels, and any other value
                // shows no label.
                if ("3".equals(sellState)) {
                    icon_lable.setText("已过期");
                    icon_lable.setVisibility(View.VISIBLE);
                } else if("2".equals(sellState)){
                     icon_lable.setText("已售罄");
                     icon_lable.setVisibility(View.VISIBLE);
                }
                imageView.setLayoutParams(layoutParams);
                mListViews.add(imgLayout);
                
                viewPager.setAdapter(new MyPagerAdapter(mListViews));
                
            }else {
                // The first picture is the one shared.
                ProductImagePathURL = picUrls.get(0).toString();
                // The first dot's layout parameters are kept before the group is emptied, because
                // every new dot reuses them.
                RadioButton rb0 = (RadioButton) raGrop_indicator.getChildAt(0);
                raGrop_indicator.removeAllViews();
                for (int i = 0; i < picUrls.size(); i++) {

                    imgLayout = View.inflate(this, R.layout.detail_viewpager_item, null);
                    imageView = (ImageView) imgLayout.findViewById(R.id.imageView);
                    icon_lable = (TextView) imgLayout.findViewById(R.id.icon_lable);
                    // In this branch, a sellState of "3" or "2" also disables both buttons and
                    // gives them the disabled backgrounds, which the no-picture branch does not
                    // do.
                    if ("3".equals(sellState)) {
                        icon_lable.setText("已过期");
                        icon_lable.setVisibility(View.VISIBLE);
                        buttonItemAddCart.setBackgroundResource(R.drawable.btn_shopping_add_disable);
                        buttonItemBuyNow.setBackgroundResource(R.drawable.btn_buy_now_disable);
                        buttonItemBuyNow.setEnabled(false);
                        buttonItemAddCart.setEnabled(false);
                    } else if("2".equals(sellState)){
                        icon_lable.setText("已售罄");
                        icon_lable.setVisibility(View.VISIBLE);
                        buttonItemBuyNow.setEnabled(false);
                        buttonItemAddCart.setEnabled(false);
                        buttonItemAddCart.setBackgroundResource(R.drawable.btn_shopping_add_disable);
                        buttonItemBuyNow.setBackgroundResource(R.drawable.btn_buy_now_disable);
                    }
                    RadioButton rb = new RadioButton(this);
                    rb.setButtonDrawable(android.R.color.transparent);
                    rb.setBackgroundResource(R.drawable.selector_indicator);
                    rb.setLayoutParams(rb0.getLayoutParams());
                    // A dot's id equals its page index, so that check(position) in the page
                    // listener and check(0) below find it. Dots are disabled, so tapping them does
                    // nothing.
                    rb.setId(i);
                    rb.setEnabled(false);
                    rb.setClickable(false);
                    raGrop_indicator.addView(rb);
                    imageView.setLayoutParams(layoutParams);
                    mPreviewPhotoLoader.DisplayImage(picUrls.get(i).toString(), imageView, false);
                    // myClickListener recognises these pages by their parent being the pager, and
                    // opens the photo viewer with every URL.
                    imgLayout.setOnClickListener(myClickListener);
                    mListViews.add(imgLayout);
                }
                viewPager.setAdapter(new MyPagerAdapter(mListViews));
                // The first page is shown first, so its dot starts checked.
                raGrop_indicator.check(0);
                // 滑动页面时，切换indicator
                viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageSelected(int position) {
                        // Keeps the checked dot matched to the visible page.
                        raGrop_indicator.check(position);
                    }

                    @Override
                    public void onPageScrolled(int arg0, float arg1, int arg2) {
                    }

                    @Override
                    public void onPageScrollStateChanged(int arg0) {
                    }
                });
                // The local cache file of the first picture, given to share() as the image.
                ProductImagePath = mPreviewPhotoLoader.getFile(ProductImagePathURL).getAbsolutePath();
            }

            // The brand logo is loaded here whether or not the product has pictures.
            mPreviewPhotoLoader.DisplayImage(brandLogo, imageViewItemBrandLogo, false);
            brandLogoPath = mPreviewPhotoLoader.getFile(brandLogo).getAbsolutePath();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

  
    /**
     * Adds the chosen size and shop to the cart. The result arrives through the callback, and the
     * method always returns false.
     */
    private boolean getCartAdd(String operateType, String activityId, String skuId, String shopId) {
        try {
            ShowProgressDialog(true);
            ApplicationQuareFen.mStoneServerData.getCartAdd(ProductDetailActivity.this, operateType, activityId, skuId, shopId,
                    new StoneServerData.QuareFenCallBackListener() {


                        @Override
                        public void OnCallgetCartAdd(String jsonString) {
                            try {

                                JSONObject jsonObject = new JSONObject(jsonString);
                                // A response without "resultStatus" shows no message at all. Only
                                // the string "false" counts as failure, and any other value counts
                                // as success.
                                if (jsonObject.has("resultStatus")) {
                                    String resultStatus = jsonObject.getString("resultStatus");
                                    if ("false".equals(resultStatus)) {
                                        Toast.makeText(ProductDetailActivity.this, "添加失败：单品库存不足！", Toast.LENGTH_LONG).show();
                                    } else {
                                        Toast.makeText(ProductDetailActivity.this, "加入购物车成功！", Toast.LENGTH_LONG).show();
                                        // 将购物车的件数赋值给购物车的提示数字
                                        if (jsonObject.has("shoppeNum")) {
                                            // The counts are stored in static fields outside this
                                            // activity. A count that is not a number throws there,
                                            // and the catch only logs it.
                                            String shoppeNum = jsonObject.getString("shoppeNum");
                                            AbsActivityGroup.setOrderCount(Integer.valueOf(shoppeNum));
                                        }
                                        if (jsonObject.has("orderNum")) {
                                            String orderNum = jsonObject.getString("orderNum");
                                            AbsActivityGroup.setCartCount(Integer.valueOf(orderNum));
                                        }
                                        if (jsonObject.has("mailNum")) {
                                            StoneConstants.User_Order_MailNum = jsonObject.getString("mailNum");
                                        }
                                        if (jsonObject.has("nopayNum")) {
                                            StoneConstants.User_Order_NopayNum = jsonObject.getString("nopayNum");
                                        }
                                        if (jsonObject.has("shopperNum")) {
                                            StoneConstants.User_Order_ShopperNum = jsonObject.getString("shopperNum");
                                        }
                                    }
                                }




                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // This sits outside the try, so the progress dialog closes even when
                            // the response could not be parsed.
                            ShowProgressDialog(false);

                        }
                        @Override
                        public void OnCallFailure(String errorMsg) {
                            // A failed request only closes the progress dialog. The user gets no
                            // message from this screen.
                            ShowProgressDialog(false);
                        }
                    });

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }


    // 当前选中的店铺
    private ShopList shopList;
    private Button buttonProductDetailBack;
    private ImageView imageViewItemBrandLogo;
    private Button buttonItemBuyNow;
    private Button buttonItemAddCart;
    private TextView textViewItemExpireTime2;
    private TextView textViewItemName1;
    private TextView textViewItemPriceNew1;
    private TextView textViewItemPriceOld1;
    Button imageViewItemShare1;
    /**
     * Does the same selection as a row tap, but is called from getView when only one shop is
     * listed. It needs no notify call, because the row being drawn reads shopPosition straight
     * afterwards.
     */
    private void selectedPosition(int position, String name, String isOfflineMail, String isOfflinePickup, String isOnlineMail, String isOnlinePickup) {
        shopId = mListShopListData.get(position).containsKey("id") ? mListShopListData.get(position).get("id").toString() : "0";    
        shopList = new ShopList();
        shopList.shopName = name;
        shopList.shopId = shopId;
        shopList.isOfflineMail = isOfflineMail;
        shopList.isOfflinePickup = isOfflinePickup;
        shopList.isOnlineMail = isOnlineMail;
        shopList.isOnlinePickup = isOnlinePickup;
        // The same missing-id default of "0" applies here as in the item click.
        shopPosition = position;
    }

    /**
     * Set from isShare when an order screen opens, so the next onResume can put back the discount
     * the order used.
     */
    boolean isBuy = false;
    /**
     * An empty customer id counts as logged out. It opens the login dialog and stops the buy or
     * add-cart action.
     */
    private boolean checkLoginState() {
        // 判断用户是否存在
        if (StoneConstants.User_CustomerId.equals("")) {
            showDialogSelect();
            return false;
        }
        return true;
    }
    /**
     * Shows the login, register and cancel dialog. Any earlier one is closed first, so only one
     * exists at a time.
     */
    private void showDialogSelect() {
        try {
            // 创建登录对话框
            if (mDialogSelect != null) {
                // Each button closes the dialog and sets the field to null, so the next call
                // creates a new one.
                mDialogSelect.cancel();
                mDialogSelect = null;
            }
            mDialogSelect = new Dialog(mContext, R.style.dialog);
            mDialogSelect.setContentView(R.layout.dialogstyle_login);
            mDialogSelect.show();
            mDialogSelect.findViewById(R.id.buttonLogin).setOnClickListener(new View.OnClickListener() {

                public void onClick(View v) {
                    mDialogSelect.cancel();
                    mDialogSelect = null;
                    // 跳转登陆页面
                    Intent intent = new Intent();
                    intent.setClass(mContext, MyWowLoginActivity.class);
                    // Request code 0 is for login, and register below uses 1. onActivityResult
                    // handles both the same way, whatever result comes back.
                    startActivityForResult(intent, 0);
                }
            });
            mDialogSelect.findViewById(R.id.buttonRegister).setOnClickListener(new View.OnClickListener() {

                public void onClick(View v) {
                    mDialogSelect.cancel();
                    mDialogSelect = null;
                    // 跳转注册页面
                    Intent intent = new Intent();
                    intent.setClass(mContext, MyWowRegisterActivity.class);
                    startActivityForResult(intent, 1);

                }
            });
            mDialogSelect.findViewById(R.id.buttonCancel).setOnClickListener(new View.OnClickListener() {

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
     * Handles three cases: returning from login or register (0 or 1), request 8 which rebuilds
     * listeners and reloads the details, and the offline retry screen (998).
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            
            // After login or register the size and shop choice is reset to the first size,
            // whatever the result code.
            if (requestCode == 0 || requestCode == 1) {
                shopId = "";
                skuId = radioGroupPageSelect.getChildAt(0).getTag().toString();
                shopList = null;
                shopPosition=-1;
                // RadioGroup.check does nothing when that id is already checked, so skuId and the
                // shop reset above are set by hand instead of relying on onCheckedChanged.
                radioGroupPageSelect.check(radioGroupPageSelect.getChildAt(0).getId());
                mShopListAdapter.notifyDataSetChanged();
            } else if (requestCode == 8) {
                 initProductSize();
                 getProductDetail(strActivityIDExtras, categoryname, styleTypeName);
       
            } else if (requestCode == 998) {
                // RESULT_OK means retry. With no network it opens the same screen again, and any
                // other result closes this activity.
                if (resultCode == Activity.RESULT_OK) {
                    if (isNetworkConnected()) {
                        getProductDetail(strActivityIDExtras, categoryname, styleTypeName);
                    } else {
                        startActivityForResult(new Intent(this, ReLoadingActivity.class), 998);
                    }
                } else {
                    finish();
                }
            } 
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles the buy-now response. Only orders with a non-null id other than "0" count. If none
     * are left it shows a low-stock toast, otherwise it opens the order screen with the raw
     * response.
     */
    ResponseCallBack callback = new ResponseCallBack() {
        @Override
        public void onSuccess(int code, String result) {
            try{
                JSONObject jsonObj = new JSONObject(result);
                if (jsonObj.has("orderList")) {
                    JSONArray array = jsonObj.getJSONArray("orderList");
                    ArrayList<OrderList> arrayList = new ArrayList<OrderList>();
                    for (int i = 0; i < array.length(); i++) {
                        OrderList sortList = OrderList.convertJSONObject(array.getString(i));
                        if (sortList != null && sortList.orderId != null && !sortList.orderId.equals("0")) {
                            arrayList.add(sortList);
                        }
                    }
                    if (arrayList.isEmpty()) {
                        Toast.makeText(ProductDetailActivity.this, "库存不足", Toast.LENGTH_SHORT).show();
                    } else {
                        Intent intent = new Intent(ProductDetailActivity.this, OrderSettleActivity.class);
                        intent.putExtra("response", result);
                        // The chosen shop goes with the order, and the share price is added only
                        // when the price shown was already discounted by a share.
                        intent.putExtra("shopList", shopList);
                        if(isShare){
                            intent.putExtra("sharePrice", sharePrice);
                        }
                        intent.putExtra("isShowToast",true);
                        // After a buy with the share discount, the next onResume finds isBuy and
                        // isSet both true and initShare adds sharePrice back onto the shown price.
                        isBuy = isShare;
                        isShare = false;
                        startActivity(intent);
                    }
                }
            }catch (Exception e) {
                e.printStackTrace();
            }
        }

        // A failed buy request does nothing on this screen.
        @Override
        public void onFailure(int i, Throwable throwable, String s) {

        }
        
    };
}
