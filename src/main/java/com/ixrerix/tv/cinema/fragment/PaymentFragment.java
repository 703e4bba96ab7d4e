/*
 * Drives a purchase screen for one piece of content, from loading its price to showing the payment
 * outcome. initLayout finds the views, shows the video details and calls getProductsList, which
 * keeps the first product and shows its prices. Clicking a payment channel runs getOrder, which
 * expands that channel's panel, loads the order's QR code image and starts a Handler loop that
 * calls queryOrder every 5 seconds for up to 10 minutes. Results arrive either as status codes
 * from queryOrder or as PayStateEvent pushes to onEvent, and both set mPayState and then call
 * showPaymentResult. getOrder reads mProductInfo and stores mPid, so the product must have loaded
 * first, and showPaymentResult compares against mPid.
 */
package com.ixrerix.tv.cinema.fragment;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.TypeReference;
import com.ixrerix.tv.cinema.R;
import com.ixrerix.tv.cinema.common.PingBackInfo;
import com.ixrerix.tv.cinema.dao.error.RequestThrowable;
import com.ixrerix.tv.cinema.dao.model.ErrorMessage;
import com.ixrerix.tv.cinema.dao.model.OrderInfo;
import com.ixrerix.tv.cinema.dao.model.ProductInfo;
import com.ixrerix.tv.cinema.dao.model.ProductsList;
import com.ixrerix.tv.cinema.dao.model.ResultOrderInfo;
import com.ixrerix.tv.cinema.dao.model.VideoInfo;
import com.ixrerix.tv.cinema.dao.net.DataHelper;
import com.ixrerix.tv.cinema.dao.response.BaseResponse;
import com.ixrerix.tv.cinema.dao.rule.PaySource;
import com.ixrerix.tv.cinema.dao.rule.pingback.Action;
import com.ixrerix.tv.cinema.dao.rule.pingback.ContentSource;
import com.ixrerix.tv.cinema.dao.rule.pingback.PayType;
import com.ixrerix.tv.cinema.dao.rule.pingback.Result;
import com.ixrerix.tv.cinema.event.PayStateEvent;
import com.ixrerix.tv.cinema.event.PaySuccessEvent;
import com.ixrerix.tv.cinema.utils.ErrorUtil;
import com.ixrerix.tv.cinema.utils.EventBusHelper;
import com.ixrerix.tv.cinema.utils.ListUtils;
import com.ixrerix.tv.cinema.utils.NoticeUtils;
import com.ixrerix.tv.cinema.utils.PingBackHelper;
import com.ixrerix.tv.cinema.utils.ViewUtils;
import com.ixrerix.tv.cinema.widget.view.GeneralTextView;
import com.ixrerix.tv.pingback.exception.ExceptionPingback;
import com.ixrerix.tv.pingback.exception.PayEpbData;
import com.google.gson.GsonBuilder;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.text.SimpleDateFormat;

public class PaymentFragment extends BaseFragment {

    /**
     * Delay between two order status queries, in milliseconds.
     */
    private final int POLLING_TIME = 5 * 1000;

    /**
     * Polling budget in milliseconds: 600,000 / 5,000 gives at most 120 scheduled queries per
     * order before the loop stops rescheduling.
     */
    private final int POLLING_TIME_MAX = 10 * 60 * 1000;
    /**
     * Message `what` value that marks a poll tick in mHandler; endPollingOrder removes messages
     * with this value.
     */
    private final int POLLING = 2;
    private VideoInfo mVideoInfo;

    private TextView mTypeDetail;
    private TextView mLangueDetail;
    private TextView mDurationDetail;
    private View mPaymentDetailChannel;
    private TextView mPrice;
    private TextView mDiscountPrice;
    private TextView mSum;
    private View mPaymentPayChannel;
    private ImageView mWechatQrcodeImg;
    private ImageView mAlipayQrcodeImg;


    private View mWechatChannel;
    private View mAliPayChannel;

    private View mWechatLayout;
    private View mAlipayLayout;
    private View mWechatQrcodeLayout;
    private View mAlipayQrcodeLayout;
    private View mWechatRefreshLayout;
    private View mAlipayRefreshLayout;
    private GeneralTextView mWechatQrcodeText;
    private GeneralTextView mAlipayQrcodeText;
    private ImageView mWechatRefreshImg;
    private ImageView mAlipayRefreshImg;

    private TextView mTopInfoText;

    /**
     * Content id used to fetch the product list and copied into error dialogs and error pingbacks.
     */
    private String mContentId;
    private OrderInfo mOrderInfo;
    private ProductInfo mProductInfo;
    /**
     * Latest order result, from either a polled status error or a pushed event; showPaymentResult
     * and sendPingBack read its pay source and times.
     */
    private ResultOrderInfo mResultOrderInfo;
    /**
     * Code from the last created order, sent by queryOrder on every tick.
     */
    private String mPollingCode;
    /**
     * Status text that showPaymentResult puts on the panel, so each caller sets it before calling
     * showPaymentResult.
     */
    private String mPayState;
    /**
     * Product id of the last order created by getOrder; showPaymentResult only shows a result
     * whose product id matches it.
     */
    private String mPid;
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("MM.dd/kk:mm");
    /**
     * Channel chosen by the last click; it decides which panel showRefreshImg updates and is the
     * fallback source in showPaymentResult.
     */
    private PaySource mPaySource;

    public PaymentFragment() {
    }

    /**
     * When the system recreates this fragment it uses the empty constructor, and then mVideoInfo
     * and mContentId stay null.
     */
    @SuppressLint("ValidFragment")
    public PaymentFragment(VideoInfo videoInfo, String contentId) {
        mVideoInfo = videoInfo;
        mContentId = contentId;
    }

    @Override
    public String getTAG() {
        return "PaymentFragment";
    }

    @Override
    public int getFlag() {
        return 0;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers for event bus delivery, which onEvent relies on; onDestroy unregisters.
        EventBusHelper.register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        mViewGroup = (ViewGroup) inflater.inflate(R.layout.payment_layout, container, false);
        initLayout();
        return mViewGroup;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes any queued poll tick before teardown, so no further queryOrder call is scheduled
        // once the fragment is destroyed.
        endPollingOrder();
        EventBusHelper.unregister(this);
    }

    private void initLayout() {

        mTypeDetail = (TextView) mViewGroup.findViewById(R.id.payment_type_detail);
        mLangueDetail = (TextView) mViewGroup.findViewById(R.id.payment_langue_detail);
        mDurationDetail = (TextView) mViewGroup.findViewById(R.id.payment_film_duration_detail);
        mPaymentDetailChannel = mViewGroup.findViewById(R.id.payment_detail_channel);
        mPrice = (TextView) mViewGroup.findViewById(R.id.price);
        mDiscountPrice = (TextView) mViewGroup.findViewById(R.id.discountPrice);
        mSum = (TextView) mViewGroup.findViewById(R.id.sum);
        mPaymentPayChannel = mViewGroup.findViewById(R.id.payment_pay_channel);
        mWechatQrcodeImg = (ImageView) mViewGroup.findViewById(R.id.payment_wechat_qrcode);
        mAlipayQrcodeImg = (ImageView) mViewGroup.findViewById(R.id.payment_alipay_qrcode);
        mWechatChannel = mViewGroup.findViewById(R.id.payment_wechat_channel);
        mAliPayChannel = mViewGroup.findViewById(R.id.payment_alipay_channel);
        mWechatLayout = mViewGroup.findViewById(R.id.payment_wechat_layout);
        mAlipayLayout = mViewGroup.findViewById(R.id.payment_alipay_layout);
        mWechatQrcodeLayout = mViewGroup.findViewById(R.id.payment_wechat_qrcode_layout);
        mAlipayQrcodeLayout = mViewGroup.findViewById(R.id.payment_alipay_qrcode_layout);
        mWechatRefreshLayout = mViewGroup.findViewById(R.id.payment_wechat_refresh_layout);
        mAlipayRefreshLayout = mViewGroup.findViewById(R.id.payment_alipay_refresh_layout);
        mWechatQrcodeText = (GeneralTextView) mViewGroup.findViewById(R.id.payment_wechat_qrcode_text);
        mAlipayQrcodeText = (GeneralTextView) mViewGroup.findViewById(R.id.payment_alipay_qrcode_text);
        mWechatRefreshImg = (ImageView) mViewGroup.findViewById(R.id.payment_wechat_refresh_img);
        mAlipayRefreshImg = (ImageView) mViewGroup.findViewById(R.id.payment_alipay_refresh_img);
        mTopInfoText = (TextView) mViewGroup.findViewById(R.id.payment_product_info);

        // On D-pad down, focus jumps to the Alipay channel only while the WeChat QR panel is
        // collapsed. Returning false also lets the default focus handling run.
        mWechatChannel.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                        if (!isShow(mWechatQrcodeLayout)) mAliPayChannel.requestFocus();
                        return false;
                    }
                }
                return false;
            }
        });

        mAliPayChannel.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                        if (!isShow(mAlipayQrcodeLayout)) mWechatChannel.requestFocus();
                        return false;
                    }

                }
                return false;
            }
        });

        // Starts the Alipay block shifted down by payment_alipay_top_margin.
        // showAliPayQrcodeChannel animates it back to 0 and hideAliPayQrcodeChannel shifts it down
        // again.
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(mAlipayLayout, "translationY", getResources().getDimensionPixelSize(R.dimen.payment_alipay_top_margin));
        objectAnimator.setDuration(getActivity().getResources().getInteger(R.integer.anim_duration));
        objectAnimator.start();


        // A new order is requested unless both the QR layout and the QR image are visible. Once
        // showRefreshImg has hidden the image, another click fetches a fresh code.
        mWechatChannel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!(ViewUtils.isVisible(mWechatQrcodeLayout) && ViewUtils.isVisible(mWechatQrcodeImg))) {
                    getOrder(PaySource.WECHAT);
                } else {
                    loge("wechat qrcode is show");
                }
            }
        });

        mAliPayChannel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!(ViewUtils.isVisible(mAlipayQrcodeLayout) && ViewUtils.isVisible(mAlipayQrcodeImg))) {
                    getOrder(PaySource.ALIPAY);
                } else {
                    loge("alipay qrcode is show");
                }
            }
        });

        // Each detail line is set only when its value is present. The tab padding keeps the three
        // fields apart when they are shown on one line.
        if (mVideoInfo != null) {
            if (!TextUtils.isEmpty(mVideoInfo.getType())) {
                mTypeDetail.setText("类型 : " + mVideoInfo.getType() + "\t\t\t\t");
            }

            if (!TextUtils.isEmpty(mVideoInfo.getLanguage())) {
                mLangueDetail.setText("语言 : " + mVideoInfo.getLanguage() + "\t\t\t\t");
            }

            if (mVideoInfo.getTimeLength() > 0) {
                // Converts the length by integer division by 60, so 5,430 becomes 90 minutes,
                // assuming the value is in seconds.
                long durationMin = mVideoInfo.getTimeLength() / 60;
                mDurationDetail.setText("片长 : " + durationMin + " 分钟\t\t\t\t");
            }
        }

        getProductsList();
    }

    /**
     * Requests products for mContentId with 0 as the third argument. An empty list and a request
     * error both clear mProductInfo, which makes canPay false.
     */
    private void getProductsList() {
        DataHelper.getProductsList(this, mContentId, 0, new DataHelper.OnResponseListener<ProductsList>() {
            @Override
            public void onResponse(ProductsList data) {
                logi("getProductsList succ " + data);
                if (ListUtils.equalsNull(data.getProductsList())) {
                    mProductInfo = null;
                    showTopInfo();
                } else {
                    // Only the first product in the list is used.
                    ProductInfo productInfo = data.getProductsList().get(0);
                    hideTopInfo();
                    updateProduct(productInfo);
                }
            }

            @Override
            public void onError(Throwable error) {
                loge("getProductsList error " + error);
                mProductInfo = null;
                showTopInfo();
            }
        });
    }

    private void hideTopInfo() {
        if (mTopInfoText != null) {
            mTopInfoText.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the "purchase not supported" notice and resets all three prices to 0. The prices are
     * reset only when the notice view exists.
     */
    private void showTopInfo() {
        if (mTopInfoText != null) {
            mTopInfoText.setText("暂不支付购买");
            mTopInfoText.setVisibility(View.VISIBLE);
            updateDiscountPrice(0);
            updateMoviePrice(0);
            updateMovieSum(0);
        }
    }

    /**
     * Prices come in hundredths and are divided by 100 for display, so a need-pay of 3,000 shows
     * as 30.0 through price_rmb_format.
     */
    private void updateProduct(ProductInfo productInfo) {
        mProductInfo = productInfo;
        updateMoviePrice((float) (mProductInfo.getNeedPay() / 100.0));
        updateDiscountPrice((float) (mProductInfo.getDiscountPay() / 100.0));
        updateMovieSum((float) (mProductInfo.getRealPay() / 100.0));
    }

    private void updateMoviePrice(float price) {
        setFormatRmbPrice(mPrice, price);
    }

    private void updateDiscountPrice(float price) {
        setFormatRmbPrice(mDiscountPrice, price);
    }

    private void updateMovieSum(float rmb) {
        setFormatRmbPrice(mSum, rmb);
    }

    /**
     * Skips a missing view and any negative price, so a negative amount leaves the previous text
     * in place.
     */
    private void setFormatRmbPrice(TextView diableTextView, float price) {
        if (diableTextView != null && price >= 0) {
            diableTextView.setText(getString(R.string.price_rmb_format, price));
        }
    }

    /**
     * Expands the chosen channel's panel and shows the "updating QR code" text before the request,
     * so the user sees progress while the order is created. mProductInfo must already be set by
     * getProductsList.
     */
    private void getOrder(final PaySource paySource) {
        mPaySource = paySource;
        if (paySource == PaySource.WECHAT) {
            showWechatQrcodeChannel();
        } else if (paySource == PaySource.ALIPAY) {
            showAliPayQrcodeChannel();
        }
        showRefreshImg(true);
        DataHelper.getOrder(this, mProductInfo.getpId(), paySource.ordinal(), new DataHelper.OnResponseListener<OrderInfo>() {
            @Override
            public void onResponse(OrderInfo data) {
                logi("getOrder succ " + data);
                // mPid is set only when an order succeeds. A later result for a different product
                // is then ignored by showPaymentResult.
                mPid = mProductInfo.getpId();
                mOrderInfo = data;
                updateQrcode(paySource, data.getQrcodeImgUrl());
                // Clears the tick counter and any queued tick from an earlier order, so the
                // 10-minute budget restarts for the new polling code.
                endPollingOrder();
                startPollingOrder(data.getPollingCode());
            }

            @Override
            public void onError(Throwable error) {
                loge("getOrder error " + error);
                if (error instanceof RequestThrowable) {
                    // Error code A20001 shows the "purchase not supported" text in the panel.
                    // Every other failure shows the "press OK to refresh" prompt instead.
                    if ("A20001".equals(((RequestThrowable) error).getCode())) {
                        showRefreshImg("暂不支持购买！");
                    } else {
                        showRefreshImg(false);
                    }
                } else {
                    showRefreshImg(false);
                }

            }
        });
    }

    /**
     * Loads the order's QR image into the view for the given channel. Success hides the refresh
     * overlay and shows the image, and other failures show the refresh prompt. The same listener
     * object is reused for the single retry, so the retry reports through these callbacks as well.
     */
    private void updateQrcode(final PaySource paySource, String qrcodeImgUrl) {

        ImageLoadingListener imageLoadingListener = new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String s, View view) {
                logi("onLoadingStarted " + s);
            }

            @Override
            public void onLoadingFailed(String s, View view, FailReason failReason) {
                loge("onLoadingFailed " + s);
                // A null reason gives no type to check, so the refresh prompt is shown right away.
                if (failReason == null) {
                    showRefreshImg(false);
                } else {
                    try {
                        FailReason.FailType type = failReason.getType();
                        if (type == FailReason.FailType.DECODING_ERROR) {
                            logi("onLoadingFailed decoding error");
                            // retry a decoding failure once; the tag marks that a retry already happened
                            if (view.getTag() == null) {
                                view.setTag(type);
                                logi("onLoadingFailed reLoading");
                                ImageLoader.getInstance().displayImage(s, (ImageView) view, this);
                            } else {
                                view.setTag(null);
                                showRefreshImg(false);
                            }
                        } else {
                            showRefreshImg(false);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        showRefreshImg(false);
                    }
                }
            }

            @Override
            public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                logi("onLoadingComplete " + s);
                // Clears the retry marker, so a later decoding error on this view gets its own
                // retry.
                view.setTag(null);
                hideRefreshImg();
                view.setVisibility(View.VISIBLE);
            }

            @Override
            public void onLoadingCancelled(String s, View view) {
                logi("onLoadingCancelled " + s);
            }
        };
        if (paySource == PaySource.ALIPAY) {
            ImageLoader.getInstance().displayImage(qrcodeImgUrl, mAlipayQrcodeImg, imageLoadingListener);
        } else if (paySource == PaySource.WECHAT) {
            ImageLoader.getInstance().displayImage(qrcodeImgUrl, mWechatQrcodeImg, imageLoadingListener);
        }
    }

    private void showAliPayQrcodeChannel() {
        mAlipayLayout.bringToFront();
        ViewUtils.hideViewForAnim(mWechatLayout, AnimationUtils.loadAnimation(getActivity(), R.anim.scale_alpha_exit_anim), View.GONE);
        ViewUtils.showViewForAnim(mAlipayQrcodeLayout, AnimationUtils.loadAnimation(getActivity(), R.anim.scaley_top_in));
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(mAlipayLayout, "translationY", 0);
        objectAnimator.setDuration(getActivity().getResources().getInteger(R.integer.anim_duration));
        objectAnimator.start();
    }

    private void showWechatQrcodeChannel() {
        mWechatLayout.bringToFront();
        ViewUtils.hideViewForAnim(mAlipayLayout, AnimationUtils.loadAnimation(getActivity(), R.anim.scale_alpha_exit_anim), View.GONE);
        ViewUtils.showViewForAnim(mWechatQrcodeLayout, AnimationUtils.loadAnimation(getActivity(), R.anim.scaley_top_in));
    }

    /**
     * Cancels a QR load still in flight so a late completion cannot reveal the image after
     * collapse. It then restores the WeChat block and moves the Alipay block back to its offset.
     */
    private void hideAliPayQrcodeChannel() {

        ImageLoader.getInstance().cancelDisplayTask(mAlipayQrcodeImg);
        ViewUtils.showViewForAnim(mWechatLayout, AnimationUtils.loadAnimation(getActivity(), R.anim.prevue_scale_alpha_enter_anim));
        ViewUtils.hideViewForAnim(mAlipayQrcodeLayout, AnimationUtils.loadAnimation(getActivity(), R.anim.scaley_top_out), View.GONE);

        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(mAlipayLayout, "translationY", getResources().getDimensionPixelSize(R.dimen.payment_alipay_top_margin));
        objectAnimator.setDuration(getActivity().getResources().getInteger(R.integer.anim_duration));
        objectAnimator.start();
    }

    /**
     * Same collapse as the Alipay version, except the WeChat block is never translated, so there
     * is no position to restore.
     */
    private void hideWechatQrcodeChannel() {
        ImageLoader.getInstance().cancelDisplayTask(mWechatQrcodeImg);
        ViewUtils.showViewForAnim(mAlipayLayout, AnimationUtils.loadAnimation(getActivity(), R.anim.prevue_scale_alpha_enter_anim));
        ViewUtils.hideViewForAnim(mWechatQrcodeLayout, AnimationUtils.loadAnimation(getActivity(), R.anim.scaley_top_out), View.GONE);
    }

    /**
     * Asks for the status of the order behind mPollingCode. Every status reaches the maps through
     * onError as a RequestThrowable code, with the order data attached. A successful response is
     * only logged.
     */
    private void queryOrder() {
        DataHelper.queryOrder(this, mPollingCode, new DataHelper.OnResponseListener<ResultOrderInfo>() {

            @Override
            public void onResponse(ResultOrderInfo data) {
                logi("queryOrder succ " + data);
            }

            @Override
            public void onError(Throwable error) {
                loge("queryOrder error " + error);
                if (error instanceof RequestThrowable) {
                    String code = ((RequestThrowable) error).getCode();
                    // The attached data is cast to ResultOrderInfo and kept for showPaymentResult
                    // and sendPingBack. When it is null, pId stays null.
                    mResultOrderInfo = (ResultOrderInfo) ((RequestThrowable) error).getData();

                    String pId = null;
                    if (mResultOrderInfo != null) {
                        pId = mResultOrderInfo.getpId();
                    }
                    String url = ((RequestThrowable) error).getUrl();
                    int statusCode = ((RequestThrowable) error).getStatusCode();

                    loge("queryOrder code " + code);
                    // A30000 is the paid state: polling stops and the success result is shown.
                    if ("A30000".equals(code)) {
                        mPayState = "支付成功";
                        endPollingOrder();
                        showPaymentResult(true, pId);
                    } else {
                        // Once the 10-minute budget is used up, a non-success reply replaces the
                        // panel with the refresh prompt. A terminal code below may then overwrite
                        // it with a result.
                        if (pollingTimeSum >= POLLING_TIME_MAX) {
                            showRefreshImg(false);
                        }
                        // A30001 and A30003 only update mPayState and leave polling running, so
                        // the next tick queries again.
                        if ("A30001".equals(code)) {
                            mPayState = "未支付";
                        } else if ("A30002".equals(code)) {
                            //订单支付失败
                            mPayState = "支付失败";
                            endPollingOrder();
                            showPaymentResult(false, pId);
                            showErrorDialog(error);
                            sendErrorPingBack(url, code, mPayState + error.getMessage(), statusCode);
                        } else if ("A30003".equals(code)) {
                            mPayState = "支付中";
                        } else if ("A30004".equals(code)) {
                            mPayState = "支付超时";
                            showPaymentResult(false, pId);
                            showErrorDialog(error);
                            sendErrorPingBack(url, code, mPayState + error.getMessage(), statusCode);
                        } else if ("A70000".equals(code)) {
                            //转入退款
                            mPayState = "转入退款";
                        } else if ("A70001".equals(code)) {
                            //订单已退款
                            mPayState = "已退款";
                            endPollingOrder();
                            showPaymentResult(false, pId);
                            sendErrorPingBack(url, code, "退款成功" + error.getMessage(), statusCode);
                        } else if ("A70002".equals(code)) {
                            //退款失败
                            mPayState = "退款失败";
                            endPollingOrder();
                            showPaymentResult(false, pId);
                            showErrorDialog(error);
                            sendErrorPingBack(url, code, "退款失败" + error.getMessage(), statusCode);
                        } else {
                            showErrorDialog(error);
                            sendErrorPingBack(url, code, error.getMessage(), statusCode);
                        }
                    }
                }
            }
        });
    }

    private void showErrorDialog(Throwable throwable) {
        logi("showErrorDialog");
        // Uses "000000" as the code when none can be taken from the throwable.
        String finalCode = ErrorUtil.getErrorCode(throwable, "000000");
        ErrorMessage errorMessage = new ErrorMessage(getActivity());
        errorMessage.setErrorcode(finalCode);
        errorMessage.setContentId(mContentId);
        if (mProductInfo != null) {
            errorMessage.setProductId(mProductInfo.getpId());
            // The price is passed as the raw real-pay value, not divided by 100 as on screen.
            errorMessage.setPrice("" + mProductInfo.getRealPay());
        }
        if (mPaySource != null) {
            errorMessage.setPaySource("" + mPaySource.ordinal());
        }
        NoticeUtils.showErrorDialog(getActivity(), errorMessage);
    }

    /**
     * The code is stored before the first tick is queued, because queryOrder reads mPollingCode.
     * The first query runs 5 seconds after the order arrives.
     */
    private void startPollingOrder(String pollingCode) {
        mPollingCode = pollingCode;
        endPollingOrder();
        mHandler.sendEmptyMessageDelayed(POLLING, POLLING_TIME);
    }

    private void endPollingOrder() {
        mHandler.removeMessages(POLLING);
        // Resetting the counter here gives each new order a full 10-minute budget.
        pollingTimeSum = 0;
    }

    /**
     * Total milliseconds of scheduled polling for the current order, added to on each tick and
     * reset by endPollingOrder.
     */
    private int pollingTimeSum = 0;

    /**
     * Runs the poll loop on the looper this Handler is bound to. onEvent also posts through it, so
     * pushed results run on that same thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {

                case POLLING:
                    // The counter is raised before querying. On the 120th tick it reaches 600,000,
                    // that query still runs, and no further tick is queued.
                    pollingTimeSum += POLLING_TIME;
                    queryOrder();
                    if (pollingTimeSum < POLLING_TIME_MAX) {
                        mHandler.sendEmptyMessageDelayed(POLLING, POLLING_TIME);
                    }
                    break;
            }
        }
    };


    /**
     * Shows the final state of an order on the panel of its pay source. It requires mPid to be set
     * by getOrder and mPayState to be set by the caller. A pId that differs from mPid is only
     * logged.
     */
    public void showPaymentResult(boolean succ, String pId) {
        if (!mPid.equals(pId)) {
            loge("产品不一致！");
        } else {
            // The source comes from the result's pay source id, matched against the PaySource
            // ordinals. Without a result it falls back to the clicked channel. OPERATOR gets no
            // panel update but still reaches the success event and the pingback below.
            PaySource paySource = null;
            if (mResultOrderInfo != null) {
                if (mResultOrderInfo.getPaySourceId() == PaySource.ALIPAY.ordinal()) {
                    paySource = PaySource.ALIPAY;
                } else if (mResultOrderInfo.getPaySourceId() == PaySource.WECHAT.ordinal()) {
                    paySource = PaySource.WECHAT;
                } else if (mResultOrderInfo.getPaySourceId() == PaySource.OPERATOR.ordinal()) {
                    paySource = PaySource.OPERATOR;
                }
            } else {
                paySource = mPaySource;
            }
            if (paySource == PaySource.ALIPAY) {
                mAlipayQrcodeImg.setVisibility(View.GONE);
                mAlipayRefreshImg.setImageResource(succ ? R.drawable.pay_success : R.drawable.pay_error);
                mAlipayQrcodeText.setBold(true);
                mAlipayQrcodeText.setTextSize(25);
                mAlipayQrcodeText.setText(mPayState);
                mAlipayRefreshLayout.setVisibility(View.VISIBLE);
            } else if (paySource == PaySource.WECHAT) {
                mWechatQrcodeImg.setVisibility(View.GONE);
                mWechatRefreshImg.setImageResource(succ ? R.drawable.pay_success : R.drawable.pay_error);
                mWechatQrcodeText.setBold(true);
                mWechatQrcodeText.setTextSize(25);
                mWechatQrcodeText.setText(mPayState);
                mWechatRefreshLayout.setVisibility(View.VISIBLE);
            }
            // Only success closes the warning dialog and posts PaySuccessEvent. Every result sends
            // a pay pingback.
            if (succ) {
                NoticeUtils.hideWarningDialog();
                EventBusHelper.post(new PaySuccessEvent());
            }
            sendPingBack(succ);
        }


    }

    /**
     * true shows "updating QR code...", false shows the "press OK to refresh" prompt.
     */
    private void showRefreshImg(boolean updateStatus) {
        showRefreshImg(updateStatus ? "正在更新二维码..." : "按Ok键刷新二维码");
    }

    /**
     * Picks the panel from mPaySource. With no channel chosen yet, nothing is changed.
     */
    private void showRefreshImg(String info) {
        if (mPaySource == PaySource.ALIPAY) {
            showAlipayRefreshImg(info);
        } else if (mPaySource == PaySource.WECHAT) {
            showWechatRefreshImg(info);
        }
    }

    /**
     * Hides the QR image and shows the refresh icon with small, non-bold text. This undoes the
     * bold, size-25 style that showPaymentResult applies.
     */
    private void showWechatRefreshImg(String info) {
        mWechatQrcodeImg.setVisibility(View.GONE);
        mWechatRefreshImg.setImageResource(R.drawable.payment_refresh_icon);
        mWechatQrcodeText.setBold(false);
        mWechatQrcodeText.setTextSize(15);
        mWechatQrcodeText.setText(info);
        mWechatRefreshLayout.setVisibility(View.VISIBLE);
    }

    private void showAlipayRefreshImg(String info) {
        mAlipayQrcodeImg.setVisibility(View.GONE);
        mAlipayRefreshImg.setImageResource(R.drawable.payment_refresh_icon);
        mAlipayQrcodeText.setBold(false);
        mAlipayQrcodeText.setTextSize(15);
        mAlipayQrcodeText.setText(info);
        mAlipayRefreshLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Hides both overlays at once, because it is called from the shared image listener without the
     * channel.
     */
    private void hideRefreshImg() {
        mAlipayRefreshLayout.setVisibility(View.GONE);
        mWechatRefreshLayout.setVisibility(View.GONE);
    }

    /**
     * Handles a pushed payment state. The work is posted to mHandler, so the parsing and view
     * updates run on the handler's looper rather than on the posting thread.
     */
    public void onEvent(final PayStateEvent event) {
        super.onEvent(event);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    // Parses event.msg with Gson into a BaseResponse of ResultOrderInfo, using a
                    // fastjson TypeReference only to build the generic Type. Bad JSON is caught
                    // below and leaves the screen unchanged.
                    BaseResponse<ResultOrderInfo> responseData = new GsonBuilder().create().fromJson(event.msg, new TypeReference<BaseResponse<ResultOrderInfo>>() {
                    }.getType());
                    mResultOrderInfo = responseData.getData();
                    String pId = null;
                    if (mResultOrderInfo != null) {
                        pId = mResultOrderInfo.getpId();
                    }

                    PayStateEvent.PayState state = event.getState();
                    if (state == PayStateEvent.PayState.PAY_SUCCESS) {
                        mPayState = "支付成功";
                        endPollingOrder();
                        showPaymentResult(true, pId);
                    } else if (state == PayStateEvent.PayState.PAY_FAIL) {
                        //订单支付失败
                        mPayState = "支付失败";
                        endPollingOrder();
                        showPaymentResult(false, pId);
                        // Pushed failures have no request behind them, so a RequestThrowable is
                        // built with A30002 for the dialog, and the pingback gets a null url and
                        // status code -1.
                        showErrorDialog(new RequestThrowable("A30002", "推送结果 支付失败"));
                        sendErrorPingBack(null, "A30002", "支付失败", -1);
                    } else if (state == PayStateEvent.PayState.REFUND) {
                        //转入退款
                        mPayState = "转入退款";
                    } else if (state == PayStateEvent.PayState.REFUND_SUCCESS) {
                        //订单已退款
                        mPayState = "已退款";
                        endPollingOrder();
                        showPaymentResult(false, pId);
                        sendErrorPingBack(null, "A70001", "退款成功", -1);
                    } else if (state == PayStateEvent.PayState.REFUND_FAIL) {
                        //退款失败
                        mPayState = "退款失败";
                        endPollingOrder();
                        showPaymentResult(false, pId);
                        sendErrorPingBack(null, "A70002", "退款失败", -1);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Builds the PAY_FILM pingback. Product fields are filled only when a product is loaded, and
     * the order fields only when an order result also exists.
     */
    private void sendPingBack(boolean isSuccess) {
        PingBackInfo pingBackInfo = new PingBackInfo(Action.PAY_FILM);
        pingBackInfo.setResult(isSuccess ? Result.SUCCESS : Result.FAIL);
        if (mProductInfo != null) {
            pingBackInfo.setAlbumId(mProductInfo.getpId());
            pingBackInfo.setAlbumName(mProductInfo.getpName());
            pingBackInfo.setFilmPrice(mProductInfo.getNeedPay());
            pingBackInfo.setPayPrice(mProductInfo.getRealPay());
            pingBackInfo.setContentSource(ContentSource.QIYI);
            if (mResultOrderInfo != null) {
                // Divides the start-to-end difference by 1000, 60 and 60, so a difference of
                // 7,200,000 gives 2.
                pingBackInfo.setEffectiveTime((mResultOrderInfo.getEndTime() - mResultOrderInfo.getStartTime()) / 1000L / 60L / 60L);
                // A pay source id of 2 maps to PayType.WECHAT, and any other value maps to ALIPAY.
                pingBackInfo.setPayType(mResultOrderInfo.getPaySourceId() == 2 ? PayType.WECHAT : PayType.ALIPAY);
            }
        }
        PingBackHelper.sendPingBack(this, pingBackInfo);
    }

    /**
     * Sends an exception pingback with the request details plus whatever content, channel and
     * product fields are currently known. Fields whose source is null are left unset.
     */
    private void sendErrorPingBack(String url, String errorCode, String message, int statusCode) {
        PayEpbData data = new PayEpbData();
        data.setUrl(url);
        data.setErrorCode(errorCode);
        data.setMessage(message);
        data.setStatusCode(statusCode);
        data.setContentId(mContentId);
        if (mVideoInfo != null) {
            data.setContentName(mVideoInfo.getContentName());
        }
        if (mPaySource != null) {
            data.setPaySource(mPaySource.ordinal());
        }
        if (mProductInfo != null) {
            data.setpId(mProductInfo.getpId());
            data.setPayPrice(mProductInfo.getRealPay());
        }
        ExceptionPingback.post(data);
    }

    /**
     * Slides the details panel up by DIMEN_250dp and fades in the channel area. hidePayChannel
     * reverses both moves.
     */
    public void showPayChannel() {
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(mPaymentDetailChannel, "translationY", -getResources().getDimensionPixelSize(R.dimen.DIMEN_250dp));
        objectAnimator.setDuration(getActivity().getResources().getInteger(R.integer.anim_duration));
        objectAnimator.start();
        ViewUtils.showViewForAnim(mPaymentPayChannel, AnimationUtils.loadAnimation(getActivity(), R.anim.scale_alpha_in_anim));
    }

    public void hidePayChannel() {
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(mPaymentDetailChannel, "translationY", 0);
        objectAnimator.setDuration(getActivity().getResources().getInteger(R.integer.anim_duration));
        objectAnimator.start();
        ViewUtils.hideViewForAnim(mPaymentPayChannel, AnimationUtils.loadAnimation(getActivity(), R.anim.scale_alpha_exit_anim), View.GONE);
    }

    public boolean isShowPayChannel() {
        return isShow(mPaymentPayChannel);
    }

    /**
     * Back first collapses an open QR panel and returns true to consume the key. It returns false
     * when neither panel is showing.
     */
    public boolean onBackPressed() {
        if (isShow(mWechatQrcodeLayout)) {
            hideWechatQrcodeChannel();
            return true;
        } else if (isShow(mAlipayQrcodeLayout)) {
            hideAliPayQrcodeChannel();
            return true;
        }
        return false;
    }

    /**
     * True only after getProductsList stored a product. getOrder reads that product's id.
     */
    public boolean canPay() {
        return mProductInfo != null;
    }
}
