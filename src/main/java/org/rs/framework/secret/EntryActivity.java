/*
 * Shows a list of preset launch entries and starts the activity the user picks. The entry map is
 * read from Framework.preset when the activity is built, and getData turns it into one row map per
 * entry holding the display name and the class name. initView shows only the name in each row and,
 * on a click, reads the class name back from the clicked row to build an explicit Intent. onCreate
 * must set the layout before initView, because the list is looked up by id inside it.
 */
package org.rs.framework.secret;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import org.rs.framework.Framework;
import org.rs.framework.R;

/**
 * 入口菜单的Activity画面。
 * <p>
 *   启动后会在界面中显示预设的入口列表，选择后启动对应的Activity。
 * </p>
 */
public class EntryActivity extends Activity {
	/** APK入口列表 */
	private HashMap<String, String> entryMap = Framework.preset
			.getActivityEntries();

	/** 入口名称的键名 */
	private static String ENTRY_NAME = "entryName";

	/** Activity类名的键名 */
	private static String ENTRY_CLASS = "entryClass";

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

		// Only ENTRY_NAME is bound, to android.R.id.text1 of each row; ENTRY_CLASS stays in the
		// same row map until a click reads it.
		SimpleAdapter adapter = new SimpleAdapter(this, getData(),
				R.layout.list_common_item, new String[] { ENTRY_NAME },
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
				Map<String, String> intentMap = (Map<String, String>) av.getItemAtPosition(position);
				Intent intent = new Intent();
				// setClassName with this activity as context resolves the class inside this
				// application's package; a name that is not a declared activity makes
				// startActivity throw ActivityNotFoundException.
				intent.setClassName(EntryActivity.this, intentMap
						.get(ENTRY_CLASS));
				startActivity(intent);
			}
		});
	}

	/**
	 * 获取应用程序的入口列表。<br/>
	 * 
	 * @return 入口列表（包含入口名称和类名两个属性）
	 */
	private List<HashMap<String, String>> getData() {
		List<HashMap<String, String>> data = new ArrayList<HashMap<String, String>>();

		// HashMap iteration order is not defined, so rows need not follow the order the entries
		// were added; an empty map gives an empty list.
		Iterator<Entry<String, String>> it = entryMap.entrySet().iterator();

		// 将每一项的入口名称和类名分别放入Map中
		while (it.hasNext()) {
			Entry<String, String> entry = it.next();
			HashMap<String, String> serverMap = new HashMap<String, String>();
			serverMap.put(ENTRY_NAME, entry.getKey());
			serverMap.put(ENTRY_CLASS, entry.getValue());
			data.add(serverMap);
		}

		return data;
	}
}
