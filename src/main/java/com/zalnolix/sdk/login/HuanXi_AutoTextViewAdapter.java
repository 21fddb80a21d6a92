/*
 * Supplies account strings to an adapter view, drawing each one as an indented text row, and
 * exposes a Filter so a filtering text view can use it. Callers fill the public mList directly.
 * The filter hands back that whole list for any typed text, then tells observers whether there is
 * anything to show.
 */
package com.zalnolix.sdk.login;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalnolix.sdk.utils.DensityUtil;

import java.util.ArrayList;
import java.util.List;

public class HuanXi_AutoTextViewAdapter extends BaseAdapter implements Filterable {
    class ViewHolder {
        TextView account;
    }

    /**
     * Holds the last ViewHolder bound; each getView call resets it.
     */
    private ViewHolder holder;
    public HuanXi_AutoTextViewAdapter(Context context) {
        mContext=context;
        mList=new ArrayList<String>();
    }

    private Context mContext;
    public List<String> mList;

    @Override
    public int getCount() {
        // Callers can replace mList through its public field, so a null list counts as empty.
        return mList==null?0:mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList==null?null:mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            holder = new ViewHolder();
            LinearLayout lin_item=new LinearLayout(mContext);
            lin_item.setBackgroundResource(0);
            convertView=lin_item;
            TextView account=new TextView(mContext);
            LinearLayout.LayoutParams account_Params=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            account_Params.leftMargin=DensityUtil.dip2px(mContext,10);
            account_Params.topMargin=DensityUtil.dip2px(mContext,4);
            account_Params.bottomMargin=DensityUtil.dip2px(mContext,4);
            account_Params.weight=1;
            account_Params.gravity=Gravity.LEFT|Gravity.CENTER_VERTICAL;
            account.setTextColor(Color.parseColor("#ad7329"));
            account.setTextSize(TypedValue.COMPLEX_UNIT_PX,DensityUtil.dip2px(mContext,16));
            lin_item.addView(account, account_Params);
            holder.account=account;

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.account.setText(mList.get(position));
        return convertView;
    }

    @Override
    public Filter getFilter() {
        // The filter is created once and reused, so every call returns the same instance.
        if (mFilter == null) {
            mFilter = new MyFilter();
        }

        return mFilter;
    }

    private MyFilter mFilter;

    private class MyFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            // Filter runs this method off the main thread. It returns mList unchanged whatever the
            // constraint, so every entry is offered; for example, typing "ab" with three saved
            // accounts gives a count of 3.
            FilterResults results = new FilterResults();
            if (mList == null) {
                mList = new ArrayList<String>();
            }
            results.values = mList;
            results.count = mList.size();
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // A nonzero count refreshes the rows, while a count of zero marks the data set invalid
            // instead of just changed.
            if (results.count > 0) {
                notifyDataSetChanged();
            } else {
                notifyDataSetInvalidated();
            }
        }

    }
}
