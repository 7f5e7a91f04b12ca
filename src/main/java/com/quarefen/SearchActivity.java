/*
 * Shows a search screen with an animated keyword cloud, filled from a server list of top words for
 * the city saved in shared preferences. Taps open the product, mall, category, brand or history
 * screens. onCreate binds the views and calls getWords, whose reply reaches callBack. A successful
 * reply fills keywords, and only then does onTouchEvent pass touches to the gesture detector, so
 * horizontal flings reshuffle the cloud. Searches from the text field, from doSearch and from
 * cloud taps all open ProductActivity with the keyword in "keySearch". History needs a customer
 * id; without one, a login/register prompt opens.
 */
package com.quarefen;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.stone.lib2.StoneConstants;
import com.quarefen.a1.TopCategoryActivityNew;
import com.quarefen.network.NetApiConfig;
import com.quarefen.network.NetWorkCallNew;
import com.quarefen.network.ResponseCallBack;
import com.quarefen.view.KeywordsFlow;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 搜索
 */
@SuppressLint("NewApi")
public class SearchActivity extends AbsSubActivity implements View.OnClickListener,
        GestureDetector.OnGestureListener, TextView.OnEditorActionListener {
    private KeywordsFlow keywordsFlow;
    /**
     * Last word list received from the server. It stays null until a reply parses, and the fling
     * handlers refill the cloud from it.
     */
    private String[] keywords;
    private GestureDetector detector;
    EditText et_search;
    /**
     * The login prompt, kept so that a new prompt can first cancel the old one and so that its
     * buttons can dismiss it.
     */
    private Dialog mDialogSelect;
    ResponseCallBack callBack = new ResponseCallBack() {
        @Override
        public void onSuccess(int statusCode, String content) {
            try {
                JSONObject jsonObject = new JSONObject(content);
                // A missing "greateWordsText" key throws JSONException, which is caught below and
                // leaves keywords unchanged.
                String greateWordsText = jsonObject.getString("greateWordsText");
                // Words are comma separated, so "shoes,bags,hats" gives three words.
                String[] WordsArray = greateWordsText.split(",");
                if (WordsArray != null && WordsArray.length > 0) {
                    feedKeywordsFlow(keywordsFlow, WordsArray);
                    keywordsFlow.go2Show(KeywordsFlow.ANIMATION_IN);
                    // Stored after the cloud is shown; a non-empty array here is what turns on
                    // fling handling in onTouchEvent.
                    keywords = WordsArray;
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        @Override
        public void onFailure(int statusCode, Throwable error, String content) {

        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.search);
        keywordsFlow = (KeywordsFlow) findViewById(R.id.frameLayout1);
        et_search = (EditText) findViewById(R.id.et_search);

        // 添加动画
        keywordsFlow.setDuration(800l);
        // 监听事件
        keywordsFlow.setOnItemClickListener(this);
        // Any editor action on the field, such as the keyboard's search key, runs doSearch.
        et_search.setOnEditorActionListener(this);
        // Receives this activity's touch events through onTouchEvent; its onFling switches the
        // cloud animation.
        detector = new GestureDetector(this);
        // 关闭
        findViewById(R.id.buttonBrandBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goback();
            }
        });
        // Requests the word list once per creation; onResume does not refresh it.
        getWords();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @SuppressLint("NewApi")
    private void getWords() {

        JSONObject jsonObject = new JSONObject();
        try {
            // City saved under "city" in the "QuareFen" preferences; an empty string is sent when
            // none is stored.
            SharedPreferences sp = getSharedPreferences("QuareFen", Context.MODE_PRIVATE);
            String cityName = sp.getString("city", "");
            jsonObject.put("cityName", cityName);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        NetWorkCallNew networkCall = new NetWorkCallNew();
        // The reply is handled by callBack, which fills and animates the cloud.
        networkCall.callPost(this, NetApiConfig.getTopWords, callBack, jsonObject, false, false);
    }

    /**
     * 添加数据
     *
     * @param keywordsFlow
     * @param arr
     */
    private static void feedKeywordsFlow(KeywordsFlow keywordsFlow, String[] arr) {
        int length = arr.length;
        // The count is set before the words are fed one by one in array order.
        keywordsFlow.setCount(length);
        for (int i = 0; i < length; i++) {
            String tmp = arr[i];
            keywordsFlow.feedKeyword(tmp);
        }
    }

    /**
     * 频道红迸闪烁
     */
    private void showInWords() {
        // showInWords and showOutWords both clear the cloud and refeed the same words; they differ
        // only in the animation constant passed to go2Show.
        keywordsFlow.rubKeywords();
        feedKeywordsFlow(keywordsFlow, keywords);
        keywordsFlow.go2Show(KeywordsFlow.ANIMATION_IN);
    }

    /**
     * 频道轻风飘动
     */
    private void showOutWords() {
        keywordsFlow.rubKeywords();
        feedKeywordsFlow(keywordsFlow, keywords);
        keywordsFlow.go2Show(KeywordsFlow.ANIMATION_OUT);
    }


    @Override
    public void onClick(View v) {
        // Reached for taps on cloud items because the activity is their click listener; only
        // TextViews carry a keyword, so other views are ignored.
        if (v instanceof TextView) {
            String keyword = ((TextView) v).getText().toString();
            Intent intent = new Intent(this, ProductActivity.class);
            intent.putExtra("keySearch", keyword);
            intent.putExtra("hasAll", true);
            startActivity(intent);
        }
    }

    //附近商场
    public void showNearbyMall(View view) {
        Intent intent = new Intent(this, NearbyMallActivity.class);
        intent.putExtra("hasAll", true);
        startActivity(intent);
    }

    //顶级分类
    public void showTopCategory(View view) {
        Intent intent = new Intent(this, TopCategoryActivityNew.class);
        startActivity(intent);
    }

    //热门品牌
    public void showProductBrand(View view) {
        Intent intent = new Intent(this, ProductBrandActivity.class);
        intent.putExtra("strTitleExtras", "热门品牌");
        startActivity(intent);
    }

    //历史记录
    public void showHistoryRecords(View view) {
        // Without a customer id, checkLoginState shows the login prompt and returns false, so
        // nothing opens.
        if (checkLoginState()) {
            Intent intent = new Intent();
            intent.setClass(this,MyWowHistoryRecordsActivity.class);
            startActivity(intent);
        }
    }
    public void doSearch(View view) {
        // The typed text wins; the tapped view's text is used only when the field is empty.
        String key = et_search.getText().toString();
        if (TextUtils.isEmpty(key)) {
            // A null view comes from onEditorAction, and a Button has no keyword of its own, so
            // with an empty field both end the search here.
            if (view == null || view instanceof Button) {
                return;
            }
            key = ((TextView) view).getText().toString();
            if (TextUtils.isEmpty(key)) {
                return;
            }
        }

        Intent intent = new Intent(this, ProductActivity.class);
        intent.putExtra("keySearch", key);
        intent.putExtra("hasAll", true);
        startActivity(intent);
    }

    private boolean checkLoginState() {
        boolean flag = false;
        // An empty or null customer id counts as logged out.
        if (TextUtils.isEmpty(StoneConstants.User_CustomerId)) {
            showDialogSelect();
        } else {
            flag = true;
        }
        return flag;
    }

    private void showDialogSelect() {
        try {
            // Cancels any prompt still showing, so only one is on screen at a time.
            if (mDialogSelect != null) {
                mDialogSelect.cancel();
                mDialogSelect = null;
            }
            mDialogSelect = new Dialog(this, R.style.dialog);
            mDialogSelect.setContentView(R.layout.dialogstyle_login);
            mDialogSelect.show();
            mDialogSelect.findViewById(R.id.buttonLogin).setOnClickListener(
                    new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            mDialogSelect.cancel();
                            mDialogSelect = null;
                            Intent intent = new Intent();
                            intent.setClass(SearchActivity.this,
                                    MyWowLoginActivity.class);
                            // Request code 0 marks the login screen; the register button below
                            // uses 1.
                            startActivityForResult(intent, 0);
                        }
                    });
            mDialogSelect.findViewById(R.id.buttonRegister).setOnClickListener(
                    new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            mDialogSelect.cancel();
                            mDialogSelect = null;
                            Intent intent = new Intent();
                            intent.setClass(SearchActivity.this,
                                    MyWowRegisterActivity.class);
                            startActivityForResult(intent, 1);
                        }
                    });
            mDialogSelect.findViewById(R.id.buttonCancel).setOnClickListener(
                    new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            mDialogSelect.cancel();
                            mDialogSelect = null;
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public boolean onDown(MotionEvent e) {

        return true;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                           float velocityY) {

        // A fling needs more than 120 pixels of horizontal travel. From x=400 to x=250 (150
        // leftwards) it shows words with ANIMATION_OUT; from 250 to 400 it uses ANIMATION_IN.
        // Shorter or mostly vertical flings do nothing.
        if (e1.getX() - e2.getX() > 120) {
            showOutWords();
        } else if (e2.getX() - e1.getX() > 120) {
            showInWords();
        }
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {

    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                            float distanceY) {

        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {

        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A touch down anywhere while a view holds focus hides the keyboard first.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (getCurrentFocus() != null
                    && getCurrentFocus().getWindowToken() != null) {
                closeSoftInput();
            }
        }
        // The detector is used only once keywords holds words, because the fling handlers feed the
        // cloud from that array and would fail on null.
        return keywords != null && keywords.length > 0 ? detector
                .onTouchEvent(event) : super.onTouchEvent(event);
    }

    /*
     * 关闭键盘
	 */
    private void closeSoftInput() {
        InputMethodManager imm = (InputMethodManager) this
                .getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(et_search.getWindowToken(), 0);
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Passing null makes doSearch use only the typed text.
        doSearch(null);
        return true;
    }

    /**
     * Left empty, so the back key does nothing on this screen; the close button calls goback
     * instead.
     */
    @Override
    public void onBackPressed() {
    }
}
