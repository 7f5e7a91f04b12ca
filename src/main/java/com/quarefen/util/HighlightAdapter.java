/*
 * List adapter that shows each map's "label" and treats the last row as an editable custom entry.
 * Any row whose "value" equals defaultValue, ignoring case, gets a translucent white background.
 * The custom row's submit button saves its text as the server address in "prefMain", sets
 * StoneConstants.SERVER_BASE_URL_API3 and finishes the activity. onClick reads editCustom, which
 * getView sets only when it inflates the custom row, so that row must have been created first.
 */
package com.quarefen.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.stone.lib2.StoneConstants;
import com.quarefen.R;

import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 带高亮效果的listAdapter
 * 
 *
 */
public class HighlightAdapter extends BaseAdapter implements View.OnClickListener {
	public static String LABEL = "label";
	public static String VALUE = "value";
	/**
	 * View type ids returned by getItemViewType; they must stay within 0 to getViewTypeCount()-1.
	 */
	public static int TYPE_NORMAL = 0;
	public static int TYPE_CUSTOM = 1;

	private Activity activity;
	private List<? extends Map<String, ?>> data;
	private String defaultValue;
	private EditText editCustom;

	public HighlightAdapter(Activity activity, List<? extends Map<String, ?>> data, String defaultValue) {
		super();
		this.activity = activity;
		this.data = data;
		this.defaultValue = defaultValue;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	/**
	 * Only the last position is custom, so data must end with the custom entry. In a one-item
	 * list, the only row is the custom one.
	 */
	@Override
	public int getItemViewType(int position) {
		int result = TYPE_NORMAL;
		if(position == getCount() - 1) {
			result = TYPE_CUSTOM;
		}
		return result;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		View v = convertView;
		if(getItemViewType(position) == TYPE_CUSTOM) {
			if(v == null) {
				v = ((LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.secret_server_custom_item, null);
				holder = new Holder();
				// Stores the field onClick reads; it is set only when the custom row is first
				// inflated.
				this.editCustom = holder.editCustom = (EditText) v.findViewById(R.id.editCustom);
				holder.btnSubmit = (Button) v.findViewById(R.id.btnSubmit);
				v.setTag(holder);

				Map<String, ?> itemMap = data.get(position);
				// The last map must hold VALUE; calling toString on a missing entry throws
				// NullPointerException.
				holder.editCustom.setText(itemMap.get(VALUE).toString());
			} else {
				holder = (Holder) v.getTag();
				// On reuse, the user's typed text is kept rather than reloaded from data.
				String oldValue = holder.editCustom.getText().toString();
				if(oldValue.length() > 0) {
					holder.editCustom.setText(oldValue);
				}
			}

			holder.btnSubmit.setOnClickListener(this);

			if(defaultValue != null && defaultValue.equalsIgnoreCase(holder.editCustom.getText().toString())) {
				v.setBackgroundColor(0x40FFFFFF);
			}
		} else {
			if(v == null) {
				v = ((LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.list_common_item1, null);
				holder = new Holder();
				holder.text1 = (TextView) v.findViewById(android.R.id.text1);
				v.setTag(holder);
			} else {
				holder = (Holder) v.getTag();
			}

			Map<String, ?> itemMap = data.get(position);
			holder.text1.setText(itemMap.get(LABEL).toString());

			// Cleared first because a recycled view may still carry an earlier highlight.
			v.setBackgroundColor(Color.TRANSPARENT);
			Object valueObj = itemMap.get(VALUE);
			// Example: defaultValue "abc" and value "ABC" highlight the row; a null value never
			// does.
			if(defaultValue != null && valueObj != null && defaultValue.equalsIgnoreCase(valueObj.toString())) {
				v.setBackgroundColor(0x40FFFFFF);
			}
		}

		return v;
	}

	public class Holder {
		public TextView text1;
		public EditText editCustom;
		public Button btnSubmit;
	}

	/**
	 * Requires a whole-string match: the pattern "\\d+" passes "123", but "12a" throws an
	 * Exception carrying message. An invalid pattern throws PatternSyntaxException.
	 */
	public static void validate(String validateStr, String data, String message) throws Exception {
		Pattern pattern = Pattern.compile(validateStr);
		Matcher matcher = pattern.matcher(data);
		if(!matcher.matches()) {
			throw new Exception(message);
		}
	}

	@Override
	public void onClick(View v) {
		try {
			if(v.getId() == R.id.btnSubmit) {
				String serverAddr = editCustom.getText().toString();

				// 保存起来
				SharedPreferences sharePreferences = activity.getSharedPreferences("prefMain", Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = sharePreferences.edit();

				// Both keys get the same text. keyServerAddr is the active address, and
				// keyServerAddrCustom is what ServerActivity later shows in the custom row.
				editor.putString("keyServerAddr", serverAddr);
				editor.putString("keyServerAddrCustom", serverAddr);
				editor.commit();
				StoneConstants.SERVER_BASE_URL_API3 = serverAddr;
				activity.finish();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}
