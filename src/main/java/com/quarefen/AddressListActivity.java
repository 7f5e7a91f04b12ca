/*
 * Lists the customer's delivery addresses and lets the user set one as the default, delete one or
 * edit one. onResume fetches the list on every return to the foreground, so changes made in
 * AdressActivity show up. callback refills addressInfos and raises hasDefault. The adapter draws
 * rows from addressInfos and sends row clicks to its onClick. That handler changes the local list
 * at once and calls updateAddress with state 1 (set default) or 2 (delete). updateCallback hands
 * the chosen address back to the caller after a successful set-default. Back is refused until
 * hasDefault is true.
 */
package com.quarefen;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.stone.lib2.StoneConstants;
import com.quarefen.model.AddressInfo;
import com.quarefen.network.NetApiConfig;
import com.quarefen.network.NetWorkCallNew;
import com.quarefen.network.ResponseCallBack;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddressListActivity extends Activity {
    /**
     * Shared by callback, the adapter and its click handler; the row positions stored as view tags
     * index into this list.
     */
    ArrayList<AddressInfo> addressInfos = new ArrayList<AddressInfo>();
    AddressAdapter adapter;
    /**
     * Gates leaving the screen; true once any loaded or chosen address has isDefault "1".
     */
    boolean hasDefault = false;
    /**
     * Row last chosen as default, read by updateCallback to return that address; -1 until a row is
     * chosen.
     */
    int seletedPos = -1;
    /**
     * Operation code sent with updateAddress and checked in updateCallback: 1 sets the default, 2
     * deletes, -1 before any action.
     */
    int state = -1;

    /**
     * Routes through onBackPressed so the same default-address rule applies.
     */
    public void back(View v) {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // With no default address, Back only shows a toast asking the user to pick a delivery
        // address, and the screen stays open.
        if (hasDefault) {
            super.onBackPressed();
        } else {
            Toast.makeText(this, "请选择收货地址", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Opens AdressActivity with no extras, so it creates a new address; onResume reloads the list
     * on return.
     */
    public void startEdit(View v) {
        Intent intent = new Intent(this, AdressActivity.class);
        startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.address_list);
        ListView listView = (ListView) findViewById(R.id.listView);
        adapter = new AddressAdapter();
        listView.setAdapter(adapter);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fetching here rather than in onCreate refreshes the list after returning from add or
        // edit.
        getAddressList();
    }

    private void getAddressList() {
        JSONObject jsonString = new JSONObject();
        try {
            jsonString.put("customerid", StoneConstants.User_CustomerId + "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        new NetWorkCallNew().callPost(this, NetApiConfig.queryAddress, callback, jsonString, true, true);
    }

    ResponseCallBack callback = new ResponseCallBack() {

        @Override
        public void onSuccess(int statusCode, String content) {
            try {
                JSONObject jsonObj = new JSONObject(content);
                // The list is cleared and refilled only when "adds" is present; otherwise the old
                // rows stay, but the adapter is still notified.
                if (jsonObj.has("adds")) {
                    JSONArray array = jsonObj.getJSONArray("adds");
                    addressInfos.clear();
                    for (int i = 0; i < array.length(); i++) {
                        AddressInfo sortList = AddressInfo.convertJSONObject(array.getString(i));
                        // hasDefault is only raised here, never lowered. For flags "0","1","0" it
                        // turns true at the second entry, and the third cannot reset it.
                        if (!hasDefault)
                            hasDefault = sortList.isDefault.equals("1");
                        addressInfos.add(sortList);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Runs after a parse error too, redrawing whatever addressInfos holds.
            adapter.notifyDataSetChanged();
        }

        @Override
        public void onFailure(int statusCode, Throwable error, String content) {
        }
    };

    private void updateAddress(String id) {
        JSONObject jsonString = new JSONObject();
        try {
            jsonString.put("id", id);
            jsonString.put("customerid", StoneConstants.User_CustomerId + "");
            // state is sent as a number, while id and customerid are sent as strings.
            jsonString.put("state", state);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        new NetWorkCallNew().callPost(this, NetApiConfig.updateAddress, updateCallback, jsonString, true, true);
    }

    ResponseCallBack updateCallback = new ResponseCallBack() {

        @Override
        public void onSuccess(int statusCode, String content) {
            // Only a set-default (state 1 with a chosen row) returns that AddressInfo with
            // RESULT_OK and closes. After a delete, RESULT_CANCELED is recorded but the screen
            // stays open.
            if (seletedPos != -1 && state == 1) {
                setResult(RESULT_OK, new Intent().putExtra("addressInfo", addressInfos.get(seletedPos)));
                finish();
            } else {
                setResult(RESULT_CANCELED);
            }
        }

        @Override
        public void onFailure(int statusCode, Throwable error, String content) {
        }
    };

    /**
     * One adapter serves as the list's data source and as the click listener for the set, edit and
     * delete views of every row. Each view carries its row position as a tag.
     */
    private class AddressAdapter extends BaseAdapter implements View.OnClickListener {

        @Override
        public int getCount() {
            return addressInfos.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position, not the AddressInfo; callers look the entry up in addressInfos
            // themselves.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            try {
                ViewHolder holder;
                // View lookups and listeners are done only when a row is inflated. Recycled rows
                // reuse them through the ViewHolder tag.
                if (convertView == null) {
                    convertView = View.inflate(AddressListActivity.this,
                            R.layout.address_list_item, null);
                    holder = new ViewHolder();
                    holder.address_set = (TextView) convertView.findViewById(R.id.address_set);
                    holder.address_edit = (TextView) convertView.findViewById(R.id.address_edit);
                    holder.address_delete = (TextView) convertView.findViewById(R.id.address_delete);
                    holder.address_city = (TextView) convertView.findViewById(R.id.address_city);
                    holder.address_detail = (TextView) convertView.findViewById(R.id.address_detail);
                    holder.address_name = (TextView) convertView.findViewById(R.id.address_name);
                    holder.address_phone = (TextView) convertView.findViewById(R.id.address_phone);
                    holder.address_set.setOnClickListener(this);
                    holder.address_edit.setOnClickListener(this);
                    holder.address_delete.setOnClickListener(this);
                    convertView.setTag(holder);
                } else {
                    holder = (ViewHolder) convertView.getTag();
                }
                AddressInfo addressInfo = addressInfos.get(position);
                holder.address_name.setText(addressInfo.name);
                holder.address_phone.setText(addressInfo.phone);
                holder.address_city.setText(addressInfo.cityName);
                holder.address_detail.setText(addressInfo.address);
                // The tags are reset on every bind because a recycled row would otherwise report
                // its previous position.
                holder.address_delete.setTag(position);
                holder.address_set.setTag(position);
                holder.address_edit.setTag(position);
                // The set view's left drawable marks whether this row is the default.
                if (addressInfo.isDefault.equals("1")) {
                    holder.address_set.setCompoundDrawablesWithIntrinsicBounds(
                            R.drawable.duoxuan_xuanzhong, 0, 0, 0);
                } else {
                    holder.address_set.setCompoundDrawablesWithIntrinsicBounds(
                            R.drawable.duoxuan_weixuanzhong, 0, 0, 0);
                }
            } catch (Exception ex) {
                // Any binding error is printed, and the row is returned as far as it was bound.
                ex.printStackTrace();
            }
            return convertView;
        }

        @Override
        public void onClick(View arg0) {
            switch (arg0.getId()) {
                case R.id.address_set:
                    // The position comes back from the tag through toString and Integer.valueOf.
                    int position = Integer.valueOf(arg0.getTag().toString());
                    seletedPos = position;
                    state = 1;
                    // The request is sent first, then the local list is updated without waiting
                    // for the response. Every row is cleared to "0" and the chosen row is set to
                    // "1", so exactly one row is drawn as the default.
                    updateAddress(addressInfos.get(position).Id);
                    for (int i = 0; i < addressInfos.size(); i++) {
                        addressInfos.get(i).isDefault = "0";
                    }
                    hasDefault = true;
                    addressInfos.get(position).isDefault = "1";
                    adapter.notifyDataSetChanged();
                    break;
                case R.id.address_delete:
                    // The row is removed locally right after the delete request is sent.
                    position = Integer.valueOf(arg0.getTag().toString());
                    AddressInfo addressInfo = addressInfos.get(position);
                    state = 2;
                    updateAddress(addressInfo.Id);
                    addressInfos.remove(position);
                    // hasDefault is recomputed from the remaining rows. Deleting the only default
                    // leaves it false, so Back is refused again.
                    hasDefault = false;
                    for (AddressInfo aInfo : addressInfos) {
                        if (!hasDefault)
                            hasDefault = aInfo.isDefault.equals("1");
                    }
                    adapter.notifyDataSetChanged();
                    break;
                case R.id.address_edit:
                    position = Integer.valueOf(arg0.getTag().toString());
                    Intent intent = new Intent(AddressListActivity.this, AdressActivity.class);
                    // The AddressInfo goes under "address", which AdressActivity reads to fill the
                    // form and to send its id.
                    intent.putExtra("address", addressInfos.get(position));
                    startActivity(intent);
                    break;
            }
        }

        private class ViewHolder {
            TextView address_set;
            TextView address_edit;
            TextView address_delete;
            TextView address_city;
            TextView address_detail;
            TextView address_name;
            TextView address_phone;
        }
    }
}
