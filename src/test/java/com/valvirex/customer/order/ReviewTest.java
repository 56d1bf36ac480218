/*
 * Tests of WaitingReviewActivity opened from the order page. Four ratings and a text are filled in
 * and posted with the toolbar button. On success the screen must finish with result code 10, set
 * load_list, and the server must record the review; feeding that code back to the order page hides
 * its review button. Text that is too short is refused locally, and a server refusal leaves the
 * form open.
 */
package com.valvirex.customer.order;

import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;

import com.sydsc.customer.R;
import com.valvirex.customer.net.entity.order.Datum;
import com.valvirex.stubserver.StubServer;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ReviewTest extends PlacedOrderBase {

    /**
     * Long enough to pass the length check that the padded short text in the second test fails.
     */
    private static final String REVIEW = "水煮鱼很嫩，送餐也很快，下次还会再点";

    @Test
    public void reviewIsPostedAndTheButtonHides() throws Exception {
        logIn();
        Datum order = placeOrder();
        // The order is moved to status 4 before reviewing. The second test leaves an order unmoved
        // and expects the server to refuse it.
        StubServer.setOrderStatus(order.getId(), 4);
        OrderInfoActivity info = openOrderPage(reload(order));
        info.findViewById(R.id.btn_orderreview).performClick();
        // Peeked, not taken, so the same request can be answered later with code 10 after next()
        // has opened the screen.
        ShadowActivity.IntentForResult request = shadowOf(info).peekNextStartedActivityForResult();
        WaitingReviewActivity review = next(info, WaitingReviewActivity.class);
        assertEquals("川味小馆", text(review, R.id.text_shopname));

        rate(review, 4, 5, 3, 5);
        ((EditText) review.findViewById(R.id.review)).setText(REVIEW);
        review.findViewById(R.id.toolbar_right_text).performClick();
        waitFor(review::isFinishing);
        assertEquals(10, shadowOf(review).getResultCode());
        // The flag set here is what makes the orders list reload the next time it resumes.
        assertEquals("true", com.valvirex.customer.util.PrefsUtil.getString(review, "load_list"));
        assertTrue(reload(order).getHasReview());
        assertTrue(api().getShopReviews(1).toBlocking().first().getData().stream()
                .anyMatch(r -> REVIEW.equals(r.getUser_review())));

        // Returning code 10 to the order page must hide the review button.
        shadowOf(info).receiveResult(request.intent, 10, null);
        assertEquals(View.GONE, info.findViewById(R.id.btn_orderreview).getVisibility());
    }

    @Test
    public void shortTextIsRefusedAndServerRefusalKeepsTheForm() throws Exception {
        logIn();
        Datum order = placeOrder();
        android.app.Activity host = host();
        WaitingReviewActivity.start(host, order);
        WaitingReviewActivity review = next(host, WaitingReviewActivity.class);
        ((EditText) review.findViewById(R.id.review)).setText("  很好吃，很快  ");
        review.findViewById(R.id.toolbar_right_text).performClick();
        assertEquals(review.getString(R.string.report_tip), ShadowToast.getTextOfLatestToast());
        settle();

        // The order is not finished yet: the server refuses and the form stays open.
        rate(review, 5, 5, 5, 5);
        ((EditText) review.findViewById(R.id.review)).setText(REVIEW);
        review.findViewById(R.id.toolbar_right_text).performClick();
        waitFor(() -> "订单完成后才能评价".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(review.isFinishing());
        assertFalse(reload(order).getHasReview());
    }

    /**
     * Sets the four rating bars in one call.
     */
    private static void rate(WaitingReviewActivity review, int taste, int attitude, int speed, int courier) {
        ((RatingBar) review.findViewById(R.id.review_teast)).setRating(taste);
        ((RatingBar) review.findViewById(R.id.review_attitude)).setRating(attitude);
        ((RatingBar) review.findViewById(R.id.review_speed)).setRating(speed);
        ((RatingBar) review.findViewById(R.id.review_courattitude)).setRating(courier);
    }
}
