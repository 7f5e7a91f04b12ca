/*
 * Lists special topics for the city saved in shared preferences. getData posts the city to
 * NetApiConfig.getSpecialTopic. callBack parses the "specialTopicList" array into SpecialTopicInfo
 * objects and hands them to the adapter built in onCreate. The image loader is shared with that
 * adapter and stopped in onDestroy. getData runs in onCreate and again in every onResume, so first
 * opening sends two requests and returning to the screen reloads the list.
 */
package com.quarefen;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.ListView;

import com.quarefen.adapter.SeeAdapter;
import com.quarefen.model.SpecialTopicInfo;
import com.quarefen.network.NetApiConfig;
import com.quarefen.network.NetWorkCall;
import com.quarefen.network.ResponseCallBack;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SeeActivity extends AbsSubActivity {
    ImageLoaderQuareFen<ImageView> mPhotoLoader;
    SeeAdapter adapter;
    ArrayList<SpecialTopicInfo> specialTopicInfos;
    ResponseCallBack callBack = new ResponseCallBack() {
        @Override
        public void onSuccess(int statusCode, String content) {
            try {
                JSONObject jsonObject = new JSONObject(content);
                Iterator<String> keyIter = jsonObject.keys();
                while (keyIter.hasNext()) {
                    String key = keyIter.next();
                    Object valueObj = jsonObject.get(key);
                    // Only this key is read; other keys in the reply are skipped.
                    if (key.equals("specialTopicList")) {
                        specialTopicInfos = new ArrayList<SpecialTopicInfo>();
                        JSONArray jsonObject1 = (JSONArray) valueObj;
                        int len = jsonObject1.length();
                        for (int i = 0; i < len; i++) {
                            Object arraySubObj = jsonObject1.get(i);
                            // Each array element is turned back into its JSON text and parsed by
                            // convertJSONObject.
                            SpecialTopicInfo specialTopicInfo = SpecialTopicInfo
                                    .convertJSONObject(arraySubObj + "");
                            specialTopicInfos.add(specialTopicInfo);
                        }
                    }

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Runs after the catch as well, so elements parsed before an error are still shown. If
            // this reply has no list key, the list from an earlier reply is set again.
            if (specialTopicInfos != null) {
                adapter.setMarketDetailInfos(specialTopicInfos);
            }
        }

        @Override
        public void onFailure(int statusCode, Throwable error, String content) {

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.see);
        mPhotoLoader = new ImageLoaderQuareFen<ImageView>(this, 2000);
        ListView listView = (ListView) findViewById(R.id.listView);

        // Starts with no data; the list arrives through setMarketDetailInfos when the request
        // returns.
        adapter = new SeeAdapter(this, null, mPhotoLoader);
        listView.setAdapter(adapter);
        getData(true);

    }

    @Override
    protected void onDestroy() {
        if (mPhotoLoader != null) {
            mPhotoLoader.stop();
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        getData(true);
    }

    /**
     * 获取数据
     *
     * @param isDialog
     */
    private void getData(boolean isDialog) {
        JSONObject jsonReturn = new JSONObject();
        try {
            SharedPreferences sp = getSharedPreferences("QuareFen", Context.MODE_PRIVATE);
            String city = sp.getString("city", "");

            jsonReturn.put("cityName", city);
		} catch (Exception e) {
			e.printStackTrace();
		}
        NetWorkCall networkCall = new NetWorkCall();
        networkCall.callPost(this, NetApiConfig.getSpecialTopic, callBack,
                jsonReturn, isDialog,true);
    }
    @Override
    public void onBackPressed() {
        // Back handling is passed to parentActivity from AbsSubActivity instead of the default
        // behaviour.
        parentActivity.goBack();
    }
}
