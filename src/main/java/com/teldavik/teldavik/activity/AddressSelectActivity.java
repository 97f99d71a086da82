/*
 * Shows the user's delivery addresses fetched from the server and returns the one chosen to the
 * calling screen. onCreate reads the current selection from the intent and attaches the adapter to
 * the shared addresses list. onResume refetches that list each time the screen comes to the front.
 * Tapping a row returns that address. Going back returns the original selection, or null if it is
 * no longer in the list. Each row's edit and delete buttons open the editor or post a delete
 * request. After a delete, a progress dialog is closed later by DismissHandler and the list is
 * fetched again.
 */
package com.teldavik.teldavik.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.teldavik.teldavik.R;
import com.teldavik.teldavik.api.ApiConstants;
import com.teldavik.teldavik.model.pay.Address;
import com.teldavik.teldavik.model.pay.AddressWrapper;
import com.teldavik.teldavik.model.pay.GenericResult;
import com.teldavik.teldavik.utils.AsyncHttpClientHelper;
import com.teldavik.teldavik.utils.GeneralUtil;
import com.teldavik.teldavik.widget.SlideableListView;
import com.teldavik.teldavik.widget.YProgressDialog;

import cz.msebera.android.httpclient.Header;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AddressSelectActivity extends BaseActivity {

    /**
     * The same key names the incoming selected-address extra and the outgoing result extra.
     */
    public final static String INTENT_DATA = "AddressSelectActivity_INTENT_DATA";

    @Bind(R.id.address_list_view)
    SlideableListView listView;
    /**
     * The selection passed in by the caller, possibly null. getView uses it to draw the check icon
     * and back() returns it.
     */
    private Address address;
    /**
     * Shared by the adapter, the row click handler and the delete buttons. requestAddress refills
     * it in place, so the adapter always reads the current contents.
     */
    private List<Address> addresses;

    /**
     * Reaches the activity only through a weak reference, so the delayed dismiss message does not
     * hold the activity strongly.
     */
    private final DismissHandler handler = new DismissHandler(this);
    private YProgressDialog progress;

    /**
     * The message code that DismissHandler answers by closing the progress dialog.
     */
    private static final int PROGRESS_DISMISS = 100;

    private AddressAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address_select);
        ButterKnife.bind(this);
        setTitle("选择收货地址");
        requestBackButton(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                back();
            }
        });
        address = getIntent().getParcelableExtra(INTENT_DATA);
        addresses = new ArrayList<>();
        adapter = new AddressAdapter();
        listView.setAdapter(adapter);
        progress = new YProgressDialog(this);
        progress.setMessage("请稍候...");

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                // Uses the row position directly as an index into addresses, the same indexing
                // getView uses.
                intent.putExtra(INTENT_DATA, (Parcelable) addresses.get(position));
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    @Override
    protected void onResume() {
        // Runs on every resume, so addresses added or edited in AddressAddnEditActivity show up on
        // return; it also performs the first load after onCreate.
        requestAddress();
        super.onResume();
    }

    /**
     * Searches the list for the original selection by id. If no id matches, the loop ends with
     * index equal to size. For example, 3 addresses with no match give index 3 == 3, so null is
     * returned. An empty list gives 0 == 0 and also returns null.
     */
    private void back() {
        if (address != null) {
            int index;
            for (index = 0; index < addresses.size(); index++) {
                if (address.id.equals(addresses.get(index).id)) {
                    break;
                }
            }
            if (index == addresses.size()) {
                address = null;
            }
        }
        // The result code is RESULT_OK even when the extra is null.
        Intent intent = new Intent();
        intent.putExtra(INTENT_DATA, address);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Checked first because the delayed message can arrive when the dialog is no longer showing.
     */
    private void dismissProgress() {
        if (progress.isShowing()) {
            progress.dismiss();
        }
    }

    @Override
    public void onBackPressed() {
        // While a row is slid open, back only closes that row; a second press leaves the screen.
        if (listView.hasOpen()) {
            listView.slideIn();
        } else {
            back();
        }
    }

    @OnClick(R.id.address_select_add_layout)
    void addAddress() {
        // Closes any open row before the editor opens.
        if (listView.hasOpen()) {
            listView.slideIn();
        }
        Intent intent = new Intent(this, AddressAddnEditActivity.class);
        // Type 1 opens the editor for adding; the row's edit button passes type 2 together with an
        // address.
        intent.putExtra("AddressAddnEditActivity_INTNET_TYPE", 1);
        startActivity(intent);
    }

    private void requestAddress() {
        RequestParams params = GeneralUtil.generateRequestParams(this);
        // The list is replaced only when status is "0". Any other status leaves the old rows as
        // they are. A parse exception shows a toast and also keeps the old rows.
        AsyncHttpClientHelper.createInstance().post(ApiConstants.ADDRESS_LIST_URL, params, new AsyncHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                error.printStackTrace();
                toast("获取地址失败，请检查网络");
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    AddressWrapper wrapper = new Gson().fromJson(new String(responseBody), AddressWrapper.class);
                    if ("0".equals(wrapper.status)) {
                        // Clear-then-add keeps the same list object the adapter reads, and
                        // notifyDataSetChanged redraws the rows.
                        addresses.clear();
                        addresses.addAll(Arrays.asList(wrapper.data));
                        adapter.notifyDataSetChanged();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    toast("获取地址失败");
                }
            }
        });
    }

    /**
     * The parameter shadows the selected-address field; only this one's id is sent.
     */
    private void deleteAddress(Address address) {
        progress.show();
        RequestParams params = GeneralUtil.generateRequestParams(this);
        params.put("userAddressId", address.id);
        AsyncHttpClientHelper.createInstance().post(ApiConstants.ADDRESS_DELETE_URL, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    GenericResult result = new Gson().fromJson(new String(responseBody), GenericResult.class);
                    if (result.status.equals("0")) {
                        // On success the dialog switches to status 1 with a success message and
                        // closes 1500 ms later through the handler, so the message stays visible.
                        progress.setStatus(1);
                        progress.setMessage("删除成功");
                        handler.sendEmptyMessageDelayed(PROGRESS_DISMISS, 1500);
                    } else {
                        progress.dismiss();
                        toast("删除失败");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    progress.dismiss();
                    toast("删除失败");
                }
                // Refetches after every success response, whether or not the delete was accepted;
                // the network-failure path does not refetch.
                requestAddress();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                error.printStackTrace();
                progress.dismiss();
                toast("删除失败，请检查网络");
            }
        });
    }

    private void toast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Static nested class, so it holds no implicit reference to the outer activity. If the
     * activity has already been collected, the message is ignored.
     */
    private static final class DismissHandler extends Handler {

        private WeakReference<AddressSelectActivity> activityRef;

        public DismissHandler(AddressSelectActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            AddressSelectActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            switch (msg.what) {
                case PROGRESS_DISMISS:
                    activity.dismissProgress();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Inner class reading the outer addresses list directly; getItem and getItemId both just
     * return the position.
     */
    private class AddressAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return addresses.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A new row is inflated and its views are looked up once, then cached in the view's
            // tag; recycled rows reuse that holder.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_list_view_address, null);
                holder.nameView = ButterKnife.findById(convertView, R.id.item_address_name);
                holder.phoneView = ButterKnife.findById(convertView, R.id.item_address_phone);
                holder.addrView = ButterKnife.findById(convertView, R.id.item_address_addr);
                holder.defaultView = ButterKnife.findById(convertView, R.id.item_address_default);
                holder.selectedIcon = ButterKnife.findById(convertView, R.id.item_address_selected_pic);
                holder.deleteView = ButterKnife.findById(convertView, R.id.item_address_delete);
                holder.editView = ButterKnife.findById(convertView, R.id.item_address_edit);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.nameView.setText(addresses.get(position).name);
            holder.phoneView.setText(addresses.get(position).phone);
            holder.addrView.setText(addresses.get(position).addr);
            // Marks the row whose id matches the caller's selection; every other row gets the
            // unselected icon, which resets recycled rows.
            if (address != null && addresses.get(position).id.equals(address.id)) {
                holder.selectedIcon.setImageResource(R.drawable.examlibrary_select);
            } else {
                holder.selectedIcon.setImageResource(R.drawable.examlibrary_no_select);
            }

            // action listeners
            holder.editView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Closes the slid-open row, then opens the editor in edit mode (type 2) with
                    // this row's address.
                    listView.slideIn();
                    Intent intent = new Intent(AddressSelectActivity.this, AddressAddnEditActivity.class);
                    intent.putExtra("AddressAddnEditActivity_INTNET_TYPE", 2);
                    intent.putExtra("AddressAddnEditActivity_INTENT_DATA", (Parcelable) addresses.get(position));
                    startActivity(intent);
                }
            });
            // The listeners are set again on every bind, so a recycled row's buttons act on its
            // current position and not the one it was first built for.
            holder.deleteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listView.slideIn();
                    deleteAddress(addresses.get(position));
                }
            });

            return convertView;
        }
    }

    /**
     * Holds per-row view references, stored in the row view's tag.
     */
    private static class ViewHolder {
        public TextView nameView;
        public TextView phoneView;
        public TextView addrView;
        public TextView defaultView;
        public ImageView selectedIcon;
        public TextView editView;
        public TextView deleteView;
    }
}
