/*
 * Lets the user pick the server base address from ApplicationQuareFen.servers or enter a custom
 * one. initView reads the current address from "prefMain", defaulting to the first server's
 * address, and hands it to HighlightAdapter for highlighting. Tapping a preset row saves it as
 * "keyServerAddr", updates StoneConstants.SERVER_BASE_URL_API3 and closes. The custom last row is
 * handled by the adapter's submit button instead.
 */
package com.quarefen.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.stone.lib2.StoneConstants;
import com.quarefen.ApplicationQuareFen;
import com.quarefen.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ServerActivity extends Activity {

	private SharedPreferences sharePreferences;
	private String currentServerAddr;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.list_common_without_title1);

		try {
			initView();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	protected void initView() throws Exception {
		// Must be set before getData runs, because getData reads keyServerAddrCustom from it.
		sharePreferences = getSharedPreferences("prefMain", Context.MODE_PRIVATE);
		// Each servers entry is read as [name, address]; an empty servers array throws here.
		currentServerAddr = sharePreferences.getString("keyServerAddr", ApplicationQuareFen.servers[0][1]);

		ListView listMain = (ListView) findViewById(R.id.listMain);

		// Listen Item Click
		final HighlightAdapter adapter = new HighlightAdapter(this, getData(), currentServerAddr);
		listMain.setAdapter(adapter);
		listMain.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@SuppressWarnings("unchecked")
			@Override
			public void onItemClick(AdapterView<?> av, View v, int position, long id) {
				// Taps on the custom row are ignored here, so touching it for editing does not
				// select anything.
				if(adapter.getItemViewType(position) != HighlightAdapter.TYPE_CUSTOM) {
					Map<String, String> serverMap = (Map<String, String>) av.getItemAtPosition(position);
					String serverAddr = serverMap.get(HighlightAdapter.VALUE);

					// 只保存当前设置的server地址，不保存server名称!
					SharedPreferences.Editor editor = sharePreferences.edit();

					// keyServerAddrCustom is left as it was, so the custom row keeps its last
					// entered address.
					editor.putString("keyServerAddr", serverAddr);
					editor.commit();
					StoneConstants.SERVER_BASE_URL_API3 = serverAddr;
					finish();
				}
			}
		});
	}

	private List<HashMap<String, String>> getData() {
		List<HashMap<String, String>> data = new ArrayList<HashMap<String, String>>();

		for(int i = 0; i < ApplicationQuareFen.servers.length; i++) {
			HashMap<String, String> serverMap = new HashMap<String, String>();
			// An entry {"Test", "x"} gives the two-line label "Test\n(x)", while VALUE keeps just
			// "x".
			serverMap.put(HighlightAdapter.LABEL, ApplicationQuareFen.servers[i][0] + "\n(" + ApplicationQuareFen.servers[i][1] + ")");
			serverMap.put(HighlightAdapter.VALUE, ApplicationQuareFen.servers[i][1]);
			data.add(serverMap);
		}

		// 自定义的服务器地址
		HashMap<String, String> customServerMap = new HashMap<String, String>();
		// The custom entry has VALUE only, since the adapter reads only VALUE for the last row.
		// When no custom address is saved, it falls back to the current address.
		customServerMap.put(HighlightAdapter.VALUE, sharePreferences.getString("keyServerAddrCustom", currentServerAddr));
		data.add(customServerMap);

		return data;
	}
}
