/*
 * Loads the saved city from the private "QuareFen" preferences and pre-checks the radio button
 * whose label matches it. A radio selection or typed text then replaces the pending value, and the
 * confirm button writes that value back and closes the screen. Nothing is saved unless the confirm
 * button is pressed.
 */
package com.quarefen.util;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.quarefen.R;

/**
 * Lets the user pick or type a city and stores it under "city" in the "QuareFen" preferences.
 */
public class CityActivity extends Activity {
	private Button btnYes;
	private EditText et_city;
	
	/**
	 * Pending choice. It starts as the saved value, or empty if none is saved, and is written to
	 * preferences only on confirm.
	 */
	private String city;

	private RadioGroup radioGroup;
	private RadioButton radioXiaan,radioShijiazhuang;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.log_level);
		
		// A failure in initView is only logged, which can leave the screen without its listeners.
		try {
			initView();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	protected void initView() throws Exception {
		radioGroup = (RadioGroup) findViewById(R.id.radioGroup);
		radioXiaan = (RadioButton) findViewById(R.id.radioXiaan);
		radioShijiazhuang = (RadioButton) findViewById(R.id.radioShijiazhuang);
		btnYes = (Button) findViewById(R.id.btnYes);
		et_city = (EditText) findViewById(R.id.et_city);
		
		SharedPreferences sharedPreferences = getSharedPreferences("QuareFen", Activity.MODE_PRIVATE);
		city = sharedPreferences.getString("city", "");

		// The match ignores case. If the saved city matches neither label, for example a typed
		// city, no radio button is checked.
		if(radioXiaan.getText().toString().equalsIgnoreCase(city)) {
			radioXiaan.setChecked(true);
		} else if(radioShijiazhuang.getText().toString().equalsIgnoreCase(city)) {
			radioShijiazhuang.setChecked(true);
		}

		// 单选框组，记录选中的城市
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if(checkedId == radioXiaan.getId()) {
					city = radioXiaan.getText().toString();
				} else if(checkedId == radioShijiazhuang.getId()) {
					city = radioShijiazhuang.getText().toString();
				}
			}
		});

		btnYes.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				
				String edCity = et_city.getText().toString();
				// Non-empty typed text wins over the radio choice: typing "Beijing" saves
				// "Beijing" even if a radio button is checked. Empty text keeps the radio choice
				// or the loaded value.
				if (!TextUtils.isEmpty(edCity)) {
					city = edCity;
				}
				
				SharedPreferences preferences = getSharedPreferences("QuareFen", Activity.MODE_PRIVATE);
				SharedPreferences.Editor editor = preferences.edit();
				editor.putString("city", city);
				// commit writes synchronously, so the value is stored before finish() closes the
				// screen.
				editor.commit();
				finish();
			}
		});
	}
}
