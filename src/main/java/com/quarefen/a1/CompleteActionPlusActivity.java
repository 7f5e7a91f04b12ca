/*
 * Shows a popup for redeeming points against an item, with a quantity picker. The constructor
 * fills the views from the passed PointsInfo and from a JSON reply string. Its isBig flag decides
 * whether the confirm button and the plus control are active, and its body supplies the unit cost
 * and the user's point balance. Plus and minus keep the quantity between 1 and the largest amount
 * the balance covers. Confirming posts the exchange request; on success the callback finishes the
 * host activity with RESULT_OK, otherwise it dismisses the popup and shows a toast.
 */
package com.quarefen.a1;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.quarefen.ImageLoaderQuareFen;
import com.quarefen.R;
import com.quarefen.model1.PointsInfo;
import com.quarefen.network.NetApiConfig;
import com.quarefen.network.NetWorkCall;
import com.quarefen.network.ResponseCallBack;

import org.json.JSONException;
import org.json.JSONObject;

public class CompleteActionPlusActivity extends PopupWindow implements View.OnClickListener {
	private View parentView,popLayout;
	private Context context;
	private Button btn_ok;
	private TextView txt_quantity,txt_total_points;
	/**
	 * pointsInfo is the item passed in (ids, name, pictures). orderPoints is parsed from the reply
	 * body and supplies creditsexchange (cost per unit) and credits (balance), both read as
	 * numeric strings.
	 */
	private PointsInfo pointsInfo,orderPoints;
	/**
	 * The quantity chosen, starting at 1; the minus handler never lets it drop below 1.
	 */
	int count=1;
	public CompleteActionPlusActivity(Activity context,
			ImageLoaderQuareFen<ImageView> mPreviewPhotoLoader,PointsInfo info,String arg) {
		super(context);
		this.context=context;
		this.pointsInfo=info;
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		parentView = inflater.inflate(R.layout.complete_action_plus, null);
		btn_ok = (Button) parentView.findViewById(R.id.btn_ok);
		btn_ok.setOnClickListener(this);
		ImageView img_icon = (ImageView) parentView.findViewById(R.id.img_icon);
		TextView txt_name = (TextView) parentView.findViewById(R.id.txt_name);
		TextView txt_address = (TextView) parentView.findViewById(R.id.txt_address);
		TextView txt_ponits  = (TextView) parentView.findViewById(R.id.txt_ponits);
		TextView txt_your_points  = (TextView) parentView.findViewById(R.id.txt_your_points);
		txt_total_points  = (TextView) parentView.findViewById(R.id.txt_total_points);
		popLayout=parentView.findViewById(R.id.popLayout);
		popLayout.setBackgroundColor(context.getResources().getColor(R.color.complete_bg));
		popLayout.startAnimation(AnimationUtils.loadAnimation(context, R.anim.gradually_in));
		txt_quantity=(TextView) parentView.findViewById(R.id.txt_quantity);
		parentView.findViewById(R.id.img_cancel).setOnClickListener(this);
		try {
			JSONObject json=new JSONObject(arg);
			if(json.has("isBig")){
				boolean	isBig =json.getBoolean("isBig");
				// When isBig is false the confirm button is disabled and the plus listener is
				// never attached, so the quantity stays at 1.
				if(!isBig){
					btn_ok.setText("积分不足");
					btn_ok.setEnabled(false);
					count=1;
				}else {
					parentView.findViewById(R.id.txt_plus).setOnClickListener(this);
				}
			}
			// Minus is attached in every case, but at quantity 1 it only shows a toast.
			parentView.findViewById(R.id.txt_minus).setOnClickListener(this);
			if(json.has("body")){
				orderPoints=PointsInfo.convertJSONObject(json.getString("body"));
			}
			// Only the first picture URL is shown, and only when the list is non-empty.
			if(info.picUrls!=null &&!info.picUrls.isEmpty()){
				mPreviewPhotoLoader.DisplayImage(info.picUrls.get(0), img_icon, false);
			}
			txt_name.setText(info.differentShopName);
			txt_address.setText(info.address);
			txt_ponits.setText(orderPoints.creditsexchange+"积分");
			txt_quantity.setText(count+"");
			// Total equals quantity times unit cost; for example, creditsexchange "200" with count
			// 1 shows "200".
			txt_total_points.setText((count*Integer.valueOf(orderPoints.creditsexchange))+"");
			txt_your_points.setText(orderPoints.credits);
		} catch (Exception e) {
			e.printStackTrace();
		}

		this.setContentView(parentView);
		this.setWidth(LayoutParams.FILL_PARENT);
		this.setHeight(LayoutParams.WRAP_CONTENT);
		this.setFocusable(true);
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		this.setBackgroundDrawable(dw);

		// 点击弹窗内容区域以上的位置时关闭
		parentView.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				// On ACTION_UP, a touch above the top of the content layout dismisses the popup;
				// returning true consumes every touch on the root view.
				int height = parentView.findViewById(R.id.layout).getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height) {
						dismiss();
					}
				}
				return true;
			}
		});

	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_cancel:
			dismiss();
			break;
		case R.id.btn_ok:
			doBuy();
			break;
		case R.id.txt_minus:
			// Going from 1 to 0 is undone straight away, with a toast, and the displayed values
			// are left unchanged.
			count--;
			if(count==0){
				count=1;
				Toast.makeText(context, "数量至少为1", Toast.LENGTH_SHORT).show();
			}else{
				txt_total_points.setText((count*Integer.valueOf(orderPoints.creditsexchange))+"");
				txt_quantity.setText(count+"");
			}
			break;
		case R.id.txt_plus:
			count++;
			// Example: unit cost 200 and balance 500. A second plus gives 400, which is accepted;
			// a third gives 600, which exceeds 500, so count goes back to 2.
			if((count*Integer.valueOf(orderPoints.creditsexchange))>Integer.valueOf(orderPoints.credits)){
				count--;
				Toast.makeText(context, "积分不足", Toast.LENGTH_SHORT).show();
			}else{
				txt_total_points.setText((count*Integer.valueOf(orderPoints.creditsexchange))+"");
				txt_quantity.setText(count+"");
			}
			break;

		default:
			break;
		}

	}
	/**
	 * Posts the exchange request. The credits value sent is the text of the total view, that is,
	 * quantity times unit cost as last shown.
	 */
	private void doBuy(){
		JSONObject json=new JSONObject();
		try {
			json.put("creditsexchangeproductId", pointsInfo.creditsexchangeproductId);
			json.put("differentShopId", pointsInfo.differentShopId);
			json.put("count", count);
			json.put("credits", txt_total_points.getText().toString());
			json.put("creditsValue", pointsInfo.creditsexchangeValue);
			SharedPreferences m_sharedPreferences = context.getSharedPreferences("QuareFen", Context.MODE_PRIVATE);
			// The city saved in preferences, or an empty string when none is stored.
			String cityName = m_sharedPreferences.getString("city", "");
			json.put("cityName", cityName);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		NetWorkCall call = new NetWorkCall();
		call.callPost(context, NetApiConfig.sureExchange, callBack, json, true, false);
	}
	@Override
	public void dismiss() {
		// Clears the popup background before the normal dismissal.
		popLayout.setBackgroundColor(context.getResources().getColor(R.color.transparent));
		super.dismiss();
	}
	/**
	 * Every failure path, including a reply that can't be parsed, dismisses the popup and shows
	 * the same retry toast.
	 */
	ResponseCallBack callBack=new ResponseCallBack() {
		
		@Override
		public void onSuccess(int statusCode, String content) {
			try {
				JSONObject object=new JSONObject(content);
				// A reply without resultStatus does nothing, and the popup stays open.
				if(object.has("resultStatus")){
					boolean resultStatus=object.getBoolean("resultStatus");
					if(resultStatus){
						// context is the Activity passed to the constructor, so the casts below
						// always succeed.
						Toast.makeText(context, "兑换成功！", Toast.LENGTH_SHORT).show();
						((Activity)context).setResult(Activity.RESULT_OK);
						((Activity)context).finish();
					}else {
						dismiss();
						Toast.makeText(context, "失败，请重试！", Toast.LENGTH_SHORT).show();
					}
				}
			} catch (Exception e) {
				dismiss();
				Toast.makeText(context, "失败，请重试！", Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		public void onFailure(int statusCode, Throwable error, String content) {
			dismiss();
			Toast.makeText(context, "失败，请重试！", Toast.LENGTH_SHORT).show();
		}
	};
}
