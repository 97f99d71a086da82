/*
 * Opens the address form, either empty or prefilled from the passed Address, and on save posts the
 * trimmed fields to the add or modify endpoint. At save time, whether an Address was loaded
 * decides the endpoint; the type extra is not read again. A progress dialog covers the request.
 * The page closes only when the server answers status "0"; every other outcome keeps the form open
 * and shows a toast.
 */
package com.teldavik.teldavik.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.Toast;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.teldavik.teldavik.R;
import com.teldavik.teldavik.api.ApiConstants;
import com.teldavik.teldavik.model.pay.Address;
import com.teldavik.teldavik.model.pay.SingleAddressWrapper;
import com.teldavik.teldavik.utils.AsyncHttpClientHelper;
import com.teldavik.teldavik.utils.GeneralUtil;
import com.teldavik.teldavik.widget.YProgressDialog;

import cz.msebera.android.httpclient.Header;

/**
 * 新增 (INTNET_TYPE 1) 或修改 (2，附 INTENT_DATA 的 Address) 收货地址，保存后返回地址列表。
 */
public class AddressAddnEditActivity extends BaseActivity {
    public static final String INTNET_TYPE = "AddressAddnEditActivity_INTNET_TYPE";
    public static final String INTENT_DATA = "AddressAddnEditActivity_INTENT_DATA";

    private Address address;
    private EditText nameEdit;
    private EditText phoneEdit;
    private EditText addrEdit;
    private YProgressDialog progress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address_add_edit);
        // A missing extra defaults to 1, so only an explicit 2 opens edit mode.
        boolean edit = getIntent().getIntExtra(INTNET_TYPE, 1) == 2;
        setTitle(edit ? "编辑收货地址" : "新增收货地址");
        requestBackButton();
        requestTextRight("保存", v -> save());
        nameEdit = (EditText) findViewById(R.id.address_edit_name);
        phoneEdit = (EditText) findViewById(R.id.address_edit_phone);
        addrEdit = (EditText) findViewById(R.id.address_edit_addr);
        progress = new YProgressDialog(this);
        progress.setMessage("请稍候...");
        if (edit) {
            // Stays null in add mode; save() relies on that null to pick the add URL and to leave
            // out userAddressId.
            address = getIntent().getParcelableExtra(INTENT_DATA);
            nameEdit.setText(address.name);
            phoneEdit.setText(address.phone);
            addrEdit.setText(address.addr);
        }
    }

    private void save() {
        String name = nameEdit.getText().toString().trim();
        String phone = phoneEdit.getText().toString().trim();
        String addr = addrEdit.getText().toString().trim();
        // All three fields are required after trimming, so a field holding only spaces counts as
        // empty.
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(phone) || TextUtils.isEmpty(addr)) {
            toast("请填写完整的收货信息");
            return;
        }
        RequestParams params = GeneralUtil.generateRequestParams(this);
        params.put("name", name);
        params.put("phone", phone);
        params.put("addr", addr);
        if (address != null) {
            // The server id of the address being edited; sent only when modifying.
            params.put("userAddressId", address.id);
        }
        progress.show();
        AsyncHttpClientHelper.createInstance().post(address == null ? ApiConstants.ADDRESS_ADD_URL : ApiConstants.ADDRESS_MODIFY_URL,
                params, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        progress.dismiss();
                        try {
                            // A status other than "0" and a body that fails to parse both fall
                            // through to the same failure toast below.
                            SingleAddressWrapper result = new Gson().fromJson(new String(responseBody), SingleAddressWrapper.class);
                            if ("0".equals(result.status)) {
                                toast("保存成功");
                                finish();
                                return;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        toast("保存失败");
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                        // The loopj client calls this for transport errors and non-2xx replies;
                        // the form keeps the typed fields, so the user can save again.
                        error.printStackTrace();
                        progress.dismiss();
                        toast("保存失败，请检查网络");
                    }
                });
    }

    private void toast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }
}
