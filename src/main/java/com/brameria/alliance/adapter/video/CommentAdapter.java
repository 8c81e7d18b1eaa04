/*
 * Binds comment entries to list rows, showing each comment's telephone, creation time and content
 * from one inflated item layout per row. A ViewHolder kept in the view's tag lets recycled rows
 * skip the view lookups.
 */
package com.brameria.alliance.adapter.video;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brameria.alliance.R;
import com.brameria.alliance.adapter.BaseAdapter;
import com.brameria.alliance.bean.video.CommentBean;

import java.util.List;

public class CommentAdapter extends BaseAdapter<CommentBean.DataBean.ListBean> {
    /**
     * The same list reference is passed to the superclass, so changes to it are seen both here and
     * by the base adapter.
     */
    private List<CommentBean.DataBean.ListBean> list;
    public CommentAdapter(Context context, List<CommentBean.DataBean.ListBean> list) {
        super(context, list);
        this.list = list;
    }

    @Override
    public View createView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // Inflates only when no recycled view is offered; the holder caches the three lookups so
        // findViewById runs once per row view.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.video_comment_list_item, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.phoneText = (TextView) convertView.findViewById(R.id.item_phone);
            viewHolder.timeText = (TextView) convertView.findViewById(R.id.item_text);
            viewHolder.contentText = (TextView) convertView.findViewById(R.id.item_content);
            convertView.setTag(viewHolder);
        }else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // An empty or null field shows the literal text "null". Every field is set on each bind,
        // so a recycled row never keeps the previous entry's text.
        viewHolder.phoneText.setText(TextUtils.isEmpty(list.get(position).getTelephone()) ? "null" : list.get(position).getTelephone());
        viewHolder.timeText.setText(TextUtils.isEmpty(list.get(position).getCreate_time()) ? "null" : list.get(position).getCreate_time());
        viewHolder.contentText.setText(TextUtils.isEmpty(list.get(position).getContent()) ? "null" : list.get(position).getContent());
        return convertView;
    }

    class ViewHolder {
        TextView phoneText;
        TextView timeText;
        TextView contentText;
    }

}
