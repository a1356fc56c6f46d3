/*
 * Adapts a list of strings to rows built from the right_popwindows_item layout, each showing one
 * entry in its menu_text TextView; rows are recycled with a view holder stored as the row's tag.
 */
package com.tencent.manager.filemanager.widgets.popwindowsview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tencent.manager.filemanager.R;

import java.util.List;

public class RightMenuListAdapter extends BaseAdapter {

    private LayoutInflater layoutInflater;
    /**
     * Kept as passed in, not copied; getCount and getView read it on every call.
     */
    private List<String> mListDatas;

    public RightMenuListAdapter(Context context, List<String> listDatas) {
        layoutInflater = LayoutInflater.from(context);
        this.mListDatas = listDatas;
    }

    @Override
    public int getCount() {
        return mListDatas.size();
    }

    @Override
    public Object getItem(int position) {
        return mListDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions serve as ids, so ids are not stable if the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HolderView holderView = null;
        // New rows are inflated without a parent and get a holder; recycled rows reuse the holder
        // found in their tag, which skips the findViewById lookup.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.right_popwindows_item, null);
            holderView = new HolderView();
            holderView.mMenuText = convertView.findViewById(R.id.menu_text);
            convertView.setTag(holderView);
        } else {
            holderView = (HolderView) convertView.getTag();
        }
        holderView.mMenuText.setText(mListDatas.get(position));
        return convertView;
    }

    private static class HolderView {
        private TextView mMenuText;
    }
}
