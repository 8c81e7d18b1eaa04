/*
 * Shows the team members from TeamBean's lower-user page in my_team_list_item rows. Position 0 is
 * a header carrying the name, member-count and phone labels, and later positions show nickname,
 * lower-user count and telephone. The view element is set GONE in both branches, so here it stays
 * hidden even on the header row. Only the last row shows the line_2 divider, and reused rows take
 * their ViewHolder from the view tag.
 */
package com.brameria.alliance.adapter.my.team;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brameria.alliance.R;
import com.brameria.alliance.adapter.BaseAdapter;
import com.brameria.alliance.bean.my.team.TeamBean;

import java.util.List;

public class MyTeamAdapter extends BaseAdapter<TeamBean.DataBean.LowerUserPageBean.ListBean> {

    private List<TeamBean.DataBean.LowerUserPageBean.ListBean> list;

    public MyTeamAdapter(Context context, List<TeamBean.DataBean.LowerUserPageBean.ListBean> list) {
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
        if (position > 0) {
            viewHolder.view.setVisibility(View.GONE);
            viewHolder.nameText.setText(list.get(position).getNick_name());
            // The empty-string prefix turns the count into text; a count of 3 shows as 3.
            viewHolder.peopleText.setText("" + list.get(position).getCount_lower_user());
            viewHolder.phoneText.setText(list.get(position).getTelephone());
        } else {
            viewHolder.view.setVisibility(View.GONE);
            viewHolder.nameText.setText("姓名");
            viewHolder.peopleText.setText("学员人数");
            viewHolder.phoneText.setText("手机号");
        }
        // Visibility is set in both branches because rows are reused; only position list.size() -
        // 1 gets the divider.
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
