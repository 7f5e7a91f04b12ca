/*
 * Lists this application's activities that declare the MAIN action with the org.rs.category.SECRET
 * category, and starts the one tapped. getData asks the PackageManager for the matching activities
 * and stores, for each, a row map with its label and a ready explicit Intent. initView shows the
 * label and, on a click, takes the stored Intent from the clicked row and starts it. The layout
 * has to be set in onCreate before initView looks up the list.
 */
package org.rs.framework.secret;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.rs.framework.R;
import org.rs.framework.logging.RsLogger;

/**
 * 机密菜单Activity画面。
 * <p>
 *   启动后会在界面中显示本应用中所有属于机密菜单分组的Activity。
 * </p>
 */
public class SecretMenuActivity extends Activity {

	// log
	private static RsLogger log = RsLogger.getLogger();

	/**
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.list_common_without_title);

		initView();
	}

	/**
	 * 初始化View。<br/>
	 * 主要设定特殊ListView的处理
	 */
	private void initView() {
		ListView listMain = (ListView) findViewById(R.id.listMain);

		// The "label" key feeds the row text, while the "intent" value in the same map is kept
		// only for the click handler.
		SimpleAdapter adapter = new SimpleAdapter(this, getData(),
				R.layout.list_common_item, new String[] { "label" },
				new int[] { android.R.id.text1 });

		listMain.setAdapter(adapter);

		// 设定每一项的点击事件
		listMain.setOnItemClickListener(new OnItemClickListener() {
			/**
			 * @see android.widget.AdapterView.OnItemClickListener#onItemClick(android.widget.AdapterView,
			 *      android.view.View, int, long)
			 */
			public void onItemClick(AdapterView<?> av, View v,
					int position, long id) {
				// 启动指定的Activity
				@SuppressWarnings("unchecked")
				Intent intent = (Intent) ((Map<String, Object>) av.getItemAtPosition(position)).get("intent");
				startActivity(intent);
			}
		});
	}

	/**
	 * 获取所有机密菜单项目
	 * 
	 * @return Intent列表（包含Intent名称和Intent本身两个属性）
	 */
	private ArrayList<HashMap<String, Object>> getData() {
		ArrayList<HashMap<String, Object>> activities = new ArrayList<HashMap<String, Object>>();

		String basePackage = getPackageName();
		log.debug("basePackage: " + basePackage);

		PackageManager pm = getPackageManager();

		// 条件：Category为org.rs.category.SECRET（机密菜单），Action为android.intent.action.MAIN（起始点）
		Intent filterIntent = new Intent(Intent.ACTION_MAIN);
		filterIntent.addCategory("org.rs.category.SECRET");
		// setPackage limits the query to this application, so matching activities in other
		// installed packages are left out.
		filterIntent.setPackage(getPackageName());

		// 获取所有符合条件的Activity
		for (ResolveInfo resolveInfo : pm.queryIntentActivities(filterIntent, 0)) {
			String label = resolveInfo.loadLabel(pm).toString();
			String className = resolveInfo.activityInfo.name;

			HashMap<String, Object> activityMap = new HashMap<String, Object>();
			// The Intent is rebuilt from the class name alone, without the MAIN action or the
			// category, so it starts that activity explicitly.
			Intent intent = new Intent();
			intent.setClassName(this, className);
			activityMap.put("label", label);
			activityMap.put("intent", intent);
			activities.add(activityMap);
		}

		return activities;
	}
}
