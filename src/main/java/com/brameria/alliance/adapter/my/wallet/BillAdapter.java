/*
 * Fills bill_list_item rows from the wallet bill list, each showing order id, description,
 * creation time and total amount. New rows are inflated and their four TextViews cached in a
 * ViewHolder on the view tag; reused rows just read that tag back.
 */
package com.brameria.alliance.adapter.my.wallet;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brameria.alliance.R;
import com.brameria.alliance.adapter.BaseAdapter;
import com.brameria.alliance.bean.my.wallet.BillBean;

import java.util.List;

public class BillAdapter extends BaseAdapter<BillBean.DataBean.ListBean> {

    private List<BillBean.DataBean.ListBean> list;

    public BillAdapter(Context context, List<BillBean.DataBean.ListBean> list) {
        super(context, list);
        this.list = list;
    }

    @Override
    public View createView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.bill_list_item, parent, false);
            viewHolder = new ViewHolder();

            viewHolder.orderNumText = (TextView) convertView.findViewById(R.id.order_num);
            viewHolder.orderPriceText = (TextView) convertView.findViewById(R.id.order_price);
            viewHolder.orderTimeText = (TextView) convertView.findViewById(R.id.order_time);
            viewHolder.orderContentText = (TextView) convertView.findViewById(R.id.order_content);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Order id and total amount are turned into text by joining them to an empty string, while
        // description and create time go to setText as they are; the amount gets no currency sign,
        // so 30 shows as 30.
        viewHolder.orderNumText.setText("" + list.get(position).getOrder_id());
        viewHolder.orderContentText.setText(list.get(position).getDescription());
        viewHolder.orderTimeText.setText(list.get(position).getCreate_time());
        viewHolder.orderPriceText.setText("" + list.get(position).getTotal_amount());

        return convertView;
    }

    class ViewHolder {
        TextView orderNumText;
        TextView orderPriceText;
        TextView orderTimeText;
        TextView orderContentText;
    }

}
