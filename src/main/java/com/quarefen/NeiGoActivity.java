/*
 * Runs a stepwise group-buy purchase screen with four stacked sections: choose a mall, choose a
 * shop, pay by phone, and show a pickup code. On create it either loads the malls and any existing
 * order from the server through getData, or, when a paid order id is stored in the "prefMain"
 * preferences, first asks for that order's pickup code and reloads the data afterwards. The show,
 * close and reset helpers move each section between an active, a completed and an idle look by
 * recoloring views and changing RelativeLayout anchors. The field orderInfo carries the current
 * order between the network callbacks, the buttons and the pay screen result. Creating, repricing,
 * cancelling and querying an order each post JSON and react in their own ResponseCallBack, while
 * PayZheActivity does the payment and its result leads to the pickup code.
 */
package com.quarefen;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;

import com.stone.lib2.StoneConstants;
import com.quarefen.adapter.NeigoMallAdapter;
import com.quarefen.adapter.NeigoShopAdapter;
import com.quarefen.model.Common;
import com.quarefen.model.MarketInfo;
import com.quarefen.model.OrderInfo;
import com.quarefen.model.ShareInfo;
import com.quarefen.model.ShopInfo;
import com.quarefen.network.NetApiConfig;
import com.quarefen.network.NetWorkCall;
import com.quarefen.network.NetWorkCallNew;
import com.quarefen.network.ResponseCallBack;
import com.quarefen.util.DialogHelper;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.rs.framework.util.DialogUtil;

/**
 * The activity is its own click listener for the pay, cancel, mall-header and shop-header views,
 * and its own editor-action listener for the amount field.
 */
public class NeiGoActivity extends Activity implements View.OnClickListener, TextView.OnEditorActionListener {
    /**
     * Mall list adapter; it starts with no data and is filled by setMarketDetailInfos once
     * getData's response has no current order, or after a cancel.
     */
    private NeigoMallAdapter adapter;
    private ListView listViewMall;
    /**
     * Shop list; it gets a new adapter and item listener each time a mall row is tapped, not in
     * initViews.
     */
    private ListView listViewShop;

    /**
     * Section containers. The visibility of neigo_layoutPay is what onClick tests to tell whether
     * the user is at the payment step.
     */
    private View neigo_layoutPay, neigo_layoutMall, neigo_layoutShop, neigo_layoutPhone, neigo_layoutPickup,
            neigo_layoutPickup_Code;
    /**
     * Step-number badges whose background color marks a section as active, completed or idle.
     */
    private View neigo_mall_txt_tile_number, neigo_shop_txt_tile_number, neigo_phone_txt_tile_number,
            neigo_pickup_txt_tile_number;
    private TextView neigo_mall_txt_tile, neigo_shop_txt_tile, neigo_phone_txt_tile, neigo_pickup_txt_tile;
    private TextView neigo_mall_txt_summary, neigo_shop_txt_summary, neigo_phone_txt_summary;
    private ImageView neigo_mall_img, neigo_shop_img, neigo_phone_img, neigo_pickup_img;
    /**
     * Amount input; when it is disabled, the amount is fixed by an earlier payment attempt.
     */
    private EditText et_pay;
    private TextView btn_pay_now, btn_cancel;
    private TextView txt_pickup_code, txt_pickup_userId, txt_pickup_userEmail;
    private View neigo_mall_divider, neigo_shop_divider, neigo_phone_divider, neigo_pickup_divider;
    /**
     * Null until a response with "groupbuyinglist" arrives; the mall-header and cancel paths
     * refetch only while it is still null, and it is passed to the reservation screens.
     */
    private ArrayList<MarketInfo> marketInfos;
    /**
     * orderInfo is the order being built or paid, and null means none is in progress; reserveOrder
     * comes from the server or back from the reservation screen and picks which reservation
     * activity opens.
     */
    private OrderInfo orderInfo, reserveOrder;
    private ShareInfo shareInfo;
    /**
     * Set only when onCreate finds a stored paid order id, so that pickupCodeCallBack calls
     * getData after it asks for the pickup code.
     */
    private boolean hasOrderPayOk = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.neigo);
        // Paired with ShareSDK.stopSDK in onDestroy.
        ShareSDK.initSDK(this);
        // Must run before either network path below, because every callback writes into the view
        // fields looked up here.
        initViews();

        // 设置标题内容
        if (getIntent().getExtras() != null) {
            // The optional "titleStr" extra replaces the title; an empty or absent value keeps the
            // layout's own title.
            String titleStr = getIntent().getExtras().getString("titleStr");
            if (!TextUtils.isEmpty(titleStr)) {
                ((TextView) findViewById(R.id.txt_title)).setText(titleStr);
            }
        }
        // 判断是否已经支付,获取提货密码
        String orderId = hasMyOrder();
        // hasMyOrder returns "" when nothing is stored, so that case loads normally; otherwise
        // getData is deferred until the pickup code response arrives.
        if (TextUtils.isEmpty(orderId)) {
            getData();
        } else {
            hasOrderPayOk = true;
            getPickupCode(orderId, true);
        }
    }

    public void goback(View v) {
        // Hides the keyboard first, so that it does not stay up over the screen the user returns
        // to.
        closeSoftInput();
        finish();
    }

    private void closeSoftInput() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses the amount field's window token; the flag 0 means no extra hide conditions.
        imm.hideSoftInputFromWindow(et_pay.getWindowToken(), 0);
    }

    private void initViews() {
        listViewMall = (ListView) findViewById(R.id.listViewMall);
        listViewShop = (ListView) findViewById(R.id.listViewShop);

        // Created with null data; rows appear only after getData's callBack hands it marketInfos.
        adapter = new NeigoMallAdapter(this, null);
        listViewMall.setAdapter(adapter);
        listViewMall.setOnItemClickListener(new NeigoMallItemClick());

        neigo_layoutPay = findViewById(R.id.neigo_layoutPay);
        neigo_layoutMall = findViewById(R.id.neigo_layoutMall);
        neigo_layoutShop = findViewById(R.id.neigo_layoutShop);
        neigo_layoutPhone = findViewById(R.id.neigo_layoutPhone);
        neigo_layoutPickup = findViewById(R.id.neigo_layoutPickup);
        neigo_mall_txt_tile_number = findViewById(R.id.neigo_mall_txt_tile_number);
        neigo_shop_txt_tile_number = findViewById(R.id.neigo_shop_txt_tile_number);
        neigo_phone_txt_tile_number = findViewById(R.id.neigo_phone_txt_tile_number);
        neigo_pickup_txt_tile_number = findViewById(R.id.neigo_pickup_txt_tile_number);
        // Starting look: the mall step is highlighted as active and the other three badges and
        // dividers are idle.
        neigo_mall_txt_tile_number.setBackgroundColor(getResources().getColor(R.color.neigo_list_item_title_selected_bg));
        neigo_shop_txt_tile_number.setBackgroundColor(getResources().getColor(R.color.neigo_list_item_title_none_bg));
        neigo_phone_txt_tile_number.setBackgroundColor(getResources().getColor(R.color.neigo_list_item_title_none_bg));
        neigo_pickup_txt_tile_number.setBackgroundColor(getResources().getColor(R.color.neigo_list_item_title_none_bg));

        neigo_mall_txt_tile = (TextView) findViewById(R.id.neigo_mall_txt_tile);
        neigo_shop_txt_tile = (TextView) findViewById(R.id.neigo_shop_txt_tile);
        neigo_phone_txt_tile = (TextView) findViewById(R.id.neigo_phone_txt_tile);
        neigo_pickup_txt_tile = (TextView) findViewById(R.id.neigo_pickup_txt_tile);
        neigo_mall_txt_summary = (TextView) findViewById(R.id.neigo_mall_txt_summary);
        neigo_shop_txt_summary = (TextView) findViewById(R.id.neigo_shop_txt_summary);
        neigo_phone_txt_summary = (TextView) findViewById(R.id.neigo_phone_txt_summary);

        neigo_mall_img = (ImageView) findViewById(R.id.neigo_mall_img);
        neigo_shop_img = (ImageView) findViewById(R.id.neigo_shop_img);
        neigo_phone_img = (ImageView) findViewById(R.id.neigo_phone_img);
        neigo_pickup_img = (ImageView) findViewById(R.id.neigo_pickup_img);

        neigo_mall_divider = findViewById(R.id.neigo_mall_divider);
        neigo_shop_divider = findViewById(R.id.neigo_shop_divider);
        neigo_phone_divider = findViewById(R.id.neigo_phone_divider);
        neigo_pickup_divider = findViewById(R.id.neigo_pickup_divider);
        neigo_mall_divider.setBackgroundColor(getResources().getColor(R.color.neigo_divider_selected_bg));
        neigo_shop_divider.setBackgroundColor(getResources().getColor(R.color.neigo_divider_none_bg));
        neigo_phone_divider.setBackgroundColor(getResources().getColor(R.color.neigo_divider_none_bg));
        neigo_pickup_divider.setBackgroundColor(getResources().getColor(R.color.neigo_divider_none_bg));

        et_pay = (EditText) findViewById(R.id.et_pay);
        btn_pay_now = (TextView) findViewById(R.id.btn_pay_now);
        btn_cancel = (TextView) findViewById(R.id.btn_cancel);

        neigo_layoutPickup_Code = findViewById(R.id.neigo_layoutPickup_Code);
        txt_pickup_code = (TextView) findViewById(R.id.txt_pickup_code);
        txt_pickup_userId = (TextView) findViewById(R.id.txt_pickup_userId);
        txt_pickup_userEmail = (TextView) findViewById(R.id.txt_pickup_userEmail);

        // Only the mall and shop headers take clicks; the phone and pickup headers have no
        // listener.
        btn_pay_now.setOnClickListener(this);
        et_pay.setOnEditorActionListener(this);
        btn_cancel.setOnClickListener(this);
        neigo_layoutMall.setOnClickListener(this);
        neigo_layoutShop.setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        // Stops the share SDK before the activity itself is torn down.
        ShareSDK.stopSDK(this);
        super.onDestroy();
    }

    /**
     * 进入预约页面
     * 
     * @param v
     */
    public void goReserve(View v) {
        // When a reservation already exists, ReserveOkActivity opens instead of ReserveActivity;
        // request code 11 is handled in onActivityResult, which stores or clears the returned
        // reserveOrder.
        Class<?> cls = ReserveActivity.class;
        if (reserveOrder != null) {
            cls = ReserveOkActivity.class;
        }
        Intent intent = new Intent(this, cls);
        intent.putParcelableArrayListExtra("marketInfos", marketInfos);
        intent.putExtra("reserveOrder", reserveOrder);
        intent.putExtra("shareInfo", shareInfo);
        startActivityForResult(intent, 11);
        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }

    /**
     * 获取商场、店铺
     */
    private void getData() {
        // City comes from the "QuareFen" preferences and is "" when none is saved.
        JSONObject jsonObject = new JSONObject();
        try {
            SharedPreferences sharedPreferences = getSharedPreferences("QuareFen", MODE_PRIVATE);
            String cityName = sharedPreferences.getString("city", "");
            jsonObject.put("cityName", cityName);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The response is handled by callBack, which restores an existing order or fills the mall
        // list.
        new NetWorkCallNew().callPost(this, NetApiConfig.groupbuying, callBack, jsonObject, true, true);
    }

    /**
     * Walks every top-level key of the response. Each of the four known keys overwrites its field
     * only when present, so an absent "orderinfo" key leaves any earlier orderInfo in place.
     */
    ResponseCallBack callBack = new ResponseCallBack() {

        @Override
        public void onSuccess(int statusCode, String content) {
            try {
                JSONObject jsonObject = new JSONObject(content);
                Iterator<String> keyIter = jsonObject.keys();
                while (keyIter.hasNext()) {
                    String key = keyIter.next();
                    Object valueObj = jsonObject.get(key);
                    if (key.equals("groupbuyinglist")) {
                        marketInfos = new ArrayList<MarketInfo>();
                        JSONArray jsonArray = (JSONArray) valueObj;
                        int len = jsonArray.length();
                        for (int i = 0; i < len; i++) {
                            Object arraySubObj = jsonArray.get(i);
                            // Each array element is turned back into JSON text with "" + and
                            // parsed again by MarketInfo.convertJSONObject.
                            MarketInfo marketInfo = MarketInfo.convertJSONObject("" + arraySubObj);
                            marketInfos.add(marketInfo);
                        }
                    } else if (key.equals("orderinfo")) {
                        orderInfo = OrderInfo.convertJSONObject("" + valueObj);
                    } else if (key.equals("reserveOrder")) {
                        reserveOrder = OrderInfo.convertJSONObject("" + valueObj);
                    } else if (key.equals("shareInfo")) {
                        shareInfo = ShareInfo.convertJSONObject("" + valueObj);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // With an open order, both earlier steps are shown as completed and locked (canBack
            // false), and the payment step is opened.
            if (orderInfo != null) {
                closeMallList(orderInfo.marketName, orderInfo.marketId, false);// 显示商场
                showShopList();
                closeShopList(orderInfo.shopName, orderInfo.shopId, orderInfo.discount, false);// 显示店铺
                showPhonePay();
                // No takeCode means nothing to pick up yet. No price gives the "去支付" label and an
                // editable amount; a price gives "重新支付", which makes the pay button requery the
                // order through getOrderInfo with the old amount fixed.
                if (TextUtils.isEmpty(orderInfo.takeCode)) {
                    if (TextUtils.isEmpty(orderInfo.price)) {
                        btn_pay_now.setText("去支付");
                        et_pay.setEnabled(true);
                        Toast.makeText(NeiGoActivity.this, "您已经预约" + orderInfo.marketName + "商场" + orderInfo.shopName + "店铺，请直接支付吧！", Toast.LENGTH_LONG)
                                .show();
                    } else {
                        btn_pay_now.setText("重新支付");
                        et_pay.setText(orderInfo.price);
                        et_pay.setEnabled(false);
                    }
                    btn_cancel.setVisibility(View.VISIBLE);
                } else {
                    // With a takeCode, state "3" jumps straight to the pickup section and state
                    // "12" only shows a toast; any other state leaves the payment section as it
                    // is.
                    if (TextUtils.equals(orderInfo.state, "3")) {
                        // Integer.valueOf throws NumberFormatException when price is not a decimal
                        // integer, and nothing here catches it.
                        closePhonePay(Integer.valueOf(orderInfo.price));
                        showPickup();
                        txt_pickup_code.setText(orderInfo.takeCode);
                        txt_pickup_userId.setText("取货账号: " + StoneConstants.User_CustomerId);
                        txt_pickup_userEmail.setText("邮箱: service@mail.example");
                    } else if (TextUtils.equals(orderInfo.state, "12")) {
                        Toast.makeText(NeiGoActivity.this, "今天不可以使用折上折，明天再来吧！", Toast.LENGTH_LONG).show();
                    }

                }
            } else if (marketInfos != null) {
                adapter.setMarketDetailInfos(marketInfos);
            }
        }

        // Failures change nothing on screen.
        @Override
        public void onFailure(int statusCode, Throwable error, String content) {

        }

    };

    /**
     * Reads the MarketInfo from the row's tag holder; a mall with a null or empty shop list
     * ignores the tap.
     */
    private class NeigoMallItemClick implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int postion, long id) {
            if (view.getTag() != null) {
                NeigoMallAdapter.Holder holder = (NeigoMallAdapter.Holder) view.getTag();
                MarketInfo marketInfo = holder.data;
                if (marketInfo.shopInfos == null || marketInfo.shopInfos.size() == 0) {
                    return;
                }

                // A new NeigoShopAdapter is built for the tapped mall's shops, replacing any
                // earlier one.
                listViewShop.setAdapter(new NeigoShopAdapter(NeiGoActivity.this, marketInfo.shopInfos, false));
                listViewShop.setOnItemClickListener(new NeigoShopItemClick());
                // canBack true keeps the mall header enabled, so tapping it (onClick,
                // neigo_layoutMall) returns to the mall list.
                closeMallList(marketInfo.marketName, marketInfo.marketId, true);// 显示商铺
                showShopList();
            }
        }
    }

    /**
     * Restores the mall step to its active look and clears the summary tag that closeMallList used
     * to hold the market id.
     */
    private void showMallList() {
        listViewMall.setVisibility(View.VISIBLE);
        neigo_layoutMall.setBackgroundColor(getResources().getColor(R.color.white));

        neigo_mall_txt_tile_number.setBackgroundColor(getResources().getColor(R.color.neigo_list_item_title_selected_bg));
        neigo_mall_txt_tile.setText("选择您所在的商场");
        neigo_mall_txt_tile.setTextColor(getResources().getColor(R.color.neigo_list_item_txt_select));
        neigo_mall_txt_summary.setTag(null);
        neigo_mall_txt_summary.setVisibility(View.GONE);
        neigo_mall_img.setVisibility(View.VISIBLE);
        neigo_mall_divider.setBackgroundColor(getResources().getColor(R.color.neigo_divider_selected_bg));
    }

    /**
     * canBack picks between a completed but reopenable look (the *_bg and *_txt colors, header
     * enabled) and a locked look (the *_none colors, header disabled). The market id is kept in
     * the summary view's tag, and creatOrder reads it back from there.
     */
    private void closeMallList(String marketName, String marketId, boolean canBack) {
        int color_txt_number_bg = getResources().getColor(R.color.neigo_list_item_title_none_bg);
        int color_txt_tile = getResources().getColor(R.color.neigo_list_item_txt_none);
        int color_divider_bg = getResources().getColor(R.color.neigo_divider_none_bg);
        if (canBack) {
            color_txt_number_bg = getResources().getColor(R.color.neigo_list_item_title_bg);
            color_txt_tile = getResources().getColor(R.color.neigo_list_item_txt);
            color_divider_bg = getResources().getColor(R.color.neigo_divider_bg);
        }
        neigo_layoutMall.setEnabled(canBack);
        listViewMall.setVisibility(View.GONE);
        neigo_layoutMall.setBackgroundColor(Color.TRANSPARENT);

        neigo_mall_txt_tile_number.setBackgroundColor(color_txt_number_bg);
        neigo_mall_txt_tile.setText("商场");
        neigo_mall_txt_tile.setTextColor(color_txt_tile);
        neigo_mall_txt_summary.setText(marketName);
        neigo_mall_txt_summary.setTag(marketId);
        neigo_mall_txt_summary.setTextColor(color_txt_tile);
        neigo_mall_txt_summary.setVisibility(View.VISIBLE);
        neigo_mall_img.setVisibility(View.GONE);
        neigo_mall_divider.setBackgroundColor(color_divider_bg);
    }

    private class NeigoShopItemClick implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int postion, long id) {
            // Rows without a holder tag are ignored.
            if (view.getTag() != null) {
                NeigoShopAdapter.Holder holder = (NeigoShopAdapter.Holder) view.getTag();
                ShopInfo shopInfo = holder.data;
                // When isSoldout is exactly "false", a dialog offers "去预约" (goReserve) or another
                // shop; any other value, null included, moves on to payment.
                if (TextUtils.equals(shopInfo.isSoldout, "false")) {
                    DialogHelper.showDialog(NeiGoActivity.this, 0, "提示", "亲，今日名额用完啦！", "去预约", "换个店铺", new DialogUtil.DialogCallback() {

                        @Override
                        public void callbackOk() {
                            goReserve(null);
                        }

                        @Override
                        public void callbackCancel() {
                        }
                    }, true);
                } else {
                    // Starts a fresh order: the label "支付" makes the pay button call creatOrder,
                    // and the cancel button is hidden.
                    closeShopList(shopInfo.shopName, shopInfo.shopId, shopInfo.groupbuyingDiscount, true);// 显示付款
                    showPhonePay();
                    btn_pay_now.setText("支付");
                    et_pay.setText("");
                    et_pay.setEnabled(true);
                    btn_cancel.setVisibility(View.GONE);
                }
            }
        }

    }

    /**
     * Activates the shop step and anchors its section below the mall section; addRule with 0
     * clears the ABOVE anchor that resetShopList sets.
     */
    private void showShopList() {
        listViewShop.setVisibility(View.VISIBLE);
        neigo_layoutShop.setBackgroundColor(getResources().getColor(R.color.white));

        neigo_shop_txt_tile_number.setBackgroundColor(getResources().getColor(R.color.neigo_list_item_title_selected_bg));
        neigo_shop_txt_tile.setTextColor(getResources().getColor(R.color.neigo_list_item_title_selected_bg));
        neigo_shop_img.setImageResource(R.drawable.shop_red);
        neigo_shop_divider.setBackgroundColor(getResources().getColor(R.color.neigo_divider_selected_bg));

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.BELOW, R.id.neigo_layoutMall);
        params.addRule(RelativeLayout.ABOVE, 0);
        neigo_layoutShop.setLayoutParams(params);
    }

    /**
     * Works like closeMallList. The summary text is set only when groupbuyingDiscount is
     * non-empty: shop "A" with discount "9" gives "A折上9折". With an empty discount the summary
     * keeps its previous text, which creatOrder later reads as the shop name.
     */
    private void closeShopList(String shopName, String shopId, String groupbuyingDiscount, boolean canBack) {
        int color_txt_number_bg = getResources().getColor(R.color.neigo_list_item_title_none_bg);
        int color_txt_tile = getResources().getColor(R.color.neigo_list_item_txt_none);
        int color_divider_bg = getResources().getColor(R.color.neigo_divider_none_bg);
        if (canBack) {
            color_txt_number_bg = getResources().getColor(R.color.neigo_list_item_title_bg);
            color_txt_tile = getResources().getColor(R.color.neigo_list_item_txt);
            color_divider_bg = getResources().getColor(R.color.neigo_divider_bg);
        }
        neigo_layoutShop.setEnabled(canBack);
        listViewShop.setVisibility(View.GONE);
        neigo_layoutShop.setBackgroundColor(Color.TRANSPARENT);

        neigo_shop_txt_tile_number.setBackgroundColor(color_txt_number_bg);
        neigo_shop_txt_tile.setText("店铺");
        neigo_shop_txt_tile.setTextColor(color_txt_tile);
        if (!TextUtils.isEmpty(groupbuyingDiscount)) {
            neigo_shop_txt_summary.setText(shopName + "折上" + groupbuyingDiscount + "折");
        }
        neigo_shop_txt_summary.setTag(shopId);
        neigo_shop_txt_summary.setTextColor(color_txt_tile);
        neigo_shop_txt_summary.setVisibility(View.VISIBLE);
        neigo_shop_img.setVisibility(View.GONE);
        neigo_shop_divider.setBackgroundColor(color_divider_bg);
    }

    /**
     * Returns the shop step to idle and re-anchors it above the phone section, undoing
     * showShopList's anchors.
     */
    private void resetShopList() {
        listViewShop.setVisibility(View.GONE);
        neigo_layoutShop.setBackgroundColor(Color.TRANSPARENT);

        neigo_shop_txt_tile_number.setBackgroundColor(getResources().getColor(R.color.neigo_list_item_title_none_bg));
        neigo_shop_txt_tile.setText("选择您所在的店铺");
        neigo_shop_txt_tile.setTextColor(getResources().getColor(R.color.neigo_list_item_txt_none));
        neigo_shop_txt_summary.setTag(null);
        neigo_shop_txt_summary.setVisibility(View.GONE);
        neigo_shop_img.setVisibility(View.VISIBLE);
        neigo_shop_img.setImageResource(R.drawable.shop);
        neigo_shop_divider.setBackgroundColor(getResources().getColor(R.color.neigo_divider_none_bg));

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.BELOW, 0);
        params.addRule(RelativeLayout.ABOVE, R.id.neigo_layoutPhone);
        neigo_layoutShop.setLayoutParams(params);
    }

    /**
     * Opens the pay panel, whose visibility the header clicks test, and anchors the phone section
     * below the shop section.
     */
    private void showPhonePay() {
        neigo_layoutPay.setVisibility(View.VISIBLE);
        neigo_layoutPhone.setBackgroundColor(getResources().getColor(R.color.white));

        neigo_phone_txt_tile_number.setBackgroundColor(getResources().getColor(R.color.neigo_list_item_title_selected_bg));
        neigo_phone_txt_tile.setTextColor(getResources().getColor(R.color.neigo_list_item_title_selected_bg));
        neigo_phone_img.setImageResource(R.drawable.phone_red);
        neigo_phone_divider.setBackgroundColor(getResources().getColor(R.color.neigo_divider_selected_bg));

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.BELOW, R.id.neigo_layoutShop);
        params.addRule(RelativeLayout.ABOVE, 0);
        neigo_layoutPhone.setLayoutParams(params);

    }

    /**
     * Shows the paid amount as the summary, for example 30 becomes "30元". The layout anchors are
     * left as they were.
     */
    private void closePhonePay(int price) {
        neigo_layoutPay.setVisibility(View.GONE);
        neigo_layoutPhone.setBackgroundColor(Color.TRANSPARENT);

        neigo_phone_txt_tile_number.setBackgroundColor(getResources().getColor(R.color.neigo_list_item_title_none_bg));
        neigo_phone_txt_tile.setText("已支付");
        neigo_phone_txt_tile.setTextColor(getResources().getColor(R.color.neigo_list_item_txt_none));
        neigo_phone_txt_summary.setText(price + "元");
        neigo_phone_txt_summary.setVisibility(View.VISIBLE);
        neigo_phone_txt_summary.setTextColor(getResources().getColor(R.color.neigo_list_item_txt_none));
        neigo_phone_img.setVisibility(View.GONE);
        neigo_phone_divider.setBackgroundColor(getResources().getColor(R.color.neigo_divider_none_bg));
    }

    /**
     * Returns the payment step to idle, hides the pay panel and anchors the phone section above
     * the pickup section.
     */
    private void resetPhonePay() {
        neigo_layoutPay.setVisibility(View.GONE);
        neigo_layoutPhone.setBackgroundColor(Color.TRANSPARENT);

        neigo_phone_txt_tile_number.setBackgroundColor(getResources().getColor(R.color.neigo_list_item_title_none_bg));
        neigo_phone_txt_tile.setText("手机支付");
        neigo_phone_txt_tile.setTextColor(getResources().getColor(R.color.neigo_list_item_txt_none));
        neigo_phone_txt_summary.setVisibility(View.GONE);
        neigo_phone_img.setVisibility(View.VISIBLE);
        neigo_phone_img.setImageResource(R.drawable.phone);
        neigo_phone_divider.setBackgroundColor(getResources().getColor(R.color.neigo_divider_none_bg));

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.BELOW, 0);
        params.addRule(RelativeLayout.ABOVE, R.id.neigo_layoutPickup);
        neigo_layoutPhone.setLayoutParams(params);
    }

    /**
     * Opens the pickup section below the phone section, then colors part of each share label.
     */
    private void showPickup() {
        neigo_layoutPickup_Code.setVisibility(View.VISIBLE);
        neigo_layoutPickup.setBackgroundColor(getResources().getColor(R.color.white));

        neigo_pickup_txt_tile_number.setBackgroundColor(getResources().getColor(R.color.neigo_list_item_title_selected_bg));
        neigo_pickup_txt_tile.setTextColor(getResources().getColor(R.color.neigo_list_item_title_selected_bg));
        neigo_pickup_img.setImageResource(R.drawable.pickup_red);
        neigo_pickup_divider.setBackgroundColor(getResources().getColor(R.color.neigo_divider_selected_bg));

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.BELOW, R.id.neigo_layoutPhone);
        params.addRule(RelativeLayout.ABOVE, 0);
        neigo_layoutPickup.setLayoutParams(params);

        TextView tv_share_weixin = (TextView) findViewById(R.id.tv_share_weixin);
        TextView tv_share_weibo = (TextView) findViewById(R.id.tv_share_weibo);
        // 2 and 4 are the numbers of characters colored red after the first two.
        setTextColor(tv_share_weixin, 2);
        setTextColor(tv_share_weibo, 4);
    }

    /**
     * Colors characters 0 to 2 gray, the next index characters red and the rest gray. For index 4
     * on a 10-character text: gray 0–2, red 2–6, gray 6–10. A text shorter than index + 2 makes
     * setSpan throw IndexOutOfBoundsException.
     */
    private void setTextColor(TextView v, int index) {
        SpannableStringBuilder style = new SpannableStringBuilder(v.getText());
        style.setSpan(new ForegroundColorSpan(Color.GRAY), 0, 2, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        style.setSpan(new ForegroundColorSpan(Color.RED), 2, index + 2, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        style.setSpan(new ForegroundColorSpan(Color.GRAY), index + 2, v.getText().length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        v.setText(style);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        // The shop header acts only while the pay panel is open. It drops the current order and
        // reopens the shop list of the mall already chosen.
        case R.id.neigo_layoutShop:
            closeSoftInput();
            if (neigo_layoutPay.getVisibility() == View.VISIBLE) {
                orderInfo = null;
                resetPhonePay();
                showShopList();
            }
            break;
        case R.id.btn_pay_now:
            closeSoftInput();
            // The button's current label chooses the action: "支付" creates an order and "重新支付"
            // requeries the existing one. Any other label, such as "去支付" on a reserved order,
            // sends the typed amount as that order's price.
            if (btn_pay_now.getText().toString().equals("支付")) { // 支付
                creatOrder();
            } else if (btn_pay_now.getText().toString().equals("重新支付")) { // 重新支付
                getOrderInfo();
            } else { // 修改金额
                String money = et_pay.getText().toString();
                if (!TextUtils.isEmpty(money)) {
                    // "50" sets orderInfo.price to "50" and posts it. Zero or negative amounts do
                    // nothing, and non-numeric or out-of-int-range text makes Integer.valueOf
                    // throw NumberFormatException.
                    int moneyInt = Integer.valueOf(money);
                    if (moneyInt > 0) {
                        orderInfo.price = moneyInt + "";
                        reserveApliy(orderInfo.orderId, orderInfo.price);
                    }
                }
            }
            break;
        case R.id.btn_cancel:
            cancelOrder();
            break;
        // With the pay panel open, all three steps reset to the mall list and the malls are
        // refetched if none are cached. If only the shop list is open, it goes back one step.
        case R.id.neigo_layoutMall:
            closeSoftInput();
            if (neigo_layoutPay.getVisibility() == View.VISIBLE) {
                orderInfo = null;
                showMallList();
                resetPhonePay();
                resetShopList();
                if (marketInfos == null) {
                    getData();
                }
            } else if (listViewShop.getVisibility() == View.VISIBLE) {
                orderInfo = null;
                resetShopList();
                showMallList();
            }
            break;

        default:
            break;
        }
    }

    /**
     * A true "resultStatus" leads to getOrderInfo, whose callback opens the pay screen; a false or
     * missing status does nothing.
     */
    ResponseCallBack addPriceBack = new ResponseCallBack() {

        @Override
        public void onSuccess(int statusCode, String content) {
            try {
                JSONObject jsonObject = new JSONObject(content);
                if (jsonObject.has("resultStatus") && jsonObject.getBoolean("resultStatus")) {
                    getOrderInfo();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFailure(int statusCode, Throwable error, String content) {
        }
    };

    /**
     * Posts the new price for an existing order; the response goes to addPriceBack.
     */
    private void reserveApliy(String orderId, String price) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("orderId", orderId);
            jsonObject.put("price", price);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        new NetWorkCall().callPost(this, NetApiConfig.reserveApliy, addPriceBack, jsonObject, true, true);
    }

    /**
     * Builds the confirmation text. A "去支付" order needs no amount; otherwise the amount field must
     * hold a positive integer, so "30" gives a message quoting 30, while empty or non-positive
     * values show "订单异常" and stop.
     */
    private void cancelOrder() {
        String money = et_pay.getText().toString();
        String message = "";
        if (btn_pay_now.getText().toString().equals("去支付")) {
            message = "您要取消预约的订单吗？";
        } else if (TextUtils.isEmpty(money)) {
            Toast.makeText(NeiGoActivity.this, "订单异常", Toast.LENGTH_SHORT).show();
            return;
        } else {
            int moneyInt = Integer.valueOf(money);
            if (moneyInt <= 0) {
                Toast.makeText(NeiGoActivity.this, "订单异常", Toast.LENGTH_SHORT).show();
                return;
            }
            message = "您要取消金额为" + moneyInt + "元订单吗？";
        }

        DialogHelper.showDialog(this, 0, "提示", message, "确认", "取消", new DialogUtil.DialogCallback() {

            @Override
            public void callbackOk() {
                JSONObject jsonObject = new JSONObject();
                try {
                    // orderInfo is read when the user confirms, not when the dialog opens.
                    jsonObject.put("orderId", orderInfo.orderId);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                new NetWorkCall().callPost(NeiGoActivity.this, NetApiConfig.cancelOrder, cancelOrderCallBack, jsonObject, true, true);
            }

            @Override
            public void callbackCancel() {
            }
        }, true);
    }

    /**
     * On success, the screen goes back to the mall step, using the cached mall list or fetching it
     * again, and the order is dropped. A false status shows a retry toast, and a missing status
     * does nothing.
     */
    ResponseCallBack cancelOrderCallBack = new ResponseCallBack() {

        @Override
        public void onSuccess(int statusCode, String content) {
            try {
                JSONObject jsonObject = new JSONObject(content);
                if (jsonObject.has("resultStatus")) {
                    if (jsonObject.getBoolean("resultStatus")) {
                        showMallList();
                        resetPhonePay();
                        resetShopList();
                        if (marketInfos != null) {
                            adapter.setMarketDetailInfos(marketInfos);
                        } else {
                            getData();
                        }
                        orderInfo = null;
                    } else {
                        Toast.makeText(NeiGoActivity.this, "失败，请重试", Toast.LENGTH_LONG).show();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFailure(int statusCode, Throwable error, String content) {
        }
    };

    /**
     * Reads the typed amount as a long: empty shows "价格不能为空", zero or negative does nothing, and
     * non-numeric text makes Long.valueOf throw NumberFormatException.
     */
    private void creatOrder() {
        String money = et_pay.getText().toString();
        if (TextUtils.isEmpty(money)) {
            Toast.makeText(NeiGoActivity.this, "价格不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        final long moneyInt = Long.valueOf(money);
        if (moneyInt > 0) {
            DialogHelper.showDialog(this, 0, "提示", "您已与导购确认以" + moneyInt + "元购买此商品", "确认", "取消", new DialogUtil.DialogCallback() {

                @Override
                public void callbackOk() {
                    // An existing orderInfo is reused and overwritten rather than replaced.
                    if (orderInfo == null) {
                        orderInfo = new OrderInfo();
                    }
                    orderInfo.isPay = "false";
                    // The ids come from the summary tags stored by closeMallList and
                    // closeShopList; a tag cleared by showMallList or resetShopList would be null
                    // here.
                    orderInfo.marketId = neigo_mall_txt_summary.getTag().toString();
                    orderInfo.marketName = neigo_mall_txt_summary.getText().toString();
                    orderInfo.shopId = neigo_shop_txt_summary.getTag().toString();
                    orderInfo.shopName = neigo_shop_txt_summary.getText().toString();
                    orderInfo.price = moneyInt + "";
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("marketId", orderInfo.marketId);
                        jsonObject.put("marketName", orderInfo.marketName);
                        jsonObject.put("shopId", orderInfo.shopId);
                        jsonObject.put("shopName", orderInfo.shopName);
                        jsonObject.put("price", orderInfo.price);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    new NetWorkCall().callPost(NeiGoActivity.this, NetApiConfig.addGroupbuying, creatOrderCallBack, jsonObject, true, true);
                }

                @Override
                public void callbackCancel() {
                }
            }, true);
        }

    }

    /**
     * A "false" resultStatus shows the server's message. A response with both orderId and
     * orderName locks both selections, copies the payment fields into orderInfo and opens the pay
     * screen. Any other response is ignored.
     */
    ResponseCallBack creatOrderCallBack = new ResponseCallBack() {

        @Override
        public void onSuccess(int statusCode, String content) {
            OrderInfo newOrder = OrderInfo.convertJSONObject(content);
            if (TextUtils.equals(newOrder.resultStatus, "false")) {
                Common common = Common.convertJSONObject(content);
                if (common != null) {
                    Toast.makeText(NeiGoActivity.this, common.message, Toast.LENGTH_SHORT).show();
                }
            } else if (!TextUtils.isEmpty(newOrder.orderId) && !TextUtils.isEmpty(newOrder.orderName)) {
                closeMallList(orderInfo.marketName, orderInfo.marketId, false);// 显示商场
                // creatOrder does not fill discount, so for a new OrderInfo the shop summary keeps
                // its existing text.
                closeShopList(orderInfo.shopName, orderInfo.shopId, orderInfo.discount, false);// 显示店铺
                orderInfo.orderId = newOrder.orderId;
                orderInfo.orderName = newOrder.orderName;
                orderInfo.accountContent = newOrder.accountContent;
                orderInfo.quarefenAccount = newOrder.quarefenAccount;
                orderInfo.isBig = newOrder.isBig;
                goPay();
            }
        }

        @Override
        public void onFailure(int statusCode, Throwable error, String content) {
        }
    };

    /**
     * Handles getOrderInfo's response the same way as creatOrderCallBack: a "false" status shows
     * the message, and a complete order goes to the pay screen.
     */
    ResponseCallBack getOrderCallBack = new ResponseCallBack() {

        @Override
        public void onSuccess(int statusCode, String content) {
            OrderInfo newOrder = OrderInfo.convertJSONObject(content);
            if (TextUtils.equals(newOrder.resultStatus, "false")) {
                Common common = Common.convertJSONObject(content);
                if (common != null) {
                    Toast.makeText(NeiGoActivity.this, common.message, Toast.LENGTH_SHORT).show();
                }
            } else if (!TextUtils.isEmpty(newOrder.orderId) && !TextUtils.isEmpty(newOrder.orderName)) {
                closeMallList(orderInfo.marketName, orderInfo.marketId, false);// 显示商场
                closeShopList(orderInfo.shopName, orderInfo.shopId, orderInfo.discount, false);// 显示店铺
                orderInfo.orderId = newOrder.orderId;
                orderInfo.orderName = newOrder.orderName;
                orderInfo.accountContent = newOrder.accountContent;
                orderInfo.quarefenAccount = newOrder.quarefenAccount;
                orderInfo.isBig = newOrder.isBig;
                goPay();
            }
        }

        @Override
        public void onFailure(int statusCode, Throwable error, String content) {
        }
    };

    /**
     * Passes the order's payment fields to PayZheActivity; request code 0 is handled in
     * onActivityResult.
     */
    private void goPay() {
        Intent intent = new Intent(this, PayZheActivity.class);
        intent.putExtra("orderId", orderInfo.orderId);
        intent.putExtra("orderName", orderInfo.orderName);
        intent.putExtra("price", orderInfo.price);
        intent.putExtra("accountContent", orderInfo.accountContent);
        intent.putExtra("quarefenAccount", orderInfo.quarefenAccount);
        intent.putExtra("isBig", orderInfo.isBig);
        startActivityForResult(intent, 0);
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        creatOrder();
        closeSoftInput();
        return true;
    }

    /**
     * Returns the paid order id saved under Config.PAY_ORDERID_OK, or "" when none is stored;
     * pickupCodeCallBack clears it once a code arrives.
     */
    private String hasMyOrder() {
        SharedPreferences sharedPreferences = getSharedPreferences("prefMain", MODE_PRIVATE);
        String payOrderIdOK = sharedPreferences.getString(Config.PAY_ORDERID_OK, "");
        return payOrderIdOK;
    }

    /**
     * Takes "takeCode" from the response. On the launch path getData is called first, and since it
     * answers later, the pickup section is shown here only if orderInfo was already set.
     */
    ResponseCallBack pickupCodeCallBack = new ResponseCallBack() {

        @Override
        public void onSuccess(int statusCode, String content) {
            String takeCode = "";
            try {
                JSONObject jsonObject = new JSONObject(content);
                Iterator<String> keyIter = jsonObject.keys();
                while (keyIter.hasNext()) {
                    String key = keyIter.next();
                    Object valueObj = jsonObject.get(key);
                    if (key.equals("takeCode")) {
                        takeCode = (String) valueObj;
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            if (hasOrderPayOk) {
                getData();
            }
            if (!TextUtils.isEmpty(takeCode)) {
                SharedPreferences sharedPreferences = getSharedPreferences("prefMain", MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                // The stored id is cleared before the code is shown, so the next launch does not
                // ask for it again.
                editor.putString(Config.PAY_ORDERID_OK, "");
                editor.commit();
                setPickData(takeCode);
                if (orderInfo != null) {
                    orderInfo.takeCode = takeCode;
                    orderInfo.isPay = "true";
                    // Same NumberFormatException risk as in callBack when price is not a decimal
                    // integer.
                    closePhonePay(Integer.valueOf(orderInfo.price));
                    showPickup();
                }
            }
        }

        @Override
        public void onFailure(int statusCode, Throwable error, String content) {

        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
        // A result with an "orderInfo" extra replaces the current order and goes straight to
        // pickup. One with an "orderId" extra asks the server for the code.
        case 0: // 付款回调
            if (resultCode == RESULT_OK && data != null && data.getExtras() != null) {
                if (data.hasExtra("orderInfo")) { // 切换当前订单信息
                    orderInfo = (OrderInfo) data.getParcelableExtra("orderInfo");
                    setPickData(orderInfo.takeCode);
                    closePhonePay(Integer.valueOf(orderInfo.price));
                    showPickup();
                } else if (data.hasExtra("orderId")) {
                    String orderId = data.getStringExtra("orderId");
                    String hasOrderId = hasMyOrder();
                    // An empty returned id falls back to the stored paid id; if both are empty,
                    // nothing happens.
                    if (TextUtils.isEmpty(orderId)) {
                        if (TextUtils.isEmpty(hasOrderId)) {
                            break;
                        } else {
                            orderId = hasOrderId;
                        }
                    }
                    getPickupCode(orderId, true);// 获取提货密码
                }
            } else {
                // Any other result, including a cancelled pay screen, leaves the order in re-pay
                // mode with its amount fixed.
                btn_pay_now.setText("重新支付");
                et_pay.setText(orderInfo.price);
                et_pay.setEnabled(false);
                btn_cancel.setVisibility(View.VISIBLE);
            }
            break;
        case 11:
            // The reservation screen's returned order replaces reserveOrder, and no extra clears
            // it.
            if (data != null && data.hasExtra("reserveOrder")) {
                reserveOrder = (OrderInfo) data.getParcelableExtra("reserveOrder");
            } else {
                reserveOrder = null;
            }
            break;
        default:
            break;
        }
    }

    private void getPickupCode(String orderId, boolean isDialog) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("orderId", orderId);
            // "isSuccess" is always sent as "1"; isDialog is passed straight through to callPost.
            jsonObject.put("isSuccess", "1");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        new NetWorkCall().callPost(this, NetApiConfig.getPickUpCode, pickupCodeCallBack, jsonObject, isDialog, true);
    }

    private void setPickData(String takeCode) {
        txt_pickup_code.setText(takeCode);
        // Only the code and account text are set; the email line is left as it was.
        txt_pickup_userId.setText("取货账号: " + StoneConstants.User_CustomerId);
    }

    /**
     * 生成分享内容
     */
    ShareContentCustomizeCallback callback = new ShareContentCustomizeCallback() {
        @Override
        public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
            // Only the platforms named "Wechat" and "QQ" get a fixed title; others keep the title
            // set in doShare.
            if ("Wechat".equals(platform.getName())) {
                paramsToShare.setTitle("购引");
            } else if ("QQ".equals(platform.getName())) {
                paramsToShare.setTitle("购引");
            }
        }
    };

    public void doShare(View v) {
        // Does nothing until a response carrying "shareInfo" has arrived.
        if (shareInfo != null) {
            final OnekeyShare oks = new OnekeyShare();
            String notif_title = getString(com.quarefen.R.string.app_name);
            // 标题的图标和文字
            oks.setNotification(R.drawable.ic_launcher, notif_title);
            // 标题
            String text = shareInfo.content;
            // The share content serves as both the title and the text.
            oks.setTitle(text);
            // text是分享文本
            oks.setText(text);
            oks.setImageUrl(shareInfo.sharepic);
            oks.setUrl(shareInfo.shareurl);

            oks.setSilent(false);
            oks.setDialogMode();
            oks.setEditPageBackground(LayoutInflater.from(this).inflate(R.layout.edit_page_bg, null));
            oks.setTitleUrl(shareInfo.shareurl);
            // 设置自定义的分享回调
            oks.setShareContentCustomizeCallback(callback);
            oks.show(this);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only touches that no child view consumes reach this method; a touch-down there hides the
        // keyboard.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
                closeSoftInput();
            }
        }
        return super.onTouchEvent(event);
    }

    /**
     * Asks for the order's current state; getOrderCallBack opens the pay screen when the order is
     * complete.
     */
    private void getOrderInfo() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("orderId", orderInfo.orderId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        new NetWorkCallNew().callPost(this, NetApiConfig.queryState, getOrderCallBack, jsonObject, true, false);
    }
}
