/*
 * Shows the signed-in user's orders in an expandable list, with one group per order and one child
 * row per item; three tabs pick orderType 2, 3 or 4, and each value changes both the request body
 * and how rows are drawn. onResume and every tab change call getOrderList. That method checks for
 * a customer ID (showing a login/register dialog if there is none) and posts the type and city;
 * the response is parsed by setNoPayAdapter into NoPayOrder and handed to OrderExpandableAdapter.
 * Buttons inside rows are handled by the adapter's onClick, which issues further posts (toPay,
 * getOrderState, orderReimburse, orderCancel); most of their callbacks reload the list through
 * getOrderList. The fields orderType, canDelete and lastOrder are read by the rendering code, the
 * click handlers and the parser, so setting orderType must be followed by a reload for the list to
 * match.
 */
package com.quarefen;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;

import com.stone.lib2.StoneConstants;
import com.quarefen.model.Common;
import com.quarefen.model.Order;
import com.quarefen.model.OrderList;
import com.quarefen.model.PayInfo;
import com.quarefen.network.NetApiConfig;
import com.quarefen.network.NetWorkCall;
import com.quarefen.network.NetWorkCallNew;
import com.quarefen.network.ResponseCallBack;
import com.quarefen.util.DialogHelper;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.rs.framework.util.DialogUtil;

/**
 * 订单主界面.
 * 
 */
public class OrderActivity extends AbsSubActivity implements View.OnClickListener{

    /**
     * 当前客户ID.
     */
    private TextView textViewCustomerID=null;
    
    /**
     * Swapped to a new adapter by setNoPayAdapter whenever the tab differs from the last parsed
     * response.
     */
    ExpandableListView listView;
    TextView tv_weifukuan;
    /**
     * Shown by getOrderList while a request is pending and left visible when a response holds no
     * orders.
     */
    View emptyLayout;
    TextView tv_weifukuan_count;
    TextView tv_daiquhuo;
    TextView tv_daiquhuo_count;
    TextView tv_youji;
    TextView tv_youji_count;
    /**
     * The one adapter used for every orderType; replaced or refilled by setNoPayAdapter.
     */
    OrderExpandableAdapter weifukuanAdapter;
    /**
     * Edit mode, toggled by btn_delete; while true, group icons show the cancel image and tapping
     * them asks to delete instead of opening the order state.
     */
    boolean canDelete = false;
    TextView btn_delete;
    // 图片加载器.
    ImageLoaderQuareFen<ImageView> mPhotoLoader;
    SharedPreferences m_sharedPreferences;
    String strLocalResponseString;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initControls, because findViewById returns null without
        // it.
        this.setContentView(R.layout.order);

        // Used by getChildView to load each row's picture into its ImageView.
        mPhotoLoader = new ImageLoaderQuareFen<ImageView>(this, 500);

        // 初始化ShareSDK
        ShareSDK.initSDK(this);
        m_sharedPreferences = getSharedPreferences("QuareFen", MODE_PRIVATE);
        strLocalResponseString = m_sharedPreferences.getString("Shoppe", "");
        initControls();
        // orderType starts at 3, so the daiquhuo tab is the first list loaded; the load itself
        // happens in onResume, which runs after onCreate.
        isFirstCreate = true;
        orderType = 3;
    }
    

    @Override
    protected void onResume() {
        super.onResume();
        // Header text and counts are re-read from the static StoneConstants values on every
        // resume, since another screen may have changed them.
        textViewCustomerID.setText(String.format("取货ID：%s",StoneConstants.User_CustomerId));
        tv_weifukuan_count.setText(StoneConstants.User_Order_NopayNum + "");
        tv_daiquhuo_count.setText(StoneConstants.User_Order_ShopperNum + "");
        tv_youji_count.setText(StoneConstants.User_Order_MailNum + "");
        // Once a login ID is present, a login dialog still open from an earlier check is dismissed
        // before the reload below.
        if (!TextUtils.isEmpty(StoneConstants.User_LoginID)) {
            if (mDialogSelect != null && mDialogSelect.isShowing()) {
                mDialogSelect.cancel();
                mDialogSelect = null;
            }
        }
        // Reloading on each resume means returning from the pay, state, login or register screens
        // shows fresh data.
        getOrderList();
    }
    
    
    /**
     * 去购物.
     * @param v
     */
    public void goShopping(View v){
        // Works only while this activity is hosted by MainActivityGroup; any other parent makes
        // the cast throw ClassCastException.
        MainActivityGroup activity = (MainActivityGroup)getParent();
        activity.switchSubs(activity.home_home);
    }
    
    /**
     * 去逛逛.
     * @param v
     */
    public void goShop(View v){
        Intent intent = new Intent(this, BrandActivity.class);
        startActivity(intent, 0);
    }
    
    
    /**
     * Binds the views, registers this activity as click listener for the three tabs and the edit
     * button, and installs the adapter on NoPayOrder, which is still empty here.
     */
    private void initControls(){
        this.findViewById(R.id.weifukuan).setOnClickListener(this);
        this.findViewById(R.id.daiquhuo).setOnClickListener(this);
        this.findViewById(R.id.youji).setOnClickListener(this);
        btn_delete = (TextView) findViewById(R.id.btn_delete);
        tv_weifukuan = (TextView) findViewById(R.id.tv_weifukuan);
        tv_weifukuan_count = (TextView) findViewById(R.id.tv_weifukuan_count);
        tv_daiquhuo = (TextView) findViewById(R.id.tv_daiquhuo);
        tv_daiquhuo_count = (TextView) findViewById(R.id.tv_daiquhuo_count);
        tv_youji = (TextView) findViewById(R.id.tv_youji);
        tv_youji_count = (TextView) findViewById(R.id.tv_youji_count);
        emptyLayout = findViewById(R.id.emptyLayout);
        textViewCustomerID = (TextView) findViewById(R.id.textViewCustomerID);
        listView = (ExpandableListView) findViewById(R.id.listView);
        weifukuanAdapter = new OrderExpandableAdapter(NoPayOrder);
        listView.setAdapter(weifukuanAdapter);
        btn_delete.setOnClickListener(this);
        // Returning true consumes every group click, so tapping a header does not collapse it;
        // only on the orderType 2 tab does the tap open the order state. It reads the activity
        // field NoPayOrder, which setNoPayAdapter keeps equal to the list the adapter shows.
        listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            
            @Override
            public boolean onGroupClick(ExpandableListView exListView, View view,
                    int groupPosition, long id) {
                if (orderType == 2) {
                    Order order = NoPayOrder.get(groupPosition);
                    getOrderState(order);
                }
                return true;
            }
        });
    }
    
    /**
     * Takes the values 2, 3 or 4 from the tab click handlers; sent as "orderType" in the list
     * request and read by getGroupView, getChildView and the delete confirmation.
     */
    int orderType ;
    boolean isFirstCreate;
    /**
     * The orderType of the last parsed response; -1 means none yet, so the first response takes
     * the new-adapter branch of setNoPayAdapter.
     */
    int lastOrder = -1;
    
 // 非登录状态情况
    private Dialog mDialogSelect;
    
    
    
    /**
     * Callback for getOrderList. The tab counts are refreshed from StoneConstants on both success
     * and failure; a parse error hides the list, leaving the empty layout that getOrderList made
     * visible.
     */
    ResponseCallBack callback = new ResponseCallBack() {
        
        @Override
        public void onSuccess(int statusCode, String response) {
            try{
                tv_weifukuan_count.setText(StoneConstants.User_Order_NopayNum + "");
                tv_daiquhuo_count.setText(StoneConstants.User_Order_ShopperNum + "");
                tv_youji_count.setText(StoneConstants.User_Order_MailNum + "");
                JSONObject json = new JSONObject(response);
                setNoPayAdapter(json);
            }catch (Exception e) {
                listView.setVisibility(View.GONE);
                e.printStackTrace();
            }
        }
        
        @Override
        public void onFailure(int statusCode, Throwable error, String content) {
            tv_weifukuan_count.setText(StoneConstants.User_Order_NopayNum + "");
            tv_daiquhuo_count.setText(StoneConstants.User_Order_ShopperNum + "");
            tv_youji_count.setText(StoneConstants.User_Order_MailNum + "");
        }
    };
    

    
    /**
     * Each tab branch acts only when a different tab is picked: it colours that tab red, the
     * others with order_text_color, and reloads. The edit button toggles canDelete from its own
     * current text.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        case R.id.youji:
            if (orderType != 4) {
                orderType = 4;
                tv_weifukuan.setTextColor(getResources().getColor(R.color.order_text_color));
                tv_weifukuan_count.setTextColor(getResources().getColor(R.color.order_text_color));
                tv_daiquhuo.setTextColor(getResources().getColor(R.color.order_text_color));
                tv_daiquhuo_count.setTextColor(getResources().getColor(R.color.order_text_color));
                tv_youji.setTextColor(getResources().getColor(R.color.red));
                tv_youji_count.setTextColor(getResources().getColor(R.color.red));
                getOrderList();
            }
            break;
        case R.id.btn_delete:
            // Toggling goes by the button text: "编辑" turns edit mode on and changes the text to
            // "取消"; any other text turns it off and restores "编辑".
            if(btn_delete.getText().toString().equals("编辑")){
                canDelete = true;
                btn_delete.setText("取消");
            }else{
                canDelete = false;
                btn_delete.setText("编辑");
            }
            // Only tabs 2 and 3 are redrawn, because getGroupView reads canDelete only for those;
            // on tab 4 the flag still flips but nothing changes on screen.
            switch (orderType) {
            
            case 2:
                if(weifukuanAdapter!=null){
                    weifukuanAdapter.notifyDataSetChanged();
                    
                }
                break;
            case 3:
                if(weifukuanAdapter!=null){
                    weifukuanAdapter.notifyDataSetChanged();
                    
                }
                break;
            }
            break;
        case R.id.daiquhuo:
            if (orderType != 3) {
                orderType = 3;
                tv_weifukuan.setTextColor(getResources().getColor(R.color.order_text_color));
                tv_weifukuan_count.setTextColor(getResources().getColor(R.color.order_text_color));
                tv_daiquhuo.setTextColor(getResources().getColor(R.color.red));
                tv_daiquhuo_count.setTextColor(getResources().getColor(R.color.red));
                tv_youji.setTextColor(getResources().getColor(R.color.order_text_color));
                tv_youji_count.setTextColor(getResources().getColor(R.color.order_text_color));
                getOrderList();
            }
            break;
        case R.id.weifukuan:
            if (orderType != 2) {
                orderType = 2;
                tv_weifukuan.setTextColor(getResources().getColor(R.color.red));
                tv_weifukuan_count.setTextColor(getResources().getColor(R.color.red));
                tv_daiquhuo.setTextColor(getResources().getColor(R.color.order_text_color));
                tv_daiquhuo_count.setTextColor(getResources().getColor(R.color.order_text_color));
                tv_youji.setTextColor(getResources().getColor(R.color.order_text_color));
                tv_youji_count.setTextColor(getResources().getColor(R.color.order_text_color));
                
                getOrderList();
            }
            break;
        }
    }
    
    /**
     * 检查登陆状态，未登录时弹出登录对话框.
     * 
     * @return 没有登陆返回false，其余true.
     */
    private boolean checkLoginState() {
        // Treats an empty customer ID as logged out and shows the login dialog as a side effect,
        // so callers only need to stop when this returns false.
        boolean isLogined = true;
        if (StoneConstants.User_CustomerId.equals("")) {
            isLogined = false;
            showDialogSelect();
        } 
        return isLogined;
    }
    
    /**
     * Any previous dialog is cancelled first so only one exists. Login starts its screen with
     * request code 0 and register with 1; every button clears mDialogSelect so onResume and the
     * next call do not act on a stale dialog. Exceptions are printed and swallowed.
     */
    private void showDialogSelect() {
        try {
            if (mDialogSelect != null) {
                mDialogSelect.cancel();
                mDialogSelect = null;
            }
            mDialogSelect = new Dialog(this, R.style.dialog);
            mDialogSelect.setContentView(R.layout.dialogstyle_login);
            mDialogSelect.show();
            mDialogSelect.findViewById(R.id.buttonLogin).setOnClickListener(
                    new View.OnClickListener() {
                        public void onClick(View v) {
                            mDialogSelect.cancel();
                            mDialogSelect = null;
                            Intent intent = new Intent();
                            intent.setClass(OrderActivity.this, MyWowLoginActivity.class);
                            startActivityForResult(intent, 0);
                        }
                    });
            mDialogSelect.findViewById(R.id.buttonRegister).setOnClickListener(
                    new View.OnClickListener() {
                        public void onClick(View v) {
                            mDialogSelect.cancel();
                            mDialogSelect = null;
                            Intent intent = new Intent();
                            intent.setClass(OrderActivity.this, MyWowRegisterActivity.class);
                            startActivityForResult(intent, 1);
                        }
                    });
            mDialogSelect.findViewById(R.id.buttonCancel)
                    .setOnClickListener(new View.OnClickListener() {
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
     * Logged out: the list is hidden and the dialog from checkLoginState is left to the user.
     * Logged in: the list is hidden and the empty layout shown until callback fills them, then
     * orderType (as a string) and the saved city are posted.
     */
    private void getOrderList(){
        if(!checkLoginState()){
            listView.setVisibility(View.GONE);
        }else{
            listView.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
            JSONObject json = new JSONObject();
            try {
                json.put("orderType", orderType + "");
                // Mode 0 is MODE_PRIVATE, so this is the same preferences file as
                // m_sharedPreferences; a missing city is sent as an empty string.
                String cityname= getSharedPreferences(
                        "QuareFen", 0).getString("city", "");
                json.put("cityName", cityname);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            NetWorkCallNew call = new NetWorkCallNew();
            call.callPost(this, NetApiConfig.getMyOrder, callback, json, true, true);
        }
        
    }
    
    
    /**
     * Callback for toPay. The response is read twice: its "body" field becomes a PayInfo, and the
     * whole text becomes a Common whose message is shown when nothing is payable.
     */
    ResponseCallBack payCallBack = new ResponseCallBack() {
        
        @Override
        public void onSuccess(int statusCode, String response) {
            Common common = null;String bodyvalue = "";
            try {
                JSONObject json = new JSONObject(response);
                 bodyvalue = json.getString("body");
                common = Common.convertJSONObject(response);
            } catch (Exception e) {
                e.printStackTrace();
            }
            PayInfo info = PayInfo.convertJSONObject(bodyvalue);
            // Nothing is payable when info is null, or when the detail ID is empty or "0" and there
            // is no settle detail with a non-zero order ID. In that case the server message is
            // shown and the list reloaded.
            if (info == null || ((TextUtils.isEmpty(info.orderdetailid) || info.orderdetailid.equals("0")) && (info.settleDetails == null || info.settleDetails.isEmpty() || info.settleDetails.get(0).orderId.equals("0")))) {
                if (common != null) {
                    Toast.makeText(OrderActivity.this, common.message, Toast.LENGTH_LONG).show();
                }
                getOrderList();
                return;
            }
            Intent intent = new Intent(OrderActivity.this,PayOrderActivity.class);
            intent.putExtra("needpay", info.needpay);
            intent.putExtra("countPrice", info.countPrice);
            intent.putExtra("accountContent", info.accountContent);
            // Names are joined by prefixing each with a comma and then removing the first one; for
            // names A and B this builds ",A,B" and then "A,B". No settle details give an empty
            // string.
            String productNames = "";
            for (int i = 0; i < info.settleDetails.size(); i++) {
                productNames += "," +info.settleDetails.get(i).productName;
            } 
            productNames = productNames.replaceFirst(",","");
            intent.putExtra("productName", productNames);
            String detailId = info.orderdetailid;
            // Falls back to the first settle detail's order ID; the guard above ensures that in
            // this case the list is non-empty and its first orderId is not "0".
            if (TextUtils.isEmpty(detailId) || detailId.equals("0")) {
                detailId = info.settleDetails.get(0).orderId;
            }
            intent.putExtra("orderdetailid", detailId);
            startActivity(intent);
        }
        
        @Override
        public void onFailure(int statusCode, Throwable error, String content) {
            
        }
    };

    /**
     * Replaced by a new list on every parsed response; the adapter and the group click listener
     * both read it.
     */
    ArrayList<Order> NoPayOrder = new ArrayList<Order>();
   
    /**
     * Groups are the orders and children are the items in each order's orderlistA. Row buttons
     * share this adapter's onClick, which finds the order and item from positions stored in the
     * views' tags.
     */
    private class OrderExpandableAdapter extends BaseExpandableListAdapter implements View.OnClickListener{
        ArrayList<Order> orders ;
        public OrderExpandableAdapter(ArrayList<Order> orders) {
            this.orders = orders;
        }
        /**
         * Swaps the list and notifies, which through the override below also expands every group.
         */
        private void updateDatas(ArrayList<Order> orders){
            this.orders = orders;
            this.notifyDataSetChanged();
        }
        @Override
        public Object getChild(int groupPosition, int childPosition) {
            // Returns an OrderList item; getChildView casts it back.
            return orders.get(groupPosition).orderlistA.get(childPosition);
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }
        
        /**
         * Re-expands each group after every data change, so rows stay visible without the user
         * opening groups, which the group click listener would not allow anyway.
         */
        @Override
        public void notifyDataSetChanged() {
            super.notifyDataSetChanged();
            for (int i = 0; i < this.getGroupCount(); i++)
                listView.expandGroup(i);
        }

        /**
         * View-holder pattern: views are looked up and listeners attached only when a row is
         * inflated; the visibility, text and tags below are reset on every bind so a recycled row
         * shows its new position.
         */
        @Override
        public View getChildView(int groupPosition, int childPosition,
                boolean isLastChild, View convertView, ViewGroup parent) {
            ChildViewHolder holder = null;
            if(convertView == null){
                convertView = LayoutInflater.from(OrderActivity.this).inflate(R.layout.order_list_child_item, null);
                holder = new ChildViewHolder();
                holder.textViewItemTitle = (TextView) convertView.findViewById(R.id.textViewItemTitle);
                holder.textViewItemSize = (TextView) convertView.findViewById(R.id.textViewItemSize);
                holder.textViewItemPrice= (TextView) convertView.findViewById(R.id.textViewItemPrice);
                holder.image= (ImageView) convertView.findViewById(R.id.image);
                holder.buyLayout = convertView.findViewById(R.id.buyLayout);
                holder.count = (TextView) convertView.findViewById(R.id.count);
                holder.price = (TextView) convertView.findViewById(R.id.price);
                holder.btn_buy = (Button) convertView.findViewById(R.id.btn_buy);
                holder.icon_lable = (TextView) convertView.findViewById(R.id.icon_lable);
                holder.tv_coupon = (TextView) convertView.findViewById(R.id.tv_coupon);
                holder.order_share_layout = convertView.findViewById(R.id.order_share_layout);
                holder.tv_share_price = (TextView) convertView.findViewById(R.id.tv_share_price);
                holder.tv_mail_price = (TextView) convertView.findViewById(R.id.tv_mail_price);
                holder.order_urgentMoney = convertView.findViewById(R.id.order_urgentMoney);
                holder.tv_mail = (TextView) convertView.findViewById(R.id.tv_mail);
                holder.tv_pay = (TextView) convertView.findViewById(R.id.tv_pay);
                
                holder.tv_pay_price = (TextView) convertView.findViewById(R.id.tv_pay_price);
                holder.tv_pickup_code = (TextView) convertView.findViewById(R.id.tv_pickup_code);
                holder.tv_pickup = (TextView) convertView.findViewById(R.id.tv_pickup);
                holder.btn_reimburse = (Button) convertView.findViewById(R.id.btn_reimburse);
                holder.btn_pickup = (Button) convertView.findViewById(R.id.btn_pickup);
                holder.order_mail_price = convertView.findViewById(R.id.order_mail_price);
                holder.tv_urgentMoney = (TextView) convertView.findViewById(R.id.tv_urgentMoney);
                holder.layoutPrice = convertView.findViewById(R.id.layoutPrice);
                holder.layoutAddress = convertView.findViewById(R.id.layoutAddress);
                holder.order_address = (TextView) convertView.findViewById(R.id.order_address);
                holder.order_address_search = (ImageView) convertView.findViewById(R.id.order_address_search);
                holder.layoutNoPay = convertView.findViewById(R.id.layoutNoPay);
                holder.layoutZiti = convertView.findViewById(R.id.layoutZiti);
                holder.layoutMail = convertView.findViewById(R.id.layoutMail);
                holder.quhuomaLayout = convertView.findViewById(R.id.quhuomaLayout);
                holder.btn_buy.setOnClickListener(this);
                holder.image.setOnClickListener(this);
                holder.tv_mail.setOnClickListener(this);
                holder.order_address_search.setOnClickListener(this);
                holder.order_address.setOnClickListener(this);
                holder.btn_pickup.setOnClickListener(this);
                holder.btn_reimburse.setOnClickListener(this);
                convertView.setTag(holder);
            }else{
                holder = (ChildViewHolder) convertView.getTag();
            }
            // Builds the size line from colour, size and discount; colour "Red", size "M",
            // discount "8" give "Red / M / 8折", and with no discount the text ends in "Red / M /
            // ".
            OrderList body = (OrderList) getChild(groupPosition, childPosition);
            Order order = orders.get(groupPosition);
            // Kept so the btn_pickup handler can switch between this order's take code and return
            // code.
            holder.orderHolder = order;
            String color = "";
            if(!TextUtils.isEmpty(body.color)){
                color = body.color + " / ";
            }
            if(!TextUtils.isEmpty(body.strsize)){
                color = color + body.strsize + " / ";
            }
            if(!TextUtils.isEmpty(body.discount)){
                color = color + body.discount + "折";
            }
            holder.textViewItemTitle.setText(body.productName);
            holder.textViewItemSize.setText(color);
            switch (orderType) {
            case 2:
                holder.layoutNoPay.setVisibility(View.VISIBLE);
                holder.layoutZiti.setVisibility(View.GONE);
                holder.layoutMail.setVisibility(View.GONE);
                // Mail price and the urgent fee are shown only for orders whose isOnlineMail is
                // "1".
                if("1".equals(order.isOnlineMail)){
                    holder.tv_mail_price.setText(order.mailprice+"元");
                    holder.order_mail_price.setVisibility(View.VISIBLE);
                    // urgentMoney must be an integer string here; Integer.valueOf throws
                    // NumberFormatException for other text, while null or a value of 0 or less
                    // hides the fee row.
                    if(order.urgentMoney == null || Integer.valueOf(order.urgentMoney) <=0){
                        holder.order_urgentMoney.setVisibility(View.GONE);
                    } else {
                        holder.tv_urgentMoney.setText(order.urgentMoney+"元");
                        holder.order_urgentMoney.setVisibility(View.VISIBLE);
                    }
                }else{
                    holder.order_mail_price.setVisibility(View.GONE);
                    holder.order_urgentMoney.setVisibility(View.GONE);
                }
                // The share line needs both a content text and a price other than empty or "0".
                if(TextUtils.isEmpty(order.sharePriceContent) || TextUtils.isEmpty(order.sharePrice) || "0".equals(order.sharePrice)){
                    holder.order_share_layout.setVisibility(View.GONE);
                    
                }else{
                    holder.order_share_layout.setVisibility(View.VISIBLE);
                    holder.tv_share_price.setText(order.sharePriceContent);
                }
                holder.layoutPrice.setVisibility(View.VISIBLE);
                holder.layoutAddress.setVisibility(View.GONE);
                holder.textViewItemPrice.setText(getString(R.string.sign_type)+body.discountPrice);
                break;
            // Every child row shows the shop address, but the pay, refund and pickup fields are
            // filled only on the last child of the group.
            case 3:
                holder.quhuomaLayout.setVisibility(View.VISIBLE);
                holder.layoutNoPay.setVisibility(View.GONE);
                holder.layoutZiti.setVisibility(View.VISIBLE);
                holder.layoutMail.setVisibility(View.GONE);
                holder.layoutAddress.setVisibility(View.VISIBLE);
                holder.layoutPrice.setVisibility(View.GONE);
                holder.order_address.setText(body.address);
                if(getChildrenCount(groupPosition) - 1 == childPosition){
                    String text = "已支付: ";
                    // An empty payinvalidtime means the order was not paid online: the text
                    // becomes "需到店支付" and the refund button is hidden with INVISIBLE, which keeps
                    // its space.
                    if(TextUtils.isEmpty(order.payinvalidtime)){
                        text = "需到店支付：  ";
                        holder.btn_reimburse.setVisibility(View.INVISIBLE);
                    }else{
                        holder.btn_reimburse.setVisibility(View.VISIBLE);
                        // Only State "3" gets the button look and "申请退款"; other states show
                        // orderContent on a transparent background, and the click handler also
                        // acts only on State "3".
                        if(order.State.equals("3")){
                            holder.btn_reimburse.setBackgroundResource(R.drawable.btn_edit);
                            holder.btn_reimburse.setText("申请退款");
                        }else{
                            holder.btn_reimburse.setBackgroundColor(Color.TRANSPARENT);
                            holder.btn_reimburse.setText(order.orderContent);
                        }
                    }
                    holder.tv_pay.setText(text);
                    holder.tv_pay_price.setText(getString(R.string.sign_type)+order.pickupPrice);
                    holder.tv_pickup_code.setText(order.takeCode);
                    holder.tv_pickup.setText("取货码：");
                    // Resets the take/return toggle on each bind, so a recycled row does not keep
                    // showing a return code.
                    holder.btn_pickup.setText("我要退货");
                }
                break;
            case 4:
                holder.quhuomaLayout.setVisibility(View.GONE);
                holder.layoutNoPay.setVisibility(View.GONE);
                holder.layoutZiti.setVisibility(View.GONE);
                holder.layoutMail.setVisibility(View.VISIBLE);
                holder.tv_mail.setText(order.orderContent);
                holder.layoutAddress.setVisibility(View.GONE);
                holder.layoutPrice.setVisibility(View.VISIBLE);
                holder.textViewItemPrice.setText(getString(R.string.sign_type)+body.discountPrice);
                break;
            }
            // The totals row appears once per group, on its last child: with 3 items, rows 0 and 1
            // hide it and row 2 shows pickupCount and pickupPrice.
            if(getChildrenCount(groupPosition) - 1 == childPosition){
                holder.buyLayout.setVisibility(View.VISIBLE);
                holder.count.setText(order.pickupCount);
                holder.price.setText(getString(R.string.sign_type)+order.pickupPrice);
            }else{
                holder.buyLayout.setVisibility(View.GONE);
            }
            holder.tv_coupon.setText(order.pickuppreferential);
            // Tag scheme read by onClick: the plain tag holds the group position and the tag keyed
            // by the view's id holds the child position. order_address uses the
            // order_address_search key so both share one handler, and btn_pickup's plain tag is
            // the holder instead.
            holder.image.setTag(R.id.image, childPosition);
            holder.image.setTag(groupPosition);
            holder.tv_mail.setTag(R.id.tv_mail, childPosition);
            holder.tv_mail.setTag(groupPosition);
            
            holder.order_address_search.setTag(R.id.order_address_search, childPosition);
            holder.order_address_search.setTag(groupPosition);
            holder.order_address.setTag(R.id.order_address_search, childPosition);
            holder.order_address.setTag(groupPosition);
            
            holder.btn_buy.setTag(groupPosition);
            holder.btn_pickup.setTag(holder);
            holder.btn_pickup.setTag(R.id.btn_pickup, childPosition);
            holder.btn_reimburse.setTag(groupPosition);
            holder.btn_reimburse.setTag(R.id.btn_reimburse, childPosition);
            mPhotoLoader.DisplayImage(body.picUrl, holder.image,false);
            return convertView;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            int size = orders.get(groupPosition).orderlistA.size();
            return size;
        }

        @Override
        public Object getGroup(int groupPosition) {
            // The group object is only the isOnlineMail flag; code in this file reads orders
            // directly.
            return orders.get(groupPosition).isOnlineMail;
        }

        @Override
        public int getGroupCount() {
            return orders.size();
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        /**
         * The divider line is hidden above the first group. Any exception while binding is printed
         * and the view is returned as far as it was set up.
         */
        @Override
        public View getGroupView(int groupPosition, boolean isExpanded,
                View convertView, ViewGroup parent) {
           try {
            GroupViewHolder groupHolder = null;
            if (convertView == null) {
                convertView = View.inflate(OrderActivity.this,
                        R.layout.order_list_group_item, null);
                groupHolder = new GroupViewHolder();
                groupHolder.textView_group_Title = (TextView) convertView.findViewById(R.id.textView_group_Title);
                groupHolder.line = convertView.findViewById(R.id.line);
                groupHolder.iamge_act = (ImageView) convertView.findViewById(R.id.iamge_act);
                convertView.setTag(groupHolder);
                groupHolder.iamge_act.setOnClickListener(this);
            } else {
                groupHolder = (GroupViewHolder) convertView.getTag();
            }
            if(groupPosition == 0){
                groupHolder.line.setVisibility(View.GONE);
            }else{
                groupHolder.line.setVisibility(View.VISIBLE);
            }
            Order order = orders.get(groupPosition);
            // Header by tab. On 2 the icon always shows, as cancel in edit mode or arrow
            // otherwise, with a mail or self-pickup title. On 4 the icon is hidden and the title
            // follows isOnlineMail.
            switch (orderType) {
            case 2:
                groupHolder.iamge_act.setVisibility(View.VISIBLE);
                if(canDelete){
                    groupHolder.iamge_act.setImageResource(R.drawable.btn_cancel);
                }else{
                    groupHolder.iamge_act.setImageResource(R.drawable.order_jiantou);
                }

                groupHolder.textView_group_Title.setVisibility(View.VISIBLE);
                if("1".equals(order.isOnlineMail)){
                    groupHolder.textView_group_Title.setText("邮寄商品");
                }else{
                    groupHolder.textView_group_Title.setText("专柜自提");
                }
                break;
            case 3:
                // Edit mode shows the cancel icon and hides the title; when payinvalidtime is set,
                // the lines below hide the icon again and show "已在线支付" with that time, so orders
                // paid online offer no delete on this tab.
                if(canDelete){
                    groupHolder.iamge_act.setVisibility(View.VISIBLE);
                    
                    groupHolder.iamge_act.setImageResource(R.drawable.btn_cancel);
                    groupHolder.textView_group_Title.setVisibility(View.INVISIBLE);
                }else{
                    groupHolder.iamge_act.setVisibility(View.INVISIBLE);
                    groupHolder.iamge_act.setImageResource(R.drawable.order_jiantou);
                    groupHolder.textView_group_Title.setVisibility(View.VISIBLE);
                }
                String text = "需到店支付 "+order.nopayinvalidtime;
                if(!TextUtils.isEmpty(order.payinvalidtime)){
                    groupHolder.iamge_act.setVisibility(View.INVISIBLE);
                    groupHolder.textView_group_Title.setVisibility(View.VISIBLE);
                    text = "已在线支付 "+order.payinvalidtime;
                }
                groupHolder.textView_group_Title.setText(text);
                break;
            case 4:
                groupHolder.textView_group_Title.setVisibility(View.VISIBLE);
                if("1".equals(order.isOnlineMail)){
                    groupHolder.textView_group_Title.setText("已在线支付");
                }else{
                    groupHolder.textView_group_Title.setText("货到付款");
                }
                groupHolder.iamge_act.setVisibility(View.INVISIBLE);
                break;
            }
            // onClick turns this back into the order for the state or delete action.
            groupHolder.iamge_act.setTag(groupPosition);
           } catch(Exception ex) {
               ex.printStackTrace();
           }
            return convertView;
        }

        @Override
        public boolean hasStableIds() {
            // IDs are plain positions, which change when the list is replaced.
            return false;
        }

        @Override
        public boolean isChildSelectable(int arg0, int arg1) {
            return true;
        }
        
        private class ChildViewHolder{
            Order orderHolder;
            TextView textViewItemTitle;
            TextView textViewItemSize;
            TextView textViewItemPrice;
            TextView icon_lable;
            ImageView image;
            View buyLayout;
            View order_share_layout;
            TextView count;
            TextView price;
            TextView tv_coupon;
            Button btn_buy;
            TextView tv_share_price;
            TextView tv_mail_price;
            TextView tv_urgentMoney;
            View order_urgentMoney;
            View order_mail_price;
            TextView tv_mail;
            TextView tv_pay;
            TextView tv_pay_price;
            TextView tv_pickup_code;
            Button btn_reimburse;
            Button btn_pickup;
            TextView tv_pickup;
            View layoutNoPay;
            View layoutZiti;
            View layoutMail;
            View layoutPrice;
            View layoutAddress;
            TextView order_address;
            ImageView order_address_search;
            View quhuomaLayout;
        }
        public class GroupViewHolder{
            View line;
            TextView textView_group_Title;
            ImageView iamge_act;
        }

        /**
         * Dispatches on the id of the tapped view and casts its tags back to Integer positions, so
         * the tags set while binding must stay as they are.
         */
        @Override
        public void onClick(final View view) {
            switch (view.getId()) {
            
            case R.id.image:
                int iParentPosition = (Integer) view.getTag();
                int iChildPosition = (Integer) view.getTag(R.id.image);
                // Opens the product detail for the tapped item with its activity ID and category
                // name.
                String activityId = orders.get(iParentPosition).orderlistA.get(iChildPosition).activityId;
                String categoryname = orders.get(iParentPosition).orderlistA.get(iChildPosition).categoryname;
                Intent intent = new Intent();
                intent.setClass(OrderActivity.this, ProductDetailActivity.class);
                intent.putExtra("strActivityIDExtras", activityId);
                intent.putExtra("categoryname", categoryname);
                startActivity(intent, 0);
                break;
            case R.id.btn_buy:
                // btn_buy carries only the group position; payment is requested for the whole
                // order.
                int position = (Integer)view.getTag();
                Order order = orders.get(position);
                toPay(order);
                break;
            case R.id.order_address_search:
            case R.id.order_address:
                // Both address views open the shop info for the item, reading the child position
                // from the order_address_search key.
                int iParentPos = (Integer) view.getTag();
                int iChild = (Integer) view.getTag(R.id.order_address_search);
                OrderList item = orders.get(iParentPos).orderlistA.get(iChild);
                Intent intent1 = new Intent(OrderActivity.this, ProductShopInfoActivity.class);
                intent1.putExtra("strShopIDExtras", item.shopId);
                intent1.putExtra("activityId", item.activityId);
                intent1.putExtra("brandId",item.brandId);
                startActivity(intent1, 0);
                break;
            case R.id.tv_mail:
                int parentP = (Integer) view.getTag();
                int child = (Integer) view.getTag(R.id.tv_mail);
                Order o = orders.get(parentP);
                getOrderState(o);
                break;
            case R.id.btn_reimburse:
                int parentPosition = (Integer)view.getTag();
                Order removeOrder = orders.get(parentPosition);
                // Refund is requested only for State "3", the same state that getChildView styles
                // as a refund button.
                if(removeOrder.State.equals("3")){
                    orderReimburse(removeOrder.orderDetailId,removeOrder.orderid);
                }
                break;
            case R.id.btn_pickup:
                // The toggle goes by the button's text and changes only this row; the next bind
                // resets it to the take code.
                Button button = (Button) view;
                String text = button.getText().toString();
                ChildViewHolder holder = (ChildViewHolder) button.getTag();
                if("我要退货".equals(text)){
                    button.setText("我要取货");
                    holder.tv_pickup_code.setText(holder.orderHolder.returnCode);
                    holder.tv_pickup.setText("退货码：");
                }else{
                    button.setText("我要退货");
                    holder.tv_pickup.setText("取货码：");
                    holder.tv_pickup_code.setText(holder.orderHolder.takeCode);
                }
                break;
            case R.id.iamge_act:
                int p = (Integer) view.getTag();
                final Order order111 = orders.get(p);
                // Outside edit mode the icon opens the order state, the same as the group click on
                // tab 2.
                if(!canDelete){
                    getOrderState(order111);
                    break;
                }
                DialogHelper.showDialog(OrderActivity.this, 0, "提示"
                        , "确定要删除吗？","确定","取消", new DialogUtil.DialogCallback() {
                            @Override
                            public void callbackOk() {
                                // orderType is read when the user confirms: tab 2 cancels with
                                // type 1, tab 3 cancels with type 2 only if payinvalidtime is
                                // empty, and any other case does nothing. The order is looked up
                                // again from the view's tag at that time.
                                if(orderType == 2){
                                    orderCancel(orders.get((Integer)view.getTag()),1);
                                }else if(order111 != null && orderType == 3
                                        && TextUtils.isEmpty(order111.payinvalidtime)){
                                    orderCancel(orders.get((Integer)view.getTag()),2);
                                }
                            }
                            @Override
                            public void callbackCancel() {
                            }
                          },true);
                break;
            }
        
        }
        
    }
    
    /**
     * Orders from "listA" are added before those from "listB"; 2 and 1 entries give 3 groups with
     * the listA orders first. Each element is read as a string and parsed by
     * Order.convertJSONObject.
     */
    private void setNoPayAdapter(JSONObject json)throws JSONException{
        NoPayOrder = new ArrayList<Order>();
        if(json.has("listA")){
            JSONArray array = json.getJSONArray("listA");
            for (int i = 0; i < array.length(); i++) {
                Order o = Order.convertJSONObject(array.getString(i));
                NoPayOrder.add(o);
            }
        }
        if(json.has("listB")){
            JSONArray array = json.getJSONArray("listB");
            for (int i = 0; i < array.length(); i++) {
                Order o = Order.convertJSONObject(array.getString(i));
                NoPayOrder.add(o);
            }
        }
        // lastOrder is updated even when the result is empty, so the next response on the same tab
        // goes to updateDatas on the adapter built earlier.
        if(lastOrder != orderType){
            lastOrder = orderType;
            // An empty result changes nothing here, leaving the list hidden and the empty layout
            // visible as getOrderList set them.
            if(NoPayOrder.size() > 0){
                emptyLayout.setVisibility(View.GONE);
                listView.setVisibility(View.VISIBLE);
                weifukuanAdapter = new OrderExpandableAdapter(NoPayOrder);
                // setAdapter does not go through the adapter's notifyDataSetChanged override, so
                // the new groups are expanded by the loop that follows.
                listView.setAdapter(weifukuanAdapter);
                // 展开所有分组
                for (int i = 0; i < NoPayOrder.size(); i++)
                    listView.expandGroup(i);
            }
        }else{
            if(NoPayOrder.size() > 0){
                    emptyLayout.setVisibility(View.GONE);
                    listView.setVisibility(View.VISIBLE);
                    weifukuanAdapter.updateDatas(NoPayOrder);
            }
        }
        
    }
    
    /**
     * Sends orderDetailId when the order has one and orderId otherwise; payCallBack then opens the
     * pay screen or shows the server message.
     */
    private void toPay(Order o){
        JSONObject json = new JSONObject();
        try {
            if(!TextUtils.isEmpty(o.orderDetailId)){
                json.put("orderDetailId", o.orderDetailId);
            }else{
                json.put("orderId",o.orderid);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        NetWorkCall call = new NetWorkCall();
        call.callPost(OrderActivity.this, NetApiConfig.toPay, payCallBack, json, true, false);
    }

    /**
     * Back is handed to parentActivity.goBack, and the default finish is not called.
     */
    @Override
    public void onBackPressed() {
        super.parentActivity.goBack();
    }
    
    
    /**
     * Success shows a dialog with a single button whose callback reloads the list; failure shows a
     * toast and reloads at once.
     */
    ResponseCallBack reimburseCallback = new ResponseCallBack() {
        
        @Override
        public void onSuccess(int statusCode, String response) {
            DialogHelper.showDialog(OrderActivity.this, 0, "申请退款"
                    ,"退款申请已经提交，请您于3日内联系客服000-00000000进行退款。"
                    ,"知道了","",dialogCallback,false);
        }
        
        @Override
        public void onFailure(int statusCode, Throwable error, String content) {
            Toast.makeText(OrderActivity.this, "失败，请重试", Toast.LENGTH_SHORT).show();
            getOrderList();
        }
    };
    
    /**
     * Both buttons reload, so the refunded order's new state is shown whichever way the dialog is
     * closed.
     */
    DialogUtil.DialogCallback dialogCallback = new DialogUtil.DialogCallback() {
        @Override
        public void callbackOk() {
            getOrderList();
        }
        
        @Override
        public void callbackCancel() {
            getOrderList();
        }
    };
    
    /**
     * Same ID rule as toPay: the detail ID is preferred and the order ID is the fallback.
     */
    private void orderReimburse(String orderDetailId,String orderId){
        JSONObject json = new JSONObject();
        try {
            if(!TextUtils.isEmpty(orderDetailId)){
                json.put("orderDetailId", orderDetailId);
            }else{
                json.put("orderId",orderId);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        NetWorkCallNew call = new NetWorkCallNew();
        call.callPost(OrderActivity.this, NetApiConfig.acceptRefund, reimburseCallback, json, true, false);
    }
    
    /**
     * Stops silently after showing the login dialog when logged out. The ID chosen is captured as
     * a final copy for the callback, which passes the raw response as "state" and the ID as
     * "orderDetailId" even when it is an order ID; failures are ignored.
     */
    private void getOrderState(Order order){
        if(!checkLoginState())return;
        JSONObject json = new JSONObject();
        String orderId = "";
        try {
            if(!TextUtils.isEmpty(order.orderDetailId)){
                orderId = order.orderDetailId;
                json.put("orderDetailId", order.orderDetailId+"");
            }else{
                orderId = order.orderid;
                json.put("orderId",order.orderid+"");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        final String orderIdStr = orderId;
        NetWorkCallNew call = new NetWorkCallNew();
        call.callPost(OrderActivity.this, NetApiConfig.orderState, new ResponseCallBack() {
            
            @Override
            public void onSuccess(int statusCode, String response) {
                startActivity(new Intent(OrderActivity.this, OrderStateActivity.class).putExtra("state", response)
                        .putExtra("orderDetailId", orderIdStr), 0);
            }
            
            @Override
            public void onFailure(int statusCode, Throwable error, String content) {
                
            }
        }, json, true, true);
    }
    
   /**
    * Both outcomes reload the list; only success shows the "删除成功!" toast.
    */
   ResponseCallBack cancelCallback = new ResponseCallBack() {
        
        @Override
        public void onSuccess(int statusCode, String response) {
            Toast.makeText(OrderActivity.this, "删除成功!", Toast.LENGTH_LONG).show();
            getOrderList();
        }
        
        @Override
        public void onFailure(int statusCode, Throwable error, String content) {
            getOrderList();
        }
    };

    /**
     * type is sent as a string; the delete confirmation passes 1 from tab 2 and 2 from tab 3, and
     * the ID rule matches toPay.
     */
    private void orderCancel(Order o,int type){
        JSONObject json = new JSONObject();
        try {
            json.put("type", type+"");
            if(!TextUtils.isEmpty(o.orderDetailId)){
                json.put("orderDetailId", o.orderDetailId);
            }else{
                json.put("orderId",o.orderid);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        NetWorkCallNew call = new NetWorkCallNew();
        call.callPost(OrderActivity.this, NetApiConfig.orderCancel, cancelCallback, json, true, false);
        
    }
}
