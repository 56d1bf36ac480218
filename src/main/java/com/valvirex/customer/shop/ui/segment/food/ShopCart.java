/*
 * Bottom cart bar for one shop. It shows the item count, the total price and a delivery-offer
 * message, opens a sheet listing the cart, and starts order submission. Cart changes arrive
 * through onCartChanged. When a source view comes with the change, a red dot flies from that view
 * to the cart icon, which then bounces. setShopId must be called first, since clicks, refresh and
 * submitting all need a positive id. Submitting reloads the shop, and onShopLoaded then opens the
 * order screen or marks the shop closed. The hosting context must be an Activity for the fly
 * animation to work.
 */
package com.valvirex.customer.shop.ui.segment.food;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.ValueAnimator;
import com.sydsc.customer.R;
import com.valvirex.customer.base.AppBaseActivity;
import com.valvirex.customer.net.error.ApiError;
import com.valvirex.customer.net.entity.shop.Shop;
import com.valvirex.customer.order.SubmitOrderActivity;
import com.valvirex.customer.shop.ShopService;
import com.valvirex.customer.startup.CartManager;
import com.valvirex.customer.util.Logger;
import com.valvirex.customer.util.PriceFormatter;
import com.valvirex.customer.util.ToastUtil;
import com.valvirex.customer.view.BottomSheetView;

public class ShopCart extends RelativeLayout implements CartManager.CartListener,
    ShopService.ShopDataListener {

  private CartManager cartManager;

  private View sheetContent;
  private TextView priceView;
  private TextView descView;
  private TextView orderButton;
  private BottomSheetView bottomSheet;
  private View cartIcon;
  private TextView foodCountView;
  private ShopCartView popupView;
  private ViewGroup overlayContainer;

  /**
   * Zero until setShopId is called; every action guarded by shopId > 0 does nothing while it stays
   * zero.
   */
  private int shopId;

  private boolean secondOrder;

  /**
   * Pixel size of the flying dot, read while the view is being constructed.
   */
  private int dotSize = getResources().getDimensionPixelOffset(
      R.dimen.red_point_width);
  private int whiteColor = getResources().getColor(R.color.white);

  /**
   * When false, adding food still updates the count but skips the fly and bounce animations.
   */
  boolean active;
  /**
   * Starts true; onShopLoaded clears it when the shop's business flag is not 1, and after that the
   * order button shows a toast instead of submitting.
   */
  private boolean business = true;

  public ShopCart(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init(context);
  }

  public ShopCart(Context context, AttributeSet attrs) {
    super(context, attrs);
    init(context);
  }

  public ShopCart(Context context) {
    super(context);
    init(context);
  }

  /**
   * Places a dotSize square at target's window coordinates by margins; the overlay is a
   * LinearLayout, which is why LinearLayout params are used.
   */
  private View placeFlyView(ViewGroup container, View view, int[] target) {
    int x = target[0];
    int y = target[1];

    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
        dotSize, dotSize);

    layoutParams.leftMargin = x;
    layoutParams.topMargin = y;
    view.setLayoutParams(layoutParams);
    return view;
  }

  private void refreshFoodCount(int foodCount) {
    setFoodCount(foodCount);
  }

  /**
   * Both the cart icon and the price text toggle the sheet, but only once a shop is set.
   */
  private OnClickListener cartClickListener = new OnClickListener() {
    @Override
    public void onClick(View v) {
      if (shopId > 0) {
        toggleSheet();
      }
    }
  };

  private void init(Context context) {
    // Inflates the bar layout into this view; every findViewById below depends on it.
    LayoutInflater.from(context).inflate(R.layout.shop_cart, this);
    priceView = (TextView) findViewById(R.id.shop_cart_price);
    descView = (TextView) findViewById(R.id.shop_cart_des);
    orderButton = (TextView) findViewById(R.id.take_order);
    foodCountView = (TextView) findViewById(R.id.food_count);
    bottomSheet = (BottomSheetView) findViewById(R.id.shop_cart_view);
    orderButton.setOnClickListener(new OnClickListener() {

      @Override
      public void onClick(View v) {
        if (business) {
          submitOrder();
        } else {
          ToastUtil.show(getContext(),
              getResources().getString(R.string.not_business_toast),
              5);
        }
      }
    });

    setGravity(Gravity.BOTTOM);
    cartIcon = findViewById(R.id.icon_shop_cart);
    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) cartIcon
        .getLayoutParams();
    // Keeps the cart icon pinned to the bottom edge of the bar.
    params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
    cartIcon.setLayoutParams(params);
    bottomSheet.cancelable = false;
    active = true;
    cartManager = CartManager.getInstance();
    cartIcon.setOnClickListener(cartClickListener);
    priceView.setOnClickListener(cartClickListener);
  }

  /**
   * Squashes and stretches over 600 ms: x scales 1.0, 1.1, 0.9, 1.0 while y goes 1.0, 0.75, 1.25,
   * 1.0, in opposite phase. clearAnimation first stops any view animation still running on the
   * view.
   */
  private void animateBounce(final View view) {
    ObjectAnimator animatorX =
        ObjectAnimator.ofFloat(view, "scaleX", new float[] { 1.0f, 1.1f, 0.9f,
            1.0f });
    animatorX.setDuration(600L);
    ObjectAnimator animatorY =
        ObjectAnimator.ofFloat(view, "scaleY", new float[] { 1.0f, 0.75f, 1.25f, 1.0f });
    animatorY.setDuration(600L);
    AnimatorSet animatorSet = new AnimatorSet();
    animatorSet.setInterpolator(new LinearInterpolator());
    animatorSet.playTogether(animatorX, animatorY);
    view.clearAnimation();
    animatorSet.start();
  }

  /**
   * Animations need both an active bar and a source view; the count updates either way.
   */
  private void onFoodAdded(View view, int foodCount) {
    if (active && view != null) {
      setDownAnimation(view);
      setShopCartAnimation(cartIcon);
    }
    setFoodCount(foodCount);
  }

  /**
   * Closes the sheet if it is open; otherwise it opens only when this shop has items, so an empty
   * cart never shows a sheet.
   */
  private void toggleSheet() {
    sheetContent = getPopupView();
    if (bottomSheet.isSheetShowing()) {
      bottomSheet.dismissSheet();
    } else if (shopId > 0 && cartManager.getShopFoodCount(shopId) != 0) {
      bottomSheet.show(sheetContent);
    }
  }

  /**
   * One ShopCartView is reused for the bar's lifetime; its shop id is updated every time it is
   * fetched.
   */
  private ShopCartView getPopupView() {
    if (popupView == null) {
      popupView = new ShopCartView(this.getContext());
    }

    popupView.setShopId(shopId);
    return popupView;
  }

  /**
   * The badge text serves as the item count, so this relies on setFoodCount having written a
   * number. Example: empty text or "0" shows the empty-cart toast, and text that is not a number
   * is only logged.
   */
  private void submitOrder() {
    String foodShopCount = foodCountView.getText().toString();
    Logger.getInstance().debug(foodShopCount);

    try {
      if (TextUtils.isEmpty(foodShopCount)
          || Integer.parseInt(foodShopCount) <= 0) {
        ToastUtil.show(getContext(),
            getResources().getString(R.string.empty_shop_car),
            4);
        return;
      }
    } catch (Exception e) {
      Logger.getInstance().error("submit order error :" + e.getMessage());
      return;
    }

    if (shopId > 0) {
      if (bottomSheet.isSheetShowing()) {
        bottomSheet.dismissSheet();
      }

      // The shop is reloaded to check whether it is open; onShopLoaded continues the flow.
      ShopService.getInstance().loadShop(getContext(), this, shopId, true,
          true);
    }
  }

  // Transparent full-screen layer on the window's decor view that hosts the flying dot.
  private ViewGroup createOverlay() {

    // The context must be an Activity, or this cast throws. Each call adds a new layer on top of
    // the window, which flyToCart removes when its dot lands.
    ViewGroup overlay = (ViewGroup) ((Activity) this.getContext()).getWindow()
        .getDecorView();

    // A LinearLayout, so the margin params set in placeFlyView position the dot.
    LinearLayout res = new LinearLayout(this.getContext());
    res.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
        LinearLayout.LayoutParams.MATCH_PARENT));
    res.setId(Integer.MAX_VALUE - 1);
    res.setBackgroundResource(android.R.color.transparent);
    overlay.addView(res);

    return res;
  }

  private void setDownAnimation(View view) {
    final int[] mGlassLocation = new int[2];
    final int[] mFlyStartPos = new int[2];
    view.getLocationInWindow(mGlassLocation);
    // The dot starts at the centre of the source view in window coordinates; a view at (100, 400)
    // sized 40 by 40 gives (120, 420).
    mFlyStartPos[0] = mGlassLocation[0] + view.getWidth() / 2;
    mFlyStartPos[1] = mGlassLocation[1] + view.getHeight() / 2;

    // A new red badge reading 1 is made for each add.
    TextView textView = new TextView(getContext());
    textView.setBackgroundResource(R.drawable.bg_red_point);
    textView.setText("1");
    textView.setGravity(Gravity.CENTER);
    textView.setTextColor(whiteColor);

    flyToCart(textView, mFlyStartPos);
  }

  private void setPrice(double totalPrice) {
    priceView.setText(String.format(
        getResources().getString(R.string.order_price),
        PriceFormatter.format(totalPrice)));
    // The description depends on the shop's price strategy.
    switch (cartManager.getPriceStrategy(shopId)) {
      // Strategy 0 clears the message but leaves its visibility as it was.
      case 0:
        descView.setText("");
        break;
      case 1:
        descView.setVisibility(View.VISIBLE);
        descView.setText(String.format(
            getResources().getString(R.string.msg_delivery_is_free),
            PriceFormatter.format(cartManager.getFullDownThreshold(shopId))));
        break;
      case 2:
        descView.setVisibility(View.VISIBLE);
        descView.setText(String.format(
            getResources().getString(R.string.msg_start_is_free),
            PriceFormatter.format(cartManager.getFullDownThreshold(shopId))));
        break;
      case 3:
        descView.setVisibility(View.VISIBLE);
        // Example with threshold 30 and fee 5: a total of 0 shows the null-offer text, 22 shows
        // the add text with 8 still needed, and 30 or more shows the enough text.
        if (totalPrice == 0.0) {
          descView.setText(String.format(
              getResources().getString(R.string.msg_offer_null),
              PriceFormatter.format(cartManager.getFullDownThreshold(shopId)),
              PriceFormatter.format(cartManager.getFixedDeliveryFee(shopId))));
        } else if (totalPrice < cartManager.getFullDownThreshold(shopId)) {
          descView.setText(String.format(
              getResources().getString(R.string.msg_offer_add),
              PriceFormatter.format(cartManager.getFullDownThreshold(shopId)),
              PriceFormatter.format(cartManager.getFixedDeliveryFee(shopId)),
              PriceFormatter.format((cartManager.getFullDownThreshold(shopId) - totalPrice))));
        } else {
          descView.setText(String.format(
              getResources().getString(R.string.msg_offer_enough),
              PriceFormatter.format(cartManager.getFullDownThreshold(shopId)),
              PriceFormatter.format(cartManager.getFixedDeliveryFee(shopId))));
        }
        break;
      // Same three messages as strategy 3, but the fee shown is the fixed fee plus the extra
      // charge.
      case 4:
        descView.setVisibility(View.VISIBLE);
        if (totalPrice == 0.0) {
          descView.setText(String.format(
              getResources().getString(R.string.msg_offer_null),
              PriceFormatter.format(cartManager.getFullDownThreshold(shopId)),
              PriceFormatter.format((cartManager.getFixedDeliveryFee(shopId) + cartManager
                  .getExtraCharge(shopId)))));
        } else if (totalPrice < cartManager.getFullDownThreshold(shopId)) {
          descView.setText(String.format(
              getResources().getString(R.string.msg_offer_add),
              PriceFormatter.format(cartManager.getFullDownThreshold(shopId)),
              PriceFormatter.format((cartManager.getFixedDeliveryFee(shopId)
                  + cartManager.getExtraCharge(shopId))),
              PriceFormatter.format((cartManager.getFullDownThreshold(shopId) - totalPrice))));
        } else {
          descView.setText(String.format(
              getResources().getString(R.string.msg_offer_enough),
              PriceFormatter.format(cartManager.getFullDownThreshold(shopId)),
              PriceFormatter.format((cartManager.getFixedDeliveryFee(shopId)
                  + cartManager.getExtraCharge(shopId)))));
        }
        break;
      // Any other strategy leaves the message unchanged.
      default:
        break;
    }
  }

  /**
   * Pulls the count and total from the cart manager; does nothing before a shop id is set.
   */
  public void refresh() {
    if (shopId > 0) {
      int count = cartManager.getShopFoodCount(shopId);
      setFoodCount(count);
      double totalPrice = cartManager.getTotalPrice(shopId);
      setPrice(totalPrice);
    }
  }

  /**
   * A null view means a change with no source to fly from, so only the count updates; in both
   * cases the price and message are recomputed.
   */
  @Override public void onCartChanged(View view, int foodCount) {
    if (view == null) {
      refreshFoodCount(foodCount);
    } else {
      onFoodAdded(view, foodCount);
    }

    setPrice(cartManager.getTotalPrice(shopId));
  }

  /**
   * Each call builds its own overlay layer; overlayContainer keeps only the latest one.
   */
  public void flyToCart(final View view, int[] target) {

    overlayContainer = null;
    overlayContainer = createOverlay();
    overlayContainer.addView(view);
    View animatingView = placeFlyView(overlayContainer, view, target);

    int[] cartView = new int[2];
    cartIcon.getLocationInWindow(cartView);
    // dx aims the dot's left edge at the icon's horizontal centre, and dy brings it to the icon's
    // top. Example: an icon at (20, 1800) that is 100 wide, with the dot at (120, 420), gives dx =
    // 20 - 120 + 50 = -50 and dy = 1380.
    int dx = cartView[0] - target[0] + cartIcon.getWidth() / 2;
    int dy = cartView[1] - target[1];

    TranslateAnimation translateAnimationX =
        new TranslateAnimation(0, dx, 0, 0);
    translateAnimationX.setInterpolator(new LinearInterpolator());
    translateAnimationX.setRepeatCount(0);
    translateAnimationX.setFillAfter(true);

    // Vertical motion accelerates while horizontal motion is linear, so the dot travels along a
    // curve.
    TranslateAnimation translateAnimationY =
        new TranslateAnimation(0, 0, 0, dy);
    translateAnimationY.setInterpolator(new AccelerateInterpolator());
    translateAnimationY.setRepeatCount(0);
    translateAnimationY.setFillAfter(true);

    // false lets each child keep its own interpolator; the 300 ms duration applies to both moves.
    AnimationSet animationSet = new AnimationSet(false);
    animationSet.setFillAfter(false);
    animationSet.addAnimation(translateAnimationY);
    animationSet.addAnimation(translateAnimationX);
    animationSet.setDuration(300);
    animatingView.startAnimation(animationSet);
    animationSet.setAnimationListener(new Animation.AnimationListener() {
      @Override public void onAnimationStart(Animation animation) {
        view.setVisibility(View.VISIBLE);
      }

      @Override public void onAnimationRepeat(Animation animation) {
      }

      @Override public void onAnimationEnd(Animation animation) {
        // The dot is hidden at the end, and its layer leaves the window after this frame.
        view.setVisibility(View.GONE);
        final ViewGroup layer = (ViewGroup) view.getParent();
        layer.post(new Runnable() {
          @Override public void run() {
            ((ViewGroup) layer.getParent()).removeView(layer);
          }
        });
      }
    });
  }

  /**
   * Errors from loading the shop reach the activity's handler only when the host is an
   * AppBaseActivity; otherwise they are dropped.
   */
  @Override public void onError(ApiError error) {
    if (getContext() instanceof AppBaseActivity) {
      ((AppBaseActivity) getContext()).handleError(error);
    }
  }

  /**
   * A null shop changes nothing; a business value of 1 means the shop is open.
   */
  @Override public void onShopLoaded(Shop shop) {
    if (shop != null) {
      if (shop.getBusiness() != 1) {
        setBusiness(false);
      } else {
        SubmitOrderActivity.start(getContext(), shopId, secondOrder);
      }
    }
  }

  public boolean isSecondOrder() {
    return secondOrder;
  }

  public void setActive(boolean active) {
    this.active = active;
  }

  /**
   * Changes only the button's look and whether a tap submits; re-enabling it needs another
   * explicit call.
   */
  public void setBusiness(boolean business) {
    this.business = business;
    orderButton.setText(business ? getResources().getString(
        R.string.take_order) : getResources()
        .getString(R.string.not_business));
    orderButton.setTextColor(business ? getResources()
        .getColor(R.color.purple) : Color.WHITE);
    orderButton.setBackgroundColor(business ? getResources().getColor(
        R.color.btn_take_order) : Color.GRAY);
  }

  /**
   * Negative counts are ignored; zero hides the badge but still writes "0", which submitOrder
   * treats as empty.
   */
  void setFoodCount(int count) {
    if (count >= 0) {
      foodCountView.setText(String.valueOf(count));
      if (count == 0) {
        foodCountView.setVisibility(View.GONE);
      } else {
        foodCountView.setVisibility(View.VISIBLE);
      }
    }
  }

  public void setOnBottomSheetDismissListener(BottomSheetView.BottomSheetDismissListener lis) {
    if (bottomSheet != null) {
      bottomSheet.setDismossListener(lis);
    }
  }

  public void setSecondOrder(boolean secondOrder) {
    this.secondOrder = secondOrder;
  }

  /**
   * Runs a 300 ms timer, then cancels it at 75% and starts the bounce. The bounce begins about 225
   * ms into the dot's 300 ms flight.
   */
  void setShopCartAnimation(final View view) {
    long time = 300;

    ValueAnimator animator = ValueAnimator.ofFloat(0.0f, 1.0f);
    animator.setDuration(time);
    animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
      @Override public void onAnimationUpdate(ValueAnimator animation) {
        float fraction = animation.getAnimatedFraction();

        if (fraction >= 0.75) {
          animation.cancel();
          animateBounce(view);
        }
      }
    });
    animator.start();
  }

  /**
   * Setting the shop at once refreshes the count, price and message from the cart manager.
   */
  public void setShopId(int shopId) {
    this.shopId = shopId;
    refresh();
  }
}
