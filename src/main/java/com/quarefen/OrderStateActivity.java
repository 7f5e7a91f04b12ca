/*
 * Shows the state of one order and offers a single action button. onCreate parses the "state"
 * extra into an OrderStateInfo, keeps the "orderDetailId" extra, and picks the button label from
 * the state code. The click handler then chooses a request by comparing the label text with three
 * fixed labels. Each request posts orderDetailId to its own endpoint with its own callback. Every
 * callback shows a toast and finishes the activity, whether the call succeeded or failed.
 */
package com.quarefen;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.quarefen.model.OrderStateInfo;
import com.quarefen.network.NetApiConfig;
import com.quarefen.network.NetWorkCallNew;
import com.quarefen.network.ResponseCallBack;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderStateActivity extends Activity {
    /**
     * Taken from the intent extras and sent as the only order identifier in every request below.
     */
    String orderDetailId;
    OrderStateInfo orderStateInfo;
    Button btn_reimburse;
    /**
     * 返回
     *
     * @param v
     */
    public void goback(View v) {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.order_state);
        Bundle bundle = getIntent().getExtras();

        // With no extras, or when convertJSONObject yields null, nothing is filled in and the
        // button gets no listener.
        if (bundle != null) {
            String state = bundle.getString("state");
            orderStateInfo = OrderStateInfo.convertJSONObject(state);
            orderDetailId = bundle.getString("orderDetailId");
            btn_reimburse = (Button) findViewById(R.id.btn_reimburse);
            if (orderStateInfo != null) {
                TextView tv_date = (TextView) findViewById(R.id.tv_state_date);
                String orderContent = orderStateInfo.orderContent;
                // State codes are compared as strings. "16" also shows the mail time and fixes the
                // label to the confirm-receipt text, while "17" to "20" take their label from the
                // server's buttonContent. Any other code leaves the button untouched.
                if ("16".equals(orderStateInfo.state)) {
                    tv_date.setVisibility(View.VISIBLE);
                    tv_date.setText(orderStateInfo.mailTime);
                    btn_reimburse.setText("确认收货");
                    btn_reimburse.setVisibility(View.VISIBLE);
                } else if ("17".equals(orderStateInfo.state)) {
                    btn_reimburse.setVisibility(View.VISIBLE);
                    btn_reimburse.setText(orderStateInfo.buttonContent);

                } else if ("18".equals(orderStateInfo.state)) {
                    btn_reimburse.setVisibility(View.VISIBLE);
                    btn_reimburse.setText(orderStateInfo.buttonContent);
                } else if ("19".equals(orderStateInfo.state)) {
                    btn_reimburse.setVisibility(View.VISIBLE);
                    btn_reimburse.setText(orderStateInfo.buttonContent);
                } else if ("20".equals(orderStateInfo.state)) {
                    btn_reimburse.setVisibility(View.VISIBLE);
                    btn_reimburse.setText(orderStateInfo.buttonContent);
                } else if ("21".equals(orderStateInfo.state)) {
                    // For "21", an online-mail order gets the refund label and an offline-mail
                    // order gets the cancel label. If neither flag is "1", the button stays as the
                    // layout defines it.
                    if ("1".equals(orderStateInfo.isOnlineMail)) {
                        btn_reimburse.setVisibility(View.VISIBLE);
                        btn_reimburse.setText("申请退款");
                    } else if ("1".equals(orderStateInfo.isOfflineMail)) {
                        btn_reimburse.setVisibility(View.VISIBLE);
                        btn_reimburse.setText("取消订单");
                    }
                }


                TextView tv_state = (TextView) findViewById(R.id.tv_state);
                tv_state.setText(orderContent);


                TextView tv_state_shopName = (TextView) findViewById(R.id.tv_state_shopName);
                tv_state_shopName.setText("店铺：" + orderStateInfo.shopName);

                TextView tv_state_shopPhone = (TextView) findViewById(R.id.tv_state_shopPhone);
                tv_state_shopPhone.setText("电话：" + orderStateInfo.phone);
                // The listener reads the label at click time. A server-supplied buttonContent
                // starts a request only if it matches one of the three fixed labels, and any other
                // text makes the click do nothing.
                btn_reimburse.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        String type = btn_reimburse.getText().toString();
                        if ("确认收货".equals(type)) {
                            orderSureTakeGoods();
                        } else if ("取消订单".equals(type)) {
                            orderCancel();
                        } else if ("申请退款".equals(type)) {
                            orderReimburse();
                        }


                    }
                });


            }
        }
    }

    /**
     * All three callbacks follow the same pattern: a toast with the outcome, then finish(), so the
     * screen closes on both success and failure.
     */
    ResponseCallBack takegoodsBack = new ResponseCallBack() {

        @Override
        public void onFailure(int statusCode, Throwable error, String content) {
            Toast.makeText(OrderStateActivity.this, "失败，请重试", Toast.LENGTH_SHORT).show();
            finish();
        }

        @Override
        public void onSuccess(int statusCode, String response) {
            Toast.makeText(OrderStateActivity.this, "成功", Toast.LENGTH_SHORT).show();
            finish();

        }
    };

    ResponseCallBack cancelCallback = new ResponseCallBack() {

        @Override
        public void onFailure(int statusCode, Throwable error, String content) {
            Toast.makeText(OrderStateActivity.this, "失败，请重试", Toast.LENGTH_SHORT).show();
            finish();
        }

        @Override
        public void onSuccess(int statusCode, String response) {
            Toast.makeText(OrderStateActivity.this, "订单已取消", Toast.LENGTH_SHORT).show();
            finish();
        }
    };

    ResponseCallBack reimburseCallback = new ResponseCallBack() {

        @Override
        public void onFailure(int statusCode, Throwable error, String content) {
            Toast.makeText(OrderStateActivity.this, "失败，请重试", Toast.LENGTH_SHORT).show();
            finish();
        }

        @Override
        public void onSuccess(int statusCode, String response) {
            Toast.makeText(OrderStateActivity.this, "已经申请退款", Toast.LENGTH_SHORT).show();
            finish();
        }
    };

    /**
     * 确认收货
     */
    private void orderSureTakeGoods() {
        NetWorkCallNew callNew = new NetWorkCallNew();
        JSONObject jsonString = new JSONObject();
        try {
            jsonString.put("orderDetailId", orderDetailId);
        } catch (JSONException e) {
            // A JSONException is only printed, and the post then goes out without the order id.
            e.printStackTrace();
        }

        callNew.callPost(this, NetApiConfig.orderSureTakeGoods, takegoodsBack, jsonString, true, true);
    }

    /**
     * 取消订单
     */
    private void orderCancel() {
        NetWorkCallNew callNew = new NetWorkCallNew();
        JSONObject jsonString = new JSONObject();
        try {
            // The cancel request sends a fixed type of "3" alongside the order id.
            jsonString.put("type", "3");
            jsonString.put("orderDetailId", orderDetailId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        callNew.callPost(this, NetApiConfig.orderCancel, cancelCallback, jsonString, true, false);
    }

    /**
     * 申请退款
     */
    private void orderReimburse() {
        NetWorkCallNew callNew = new NetWorkCallNew();
        JSONObject jsonString = new JSONObject();
        try {
            jsonString.put("orderDetailId", orderDetailId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        callNew.callPost(this, NetApiConfig.acceptRefund, reimburseCallback, jsonString, true, false);
    }

}
