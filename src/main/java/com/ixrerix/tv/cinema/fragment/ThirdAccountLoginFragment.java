/*
 * Shows a QR code for scan login through a third-party account, together with the icon and text
 * that match the chosen login type. The caller sets loginState through setLoginState, and each
 * time the fragment is unhidden updateLoginState hides the QR image and requests a new QR image
 * URL. updateQrimg then loads that URL with ImageLoader, and imageLoadingListener makes the image
 * visible only once loading completes. State 2 selects the wechat resources and state 4 the alipay
 * ones.
 */
package com.ixrerix.tv.cinema.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixrerix.tv.cinema.R;
import com.ixrerix.tv.cinema.dao.model.QrCode;
import com.ixrerix.tv.cinema.dao.net.DataHelper;
import com.ixrerix.tv.cinema.utils.EventBusHelper;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

/**
 * @Title: ThirdAccountLoginFragment.java
 * @Description: 在线用户第三方扫描登录
 */
public class ThirdAccountLoginFragment extends BaseFragment {

    /**
     * Only values 2 and 4 change the labels and icons; any other value leaves them as they were.
     */
    private int loginState;//登录窗口类型－微信和支付宝
    private ImageView loginStateIcon;
    private ImageView qrcodeImg;
    private TextView loginStateText;
    private ImageView loginStateInfoIcon;
    @Override
    public String getTAG() {
        return "ThirdAccountLoginFragment";
    }

    @Override
    public int getFlag() {
        return 0;
    }

    /**
     * 二维码加载完成后显示
     */
    private ImageLoadingListener imageLoadingListener = new ImageLoadingListener() {

        @Override
        public void onLoadingStarted(String s, View view) {
        }

        @Override
        public void onLoadingFailed(String s, View view, FailReason failReason) {
        }

        @Override
        public void onLoadingComplete(String s, View view, Bitmap bitmap) {
            // The QR image reappears only here, so a failed or cancelled load leaves it hidden
            // after updateLoginState has set it to GONE.
            view.setVisibility(View.VISIBLE);
        }

        @Override
        public void onLoadingCancelled(String s, View view) {
        }
    };

    public void setLoginState(int loginState) {
        this.loginState = loginState;
    }
    public int getLoginState() {
        return loginState;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        mViewGroup = (ViewGroup) inflater.inflate(R.layout.third_account_layout, container, false);
        loginStateIcon= (ImageView) mViewGroup.findViewById(R.id.third_login_state_icon);
        qrcodeImg= (ImageView) mViewGroup.findViewById(R.id.third_qrcode_img);
        loginStateInfoIcon= (ImageView) mViewGroup.findViewById(R.id.third_info_img);
        loginStateText= (TextView) mViewGroup.findViewById(R.id.third_text_info);
        return mViewGroup;
    }

    public void updateLoginState(){
        // Does nothing before onCreateView has inflated the views.
        if(mViewGroup!=null){
            qrcodeImg.setVisibility(View.GONE);
            // A failed QR request is only logged, so the image stays hidden until the fragment is
            // shown again.
            DataHelper.getLoginQrcode(this,new DataHelper.OnResponseListener<QrCode>() {
                @Override
                public void onResponse(QrCode data) {
                    logi("getLoginQrcode succ " + data);
                    updateQrimg(data.getQrimgurl());
                }

                @Override
                public void onError(Throwable error) {
                    loge("getLoginQrcode error " + error);
                }

            });
            if(loginState== 2){
                loginStateText.setText(R.string.wechat_info);
                loginStateIcon.setImageResource(R.drawable.wechat_green);
                loginStateInfoIcon.setImageResource(R.drawable.wechat_info);
            }else if(loginState==4){
                loginStateText.setText(R.string.alipay_info);
                loginStateIcon.setImageResource(R.drawable.alipay_light);
                loginStateInfoIcon.setImageDrawable(null);
            }
        }
    }

    private void updateQrimg(final String qrimgurl) {
        // An empty or null URL loads nothing and leaves the QR image hidden.
        if(!TextUtils.isEmpty(qrimgurl)){
            ImageLoader.getInstance().displayImage(qrimgurl, qrcodeImg, imageLoadingListener);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if(!hidden){
            updateLoginState();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBusHelper.unregister(this);
        // Cancels a QR code request that is still pending for this fragment.
        DataHelper.cancelAll(this);
    }
}
