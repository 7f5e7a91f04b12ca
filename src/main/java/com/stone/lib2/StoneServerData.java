/*
 * Wraps the app's HTTP API. Most request methods build a JSON body, post it as the single form
 * field jsonReq through one shared AsyncHttpClient, and pass the raw response text to a
 * QuareFenCallBackListener callback; the coordinate conversion uses a GET instead. The constructor
 * must run first: it sets up the static client and context, then copies the saved session and
 * profile values from the QuareFen preferences into StoneConstants globals, which getNewCommonAPI
 * puts into each request's common block. On failure, every request except login checks the
 * response's common map for responseStatus 401 and opens a login dialog that also wipes the stored
 * session. Errors posted through ReLogin reach a Handler that shows them in a custom centred
 * toast, once initErrorHandler has been called.
 */
package com.stone.lib2;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.stone.lib.StonePhoneInfo;
import com.stone.lib.StoneServerDataCache;
import com.quarefen.MainActivityGroup;
import com.quarefen.MyWowLoginActivity;
import com.quarefen.MyWowRegisterActivity;
import com.quarefen.R;
import com.quarefen.a1.ReLoadingActivity;

import java.net.SocketTimeoutException;
import java.util.Map;

import org.apache.http.HttpHost;
import org.apache.http.conn.HttpHostConnectException;
import org.json.JSONException;
import org.json.JSONObject;

public class StoneServerData {
    /**
     * Log tag used by every Log call in this class.
     */
    String TAG = "logo";

    /**
     * Static, so every instance shares one client. Each constructor call replaces it, so the proxy
     * and timeout settings from the latest construction apply to requests made through any
     * instance.
     */
    private static AsyncHttpClient mAsyncHttpClient = null;

    /**
     * Static and overwritten by each constructor. ThrowsServerErrorMessage and the login failure
     * toast use it, so they show against whichever context was passed in last.
     */
    private static Context mContext = null;

    /**
     * Cache helper owned by this instance; only clearCache touches it.
     */
    private StoneServerDataCache mStoneServerDataCache = null;

    /**
     * Null until initErrorHandler runs; while it is null, ReLogin posts nothing and server errors
     * are not shown.
     */
    private Handler ErrorHandler = null;

    /**
     * Static, so one login dialog is tracked across all instances. showDialogSelect cancels any
     * previous dialog before making a new one, and each of its buttons sets this back to null
     * after cancelling.
     */
    private static Dialog mDialogSelect = null;

    /**
     * Used only as the Message.what id that myHandler routes to ThrowsServerErrorMessage.
     */
    private static final int API_ERROR_MESSAGE = 200;

    /**
     * Private preferences file named QuareFen. It holds the session, profile, city and location
     * values that the constructor and the request builders read.
     */
    private SharedPreferences m_sharedPreferences;

    public StoneServerData(Context progContext) {
        // Stores the context in the static field before anything else, because the toast helpers
        // read it. The setup order matters: the client is configured first, and only then are the
        // preferences loaded into the globals.
        mContext = progContext;
        // 初始化http
        mAsyncHttpClient = new AsyncHttpClient();

        // When the proxy flag is on, all requests from the shared client are routed through the
        // configured host and port.
        if (StoneConstants.PROXY_STATE) {
            HttpHost proxy = new HttpHost(StoneConstants.PROXY_HOST, StoneConstants.PROXY_PORT);
            mAsyncHttpClient.getHttpClient().getParams().setParameter(org.apache.http.conn.params.ConnRoutePNames.DEFAULT_PROXY, proxy);
        } else {
            // With a null value, no default proxy route is set, so requests connect directly.
            mAsyncHttpClient.getHttpClient().getParams().setParameter(org.apache.http.conn.params.ConnRoutePNames.DEFAULT_PROXY, null);
        }

        // 连接超时30s
        mAsyncHttpClient.setTimeout(30 * 1000);

        // 初始化缓存工具类
        mStoneServerDataCache = new StoneServerDataCache(progContext);

        // Each read falls back to its default only when the key is absent. Identity fields default
        // to "", credits to "0" and the account to "0.0". The key names must match those written
        // by saveLoginInfo, saveSettingInfo, savePhoneInfo and clearCacheData.
        this.m_sharedPreferences = this.mContext.getSharedPreferences("QuareFen", Context.MODE_PRIVATE);
        StoneConstants.User_CustomerId = this.m_sharedPreferences.getString("customerid", "");
        StoneConstants.User_LoginID = this.m_sharedPreferences.getString("loginId", "");
        StoneConstants.User_RegisterType = this.m_sharedPreferences.getString("registerType", "");
        StoneConstants.User_AuthorizeSign = this.m_sharedPreferences.getString("authorizeSign", "");
        StoneConstants.User_Password = this.m_sharedPreferences.getString("password", "");
        // The device id falls back to StonePhoneInfo.getIMEI when no deviceId key is stored. The
        // fallback is not written back here, so it is looked up again on every construction until
        // some writer stores the key.
        StoneConstants.User_DeviceID = this.m_sharedPreferences.getString("deviceId", StonePhoneInfo.getIMEI(this.mContext));
        StoneConstants.User_Credits = this.m_sharedPreferences.getString("credits", "0");
        StoneConstants.User_QuarefenAccount = this.m_sharedPreferences.getString("quarefenAccount", "0.0");
        StoneConstants.User_Phone = this.m_sharedPreferences.getString("phone", "");
        // Reads the key exactly as spelled here, so any writer of the version name must use the
        // same key text.
        StoneConstants.m_strversionName = this.m_sharedPreferences.getString("viersion_name", "");

    }

    // 保存用户信息
    public void saveLoginInfo(String loginId, String password, String customerid, String registerType, String authorizeSign) {
        // Updates the globals first, so requests built right after this call already carry the new
        // credentials, even before the disk write finishes.
        StoneConstants.User_LoginID = loginId;
        StoneConstants.User_Password = password;
        StoneConstants.User_RegisterType = registerType;
        StoneConstants.User_AuthorizeSign = authorizeSign;
        StoneConstants.User_CustomerId = customerid;
        // One editor chain writes all five keys in a single synchronous commit. Note that
        // customerid is the third parameter but goes into its own key.
        this.m_sharedPreferences.edit().putString("loginId", loginId).putString("password", password).putString("customerid", customerid).putString("registerType", registerType)//
                .putString("authorizeSign", authorizeSign).commit();
    }

    // 保存用户信息
    public void saveSettingInfo(String credits, String quarefenAccount, String phone, String customerid) {
        // Credits and phone are always overwritten, even when the argument is null.
        StoneConstants.User_Credits = credits;
        StoneConstants.User_Phone = phone;
        // Per the SharedPreferences contract, putString with null removes the key. A null credits
        // value therefore reverts to the "0" default on the next construction, while the global
        // holds null until then.
        this.m_sharedPreferences.edit().putString("credits", credits).putString("phone", phone).commit();
        // A null account or customer id leaves both the global and the stored value untouched. For
        // example, saveSettingInfo("10", null, "555", null) changes only credits and phone. Each
        // branch issues its own commit.
        if (quarefenAccount != null) {
            StoneConstants.User_QuarefenAccount = quarefenAccount;
            this.m_sharedPreferences.edit().putString("quarefenAccount", quarefenAccount).commit();
        }
        if (customerid != null) {
            StoneConstants.User_CustomerId = customerid;
            this.m_sharedPreferences.edit().putString("customerid", customerid).commit();
        }
    }

    // 保存电话
    public void savePhoneInfo(String phone) {
        // Keeps the global and the stored phone in step; a later constructor reads back the same
        // value.
        StoneConstants.User_Phone = phone;
        this.m_sharedPreferences.edit().putString("phone", phone).commit();
    }

    public void clearCacheData() {
        // Resets the session globals to the same defaults the constructor uses for absent keys,
        // and also zeroes the shopping counters and the birthday and device flags.
        StoneConstants.User_CustomerId = "";
        StoneConstants.User_LoginID = "";
        StoneConstants.User_RegisterType = "";
        StoneConstants.User_AuthorizeSign = "";
        StoneConstants.User_Password = "";
        StoneConstants.User_Credits = "0";
        StoneConstants.User_QuarefenAccount = "0.0";
        StoneConstants.User_Phone = "";
        StoneConstants.User_ShoppingCount = 0;
        StoneConstants.User_ShoppeCount = 0;
        StoneConstants.User_Set_Birthday = false;
        StoneConstants.User_Set_Device = false;
        StoneConstants.User_ShoppeCount = 0;

        // All stored changes go through this one editor and are written by the single commit
        // below.
        SharedPreferences.Editor editor = m_sharedPreferences.edit();
        editor.putString("loginId", "");
        editor.putString("registerType", "");
        editor.putString("authorizeSign", "");
        editor.putString("password", "");
        editor.putString("customerid", "");
        editor.putString("phone", "");
        // Credits and account are stored as "" rather than removed, so a later constructor reads
        // "" for them, not the "0" and "0.0" defaults it uses for missing keys.
        editor.putString("credits", "");
        editor.putString("quarefenAccount", "");

        // Putting null removes these profile keys, so any later read falls back to the caller's
        // default.
        editor.putString("age", null);
        editor.putString("gender", null);
        editor.putString("height", null);
        editor.putString("weight", null);
        editor.putString("shoesSize", null);
        editor.putString("pantsSize", null);
        editor.putString("clothesSize", null);
        editor.putString("BMI", null);
        editor.putString("shoesSize", null);
        editor.putString("Shoppe", null);

        // Both device and profile-set flags are stored as false alongside the string resets.
        editor.putBoolean("isSetDevice", false);
        editor.putBoolean("isSet", false);
        editor.commit();

        // Reads the removed profile keys back after the commit. Each should come back as the ""
        // default and is logged so the wipe can be checked.
        String age = m_sharedPreferences.getString("age", "");
        String gender = m_sharedPreferences.getString("gender", "");
        String height = m_sharedPreferences.getString("height", "");
        String weight = m_sharedPreferences.getString("weight", "");
        String shoesSize = m_sharedPreferences.getString("shoesSize", "");
        String pantsSize = m_sharedPreferences.getString("pantsSize", "");
        String clothesSize = m_sharedPreferences.getString("clothesSize", "");
        String BMI = m_sharedPreferences.getString("BMI", "");

        Log.i(TAG, "clearCacheData age = " + age);
        Log.i(TAG, "clearCacheData gender = " + gender);
        Log.i(TAG, "clearCacheData height = " + height);
        Log.i(TAG, "clearCacheData weight = " + weight);
        Log.i(TAG, "clearCacheData shoesSize = " + shoesSize);
        Log.i(TAG, "clearCacheData pantsSize = " + pantsSize);
        Log.i(TAG, "clearCacheData clothesSize = " + clothesSize);
        Log.i(TAG, "clearCacheData BMI = " + BMI);
    }

    public void initErrorHandler() {
        // The no-argument Handler constructor binds to the calling thread's Looper and throws if
        // that thread has none, so call this on a thread with a Looper, such as the main thread.
        // It must run before ReLogin, or errors are dropped.
        ErrorHandler = new myHandler();
    }

    public void clearCache() {
        // Empties only the response cache; session globals and preferences stay as they are.
        mStoneServerDataCache.clearCacheValue();
    }

    public boolean ReLogin(Map<String, Object> mapError) {
        // The flag is never set, so this method returns false on every path; its only effect is
        // the posted message.
        boolean blnKnownError = false;
        try {
            // Only a map whose rst value equals "error", ignoring case, is posted. For example,
            // {"rst":"ERROR","error_code":"E1"} is shown, while {"rst":"ok"} or a map without rst
            // posts nothing.
            if (mapError != null && mapError.containsKey("rst") && mapError.get("rst").toString().equalsIgnoreCase("error")) {
                if (ErrorHandler != null) {
                    // arg1 and arg2 are both 1, and myHandler does not read them; the map itself
                    // travels as obj.
                    Message mgs = ErrorHandler.obtainMessage(API_ERROR_MESSAGE, 1, 1, mapError);
                    ErrorHandler.sendMessage(mgs);
                }
            }
        } catch (Exception ex) {
            // Any exception, for example a null rst value, is printed and logged, and the method
            // still returns false.
            ex.printStackTrace();
            Log.e(TAG, "ReLogin is error ! ErrorCode = " + ex.getMessage());
        }
        return blnKnownError;
    }

    private static void ThrowsServerErrorMessage(Object objError) {
        Map<String, Object> mapError;
        // Unchecked cast of the message payload. A null payload passes through and is ignored by
        // the overload below, but an object that is not a Map throws ClassCastException at this
        // cast.
        mapError = (Map<String, Object>) objError;
        ThrowsServerErrorMessage(mapError);
    }

    private static void ThrowsServerErrorMessage(Map<String, Object> mapError) {
        // Null or empty maps show nothing.
        if (mapError == null)
            return;
        if (mapError.size() <= 0)
            return;

        // Each missing key leaves its part as "". For example, a map holding only error_msg shows
        // empty brackets and an empty code.
        String req_method = "";
        if (mapError.containsKey("req_method")) {
            req_method = mapError.get("req_method").toString();
        }

        String error_code = "";
        if (mapError.containsKey("error_code")) {
            error_code = mapError.get("error_code").toString();
        }

        String error_msg = "";
        if (mapError.containsKey("error_msg")) {
            error_msg = mapError.get("error_msg").toString();
        }

        Toast.makeText(mContext, String.format("请求API接口[%s]失败!error_code:%s!error_msg:%s", req_method, error_code, error_msg),
                Toast.LENGTH_LONG);

        // The custom toast view is a centred TextView with a semi-transparent black background
        // (alpha 0xbb) and 20px padding on every side.
        TextView tvToast = new TextView(mContext);
        tvToast.setBackgroundColor(0xbb000000);
        tvToast.setPadding(20, 20, 20, 20);
        tvToast.setGravity(Gravity.CENTER);
        // TextUtils.htmlEncode escapes each server value, so characters such as < or & show as
        // literal text instead of being read as markup by Html.fromHtml. The request method is
        // shown in green, and the code and message in red.
        tvToast.setText(Html.fromHtml("<font size=\"3\" color=\"green\">请求API接口[" + TextUtils.htmlEncode(req_method) + "]失败!</font>"
                + "<font size=\"3\" color=\"red\">error_code:" + TextUtils.htmlEncode(error_code) + "</font>" + "<font size=\"3\" color=\"red\">error_msg:"
                + TextUtils.htmlEncode(error_msg) + "</font>"));

        // Built with the constructor plus setView so the custom TextView is used. It is centred
        // with zero x and y offset and shown for the long duration.
        Toast toast = new Toast(mContext);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setView(tvToast);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    public JSONObject getNewCommonAPI() {
        JSONObject jsonReturn;
        try {
            // Builds the shared request skeleton. A common block carries the stored login
            // credentials, and the top level carries city and device id. Most request methods
            // start from this object and add their own fields.
            jsonReturn = new JSONObject();
            JSONObject jsonParms = new JSONObject();
            jsonParms.put("loginId", StoneConstants.User_LoginID);
            jsonParms.put("password", StoneConstants.User_Password);
            // An empty or null register type is replaced by "1" and written back to the global, so
            // every later request, and anything else reading the global, also sees "1".
            if (TextUtils.isEmpty(StoneConstants.User_RegisterType)) {
                StoneConstants.User_RegisterType = "1";
            }
            jsonParms.put("registerType", StoneConstants.User_RegisterType);
            // authorizeSign is added only for register types other than "1". For example, type "2"
            // sends it, while type "1" sends only loginId, password and registerType.
            if (!"1".equals(StoneConstants.User_RegisterType)) {
                jsonParms.put("authorizeSign", StoneConstants.User_AuthorizeSign);
            }
            // 添加登陆信息
            jsonReturn.put("common", jsonParms);

            // 添加城市信息
            String city = m_sharedPreferences.getString("city", "");

            jsonReturn.put("cityName", city);
            jsonReturn.put("deviceId", StoneConstants.User_DeviceID);

        } catch (Exception ex) {
            // Any failure yields null. Callers that then call put inside their try block throw
            // there and land in their own catch, so no request is sent.
            ex.printStackTrace();
            jsonReturn = null;
        }
        return jsonReturn;
    }

    private QuareFenCallBackListener mQuareFenListener = null;

    // 设置监听器
    public void setListener(QuareFenCallBackListener listener) {
        this.mQuareFenListener = listener;
    }

    /****
     * 类说明：错误消息响应类
     **/
    static class myHandler extends Handler {
        /**
         * Static nested class, so it holds no reference to an outer instance. It can only use
         * static members, which is why the error display and its context are static.
         */
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
            case API_ERROR_MESSAGE:
                ThrowsServerErrorMessage(msg.obj);
                break;
            // A what value of 1 is consumed with no action.
            case 1:
                break;
            default:
                // Every other what value goes to the base Handler's default handling.
                super.handleMessage(msg);
                break;
            }
        }
    }

    // 弹出登陆框
    private void showDialogSelect(final Context progContext) {
        // Opened from failure callbacks when the server answers 401. It shows the login prompt and
        // wipes the stored session. The shown context must be an Activity, because the buttons
        // cast it to start activities for a result.
        try {
            // Cancelling the previous dialog first keeps repeated 401 responses from stacking
            // several prompts on screen.
            if (mDialogSelect != null) {
                mDialogSelect.cancel();
                mDialogSelect = null;
            }

            // 设置弹出框
            mDialogSelect = new Dialog(progContext, R.style.dialog);
            // The findViewById calls below expect buttonLogin, buttonRegister and buttonCancel in
            // this layout.
            mDialogSelect.setContentView(R.layout.dialogstyle_login);
            mDialogSelect.show();
            // The session is cleared as soon as the prompt shows, before the user chooses. Even
            // pressing Cancel leaves the user logged out.
            clearCacheData();

            // 设置监听
            View buttonLogin = mDialogSelect.findViewById(R.id.buttonLogin);

            // 登陆
            buttonLogin.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog is closed and the static reference cleared before navigating, so
                    // a later prompt starts fresh.
                    mDialogSelect.cancel();
                    mDialogSelect = null;

                    Intent intent = new Intent();
                    // Login uses request code 0 and register (below) uses 1, so the caller's
                    // onActivityResult can tell which screen returned.
                    intent.setClass(progContext, MyWowLoginActivity.class);
                    ((Activity) progContext).startActivityForResult(intent, 0);
                }
            });

            View buttonRegister = mDialogSelect.findViewById(R.id.buttonRegister);

            // 注册
            buttonRegister.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mDialogSelect.cancel();
                    mDialogSelect = null;

                    Intent intent = new Intent();
                    // Request code 1 marks the registration screen's result.
                    intent.setClass(progContext, MyWowRegisterActivity.class);
                    ((Activity) progContext).startActivityForResult(intent, 1);
                }
            });

            View buttonCancel = mDialogSelect.findViewById(R.id.buttonCancel);

            // 取消
            buttonCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Cancel only closes the prompt; the session already cleared in
                    // showDialogSelect stays cleared.
                    mDialogSelect.cancel();
                    mDialogSelect = null;
                    return;
                }
            });
        } catch (Exception e) {
            // Any failure while building the dialog is only printed; the caller's failure path
            // continues.
            e.printStackTrace();
        }
    }

    /**
     * 功能:google坐标转化百度坐标
     * 
     * */
    public boolean getGoogleGpsBaiduGps(final Context progContext, double Lat, double Lng, final QuareFenCallBackListener CallBackListener) {
        try {
            // Calls Baidu's coordinate-conversion service with longitude as x and latitude as y.
            // %f writes six decimals, so Lng 121.5 and Lat 31.2 give x=121.500000&y=31.200000.
            String strAPIBathURL = String.format("http://api.map.baidu.com/ag/coord/convert?from=0&to=4&x=%f&y=%f", Lng, Lat);

            // A GET with no JSON body and no session fields; the success text goes to the listener
            // unparsed.
            mAsyncHttpClient.get(strAPIBathURL, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int arg0, String arg1) {
                    if (CallBackListener != null) {
                        CallBackListener.OnGoogleGps2BaiduGps(arg1);
                    }
                }

                @Override
                public void onFailure(Throwable arg0, String arg1) {

                    // The failure body is parsed the same way as for the app's own API, and a 401
                    // in its common map brings up the login prompt.
                    Map<String, Object> mapResponse = JsonDataUtil.getJsonString2MapALL(arg1);

                    if (mapResponse != null) {
                        Map<String, Object> mapCommon = JsonDataUtil.getMapFromMapKey(mapResponse, "common");
                        if (mapCommon != null) {
                            String responseStatus = mapCommon.get("responseStatus").toString();
                            if ("401".equals(responseStatus)) {
                                showDialogSelect(progContext);
                            }
                        }
                    }

                    // The listener always gets the raw failure text after the 401 check, whether
                    // or not the prompt was shown.
                    if (CallBackListener != null) {
                        CallBackListener.OnCallFailure(arg1);
                    }
                }
            });
        } catch (Exception ex) {
            // Any exception while building the call is logged, and no request is sent.
            ex.printStackTrace();
            Log.e(TAG, "getAdvertisementList is error ! ErrorCode = " + ex.getMessage());
        }
        // Returns false on every path; results arrive only through the listener.
        return false;
    }

    /**
     * 功能:获取广告活动下商品列表
     * 
     * */

    public boolean getAdvertisementProductList(final Context progContext, String advertisementId, int pageNumber,
            final QuareFenCallBackListener CallBackListener) {
        // 组织请求
        try {
            // The endpoint path is appended to the API base URL held in StoneConstants.
            String strAPIBathURL = StoneConstants.SERVER_BASE_URL_API3 + "advertisement/productList";
            JSONObject jsonReturn = getNewCommonAPI();

            // cityName and deviceId are already in the common skeleton; put replaces them with the
            // same values, so the body is unchanged.
            String city = m_sharedPreferences.getString("city", "");

            // 添加城市信息
            jsonReturn.put("cityName", city);
            jsonReturn.put("deviceId", StoneConstants.User_DeviceID);
            jsonReturn.put("advertisementId", advertisementId);
            // Stored as a JSON number, not a string.
            jsonReturn.put("pageNumber", pageNumber);

            // The whole JSON object is serialized into one form field named jsonReq, the shape
            // every posted request here uses.
            RequestParams params = new RequestParams("jsonReq", jsonReturn.toString());

            mAsyncHttpClient.post(strAPIBathURL, params, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int arg0, String arg1) {
                    if (CallBackListener != null) {
                        CallBackListener.OnCallgetAdvertisementProductList(arg1);
                    }
                }

                @Override
                public void onFailure(Throwable arg0, String arg1) {

                    // The failure handler parses the error body and reads common.responseStatus;
                    // the login prompt appears only when the value is "401".
                    Map<String, Object> mapResponse = JsonDataUtil.getJsonString2MapALL(arg1);

                    if (mapResponse != null) {
                        Map<String, Object> mapCommon = JsonDataUtil.getMapFromMapKey(mapResponse, "common");
                        if (mapCommon != null) {
                            String responseStatus = mapCommon.get("responseStatus").toString();
                            if ("401".equals(responseStatus)) {
                                showDialogSelect(progContext);
                            }
                        }
                    }

                    // Called after the 401 check, so a listener sees every failure, including
                    // those that opened the login prompt.
                    if (CallBackListener != null) {
                        CallBackListener.OnCallFailure(arg1);
                    }
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
            // Exceptions thrown while building the body, such as a null skeleton, end here, and no
            // request is sent.
            Log.e(TAG, "getAdvertisemenProducttList is error ! ErrorCode = " + ex.getMessage());
        }
        return false;
    }

    /**
     * 功能:获取产品列表
     * 
     * */
    public boolean getProductList(final Context progContext, String productType, String gender, String orderType, int pageNumber,
            String brandId, String marketID, String type, String styleTypeName, String searchdiscountKey, String searchpriceKey,
            String colorName, String categoryname, String seriesGender, String keySearch, String redwinetype, String redwinesmall,

            String redwineGradeLevel, String redwinePack, String redwineMouthFeel,

            final QuareFenCallBackListener CallBackListener, final MainActivityGroup parentActivity) {
        // 组织请求
        try {
            // Posts a filtered, paged product query. Filters left empty are not sent at all.
            String strAPIBathURL = StoneConstants.SERVER_BASE_URL_API3 + "product/list";
            JSONObject jsonReturn = getNewCommonAPI();

            // As in the other builders, city and device id overwrite the skeleton's identical
            // values.
            String city = m_sharedPreferences.getString("city", "");
            // 添加城市信息

            jsonReturn.put("cityName", city);
            jsonReturn.put("deviceId", StoneConstants.User_DeviceID);
            jsonReturn.put("pageNumber", pageNumber);

            // TextUtils.isEmpty is true for both null and "", so an omitted filter never appears
            // as a key in the body.
            if (!TextUtils.isEmpty(productType)) {
                jsonReturn.put("productType", productType);
            }

            if (!TextUtils.isEmpty(gender)) {
                jsonReturn.put("gender", gender);
            }
            if (!TextUtils.isEmpty(orderType)) {
                jsonReturn.put("orderType", orderType);
            }
            if (!TextUtils.isEmpty(brandId)) {
                jsonReturn.put("brandId", brandId);
            }
            if (!TextUtils.isEmpty(marketID)) {
                jsonReturn.put("marketID", marketID);
            }
            if (!TextUtils.isEmpty(categoryname)) {
                jsonReturn.put("categoryname", categoryname);
            }

            if (!TextUtils.isEmpty(seriesGender)) {
                jsonReturn.put("seriesGender", seriesGender);
            }

            if (!TextUtils.isEmpty(searchdiscountKey)) {
                jsonReturn.put("searchdiscountKey", searchdiscountKey);
            }

            if (!TextUtils.isEmpty(searchpriceKey)) {
                jsonReturn.put("searchpriceKey", searchpriceKey);
            }

            if (!TextUtils.isEmpty(colorName)) {
                jsonReturn.put("colorName", colorName);
            }

            if (!TextUtils.isEmpty(styleTypeName)) {
                jsonReturn.put("styleTypeName", styleTypeName);
            }

            if (!TextUtils.isEmpty(keySearch)) {
                // The free-text search is sent under the key productDetailKey, not keySearch.
                jsonReturn.put("productDetailKey", keySearch);
            }

            if (!TextUtils.isEmpty(type)) {
                // Category labels are turned into numeric codes: 上装 to 1, 裙装 to 2, 裤装 to 3, 配饰 to
                // 4, 鞋 to 5, 包 to 6, 内衣 to 10. For example, passing 鞋 sends "type":"5".
                if (type.equals("上装")) {
                    type = "1";
                } else if (type.equals("包")) {
                    type = "6";
                } else if (type.equals("鞋")) {
                    type = "5";
                } else if (type.equals("配饰")) {
                    type = "4";
                } else if (type.equals("内衣")) {
                    type = "10";
                } else if (type.equals("裤装")) {
                    type = "3";
                } else if (type.equals("裙装")) {
                    type = "2";
                }
                // Text matching no label, including a value that is already a code such as "3", is
                // sent unchanged.
                jsonReturn.put("type", type);
            }

            if (!TextUtils.isEmpty(redwinetype)) {
                jsonReturn.put("redwinetype", redwinetype);
            }

            if (!TextUtils.isEmpty(redwinesmall)) {
                jsonReturn.put("redwinesmall", redwinesmall);
            }

            if (!TextUtils.isEmpty(redwineGradeLevel)) {
                jsonReturn.put("redwineGradeLevel", redwineGradeLevel);
            }

            if (!TextUtils.isEmpty(redwinePack)) {
                jsonReturn.put("redwinePack", redwinePack);
            }

            if (!TextUtils.isEmpty(redwineMouthFeel)) {
                jsonReturn.put("redwineMouthFeel", redwineMouthFeel);
            }

            RequestParams params = new RequestParams("jsonReq", jsonReturn.toString());

            mAsyncHttpClient.post(strAPIBathURL, params, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int arg0, String arg1) {
                    if (CallBackListener != null) {
                        CallBackListener.OnCallgetProductList(arg1);
                    }
                }

                @Override
                public void onFailure(Throwable arg0, String arg1) {

                    // A refused connection or a timeout opens ReLoadingActivity with request code
                    // 998. The progContext must be an Activity. The code still falls through to
                    // the 401 check and the listener's failure call.
                    if (arg0 instanceof HttpHostConnectException || arg0 instanceof SocketTimeoutException) {
                        Intent intent = new Intent(progContext, ReLoadingActivity.class);
                        ((Activity) progContext).startActivityForResult(intent, 998);
                    }

                    // After a connection failure or timeout, the failure body is checked the same
                    // way as any other.
                    Map<String, Object> mapResponse = JsonDataUtil.getJsonString2MapALL(arg1);

                    if (mapResponse != null) {
                        Map<String, Object> mapCommon = JsonDataUtil.getMapFromMapKey(mapResponse, "common");
                        if (mapCommon != null) {
                            String responseStatus = mapCommon.get("responseStatus").toString();
                            if ("401".equals(responseStatus)) {
                                showDialogSelect(progContext);
                            }
                        }
                    }

                    if (CallBackListener != null) {
                        CallBackListener.OnCallFailure(arg1);
                    }
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
            Log.e(TAG, "getProductList is error ! ErrorCode = " + ex.getMessage());
        }
        return false;
    }

    // 检查网络状态
    public boolean isNetWorkOpen(Context context) {

        // Starts as true, so an exception from the system service leaves the method reporting the
        // network as open.
        boolean isOpen = true;

        try {
            ConnectivityManager cwjManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cwjManager.getActiveNetworkInfo();

            if (info != null) {
                // With an active network, Wi-Fi or mobile counts as open even if not yet
                // connected, and any other type counts only while connected or connecting. For
                // example, Wi-Fi returns true, and a disconnected Ethernet link returns false.
                if (info.getType() == ConnectivityManager.TYPE_WIFI || info.getType() == ConnectivityManager.TYPE_MOBILE || info.isConnectedOrConnecting()) {
                    isOpen = true;
                } else {
                    isOpen = false;
                }
            } else {
                // No active network at all means closed.
                isOpen = false;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return isOpen;
    }

    /**
     * 功能:获取尖货品牌信息
     * 
     * */
    public boolean getProductShopBrandInfor(final Context progContext, final QuareFenCallBackListener CallBackListener) {
        // 组织请求
        try {
            // The body is the common skeleton with cityName written again, and no paging.
            String strAPIBathURL = StoneConstants.SERVER_BASE_URL_API3 + "hot/greatBrand";
            JSONObject jsonReturn = getNewCommonAPI();

            String city = m_sharedPreferences.getString("city", "");
            // 添加城市信息
            jsonReturn.put("cityName", city);

            RequestParams params = new RequestParams("jsonReq", jsonReturn.toString());

            mAsyncHttpClient.post(strAPIBathURL, params, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int arg0, String arg1) {
                    if (CallBackListener != null) {
                        CallBackListener.OnCallgetProductShopBrandInfor(arg1);
                    }
                }

                @Override
                public void onFailure(Throwable arg0, String arg1) {

                    Map<String, Object> mapResponse = JsonDataUtil.getJsonString2MapALL(arg1);

                    if (mapResponse != null) {
                        Map<String, Object> mapCommon = JsonDataUtil.getMapFromMapKey(mapResponse, "common");
                        if (mapCommon != null) {
                            String responseStatus = mapCommon.get("responseStatus").toString();
                            if ("401".equals(responseStatus)) {
                                showDialogSelect(progContext);
                            }
                        }
                    }

                    if (CallBackListener != null) {
                        CallBackListener.OnCallFailure(arg1);
                    }
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
            Log.e(TAG, "getProductShopBrandInfor is error ! ErrorCode = " + ex.getMessage());
        }
        return false;
    }

    /**
     * 功能:获取扫一扫列表
     * 
     * */

    public boolean getScanList(final Context progContext, int pageNumber, String categoryname,
            final QuareFenCallBackListener CallBackListener) {
        // 组织请求
        try {
            String strAPIBathURL = StoneConstants.SERVER_BASE_URL_API3 + "scan/list";
            // Sends paging and an optional category; city and device id come only from the
            // skeleton.
            JSONObject jsonReturn = getNewCommonAPI();

            jsonReturn.put("pageNumber", pageNumber);

            if (!TextUtils.isEmpty(categoryname)) {
                jsonReturn.put("categoryname", categoryname);
            }

            RequestParams params = new RequestParams("jsonReq", jsonReturn.toString());

            mAsyncHttpClient.post(strAPIBathURL, params, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int arg0, String arg1) {
                    if (CallBackListener != null) {
                        CallBackListener.OnCallgetScanList(arg1);
                    }
                }

                @Override
                public void onFailure(Throwable arg0, String arg1) {

                    Map<String, Object> mapResponse = JsonDataUtil.getJsonString2MapALL(arg1);

                    if (mapResponse != null) {
                        Map<String, Object> mapCommon = JsonDataUtil.getMapFromMapKey(mapResponse, "common");
                        if (mapCommon != null) {
                            String responseStatus = mapCommon.get("responseStatus").toString();
                            if ("401".equals(responseStatus)) {
                                showDialogSelect(progContext);
                            }
                        }
                    }

                    if (CallBackListener != null) {
                        CallBackListener.OnCallFailure(arg1);
                    }
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
            Log.e(TAG, "getScanList is error ! ErrorCode = " + ex.getMessage());
        }
        return false;
    }

    /**
     * 功能:获取商品详情
     * 
     * */
    public boolean getProductDetail(final Context progContext, String activityId, String categoryname, String styleTypeName,
            final QuareFenCallBackListener CallBackListener) {
        // 组织请求
        try {
            // Fetches one product by activity id, with optional category, style and stored
            // location.
            String strAPIBathURL = StoneConstants.SERVER_BASE_URL_API3 + "product/detail";
            JSONObject jsonReturn = getNewCommonAPI();

            jsonReturn.put("activityId", activityId);

            if (!TextUtils.isEmpty(categoryname)) {
                jsonReturn.put("categoryname", categoryname);
            }

            if (!TextUtils.isEmpty(styleTypeName)) {
                jsonReturn.put("styleTypeName", styleTypeName);
            }

            // The stored location string is sent only when non-empty; the key name matches the one
            // read here.
            String lat = m_sharedPreferences.getString("location", "");

            if (!TextUtils.isEmpty(lat)) {
                jsonReturn.put("location", lat);
            }

            RequestParams params = new RequestParams("jsonReq", jsonReturn.toString());

            mAsyncHttpClient.post(strAPIBathURL, params, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int arg0, String arg1) {
                    if (CallBackListener != null) {
                        CallBackListener.OnCallgetProductDetail(arg1);
                    }
                }

                @Override
                public void onFailure(Throwable arg0, String arg1) {

                    // As in the product list request, a connection failure or timeout opens the
                    // reload screen with request code 998 and then continues to the normal failure
                    // handling.
                    if (arg0 instanceof HttpHostConnectException || arg0 instanceof SocketTimeoutException) {
                        Intent intent = new Intent(progContext, ReLoadingActivity.class);
                        ((Activity) progContext).startActivityForResult(intent, 998);
                    }

                    Map<String, Object> mapResponse = JsonDataUtil.getJsonString2MapALL(arg1);

                    if (mapResponse != null) {
                        Map<String, Object> mapCommon = JsonDataUtil.getMapFromMapKey(mapResponse, "common");
                        if (mapCommon != null) {
                            String responseStatus = mapCommon.get("responseStatus").toString();
                            if ("401".equals(responseStatus)) {
                                showDialogSelect(progContext);
                            }
                        }
                    }

                    if (CallBackListener != null) {
                        CallBackListener.OnCallFailure(arg1);
                    }
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
            Log.e(TAG, "getProductDetail is error ! ErrorCode = " + ex.getMessage());
        }
        return false;
    }

    /**
     * 功能:获取我的品牌
     * 
     * */
    public boolean getFavoritesBrandDisplayList(final Context progContext, int pageNumber,
            final QuareFenCallBackListener CallBackListener) {
        // 组织请求
        try {
            // A paged list with only the page number added to the skeleton.
            String strAPIBathURL = StoneConstants.SERVER_BASE_URL_API3 + "favorites/branddisplaylist";
            JSONObject jsonReturn = getNewCommonAPI();

            jsonReturn.put("pageNumber", pageNumber);

            RequestParams params = new RequestParams("jsonReq", jsonReturn.toString());

            mAsyncHttpClient.post(strAPIBathURL, params, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int arg0, String arg1) {
                    if (CallBackListener != null) {
                        CallBackListener.OnCallgetFavoritesBrandDisplayList(arg1);
                    }
                }

                @Override
                public void onFailure(Throwable arg0, String arg1) {

                    Map<String, Object> mapResponse = JsonDataUtil.getJsonString2MapALL(arg1);

                    if (mapResponse != null) {
                        Map<String, Object> mapCommon = JsonDataUtil.getMapFromMapKey(mapResponse, "common");
                        if (mapCommon != null) {
                            String responseStatus = mapCommon.get("responseStatus").toString();
                            if ("401".equals(responseStatus)) {
                                showDialogSelect(progContext);
                            }
                        }
                    }

                    if (CallBackListener != null) {
                        CallBackListener.OnCallFailure(arg1);
                    }
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
            Log.e(TAG, "getFavoritesBrandDisplayList is error ! ErrorCode = " + ex.getMessage());
        }
        return false;
    }

    /**
     * 功能:添加品牌商户收藏
     * 
     * */
    public boolean getFavoritesAdd(final Context progContext, String brandIdListStr, final QuareFenCallBackListener CallBackListener) {
        // 组织请求
        try {
            // The brand ids go up as one string in brandIdListStr, exactly as the caller formats
            // it.
            String strAPIBathURL = StoneConstants.SERVER_BASE_URL_API3 + "favorites/add";
            JSONObject jsonReturn = getNewCommonAPI();

            jsonReturn.put("brandIdListStr", brandIdListStr);

            RequestParams params = new RequestParams("jsonReq", jsonReturn.toString());

            mAsyncHttpClient.post(strAPIBathURL, params, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int arg0, String arg1) {
                    if (CallBackListener != null) {
                        CallBackListener.OnCallgetFavoritesAdd(arg1);
                    }
                }

                @Override
                public void onFailure(Throwable arg0, String arg1) {

                    Map<String, Object> mapResponse = JsonDataUtil.getJsonString2MapALL(arg1);

                    if (mapResponse != null) {
                        Map<String, Object> mapCommon = JsonDataUtil.getMapFromMapKey(mapResponse, "common");
                        if (mapCommon != null) {
                            String responseStatus = mapCommon.get("responseStatus").toString();
                            if ("401".equals(responseStatus)) {
                                showDialogSelect(progContext);
                            }
                        }
                    }

                    if (CallBackListener != null) {
                        CallBackListener.OnCallFailure(arg1);
                    }
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
            Log.e(TAG, "getFavoritesAdd is error ! ErrorCode = " + ex.getMessage());
        }
        return false;
    }

    /**
     * 功能:获取品牌商户信息:获取尖货和我的品牌收藏都有的品牌商户
     * 
     * */
    public boolean getFavoritesFavoriteBrandListWhitShop(final Context progContext, int pageNumber,
            final QuareFenCallBackListener CallBackListener) {
        // 组织请求
        try {
            // A paged request; the success text goes to the listener's FavoriteBrandListWhitShop
            // callback.
            String strAPIBathURL = StoneConstants.SERVER_BASE_URL_API3 + "favorites/favoriteBrandListWhitShop";
            JSONObject jsonReturn = getNewCommonAPI();

            jsonReturn.put("pageNumber", pageNumber);

            RequestParams params = new RequestParams("jsonReq", jsonReturn.toString());

            mAsyncHttpClient.post(strAPIBathURL, params, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int arg0, String arg1) {
                    if (CallBackListener != null) {
                        CallBackListener.OnCallgetFavoritesFavoriteBrandListWhitShop(arg1);
                    }
                }

                @Override
                public void onFailure(Throwable arg0, String arg1) {

                    Map<String, Object> mapResponse = JsonDataUtil.getJsonString2MapALL(arg1);

                    if (mapResponse != null) {
                        Map<String, Object> mapCommon = JsonDataUtil.getMapFromMapKey(mapResponse, "common");
                        if (mapCommon != null) {
                            String responseStatus = mapCommon.get("responseStatus").toString();
                            if ("401".equals(responseStatus)) {
                                showDialogSelect(progContext);
                            }
                        }
                    }

                    if (CallBackListener != null) {
                        CallBackListener.OnCallFailure(arg1);
                    }
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
            Log.e(TAG, "getFavoritesFavoriteBrandListWhitShop is error ! ErrorCode = " + ex.getMessage());
        }
        return false;
    }

    /**
     * 功能:添加购物车
     * 
     * */
    public boolean getCartAdd(final Context progContext, String operateType, String activityId, String skuId, String shopId,
            final QuareFenCallBackListener CallBackListener) {
        // 组织请求
        try {
            String strAPIBathURL = StoneConstants.SERVER_BASE_URL_API3 + "cart/add";
            JSONObject jsonReturn = getNewCommonAPI();

            // All four cart fields are sent even when null or empty, unlike the optional filters
            // in getProductList.
            jsonReturn.put("operateType", operateType);
            jsonReturn.put("activityId", activityId);
            jsonReturn.put("skuId", skuId);
            jsonReturn.put("shopId", shopId);
            // The platform value is fixed at "0" for every cart add from this client.
            jsonReturn.put("platform", "0");

            RequestParams params = new RequestParams("jsonReq", jsonReturn.toString());

            mAsyncHttpClient.post(strAPIBathURL, params, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int arg0, String arg1) {
                    if (CallBackListener != null) {
                        CallBackListener.OnCallgetCartAdd(arg1);
                    }
                }

                @Override
                public void onFailure(Throwable arg0, String arg1) {

                    Map<String, Object> mapResponse = JsonDataUtil.getJsonString2MapALL(arg1);

                    if (mapResponse != null) {
                        Map<String, Object> mapCommon = JsonDataUtil.getMapFromMapKey(mapResponse, "common");
                        if (mapCommon != null) {
                            String responseStatus = mapCommon.get("responseStatus").toString();
                            if ("401".equals(responseStatus)) {
                                showDialogSelect(progContext);
                            }
                        }
                    }

                    if (CallBackListener != null) {
                        CallBackListener.OnCallFailure(arg1);
                    }
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
            Log.e(TAG, "getCartAdd is error ! ErrorCode = " + ex.getMessage());
        }
        return false;
    }

    /**
     * 功能:查找购物车
     * 
     * */
    public boolean getCartFindShopInfor(final Context progContext, String shopId, String activityId, String brandId,
            final QuareFenCallBackListener CallBackListener) {
        // 组织请求
        try {
            // Sends shop, brand and activity ids on top of the skeleton.
            String strAPIBathURL = StoneConstants.SERVER_BASE_URL_API3 + "cart/findShopInfor";
            JSONObject jsonReturn = getNewCommonAPI();

            jsonReturn.put("shopId", shopId);
            jsonReturn.put("brandId", brandId);
            jsonReturn.put("activityId", activityId);

            RequestParams params = new RequestParams("jsonReq", jsonReturn.toString());

            mAsyncHttpClient.post(strAPIBathURL, params, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int arg0, String arg1) {
                    if (CallBackListener != null) {
                        CallBackListener.OnCallgetCartFindShopInfor(arg1);
                    }
                }

                @Override
                public void onFailure(Throwable arg0, String arg1) {

                    Map<String, Object> mapResponse = JsonDataUtil.getJsonString2MapALL(arg1);

                    if (mapResponse != null) {
                        Map<String, Object> mapCommon = JsonDataUtil.getMapFromMapKey(mapResponse, "common");
                        if (mapCommon != null) {
                            String responseStatus = mapCommon.get("responseStatus").toString();
                            if ("401".equals(responseStatus)) {
                                showDialogSelect(progContext);
                            }
                        }
                    }

                    if (CallBackListener != null) {
                        CallBackListener.OnCallFailure(arg1);
                    }
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
            Log.e(TAG, "getCartFindShopInfor is error ! ErrorCode = " + ex.getMessage());
        }
        return false;
    }

    /**
     * 功能:获取尖货券 mywowOrder/printCard
     * 
     * */
    public boolean getHistoryPrintCard(final Context progContext, String orderId, String productkinds,
            final QuareFenCallBackListener CallBackListener) {
        // 组织请求
        try {
            // Sends the order id and product kinds for the card request.
            String strAPIBathURL = StoneConstants.SERVER_BASE_URL_API3 + "mywowOrder/printCard";
            JSONObject jsonReturn = getNewCommonAPI();

            jsonReturn.put("orderId", orderId);
            jsonReturn.put("productkinds", productkinds);

            RequestParams params = new RequestParams("jsonReq", jsonReturn.toString());

            mAsyncHttpClient.post(strAPIBathURL, params, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int arg0, String arg1) {
                    if (CallBackListener != null) {
                        CallBackListener.OnCallgetHistoryPrintCard(arg1);
                    }
                }

                @Override
                public void onFailure(Throwable arg0, String arg1) {

                    Map<String, Object> mapResponse = JsonDataUtil.getJsonString2MapALL(arg1);

                    if (mapResponse != null) {
                        Map<String, Object> mapCommon = JsonDataUtil.getMapFromMapKey(mapResponse, "common");
                        if (mapCommon != null) {
                            String responseStatus = mapCommon.get("responseStatus").toString();
                            if ("401".equals(responseStatus)) {
                                showDialogSelect(progContext);
                            }
                        }
                    }

                    if (CallBackListener != null) {
                        CallBackListener.OnCallFailure(arg1);
                    }
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
            Log.e(TAG, "getHistoryPrintCard is error ! ErrorCode = " + ex.getMessage());
        }
        return false;
    }

    /**
     * 功能:用户注册
     * 
     * */
    public boolean getAccountRegister(final Context progContext, String loginID, String password, String registerType,
            final QuareFenCallBackListener CallBackListener) {
        // 组织请求
        try {
            // Registration builds its own body instead of calling getNewCommonAPI. The common
            // block holds only the loginId and password from the arguments, not the stored
            // session.
            String strAPIBathURL = StoneConstants.SERVER_BASE_URL_API3 + "account/register";
            JSONObject jsonReturn = new JSONObject();

            JSONObject jsonParms = new JSONObject();
            jsonParms.put("loginId", loginID);
            jsonParms.put("password", password);
            jsonReturn.put("common", jsonParms);

            // The login id is also sent as email, and the password is repeated at the top level.
            jsonReturn.put("email", loginID);
            jsonReturn.put("password", password);

            // Uses loginCity and province from the preferences, unlike the other requests, which
            // read city.
            String city = m_sharedPreferences.getString("loginCity", "");

            jsonReturn.put("cityName", city);
            jsonReturn.put("mobileType", "1");
            String province = m_sharedPreferences.getString("province", "");
            jsonReturn.put("province", province);
            jsonReturn.put("deviceId", StoneConstants.User_DeviceID);

            jsonReturn.put("registerType", registerType);
            // Type "1" sends the login id again as phone; any other type sends the password value
            // as authorizeSign. For example, ("138...", "pw", "1") adds phone, while type "3" adds
            // authorizeSign "pw".
            if (!TextUtils.equals(registerType, "1")) {
                jsonReturn.put("authorizeSign", password);
            } else {
                jsonReturn.put("phone", loginID);
            }
            RequestParams params = new RequestParams("jsonReq", jsonReturn);

            mAsyncHttpClient.post(strAPIBathURL, params, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int arg0, String arg1) {
                    if (CallBackListener != null) {
                        CallBackListener.OnCallgetAccountRegister(arg1);
                    }
                }

                @Override
                public void onFailure(Throwable arg0, String arg1) {

                    Map<String, Object> mapResponse = JsonDataUtil.getJsonString2MapALL(arg1);

                    if (mapResponse != null) {
                        Map<String, Object> mapCommon = JsonDataUtil.getMapFromMapKey(mapResponse, "common");
                        if (mapCommon != null) {
                            String responseStatus = mapCommon.get("responseStatus").toString();
                            if ("401".equals(responseStatus)) {
                                showDialogSelect(progContext);
                            }
                        }
                    }

                    if (CallBackListener != null) {
                        CallBackListener.OnCallFailure(arg1);
                    }
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
            Log.e(TAG, "getAccountRegister is error ! ErrorCode = " + ex.getMessage());
        }
        return false;
    }

    /**
     * 功能:登陆
     * 
     * */
    public boolean getAccountLogin(final Context progContext, final String loginID, final String password, final String registerType,
            final QuareFenCallBackListener CallBackListener) {
        // 组织请求
        try {
            // Login builds its own common block from the arguments, so the stored session is not
            // sent. It does not save the credentials itself.
            final String strAPIBathURL = StoneConstants.SERVER_BASE_URL_API3 + "account/login";

            JSONObject jsonParms = new JSONObject();
            jsonParms.put("loginId", loginID);
            jsonParms.put("password", password);
            jsonParms.put("registerType", registerType);
            // As in registration, a register type other than "1" also sends the password value as
            // authorizeSign.
            if (!TextUtils.equals(registerType, "1")) {
                jsonParms.put("authorizeSign", password);
            }

            JSONObject jsonReturn = new JSONObject();
            jsonReturn.put("common", jsonParms);
            jsonReturn.put("deviceId", StoneConstants.User_DeviceID);

            // Province and loginCity are read the same way registration reads them.
            String province = m_sharedPreferences.getString("province", "");
            String city = m_sharedPreferences.getString("loginCity", "");

            jsonReturn.put("cityName", city);
            jsonReturn.put("province", province);
            jsonReturn.put("mobileType", "1");

            RequestParams params = new RequestParams("jsonReq", jsonReturn);

            mAsyncHttpClient.post(strAPIBathURL, params, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int arg0, String arg1) {
                    if (CallBackListener != null) {
                        CallBackListener.OnCallgetAccountLogin(arg1);
                    }
                }

                @Override
                public void onFailure(Throwable arg0, String arg1) {

                    Map<String, Object> mapResponse = JsonDataUtil.getJsonString2MapALL(arg1);

                    if (mapResponse != null) {
                        Map<String, Object> mapCommon = JsonDataUtil.getMapFromMapKey(mapResponse, "common");
                        if (mapCommon != null) {
                            // String.valueOf keeps a missing responseStatus from throwing; the
                            // check then compares "null" and fails.
                            String responseStatus = String.valueOf(mapCommon.get("responseStatus"));
                            if ("401".equals(responseStatus)) {
                                // A 401 here shows a short toast using the stored context instead
                                // of the login prompt, and the session is not cleared.
                                Toast.makeText(mContext, "用户名或密码错误", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }

                    if (CallBackListener != null) {
                        CallBackListener.OnCallFailure(arg1);
                    }
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
            Log.e(TAG, "getAccountLogin is error ! ErrorCode = " + ex.getMessage());
        }
        return false;
    }

    /**
     * 功能:获取联合城市
     * 
     * */
    public boolean getLoginGetrelatedCity(final Context progContext, String maincityName, final QuareFenCallBackListener CallBackListener) {
        // 组织请求
        try {
            String strAPIBathURL = StoneConstants.SERVER_BASE_URL_API3 + "login/getrelatedCity";
            // The skeleton's cityName from preferences is replaced by the maincityName argument,
            // so the query is for the city the caller passes in.
            JSONObject jsonReturn = getNewCommonAPI();

            jsonReturn.put("cityName", maincityName);

            RequestParams params = new RequestParams("jsonReq", jsonReturn.toString());

            mAsyncHttpClient.post(strAPIBathURL, params, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int arg0, String arg1) {
                    if (CallBackListener != null) {
                        CallBackListener.OnCallgetLoginGetrelatedCity(arg1);
                    }
                }

                @Override
                public void onFailure(Throwable arg0, String arg1) {

                    Map<String, Object> mapResponse = JsonDataUtil.getJsonString2MapALL(arg1);

                    if (mapResponse != null) {
                        Map<String, Object> mapCommon = JsonDataUtil.getMapFromMapKey(mapResponse, "common");
                        if (mapCommon != null) {
                            String responseStatus = mapCommon.get("responseStatus").toString();
                            if ("401".equals(responseStatus)) {
                                showDialogSelect(progContext);
                            }
                        }
                    }

                    if (CallBackListener != null) {
                        CallBackListener.OnCallFailure(arg1);
                    }
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
            Log.e(TAG, "getLoginGetrelatedCity is error ! ErrorCode = " + ex.getMessage());
        }
        return false;
    }

    /**
     * 功能:用户尺码
     * 
     * */
    public boolean getUserUserSize(final Context progContext, String customerid, final QuareFenCallBackListener CallBackListener) {
        // This request is built outside any try block; only the single put is guarded. A failure
        // elsewhere propagates to the caller instead of being logged.
        String strAPIBathURL = StoneConstants.SERVER_BASE_URL_API3 + "user/userSize";
        JSONObject jsonReturn = getNewCommonAPI();
        try {
            jsonReturn.put("customerid", customerid);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // If the put failed, the skeleton is still sent, just without customerid.
        RequestParams params = new RequestParams("jsonReq", jsonReturn.toString());

        mAsyncHttpClient.post(strAPIBathURL, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int arg0, String arg1) {
                if (CallBackListener != null) {
                    CallBackListener.OnCallgetUserUserSize(arg1);
                }
            }

            @Override
            public void onFailure(Throwable arg0, String arg1) {

                Map<String, Object> mapResponse = JsonDataUtil.getJsonString2MapALL(arg1);

                if (mapResponse != null) {
                    Map<String, Object> mapCommon = JsonDataUtil.getMapFromMapKey(mapResponse, "common");
                    if (mapCommon != null) {
                        String responseStatus = mapCommon.get("responseStatus").toString();
                        if ("401".equals(responseStatus)) {
                            showDialogSelect(progContext);
                        }
                    }
                }

                if (CallBackListener != null) {
                    CallBackListener.OnCallFailure(arg1);
                }
            }
        });
        return false;
    }

    /**
     * 功能:添加用户尺码
     * 
     * */
    public boolean getUserAdd(final Context progContext, String age, String gender, String height, String weight, String BMI,
            String pantsSize, String clothesSize, String shoesSize, String phone, final QuareFenCallBackListener CallBackListener) {
        // 组织请求
        try {
            // Every profile field is optional; only non-empty values are sent, so one call can
            // update, say, just height and weight.
            String strAPIBathURL = StoneConstants.SERVER_BASE_URL_API3 + "user/add";
            JSONObject jsonReturn = getNewCommonAPI();

            if (!TextUtils.isEmpty(age)) {
                jsonReturn.put("age", age);
            }

            if (!TextUtils.isEmpty(gender)) {
                jsonReturn.put("gender", gender);
            }

            if (!TextUtils.isEmpty(height)) {
                jsonReturn.put("height", height);
            }

            if (!TextUtils.isEmpty(weight)) {
                jsonReturn.put("weight", weight);
            }

            if (!TextUtils.isEmpty(BMI)) {
                jsonReturn.put("BMI", BMI);
            }

            if (!TextUtils.isEmpty(pantsSize)) {
                jsonReturn.put("pantsSize", pantsSize);
            }

            if (!TextUtils.isEmpty(clothesSize)) {
                jsonReturn.put("clothesSize", clothesSize);
            }

            if (!TextUtils.isEmpty(shoesSize)) {
                jsonReturn.put("shoesSize", shoesSize);
            }

            if (!TextUtils.isEmpty(phone)) {
                jsonReturn.put("phone", phone);
            }

            RequestParams params = new RequestParams("jsonReq", jsonReturn.toString());

            mAsyncHttpClient.post(strAPIBathURL, params, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int arg0, String arg1) {
                    if (CallBackListener != null) {
                        CallBackListener.OnCallgetUserAdd(arg1);
                    }
                }

                @Override
                public void onFailure(Throwable arg0, String arg1) {

                    Map<String, Object> mapResponse = JsonDataUtil.getJsonString2MapALL(arg1);

                    if (mapResponse != null) {
                        Map<String, Object> mapCommon = JsonDataUtil.getMapFromMapKey(mapResponse, "common");
                        if (mapCommon != null) {
                            String responseStatus = mapCommon.get("responseStatus").toString();
                            if ("401".equals(responseStatus)) {
                                showDialogSelect(progContext);
                            }
                        }
                    }

                    if (CallBackListener != null) {
                        CallBackListener.OnCallFailure(arg1);
                    }
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
            Log.e(TAG, "getUserAdd is error ! ErrorCode = " + ex.getMessage());
        }
        return false;
    }

    /**
     * 功能:获取我的扫描列表
     * 
     * */
    public boolean getScannotesList(final Context progContext, String customerId, final QuareFenCallBackListener CallBackListener) {
        // 组织请求
        try {
            // Sends the customer id passed in, which may differ from the stored User_CustomerId
            // inside common.
            String strAPIBathURL = StoneConstants.SERVER_BASE_URL_API3 + "scannotes/list";
            JSONObject jsonReturn = getNewCommonAPI();

            jsonReturn.put("customerId", customerId);

            RequestParams params = new RequestParams("jsonReq", jsonReturn.toString());

            mAsyncHttpClient.post(strAPIBathURL, params, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int arg0, String arg1) {
                    if (CallBackListener != null) {
                        CallBackListener.OnCallgetScannotesList(arg1);
                    }
                }

                @Override
                public void onFailure(Throwable arg0, String arg1) {

                    Map<String, Object> mapResponse = JsonDataUtil.getJsonString2MapALL(arg1);

                    if (mapResponse != null) {
                        Map<String, Object> mapCommon = JsonDataUtil.getMapFromMapKey(mapResponse, "common");
                        if (mapCommon != null) {
                            String responseStatus = mapCommon.get("responseStatus").toString();
                            if ("401".equals(responseStatus)) {
                                showDialogSelect(progContext);
                            }
                        }
                    }

                    if (CallBackListener != null) {
                        CallBackListener.OnCallFailure(arg1);
                    }
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
            Log.e(TAG, "getScannotesList is error ! ErrorCode = " + ex.getMessage());
        }
        return false;
    }

    /**
     * 功能: 获取优惠券列表
     * 
     * */
    public boolean getCouponList(final Context progContext, String customerId, String orderType, int pageNumber,
            final QuareFenCallBackListener CallBackListener) {
        // 组织请求
        try {
            // customerId, orderType and pageNumber are all sent, even when null or empty.
            String strAPIBathURL = StoneConstants.SERVER_BASE_URL_API3 + "coupon/list";
            JSONObject jsonReturn = getNewCommonAPI();

            jsonReturn.put("customerId", customerId);
            jsonReturn.put("orderType", orderType);

            jsonReturn.put("pageNumber", pageNumber);

            RequestParams params = new RequestParams("jsonReq", jsonReturn.toString());

            mAsyncHttpClient.post(strAPIBathURL, params, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int arg0, String arg1) {
                    if (CallBackListener != null) {
                        CallBackListener.OnCallgetCouponList(arg1);
                    }
                }

                @Override
                public void onFailure(Throwable arg0, String arg1) {

                    Map<String, Object> mapResponse = JsonDataUtil.getJsonString2MapALL(arg1);

                    if (mapResponse != null) {
                        Map<String, Object> mapCommon = JsonDataUtil.getMapFromMapKey(mapResponse, "common");
                        if (mapCommon != null) {
                            String responseStatus = mapCommon.get("responseStatus").toString();
                            if ("401".equals(responseStatus)) {
                                showDialogSelect(progContext);
                            }
                        }
                    }

                    if (CallBackListener != null) {
                        CallBackListener.OnCallFailure(arg1);
                    }
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
            Log.e(TAG, "getCouponList is error ! ErrorCode = " + ex.getMessage());
        }
        return false;
    }

    /**
     * 功能:获取我的优惠券详情
     * 
     * */
    public boolean getCouponDetail(final Context progContext, String couponId, final QuareFenCallBackListener CallBackListener) {
        // 组织请求
        try {
            // A single coupon lookup by id on top of the skeleton.
            String strAPIBathURL = StoneConstants.SERVER_BASE_URL_API3 + "coupon/detail";
            JSONObject jsonReturn = getNewCommonAPI();

            jsonReturn.put("couponId", couponId);

            RequestParams params = new RequestParams("jsonReq", jsonReturn.toString());

            mAsyncHttpClient.post(strAPIBathURL, params, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int arg0, String arg1) {
                    if (CallBackListener != null) {
                        CallBackListener.OnCallgetCouponDetail(arg1);
                    }
                }

                @Override
                public void onFailure(Throwable arg0, String arg1) {

                    Map<String, Object> mapResponse = JsonDataUtil.getJsonString2MapALL(arg1);

                    if (mapResponse != null) {
                        Map<String, Object> mapCommon = JsonDataUtil.getMapFromMapKey(mapResponse, "common");
                        if (mapCommon != null) {
                            String responseStatus = mapCommon.get("responseStatus").toString();
                            if ("401".equals(responseStatus)) {
                                showDialogSelect(progContext);
                            }
                        }
                    }

                    if (CallBackListener != null) {
                        CallBackListener.OnCallFailure(arg1);
                    }
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
            Log.e(TAG, "getCouponDetail is error ! ErrorCode = " + ex.getMessage());
        }
        return false;
    }

    /**
     * 功能:我的尖货积分
     * 
     * */
    public boolean getCreditsList(final Context progContext, final QuareFenCallBackListener CallBackListener) {
        // 组织请求
        try {
            // The skeleton alone identifies the user; no extra fields are sent.
            String strAPIBathURL = StoneConstants.SERVER_BASE_URL_API3 + "credits/list";
            JSONObject jsonReturn = getNewCommonAPI();

            RequestParams params = new RequestParams("jsonReq", jsonReturn.toString());

            mAsyncHttpClient.post(strAPIBathURL, params, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int arg0, String arg1) {
                    if (CallBackListener != null) {
                        CallBackListener.OnCallgetCreditsList(arg1);
                    }
                }

                @Override
                public void onFailure(Throwable arg0, String arg1) {

                    Map<String, Object> mapResponse = JsonDataUtil.getJsonString2MapALL(arg1);

                    if (mapResponse != null) {
                        Map<String, Object> mapCommon = JsonDataUtil.getMapFromMapKey(mapResponse, "common");
                        if (mapCommon != null) {
                            String responseStatus = mapCommon.get("responseStatus").toString();
                            if ("401".equals(responseStatus)) {
                                showDialogSelect(progContext);
                            }
                        }
                    }

                    if (CallBackListener != null) {
                        CallBackListener.OnCallFailure(arg1);
                    }
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
            Log.e(TAG, "getCreditsList is error ! ErrorCode = " + ex.getMessage());
        }
        return false;
    }

    /**
     * 功能:检对版本
     * 
     * */
    public boolean getVersionCode(final Context progContext, final QuareFenCallBackListener CallBackListener) {
        // 组织请求
        try {
            // The version check sends only the skeleton, and its success text goes to
            // OnCallgetUpdateGress.
            String strAPIBathURL = StoneConstants.SERVER_BASE_URL_API3 + "versionCode/versionName";
            JSONObject jsonReturn = getNewCommonAPI();

            RequestParams params = new RequestParams("jsonReq", jsonReturn.toString());

            mAsyncHttpClient.post(strAPIBathURL, params, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int arg0, String arg1) {
                    if (CallBackListener != null) {
                        CallBackListener.OnCallgetUpdateGress(arg1);
                    }
                }

                @Override
                public void onFailure(Throwable arg0, String arg1) {

                    Map<String, Object> mapResponse = JsonDataUtil.getJsonString2MapALL(arg1);

                    if (mapResponse != null) {
                        Map<String, Object> mapCommon = JsonDataUtil.getMapFromMapKey(mapResponse, "common");
                        if (mapCommon != null) {
                            String responseStatus = mapCommon.get("responseStatus").toString();
                            if ("401".equals(responseStatus)) {
                                showDialogSelect(progContext);
                            }
                        }
                    }

                    if (CallBackListener != null) {
                        CallBackListener.OnCallFailure(arg1);
                    }
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
            Log.e(TAG, "getFavoritesAdd is error ! ErrorCode = " + ex.getMessage());
        }
        return false;
    }

    /**
     * A concrete listener with empty callbacks, so callers subclass it and override only the
     * results they need. Each request method calls its matching OnCallget method on success and
     * OnCallFailure on failure.
     */
    public static class QuareFenCallBackListener {
        /**
         * google地图的经纬度转化为百度的经纬度
         * 
         * */
        public void OnGoogleGps2BaiduGps(String strResult) {

        }

        public void OnCallFailure(String strResult) {
            // The default failure handler parses the body but takes no action, even on 401. The
            // request methods have already opened the login prompt before calling it.
            Map<String, Object> mapResponse = JsonDataUtil.getJsonString2MapALL(strResult);

            if (mapResponse == null) {
                return;
            }

            Map<String, Object> mapCommon = JsonDataUtil.getMapFromMapKey(mapResponse, "common");
            // Reads common.responseStatus; with a common map but no such key, toString throws
            // here.
            if (mapCommon != null) {
                String responseStatus = mapCommon.get("responseStatus").toString();
                if ("401".equals(responseStatus)) {
                    // 401状态在此不做处理
                }
            }
        }

        /**
         * 功能:获取滚动广告数据
         * 
         * */
        public void OnCallgetAdvertisementList(String strResult) {

        }

        /**
         * 功能:获取广告详情
         * 
         * */
        public void OnCallgetAdvertisementDetail(String strResult) {

        }

        /**
         * 功能:获取广告活动下商品列表
         * 
         * */
        public void OnCallgetAdvertisementProductList(String strResult) {

        }

        /**
         * 功能:获取品牌详情
         * 
         * */
        public void OnCallgetBrandDetail(String strResult) {

        }

        /**
         * 功能:获取品牌列表
         * 
         * */
        public void OnCallgetBrandList(String strResult) {

        }

        /**
         * 功能:品牌专场的商品列表
         * 
         * */
        public void OnCallgetProductList(String strResult) {

        }

        /**
         * 功能:获取尖货品牌信息
         * 
         * */
        public void OnCallgetProductShopBrandInfor(String strResult) {

        }

        /**
         * 功能:获取扫一扫列表
         * 
         * */
        public void OnCallgetScanList(String strResult) {

        }

        /**
         * 功能:获取商品详情
         * 
         * */
        public void OnCallgetProductDetail(String strResult) {

        }

        /**
         * 功能:预订列表
         * 
         * */
        public void OnCallgetProductListReserve(String strResult) {

        }

        /**
         * 功能:获取我的品牌
         * 
         * */
        public void OnCallgetFavoritesBrandDisplayList(String strResult) {

        }

        /**
         * 功能:添加品牌商户收藏
         * 
         * */
        public void OnCallgetFavoritesAdd(String strResult) {

        }

        /**
         * 功能:取消收藏品牌商户
         * 
         * */
        public void OnCallgetFavoritesCancel(String strResult) {

        }

        /**
         * 功能:获取品牌商户信息
         * 
         * */
        public void OnCallgetFavoritesFavoriteBrandListWhitShop(String strResult) {
            // Unlike the other success callbacks, this default one parses the body and checks for
            // 401 without acting on it; subclasses that override it replace this entirely.
            Map<String, Object> mapResponse = JsonDataUtil.getJsonString2MapALL(strResult);

            if (mapResponse == null) {
                return;
            }

            Map<String, Object> mapCommon = JsonDataUtil.getMapFromMapKey(mapResponse, "common");
            if (mapCommon != null) {
                String responseStatus = mapCommon.get("responseStatus").toString();
                if ("401".equals(responseStatus)) {
                    // 401状态在此不做处理
                }
            }
        }

        /**
         * 功能:获取购物车列表
         * 
         * */
        public void OnCallgetCartList(String strResult) {

        }

        /**
         * 功能:购物车详情
         * 
         * */
        public void OnCallgetCartDetail(String strResult) {

        }

        /**
         * 功能:购物车接受退款
         * 
         * */
        public void OnCallgetCartAcceptRefund(String strResult) {

        }

        /**
         * 功能:添加购物车
         * 
         * */
        public void OnCallgetCartAdd(String strResult) {

        }

        /**
         * 功能:取消购物车
         * 
         * */
        public void OnCallgetCartCancel(String strResult) {

        }

        /**
         * 功能:查找购物车
         * 
         * */
        public void OnCallgetCartFindShopInfor(String strResult) {

        }

        /**
         * 功能:更新购物车
         * 
         * */
        public void OnCallgetCartUpdateOrder(String strResult) {

        }

        /**
         * 功能:获取优惠组信息
         * 
         * */
        public void OnCallgetCartOrderShop(String strResult) {

        }

        /**
         * 功能:更新购物车2
         * 
         * */
        public void OnCallgetCartUpdateOrderList(String strResult) {

        }

        /**
         * 功能:更新购物车3
         * 
         * */
        public void OnCallgetCartUpdateOrderwithMoney(String strResult) {

        }

        /**
         * 功能:获取历史订单
         * 
         * */
        public void OnCallgetHistoryOrderlist(String strResult) {

        }

        /**
         * 功能:取消未支付订单
         * 
         * */
        public void OnCallgetHistoryCancelnotPay(String strResult) {

        }

        /**
         * 功能:获取尖货券
         * 
         * */
        public void OnCallgetHistoryPrintCard(String strResult) {

        }

        /**
         * 功能:取消历史订单
         * 
         * */
        public void OnCallgetHistoryCancel(String strResult) {

        }

        /**
         * 功能:获取待购买历史订单
         * 
         * */
        public void OnCallgetHistoryOrderlisttoBuy(String strResult) {

        }

        /**
         * 功能:用户注册
         * 
         * */
        public void OnCallgetAccountRegister(String strResult) {

        }

        /**
         * 功能:登陆
         * 
         * */
        public void OnCallgetAccountLogin(String strResult) {

        }

        /**
         * 功能:获取联合城市
         * 
         * */
        public void OnCallgetLoginGetrelatedCity(String strResult) {

        }

        /**
         * 功能:用户尺码
         * 
         * */
        public void OnCallgetUserUserSize(String strResult) {

        }

        /**
         * 功能:添加用户尺码
         * 
         * */
        public void OnCallgetUserAdd(String strResult) {

        }

        /**
         * 功能:赠送尖货积分
         * 
         * */
        public void OnCallgetUserDealwithscore(String strResult) {

        }

        /**
         * 功能:app底部更新
         * 
         * */
        public void OnCallgetPushUpdate(String strResult) {

        }

        /**
         * 功能:获取tag数量
         * 
         * */
        public void OnCallgetPushFindDevicenum(String strResult) {

        }

        /**
         * 功能:获取我的扫描列表
         * 
         * */
        public void OnCallgetScannotesList(String strResult) {

        }

        /**
         * 功能: 获取优惠券列表
         * 
         * */
        public void OnCallgetCouponList(String strResult) {

        }

        /**
         * 功能:获取我的优惠券详情
         * 
         * */
        public void OnCallgetCouponDetail(String strResult) {

        }

        /**
         * 功能:兑换优惠券
         * 
         * */
        public void OnCallgetCouponUpdate(String strResult) {

        }

        /**
         * 功能:我的尖货积分
         * 
         * */
        public void OnCallgetCreditsList(String strResult) {

        }

        /**
         * 功能:退出
         * 
         * */
        public void OnCallgetUserExit(String strResult) {

        }

        /**
         * 功能:更新请求
         * 
         * */
        public void OnCallgetUpdateGress(String strResult) {

        }

    }
}
