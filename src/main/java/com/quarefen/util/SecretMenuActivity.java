/*
 * Lists two maintenance screens, city choice and server choice, and starts the Intent stored with
 * the tapped row. getData builds maps that hold a "label" shown by the SimpleAdapter and an
 * "intent" read back on click.
 */
package com.quarefen.util;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.quarefen.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class SecretMenuActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.list_common_without_title1);
		initView();
	}

	private void initView() {
		ListView listMain = (ListView) findViewById(R.id.listMain);
		// Only "label" is bound to text1; the "intent" entry stays in the same map without being
		// displayed.
		SimpleAdapter adapter = new SimpleAdapter(this, getData(),
				R.layout.list_common_item1,
				new String[] { "label"	},
				new int[] { android.R.id.text1 });
		listMain.setAdapter(adapter);
		listMain.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> av, View v, int position, long id) {
				// getItemAtPosition returns the map built in getData, so every row holds an
				// "intent" for this cast.
				Intent intent = (Intent) (((Map<String, Object>) av.getItemAtPosition(position)).get("intent"));
				startActivity(intent);
			}
		});
	}

	private ArrayList<HashMap<String, Object>> getData() {
		ArrayList<HashMap<String, Object>> activities = new ArrayList<HashMap<String, Object>>();
		getPackageName();

		HashMap<String, Object> activityMap = new HashMap<String, Object>();
		Intent intent = new Intent();
		intent.setClass(this, CityActivity.class);
		activityMap.put("label", "切换城市");
		activityMap.put("intent", intent);
		activities.add(activityMap);
		
		HashMap<String, Object> activityMap1 = new HashMap<String, Object>();
		Intent intent11 = new Intent();
		intent11.setClass(this, ServerActivity.class);
		activityMap1.put("label", "切换Server");
		activityMap1.put("intent", intent11);
		activities.add(activityMap1);

		return activities;
	}
}
