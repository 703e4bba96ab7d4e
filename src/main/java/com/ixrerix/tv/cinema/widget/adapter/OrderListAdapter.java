/*
 * Binds FilmOrderInfo records to history rows with a poster, payment source icon, title, bill
 * code, purchase date, countdown clock and status label. Each row's status and colors come from
 * the film type and from the remaining countdown measured against a one-day threshold. A listener
 * shared by all row clocks refreshes the whole list when any countdown finishes, so statuses are
 * recomputed. An edit-mode flag is mirrored into each row's activated state.
 */
package com.ixrerix.tv.cinema.widget.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixrerix.tv.cinema.R;
import com.ixrerix.tv.cinema.dao.model.FilmOrderInfo;
import com.ixrerix.tv.cinema.dao.rule.FilmType;
import com.ixrerix.tv.cinema.utils.FormatDate;
import com.ixrerix.tv.cinema.utils.ImageUtils;
import com.ixrerix.tv.cinema.utils.LogUtils;
import com.ixrerix.tv.cinema.widget.adapter.holder.OrderViewHolder;
import com.ixrerix.tv.cinema.widget.view.GitvDigitalClock;

import java.util.List;

/**
 * 历史记录（订单列表）适配器
 */
public class OrderListAdapter extends GitvBaseAdapter {

    private Context context;
    private List<FilmOrderInfo> list;

    /**
     * One day in milliseconds: 24 * 60 * 60 * 1000 = 86,400,000. Remaining time below this marks
     * an order as expiring.
     */
    private final long effective_time;

    /**
     * Status colors are resolved once from resources here, rather than on every bind.
     */
    private final int succColor;

    private final int expiringColor;

    private final int expiredColor;

    private boolean isEditMode;

    /**
     * One instance is handed to every row's clock; when any of them finishes, notifyDataSetChanged
     * rebinds the visible rows so their status moves on.
     */
    private GitvDigitalClock.CountDownListener countDownListener;

    public OrderListAdapter(Context context, List<FilmOrderInfo> list) {
        this.context = context;
        this.list = list;
        this.effective_time = 24 * 60 * 60 * 1000L;

        this.succColor = context.getResources().getColor(R.color.history_list_item_time_textcolor_buysuccess);
        this.expiringColor = context.getResources().getColor(R.color.history_list_item_time_textcolor_expiring);
        this.expiredColor = context.getResources().getColor(R.color.history_list_item_time_textcolor_expired);

        countDownListener = new GitvDigitalClock.CountDownListener() {
            @Override
            public void countDownFinish() {
                LogUtils.logi("OrderListAdapter", "countDownFinish");
                notifyDataSetChanged();
            }
        };
    }

    /**
     * Only stores the flag; rows pick it up on their next getView, so callers need to refresh the
     * adapter before the change shows.
     */
    public void setEditMode(boolean editMode) {
        this.isEditMode = editMode;
    }

    public boolean isEditMode() {
        return isEditMode;
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public FilmOrderInfo getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        OrderViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new OrderViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.history_item_layout, null);
            viewHolder.posterImg = (ImageView) convertView.findViewById(R.id.history_item_poster_img);
            viewHolder.payTypeImg = (ImageView) convertView.findViewById(R.id.history_item_paytype_img);
            viewHolder.titleText = (TextView) convertView.findViewById(R.id.history_item_title_text);
            viewHolder.orderText = (TextView) convertView.findViewById(R.id.history_item_order_text);
            viewHolder.dateText = (TextView) convertView.findViewById(R.id.history_item_date_text);
            viewHolder.timeDigital = (GitvDigitalClock) convertView.findViewById(R.id.history_item_time_text);
            viewHolder.statusText = (TextView) convertView.findViewById(R.id.history_item_status_text);
            convertView.setTag(viewHolder);
        } else {
            // Recycled rows reuse their holder, so the view lookups happen once per row view.
            viewHolder = (OrderViewHolder) convertView.getTag();
        }

        FilmOrderInfo orderItem = getItem(position);
        ImageUtils.disPlayImgToBg(orderItem.getImgUrl(), viewHolder.posterImg, R.drawable.vloading);
        viewHolder.payTypeImg.setImageLevel(orderItem.getPaySource());
        viewHolder.titleText.setText(orderItem.getContentName());
        viewHolder.orderText.setText(orderItem.getBillCode());
        // Kept for the purchase date that is formatted after the status is chosen.
        long buyTime = orderItem.getPayTime();

        viewHolder.timeDigital.setCountDownTime(orderItem.getEndTime(), countDownListener);

        FilmType filmType = orderItem.getFilmType();
        // The order of the checks matters. An offline film shows the down status in gray whatever
        // its countdown. Otherwise a countdown of zero or less is expired, and one under a day is
        // expiring; for example, 3,600,000 (one hour) is expiring. Anything longer shows as
        // bought.
        if(filmType == FilmType.OFFLINE){
            viewHolder.statusText.setText(R.string.down);
            viewHolder.timeDigital.setTextColor(Color.GRAY);
            viewHolder.statusText.setTextColor(Color.GRAY);
        } else if (orderItem.getCountDownTime() <= 0) {
            // 已过期
            viewHolder.statusText.setText(R.string.expired);
            viewHolder.timeDigital.setTextColor(expiredColor);
            viewHolder.statusText.setTextColor(expiredColor);
        } else if (orderItem.getCountDownTime() < effective_time) {
            // 即将过期
            viewHolder.statusText.setText(R.string.expiring);
            viewHolder.timeDigital.setTextColor(expiringColor);
            viewHolder.statusText.setTextColor(expiringColor);
        } else {
            // 已购买
            viewHolder.statusText.setText(R.string.buy_success);
            viewHolder.timeDigital.setTextColor(succColor);
            viewHolder.statusText.setTextColor(succColor);
        }
        FormatDate formatDate = new FormatDate(buyTime, "yyyy-MM-dd  kk:mm");
        viewHolder.dateText.setText(formatDate.getDateString());
        // Ties each bound row's activated state to the current edit-mode flag.
        convertView.setActivated(isEditMode);
        return convertView;
    }

    @Override
    public void clearAllData() {
        list.clear();
        notifyDataSetChanged();
    }
}
