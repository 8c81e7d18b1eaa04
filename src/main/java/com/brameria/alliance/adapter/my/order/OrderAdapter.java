/*
 * Binds each order in the given list to a row inflated from order_list_item, showing its id,
 * description, price and update time. A row view passed back in for reuse carries its ViewHolder
 * in the view's tag, so the four TextView lookups run only when a new row is inflated.
 */
package com.brameria.alliance.adapter.my.order;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brameria.alliance.R;
import com.brameria.alliance.adapter.BaseAdapter;
import com.brameria.alliance.bean.my.order.OrderBean;

import java.util.List;

public class OrderAdapter extends BaseAdapter<OrderBean.DataBean.ListBean> {

    /**
     * Same list reference handed to the base constructor; rows are read from it by position.
     */
    private List<OrderBean.DataBean.ListBean> list;

    public OrderAdapter(Context context, List<OrderBean.DataBean.ListBean> list) {
        super(context, list);
        this.list = list;
    }

    @Override
    public View createView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A null convertView means no row is available for reuse, so one is inflated and its
        // children are looked up once and cached.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.order_list_item, parent, false);
            viewHolder = new ViewHolder();

            viewHolder.orderNumText = (TextView) convertView.findViewById(R.id.order_num);
            viewHolder.orderPriceText = (TextView) convertView.findViewById(R.id.order_price);
            viewHolder.orderTimeText = (TextView) convertView.findViewById(R.id.order_time);
            viewHolder.orderContentText = (TextView) convertView.findViewById(R.id.order_content);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

		viewHolder.orderNumText.setText(""+ list.get(position).getOrder_id());
		viewHolder.orderContentText.setText(""+ list.get(position).getDescription());
        // Prefixes the total with the yuan sign, so a ptotal of 12.5 shows as ¥12.5.
        viewHolder.orderPriceText.setText("¥" + list.get(position).getPtotal());
        viewHolder.orderTimeText.setText(list.get(position).getUpdate_time());
        return convertView;
    }

    class ViewHolder {
        TextView orderNumText;
        TextView orderPriceText;
        TextView orderTimeText;
        TextView orderContentText;
    }

}
