/*
 * Fills square grid cells with catalog entries, each showing the catalog name and an image fetched
 * from the image domain joined with the entry's path. A cell is inflated and sized only when no
 * recycled view is given. Its children are cached in a ViewHolder stored as the view's tag, so
 * later calls only rebind the text and the image.
 */
package com.brameria.alliance.adapter.home;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.brameria.alliance.R;
import com.brameria.alliance.adapter.BaseAdapter;
import com.brameria.alliance.api.HttpDomain;
import com.brameria.alliance.application.AllApplication;
import com.brameria.alliance.bean.home.HomeBean;
import com.brameria.alliance.util.DisplayUtil;

import java.util.List;

public class HomeHeadAdapter extends BaseAdapter<HomeBean.DataBean.CatalogsBean> {

    /**
     * Same list handed to the base class; createView reads each row from it by position.
     */
    private List<HomeBean.DataBean.CatalogsBean> list;

    private Context context;

    public HomeHeadAdapter(Context context, List<HomeBean.DataBean.CatalogsBean> list) {
        super(context, list);
        this.list = list;
        this.context = context;
    }



    @Override
    public View createView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.home_head_item, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.imageView = (ImageView) convertView.findViewById(R.id.image);
            viewHolder.textView = (TextView) convertView.findViewById(R.id.text);
            convertView.setTag(viewHolder);

            // Cell side is a quarter of the screen width after 25dp is taken off. For example, on
            // a 1080px screen where dip2px gives 75, (1080 - 75) / 4 = 251 by integer division.
            // Both dimensions use it, so cells are square. The context must be an Activity or this
            // cast fails.
            int mWidth = (DisplayUtil.getWidth((Activity) context) - DisplayUtil.dip2px(context, 25)) / 4;
            AbsListView.LayoutParams params = new AbsListView.LayoutParams(mWidth, mWidth);
            convertView.setLayoutParams(params);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // An empty or null catalog name falls back to a fixed placeholder string instead of a
        // blank cell.
        viewHolder.textView.setText(TextUtils.isEmpty(list.get(position).getCatalog_name()) ? "空" : list.get(position).getCatalog_name());
        AllApplication.downloadImage(HttpDomain.DOMAIN_IMAGE+list.get(position).getImg_path(), viewHolder.imageView);
        return convertView;
    }

    class ViewHolder {
        ImageView imageView;
        TextView textView;
    }
}
