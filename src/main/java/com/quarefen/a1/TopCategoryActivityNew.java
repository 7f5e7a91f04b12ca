/*
 * Shows a two-pane category browser: a list of top-level categories on the left and a grid of that
 * category's sub-items with pictures on the right. One request to searchList, sent with the saved
 * city and device id, fills infos; the grid's data, items, is always the list of the entry at
 * currentPos. Tapping a list row changes currentPos and items and redraws both adapters, and
 * tapping a grid cell opens ProductActivity through parentActivity with the chosen sub-item and
 * its category. Pictures are loaded by imageLoader, which is stopped in onDestroy.
 */
package com.quarefen.a1;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.stone.lib2.StoneConstants;
import com.quarefen.AbsSubActivity;
import com.quarefen.ImageLoaderQuareFen;
import com.quarefen.ProductActivity;
import com.quarefen.R;
import com.quarefen.model1.StyleInfo;
import com.quarefen.model1.StyleItem;
import com.quarefen.network.NetApiConfig;
import com.quarefen.network.NetWorkCallNew;
import com.quarefen.network.ResponseCallBack;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TopCategoryActivityNew extends AbsSubActivity {
    ListView listView;
    GridView gridView;
    TopGridAdapter gridAdapter;
    TopListAdapter listAdapter;
    ImageLoaderQuareFen<ImageView> imageLoader;
    ArrayList<StyleInfo> infos = new ArrayList<StyleInfo>();
    ArrayList<StyleItem> items;
    /**
     * Width of each category label, set once in initViews to two sevenths of the display width.
     */
    int textWith = 0;
    /**
     * Index into infos of the highlighted category; it starts at 0 to match the first category
     * shown after loading.
     */
    int currentPos = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.top_category_new);
        initViews();
        getTopCategory();
    }

    @Override
    protected void onDestroy() {
        if (imageLoader != null) {
            // The loader is stopped here so image loading ends with the activity.
            imageLoader.stop();
        }
        super.onDestroy();
    }

    private void initViews() {

        int mWidth = getWindowManager().getDefaultDisplay().getWidth();
        // For a display 1080 pixels wide this gives 1080 * 2 / 7 = 308 pixels, with integer
        // division dropping the remainder.
        textWith = mWidth * 2 / 7;
        imageLoader = new ImageLoaderQuareFen<ImageView>(this, 5 * 1000);
        listView = (ListView) findViewById(R.id.listView);
        gridView = (GridView) findViewById(R.id.gridView);
        listAdapter = new TopListAdapter();
        gridAdapter = new TopGridAdapter();
        listView.setAdapter(listAdapter);
        gridView.setAdapter(gridAdapter);
        listView.setOnItemClickListener(listAdapter);
        gridView.setOnItemClickListener(gridAdapter);
        findViewById(R.id.buttonBrandBack).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                goback();
            }
        });
    }

    @Override
    public void onBackPressed() {
        goback();
    }

    ResponseCallBack topCategoryCallback = new ResponseCallBack() {

        @Override
        public void onSuccess(int code, String content) {
            try {
                JSONObject jo = new JSONObject(content);
                JSONArray jsonArray = jo.getJSONArray("styleList");
                // Entries are added to infos without clearing it first; only onCreate requests
                // this data, so the list is filled once.
                for (int i = 0; i < jsonArray.length(); i++) {
                    String src = jsonArray.getString(i);
                    StyleInfo info = StyleInfo.convertJSONObject(src);
                    if (info != null) {
                        infos.add(info);
                    }
                }
                // The grid opens on the first category, matching currentPos 0; with no categories
                // items stays null and the grid stays empty.
                if (infos.size() > 0) {
                    items = infos.get(0).list;
                    gridAdapter.notifyDataSetChanged();
                }
                listAdapter.notifyDataSetChanged();
            } catch (Exception e) {
                e.printStackTrace();
                // Show whatever entries were converted before the error.
                if (items == null && infos.size() > 0) {
                    items = infos.get(0).list;
                    gridAdapter.notifyDataSetChanged();
                }
                listAdapter.notifyDataSetChanged();
            }
        }

        @Override
        public void onFailure(int code, Throwable arg1, String arg2) {

        }
    };

    private void getTopCategory() {
        JSONObject jsonString = new JSONObject();
        try {
            SharedPreferences sPrefs = this.getSharedPreferences("QuareFen", Context.MODE_PRIVATE);
            String city = sPrefs.getString("city", "");
            jsonString.put("cityName", city);
            // The device id is sent along with the city saved in the "QuareFen" preferences.
            jsonString.put("deviceId", StoneConstants.User_DeviceID);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        new NetWorkCallNew().callPost(this, NetApiConfig.searchList, topCategoryCallback, jsonString, true, true);
    }

    public class TopListAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {

        @Override
        public int getCount() {
            return infos == null ? 0 : infos.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        View currentView;

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            Holder holder = null;
            if (convertView == null) {
                holder = new Holder();
                view = LayoutInflater.from(TopCategoryActivityNew.this).inflate(R.layout.top_list_item, null);
                holder.styleTypeName = (TextView) view.findViewById(R.id.styleTypeName);
                holder.top_list_item_line = view.findViewById(R.id.top_list_item_line);
                view.setTag(holder);
            } else {
                holder = (Holder) view.getTag();
            }
            // The label width is set on every bind, so recycled rows also keep the width from
            // initViews.
            holder.styleTypeName.getLayoutParams().width = textWith;
            StyleInfo data = infos.get(position);
            // The selected row gets red text on white with its divider line hidden; every other
            // row gets black text on top_list_text_bg with the line shown.
            if (currentPos == position) {
                holder.styleTypeName.setTextColor(getResources().getColor(R.color.red));
                view.setBackgroundColor(getResources().getColor(android.R.color.white));
                holder.top_list_item_line.setVisibility(View.INVISIBLE);
            } else {
                holder.styleTypeName.setTextColor(getResources().getColor(R.color.black));
                view.setBackgroundColor(getResources().getColor(R.color.top_list_text_bg));
                holder.top_list_item_line.setVisibility(View.VISIBLE);
            }
            holder.styleTypeName.setText(data.styleTypeName);
            return view;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Tapping the row already selected does nothing; otherwise the highlight moves and the
            // grid switches to that category's items.
            if (currentPos != position) {
                currentPos = position;
                items = infos.get(position).list;
                notifyDataSetChanged();
                gridAdapter.notifyDataSetChanged();
            }
        }

        public class Holder {
            public TextView styleTypeName;
            public View top_list_item_line;
        }
    }

    public class TopGridAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {

        @Override
        public int getCount() {
            // Zero while items is null, that is until the first category has loaded.
            return items == null ? 0 : items.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            Holder holder = null;
            if (convertView == null) {
                holder = new Holder();
                view = LayoutInflater.from(TopCategoryActivityNew.this).inflate(R.layout.top_grid_item, null);
                holder.subName = (TextView) view.findViewById(R.id.subName);
                holder.stylePic = (ImageView) view.findViewById(R.id.stylePic);
                view.setTag(holder);
            } else {
                holder = (Holder) view.getTag();
            }
            StyleItem data = items.get(position);
            holder.subName.setText(data.subName);
            // Without a picture URL the drawable is cleared, so a recycled cell does not keep the
            // previous item's image.
            if (!TextUtils.isEmpty(data.stylePic)) {
                imageLoader.DisplayImage(data.stylePic, holder.stylePic, false);
            } else {
                holder.stylePic.setImageDrawable(null);
            }
            return view;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            StyleItem data = items.get(position);
            Intent intentMain = new Intent(TopCategoryActivityNew.this, ProductActivity.class);
            intentMain.putExtra("subName", data.subName);
            // Category names come from the row at currentPos, which is the category whose items
            // fill the grid.
            intentMain.putExtra("styleTypeName", infos.get(currentPos).styleTypeName);
            intentMain.putExtra("categoryname", infos.get(currentPos).categoryName);
            intentMain.putExtra("fromSubActivity", TopCategoryActivityNew.this.getClass().getName());
            parentActivity.launchNewActivity(intentMain);
        }

        public class Holder {
            public TextView subName;
            public ImageView stylePic;
        }
    }
}
