/*
 * Shows a search screen with two tabs: a grid of top keywords from the server and a list of this
 * device's search history. Either a tapped entry or typed text opens ProductActivity with that
 * text as "keySearch" and "hasAll" set to true. Three ResponseCallBack fields receive the results
 * of getWords, getHistory and clearHistory and update shared state: keywords for the grid,
 * historyInfos for the list, and the visibility of btn_clear and tv_empty. The radio group toggles
 * which view is shown and refetches that tab's data each time it changes. The soft keyboard is
 * hidden on back, on the back button and on touch-down.
 */
package com.quarefen.a1;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.stone.lib2.StoneConstants;
import com.quarefen.AbsSubActivity;
import com.quarefen.ProductActivity;
import com.quarefen.R;
import com.quarefen.network.NetApiConfig;
import com.quarefen.network.NetWorkCallNew;
import com.quarefen.network.ResponseCallBack;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click listener for btn_clear and its own editor-action listener for et_search,
 * so both routes go through onClick and onEditorAction below.
 */
public class SearchActivity1 extends AbsSubActivity implements View.OnClickListener, TextView.OnEditorActionListener {
    EditText et_search;
    ListView listView;
    GridView gridView;
    GridAdapter gridAdapter;
    ListAdapter listAdapter;
    RadioGroup radioGroup;
    private Button btn_clear;
    View tv_empty;
    /**
     * Filled by historyBack, emptied by clearBack and read by ListAdapter, so the list always
     * shows the last server answer held here.
     */
    ArrayList<HistoryInfo> historyInfos = new ArrayList<SearchActivity1.HistoryInfo>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search1);
        et_search = (EditText) findViewById(R.id.et_search);
        tv_empty = findViewById(R.id.tv_empty);
        et_search.setOnEditorActionListener(this);
        listView = (ListView) findViewById(R.id.listView);
        gridView = (GridView) findViewById(R.id.gridView);
        btn_clear = (Button) findViewById(R.id.btn_clear);
        gridAdapter = new GridAdapter();
        listAdapter = new ListAdapter();
        listView.setAdapter(listAdapter);
        gridView.setAdapter(gridAdapter);
        listView.setOnItemClickListener(listAdapter);
        gridView.setOnItemClickListener(gridAdapter);
        // The screen starts on the keyword grid, with the history list and its clear button
        // hidden.
        listView.setVisibility(View.GONE);
        btn_clear.setVisibility(View.GONE);
        gridView.setVisibility(View.VISIBLE);
        findViewById(R.id.buttonBrandBack).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                // The keyboard is hidden before goback() so it does not stay open after the screen
                // is left.
                imm.hideSoftInputFromWindow(et_search.getWindowToken(), 0);
                goback();
            }
        });
        btn_clear.setOnClickListener(this);
        radioGroup = (RadioGroup) findViewById(R.id.radioGroup);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.radioButton1:
                        listView.setVisibility(View.GONE);
                        btn_clear.setVisibility(View.GONE);
                        gridView.setVisibility(View.VISIBLE);
                        tv_empty.setVisibility(View.GONE);
                        getWords();
                        break;

                    case R.id.radioButton2:
                        listView.setVisibility(View.VISIBLE);
                        btn_clear.setVisibility(View.VISIBLE);
                        gridView.setVisibility(View.GONE);
                        // This check uses the list from the previous fetch; historyBack corrects
                        // tv_empty and btn_clear once the fresh list arrives.
                        if (historyInfos.isEmpty())
                            tv_empty.setVisibility(View.VISIBLE);
                        getHistory();
                        break;

                    default:
                        break;
                }
            }
        });
        // Both requests are sent at start, so history is often already loaded when the user first
        // switches to the history tab.
        getWords();
        getHistory();
    }

    @Override
    public void onBackPressed() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(et_search.getWindowToken(), 0);
        goback();
    }

    @Override
    protected void onResume() {
        // History is refetched only while the history tab is checked, so searches made from
        // ProductActivity show up on return; the grid is not refreshed here.
        if (radioGroup.getCheckedRadioButtonId() == R.id.radioButton2) {
            getHistory();
        }
        super.onResume();
    }

    /**
     * Stays null until the first successful keyword response; GridAdapter then reports zero cells.
     */
    private String[] keywords;
    ResponseCallBack callBack = new ResponseCallBack() {

        @Override
        public void onSuccess(int code, String content) {
            try {
                JSONObject jo = new JSONObject(content);
                String hotWordsText = jo.getString("greateWordsText");
                // The server sends one comma-separated string, so "a,b,c" becomes three grid cells
                // in that order.
                String[] WordsArray = hotWordsText.split(",");
                if (WordsArray != null && WordsArray.length > 0) {
                    keywords = WordsArray;
                    gridAdapter.notifyDataSetChanged();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFailure(int code, Throwable arg1, String arg2) {

        }
    };
    ResponseCallBack historyBack = new ResponseCallBack() {

        @Override
        public void onSuccess(int code, String content) {
            try {
                JSONObject jsonObject = new JSONObject(content);
                if (jsonObject.has("historylist")) {
                    JSONArray jsonArray = jsonObject.getJSONArray("historylist");
                    // The old list is replaced only when "historylist" is present; a response
                    // without it leaves the list and the views unchanged.
                    historyInfos.clear();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        String src = jsonArray.getString(i);
                        // This is null for an empty entry or one that fails to parse, and such
                        // entries are skipped.
                        HistoryInfo his = HistoryInfo.convertJSONObject(src);
                        if (his != null)
                            historyInfos.add(his);
                    }
                    listAdapter.notifyDataSetChanged();
                    // The clear button is kept hidden on the first non-empty response, which
                    // normally arrives while the grid tab is showing, and isFirst is then set to
                    // false. An empty list does not change isFirst, so tv_empty is shown from here
                    // only after some earlier response had entries.
                    if (!historyInfos.isEmpty()) {
                        if (!isFirst) {
                            btn_clear.setVisibility(View.VISIBLE);
                        }
                        isFirst = false;
                        tv_empty.setVisibility(View.GONE);
                    } else {
                        if (!isFirst) {
                            isFirst = false;
                            tv_empty.setVisibility(View.VISIBLE);
                        }
                        btn_clear.setVisibility(View.GONE);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFailure(int code, Throwable arg1, String arg2) {

        }
    };
    /**
     * True until historyBack first receives a non-empty list; read and written only in
     * historyBack.
     */
    boolean isFirst = true;
    ResponseCallBack clearBack = new ResponseCallBack() {

        @Override
        public void onSuccess(int code, String content) {
            // The local list is emptied whenever the clear request succeeds; the response content
            // is not read.
            historyInfos.clear();
            listAdapter.notifyDataSetChanged();
            if (historyInfos.isEmpty()) {
                tv_empty.setVisibility(View.VISIBLE);
            }
            btn_clear.setVisibility(View.GONE);
        }

        @Override
        public void onFailure(int code, Throwable arg1, String arg2) {

        }
    };

    private void getWords() {
        JSONObject jsonObject = new JSONObject();
        try {
            // The city saved in the "QuareFen" preferences is sent as cityName, so the top words
            // follow that setting.
            SharedPreferences sPrefs = this.getSharedPreferences("QuareFen", Context.MODE_PRIVATE);
            String city = sPrefs.getString("city", "");
            jsonObject.put("cityName", city);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        new NetWorkCallNew().callPost(this, NetApiConfig.getTopWords, callBack, jsonObject, false, false);
    }

    private void getHistory() {
        JSONObject jsonObject = new JSONObject();
        try {
            // History is keyed by the device id, so the same id must be sent to both showSearch
            // and clearSearch.
            jsonObject.put("deviceId", StoneConstants.User_DeviceID);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        new NetWorkCallNew().callPost(this, NetApiConfig.showSearch, historyBack, jsonObject, false, false);
    }

    private void clearHistory() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("deviceId", StoneConstants.User_DeviceID);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Unlike the two fetches, this request passes true as the fourth argument to callPost.
        new NetWorkCallNew().callPost(this, NetApiConfig.clearSearch, clearBack, jsonObject, true, false);
    }

    public class ListAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {

        @Override
        public int getCount() {
            // Returns zero when the list is null, so the ListView can be bound before any history
            // arrives.
            return historyInfos == null ? 0 : historyInfos.size();
        }

        @Override
        public Object getItem(int position) {
            return historyInfos.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            // Any failure while binding a row is logged and the view is returned as it is. Null
            // entries never reach the list, as historyBack skips them.
            try {
                Holder holder = null;
                // A new row is inflated only when no recycled view is offered; recycled rows reuse
                // the Holder kept in their tag.
                if (convertView == null) {
                    holder = new Holder();
                    view = LayoutInflater.from(SearchActivity1.this).inflate(R.layout.search_list_item, null);
                    holder.text1 = (TextView) view.findViewById(R.id.text1);
                    view.setTag(holder);
                } else {
                    holder = (Holder) view.getTag();
                }
                HistoryInfo his = historyInfos.get(position);
                holder.text1.setText(his.content);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return view;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The row position indexes historyInfos directly, as getItem does, so the list must
            // not change between drawing and clicking without notifyDataSetChanged.
            HistoryInfo his = (HistoryInfo) getItem(position);
            Intent intent;
            intent = new Intent(SearchActivity1.this, ProductActivity.class);
            intent.putExtra("keySearch", his.content);
            intent.putExtra("hasAll", true);
            startActivity(intent);
        }

        public class Holder {
            public TextView text1;
        }
    }

    public class GridAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {

        @Override
        public int getCount() {
            // Zero until keywords is set by callBack, so the grid is empty at first.
            return keywords == null ? 0 : keywords.length;
        }

        @Override
        public Object getItem(int position) {
            return keywords[position];
        }

        @Override
        public long getItemId(int position) {
            // Unlike ListAdapter, ids here are the positions.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            Holder holder = null;
            if (convertView == null) {
                holder = new Holder();
                view = LayoutInflater.from(SearchActivity1.this).inflate(R.layout.search_gird_item, null);
                holder.text1 = (TextView) view.findViewById(R.id.text1);
                view.setTag(holder);
            } else {
                holder = (Holder) view.getTag();
            }
            String keyWord = keywords[position];
            holder.text1.setText(keyWord);
            return view;
        }

        public class Holder {
            public TextView text1;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            String keyword = (String) getItem(position);
            Intent intent;
            intent = new Intent(SearchActivity1.this, ProductActivity.class);
            intent.putExtra("keySearch", keyword);
            intent.putExtra("hasAll", true);
            startActivity(intent);
        }

    }

    @Override
    public void onClick(View v) {
        // Only btn_clear is routed here; any other id falls through without effect.
        switch (v.getId()) {
            case R.id.btn_clear:
                clearHistory();
                break;
        }
    }

    /*** 直接搜索 * @param view */
    public void doSearch(View view) {
        // An empty box shows a toast and nothing is sent; otherwise the text is passed to
        // ProductActivity without trimming.
        String key = et_search.getText().toString();
        if (TextUtils.isEmpty(key)) {
            Toast.makeText(this, "请输入品牌/名称/货号", Toast.LENGTH_SHORT).show();
        } else {
            Intent intent = new Intent(this, ProductActivity.class);
            intent.putExtra("keySearch", key);
            intent.putExtra("hasAll", true);
            // Request code 9990 is the one onActivityResult matches to clear the search box.
            startActivityForResult(9990, intent);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Clears the typed text after any return from a search started by doSearch, whatever the
        // result code.
        if (requestCode == 9990) {
            et_search.setText("");
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only the initial press is acted on, and only while some view holds focus with a window
        // token; the event is still passed to the superclass.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
                closeSoftInput();
            }
        }
        return super.onTouchEvent(event);
    }

    private void closeSoftInput() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard is always hidden through et_search's window token, whatever view holds
        // focus.
        imm.hideSoftInputFromWindow(et_search.getWindowToken(), 0);
    }

    static class HistoryInfo {
        String content;
        String deviceId;
        String id;

        public static HistoryInfo convertJSONObject(String src) {
            // A null or empty source yields null, which historyBack skips.
            if (src == null || src.length() == 0) {
                return null;
            }
            HistoryInfo info = new HistoryInfo();
            try {
                JSONObject jsonObj = new JSONObject(src);
                Object valueObj;
                String key;
                // Keys other than content, deviceId and id are ignored, and a missing key leaves
                // its field null.
                Iterator<String> keyIter = jsonObj.keys();
                while (keyIter.hasNext()) {
                    key = keyIter.next();
                    valueObj = jsonObj.get(key);
                    if (key.equals("content")) {
                        info.content = (String) valueObj;
                    } else if (key.equals("deviceId")) {
                        info.deviceId = (String) valueObj;
                    } else if (key.equals("id")) {
                        info.id = (String) valueObj;
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                // A source that is not valid JSON also yields null rather than a partly filled
                // object.
                info = null;
            }
            return info;
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Every editor action, whatever its actionId or key event, starts a search and is reported
        // as handled.
        doSearch(null);
        return true;
    }
}
