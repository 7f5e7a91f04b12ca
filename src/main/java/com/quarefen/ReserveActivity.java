/*
 * Walks the user through a two-step reservation: pick a mall from the list passed in the launching
 * intent, then a shop in that mall, then confirm with a network post. The selection lives in
 * marketId, marketName, shopId and shopName, which the show, close and reset methods set or clear
 * together with the header views. A mall click fills the shop list. A shop click locks both
 * headers and reveals the reserve button, and goReserve posts the selection. A successful reply
 * opens ReserveOkActivity, and its result code 11 is handed back to this activity's own caller.
 */
package com.quarefen;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quarefen.adapter.NeigoMallAdapter;
import com.quarefen.adapter.NeigoShopAdapter;
import com.quarefen.model.MarketInfo;
import com.quarefen.model.OrderInfo;
import com.quarefen.model.ShopInfo;
import com.quarefen.network.NetApiConfig;
import com.quarefen.network.NetWorkCall;
import com.quarefen.network.ResponseCallBack;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ReserveActivity extends Activity implements View.OnClickListener{
	private ListView listViewMall;
	private ListView listViewShop;
	private ArrayList<MarketInfo> marketInfos;
	private NeigoMallAdapter adapter;
	private View neigo_layoutMall;
	private View neigo_layoutShop;
	private View neigo_mall_txt_tile_number;
	private View neigo_shop_txt_tile_number;
	private TextView neigo_shop_txt_tile;
	private TextView neigo_mall_txt_tile;
	private TextView neigo_mall_txt_summary;
	private TextView neigo_shop_txt_summary;
	private ImageView neigo_mall_img;
	private ImageView neigo_shop_img;
	private View neigo_mall_divider;
	private View neigo_shop_divider;
	
	private View reserve_layout_btn;
	private TextView reserve_txt_markt_shop;
	
	private String marketId;
	private String marketName;
	private String shopId;
	private String shopName;
	
	/**
	 * Handles the reply to the reservation post. A reply that parses to no order, or to an order
	 * with an empty orderId, counts as a failure just like a transport error. Both open the
	 * failure screen, and this activity stays on the stack beneath it.
	 */
	ResponseCallBack callBack=	new ResponseCallBack() {
		@Override
		public void onSuccess(int statusCode, String content) {
			OrderInfo reserveOrder=OrderInfo.convertJSONObject(content);
			if(reserveOrder==null||TextUtils.isEmpty(reserveOrder.orderId)){
				startReserveFailed();
			}else{
				startReserveOK(reserveOrder);
			}
		}
		@Override
		public void onFailure(int statusCode, Throwable error, String content) {
			startReserveFailed();
		}
	};


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.reserve);
		marketInfos=getIntent().getParcelableArrayListExtra("marketInfos");
		// A missing or empty mall list leaves nothing to choose from, so finish() is requested.
		if(marketInfos==null||marketInfos.isEmpty()){
			finish();
		}
		initViews();
	}
	/**
	 * Takes a View so it can serve as a click handler, and plays the same exit animation as
	 * onBackPressed.
	 */
	public void goback(View v){
		finish();
		overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
	}
	/**
	 * Sets the starting state: the mall list is attached and highlighted as the active step, and
	 * the shop header shows its none colors. Only the two header layouts get click listeners here;
	 * the shop list gets its adapter later, when a mall is picked.
	 */
	private void initViews() {
		
		listViewMall = (ListView) findViewById(R.id.listViewMall);
		listViewShop = (ListView) findViewById(R.id.listViewShop);
		
		listViewMall.setOnItemClickListener(new NeigoMallItemClick());				
		adapter = new NeigoMallAdapter(this, marketInfos);
		
		listViewMall.setAdapter(adapter);
		
		neigo_layoutMall= findViewById(R.id.neigo_layoutMall);
		neigo_layoutShop= findViewById(R.id.neigo_layoutShop);
		
		neigo_mall_txt_tile_number= findViewById(R.id.neigo_mall_txt_tile_number);
		neigo_shop_txt_tile_number= findViewById(R.id.neigo_shop_txt_tile_number);
		
		neigo_mall_txt_tile_number.setBackgroundColor(getResources().getColor(R.color.neigo_list_item_title_selected_bg));
		neigo_shop_txt_tile_number.setBackgroundColor(getResources().getColor(R.color.neigo_list_item_title_none_bg));
		neigo_mall_txt_tile=(TextView) findViewById(R.id.neigo_mall_txt_tile);
		neigo_shop_txt_tile=(TextView) findViewById(R.id.neigo_shop_txt_tile);
		
		neigo_mall_txt_summary=(TextView) findViewById(R.id.neigo_mall_txt_summary);
		neigo_shop_txt_summary=(TextView) findViewById(R.id.neigo_shop_txt_summary);
		
		neigo_mall_img=(ImageView) findViewById(R.id.neigo_mall_img);
		neigo_shop_img=(ImageView) findViewById(R.id.neigo_shop_img);
		
		neigo_mall_divider= findViewById(R.id.neigo_mall_divider);
		neigo_shop_divider= findViewById(R.id.neigo_shop_divider);
		
		reserve_layout_btn= findViewById(R.id.reserve_layout_btn);
		reserve_txt_markt_shop=(TextView) findViewById(R.id.reserve_txt_markt_shop);
		
		((TextView)findViewById(R.id.info)).setBackgroundColor(getResources().getColor(R.color.neigo_list_item_txt_select));
		neigo_mall_divider.setBackgroundColor(getResources().getColor(R.color.neigo_divider_selected_bg));
		neigo_shop_divider.setBackgroundColor(getResources().getColor(R.color.neigo_divider_none_bg));
		
		findViewById(R.id.code_layout).setBackgroundColor(getResources().getColor(R.color.white));
		
		neigo_layoutMall.setOnClickListener(this);
		neigo_layoutShop.setOnClickListener(this);
	}
	/**
	 * Used both for server failures and for shops whose isReserve is "false". No result is set
	 * here, so this activity remains open under the failure screen.
	 */
	private void startReserveFailed() {
		startActivity(new Intent(this,ReserveFailedActivity.class));
		overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
	}
	/**
	 * Fills the order's marketName and shopAddress from the local selection before passing it on;
	 * shopAddress receives the shop name. The shareInfo extra from this activity's own intent is
	 * passed through, and ReserveOkActivity hides its share button when it is null.
	 */
	private void startReserveOK(OrderInfo reserveOrder) {
		Intent in=new Intent(this,ReserveOkActivity.class);
		reserveOrder.marketName=marketName;
		reserveOrder.shopAddress=shopName;
		in.putExtra("reserveOrder", reserveOrder);
		in.putExtra("shareInfo", (Parcelable) getIntent().getParcelableExtra("shareInfo"));
		startActivityForResult(in,11);
		overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
	}
	
	/**
	 * Switches on resultCode rather than requestCode. ReserveOkActivity returns 11 from goback
	 * with the order as an extra, and after a successful cancel with no data. In both cases this
	 * activity forwards 11 to its own caller, including the order when present, and closes. Any
	 * other result keeps the selection screen open.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (resultCode) {
		case 11:
			if(data!=null&&data.hasExtra("reserveOrder")){
				setResult(11,data);
				finish();
			}else{
				setResult(11);
				finish();	
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Returns the mall step to its active look and clears the chosen market. marketId and
	 * marketName stay empty strings until another mall is tapped.
	 */
	private void showMallList(){
		marketId="";
		marketName="";
		listViewMall.setVisibility(View.VISIBLE);
		neigo_layoutMall.setBackgroundColor(getResources().getColor(R.color.white));
		neigo_mall_txt_tile_number.setBackgroundColor(getResources().getColor(R.color.neigo_list_item_title_selected_bg));
		neigo_mall_txt_tile.setText("选择商场");
		neigo_mall_txt_tile.setTextColor(getResources().getColor(R.color.neigo_list_item_txt_select));
		neigo_mall_txt_summary.setTag(null);
		neigo_mall_txt_summary.setVisibility(View.GONE);
		neigo_mall_img.setVisibility(View.VISIBLE);
		neigo_mall_divider.setBackgroundColor(getResources().getColor(R.color.neigo_divider_selected_bg));
	}
	/**
	 * Records the chosen mall and collapses its list into a summary line holding the name, with
	 * the id kept in the summary's tag. canBack picks the colors and whether the header stays
	 * clickable. It is true after a mall tap, so onClick can reopen the list, and false once a
	 * shop is chosen, which locks the header.
	 */
	private void closeMallList(String marketName, String marketId, boolean canBack) {
		this.marketName = marketName;
		this.marketId = marketId;
		
		int color_txt_number_bg;
		int color_txt_tile;
		int color_divider_bg;
		
		// Starts from the disabled palette and switches to the normal one only when going back is
		// allowed.
		color_txt_number_bg=getResources().getColor(R.color.neigo_list_item_title_none_bg);
		color_txt_tile=getResources().getColor(R.color.neigo_list_item_txt_none);
		color_divider_bg=getResources().getColor(R.color.neigo_divider_none_bg);
		if(canBack){
			color_txt_number_bg=getResources().getColor(R.color.neigo_list_item_title_bg);
			color_txt_tile=getResources().getColor(R.color.neigo_list_item_txt);
			color_divider_bg=getResources().getColor(R.color.neigo_divider_bg);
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
	/**
	 * Highlights the shop step and re-anchors its layout directly below the mall header. The new
	 * params object replaces the old one, so the ALIGN_PARENT_BOTTOM rule set by resetShopList no
	 * longer applies.
	 */
	private void showShopList(){
		listViewShop.setVisibility(View.VISIBLE);
		neigo_layoutShop.setBackgroundColor(getResources().getColor(R.color.white));
		neigo_shop_txt_tile_number.setBackgroundColor(getResources().getColor(R.color.neigo_list_item_title_selected_bg));
		neigo_shop_txt_tile.setTextColor(getResources().getColor(R.color.neigo_list_item_title_selected_bg));
		neigo_shop_img.setImageResource(R.drawable.shop_red);
		neigo_shop_divider.setBackgroundColor(getResources().getColor(R.color.neigo_divider_selected_bg));
		RelativeLayout.LayoutParams params=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
    	params.addRule(RelativeLayout.BELOW,R.id.neigo_layoutMall);
    	params.addRule(RelativeLayout.ABOVE,0);
    	neigo_layoutShop.setLayoutParams(params);	
	}
	
	/**
	 * Follows the same pattern as closeMallList for the shop step. The summary joins the shop name
	 * with the discount wording; for example, a discount of "9.5" gives the name followed by
	 * "折上9.5折".
	 */
	private void closeShopList(String shopName, String shopId, String discount,boolean canBack) {
		this.shopName=shopName;
		this.shopId=shopId;
		
		int color_txt_number_bg;
		int color_txt_tile;
		int color_divider_bg;
		
		color_txt_number_bg=getResources().getColor(R.color.neigo_list_item_title_none_bg);
		color_txt_tile=getResources().getColor(R.color.neigo_list_item_txt_none);
		color_divider_bg=getResources().getColor(R.color.neigo_divider_none_bg);
		
		if(canBack){
			color_txt_number_bg=getResources().getColor(R.color.neigo_list_item_title_bg);
			color_txt_tile=getResources().getColor(R.color.neigo_list_item_txt);
			color_divider_bg=getResources().getColor(R.color.neigo_divider_bg);
		}
		neigo_layoutShop.setEnabled(canBack);
		listViewShop.setVisibility(View.GONE);
		neigo_layoutShop.setBackgroundColor(Color.TRANSPARENT);
		neigo_shop_txt_tile_number.setBackgroundColor(color_txt_number_bg);
		neigo_shop_txt_tile.setText("店铺");
		neigo_shop_txt_tile.setTextColor(color_txt_tile);
		neigo_shop_txt_summary.setText(shopName+"折上"+discount+"折");
		neigo_shop_txt_summary.setTag(shopId);
		neigo_shop_txt_summary.setTextColor(color_txt_tile);
		neigo_shop_txt_summary.setVisibility(View.VISIBLE);
		neigo_shop_img.setVisibility(View.GONE);
		
		neigo_shop_divider.setBackgroundColor(color_divider_bg);
	}
	/**
	 * Clears the chosen shop and restores the idle shop header, pinned to the bottom of the parent
	 * with its plain icon. It runs before showMallList whenever the user goes back to the mall
	 * step.
	 */
	private void resetShopList(){
		shopName="";
		shopId="";
		listViewShop.setVisibility(View.GONE);
		neigo_layoutShop.setBackgroundColor(Color.TRANSPARENT);
		neigo_shop_txt_tile_number.setBackgroundColor(getResources().getColor(R.color.neigo_list_item_title_none_bg));
		neigo_shop_txt_tile.setText("选择店铺");
		neigo_shop_txt_tile.setTextColor(getResources().getColor(R.color.neigo_list_item_txt_none));
		neigo_shop_txt_summary.setTag(null);
		neigo_shop_txt_summary.setVisibility(View.GONE);
		neigo_shop_img.setVisibility(View.VISIBLE);
		neigo_shop_img.setImageResource(R.drawable.shop);
		neigo_shop_divider.setBackgroundColor(getResources().getColor(R.color.neigo_divider_none_bg));
		
		RelativeLayout.LayoutParams params=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
    	params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
    	neigo_layoutShop.setLayoutParams(params);	
	}

	/**
	 * Rows without a Holder tag are ignored. A mall with no shops returns early, which leaves the
	 * mall list open and nothing selected. Otherwise the shop list gets a new adapter and listener
	 * on every tap, then the mall step closes with canBack true and the shop step opens.
	 */
	private class NeigoMallItemClick implements
			android.widget.AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> arg0, View view, int postion,
				long id) {
			
			if (view.getTag() != null) {
				NeigoMallAdapter.Holder holder = (NeigoMallAdapter.Holder) view
						.getTag();
				MarketInfo marketInfo = holder.data;
				if(marketInfo.shopInfos==null||marketInfo.shopInfos.size()==0)return;

				listViewShop.setAdapter(new NeigoShopAdapter(ReserveActivity.this, marketInfo.shopInfos,true));
				listViewShop.setOnItemClickListener(new NeigoShopItemClick());	
				closeMallList(marketInfo.marketName,marketInfo.marketId,true);
				showShopList();
			}
		}
	}

	/**
	 * A shop whose isReserve is exactly "false" goes straight to the failure screen without
	 * changing the selection; any other value, including null, proceeds. Both headers are then
	 * closed with canBack false, which disables them, and the confirm button appears.
	 */
	private class NeigoShopItemClick implements
			AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> arg0, View view, int postion,
				long id) {
			if (view.getTag() != null) {
				NeigoShopAdapter.Holder holder = (NeigoShopAdapter.Holder) view
						.getTag();
				
				ShopInfo shopInfo = holder.data;
				if(TextUtils.equals(shopInfo.isReserve, "false")){
					startReserveFailed();
				}else{
					// Re-closing the mall step with the stored names only switches it to the
					// locked colors and disables its header.
					closeMallList(marketName,marketId,false);
					closeShopList(shopInfo.shopName, shopInfo.shopId, shopInfo.groupbuyingDiscount,false);
					showReserve();
				}
			}
		}
	}
	private void showReserve() {
		reserve_layout_btn.setVisibility(View.VISIBLE);
		reserve_txt_markt_shop.setText(marketName+shopName);
		
	}
	/**
	 * Undoes a completed selection: it reopens the mall list, resets the shop step and hides the
	 * confirm button.
	 */
	public void resetReserve(View v) {
		showMallList();
		resetShopList();
		reserve_layout_btn.setVisibility(View.GONE);
	}
	/**
	 * Posts the stored selection as JSON to the reservation endpoint. The reply is handled by
	 * callBack.
	 */
	public void goReserve(View v) {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("marketId", marketId);
			jsonObject.put("marketName", marketName);
			jsonObject.put("shopId", shopId);
			jsonObject.put("shopName", shopName);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		new NetWorkCall().callPost(this, NetApiConfig.addreserve, callBack,
				jsonObject, true, true);
	}
	/**
	 * Only the mall header is handled. Tapping it while the shop list is open steps back to
	 * choosing a mall. Once a shop is chosen, the shop list is hidden and the header is disabled,
	 * so a tap does nothing.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.neigo_layoutMall:
			if(listViewShop.getVisibility()==View.VISIBLE){
				resetShopList();
				showMallList();
			}
			break;

		default:
			break;
		}		
	}	
}
