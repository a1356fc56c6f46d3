/*
 * BaseAdapter that feeds a GridView with ProgressEntity cells, each showing a coloured icon, a
 * label and a size text. The cell width is worked out once in the constructor as half the screen
 * width and applied to every cell on each bind. Inflated cells are reused through a ViewHolder
 * kept in the view's tag.
 */
package com.tencent.manager.filemanager.mainloads;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.manager.filemanager.R;
import com.tencent.manager.filemanager.utils.ScreenUtils;

import java.util.List;

//GridView适配器
public class GridViewAdapter extends BaseAdapter {

    /**
     * Kept by reference, so getCount and getView always read the caller's current list contents.
     */
    private List<ProgressEntity> list;
    private LayoutInflater layoutInflater;
    private LinearLayout.LayoutParams layoutParams;
    public GridViewAdapter(List<ProgressEntity> list, Context context){

        this.list=list;
        layoutInflater=LayoutInflater.from(context);
        int screenWight= ScreenUtils.getScreenWidth(context);
        //根据不同的屏幕来计算每个item的大小
        int ItemWight=screenWight/2;
        layoutParams=new LinearLayout.LayoutParams(ItemWight,ViewGroup.LayoutParams.WRAP_CONTENT);

    }
    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        ViewHolder viewHolder=null;
        if(view==null){
            // Inflating with a null parent drops the layout parameters of the XML root, so the
            // width is set explicitly below.
            view=layoutInflater.inflate(R.layout.gridview_item,null);
            viewHolder=new ViewHolder();
            viewHolder.mImageView=view.findViewById(R.id.gridview_color);
            viewHolder.mShowTextView=view.findViewById(R.id.showtext);
            viewHolder.mSizeTextView=view.findViewById(R.id.show_size_text);

            view.setTag(viewHolder);
        }else {

            viewHolder=(ViewHolder)view.getTag();
        }
        // Applied on every bind, so new and recycled cells get the same width.
        view.setLayoutParams(layoutParams);

        ProgressEntity entity =list.get(i);
        // The cast needs the icon background to be a GradientDrawable. setColor takes an ARGB
        // value, not a resource id; mutate keeps each cell's colour its own.
        GradientDrawable gradientDrawable=(GradientDrawable)viewHolder.mImageView.getBackground().mutate();
        gradientDrawable.setColor(entity.colorResource);
        viewHolder.mShowTextView.setText(entity.text);
        viewHolder.mSizeTextView.setText(entity.contentSize);

        return view;
    }

    /**
     * Caches the three child views so findViewById runs only when a cell is first inflated.
     */
    private static class ViewHolder{
        private ImageView mImageView;
        private TextView mShowTextView;
        private TextView mSizeTextView;
    }
}
