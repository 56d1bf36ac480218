/*
 * A quantity stepper with a plus button, a minus button and a count view, inflated from
 * view_amount into this LinearLayout. onClick moves orderCount by one, within 0 and goodsStorage.
 * When the count leaves zero it shows the minus button and the count with a spin-in animation, and
 * when the count returns to zero it hides them with a spin-out. Each tap then reports the count
 * and step direction to the listener. setOrderCount sets the count from outside without animation
 * or callback and checks it against the current goodsStorage, so a value above the default limit
 * of 100 is dropped unless setGoods_storage raised the limit first.
 */
package com.valvirex.customer.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sydsc.customer.R;

public class AmountView extends LinearLayout implements View.OnClickListener {

  /**
   * Passed as the flag argument of onAmountChanged to tell which button produced the change.
   */
  public static int STEP_INCREASE = 1; // 加
  public static int STEP_DECREASE = -1;// -

  private TextView etAmount;
  private ImageView btnDecrease;
  private ImageView btnIncrease;
  private OnAmountChangeListener onAmountChangeListener;
  private OnClickListener increaseClickListener;
  private int orderCount = 0;
  /**
   * Upper bound on orderCount for both taps and setOrderCount.
   */
  private int goodsStorage = 100;
  private boolean selectSpecEnable = false;
  private boolean canDecrease = true;

  public AmountView(Context context) {
    this(context, null);
  }

  public AmountView(Context context, AttributeSet attrs) {
    super(context, attrs);
    LayoutInflater.from(context).inflate(R.layout.view_amount, this);
    // The layout's etAmount must be an EditText for this cast, although the field is typed as a
    // TextView.
    etAmount = (EditText) findViewById(R.id.etAmount);
    btnDecrease = (ImageView) findViewById(R.id.btnDecrease);
    btnIncrease = (ImageView) findViewById(R.id.btnIncrease);

    btnDecrease.setOnClickListener(this);
    btnIncrease.setOnClickListener(this);

    TypedArray ta = getContext().obtainStyledAttributes(attrs,
        com.valvirex.customer.R.styleable.AmountView);
    // When amount_count_width is absent the count view is 40 px wide; when amount_text_size is
    // absent it is 0, which keeps the layout's own text size.
    int width = ta.getDimensionPixelSize(com.valvirex.customer.R.styleable.AmountView_amount_count_width, 40);
    int textSize = ta.getDimensionPixelSize(
        com.valvirex.customer.R.styleable.AmountView_amount_text_size, 0);
    ta.recycle();

    LayoutParams param = new LayoutParams(width,
        LayoutParams.MATCH_PARENT);
    etAmount.setLayoutParams(param);

    if (textSize != 0)
      etAmount.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
    // Starts collapsed, with only the plus button showing, which matches an orderCount of 0.
    btnDecrease.setVisibility(GONE);
    etAmount.setVisibility(GONE);
  }

  /**
   * Over 500 ms the button turns twice (720 degrees) about its centre, slides two of its own
   * widths to the right and fades out.
   */
  private Animation getHiddenAnimation() {
    AnimationSet set = new AnimationSet(true);
    RotateAnimation rotate = new RotateAnimation(0, 720,
        Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
    TranslateAnimation translate = new TranslateAnimation(
        Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 2.0f,
        Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
    AlphaAnimation alpha = new AlphaAnimation(1, 0);
    set.addAnimation(rotate);
    set.addAnimation(translate);
    set.addAnimation(alpha);
    set.setDuration(500);
    return set;
  }

  /**
   * Mirrors the hide animation: the button starts two widths to the right and transparent, then
   * spins back into place.
   */
  private Animation getShowAnimation() {
    AnimationSet set = new AnimationSet(true);
    RotateAnimation rotate = new RotateAnimation(0, 720,
        Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
    TranslateAnimation translate = new TranslateAnimation(
        Animation.RELATIVE_TO_SELF, 2.0f, Animation.RELATIVE_TO_SELF, 0.0f,
        Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
    AlphaAnimation alpha = new AlphaAnimation(0, 1);
    set.addAnimation(rotate);
    set.addAnimation(translate);
    set.addAnimation(alpha);
    set.setDuration(500);
    return set;
  }

  public int getOrderCount() {
    return orderCount;
  }

  @Override
  public void onClick(View v) {

    switch (v.getId()) {
      case R.id.btnDecrease:
        // At zero the count stays the same, but the listener below still fires with the unchanged
        // value and STEP_DECREASE.
        if (orderCount > 0) {
          orderCount = orderCount - 1;
          etAmount.setText(orderCount + "");
        }

        // The visibility check lets the hide animation run only once for each collapse.
        if (orderCount <= 0 && btnDecrease.getVisibility() == VISIBLE) {
          btnDecrease.setAnimation(getHiddenAnimation());
          btnDecrease.setVisibility(GONE);
          etAmount.setVisibility(GONE);
        }
        if (onAmountChangeListener != null) {
          onAmountChangeListener.onAmountChanged(this, orderCount, STEP_DECREASE);
        }
        break;
      case R.id.btnIncrease:

        // At the stock limit the count stays the same, but the show step and both listeners below
        // still run, so they can receive a repeated value.
        if (orderCount < goodsStorage) {
          orderCount = orderCount + 1;

          etAmount.setText(orderCount + "");
        }

        if (btnDecrease.getVisibility() != VISIBLE) {
          btnDecrease.setAnimation(getShowAnimation());
          btnDecrease.setVisibility(VISIBLE);
          etAmount.setVisibility(VISIBLE);
        }
        if (onAmountChangeListener != null) {
          onAmountChangeListener.onAmountChanged(this, orderCount, STEP_INCREASE);
        }

        // Runs after the amount listener and receives the plus button as the clicked view.
        if (increaseClickListener != null) {
          increaseClickListener.onClick(v);
        }
        break;
    }
    // Runs after either button, so the count field never keeps focus after a tap.
    etAmount.clearFocus();
  }

  public void setCanDecrease(boolean canDecrease) {
    this.canDecrease = canDecrease;
  }


  public void setGoods_storage(int goods_storage) {
    this.goodsStorage = goods_storage;
  }

  public void setOnAmountChangeListener(
      OnAmountChangeListener onAmountChangeListener) {
    this.onAmountChangeListener = onAmountChangeListener;
  }

  public void setOnIncreaseClickListener(OnClickListener onIncreaseClickListener) {
    this.increaseClickListener = onIncreaseClickListener;
  }

  /**
   * Out-of-range values are ignored without notice; with goodsStorage at 100, setOrderCount(101)
   * leaves the count and the views as they were.
   */
  public void setOrderCount(int amount) {
    if (amount >= 0 && amount <= goodsStorage) {
      this.orderCount = amount;
      if (orderCount == 0) {
        etAmount.setVisibility(GONE);
        btnDecrease.setVisibility(GONE);
      } else {
        etAmount.setText(this.orderCount + "");
        etAmount.setVisibility(VISIBLE);
        btnDecrease.setVisibility(VISIBLE);
      }
    }
  }

  public void setSelectSpecEnable(boolean selectSpecEnable) {
    this.selectSpecEnable = selectSpecEnable;
  }

  public interface OnAmountChangeListener {
    public void onAmountChanged(View view, int amount, int flag);
  }
}
