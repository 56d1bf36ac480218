/*
 * Shows the progress of one order as a series of stages and offers the actions that fit its state.
 * The order arrives as a Parcelable argument under "item_order" and is read in onCreate. Once the
 * layout is inflated and bound in onCreateView, updateViews fills in text and reveals views from
 * the order's payment list and integer status. clickEvent sends each tapped control to its screen
 * or action and passes the same order along. A result from the review screen hides the review
 * button without redrawing anything else.
 */
package com.valvirex.customer.order;

import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.sydsc.customer.R;
import com.valvirex.customer.MainActivity;
import com.valvirex.customer.net.entity.order.Datum;
import com.valvirex.customer.net.entity.order.Payment;
import com.valvirex.customer.util.Logger;
import com.valvirex.customer.util.StringUtil;
import com.valvirex.customer.util.ToastUtil;

/**
 * 订单流程
 */
public class OrderFlowFragment extends Fragment {
    @Bind(R.id.tv_submittime)
    TextView tvSubmittime;//提交订单时间
    @Bind(R.id.order_number)
    TextView orderNumber;//订单号
    @Bind(R.id.tv_confirmtime)
    TextView tvConfirmtime;//确定订单
    @Bind(R.id.btn_pay)
    Button btnPay;//去支付
    @Bind(R.id.text_paystatue)
    TextView textPaystatue;//支付状态
    @Bind(R.id.tv_deliverytime)
    TextView tvDeliverytime;//开始发货
    @Bind(R.id.btn_position)
    Button btnPosition;//查看快递位置
    @Bind(R.id.btn_phone)
    Button btnPhone;//拨打电话
    @Bind(R.id.btn_orderreview)
    Button btnOrderReview;//等待点评
    @Bind(R.id.tv_finishtime)
    TextView tvFinishtime;//完成时间
    @Bind(R.id.flow_two)
    LinearLayout flowTwo;
    @Bind(R.id.flow_three)
    LinearLayout flowThree;
    @Bind(R.id.flow_four)
    LinearLayout flowFour;
    @Bind(R.id.line2)
    View line2;
    @Bind(R.id.line3)
    View line3;
    @Bind(R.id.line4)
    View line4;
    @Bind(R.id.layout_pay)
    LinearLayout layoutPay;//支付布局
    @Bind(R.id.tv_checkpic)
    TextView tvCheckPic;//查看图片
    @Bind(R.id.bt_orderflow_upload)
    Button mUpload;
    /**
     * Set only in onCreate from the arguments, and left null if the fragment was created without
     * them; every view and click method reads it.
     */
    private Datum order;

    /**
     * Use this instead of the constructor so the order is kept in the arguments bundle, which the
     * system restores when it recreates the fragment.
     */
    public static OrderFlowFragment newInstance(Datum order) {
        Bundle args = new Bundle();
        args.putParcelable("item_order", order);
        OrderFlowFragment fragment = new OrderFlowFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Returns the first five characters of the part after the first space. For example, a value
     * whose second space-separated part is "14:30:15" yields "14:30". Null, empty or space-free
     * input yields "".
     */
    private String formatTime(String time) {
        if (time == null || time.isEmpty()) {
            return "";
        } else {

            String[] times = time.split(" ");
            if (times.length == 1) {
                return "";
            } else {
                return times[1].substring(0, 5);
            }
        }

    }

    /**
     * Only makes views visible or fills in text and never hides the stage rows again, so their
     * starting visibility is whatever the layout declares. Must run after binding, because it
     * writes through the bound fields.
     */
    private void updateViews() {
        orderNumber.setText(String.format(getString(R.string.order_number), order.getId().toString()));
        tvSubmittime.setText(formatTime(order.getCreateTime()));
        // 显示支付信息 选择支付按钮隐藏显示
        if (order.getPayment().size() == 0) {
            // With no payment records the pay button is offered. INVISIBLE rather than GONE keeps
            // the space of the payment row in the layout.
            btnPay.setVisibility(View.VISIBLE);
            layoutPay.setVisibility(View.INVISIBLE);
        } else {
            btnPay.setVisibility(View.INVISIBLE);
            layoutPay.setVisibility(View.VISIBLE);
            // Only the first payment record is shown, both its name here and its offline picture
            // below.
            textPaystatue.setText(String.format(getString(R.string.pay_statues), order.getPayment().get(0).getName()));

            if (StringUtil.isEmpty(order.getPayment().get(0).getOfflinePic())) {
                tvCheckPic.setVisibility(View.INVISIBLE);
            } else {
                tvCheckPic.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
                // Replaces the debounced listener attached during binding, so a tap opens the
                // picture viewer directly instead of going through clickEvent; the screen opened
                // is the same.
                tvCheckPic.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ShowphotoActivity.start(getActivity(), order.getPayment().get(0).getOfflinePic());
                    }
                });
            }
        }

        if (order.getStatus() == 3) {
            //任务状态为派送中
            btnPosition.setVisibility(View.VISIBLE);
            btnPhone.setVisibility(View.VISIBLE);
        }

        // The upload button appears for any status below 4 when the order has an offline coupon.
        // For example, status 3 with offlineCoupon 1 shows it, but status 4 does not.
        if (order.getStatus() < 4 && order.getOfflineCoupon() > 0) {
            mUpload.setVisibility(View.VISIBLE);
        }

        // Each status reveals the stages reached so far. Status 0 and any value above 5 add
        // nothing beyond the submit time already set.
        if (order.getStatus() > 0) {
            //待确定 待制作以后的状态显示
            switch (order.getStatus()) {
                case 1:
                case 2:
                    flowTwo.setVisibility(View.VISIBLE);
                    line2.setVisibility(View.VISIBLE);
                    tvConfirmtime.setText(formatTime(order.getConfirmTime()));
                    break;
                // Status 3 adds the delivery stage and its time on top of what statuses 1 and 2
                // show.
                case 3:
                    flowTwo.setVisibility(View.VISIBLE);
                    line2.setVisibility(View.VISIBLE);
                    flowThree.setVisibility(View.VISIBLE);
                    line3.setVisibility(View.VISIBLE);
                    tvDeliverytime.setText(formatTime(order.getDeliveryingTime()));
                    tvConfirmtime.setText(formatTime(order.getConfirmTime()));
                    break;
                case 4://任务状态为已经签收
                // Status 5 shows the confirm and finish stages but leaves the delivery row and
                // line4 as the layout set them; only status 4 adds those, below.
                case 5:
                    flowTwo.setVisibility(View.VISIBLE);
                    line2.setVisibility(View.VISIBLE);
                    flowFour.setVisibility(View.VISIBLE);
                    line3.setVisibility(View.VISIBLE);
                    // A finished order no longer offers payment, which overrides the choice made
                    // from the payment list above.
                    btnPay.setVisibility(View.GONE);
                    tvConfirmtime.setText(formatTime(order.getConfirmTime()));
                    tvFinishtime.setText(formatTime(order.getCompleteTime()));
                    if (order.getStatus() == 4) {
                        tvDeliverytime.setText(formatTime(order.getDeliveryingTime()));
                        flowThree.setVisibility(View.VISIBLE);
                        line4.setVisibility(View.VISIBLE);
                    }
                    // The review button is only ever hidden here; when hasReview is false its
                    // visibility stays as the layout set it.
                    if (order.getHasReview()) {
                        btnOrderReview.setVisibility(View.GONE);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @OnClick({R.id.btn_pay, R.id.tv_checkpic, R.id.btn_position, R.id.btn_phone, R.id.btn_orderreview, R.id.btn_coupon, R.id.bt_orderflow_upload})
    void clickEvent(View v) {
        // Seven controls route here through the binding listeners and are told apart by view ID.
        switch (v.getId()) {
            case R.id.btn_pay:
                Intent intent = new Intent(getActivity(), PaymentActivity.class);
                intent.putExtra("item_order", order);
                // Request code 11 has no case in onActivityResult, so returning from payment does
                // not update this screen.
                startActivityForResult(intent, 11);
                break;
            case R.id.tv_checkpic:
                Logger.getInstance().info(order.getPayment().get(0).getOfflinePic());
                // Reached only while the binding listener is still attached, because updateViews
                // replaces it whenever a picture exists.
                ShowphotoActivity.start(getActivity(), order.getPayment().get(0).getOfflinePic());
                break;
            case R.id.btn_position:
                CourPositionActivity.start(getActivity(), order);
                break;
            case R.id.btn_phone:
                String phone = order.getCourierPhoneNumber();
                // Only a null number is caught; any other value is handed to the dialer as a tel:
                // URI.
                if (phone == null) {
                    ToastUtil.show(getActivity(), getString(R.string.no_courier_phone), 3);
                } else {
                    // ACTION_DIAL opens the dialer with the number filled in and leaves the user
                    // to place the call.
                    Intent callTel = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
                    startActivity(callTel);
                }
                break;
            case R.id.btn_orderreview:
                Intent intentReview = new Intent(getActivity(), WaitingReviewActivity.class);
                intentReview.putExtra("item_order", order);
                startActivityForResult(intentReview, 0);
                break;
            case R.id.btn_coupon:

                Intent intentShareGift = new Intent(getActivity(), MainActivity.class);
                // With CLEAR_TOP an existing MainActivity in the task is brought forward and the
                // activities above it are closed. The extra carries the share-gift request, and
                // finish also closes the host activity.
                intentShareGift.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intentShareGift.putExtra("openShareGift", true);
                startActivity(intentShareGift);
                getActivity().finish();
                break;
            case R.id.bt_orderflow_upload:
                // 上传微信图片
                openUploadWechat();
                break;
            default:
                break;
        }
    }

    /**
     * Passes the order ID and the name of its offline discount image to the upload screen; nothing
     * is read back from it.
     */
    public void openUploadWechat() {
        Intent intent = new Intent();
        intent.setClass(getActivity(), UploadWechatActivity.class);
        intent.putExtra("orderId", order.getId());
        intent.putExtra("imageName", order.getOfflineDiscountImage());
        startActivity(intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 0 is the review screen started from clickEvent. Result code 10 hides the
        // review button, and any other result leaves it as it was.
        switch (requestCode) {
            case 0:
                if (resultCode == 10)
                    btnOrderReview.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            order = getArguments().getParcelable("item_order");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_orderflow, container, false);
        // Binding must come before updateViews, which writes through the bound fields.
        ButterKnife.bind(this, rootView);
        updateViews();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After this the bound view fields are null until onCreateView binds them again.
        ButterKnife.unbind(this);
    }
}
