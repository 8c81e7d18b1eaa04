/*
 * Shows a two-column team list from my_3_team_list_item: position 0 is a header with the name and
 * phone labels and the view element visible, later positions show each member's nickname and
 * telephone, and only the last row reveals line_2. Found children are cached in a ViewHolder
 * stored in the row's tag.
 */
package com.brameria.alliance.adapter.my.team;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brameria.alliance.R;
import com.brameria.alliance.adapter.BaseAdapter;
import com.brameria.alliance.bean.my.team.Team2Bean;

import java.util.List;

public class My3TeamAdapter extends BaseAdapter<Team2Bean.DataBean.ListBean> {

    private List<Team2Bean.DataBean.ListBean> list;

    public My3TeamAdapter(Context context, List<Team2Bean.DataBean.ListBean> list) {
        super(context, list);
        this.list = list;
    }

    @Override
    public View createView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.my_3_team_list_item, parent, false);
            viewHolder = new ViewHolder();

            viewHolder.phoneText = (TextView) convertView.findViewById(R.id.item_phone);
            viewHolder.nameText = (TextView) convertView.findViewById(R.id.item_name);
            viewHolder.line_2 = (TextView) convertView.findViewById(R.id.line_2);
            viewHolder.view = (TextView) convertView.findViewById(R.id.view);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Position 0 never reads its list element; the header labels are written instead, and view
        // is toggled in both branches so a reused header row does not carry its visible view into
        // member rows.
        if (position > 0) {
            viewHolder.view.setVisibility(View.GONE);
            viewHolder.nameText.setText(list.get(position).getNick_name());
            viewHolder.phoneText.setText(list.get(position).getTelephone());
        } else {
            viewHolder.view.setVisibility(View.VISIBLE);
            viewHolder.nameText.setText("姓名");
            viewHolder.phoneText.setText("手机号");
        }
        // For a one-element list, position 0 is both header and last row, so it shows the labels
        // and line_2 together.
        if (position == list.size() - 1) {
            viewHolder.line_2.setVisibility(View.VISIBLE);
        } else {
            viewHolder.line_2.setVisibility(View.GONE);
        }
        return convertView;
    }

    class ViewHolder {
        TextView nameText;
        TextView phoneText;
        TextView line_2;
        TextView view;
    }
}
