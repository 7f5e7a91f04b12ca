/*
 * Shows a discount banner and a text passed in the intent extras, and leads on to NeiGoActivity.
 * The public methods that take a View have the signature that layout onClick attributes require.
 * noneVisible records a preference flag before starting NeiGoActivity, and startNeiGo replaces
 * this screen with it.
 */
package com.quarefen;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spanned;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

public class NeiGoHomeActivity extends Activity {
	String discount;
	String content;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.neigo_home);
		if (getIntent() != null && getIntent().getExtras() != null) {
			// Bundle.getString returns null for a missing key. For example, discount "8.5" is
			// shown as 折上8.5折.
			discount = getIntent().getExtras().getString("discount");
			content = getIntent().getExtras().getString("content");
			((TextView) findViewById(R.id.txt_discount)).setText("折上" + discount + "折");
			((TextView) findViewById(R.id.content)).setText(content);
		}

	}

	public void noneVisible(View v) {
		SharedPreferences sharedPreferences = getSharedPreferences("prefMain", Context.MODE_PRIVATE); // 获取SharedPreferences对象
		SharedPreferences.Editor editor = sharedPreferences.edit();
		// Sets IS_HOME_NONE to true in the prefMain file. commit writes synchronously, so the flag
		// is saved before the next activity starts.
		editor.putBoolean(Config.IS_HOME_NONE, true);
		editor.commit();
		startNeiGo(v);
	}

	public void startNeiGo(View v) {
		Intent intent = new Intent(NeiGoHomeActivity.this, NeiGoActivity.class);
		startActivity(intent);
		// finish() removes this screen, so back from NeiGoActivity does not return here.
		finish();
	}
	public void goback(View v){
		
		finish();
	}

	private void setTextViewColor() {
		String[] colors = this.getResources().getStringArray(R.array.colors);
		String[] textContents = this.getResources().getStringArray(R.array.contents);

		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < textContents.length; i++)
			sb.append(textContents[i]);

		SpannableStringBuilder spannable = new SpannableStringBuilder(sb.toString());

		// 使用getResources().getStringArray（id）时候需要在设置前把前面空格去掉，否则以得到的字符串数组每个都会带有空格
		int begin = 0;
		// Each colors entry is an "r,g,b" triple that colours the matching contents entry, laid
		// end to end. For example, contents "ab","cde" with colors "255,0,0","0,0,255" give spans
		// 0–2 and 2–5. colors must not be longer than contents, and each entry needs three
		// integers.
		for (int i = 0; i < colors.length; i++) {
			String[] s = colors[i].split(",");

			int r = Integer.parseInt(s[0]);
			int g = Integer.parseInt(s[1]);
			int b = Integer.parseInt(s[2]);
			int myColor = Color.rgb(r, g, b);
			int textLength = textContents[i].length();
			spannable.setSpan(new ForegroundColorSpan(myColor), begin, begin + textLength, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
			begin = begin + textLength;
		}
	}
	
	
}
