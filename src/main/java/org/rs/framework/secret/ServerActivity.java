/*
 * Lets the user pick the server address from a preset list plus a last custom entry. initView
 * reads the current address from the "prefMain" preferences, falling back to the first preset
 * server, and hands it with the rows from getData to a HighlightAdapter. Tapping a preset row
 * writes its address back under "keyServerAddr", copies it into RsConst.serverAddr and closes the
 * screen; rows the adapter reports as custom are ignored. Exceptions thrown while building the
 * view go to an ExceptionHandler through ExceptionUtil instead of leaving onCreate.
 */
package org.rs.framework.secret;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.rs.framework.Framework;
import org.rs.framework.R;
import org.rs.framework.RsConst;
import org.rs.framework.adapter.HighlightAdapter;
import org.rs.framework.exception.ExceptionHandler;
import org.rs.framework.logging.RsLogger;
import org.rs.framework.util.ExceptionUtil;

/**
 * 选择服务器画面。
 */
public class ServerActivity extends Activity {

	// log
	private static RsLogger log = RsLogger.getLogger();

	/** 选项的共通设定 */
	private SharedPreferences sharePreferences;

	/** 预设的服务器列表 */
	private String[][] servers = Framework.preset.getServers();

	/** 当前的服务器地址 */
	private String currentServerAddr;

	/** 通用异常处理器 */
	private ExceptionHandler exceptionHandler;

	/**
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.list_common_without_title);

		// The handler is created before initView so that any exception there, such as an empty
		// preset list failing on servers[0], can be passed to it.
		exceptionHandler = new ExceptionHandler(this, null);

		try {
			// 初始化View
			initView();
		} catch (Exception ex) {
			ExceptionUtil.sendExceptionMsg(exceptionHandler, ex);
		}
	}

	/**
	 * 初始化View。<br/>
	 * 主要设定特殊ListView的处理
	 */
	private void initView() {
		sharePreferences = getSharedPreferences("prefMain", MODE_PRIVATE);
		// 获取当前服务器地址
		currentServerAddr = sharePreferences.getString("keyServerAddr", servers[0][1]);
		log.debug("Current Server Address: " + currentServerAddr);

		ListView listMain = (ListView) findViewById(R.id.listMain);

		final HighlightAdapter adapter = new HighlightAdapter(this, getData(), currentServerAddr, exceptionHandler);

		listMain.setAdapter(adapter);

		// 设定每一项的点击事件
		listMain.setOnItemClickListener(new OnItemClickListener() {
			/**
			 * @see android.widget.AdapterView.OnItemClickListener#onItemClick(android.widget.AdapterView,
			 *      android.view.View, int, long)
			 */
			public void onItemClick(AdapterView<?> av, View v, int position, long id) {
				if (adapter.getItemViewType(position) == HighlightAdapter.TYPE_CUSTOM) {
					// 自定义项不做处理
					return;
				} else {
					// 获取选择的服务器地址
					@SuppressWarnings("unchecked")
					Map<String, String> serverMap = (Map<String, String>) av.getItemAtPosition(position);
					String serverAddr = serverMap.get(HighlightAdapter.VALUE);
					log.debug("Server Address: " + serverAddr);
	
					// 向共通设定中设定服务器地址
					SharedPreferences.Editor edit = sharePreferences.edit();
					edit.putString("keyServerAddr", serverAddr);
					// commit writes synchronously, so the choice is stored before finish;
					// RsConst.serverAddr is set too, so code reading it sees the new value without
					// rereading preferences.
					edit.commit();
	
					// 重新加载服务器地址
					RsConst.serverAddr = serverAddr;
	
					finish();
				}
			}
		});
	}

	/**
	 * 获取选项列表。<br/>
	 * 将预设的服务器列表和上次自定义的选项加入到列表中
	 * 
	 * @return 选项列表（包含标题和描述两项）
	 */
	private List<HashMap<String, String>> getData() {
		List<HashMap<String, String>> data = new ArrayList<HashMap<String, String>>();

		HashMap<String, String> serverMap = null;

		// 将服务器逐个取出放入列表中
		for (int i = 0; i < servers.length; i++) {
			serverMap = new HashMap<String, String>();
			// A preset named "Test" with address "host" gets the label "Test\n(host)", so the
			// address shows on a second line; VALUE keeps the bare address used on click.
			serverMap.put(HighlightAdapter.LABEL, servers[i][0] + "\n" + "(" + servers[i][1] + ")");
			serverMap.put(HighlightAdapter.VALUE, servers[i][1]);
			data.add(serverMap);
		}

		// 加入上次自定义的选项
		serverMap = new HashMap<String, String>();
		// This last row has VALUE but no LABEL: it holds the saved custom address, or the current
		// address when none is saved.
		serverMap.put(HighlightAdapter.VALUE, sharePreferences.getString(
				"keyServerAddrCustom", currentServerAddr));
		data.add(serverMap);

		return data;
	}
}
