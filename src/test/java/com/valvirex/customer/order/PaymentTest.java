/*
 * Tests of PaymentActivity and the screens it leads to: PayPal, a bank transfer with an uploaded
 * receipt photo, cash on delivery, and the success screen. PayPal's own screen never runs. Each
 * test takes the Intent that PaymentActivity starts and answers it with receiveResult, carrying a
 * PaymentConfirmation built by paypalResult. The offline path goes through OrderPayActivity and
 * PhotoManagerActivity, whose gallery and crop requests are answered with PNG files written by
 * writePng. Outcomes are checked both on screen and on the stub server through reload.
 */
package com.valvirex.customer.order;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.os.Parcel;
import android.provider.MediaStore;
import android.widget.ImageView;
import android.widget.ListView;

import com.paypal.android.sdk.payments.PayPalPayment;
import com.paypal.android.sdk.payments.PaymentConfirmation;
import com.sydsc.customer.R;
import com.valvirex.customer.MainActivity;
import com.valvirex.customer.net.entity.PaymentResult;
import com.valvirex.customer.net.entity.order.Datum;
import com.valvirex.customer.user.PhotoManagerActivity;
import com.valvirex.customer.util.PrefsUtil;
import com.valvirex.stubserver.StubServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PaymentTest extends PlacedOrderBase {

    @Test
    public void paypalPaymentIsConfirmedWithTheServer() throws Exception {
        logIn();
        Datum order = placeOrder();
        PaymentActivity payment = openPayment(order);
        ListView methods = (ListView) payment.findViewById(R.id.payment_list);
        assertEquals("$28.00", text(payment, R.id.tv_orderprice));
        assertEquals("PayPal", ((android.widget.TextView) methods.getChildAt(0).findViewById(R.id.tv_payname)).getText());

        // Item 0 is PayPal. Clicking it starts the SDK's PaymentActivity, and the PayPalPayment it
        // carries must hold "28.00", the same total the screen shows as $28.00.
        shadowOf(methods).performItemClick(0);
        Intent paypal = shadowOf(payment).getNextStartedActivity();
        assertEquals(com.paypal.android.sdk.payments.PaymentActivity.class.getName(), paypal.getComponent().getClassName());
        PayPalPayment charged = paypal.getParcelableExtra(com.paypal.android.sdk.payments.PaymentActivity.EXTRA_PAYMENT);
        assertEquals("28.00", charged.toJSONObject().getString("amount"));

        // An approved confirmation makes the app confirm with the server and open
        // PaySuccessActivity. reload then proves that the server recorded a PayPal payment.
        shadowOf(payment).receiveResult(paypal, Activity.RESULT_OK, paypalResult(charged, "approved"));
        PaySuccessActivity success = nextController(payment, PaySuccessActivity.class).get();
        assertEquals("支付方式：PayPal支付", text(success, R.id.tv_paystyle));
        assertEquals("PayPal", reload(order).getPayment().get(0).getName());
    }

    @Test
    public void aFailedPaypalConfirmationIsShown() throws Exception {
        logIn();
        Datum order = placeOrder();
        PaymentActivity payment = openPayment(order);
        ListView methods = (ListView) payment.findViewById(R.id.payment_list);
        shadowOf(methods).performItemClick(0);
        Intent paypal = shadowOf(payment).getNextStartedActivity();
        PayPalPayment charged = paypal.getParcelableExtra(com.paypal.android.sdk.payments.PaymentActivity.EXTRA_PAYMENT);
        // With the server stopped, the confirmation call fails after PayPal has approved, so the
        // internet_error toast is expected.
        server.stop();
        shadowOf(payment).receiveResult(paypal, Activity.RESULT_OK, paypalResult(charged, "approved"));
        waitFor(() -> payment.getString(R.string.internet_error).equals(ShadowToast.getTextOfLatestToast()));

        // the server is back (fresh, with the same order placed again): PayPal once more confirms
        // the payment made, without paying a second time
        server = StubServer.start();
        logIn();
        // The fresh server gives the order placed again the same id, so the earlier approval still
        // refers to it.
        assertEquals(order.getId(), placeOrder().getId());
        shadowOf(methods).performItemClick(0);
        // PaySuccessActivity must be the next screen started, so no new PayPal Intent may come
        // before it.
        PaySuccessActivity success = next(payment, PaySuccessActivity.class);
        assertEquals("支付方式：PayPal支付", text(success, R.id.tv_paystyle));
        assertEquals("PayPal", reload(order).getPayment().get(0).getName());
    }

    @Test
    public void offlinePaymentWithReceiptPhotoThenHomeReloadsOrders() throws Exception {
        grantPermissions();
        logIn();
        Datum order = placeOrder();
        PaymentActivity payment = openPayment(order);
        // Item 1 is the bank transfer, which opens OrderPayActivity inside the app.
        shadowOf((ListView) payment.findViewById(R.id.payment_list)).performItemClick(1);
        ActivityController<OrderPayActivity> pay = nextController(payment, OrderPayActivity.class);
        assertEquals("银行转账", text(pay.get(), R.id.toolbar_title));
        assertEquals("账号：1234 5678", text(pay.get(), R.id.tv_payinfo2));

        pay.get().findViewById(R.id.btn_uploadpic).performClick();
        File receipt = pickPhoto(next(pay.get(), PhotoManagerActivity.class));
        // The picked photo is checked only after a pause/resume, the same cycle the screen goes
        // through when the picker closes.
        pay.pause().resume();
        assertNotNull(((ImageView) pay.get().findViewById(R.id.image_upload)).getDrawable());
        settle();
        pay.get().findViewById(R.id.btn_sure).performClick();
        ActivityController<PaySuccessActivity> success = nextController(pay.get(), PaySuccessActivity.class);
        assertEquals("支付方式：银行转账", text(success.get(), R.id.tv_paystyle));
        assertNotNull(((ImageView) success.get().findViewById(R.id.image_upload)).getDrawable());

        // The receipt reached the server; the order's progress page opens it by the name the server gave.
        Datum paid = reload(order);
        OrderInfoActivity info = openOrderPage(paid);
        assertEquals("支付方式：银行转账", text(info, R.id.text_paystatue));
        info.findViewById(R.id.tv_checkpic).performClick();
        ShowphotoActivity photo = next(info, ShowphotoActivity.class);
        String name = photo.getIntent().getStringExtra("pay_url");
        assertEquals(paid.getPayment().get(0).getOfflinePic(), name);
        // Downloads the file from the stub server under the name the order stores and compares its
        // bytes with the cropped file, so the upload must send that file unchanged.
        byte[] served = new okhttp3.OkHttpClient().newCall(new okhttp3.Request.Builder()
                .url(server.baseUrl() + "/static/uploads/photos/" + name).build()).execute().body().bytes();
        assertArrayEquals(java.nio.file.Files.readAllBytes(receipt.toPath()), served);

        // Taking the success screen down to destroyed is expected to start MainActivity. Building
        // MainActivity from that Intent must show the one order and leave load_list unset.
        success.pause().stop().destroy();
        Intent home = shadowOf(success.get()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, home).setup().get();
        waitFor(() -> main.findViewById(R.id.recyclerview_order) != null
                && ((android.support.v7.widget.RecyclerView) main.findViewById(R.id.recyclerview_order)).getAdapter().getItemCount() == 1);
        assertNull(PrefsUtil.getString(main, "load_list"));
    }

    @Test
    public void offlinePaymentRulesAndPaypalCancel() throws Exception {
        logIn();
        Datum order = placeOrder();
        PaymentActivity payment = openPayment(order);
        ListView methods = (ListView) payment.findViewById(R.id.payment_list);

        shadowOf(methods).performItemClick(0);
        // A cancel with no data must only toast paypal_cancel.
        shadowOf(payment).receiveResult(shadowOf(payment).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        assertEquals(payment.getString(R.string.paypal_cancel), ShadowToast.getTextOfLatestToast());

        // A payment PayPal has not approved leaves the order unpaid.
        shadowOf(methods).performItemClick(0);
        Intent paypal = shadowOf(payment).getNextStartedActivity();
        PayPalPayment charged = paypal.getParcelableExtra(com.paypal.android.sdk.payments.PaymentActivity.EXTRA_PAYMENT);
        // The state "created" instead of "approved" must lead to a toast and no recorded payment,
        // which the empty payment list confirms.
        shadowOf(payment).receiveResult(paypal, Activity.RESULT_OK, paypalResult(charged, "created"));
        waitFor(() -> "PayPal 支付未完成".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(reload(order).getPayment().isEmpty());

        // A bank transfer needs the receipt photo.
        shadowOf(methods).performItemClick(1);
        OrderPayActivity bank = next(payment, OrderPayActivity.class);
        // Submitting a bank transfer with no photo attached must stop at a toast.
        bank.findViewById(R.id.btn_sure).performClick();
        waitFor(() -> "请上传付款截图".equals(ShadowToast.getTextOfLatestToast()));

        // Cash on delivery needs none, and its success page tells the user to pay the courier.
        shadowOf(methods).performItemClick(2);
        // Item 2 is cash on delivery, which opens the same OrderPayActivity with different text.
        OrderPayActivity cash = next(payment, OrderPayActivity.class);
        assertEquals("送达时付现金", text(cash, R.id.tv_orderdesc));
        cash.findViewById(R.id.btn_sure).performClick();
        PaySuccessActivity success = nextController(cash, PaySuccessActivity.class).get();
        assertEquals("请在收餐时向骑手付款", text(success, R.id.tv_successtip));
    }

    @Test
    public void turningThePhoneKeepsTheSuccessScreen() throws Exception {
        // Built locally with only the pay type set, so the success screen is tested without any
        // server call.
        PaymentResult paid = new PaymentResult();
        paid.setPayType("PayPal支付");
        Activity host = host();
        PaySuccessActivity.startPaySuccess(host, paid);
        ActivityController<PaySuccessActivity> success = nextController(host, PaySuccessActivity.class);
        Configuration turned = new Configuration(success.get().getResources().getConfiguration());
        turned.orientation = Configuration.ORIENTATION_LANDSCAPE;
        // After the orientation change the screen must not start another activity and must still
        // show the pay type.
        success.configurationChange(turned);
        assertNull(nextStarted(success.get()));
        assertEquals("支付方式：PayPal支付", text(success.get(), R.id.tv_paystyle));
    }

    private PaymentActivity openPayment(Datum order) throws Exception {
        // Starts PaymentActivity from a plain host with the order as "item_order" and waits until
        // all three methods are listed. It then idles 100 ms so the rows are laid out before tests
        // call getChildAt.
        Activity host = host();
        host.startActivity(new Intent(host, PaymentActivity.class).putExtra("item_order", order));
        PaymentActivity payment = next(host, PaymentActivity.class);
        ListView methods = (ListView) payment.findViewById(R.id.payment_list);
        waitFor(() -> methods.getAdapter() != null && methods.getAdapter().getCount() == 3);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return payment;
    }

    /** What PayPal's screen hands back for a payment in the given state. */
    private static Intent paypalResult(PayPalPayment payment, String state) {
        // The values are written in the order in which PaymentConfirmation.CREATOR reads them
        // back, so reordering these writes breaks the unparcelling. Only the state differs between
        // tests.
        Parcel parcel = Parcel.obtain();
        parcel.writeString("live");
        parcel.writeParcelable(payment, 0);
        parcel.writeString("com.paypal.android.sdk.payments.ProofOfPayment");
        for (String s : new String[]{state, "PAY-7XK12345", "2030-01-01T10:00:00Z", "sale", "TX-1"}) {
            parcel.writeString(s);
        }
        // Rewinds to the start so that CREATOR reads from the first value written.
        parcel.setDataPosition(0);
        PaymentConfirmation confirmation = (PaymentConfirmation) PaymentConfirmation.CREATOR.createFromParcel(parcel);
        return new Intent().putExtra(com.paypal.android.sdk.payments.PaymentActivity.EXTRA_RESULT_CONFIRMATION, confirmation);
    }

    /** Picks a photo from the gallery and crops it, as the device's gallery and crop apps would; the cropped file. */
    private File pickPhoto(PhotoManagerActivity picker) throws Exception {
        // A PNG is written to the cache and offered as the gallery result, which must be an
        // ACTION_GET_CONTENT request. The next request for a result is the crop: its EXTRA_OUTPUT
        // path is written as a crop app would write it, and answering the crop must finish the
        // picker.
        File picked = new File(RuntimeEnvironment.getApplication().getCacheDir(), "receipt.png");
        writePng(picked);
        picker.findViewById(R.id.open_photos).performClick();
        ShadowActivity.IntentForResult gallery = shadowOf(picker).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.intent.getAction());
        shadowOf(picker).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        ShadowActivity.IntentForResult crop = shadowOf(picker).getNextStartedActivityForResult();
        Uri output = crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        writePng(new File(output.getPath()));
        shadowOf(picker).receiveResult(crop.intent, Activity.RESULT_OK, new Intent());
        assertTrue(picker.isFinishing());
        return new File(output.getPath());
    }

    private static void writePng(File file) throws Exception {
        // Makes a 40 by 40 image in one fixed colour, so that the uploaded bytes can be compared
        // exactly; PNG is lossless, so the quality of 100 does not change the output.
        Bitmap bitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xff336699);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
