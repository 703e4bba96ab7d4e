/*
 * Shows the details of one purchased ticket taken from a PlayAuthInfo: remaining hours, the paid
 * price, the payment type as an image and a label, the purchase date, the order code and an image.
 * The info can arrive through the constructor or setPlayAuthInfo. updatePayInfo fills the views
 * only when both the info and mViewGroup exist, and it is called from both initLayout and the
 * setter, so whichever happens last fills them.
 */
package com.ixrerix.tv.cinema.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixrerix.tv.cinema.R;
import com.ixrerix.tv.cinema.dao.model.PlayAuthInfo;
import com.ixrerix.tv.cinema.utils.FormatDate;
import com.ixrerix.tv.cinema.utils.ImageUtils;

@SuppressLint("ValidFragment")
public class MovieTicketFragment extends BaseFragment {

    private ImageView mImg;
    private ImageView mPayTypeImg;
    private TextView mTicketDurationText;
    private TextView mPriceText;
    private TextView mPayTypeText;
    private TextView mPayDateText;
    private TextView mOrderText;
    private PlayAuthInfo mPlayAuthInfo;
    /**
     * Payment-type labels indexed by getPaySource(), the same value that sets the image level of
     * mPayTypeImg.
     */
    private final String[] payTypes = new String[] { "", "运营商支付", "微信支付", "支付宝支付" };

    public MovieTicketFragment() {
    }

    @SuppressLint("ValidFragment")
    public MovieTicketFragment(PlayAuthInfo info) {
        mPlayAuthInfo = info;
    }

    @Override
    public String getTAG() {
        return "MoviceTicketFragment";
    }

    @Override
    public int getFlag() {
        return 0;
    }

    /**
     * Safe to call before the view exists: the info is stored here and shown later by initLayout.
     */
    public void setPlayAuthInfo(PlayAuthInfo info) {
        mPlayAuthInfo = info;
        updatePayInfo(mPlayAuthInfo);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        mViewGroup = (ViewGroup) inflater.inflate(R.layout.ticket_layout, container, false);
        initLayout();
        return mViewGroup;
    }

    private void initLayout() {
        mImg = (ImageView) mViewGroup.findViewById(R.id.ticket_img);
        mPayTypeImg = (ImageView) mViewGroup.findViewById(R.id.ticket_type_img);
        mTicketDurationText = (TextView) mViewGroup.findViewById(R.id.ticket_duration_text);
        mPriceText = (TextView) mViewGroup.findViewById(R.id.ticket_price_text);
        mPayTypeText = (TextView) mViewGroup.findViewById(R.id.ticket_pay_type_text);
        mPayDateText = (TextView) mViewGroup.findViewById(R.id.ticket_pay_date_text);
        mOrderText = (TextView) mViewGroup.findViewById(R.id.ticket_order_text);

        updatePayInfo(mPlayAuthInfo);

    }

    private void updatePayInfo(PlayAuthInfo info) {
        if (info != null && mViewGroup != null) {
            // remaining hours until the ticket expires
            int h = (int) ((info.getEndtime() - System.currentTimeMillis()) / 3600000L);
            // Integer division truncates: 9,000,000 ms left is 2.5 hours, which shows as 2.
            mTicketDurationText.setText("剩余有效观看时间: " + h + " 小时");
            // getRealPay is divided by 100 and shown with two decimals, so 1990 becomes 19.90.
            mPriceText.setText("\t" + String.format("%1$.2f", info.getRealPay() / 100f) + "\t\t已支付");
            // getPaySource selects both the drawable level and the label text.
            mPayTypeImg.setImageLevel(info.getPaySource());
            mPayTypeText.setText(payTypes[info.getPaySource()]);
            mPayDateText.setText("购买日期: "
                    + new FormatDate(info.getPayTime(), "yyyy-MM-dd kk:mm").getDateString());
            mOrderText.setText("订单号: " + info.getBillCode());
            ImageUtils.disPlayImg(info.getHimgurl(), mImg);
        }

    }

}
