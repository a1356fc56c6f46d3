/*
 * Binds a list of LeftMenuEntity rows into a RecyclerView menu that mixes header rows and
 * selectable entry rows. Each entity's indexType is returned as its view type, so
 * onCreateViewHolder picks the header or entry layout and onBindViewHolder casts the holder to
 * match. The adapter is itself the click listener for entry views only: it reads the bound
 * position from the view tag and forwards it to the registered OnItemClickListener.
 */
package com.tencent.manager.filemanager.leftmenuview;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tencent.manager.filemanager.R;

import java.util.List;

public class LeftMenuRecycleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {
    /**
     * 表头
     */
    public static final int TYPE_TITLE = 0;
    /**
     * 内容
     */
    public static final int TYPE_CONTENT = 1;


    /**
     * Held by reference, so a caller that changes this list must notify the adapter itself.
     */
    private List<LeftMenuEntity> mMenuListData;
    private OnItemClickListener mOnItemClickListener = null;
    private LayoutInflater layoutInflater;

    public LeftMenuRecycleAdapter(List<LeftMenuEntity> menuListData, Context context) {
        this.mMenuListData = menuListData;
        layoutInflater = LayoutInflater.from(context);
    }

    public void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Any viewType other than TYPE_TITLE falls through to the entry layout, so a value such as
        // 5 still gets an entry row.
        if(viewType == TYPE_TITLE){
            View view = layoutInflater.inflate(R.layout.menu_title_layout,parent,false);
            return new TitleViewHolder(view);
        }
        View view = layoutInflater.inflate(R.layout.menu_content_layout,parent,false);
        // Only entry rows get this listener, so tapping a header never reaches onClick.
        view.setOnClickListener(this);
        return new ContentViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        LeftMenuEntity leftMenuEntity = mMenuListData.get(position);
        if(getItemViewType(position) == TYPE_TITLE){
            TitleViewHolder titleViewHolder = (TitleViewHolder) holder;
            titleViewHolder.mLeftTitleView.setText(leftMenuEntity.menuText);
        }else{
            ContentViewHolder contentViewHolder = (ContentViewHolder) holder;
            contentViewHolder.mLeftTextView.setText(leftMenuEntity.menuText);
            // A selected entry hides its side marker and enables its text; an unselected entry
            // shows the marker and disables its text, so the enabled state drives the text
            // styling.
            if(leftMenuEntity.isSelect){
                contentViewHolder.mLeftView.setVisibility(View.INVISIBLE);
                contentViewHolder.mLeftTextView.setEnabled(true);
            }else{
                contentViewHolder.mLeftView.setVisibility(View.VISIBLE);
                contentViewHolder.mLeftTextView.setEnabled(false);
            }
        }
        // The position is boxed into the tag here and unboxed in onClick; it is rewritten on every
        // bind, so a recycled view reports its current row.
        holder.itemView.setTag(position);
    }

    @Override
    public int getItemCount() {
        return mMenuListData.size();
    }

    @Override
    public int getItemViewType(int position) {
        // indexType decides the layout: 0 gives a header and any other value an entry, in both
        // creation and binding.
        return mMenuListData.get(position).indexType;
    }

    @Override
    public void onClick(View v) {
        // With no listener registered, clicks are ignored.
        if (mOnItemClickListener != null) {
            mOnItemClickListener.onItemClick(v,(Integer)v.getTag());
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }


    private static class ContentViewHolder extends  RecyclerView.ViewHolder{
        private TextView mLeftTextView;
        private View mLeftView;

        ContentViewHolder(@NonNull View itemView) {
            super(itemView);
            mLeftView = itemView.findViewById(R.id.view);
            mLeftTextView = itemView.findViewById(R.id.texts);
        }
    }

    private static class TitleViewHolder extends  RecyclerView.ViewHolder{
        private TextView mLeftTitleView;

        TitleViewHolder(@NonNull View itemView) {
            super(itemView);
            mLeftTitleView = itemView.findViewById(R.id.textView);
        }
    }

}
