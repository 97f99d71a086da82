/*
 * Robolectric tests for buying video 703 through Alipay and WeChat, with vouchers and delivery
 * addresses. openPay() walks from the splash screen through Mine and daily tasks to the video and
 * its pay screen, and keeps the video screen in a field. Screens that return results are finished,
 * then returnResult() hands their result back by hand. The server's store objects are read and
 * written by reflection through order(), get() and set(). Payments answer unpaid unless a test
 * sets PayTask or WXAPIFactory paid, and both flags are reset after each test.
 */
package com.teldavik.teldavik;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.teldavik.teldavik.activity.AddressAddnEditActivity;
import com.teldavik.teldavik.activity.AddressSelectActivity;
import com.teldavik.teldavik.activity.DailyTaskActivity;
import com.teldavik.teldavik.activity.MainActivity;
import com.teldavik.teldavik.activity.PayActivity;
import com.teldavik.teldavik.activity.SingleVideoActivity;
import com.teldavik.teldavik.activity.SplashActivity;
import com.teldavik.teldavik.activity.VoucherActivity;
import com.teldavik.teldavik.utils.SpUtil;
import com.teldavik.teldavik.wxapi.WXPayEntryActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Buying a product (the paid video 703, product 408, reached from the start through
 * Mine, daily tasks and the video screen), vouchers and delivery addresses. The billing stand-ins
 * answer unpaid unless a test sets them paid.
 */
public class PayTest extends AppTestBase {
    /**
     * The video screen that opened the pay screen, set by openPay() and used to deliver the pay
     * result back to it.
     */
    private SingleVideoActivity video;

    @After
    public void unpaid() {
        // The paid flags are static, so they would carry over into later tests unless reset here.
        PayTask.paidForTests = false;
        WXAPIFactory.paidForTests = false;
    }

    @Test
    public void alipayAnswersUnpaidSoTheOrderIsCancelled() throws Exception {
        PayActivity pay = openPay();
        assertEquals("数量关系精讲视频", text(pay, R.id.pay_product_title));
        // The product's price is 9.9, which the voucher test uses again.
        assertEquals("实际支付 ¥ 9.9元", text(pay, R.id.ensure_price));
        pay.findViewById(R.id.ensure_pay).performClick();
        idleUntil(() -> "您取消了支付".equals(ShadowToast.getTextOfLatestToast()));
        // A cancelled payment leaves the order with payStatus "3"; the Alipay path stores payType
        // "2", and the WeChat test expects "3".
        idleUntil(() -> "3".equals(get(order(), "payStatus")));
        assertEquals("2", get(order(), "payType"));
        // The saved order preference is cleared once the payment is cancelled.
        assertEquals("", SpUtil.getString(PayActivity.ORDER_PREFERENCE));
        assertFalse(pay.isFinishing());
        // an order the server refuses (the product is gone) ends in its message
        server("store.remove", "products", server("store.get", "products", "408"));
        // Each repeated tap on the pay screen in these tests comes after a wait of more than a
        // second.
        idleFor(1100);
        pay.findViewById(R.id.ensure_pay).performClick();
        idleUntil(() -> "商品不存在".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void paidAlipayOrderIsPolledUntilTheServerConfirmsItAndUnlocksTheVideo() throws Exception {
        PayTask.paidForTests = true;
        PayActivity pay = openPay();
        pay.findViewById(R.id.ensure_pay).performClick();
        // The order exists once the payment returns; 2.5 s later the screen is still open because
        // the server still reports the order unpaid.
        idleUntil(() -> order() != null);
        idleFor(2500);
        assertFalse("unpaid on the server: still polling", pay.isFinishing());
        set(order(), "payStatus", "2");
        // Once the stored order reads payStatus "2", the next poll closes the screen with
        // RESULT_OK and pay_result true.
        idleUntil(pay::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(pay).getResultCode());
        assertTrue(shadowOf(pay).getResultIntent().getBooleanExtra("pay_result", false));
        // The video screen hides its price and buy area once it gets the successful result.
        returnResult(pay, video);
        idleUntil(() -> video.findViewById(R.id.single_price_wrapper).getVisibility() == View.GONE);
    }

    @Test
    public void wechatAnswersReachThePayScreenThroughItsCallbackActivity() throws Exception {
        PayActivity pay = openPay();
        pay.findViewById(R.id.wx_pay_radio).performClick();
        pay.findViewById(R.id.ensure_pay).performClick();
        // A WeChat payment answers through a separate callback screen, so the test waits until
        // that screen has been started.
        idleUntil(() -> shadowOf(pay).peekNextStartedActivity() != null);
        // Building WXPayEntryActivity passes the WeChat answer on to the pay screen.
        next(pay, WXPayEntryActivity.class);
        idleUntil(() -> "您取消了支付".equals(ShadowToast.getTextOfLatestToast()));
        idleUntil(() -> "3".equals(get(order(), "payStatus")));
        assertEquals("3", get(order(), "payType"));
        // paid in WeChat, but the server query says failed
        WXAPIFactory.paidForTests = true;
        idleFor(1100);
        pay.findViewById(R.id.ensure_pay).performClick();
        idleUntil(() -> shadowOf(pay).peekNextStartedActivity() != null);
        set(order(), "payStatus", "3");
        // The order is marked failed before the callback runs, so the server check that follows
        // reports failure even though WeChat said paid.
        next(pay, WXPayEntryActivity.class);
        idleUntil(() -> "支付失败，请重新支付".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(pay.isFinishing());
    }

    @Test
    public void voucherRecomputesTheTotalAndGoesWithTheOrder() throws Exception {
        PayActivity pay = openPay();
        // a failed load says so, and a tap on that text loads again
        Object me = server("store.first", "users", "userId", "x_1");
        set(me, "userId", "x_0");
        // While the user's id is x_0, the voucher request fails and the state text offers a retry.
        VoucherActivity retry = pickVoucher(pay);
        assertEquals("加载失败，点击重新加载", text(retry, R.id.voucher_state));
        set(me, "userId", "x_1");
        retry.findViewById(R.id.voucher_state).performClick();
        // The progress view appears as soon as the retry is tapped and hides when the load ends.
        assertEquals(View.VISIBLE, retry.findViewById(R.id.voucher_progress).getVisibility());
        idleUntil(() -> retry.findViewById(R.id.voucher_progress).getVisibility() == View.GONE);
        VoucherActivity vouchers = retry;
        // The first voucher is worth 10.
        assertEquals("10", text(row(vouchers), R.id.text_price));
        row(vouchers).performClick();
        returnResult(vouchers, pay);
        // A 10 voucher on the 9.9 price would leave -0.1; the payable total shows 0.0 instead, so
        // it does not go below zero.
        assertEquals("¥ 10.0", text(pay, R.id.voucher_price));
        assertEquals("实际支付¥ 0.0元", text(pay, R.id.ensure_price));
        // tapping the voucher in use clears it
        vouchers = pickVoucher(pay);
        row(vouchers).performClick();
        returnResult(vouchers, pay);
        // Choosing the voucher already in use clears it, and the total goes back to 9.9.
        assertEquals("", text(pay, R.id.voucher_price));
        assertEquals("实际支付¥ 9.9元", text(pay, R.id.ensure_price));
        vouchers = pickVoucher(pay);
        row(vouchers).performClick();
        returnResult(vouchers, pay);
        pay.findViewById(R.id.ensure_pay).performClick();
        idleUntil(() -> order() != null);
        // The order carries the chosen voucher's id and the reduced price of "0".
        assertEquals("1", get(order(), "userVoucherId"));
        assertEquals("0", get(order(), "price"));
        // no usable voucher left: the exchange button shows
        set(server("store.get", "vouchers", "1"), "used", "1");
        vouchers = pickVoucher(pay);
        // Once the only voucher is used, the list shows the exchange button.
        assertEquals(View.VISIBLE, vouchers.findViewById(R.id.no_voucher_button).getVisibility());
    }

    @Test
    public void addressIsPickedAddedEditedAndDeletedForAnEntityProduct() throws Exception {
        set(server("store.get", "products", "408"), "isEntity", "1");
        set(server("store.get", "products", "408"), "voucherAllow", "1");
        // With isEntity "1", the pay screen loads and shows a delivery address.
        PayActivity pay = openPay();
        idleUntil(() -> pay.findViewById(R.id.address_display_layout).getVisibility() == View.VISIBLE);
        assertEquals("收货人：小明", text(pay, R.id.address_display_name));
        // With voucherAllow "1", the voucher row is disabled and the notice below replaces it.
        assertFalse(pay.findViewById(R.id.user_voucher_layout).isEnabled());
        assertEquals("该产品不支持代金劵抵扣", text(pay, R.id.tv_pay));

        pay.findViewById(R.id.address_display_layout).performClick();
        // The picker is built from the intent the pay screen started, and the controller is kept
        // so the test can pause and resume it.
        ActivityController<AddressSelectActivity> select = controller(pay, AddressSelectActivity.class);
        ListView list = select.get().findViewById(R.id.address_list_view);
        idleUntil(() -> list.getCount() == 1);
        select.get().findViewById(R.id.address_select_add_layout).performClick();
        AddressAddnEditActivity add = next(select.get(), AddressAddnEditActivity.class);
        fill(add, R.id.address_edit_name, "小红");
        fill(add, R.id.address_edit_phone, "13900000002");
        fill(add, R.id.address_edit_addr, "上海市浦东新区1号");
        save(add);
        // The picker is paused and resumed so that it loads its list again and shows the new
        // address.
        select.pause().resume();
        idleUntil(() -> list.getCount() == 2);

        // getView builds a fresh row for position 1, the new address, and its edit button opens
        // the editor.
        list.getAdapter().getView(1, null, list).findViewById(R.id.item_address_edit).performClick();
        AddressAddnEditActivity edit = next(select.get(), AddressAddnEditActivity.class);
        assertEquals("小红", text(edit, R.id.address_edit_name));
        fill(edit, R.id.address_edit_addr, "上海市浦东新区2号");
        save(edit);
        // Address 2 is the one added above, and the edit is saved to it in the store.
        assertEquals("上海市浦东新区2号", get(server("store.get", "addresses", "2"), "addr"));

        // deleting the address in use leaves none chosen
        list.getAdapter().getView(0, null, list).findViewById(R.id.item_address_delete).performClick();
        // The first address, the one in use, is deleted, so one address is left in the list.
        idleUntil(() -> list.getCount() == 1);
        // Going back finishes the picker with a result that says no address is chosen.
        select.get().onBackPressed();
        returnResult(select.get(), pay);
        assertEquals(View.VISIBLE, pay.findViewById(R.id.address_add_layout).getVisibility());
        assertEquals(View.GONE, pay.findViewById(R.id.address_display_layout).getVisibility());

        // no order without an address: the dialog leads to the picker
        pay.findViewById(R.id.ensure_pay).performClick();
        // Paying without an address shows a dialog; its positive button opens the picker, and no
        // order is created.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertNull(order());
        select = controller(pay, AddressSelectActivity.class);
        ListView list2 = select.get().findViewById(R.id.address_list_view);
        idleUntil(() -> list2.getCount() == 1);
        // The item click chooses the remaining address and finishes the picker with it.
        list2.performItemClick(list2.getAdapter().getView(0, null, list2), 0, 0);
        returnResult(select.get(), pay);
        assertEquals("收货人：小红", text(pay, R.id.address_display_name));
        pay.findViewById(R.id.ensure_pay).performClick();
        idleUntil(() -> order() != null);
        // The order points to the address that was added, edited and then chosen.
        assertEquals("2", get(order(), "userAddressId"));
    }

    /** From the launcher to the pay screen of video 703 (made the only daily video): Mine, daily tasks, the video, buy. */
    private PayActivity openPay() throws Exception {
        set(server("store.get", "videos", "704"), "daily", "0");
        set(server("store.get", "videos", "706"), "daily", "0");
        // The user is stored before the splash screen, so the app starts signed in.
        storeUser();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The wait is the splash time plus 100 ms, so the splash has started the main screen by
        // the time next() looks for it.
        idleFor(splash.getResources().getInteger(R.integer.splashtime) + 100);
        MainActivity main = next(splash, MainActivity.class);
        main.findViewById(R.id.main_tab_mine).performClick();
        main.findViewById(R.id.me_daily_task).performClick();
        DailyTaskActivity task = next(main, DailyTaskActivity.class);
        // Videos 704 and 706 are taken out of the daily list above, so the daily read is video
        // 703, and its title confirms that.
        idleUntil(() -> text(task, R.id.home_daily_read_title).equals("数列规律速解"));
        task.findViewById(R.id.read_wrapper).performClick();
        video = next(task, SingleVideoActivity.class);
        // The price area shows only while the video is unpaid.
        idleUntil(() -> video.findViewById(R.id.single_price_wrapper).getVisibility() == View.VISIBLE);
        video.findViewById(R.id.single_price_buy).performClick();
        return next(video, PayActivity.class);
    }

    private VoucherActivity pickVoucher(PayActivity pay) throws Exception {
        // The wait keeps repeated taps on the voucher row more than a second apart.
        idleFor(1100);
        pay.findViewById(R.id.user_voucher_layout).performClick();
        VoucherActivity v = next(pay, VoucherActivity.class);
        // The list is read only after loading ends, whether the load succeeded or failed.
        idleUntil(() -> v.findViewById(R.id.voucher_progress).getVisibility() == View.GONE);
        return v;
    }

    private static View row(VoucherActivity v) {
        // The first row now attached to the voucher list.
        return ((android.view.ViewGroup) v.findViewById(R.id.voucher_recyclerview)).getChildAt(0);
    }

    private static <T extends Activity> ActivityController<T> controller(Activity from, Class<T> c) {
        // getNextStartedActivity removes the intent it returns, so the next call gets the screen
        // started after it.
        return Robolectric.buildActivity(c, shadowOf(from).getNextStartedActivity()).setup();
    }

    /** Hands a finished screen's result to the screen that started it for one. */
    private static void returnResult(Activity from, Activity to) {
        // The screen must have finished, or there would be no final result to pass on.
        assertTrue(from.isFinishing());
        // The result is matched to its request through the intent of the finished screen; idling
        // afterwards runs the work that onActivityResult posted.
        shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    private static void save(Activity a) throws Exception {
        ArrayList<View> found = new ArrayList<>();
        // FIND_VIEWS_WITH_TEXT matches any view whose text contains "保存", ignoring case; the first
        // one found is clicked.
        a.getWindow().getDecorView().findViewsWithText(found, "保存", View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
        // Saving finishes the editor and confirms with a toast.
        idleUntil(a::isFinishing);
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
    }

    private static void fill(Activity a, int id, String value) {
        ((EditText) a.findViewById(id)).setText(value);
    }

    private static String text(Object in, int id) {
        // Takes either a screen or a row view, so voucher rows can be read the same way.
        View v = in instanceof Activity ? ((Activity) in).findViewById(id) : ((View) in).findViewById(id);
        return ((TextView) v).getText().toString();
    }

    /** The server's last order. */
    private static Object order() {
        try {
            List<?> orders = (List<?>) server("store.all", "orders");
            // Returns null when there are no orders, and otherwise the last item in the list.
            return orders.isEmpty() ? null : orders.get(orders.size() - 1);
        } catch (Exception e) {
            // The checked exception is wrapped, so order() needs no throws clause and can be used
            // inside wait conditions.
            throw new RuntimeException(e);
        }
    }

    /** A field of a server store object (a Gson JsonObject of the server's class loader). */
    private static String get(Object json, String key) {
        try {
            Object e = json.getClass().getMethod("get", String.class).invoke(json, key);
            // JsonObject.get returns null for a missing key, so a missing field reads as null
            // instead of throwing.
            return e == null ? null : (String) e.getClass().getMethod("getAsString").invoke(e);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    private static void set(Object json, String key, String value) throws Exception {
        // addProperty replaces any value already under the key; the object is the store's own, so
        // the server's later answers reflect the change.
        json.getClass().getMethod("addProperty", String.class, String.class).invoke(json, key, value);
    }
}
