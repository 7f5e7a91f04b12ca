/*
 * Loads the credit rebate summary for the current customer. listCredit posts the customer id, and
 * its callback parses the reply into creditsList, shows the referee count and available credits,
 * and attaches TopListAdapter. The adapter reads its rows from that same field. showNote opens
 * RebateNoteActivity with the list's description text once data has loaded.
 */
package com.quarefen.a1;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.stone.lib2.StoneConstants;
import com.quarefen.R;
import com.quarefen.model1.CreditsDetail;
import com.quarefen.model1.CreditsList;
import com.quarefen.network.NetApiConfig;
import com.quarefen.network.NetWorkCallNew;
import com.quarefen.network.ResponseCallBack;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 积分返现
 *
 */
public class PointsRebateActivity extends Activity{
	/**
	 * Null until the listCredit reply parses; the callback, showNote and the adapter all read this
	 * one field.
	 */
	CreditsList creditsList;
	TextView refereeNum,credits;
	ListView listView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.points_rebate);
		findViewById(R.id.btnBack).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		initViews();
		listCredit();
	}
	
	private void initViews() {
		refereeNum=(TextView) findViewById(R.id.refereeNum);
		credits=(TextView) findViewById(R.id.credits);
		listView=(ListView) findViewById(R.id.listView);
	}
	
	public void showNote(View v){
		// Before the data arrives, the tap does nothing.
		if(creditsList!=null){
			startActivity(new Intent(this,RebateNoteActivity.class).putExtra("creditsdepiction", creditsList.creditsdepiction));
		}
	}
	
	/**
	 * 返现首页内容加载
	 */
	private void listCredit() {
		JSONObject object = new JSONObject();
		try {
			object.put("customerid", StoneConstants.User_CustomerId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		NetWorkCallNew netWorkCall = new NetWorkCallNew();
		netWorkCall.callPost(this, NetApiConfig.listCredit, new ResponseCallBack() {
			@Override
			public void onSuccess(int statusCode, String content) {
				try {
					creditsList=CreditsList.convertJSONObject(content);
					// The adapter is attached only after a successful parse. Any exception during
					// parsing or display is logged, and the screen keeps its empty views.
					if(creditsList!=null){
						refereeNum.setText("推荐人数 "+creditsList.refereeNum);
						credits.setText("可用积分 "+creditsList.credits);
						listView.setAdapter(new TopListAdapter());
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Throwable error, String content) {
			}
		}, object, true,true);
	}
	
	public class TopListAdapter extends BaseAdapter{
		@Override
		public int getCount() {
			// Returns 0 when the list or its detail rows are missing, so the ListView requests no
			// rows in that case.
			return creditsList!=null&&creditsList.creditsdetail!=null?creditsList.creditsdetail.size():0;
		}

		@Override
		public Object getItem(int arg0) {
			return creditsList.creditsdetail;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Holder h=null;
			// Rows are recycled. A new row inflates the layout and stores its three TextViews in a
			// Holder tag, while a reused row fetches that Holder, so each row looks up its views
			// only once.
			if(convertView==null){
				h=new Holder();
				convertView=LayoutInflater.from(PointsRebateActivity.this).inflate(R.layout.points_rebate_list_item, null);
				h.depiction=(TextView) convertView.findViewById(R.id.depiction);
				h.userTime=(TextView) convertView.findViewById(R.id.userTime);
				h.userId=(TextView) convertView.findViewById(R.id.userId);
				convertView.setTag(h);
			}else{
				h=(Holder) convertView.getTag();
			}
			// The ListView asks only for positions below getCount(), so the detail list is
			// non-null whenever this runs.
			CreditsDetail datas = creditsList.creditsdetail.get(position);
			h.depiction.setText(datas.depiction);
			h.userTime.setText(datas.userTime);
			h.userId.setText(datas.customerid);
			return convertView;
		}
		
		public class Holder{
			public TextView depiction;
			public TextView userTime;
			public TextView userId;
		}
	}
}
