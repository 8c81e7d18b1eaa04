/*
 * Lists team members from my_team_list_item, with position 0 used as a header row instead of a
 * member. The header shows the column labels for name, member count and phone and makes the view
 * element visible; every later row shows the member's nickname, lower-user count and telephone.
 * The line_2 divider appears only on the last row. ViewHolder tagging lets reused rows skip the
 * child lookups.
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

public class My2TeamAdapter extends BaseAdapter<Team2Bean.DataBean.ListBean> {

    private List<Team2Bean.DataBean.ListBean> list;

    public My2TeamAdapter(Context context, List<Team2Bean.DataBean.ListBean> list) {
        super(context, list);
        this.list = list;
    }

    @Override
    public View createView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.my_team_list_item, parent, false);
            viewHolder = new ViewHolder();

            viewHolder.phoneText = (TextView) convertView.findViewById(R.id.item_phone);
            viewHolder.nameText = (TextView) convertView.findViewById(R.id.item_name);
            viewHolder.peopleText = (TextView) convertView.findViewById(R.id.item_people);
            viewHolder.line_2 = (TextView) convertView.findViewById(R.id.line_2);
            viewHolder.view = (TextView) convertView.findViewById(R.id.view);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Element 0 of the list is never displayed as data; its row gets the header labels
        // instead, so its own fields are never read.
        if (position > 0) {
            viewHolder.view.setVisibility(View.GONE);
            viewHolder.nameText.setText(list.get(position).getNick_name());
            viewHolder.peopleText.setText("" + list.get(position).getCount_lower_user());
            viewHolder.phoneText.setText(list.get(position).getTelephone());
        } else {
            viewHolder.view.setVisibility(View.VISIBLE);
            viewHolder.nameText.setText("姓名");
            viewHolder.peopleText.setText("学员人数");
            viewHolder.phoneText.setText("手机号");
        }
        // With a list of 5, only position 4 gets the visible line_2; setting GONE elsewhere clears
        // it from reused rows.
        if (position == list.size() - 1) {
            viewHolder.line_2.setVisibility(View.VISIBLE);
        } else {
            viewHolder.line_2.setVisibility(View.GONE);
        }
        return convertView;
    }

    class ViewHolder {
        TextView nameText;
        TextView peopleText;
        TextView phoneText;
        TextView line_2;
        TextView view;
    }
}
