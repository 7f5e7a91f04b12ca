/*
 * Backs a list of server choices in which every row but the last shows an item's label and is
 * highlighted when its value matches defaultValue, ignoring case. The last row is an edit box with
 * a submit button. Submitting validates the typed address, stores it in the shared preferences and
 * RsConst.serverAddr, then finishes the activity. Failures during submit go to the
 * ExceptionHandler instead of being thrown.
 */
package org.rs.framework.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

import org.rs.framework.R;
import org.rs.framework.RsConst;
import org.rs.framework.exception.ExceptionHandler;
import org.rs.framework.logging.RsLogger;
import org.rs.framework.util.ExceptionUtil;
import org.rs.framework.util.StringUtil;
import org.rs.framework.validation.ValidationType;
import org.rs.framework.validation.Validator;

/**
 * Used to highlight current selected configuration
 */
public class HighlightAdapter extends BaseAdapter implements OnClickListener {
	private static RsLogger log = RsLogger.getLogger();

	/**
	 * Map keys each item must carry: LABEL is shown, and VALUE is compared with defaultValue or
	 * prefills the edit box.
	 */
	public static String LABEL = "label";
	public static String VALUE = "value";

	public static int TYPE_NORMAL = 0;
	public static int TYPE_CUSTOM = 1;

	private List<? extends Map<String, ?>> data;
	private Activity activity;
	private String defaultValue;
	/**
	 * Assigned only when a custom row is inflated and read by onClick, so it points at the most
	 * recently inflated edit box.
	 */
	private EditText editCustom;
	private ExceptionHandler exceptionHandler;

	public HighlightAdapter(Activity activity,
			List<? extends Map<String, ?>> data, String defaultValue,
			ExceptionHandler exceptionHandler) {
		this.activity = activity;
		this.data = data;
		this.defaultValue = defaultValue;
		this.exceptionHandler = exceptionHandler;
	}

	public int getCount() {
		return data.size();
	}

	public Object getItem(int position) {
		return data.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		// Two view types keep recycled custom rows apart from normal ones, which the Holder usage
		// in getView relies on.
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		Integer type = TYPE_NORMAL;
		// The last position is always the custom row; with 4 items, positions 0 to 2 are normal
		// and 3 is custom.
		if (position == getCount() - 1) {
			type = TYPE_CUSTOM;
		}

		return type;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (getItemViewType(position) == TYPE_CUSTOM) {
			Holder holder = null;
			if (view == null) {
				LayoutInflater mInflater = (LayoutInflater) activity
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				view = mInflater.inflate(R.layout.secret_server_custom_item,
						null);
				holder = new Holder();
				editCustom = holder.editCustom = (EditText) view
						.findViewById(R.id.editCustom);
				holder.btnSubmit = (Button) view.findViewById(R.id.btnSubmit);
				view.setTag(holder);
				Map<String, ?> itemMap = data.get(position);
				// VALUE prefills the box only on first inflation; a recycled view keeps the text
				// already in it.
				holder.editCustom.setText(itemMap.get(VALUE).toString());
			} else {
				// retrive holder
				holder = (Holder) view.getTag();
				String oldValue = holder.editCustom.getText().toString();
				if (!StringUtil.isBlank(oldValue)) {
					holder.editCustom.setText(oldValue);
				}
			}
			holder.btnSubmit.setOnClickListener(this);

			if (defaultValue != null
					&& defaultValue.equalsIgnoreCase(holder.editCustom
							.getText().toString())) {
				view.setBackgroundColor(0x40FFFFFF);
			}
		} else {

			Holder holder = null;
			if (view == null) {
				LayoutInflater mInflater = (LayoutInflater) activity
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				view = mInflater.inflate(R.layout.list_common_item, null);
				holder = new Holder();
				holder.text1 = (TextView) view.findViewById(android.R.id.text1);
				view.setTag(holder);
			} else {
				// retrive holder
				holder = (Holder) view.getTag();
			}

			Map<String, ?> itemMap = data.get(position);
			// LABEL must be present, since calling toString on a missing value throws.
			holder.text1.setText(itemMap.get(LABEL).toString());
			// Cleared first because a recycled view may still carry an earlier row's highlight.
			view.setBackgroundColor(Color.TRANSPARENT);
			Object valueObj = itemMap.get(VALUE);

			// A missing VALUE or a null defaultValue leaves the row unhighlighted.
			if (defaultValue != null && valueObj != null) {
				if (defaultValue.equalsIgnoreCase(valueObj.toString())) {
					log.verbose("Position=" + position + ", defaultValue="
							+ defaultValue + ", valueObj=" + valueObj);
					view.setBackgroundColor(0x40FFFFFF);
				}
			}

		}
		return view;
	}

	public class Holder {
		public TextView text1;
		public Button btnSubmit;
		public EditText editCustom;
	}

	/**
	 * Any exception, including one from Validator.validate, skips the save and the finish and is
	 * passed to the ExceptionHandler.
	 */
	@Override
	public void onClick(View view) {
		log.debug("onClick()...");
		try {
			if (view.getId() == R.id.btnSubmit) {
				String serverAddr = editCustom.getText().toString();
				log.debug("Server Address: " + serverAddr);
				String msg = "Server address must start with \"http://\", and could not end with \"/\"";
				Validator
						.validate(ValidationType.SERVER_ADDR, serverAddr, msg);
				SharedPreferences sharePreferences = activity
						.getSharedPreferences(RsConst.SHARED_PREF_MAIN,
								Context.MODE_PRIVATE);
				SharedPreferences.Editor edit = sharePreferences.edit();
				// Both keys get the address. KEY_SERVER_ADDR is what Framework reads at the next
				// init, while RsConst.serverAddr is set so the running process uses the address at
				// once.
				edit.putString(RsConst.KEY_SERVER_ADDR, serverAddr);
				edit.putString(RsConst.KEY_SERVER_ADDR_CUSTOM, serverAddr);
				edit.commit();
				RsConst.serverAddr = serverAddr;
				activity.finish();
			}
		} catch (Exception ex) {
			ExceptionUtil.sendExceptionMsg(exceptionHandler, ex);
		}
	}
}
