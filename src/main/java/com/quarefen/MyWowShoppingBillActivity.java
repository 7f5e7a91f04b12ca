/*
 * Shows one order's shopping receipt. onCreate reads an order id and a product kind from the
 * intent extras, and getHistoryPrintCard asks the server for the receipt while a progress dialog
 * is up. The success callback fills the text views and loads the product and status images. It
 * also stores the product name, shop name, picture URL and cached image path in fields, which
 * share() later reads to build the ShareSDK post, so sharing before the response arrives sends
 * empty values. ShareSDK and the image loader are started in onCreate and stopped in onDestroy,
 * where a still-visible dialog is also dismissed.
 */
package com.quarefen;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeDemo;

import com.stone.lib.StoneAnimations;
import com.stone.lib2.StoneServerData;

import java.io.File;

import org.json.JSONObject;

/**
 * 我的购物小票
 */
public class MyWowShoppingBillActivity extends AbsSubActivity
{
    private static final String TAG = "MyWowShoppingBillActivity";

    /**
     * Set in onCreate and cleared by releaseAll in onDestroy. ShowProgressDialog builds its Dialog
     * from it, so it must be assigned before the first fetch.
     */
    private Context mContext = null;
    private TextView tvShoppingBillTitle, tvShopName, tvSellerName, tvOrderNo,
            tvTime, tvProductNo, tvProductPrice, tvProductDiscountPrice,
            textViewTJComment, textViewSalesPhone;
    private ImageView ivShoppingBillImage,imageViewBuyStatus,imageViewShare;
    private Button btnBack;

    ImageLoaderQuareFen<ImageView> mPhotoLoader;

    /**
     * Request parameters taken from the intent extras. productkinds falls back to "0" when the key
     * is absent or its value is empty.
     */
    private String orderId = "";
    private String productkinds = "";
    private Dialog mDialogProgressBar;
    private ProgressDialog mProgressDialog = null;
    /**
     * Absolute path of the cached product picture, filled only once a response carries a non-empty
     * picUrls. Until then it stays "" and share() passes that as the local image.
     */
    private String imagePath = "";
    private String productName = "";
    private String shopName = "";
    /**
     * picUrls, productName, shopName and productNumber are overwritten by the receipt response and
     * keep "" for any key the body lacks.
     */
    private String picUrls = "";
    private String productNumber = "";

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mywow_shoppingbill_activity);

        // 加载图片类
        mPhotoLoader = new ImageLoaderQuareFen<ImageView>(this, 200);
        //初始化ShareSdk
        ShareSDK.initSDK(this);

        // Assigned before initControllers and the fetch below, because the progress dialog is
        // created from mContext.
        mContext = this;

        initControllers();

        // 获取界面传递过来的参数
        Bundle bundle = getIntent().getExtras();
        // Without extras no request is made and the receipt views stay as the layout defines them.
        if (bundle != null)
        {
            // 订单号
            orderId = bundle.containsKey("orderId") ? bundle.get(
                    "orderId").toString() : "";

            // 商品类型，未传时为"0"
            productkinds = bundle.containsKey("productkinds") ? bundle.get(
                    "productkinds").toString() : "";

            // Covers both a missing key and an empty value, so "" becomes "0" before it is sent.
            if (TextUtils.isEmpty(productkinds))
                productkinds = "0";

            // 查找购物小票
            getHistoryPrintCard(orderId, productkinds);
        }
    }

    @Override
    protected void onResume()
    {
        Log.i(TAG, "onResume");
        super.onResume();
    }

    @Override
    protected void onPause()
    {
        // Clears any application toast when this screen leaves the foreground.
        ApplicationQuareFen.cancelToastPublic();
        Log.i(TAG, "onPause");
        super.onPause();
    }

    // 释放所有的资源
    @Override
    protected void onDestroy()
    {
        // The request may still be pending at destroy time, so a dialog that is still showing is
        // dismissed here.
        if (mDialogProgressBar != null && mDialogProgressBar.isShowing())
        {
            mDialogProgressBar.dismiss();
        }

        releaseAll();

        // Stops the image loader and drops the reference so it is not used after destroy.
        if (mPhotoLoader != null)
        {
            mPhotoLoader.stop();
            mPhotoLoader = null;
        }
        //暂停ShareSdK
        ShareSDK.stopSDK(this);

        Log.i(TAG, "onDestroy");
        super.onDestroy();
    }

    /**
     * 释放所有资源
     */
    private void releaseAll()
    {
        try
        {
            mContext = null;
        } catch (Exception ex)
        {
            ex.printStackTrace();
            Log.e(TAG, "releaseAll is error ! ErrorCode = " + ex.getMessage());
        }
    }

    /**
     *  加载上下文
     */
    private void initControllers()
    {
        //返回按钮
        btnBack = (Button) findViewById(R.id.btnBack);
        // Both clickable views share one listener, which tells them apart by comparing the clicked
        // view with findViewById results.
        btnBack.setOnClickListener(myClickListener);

        //分享
        imageViewShare = (ImageView)findViewById(R.id.imageViewShare);
        imageViewShare.setOnClickListener(myClickListener);

        ivShoppingBillImage = (ImageView) findViewById(R.id.ivShoppingBillImage);// 商品图片

        tvShoppingBillTitle = (TextView) findViewById(R.id.tvShoppingBillTitle);// 商品名称

        tvShopName = (TextView) findViewById(R.id.tvShopName);// 商品店铺

        tvSellerName = (TextView) findViewById(R.id.tvSellerName);//商品的购买者名称

        tvOrderNo = (TextView) findViewById(R.id.tvOrderNo);  //订单号

        tvTime = (TextView) findViewById(R.id.tvTime);  //购买时间

        tvProductNo = (TextView) findViewById(R.id.tvProductNo);//购买数量

        tvProductPrice = (TextView) findViewById(R.id.tvProductPrice);//商品价格

        tvProductDiscountPrice = (TextView) findViewById(R.id.tvProductDiscountPrice); //现价

        textViewTJComment = (TextView) findViewById(R.id.textViewTJComment); //售后描述

        textViewSalesPhone = (TextView) findViewById(R.id.textViewSalesPhone); //电话销售介绍

        imageViewBuyStatus = (ImageView) findViewById(R.id.imageViewBuyStatus);  //金额小票显示

    }

    //获取监听事件
    private View.OnClickListener myClickListener = new View.OnClickListener()
    {
        // Every click first plays the alpha animation from 0.5 to 1.0. Both identity checks then
        // run, and a view matches at most one of them.
        @Override
        public void onClick(View v)
        {
            // 按钮事件
            StoneAnimations.setAlphaAnimation(v, 0.5f, 1.0f, 300, false);

            //返回
            if (v == findViewById(R.id.btnBack))
            {
                goback();
            }

            //分享出来
            if (v == findViewById(R.id.imageViewShare))
            {
                share();
            }

        }
    };

    /**
     * 分享出去
     */
    private void share(){
        //弹出的编辑框
        OnekeyShare oks = new OnekeyShare();

        // The app name is used as the notification title and also fills the third placeholder of
        // the share text.
        String notif_title=getString(R.string.app_name);
        oks.setNotification(R.drawable.ic_launcher,notif_title);
        oks.setTitle(getString(R.string.share));

        // text是分享文本，所有平台都需要这个字段
        String text = String.format("我在%s买了正品的%s。只有在%s才可以享受折扣哦！你羡慕吧！http://www.shopapp.example",shopName,productName,notif_title);

        // The placeholders are filled in order. For example, shopName "A" and productName "B" give
        // 我在A买了正品的B, while before the receipt loads both slots are empty.
        oks.setText(text);

        // 本地图片路径
        oks.setImagePath(imagePath);

        // imageUrl是图片的网络路径
        oks.setImageUrl(picUrls);

        // 分享链接
        oks.setUrl("http://www.shopapp.example/qrcode");

        // 令编辑页面显示为Dialog模式
        oks.setDialogMode();

        // 设置分享编辑界面的背景
        oks.setEditPageBackground(LayoutInflater.from(this).inflate(R.layout.edit_page_bg,null));

        oks.setSilent(false);  //是否静默分享

        // 通过ShareContentCustomizeCallback来修改不同平台分享的内容
        oks.setShareContentCustomizeCallback(new ShareContentCustomizeDemo());

        // All setters must run before show(), which opens the share page with the values set
        // above.
        oks.show(MyWowShoppingBillActivity.this);
    }

    /**
     * 显示或关闭等待框
     */
    private void ShowProgressDialog(boolean boolState)
    {
        try
        {
            // The dialog is created once and reused, so later calls only show or cancel it.
            if (mDialogProgressBar == null)
            {
                mDialogProgressBar = new Dialog(mContext, R.style.dialog);
                mDialogProgressBar.setContentView(R.layout.dialogstyle_progressbar);
                // Cancelable, so the user can close it with back while the request is pending.
                mDialogProgressBar.setCancelable(true);
            }

            // true shows the dialog and false cancels it. Cancelling a dialog that is not showing
            // has no visible effect, so the failure path can call this unconditionally.
            if (boolState)
                mDialogProgressBar.show();
            else
                mDialogProgressBar.cancel();
        } catch (Exception ex)
        {
            // Errors while building or toggling the dialog are only logged, and the fetch goes on
            // without a wait indicator.
            ex.printStackTrace();
            Log.e(TAG,
                    "ShowProgressDialog is error ! ErrorCode = "
                            + ex.getMessage());
        }
    }

    /**
     * 查找购物小票
     *
     * @param orderId
     * @param productkinds
     * @return
     */
    private boolean getHistoryPrintCard(final String orderId, final String productkinds)
    {
        // The request is asynchronous and the outcome arrives only through the listener. This
        // method returns false on every path.
        try
        {
            ShowProgressDialog(true);

            // The listener gets either OnCallgetHistoryPrintCard with the raw response text or
            // OnCallFailure with an error message.
            ApplicationQuareFen.mStoneServerData.getHistoryPrintCard(this,
                    orderId, productkinds, new StoneServerData.QuareFenCallBackListener()
                    {
                        //回调成功
                        @Override
                        public void OnCallgetHistoryPrintCard(
                                String responseData)
                        {
                            try
                            {
                                // The dialog is hidden before parsing, so even a malformed
                                // response leaves no dialog up.
                                ShowProgressDialog(false);
                                // 响应字符串
                                JSONObject jsonBody = (new JSONObject(
                                        responseData))
                                        .getJSONObject("body");

                                //购买人名称
                                String shoperName = "";

                                String orderNumber = "";       //订单号

                                String takeTime = "";          //购买时间

                                String price = "";

                                String discountPrice = "";     //价格折后的价格

                                String afterSalesTerms = "";
                                String afterSalesTel = "";

                                String shopPic = "";           //商店图片

                                String productId = "";

                                String shopId = "";



                                // Each key is read only if present, so a missing key keeps its ""
                                // default. For example, a body of {"shopName":"A"} shows A as the
                                // shop name and blanks everywhere else.
                                if (jsonBody.has("shoperName")) {shoperName = jsonBody.getString("shoperName");}

                                // These four keys write to activity fields rather than locals
                                // because share() reads them later.
                                if (jsonBody.has("picUrls")) {picUrls = jsonBody.getString("picUrls");}

                                if (jsonBody.has("productName")){productName = jsonBody.getString("productName");}

                                if (jsonBody.has("shopName")){ shopName = jsonBody.getString("shopName");}

                                if (jsonBody.has("productNumber")){ productNumber = jsonBody.getString("productNumber");}

                                if (jsonBody.has("orderNumber")) {orderNumber = jsonBody.getString("orderNumber");}

                                if (jsonBody.has("takeTime")){ takeTime = jsonBody.getString("takeTime");}

                                if (jsonBody.has("price")){ price = jsonBody.getString("price");}

                                if (jsonBody.has("discountPrice")) {discountPrice = jsonBody.getString("discountPrice");}

                                if (jsonBody.has("afterSalesTerms")) {afterSalesTerms = jsonBody.getString("afterSalesTerms");}

                                if (jsonBody.has("afterSalesTel")){afterSalesTel = jsonBody.getString("afterSalesTel");}

                                if (jsonBody.has("shopPic")){ shopPic = jsonBody.getString("shopPic");}

                                if (jsonBody.has("productId")){productId = jsonBody.getString("productId");}

                                if (jsonBody.has("shopId")){shopId = jsonBody.getString("shopId");}

                                // Reaching this point means every key was read. A JSONException
                                // earlier, such as a response without a "body" object, skips all
                                // of the view updates below.
                                tvShoppingBillTitle.setText(productName);

                                tvShopName.setText(shopName);

                                tvSellerName.setText(shoperName);

                                tvOrderNo.setText(orderNumber);

                                tvTime.setText(takeTime);

                                tvProductNo.setText(productNumber);

                                tvProductPrice.setText(price);

                                tvProductDiscountPrice.setText(discountPrice);

                                textViewTJComment.setText(afterSalesTerms);

                                textViewSalesPhone.setText(afterSalesTel);

                                // The product picture is displayed and its path recorded only when
                                // a URL was returned. The absolute path of the File that getFile
                                // gives for that URL is what share() attaches.
                                if (picUrls != null && picUrls.length() > 0)
                                {
                                    mPhotoLoader.DisplayImage(picUrls,ivShoppingBillImage, false);
                                    //获得图片当前的绝对路径
                                    File file = mPhotoLoader.getFile(picUrls);
                                    imagePath = file.getAbsolutePath();
                                }

                                //小票订单支付图片
                                mPhotoLoader.DisplayImage(shopPic,imageViewBuyStatus, false);

                            } catch (Exception ex)
                            {
                                // Parsing and view errors are only printed, and the views keep
                                // whatever was set before the error.
                                ex.printStackTrace();
                            }
                        }

                        //回调失败
                        @Override
                        public void OnCallFailure(String errorMsg)
                        {
                            // On failure only the dialog is hidden. No message is shown and the
                            // receipt views stay empty.
                            ShowProgressDialog(false);
                        }

                    });

        } catch (Exception ex)
        {
            ex.printStackTrace();
            Log.e(TAG,
                    "getHistoryPrintCard is error ! ErrorCode = "
                            + ex.getMessage());
        }

        return false;
    }

}
