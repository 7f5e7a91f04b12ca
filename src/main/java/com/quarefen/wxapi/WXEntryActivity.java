/*
 * Receives callbacks from the WeChat SDK and turns a granted login authorization into a login on
 * the app's own server. onCreate and onNewIntent hand the incoming intent to IWXAPI, which calls
 * onResp. A share response only raises a local broadcast, while an auth code starts a chain: the
 * code is exchanged for an access token and openid, those fetch the user profile, and the nickname
 * and unionid become the account and password for register-then-login through StoneServerData.
 * Each step is asynchronous and starts the next one from its success callback, and failure paths
 * generally show a toast and finish the activity. The two HTTP handlers share pDialog, and the two
 * server calls share mDialogProgressBar.
 */
package com.quarefen.wxapi;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.stone.lib2.JsonDataUtil;
import com.stone.lib2.StoneConstants;
import com.stone.lib2.StoneServerData;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.quarefen.AbsActivityGroup;
import com.quarefen.ApplicationQuareFen;
import com.quarefen.R;
import com.quarefen.model.Common;
import com.quarefen.util.DialogHelper;

import java.util.Map;

import org.json.JSONObject;

/**
 * Implements IWXAPIEventHandler so that handleIntent can call back onReq and onResp on this
 * activity.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    /**
     * Used by createWXAPI in onCreate and as the appid query parameter in getUserOpenId;
     * APP_SECRET is sent only in that same token request.
     */
    public static String APP_ID = "YOUR_WECHAT_APP_ID";
    public static String APP_SECRET = "YOUR_WECHAT_APP_SECRET";

    /**
     * Created in onCreate before the first handleIntent; onNewIntent relies on it already
     * existing.
     */
    private IWXAPI api;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        api = WXAPIFactory.createWXAPI(this, APP_ID, false);

        // handleIntent reads the SDK data carried in the launching intent and dispatches it to
        // onReq or onResp.
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the newest delivery before it is handled the same
        // way as in onCreate.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    /**
     * Incoming requests are ignored; only responses drive this activity.
     */
    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp baseResp) {
        try {
            // SendAuth.Resp carries the login authorization result; errCode 0 means access was
            // granted and resp.code holds the code to exchange for a token.
            if (baseResp instanceof SendAuth.Resp) {
                SendAuth.Resp resp = (SendAuth.Resp) baseResp;
                if (resp.errCode == 0) {
                    //授权成功->获取用户信息
                    getUserOpenId(resp.code);
                    // Returning here skips the finish() below, so the activity stays alive while
                    // the asynchronous token and profile requests run; their callbacks finish it
                    // later.
                    return;
                } else if (resp.errCode == -4) {
                    Toast.makeText(this, "授权已被拒绝", Toast.LENGTH_SHORT).show();
                } else if (resp.errCode == -2) {
                    Toast.makeText(this, "授权已取消", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(this, "授权失败", Toast.LENGTH_SHORT).show();
                }
            } else if (baseResp instanceof SendMessageToWX.Resp) {
                SendMessageToWX.Resp resp = (SendMessageToWX.Resp) baseResp;
                if (resp.errCode == 0) {
                    // Only a successful share is reported, as a local broadcast with action
                    // SendMessageOK for receivers registered for that action; a failed share just
                    // finishes.
                    LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("SendMessageOK"));
                }
            }
        } catch (Exception e) {
            // A thrown exception is logged and control still reaches finish().
            e.printStackTrace();
        }
        finish();
    }

    /**
     * Exchanges the authorization code for an access token and openid at the OAuth2 access_token
     * endpoint; the reply goes to openidHandler.
     */
    private void getUserOpenId(String code) {
        AsyncHttpClient client = new AsyncHttpClient();
        // 30 * 1000 = 30000 ms, a 30-second timeout.
        client.setTimeout(30 * 1000);
        RequestParams params = new RequestParams();
        params.put("appid", APP_ID);
        params.put("secret", APP_SECRET);
        params.put("code", code);
        params.put("grant_type", "authorization_code");
        client.get("https://api.weixin.qq.com/sns/oauth2/access_token", params, openidHandler);
    }

    /**
     * Handles the token reply; onStart and onFinish bracket the request with the shared pDialog.
     */
    AsyncHttpResponseHandler openidHandler = new AsyncHttpResponseHandler() {
        @Override
        public void onFailure(Throwable error, String content) {
            super.onFailure(error, content);
            // A network or HTTP failure ends the whole authorization flow.
            finish();
            Toast.makeText(WXEntryActivity.this, "授权失败，请重试", Toast.LENGTH_LONG).show();
        }

        @Override
        public void onFinish() {
            super.onFinish();
            try {
                // Dismissing and nulling pDialog lets the next request's onStart build a fresh
                // dialog.
                if (pDialog != null) {
                    pDialog.dismiss();
                    pDialog = null;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onStart() {
            super.onStart();
            try {
                // Built lazily and made non-cancelable so it can't be dismissed while the request
                // runs.
                if (pDialog == null) {
                    pDialog = DialogHelper.createProgress(WXEntryActivity.this, null);
                    pDialog.setCancelable(false);
                }
                pDialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onSuccess(int statusCode, String resp) {
            super.onSuccess(statusCode, resp);
            try {
                JSONObject jsonObject = new JSONObject(resp);
                // The endpoint reports errors inside the JSON body with errcode and errmsg, so a
                // successful HTTP status alone does not mean success; errmsg is shown as is.
                if (jsonObject.has("errcode")) {
                    Toast.makeText(WXEntryActivity.this, jsonObject.getString("errmsg"), Toast.LENGTH_LONG).show();
                    finish();
                } else if (jsonObject.has("openid")) {
                    // Stored in a field because getUserInfo reads the token from there rather than
                    // from a parameter.
                    access_token = jsonObject.getString("access_token");
                    // expires_in and scope are read only to require them: getString throws
                    // JSONException when a key is missing, which sends the reply to the catch
                    // block and its failure toast.
                    jsonObject.getString("expires_in");
                    refresh_token = jsonObject.getString("refresh_token");
                    String openid = jsonObject.getString("openid");
                    jsonObject.getString("scope");
                    // Continues the chain without finishing, so the activity stays open for the
                    // profile request.
                    getUserInfo(openid);
                } else {
                    // A reply with neither errcode nor openid is treated as a failed
                    // authorization.
                    Toast.makeText(WXEntryActivity.this, "授权失败，请重试", Toast.LENGTH_LONG).show();
                    finish();
                }
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(WXEntryActivity.this, "授权失败，请重试", Toast.LENGTH_LONG).show();
                finish();
            }
        }

    };
    /**
     * access_token is written by openidHandler.onSuccess before getUserInfo runs, and getUserInfo
     * sends it with the profile request.
     */
    String access_token, refresh_token;
    /**
     * Shared by both HTTP handlers: created in onStart and cleared in onFinish of either one.
     */
    ProgressDialog pDialog;

    /**
     * Fetches the profile for openid with the stored token, so it must follow a successful token
     * exchange.
     */
    private void getUserInfo(String openid) {
        AsyncHttpClient client = new AsyncHttpClient();
        client.setTimeout(30 * 1000);
        RequestParams params = new RequestParams();
        params.put("access_token", access_token);
        params.put("openid", openid);
        client.get("https://api.weixin.qq.com/sns/userinfo", params, userInfoHandler);
    }

    /**
     * Same dialog handling as openidHandler; its success path starts account registration.
     */
    AsyncHttpResponseHandler userInfoHandler = new AsyncHttpResponseHandler() {
        @Override
        public void onFailure(Throwable error, String content) {
            super.onFailure(error, content);
            Toast.makeText(WXEntryActivity.this, "授权失败，请重试", Toast.LENGTH_LONG).show();
            finish();
        }

        @Override
        public void onFinish() {
            super.onFinish();
            try {
                if (pDialog != null) {
                    pDialog.dismiss();
                    pDialog = null;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onStart() {
            super.onStart();
            try {
                if (pDialog == null) {
                    pDialog = DialogHelper.createProgress(WXEntryActivity.this, null);
                    pDialog.setCancelable(false);
                }
                pDialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onSuccess(int statusCode, String resp) {
            super.onSuccess(statusCode, resp);
            try {
                JSONObject jsonObject = new JSONObject(resp);
                if (jsonObject.has("errcode")) {
                    Toast.makeText(WXEntryActivity.this, jsonObject.getString("errmsg"), Toast.LENGTH_LONG).show();
                    finish();
                } else if (jsonObject.has("unionid")) {
                    String account = jsonObject.getString("nickname");
                    String password = jsonObject.getString("unionid");
                    // Only when both are non-empty does the flow go on to registration; otherwise
                    // this branch shows no toast and does not finish.
                    if (!TextUtils.isEmpty(account) && !TextUtils.isEmpty(password)) {
                        // 注册
                        getAccountRegister(account, password);
                    }
                } else {
                    Toast.makeText(WXEntryActivity.this, "授权失败，请重试", Toast.LENGTH_LONG).show();
                    finish();
                }
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(WXEntryActivity.this, "授权失败，请重试", Toast.LENGTH_LONG).show();
                finish();
            }
        }

    };

    @Override
    public void finish() {
        super.finish();
    }

    /**
     * 注册
     */
    private void getAccountRegister(final String account, final String password) {
        // Registers the account on the app server, passing the same "2" argument that login and
        // saveLoginInfo use.
        try {
            ShowProgressDialog(true);
            ApplicationQuareFen.mStoneServerData.getAccountRegister(this, account, password, "2", new StoneServerData.QuareFenCallBackListener() {

                @Override
                public void OnCallgetAccountRegister(String response) {
                    Map<String, Object> mapData = JsonDataUtil.getJsonString2Map(response);
                    // Boolean.valueOf on the string form gives true only for "true" in any letter
                    // case, so a stored Boolean true or the text "true" both pass and anything
                    // else gives false.
                    boolean resultStatus = Boolean.valueOf(mapData.get("resultStatus").toString());
                    // The dialog is hidden first because getAccountLogin shows it again; login
                    // follows with the same credentials whether registration was accepted or
                    // refused.
                    ShowProgressDialog(false);
                    if (!resultStatus) {
                        // 注册失败，登录
                        getAccountLogin(account, password, false);
                    } else {
                        // 注册成功，登录
                        getAccountLogin(account, password, false);
                    }
                }

                @Override
                public void OnCallFailure(String errorMsg) {
                    ShowProgressDialog(false);
                    Toast.makeText(WXEntryActivity.this, "授权失败，请重试", Toast.LENGTH_LONG).show();
                    finish();
                }
            });
        } catch (Exception ex) {
            // An exception while starting the call is only logged; no toast or finish follows.
            ex.printStackTrace();
        }
    }

    /**
     * 显示或隐藏ProgressDialog
     *
     * @param boolState
     */
    private void ShowProgressDialog(boolean boolState) {
        // Builds the dialog once, on first use, with the app's dialog style and progress layout
        // and non-cancelable, then shows it for true and cancels it for false.
        try {
            if (mDialogProgressBar == null) {
                mDialogProgressBar = new Dialog(this, R.style.dialog);
                mDialogProgressBar.setContentView(R.layout.dialogstyle_progressbar);
                mDialogProgressBar.setCancelable(false);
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

    /**
     * Created lazily by ShowProgressDialog and shared by the register and login calls, separate
     * from pDialog.
     */
    private Dialog mDialogProgressBar;

    /**
     * 登录
     */
    private boolean getAccountLogin(final String account, final String password, final boolean isSave) {
        // Logs in through StoneServerData; the outcome arrives only through the callback below.
        try {
            ShowProgressDialog(true);

            ApplicationQuareFen.mStoneServerData.getAccountLogin(this, account, password, "2", new StoneServerData.QuareFenCallBackListener() {
                @Override
                public void OnCallgetAccountLogin(String response) {
                    JSONObject newResponse = null;
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        // A resultStatus of false means the server refused the login: its message,
                        // or a fallback text when the message is empty, is toasted before the
                        // generic failure toast; a missing resultStatus falls through to reading
                        // body.
                        if (jsonObject.has("resultStatus")) {
                            boolean resultStatus = jsonObject.getBoolean("resultStatus");
                            if (!resultStatus) {
                                Common common = Common.convertJSONObject(response);
                                String toas = common.message;

                                if (TextUtils.isEmpty(common.message)) {
                                    toas = "登陆失败";
                                }
                                Toast.makeText(WXEntryActivity.this, toas, Toast.LENGTH_SHORT).show();
                                ShowProgressDialog(false);
                                Toast.makeText(WXEntryActivity.this, "授权失败，请重试", Toast.LENGTH_LONG).show();
                                finish();
                                return;
                            }
                        }

                        // getJSONObject throws when body is absent or not an object, which lands
                        // in the catch with newResponse still null.
                        newResponse = jsonObject.getJSONObject("body");

                        if (newResponse == null) {
                            ShowProgressDialog(false);
                            Toast.makeText(WXEntryActivity.this, "授权失败，请重试", Toast.LENGTH_LONG).show();
                            finish();
                            return;
                        }
                        // 更新通知信息
                        if (newResponse.has("shoppeNum")) {
                            String shoppeNum = newResponse.getString("shoppeNum");
                            AbsActivityGroup.setOrderCount(Integer.valueOf(shoppeNum));
                        }

                        if (newResponse.has("orderNum")) {
                            String orderNum = newResponse.getString("orderNum");
                            AbsActivityGroup.setCartCount(Integer.valueOf(orderNum));
                        }
                        if (newResponse.has("mailNum")) {
                            StoneConstants.User_Order_MailNum = newResponse.getString("mailNum");
                        }
                        if (newResponse.has("nopayNum")) {
                            StoneConstants.User_Order_NopayNum = newResponse.getString("nopayNum");
                        }
                        if (newResponse.has("shopperNum")) {
                            StoneConstants.User_Order_ShopperNum = newResponse.getString("shopperNum");
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // 响应无法解析或缺少body时按授权失败处理
                    if (newResponse == null) {
                        ShowProgressDialog(false);
                        Toast.makeText(WXEntryActivity.this, "授权失败，请重试", Toast.LENGTH_LONG).show();
                        finish();
                        return;
                    }

                    // The customerid from body is saved along with the credentials; the password
                    // is passed both as the password and as the last argument.
                    Map<String, Object> maps = JsonDataUtil.getJsonString2Map(newResponse.toString());
                    String customerID = maps.get("customerid").toString();
                    ApplicationQuareFen.mStoneServerData.saveLoginInfo(account, password, customerID, "2", password);
                    String login_success = getResources().getString(R.string.login_success);
                    ApplicationQuareFen.showToastPublic(login_success);
                    // setResult(1) reports success to a caller that started this activity for a
                    // result; finish is requested before the dialog is hidden.
                    setResult(1);
                    finish();
                    ShowProgressDialog(false);
                }

                @Override
                public void OnCallFailure(String errorMsg) {
                    try {
                        // errorMsg is parsed as JSON; a common.responseStatus of 401, stored as a
                        // number or as a string, becomes "401" through String.valueOf and adds a
                        // credentials toast.
                        Map<String, Object> mapResponse = JsonDataUtil.getJsonString2MapALL(errorMsg);
                        if (mapResponse != null) {
                            Map<String, Object> common = JsonDataUtil.getMapFromMapKey(mapResponse, "common");
                            if (common != null) {
                                String responseStatus = String.valueOf(common.get("responseStatus"));
                                if ("401".equals(responseStatus)) {
                                    // 用户名或密码错误
                                    Toast.makeText(WXEntryActivity.this, "用户名或密码错误", Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                        // Cached server data is cleared before the dialog is hidden and the
                        // activity finishes.
                        ApplicationQuareFen.mStoneServerData.clearCacheData();


                        ShowProgressDialog(false);
                        Toast.makeText(WXEntryActivity.this, "授权失败，请重试", Toast.LENGTH_LONG).show();
                        finish();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // The only return is false, so callers must rely on the callbacks and setResult to learn
        // the outcome.
        return false;
    }

    private ProgressDialog mProgressDialog = null;
}
