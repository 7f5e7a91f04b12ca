/*
 * Lets the user set a new password by typing it twice, then posts it to the password-reset
 * endpoint along with the current login ID. On a successful reply the new password is stored in
 * shared preferences and a global field, and the keyboard is hidden. What happens next depends on
 * the launch extra read in onCreate: with isShowToast true the screen shows a toast and closes;
 * otherwise it logs in again with the new password. That login refreshes the order counters, saves
 * the login info, returns result code 1 and finishes. ShowProgressDialog wraps only that login
 * request.
 */
package com.quarefen.a1;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import com.stone.lib2.JsonDataUtil;
import com.stone.lib2.StoneConstants;
import com.stone.lib2.StoneServerData;
import com.quarefen.AbsActivityGroup;
import com.quarefen.ApplicationQuareFen;
import com.quarefen.R;
import com.quarefen.model.Common;
import com.quarefen.network.NetApiConfig;
import com.quarefen.network.NetWorkCallNew;
import com.quarefen.network.ResponseCallBack;

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangePasswordActivity extends Activity{

    EditText etPassword1;       //新密码
    EditText etPassword2;       //确认新密码
    /**
     * Read from the launch intent in onCreate and used after a successful change: true shows a
     * toast and closes, false runs getAccountLogin with the new password.
     */
    boolean isShowToast;

    private Dialog mDialogProgressBar;// 进度样式
    private ProgressDialog mProgressDialog = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.change_password);

        etPassword1 = (EditText) findViewById(R.id.etPassword1);
        etPassword2 = (EditText) findViewById(R.id.etPassword2);


        findViewById(R.id.btnBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back button uses normal back handling, so the screen closes without a
                // result.
                ChangePasswordActivity.this.onBackPressed();
            }});
        // getExtras() returns null when the activity was started without extras; the empty catch
        // then leaves isShowToast at its default of false.
        try{
            isShowToast = this.getIntent().getExtras().getBoolean("isShowToast");
        }catch(Exception ex){

        }
    }

    /**
     * Takes a View so it can act as a click handler; the password is sent only when both fields
     * pass checkInputMessage.
     */
    public void doChange(View v){

        String password = etPassword1.getText().toString();
        String password2 = etPassword2.getText().toString();
        boolean checkOK = checkInputMessage(password, password2);
        if(checkOK){
            doChangePassword(password);
        }
    }

    /**
     * Runs three checks in order and returns on the first failure, so at most one toast is shown:
     * both fields must be non-empty, they must be equal, and the first must match the pattern
     * below.
     */
    private boolean checkInputMessage(String strPassword1, String strPasswrod2) {
        boolean blnResult = true;

        if (TextUtils.isEmpty(strPassword1) || TextUtils.isEmpty(strPasswrod2)) { // 輸入的資料有誤
            String check_email_password = this.getResources().getString(R.string.check_email_password);
            ApplicationQuareFen.showToastPublic(check_email_password);
            blnResult = false;

            return blnResult;
        }
        if(!strPassword1.equals(strPasswrod2)){
            ApplicationQuareFen.showToastPublic("两次密码不一致");
            blnResult = false;

            return blnResult;
        }

        // Allows only ASCII letters and digits, 6 to 32 of them: "abc123" passes, while "abc12"
        // (five characters), "abc 123" (space) and a 33-character string fail.
        Pattern p = Pattern.compile("^[0-9a-zA-Z]{6,32}$");
        Matcher m = p.matcher(strPassword1);
        if(!m.matches()){
        	 String check_email_password = this.getResources().getString(R.string.check_password_6);
             ApplicationQuareFen.showToastPublic(check_email_password);
             blnResult = false;

             return blnResult;
        }

        return blnResult;
    }

    private void doChangePassword(final String password){

        // doChange already rejects empty input, so this branch only runs if the method is called
        // from elsewhere.
        if(TextUtils.isEmpty(password)){
            Toast.makeText(ChangePasswordActivity.this,
                           "请输入旧密码",
                           Toast.LENGTH_SHORT).show();
            return;
        }

        //当前在线重置密码
        JSONObject postData = new JSONObject();
        // The request body sends the login ID under the "email" key together with the new
        // password; a JSONException is only printed and the request is still sent.
        try {
            postData.put("email", StoneConstants.User_LoginID);
            postData.put("password", password);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        NetWorkCallNew mQuareFenCall = new NetWorkCallNew();
        // The reply arrives asynchronously in the callback below, which uses the captured password
        // to update the stored credentials.
        mQuareFenCall.callPost( ChangePasswordActivity.this,
                NetApiConfig.resetPass,
                new ResponseCallBack(){

            @Override
            public void onSuccess(int statusCode, String content) {
                try{
                    JSONObject obj = new JSONObject(content);
                    // A reply without resultStatus is silently ignored, and no toast is shown.
                    if(obj.has("resultStatus")){
                        boolean resultStatus = obj.getBoolean("resultStatus");
                        if(resultStatus){
                            // The password is written under both "password" and "password1";
                            // getAccountLogin also writes "password1" to the same preferences
                            // file.
                            SharedPreferences m_sharedPreferences = ChangePasswordActivity.this.getSharedPreferences("QuareFen", Context.MODE_PRIVATE);
                    		m_sharedPreferences.edit().putString("password", password).putString("password1",password).commit();
                            StoneConstants.User_Password=password;

                            // Hides the soft keyboard using the window token of the confirm field.
                            InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(etPassword2.getWindowToken(), 0);
                            //修改密码成功
                            if(isShowToast){
                                Toast.makeText(ChangePasswordActivity.this,
                                                 "密码修改成功",
                                                 Toast.LENGTH_SHORT).show();
                                ChangePasswordActivity.this.finish();
                            }else{
                                // The new password is checked straight away by logging in again,
                                // with app version "1" and saving enabled.
                                getAccountLogin(StoneConstants.User_LoginID,
                                              password,
                                              "1",
                                              true);
                            }

                        }else{
                            //修改密码失败
                            Common obj1 = Common.convertJSONObject(content);
                            // Falls back to a generic failure text when the reply can't be parsed
                            // into a Common object or its message is empty.
                            String showStr="失败";
                            if(obj1!=null && !TextUtils.isEmpty(obj1.message)){
                                showStr = obj1.message;
                            }

                            Toast.makeText(ChangePasswordActivity.this,
                                    showStr,
                                    Toast.LENGTH_SHORT).show();

                        }

                    }

                }catch(Exception ex){
                    // Parse errors are only printed, so the user gets no feedback.
                    ex.printStackTrace();
                }

            }

            @Override
            public void onFailure(int statusCode, Throwable error,
                                  String content) {

            }
        }, postData,
                false,
                true,
                true);

    }

    /*** 登入 ***/
    private boolean getAccountLogin(String LoginId, final String Password, String AppVersion, final boolean blnIsSave){
        // Always returns false; the login result is handled only in the listener callbacks below.
        try{
            // The dialog is shown before the request, so each listener path has to call
            // ShowProgressDialog(false) to hide it again.
            ShowProgressDialog(true);//显示进度样式

            ApplicationQuareFen.mStoneServerData.getAccountLogin(ChangePasswordActivity.this, LoginId, Password,AppVersion, new StoneServerData.QuareFenCallBackListener() {
                @Override
                public void OnCallgetAccountLogin(String strJsonString) {
                    try {
                        JSONObject objNew = new JSONObject(strJsonString);
                        // If resultStatus is missing the reply is still treated as a success and
                        // parsing moves on to "body".
                        if(objNew.has("resultStatus")){
                            boolean resultStatus = objNew.getBoolean("resultStatus");
                            if(!resultStatus){
                                //登陆失败
                                Common obj = Common.convertJSONObject(strJsonString);
                                String toas = obj.message;
                                if(TextUtils.isEmpty(obj.message))
                                    toas = "登陆失败";
                                Toast.makeText(ChangePasswordActivity.this,
                                        toas,
                                        Toast.LENGTH_SHORT).show();
                                ShowProgressDialog(false);
                                return ;
                            }
                        }

                        // The body holds the counters and the customerid; getJSONObject throws if
                        // "body" is missing, and the catch below handles that.
                        JSONObject objOuter = objNew.getJSONObject("body");
                        if (null == objOuter) {
                            ShowProgressDialog(false);
                            return;
                        }else{
                            // Note the mapping: shoppeNum feeds setOrderCount and orderNum feeds
                            // setCartCount. Integer.valueOf throws NumberFormatException on
                            // non-numeric text, which ends up in the catch below.
                            if(objOuter.has("shoppeNum")){
                                String shopeNumber = objOuter.getString("shoppeNum");
                                AbsActivityGroup.setOrderCount(Integer.valueOf(shopeNumber));
                            }
                            if(objOuter.has("orderNum")){
                                String orderNum = objOuter.getString("orderNum");
                                AbsActivityGroup.setCartCount(Integer.valueOf(orderNum));
                            }
                            // These three counts are stored as the raw strings from the reply,
                            // with no parsing.
                            if(objOuter.has("mailNum"))
                            	StoneConstants.User_Order_MailNum  = objOuter.getString("mailNum");
                            if(objOuter.has("nopayNum"))
                            	StoneConstants.User_Order_NopayNum = objOuter.getString("nopayNum");
                            if(objOuter.has("shopperNum"))
                            	StoneConstants.User_Order_ShopperNum = objOuter.getString("shopperNum");


                            // The only call in this file passes true, so the login ID and password
                            // are always saved under "loginId1" and "password1".
                            if(blnIsSave){
                                SharedPreferences m_sharedPreferences = ChangePasswordActivity.this.getSharedPreferences("QuareFen", Context.MODE_PRIVATE);
                                m_sharedPreferences.edit().putString("loginId1", LoginId).putString("password1", Password).commit();
                            }

                            // getString throws when customerid is missing, so success requires it.
                            String strLoginID = objOuter.getString("customerid");
                            // 把資料存入全域變數
                            ApplicationQuareFen.mStoneServerData.saveLoginInfo(LoginId, Password, strLoginID, AppVersion, Password);

                            String login_success = ChangePasswordActivity.this.getResources().getString(R.string.login_success);
                            ApplicationQuareFen.showToastPublic(login_success);

                            // Result code 1 lets the calling activity know that the re-login
                            // succeeded.
                            ChangePasswordActivity.this.setResult(1);
                            ChangePasswordActivity.this.finish();

                            // The dialog is hidden after finish(); finish() only schedules the
                            // teardown, so this call still runs.
                            ShowProgressDialog(false);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void OnCallFailure(String strJsonString) {

                    // Parses the failure text into nested maps to read common.responseStatus.
                    try{
                        Map<String, Object> maoContent = JsonDataUtil.getJsonString2MapALL(strJsonString);

                        if(maoContent!=null){
                            Map<String, Object> mapCommon = JsonDataUtil.getMapFromMapKey(maoContent, "common");
                            if(mapCommon !=null){
                                // String.valueOf turns a missing key into "null", which never
                                // equals "401".
                                String responseStatus = String.valueOf(mapCommon.get("responseStatus"));

                                // Only a responseStatus of 401 shows the
                                // wrong-username-or-password toast; other failures just hide the
                                // dialog.
                                if("401".equals(responseStatus)){
                                    //登陆失败
                                    Toast.makeText(ChangePasswordActivity.this,
                                            "用户名或密码错误",
                                            Toast.LENGTH_SHORT).show();
                                }
                            }

                        }

                        // Cached server data is cleared on every failure, whatever the status.
                        ApplicationQuareFen.mStoneServerData.clearCacheData();
                        ShowProgressDialog(false);
                    }catch(Exception ex){
                        ex.printStackTrace();
                    }

                }
            });
        }catch (Exception ex)
        {
            ex.printStackTrace();
        }
        return false;
    }

    /*** 切換顯示進度樣式 ***/
    private void ShowProgressDialog(boolean boolState) {
        // The dialog is created once and then reused. It is cancelable, so the user can dismiss it
        // with back, and cancel() hides it when boolState is false.
        try {
            if (mDialogProgressBar == null) {
                mDialogProgressBar = new Dialog(ChangePasswordActivity.this, R.style.dialog);
                mDialogProgressBar.setContentView(R.layout.dialogstyle_progressbar);
                mDialogProgressBar.setCancelable(true);
            }
            if(boolState)
                mDialogProgressBar.show();
            else
                mDialogProgressBar.cancel();
        } catch (Exception ex) {
            ex.printStackTrace();
            Log.e("lgoo", "ShowProgressDialog is error ! ErrorCode = " + ex.getMessage());
        }
    }

}
