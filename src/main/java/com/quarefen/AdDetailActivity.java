/*
 * Shows the detail image of an advertisement handed in through the launching Intent. onCreate
 * builds the image loader and then initViews, which reads the "adInfo" extra, wires the back and
 * events buttons and calls getData to request the advertisement detail. The response arrives in
 * callBack, which passes the detailPic URL to mPhotoLoader for imageViewAdShow. onDestroy stops
 * the loader and sets it to null, so callBack checks for null and skips a response that lands
 * after the activity is gone.
 */
package com.quarefen;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.quarefen.model.AdDeatilInfo;
import com.quarefen.model.AdvertisementInfo;
import com.quarefen.network.NetApiConfig;
import com.quarefen.network.NetWorkCall;
import com.quarefen.network.ResponseCallBack;

import org.json.JSONException;
import org.json.JSONObject;

public class AdDetailActivity extends AbsSubActivity {

    private ImageView imageViewAdShow;
    private Button buttonEventsShow;

    /**
     * Shared by onCreate, callBack and onDestroy; it is null before onCreate and after onDestroy.
     */
    ImageLoaderQuareFen<ImageView> mPhotoLoader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.landingevents2_activity);

        // Created before initViews because the request sent from there reports back into callBack,
        // which draws through this loader.
        mPhotoLoader = new ImageLoaderQuareFen<>(this, 2000);

        initViews();
    }

    @Override
    protected void onDestroy() {
        if (mPhotoLoader != null) {
            mPhotoLoader.stop();
            mPhotoLoader = null;
        }
        super.onDestroy();
    }

    private void initViews() {
        AdvertisementInfo adInfo = getIntent().getParcelableExtra("adInfo");

        // Without the extra the screen stays bare: no listeners are attached and no request is
        // sent.
        if (adInfo == null) {
            return;
        }

        final String advertisementId = adInfo.advertisementId;
        final String advertisementType = adInfo.advertisementType;

        Button buttonOK = (Button) findViewById(R.id.buttonOK);

        buttonOK.setVisibility(View.INVISIBLE);

        imageViewAdShow = (ImageView) findViewById(R.id.imageViewAdShow);
        buttonEventsShow = (Button) findViewById(R.id.buttonEventsShow);

        findViewById(R.id.buttonBack).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                goback();
            }
        });

        // Only type "0" shows the events button and stores the advertisement id as its tag, which
        // the click handler reads back; any other type hides the button.
        if (advertisementType.equalsIgnoreCase("0")) {
            buttonEventsShow.setVisibility(View.VISIBLE);
            buttonEventsShow.setTag(advertisementId);
        } else {
            buttonEventsShow.setVisibility(View.INVISIBLE);
        }

        // The listener is attached for every type, but it only fires on type "0", because the
        // button is invisible otherwise.
        buttonEventsShow.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Intent intentMain = new Intent(AdDetailActivity.this,
                        ProductActivity.class);
                intentMain.putExtra("strPageExtras", "FlashSale");
                intentMain.putExtra("strTitleExtras",
                        getString(R.string.advertisement));
                intentMain.putExtra("strAdvertismentIDExtras", v.getTag()
                        .toString());
                // The product screen is opened through the hosting MainActivityGroup instead of
                // startActivity, so this activity must run inside that group. The id is passed
                // under two keys, once from the tag and once from the captured value.
                MainActivityGroup parent = ((MainActivityGroup) getParent());
                intentMain.putExtra("fromSubActivity", AdDetailActivity.this.getClass().getName());
                intentMain.putExtra("advertisementId", advertisementId);
                parent.launchNewActivity(intentMain);

            }
        });

        getData(advertisementId);
    }

    private void getData(String advertisementId) {
        NetWorkCall netWorkCall = new NetWorkCall();

        // The request body is {"advertisementId": id}.
        JSONObject jsonString = new JSONObject();
        try {
            jsonString.put("advertisementId", advertisementId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The response is delivered to callBack below.
        netWorkCall
                .callPost(this, NetApiConfig.getAdvertisementDetail, callBack,
                        jsonString, true, true);

    }

    ResponseCallBack callBack = new ResponseCallBack() {

        @Override
        public void onSuccess(int statusCode, String content) {

            // A parse result of null or an empty detailPic returns early, so the image view is
            // left empty.
            AdDeatilInfo adDeatilInfo = AdDeatilInfo.convertJSONObject(content);

            if (adDeatilInfo == null) {
                return;
            }

            if (TextUtils.isEmpty(adDeatilInfo.detailPic)) {
                return;
            }
            if (mPhotoLoader == null) {
                return;
            }

            mPhotoLoader.DisplayImage(adDeatilInfo.detailPic, imageViewAdShow,
                    false);
        }

        // Failures are ignored, and the image view stays empty.
        @Override
        public void onFailure(int statusCode, Throwable error, String content) {

        }
    };

}
