/*
 * Lists shopping areas near the user in a grid. onCreate creates an image loader and wires the
 * back button, then getData posts the current coordinates and the stored city to the nearMarket
 * endpoint. The response callback parses a JSON array into MarketDetailInfo items. If any were
 * parsed, it binds them to the grid through NearMarketAdapter, using the same loader.
 */
package com.quarefen;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import com.stone.lib2.StoneConstants;
import com.quarefen.adapter.NearMarketAdapter;
import com.quarefen.model.MarketDetailInfo;
import com.quarefen.network.NetApiConfig;
import com.quarefen.network.NetWorkCallNew;
import com.quarefen.network.ResponseCallBack;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 附近商圈
 */
public class NearbyMallActivity extends AbsSubActivity
{
    private static final String TAG = "NearbyMallActivity";
    private GridView gridView;
    private NearMarketAdapter adapter;
    private ImageLoaderQuareFen<ImageView> mPhotoLoader;
    /**
     * Filled by the response callback and never cleared, so a second getData call would append to
     * earlier results. getData runs only once, from initViews.
     */
    ArrayList<MarketDetailInfo> marketDetailInfos = new ArrayList<MarketDetailInfo>();

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.nearby_mall);
        mPhotoLoader = new ImageLoaderQuareFen<ImageView>(this, 300);

        initViews();
    }

    private void initViews()
    {
        findViewById(R.id.buttonBrandBack).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                goback();
            }
        });
        gridView = (GridView) findViewById(R.id.gridView);
        // The request starts as soon as the views are found. The grid stays empty until the
        // callback sets an adapter.
        getData();
    }

    private void getData()
    {
        NetWorkCallNew netWorkCall = new NetWorkCallNew();
        JSONObject jsonString = new JSONObject();
        try
        {

            // Coordinates are read from StoneConstants at request time. The city comes from the
            // "QuareFen" preferences and is "" if never stored.
            jsonString.put("userCurrentLon", StoneConstants.dblLongitude);
            jsonString.put("userCurrentLat", StoneConstants.dblLatitude);
            SharedPreferences sharedPreferences = getSharedPreferences("QuareFen", Context.MODE_PRIVATE);// 获取SharedPreferences对象
            String cityName = sharedPreferences.getString("city", "");

            jsonString.put("cityName", cityName);
        } catch (JSONException e)
        {
            // A JSONException here is only printed, and the request is still sent with whatever
            // fields were added.
            e.printStackTrace();
        }
        netWorkCall.callPost(this, NetApiConfig.nearMarket, callBack, jsonString, true, true);
    }

    ResponseCallBack callBack = new ResponseCallBack()
    {
        @Override
        public void onSuccess(int statusCode, String content)
        {
            try
            {
                // The response must be a top-level JSON array. Each element is read as a string
                // and converted on its own.
                JSONArray array = new JSONArray(content);
                for (int i = 0; i < array.length(); i++)
                {
                    MarketDetailInfo detailInfo = MarketDetailInfo.convertJSONObject(array.getString(i));
                    marketDetailInfos.add(detailInfo);
                }
            } catch (Exception e)
            {
                // If parsing fails partway, the items converted before the error are kept and
                // still shown.
                e.printStackTrace();
            }
            // An empty result such as "[]" leaves the grid without an adapter.
            if (marketDetailInfos == null || marketDetailInfos.size() == 0) return;
            adapter = new NearMarketAdapter(NearbyMallActivity.this, marketDetailInfos, mPhotoLoader);
            gridView.setAdapter(adapter);
        }

        // Failures are ignored: no message is shown and the grid stays empty.
        @Override
        public void onFailure(int statusCode, Throwable error, String content)
        {
        }
    };

    @Override
    protected void onDestroy()
    {
        if (mPhotoLoader != null)
        {
            mPhotoLoader.stop();
            mPhotoLoader = null;
        }
        Log.i(TAG, "onDestroy");
        super.onDestroy();
    }

    @Override
    public void onBackPressed()
    {
        // The back key goes to parentActivity.goBack() instead of finishing this activity.
        parentActivity.goBack();
    }

}
