/*
 * Shows and edits a user's body-size profile: age, height, gender, weight, top, pants and shoe
 * sizes, plus a BMI value. onCreate fills seven spinners from string-array resources and then asks
 * the server for the stored profile. The reply is written into the "QuareFen_Size_Info"
 * preferences and read back by initNetData, which selects in each spinner the entry whose text
 * matches the cached value. The OK button sends the current selections to the server and, on
 * success, overwrites the same preferences so the next load restores them. The BMI button computes
 * BMI from the selected height and weight and shows an image popup under it. Both server calls
 * share one lazily created progress dialog, shown before the request and cancelled when the reply
 * or failure arrives.
 */
package com.quarefen;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.Spinner;

import com.stone.lib.StoneAnimations;
import com.stone.lib2.StoneConstants;
import com.stone.lib2.StoneServerData;

import org.json.JSONObject;

/**
 * Screen for the user's size profile. It loads the profile from the server, caches it in the
 * "QuareFen_Size_Info" preferences, selects matching spinner entries, and on btnOk submits the
 * current selections and re-caches them.
 */
public class MyWowMySizeActivity extends AbsSubActivity {

	private Context mContext = null;
	private DisplayMetrics dm;
	private Spinner spnNianLing;
	private Spinner spnShenGao;
	private Spinner spnXingBie;
	
	private Spinner spnTiZhong;
	private Spinner spnShangYiChiCun;
	private Spinner spnKuZhuangChiCun;
	private Spinner spnXieMa;
	
	private Button btnBack;
	private Button btnOk;
	private Button btnTiZhongZhiShu;
	private Dialog mDialogProgressBar;

	private SharedPreferences m_sharedPreferences;
	/**
	 * Profile values as last read back from the preferences by initNetData. The load and submit
	 * callbacks use locals of the same names and never write these fields.
	 */
	private String age = "";
	private String gender = "";
	private String height = "";
	private String weight = "";
	private String shoesSize = "";
	private String pantsSize = "";
	private String clothesSize = "";
	private String BMI = "";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.mywow_mysize_activity);
		// Must be set before getUserUserSize, whose first step builds the progress dialog from
		// mContext.
		mContext = this;

		// Spinners get their adapters before the request starts because initNetData searches their
		// items once the reply arrives.
		initControllers();
		getUserUserSize(StoneConstants.User_CustomerId);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		ApplicationQuareFen.cancelToastPublic();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// The dialog belongs to this activity's window, so it is dismissed here rather than left
		// showing after the activity is destroyed.
		if (mDialogProgressBar != null) {
			mDialogProgressBar.dismiss();
		}
		releaseAll();
		super.onDestroy();
	}

	private void releaseAll() {
		try {
			
			mContext = null;

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Each spinner is filled from its own string-array resource. The item text is what initNetData
	 * matches against cached values and what the OK button sends to the server, so the array
	 * entries must use the same form as the server values, for example whole numbers with no
	 * decimal part.
	 */
	private void initControllers() {
		dm = new DisplayMetrics();

		getWindowManager().getDefaultDisplay().getMetrics(dm);

		btnBack = (Button) findViewById(R.id.btnBack);
		btnBack.setOnClickListener(myClickListener);
		
		btnOk = (Button) findViewById(R.id.btnOk);
		btnOk.setOnClickListener(myClickListener);
		
		btnTiZhongZhiShu = (Button) findViewById(R.id.btnTiZhongZhiShu);
		btnTiZhongZhiShu.setOnClickListener(myClickListener);

		spnNianLing = (Spinner) findViewById(R.id.spnNianLing);
		ArrayAdapter<CharSequence> adapterNianLing = ArrayAdapter
				.createFromResource(this, R.array.nianling, android.R.layout.simple_spinner_item);
		adapterNianLing.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spnNianLing.setAdapter(adapterNianLing);
		spnNianLing.setOnItemSelectedListener(myItemSelectedListener);

		spnShenGao = (Spinner) findViewById(R.id.spnShenGao);
		ArrayAdapter<CharSequence> adapterShenGao = ArrayAdapter
				.createFromResource(this, R.array.shengao, android.R.layout.simple_spinner_item);
		adapterShenGao.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spnShenGao.setAdapter(adapterShenGao);
		spnShenGao.setOnItemSelectedListener(myItemSelectedListener);
		
		spnXingBie = (Spinner) findViewById(R.id.spnXingBie);
		ArrayAdapter<CharSequence> adapterXingBie = ArrayAdapter
				.createFromResource(this, R.array.xingbie, android.R.layout.simple_spinner_item);
		adapterXingBie.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spnXingBie.setAdapter(adapterXingBie);
		spnXingBie.setOnItemSelectedListener(myItemSelectedListener);

		spnTiZhong = (Spinner) findViewById(R.id.spnTiZhong);
		ArrayAdapter<CharSequence> adapterTiZhong = ArrayAdapter
				.createFromResource(this, R.array.tizhong, android.R.layout.simple_spinner_item);
		adapterTiZhong.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spnTiZhong.setAdapter(adapterTiZhong);
		spnTiZhong.setOnItemSelectedListener(myItemSelectedListener);
		
		spnShangYiChiCun = (Spinner) findViewById(R.id.spnShangYiChiCun);
		ArrayAdapter<CharSequence> adapterShangYiChiCun = ArrayAdapter
				.createFromResource(this, R.array.shangyichicun, android.R.layout.simple_spinner_item);
		adapterShangYiChiCun.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spnShangYiChiCun.setAdapter(adapterShangYiChiCun);
		spnShangYiChiCun.setOnItemSelectedListener(myItemSelectedListener);
		
		spnKuZhuangChiCun = (Spinner) findViewById(R.id.spnKuZhuangChiCun);
		ArrayAdapter<CharSequence> adapterKuZhuangChiCun = ArrayAdapter
				.createFromResource(this, R.array.kuzhuangchicun, android.R.layout.simple_spinner_item);
		adapterKuZhuangChiCun.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spnKuZhuangChiCun.setAdapter(adapterKuZhuangChiCun);
		spnKuZhuangChiCun.setOnItemSelectedListener(myItemSelectedListener);
		
		spnXieMa = (Spinner) findViewById(R.id.spnXieMa);
		ArrayAdapter<CharSequence> adapterXieMa = ArrayAdapter
				.createFromResource(this, R.array.xiema, android.R.layout.simple_spinner_item);
		adapterXieMa.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spnXieMa.setAdapter(adapterXieMa);
		spnXieMa.setOnItemSelectedListener(myItemSelectedListener);
	}
	
	private void getUserUserSize(String customerid) {

		// Shown before the request; both callbacks cancel it as their first step.
		ShowProgressDialog(true);

		ApplicationQuareFen.mStoneServerData.getUserUserSize(this,
				customerid, new StoneServerData.QuareFenCallBackListener() {
					@Override
					public void OnCallgetUserUserSize(String response) {

						ShowProgressDialog(false);
						String credits = "";
						String quarefenAccount = "";
						String phone = "";
						String customerid = "";
						boolean resultStatus = false;
						JSONObject jsonBody;
						try {
							JSONObject jsonResponse = new JSONObject(response);
							// A reply without resultStatus counts as success; only an explicit
							// false stops here.
							if (jsonResponse.has("resultStatus")) {
								resultStatus = jsonResponse.getBoolean("resultStatus");
							    if (resultStatus == false) {
							    	Log.e("logo", "resultStatus == false");
							    	return;
							    }
							}
							
							if (jsonResponse.has("body") == false) {
								Log.e("logo", "no body");
								return;
							}
							jsonBody = jsonResponse.getJSONObject("body");
							
							if (jsonBody == null) {
								Log.e("logo", "jsonBody == null");
								return;
							}
							// getString throws when a key is absent, so a body without credits or
							// quarefenAccount jumps to the catch. In that case nothing is cached
							// and the spinners are not updated.
							credits = jsonBody.getString("credits");
							quarefenAccount = jsonBody.getString("quarefenAccount");
							
							// A top-level customerid wins over one inside the body; if neither
							// exists an empty id is saved. phone is always passed empty from here.
							if (jsonResponse.has("customerid")) {
								customerid = jsonResponse.getString("customerid");
							} else if (jsonBody.has("customerid")) {
								customerid = jsonBody.getString("customerid");
							}
							
							ApplicationQuareFen.mStoneServerData.saveSettingInfo(credits, quarefenAccount, phone, customerid);
						
							// These locals shadow the fields of the same names; the fields get
							// their values only when initNetData reads them back from the
							// preferences.
							String age = "";
							String gender = "";
							String height = "";
							String weight = "";
							String shoesSize = "";
							String pantsSize = "";
							String clothesSize = "";
							String BMI = "";
							if (jsonBody.has("age")) {
								age = jsonBody.getString("age");
							}
							if (jsonBody.has("gender")) {
								gender = jsonBody.getString("gender");
							}
							// strip ".0" so the values match the spinner entries
							if (jsonBody.has("height")) {
								// For example a height of "175.0" becomes "175", which can then
								// equal a spinner entry "175".
								height = jsonBody.getString("height").replace(".0", "");
							}
							if (jsonBody.has("weight")) {
								weight = jsonBody.getString("weight").replace(".0", "");
							}
							if (jsonBody.has("shoesSize")) {
								shoesSize = jsonBody.getString("shoesSize").replace(".0", "");
							}
							if (jsonBody.has("pantsSize")) {
								pantsSize = jsonBody.getString("pantsSize").replace(".0", "");
							}
							if (jsonBody.has("clothesSize")) {
								clothesSize = jsonBody.getString("clothesSize").replace(".0", "");
							}
							if (jsonBody.has("BMI")) {
								BMI = jsonBody.getString("BMI");
							}
							
							m_sharedPreferences = mContext
									.getSharedPreferences(
											"QuareFen_Size_Info",
											Context.MODE_PRIVATE);
							
							// commit writes synchronously, so the initNetData call below reads the
							// values just stored. A key missing from the reply is stored as an
							// empty string, which matches no spinner entry and leaves that spinner
							// where it was.
							m_sharedPreferences
							.edit()
							.putString(
									"age",
									age)
							.putString(
									"gender",
									gender)
							.putString(
									"height",
									height)
							.putString(
									"weight",
									weight)
							.putString(
									"shoesSize",
									shoesSize)
							.putString(
									"pantsSize",
									pantsSize)
							.putString(
									"clothesSize",
									clothesSize)
							.putString(
									"BMI",
									BMI)
							.commit();
							
							initNetData();
						} catch (Exception ex) {
							ex.printStackTrace();
						}
					}

					@Override
					public void OnCallFailure(String errorMsg) {
						ShowProgressDialog(false);
						Log.v("lgoo", "errorMsg = " + errorMsg);
					}
				});
	}
	
	/**
	 * These handlers take a View so they fit an android:onClick attribute. Each opens the matching
	 * spinner's dropdown through performClick, so another view can trigger the selection.
	 */
	public void showSex(View v){
        spnXingBie.performClick();
    }
	
	public void showShenGao(View v){
        spnShenGao.performClick();
    }
	
	public void showTiZhong(View v){
        spnTiZhong.performClick();
    }
	
	public void showAge(View v){
        spnNianLing.performClick();
    }
	
	public void showXieMa(View v){
        spnXieMa.performClick();
    }

	public void showKuZhuangChiCun(View v){
        spnKuZhuangChiCun.performClick();
    }
	
	public void showShangYiChiCun(View v){
        spnShangYiChiCun.performClick();
    }
	
	private AdapterView.OnItemSelectedListener myItemSelectedListener = new AdapterView.OnItemSelectedListener() {

		@Override
		public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
			findViewById(R.id.spnShangYiChiCun);
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}
	};

	private View.OnClickListener myClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			StoneAnimations.setAlphaAnimation(v, 0.5f, 1.0f, 300, false);

			// The three checks are separate ifs, and each compares the tapped view with the button
			// looked up again by id.
			if(v == (Button)findViewById(R.id.btnBack)) {
				goback();
			}
			
			if(v == (Button)findViewById(R.id.btnOk)) {
				
				String age = spnNianLing.getSelectedItem().toString();
				String height = spnShenGao.getSelectedItem().toString();
				String gender = spnXingBie.getSelectedItem().toString();
				String sNan = getResources().getString(R.string.man);
				String sNv = getResources().getString(R.string.woman);
				// The gender label becomes the server code: the man string is sent as "0", the
				// woman string as "1", and any other text is sent unchanged. initNetData maps
				// these codes back to positions 0 and 1.
				if(gender.equals(sNan)) {
					gender = "0";
				} else if(gender.equals(sNv)) {
					gender = "1";
				}
				String weight = spnTiZhong.getSelectedItem().toString();
				String clothesSize = spnShangYiChiCun.getSelectedItem().toString();
				String pantsSize = spnKuZhuangChiCun.getSelectedItem().toString();
				String shoesSize = spnXieMa.getSelectedItem().toString();
				// BMI is taken from the button text. It holds whatever the last calculation or
				// cached value put there and is not recomputed from the current height and weight.
				String BMI = btnTiZhongZhiShu.getText().toString();
				
				// The last argument is the phone, sent empty.
				getUserAdd(age, gender, height, weight, BMI, pantsSize, clothesSize, shoesSize, "");
			}
			
			if(v == (Button)findViewById(R.id.btnTiZhongZhiShu)) {
				// BMI = weight (kg) / height (m)^2, rounded to one decimal
				float nSG = Float.valueOf(spnShenGao.getSelectedItem().toString()) / 100;
				float nTZ = Float.valueOf(spnTiZhong.getSelectedItem().toString());
				float fTmp = nTZ / (nSG * nSG);
				float f = (float)Math.round(fTmp*10)/10;
				btnTiZhongZhiShu.setText(String.valueOf(f));
				showPopWindow(v);
			}
		}
	};
	
	/**
	 * Reads the cached profile into the fields, then in each spinner selects the entry whose text
	 * equals the cached value. The loops do not stop at the first hit, so if entries repeat the
	 * last match is selected. If nothing matches, the spinner keeps its current item.
	 */
	private void initNetData() {
		
		m_sharedPreferences = mContext
		.getSharedPreferences(
				"QuareFen_Size_Info",
				Context.MODE_PRIVATE);
		
		age = m_sharedPreferences
				.getString("age",
						"");
		gender = m_sharedPreferences
				.getString("gender",
						"");
		height = m_sharedPreferences
				.getString("height",
						"");
		weight = m_sharedPreferences
				.getString("weight",
						"");
		shoesSize = m_sharedPreferences
				.getString("shoesSize",
						"");
		pantsSize = m_sharedPreferences
				.getString("pantsSize",
						"");
		clothesSize = m_sharedPreferences
				.getString(
						"clothesSize",
						"");
		BMI = m_sharedPreferences
				.getString("BMI", "");
		
		// 年龄
		for(int i=0; i<spnNianLing.getCount(); i++) {
			String strTmp = spnNianLing.getItemAtPosition(i).toString();
			if(strTmp.equals(age)) {
				spnNianLing.setSelection(i);
			}
		}
		// 身高
		for(int i=0; i<spnShenGao.getCount(); i++) {
			String strTmp = spnShenGao.getItemAtPosition(i).toString();
			if(strTmp.equals(height)) {
				spnShenGao.setSelection(i);
			}
		}
		// 性别
		if(gender.equals("0")) {
			spnXingBie.setSelection(0);
		} else if(gender.equals("1")) {
			spnXingBie.setSelection(1);
		}
		
		// 体重
		for(int i=0; i<spnTiZhong.getCount(); i++) {
			String strTmp = spnTiZhong.getItemAtPosition(i).toString();
			if(strTmp.equals(weight)) {
				spnTiZhong.setSelection(i);
			}
		}
		// 上衣尺寸
		for(int i=0; i<spnShangYiChiCun.getCount(); i++) {
			String strTmp = spnShangYiChiCun.getItemAtPosition(i).toString();
			if(strTmp.equals(clothesSize)) {
				spnShangYiChiCun.setSelection(i);
			}
		}
		// 裤装尺码
		for(int i=0; i<spnKuZhuangChiCun.getCount(); i++) {
			String strTmp = spnKuZhuangChiCun.getItemAtPosition(i).toString();
			if(strTmp.equals(pantsSize)) {
				spnKuZhuangChiCun.setSelection(i);
			}
		}
		// 鞋码
		for(int i=0; i<spnXieMa.getCount(); i++) {
			String strTmp = spnXieMa.getItemAtPosition(i).toString();
			if(strTmp.equals(shoesSize)) {
				spnXieMa.setSelection(i);
			}
		}
		
		// An empty cached BMI leaves the button with empty text.
		btnTiZhongZhiShu.setText(BMI);
	}
	
	PopupWindow popupWindow;
	/**
	 * Builds a new PopupWindow on each call and shows the R.drawable.emi image under the tapped
	 * view, shifted 10 px left. It is focusable and outside-touchable, so a tap elsewhere or the
	 * back key closes it.
	 */
	private void showPopWindow(View viewParent) {
       
		try {
			
			popupWindow = new PopupWindow(mContext);
			ImageView imageViewShow = new ImageView(mContext);
			imageViewShow.setImageResource(R.drawable.emi);
			popupWindow.setContentView(imageViewShow);
	         
			popupWindow.setWidth(LayoutParams.WRAP_CONTENT);
			popupWindow.setHeight(LayoutParams.WRAP_CONTENT);
			popupWindow.setFocusable(true);
			popupWindow.setTouchable(true);
			popupWindow.setOutsideTouchable(true);
			popupWindow.setAnimationStyle(android.R.style.Animation_Toast);
			
			// PopupWindow handles outside-touch and back dismissal through its background, so an
			// empty BitmapDrawable is set even though it draws nothing.
			popupWindow.setBackgroundDrawable(new BitmapDrawable());
			popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
			popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
			
			int[] location = new int[2];
			viewParent.getLocationOnScreen(location);
			
			popupWindow.showAsDropDown(viewParent, -10, 0);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
  /**
   * Sends the selections to the server; the callback caches them only if the reply does not report
   * resultStatus false. A reply that cannot be parsed leaves resultStatus true and is treated as
   * success. The cached gender is the "0"/"1" code and BMI is the button text, which is the form
   * initNetData expects on the next load.
   */
  private boolean getUserAdd(final String age, final String gender, final String height, 
           final String weight, final String BMI, 
           final String pantsSize, final String clothesSize, final String shoesSize,
           final String phone) {
   try {
       ShowProgressDialog(true);
       ApplicationQuareFen.mStoneServerData.getUserAdd(this,
               age, gender, height, weight, BMI, pantsSize,
               clothesSize, shoesSize, phone, new StoneServerData.QuareFenCallBackListener() {
                   @Override
                   public void OnCallgetUserAdd(String response) {
                           boolean resultStatus = true;
                           try {
                               JSONObject jsonResponse = new JSONObject(response);
                               if (jsonResponse.has("resultStatus")) {
                                   resultStatus = jsonResponse.getBoolean("resultStatus");
                               }
                           } catch (Exception ex) {
                               ex.printStackTrace();
                           }
                           if (resultStatus == false) {
                               Log.e("logo", "resultStatus == false");
                               ShowProgressDialog(false);
                               return;
                           }
                           // The success toast and the cache write both happen before the dialog
                           // is cancelled at the end of this branch.
                           String tijiao_success = getResources().getString(R.string.tijiao_success);
                           ApplicationQuareFen.showToastPublic(tijiao_success);
                           
                           // Uses the outer instance directly rather than mContext for the
                           // preferences lookup.
                           m_sharedPreferences = MyWowMySizeActivity.this
                   		.getSharedPreferences(
                   				"QuareFen_Size_Info",
                   				Context.MODE_PRIVATE);
                           
                           m_sharedPreferences
                   		.edit()
                   		.putString(
                   				"age",
                   				age)
                   		.putString(
                   				"gender",
                   				gender)
                   		.putString(
                   				"height",
                   				height)
                   		.putString(
                   				"weight",
                   				weight)
                   		.putString(
                   				"shoesSize",
                   				shoesSize)
       					.putString(
       							"pantsSize",
       							pantsSize)
       					.putString(
       							"clothesSize",
       							clothesSize)
       					.putString(
				"BMI", BMI)
                   		.commit();

                       ShowProgressDialog(false);
                   }

                   @Override
                   public void OnCallFailure(String errorMsg) {
                       ShowProgressDialog(false);
                   }
               });
   } catch (Exception ex) {
       ex.printStackTrace();
   }

   return false;
}
  
  /**
   * Creates the dialog on first use and reuses it afterwards; true shows it and false cancels it.
   * setCancelable lets the user close it with back while a request is still running. No cancel
   * listener is set, so the request carries on and its callback still runs.
   */
  private void ShowProgressDialog(boolean boolState) {
      try {
          if (mDialogProgressBar == null) {
              mDialogProgressBar = new Dialog(mContext,
                      R.style.dialog);
              mDialogProgressBar.setContentView(R.layout.dialogstyle_progressbar);
              mDialogProgressBar.setCancelable(true);
          }
          if (boolState) {
              mDialogProgressBar.show();
          } else {
              mDialogProgressBar.cancel();
          }
      } catch (Exception ex) {
          ex.printStackTrace();
      }
  }
  
  
  private ProgressDialog mProgressDialog = null;
          
}
