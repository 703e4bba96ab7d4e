/*
 * Binds a list of MessageInfo records to rows showing a type icon, content text, a pay icon and a
 * formatted generation time. getView reuses recycled rows through a MessageListViewHolder stored
 * as the row's tag. clearAllData empties the list and refreshes the view.
 */
package com.ixrerix.tv.cinema.widget.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixrerix.tv.cinema.R;
import com.ixrerix.tv.cinema.dao.model.MessageInfo;
import com.ixrerix.tv.cinema.utils.FormatDate;
import com.ixrerix.tv.cinema.widget.adapter.holder.MessageListViewHolder;

import java.util.List;

/**
 * 消息中心适配器
 */
public class MessageListAdapter extends GitvBaseAdapter {

    private Context context;
    /**
     * Held by reference, not copied, so the caller and this adapter share one list; clearAllData
     * empties the caller's list too.
     */
    private List<MessageInfo> list;


    public MessageListAdapter(Context context, List<MessageInfo> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public MessageInfo getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MessageListViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new MessageListViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.message_list_item_layout, null);
            viewHolder.msgType = (ImageView) convertView.findViewById(R.id.message_list_item_msgtype_img);
            viewHolder.msgTitle = (TextView) convertView.findViewById(R.id.message_list_item_msgTitle_text);
            viewHolder.msgDate = (TextView) convertView.findViewById(R.id.message_list_item_msgdate_text);
            viewHolder.payType = (ImageView) convertView.findViewById(R.id.message_pay_img);
            convertView.setTag(viewHolder);
        } else {
            // A recycled row already carries the holder attached in the branch above, so the
            // findViewById lookups run once per row view.
            viewHolder = (MessageListViewHolder) convertView.getTag();
        }

        MessageInfo messageInfo = getItem(position);
        // Every field is rebound here so that a recycled row never keeps the previous message's
        // values.
        viewHolder.msgType.setImageLevel(messageInfo.getType());
        viewHolder.msgTitle.setText(messageInfo.getContent());
        // A pay type of -1 hides the pay icon; any other value shows it.
        viewHolder.payType.setVisibility(messageInfo.getPayType() == -1 ? View.GONE : View.VISIBLE);
        FormatDate gitvdate = new FormatDate(messageInfo.getGeneratetime(), "yyyy-MM-dd  kk:mm");
        if (gitvdate != null) {
            viewHolder.msgDate.setText(gitvdate.getDateString());
        }
        return convertView;
    }

    @Override
    public void clearAllData() {
        list.clear();
        notifyDataSetChanged();
    }
}
