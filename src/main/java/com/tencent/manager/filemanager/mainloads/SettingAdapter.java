/*
 * BaseAdapter that lists SettingEntity rows, each an icon and a text. Inflated rows are reused
 * through a ViewHolder kept in the view's tag.
 */
package com.tencent.manager.filemanager.mainloads;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.manager.filemanager.R;

import java.util.List;

//设置界面中适配器
public class SettingAdapter extends BaseAdapter {
    private List<SettingEntity> listData;
    private LayoutInflater layoutInflater;

    /**
     * Package-private, so only classes in this package, such as SettingDialog, can create it.
     */
    SettingAdapter(List<SettingEntity> listdatas, Context context){
        this.listData=listdatas;
        layoutInflater=LayoutInflater.from(context);
    }


    @Override
    public int getCount() {
        return listData.size();
    }

    @Override
    public Object getItem(int i) {
        return listData.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        if(view==null){
            // Inflated with a null parent, so the list gives the row default layout parameters.
            view=layoutInflater.inflate(R.layout.setting_list_item,null);

            viewHolder=new ViewHolder();

            viewHolder.mLeftIamge=view.findViewById(R.id.left_icon);
            viewHolder.mTextView=view.findViewById(R.id.texts);

            view.setTag(viewHolder);

        }else {
            viewHolder=(ViewHolder) view.getTag();
        }

        //数据

        SettingEntity settingEntity=listData.get(i);
        // resourceIcon must be a drawable resource id, as setImageResource expects.
        viewHolder.mLeftIamge.setImageResource(settingEntity.resourceIcon);
        viewHolder.mTextView.setText(settingEntity.settingItemText);

        return view;
    }


    private static class ViewHolder{

        private ImageView mLeftIamge;
        private TextView mTextView;
    }



}
