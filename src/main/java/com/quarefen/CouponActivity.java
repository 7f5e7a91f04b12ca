/*
 * Lets the user choose one discount for an order, either paying with credits, one coupon from a
 * list, or nothing, and returns that choice to the calling activity. onCreate reads the customer
 * JSON, the coupon list and any earlier choice from the intent extras. The list click listener and
 * onClick change the shared selection in checkPos, the credit row's tag and its radio image. Each
 * change redraws the list through CouponAdapter, which marks the row matching checkPos. Tapping
 * the "right" view turns checkPos into a result intent and finishes.
 */
package com.quarefen;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.quarefen.model.CouponInfo;
import com.quarefen.model.CustomerDetail;

import java.util.ArrayList;

public class CouponActivity extends Activity implements View.OnClickListener {

	ListView listView;
	CouponAdapter couponAdapter;
	ArrayList<CouponInfo> couponInfos;
	CustomerDetail customerDetail;
	String returnStr;
	/**
	 * Credit row; its tag is set to 1 while credits are selected and cleared when they are not,
	 * and onClick tests this tag to decide whether a tap selects or clears credits.
	 */
	View couponLayout;
	ImageView radioButton;
	TextView checked_jifen;
	// -1: credits selected, -2: nothing selected, otherwise the selected coupon position
	int checkPos = -2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.coupon);
		Bundle bundle = getIntent().getExtras();
		if (null != bundle) {
			String data = bundle.getString("data");
			couponInfos = bundle.getParcelableArrayList("couponInfos");
			if (couponInfos == null) couponInfos = new ArrayList<CouponInfo>();
			customerDetail = CustomerDetail.convertJSONObject(data);
			if (customerDetail == null) return;
			couponLayout = findViewById(R.id.couponLayout);
			radioButton = (ImageView) findViewById(R.id.radioButton);
			String returnStr = bundle.getString("returnStr");
			String returnType = bundle.getString("returnType");
			// Restores an earlier choice: "jifen" selects credits, and "coupon" carries the row
			// position as a decimal string, so returnStr "2" checks the third coupon; any other
			// type leaves checkPos at -2.
			if (TextUtils.equals(returnType, "jifen")) {
				checkPos = -1;
				couponLayout.setTag(1);
				radioButton.setImageResource(R.drawable.item_box_selected1);
			}else if (TextUtils.equals(returnType, "coupon")){
				checkPos=Integer.valueOf(returnStr);
			}

			checked_jifen = (TextView) findViewById(R.id.checked_jifen);
			couponLayout.setOnClickListener(this);
			findViewById(R.id.right).setOnClickListener(this);
			// When benefitsPrice is exactly "0" the credit row is hidden so it can't be chosen;
			// otherwise its label shows how many credits give how much off.
			if (TextUtils.equals("0", customerDetail.benefitsPrice)) {
				couponLayout.setVisibility(View.GONE);
			} else {
				checked_jifen.setText("用" + customerDetail.credits + "积分抵用" + customerDetail.benefitsPrice + "元");
				couponLayout.setOnClickListener(this);
			}

			listView = (ListView) findViewById(R.id.listView);
			couponAdapter = new CouponAdapter();
			listView.setAdapter(couponAdapter);
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// Tapping the checked row clears it; tapping another row first clears a credit
					// selection, because only one discount may be active, then checks that row.
					if (checkPos == position) {
						checkPos = -2;
						couponAdapter.notifyDataSetChanged();
					} else {
						if (checkPos == -1) {
							checkPos = -2;
							couponLayout.setTag(null);
							radioButton.setImageResource(R.drawable.item_box1);
						}
						checkPos = position;
						couponAdapter.notifyDataSetChanged();
					}
				}
			});
		}
	}

	public void goback(View v) {
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.right:
			Intent intent = new Intent();
			
			String str;
			// Encodes the choice in the form onCreate reads back: -1 sends the credit label with
			// "jifen", -2 an empty string with "no", otherwise the position as text, e.g. checkPos
			// 3 gives "3" with "coupon".
			if (checkPos == -1) {
				str=checked_jifen.getText().toString();
				intent.putExtra("returnStr", str);
				intent.putExtra("returnType", "jifen");
			}else if (checkPos==-2) {
				str="";
				intent.putExtra("returnStr", str);
				intent.putExtra("returnType","no");
			} else {
				str=new  StringBuilder(checkPos+"").toString();
				intent.putExtra("returnStr", str);
				intent.putExtra("returnType", "coupon");
			}
			
			setResult(Activity.RESULT_OK, intent);
			finish();
			break;
		case R.id.couponLayout:
			if (couponLayout.getTag() == null) {
				checkPos = -1;
				couponLayout.setTag(1);
				radioButton.setImageResource(R.drawable.item_box_selected1);
			} else {
				checkPos = -2;
				couponLayout.setTag(null);
				radioButton.setImageResource(R.drawable.item_box1);
			}
			// Redraws the rows so a previously checked coupon shows unchecked, since checkPos no
			// longer matches its position.
			couponAdapter.notifyDataSetChanged();
			break;
		default:
			break;
		}
	}

	private class CouponAdapter extends BaseAdapter {

		@Override
		public int getCount() {

			return couponInfos.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position, not the CouponInfo; getView reads couponInfos directly.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// Rows are recycled with a ViewHolder kept in the view's tag; any exception is printed
			// and the view is returned as it stands.
			try {
				ViewHolder holder = null;
				if (convertView == null) {
					convertView = View.inflate(CouponActivity.this, R.layout.coupon_list_item1, null);
					holder = new ViewHolder();
					holder.checked_price = (CheckedTextView) convertView.findViewById(R.id.checked_price);
					holder.tv_date = (TextView) convertView.findViewById(R.id.tv_date);
					holder.radioButton = (ImageView) convertView.findViewById(R.id.radioButton);
					convertView.setTag(holder);
				} else {
					holder = (ViewHolder) convertView.getTag();
				}
				CouponInfo couponInfo = couponInfos.get(position);
				holder.checked_price.setText("面值：" + getString(R.string.sign_type) + couponInfo.parValue);
				holder.tv_date.setText("有效期至：" + couponInfo.couponEnddate);
				// Both branches set the image because a recycled row keeps whatever image it
				// showed before.
				if (checkPos == position) {
					holder.radioButton.setImageResource(R.drawable.item_box_selected1);
				} else {
					holder.radioButton.setImageResource(R.drawable.item_box1);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return convertView;
		}

		private class ViewHolder {
			CheckedTextView checked_price;
			TextView tv_date;
			ImageView radioButton;
		}
	}
}
