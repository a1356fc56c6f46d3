/*
 * Lists FileInfo entries as rows, followed by one extra footer row that shows a loading indicator
 * while loadingMore(true) is in effect. Each row shows the name, with an optional highlighted
 * range, plus an icon and either folder counts or the update time, and in edit mode a selection
 * mark. Selection lives on each FileInfo and is mirrored in the shared TitleView. Tapping a row's
 * icon toggles one entry, while the title view's select-all comes back through updateRecycleData.
 * Both paths report to the TitleView and rebind the whole list. Row clicks and long clicks are
 * forwarded with the index stored in the view tag, and the overflow icon opens a
 * RightMenuPopWindows popup.
 */
package com.tencent.manager.filemanager.localfilefragments;

import android.app.Activity;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.manager.filemanager.R;
import com.tencent.manager.filemanager.applications.AppConfig;
import com.tencent.manager.filemanager.applications.MyApplication;
import com.tencent.manager.filemanager.fileexplorer.FileIconHelper;
import com.tencent.manager.filemanager.fileexplorer.FileInfo;
import com.tencent.manager.filemanager.mainloads.UpdateRecycleData;
import com.tencent.manager.filemanager.widgets.TitleView;
import com.tencent.manager.filemanager.widgets.popwindowsview.RightMenuPopWindows;

import java.util.List;

public class LocalRecycleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener, View.OnLongClickListener, UpdateRecycleData {
    private LayoutInflater mInflate;
    /**
     * Held by reference; the footer always sits at index mListData.size(), one past the last
     * entry.
     */
    private List<FileInfo> mListData;
    /**
     * Format string that takes the subfolder count and then the file count.
     */
    private String dirOrFileSize;
    private FileIconHelper mFileIconHelper;
    private RightMenuPopWindows mRightMenuPopWindows;
    private TitleView mTitleView;
    private ForegroundColorSpan mForegroundColorSpan;
    /**
     * One builder reused for every highlighted name; it is cleared before each use.
     */
    private SpannableStringBuilder style;

    /**
     * Footer and normal row types; any value not equal to FOOT_VIEW_TYPE creates a file row.
     */
    private int FOOT_VIEW_TYPE =1;
    private int NORMAL_TYPE = 2;
    private OnItemClickListener mOnItemClickListener = null;
    /**
     * Read only when the footer is bound, to toggle its visibility.
     */
    private boolean isLoadingMore = false;
    public interface OnItemClickListener {
        void onItemClick(View view, int position);

        void onLongClick(View view, int position);
    }

    public LocalRecycleAdapter(Activity activity, List<FileInfo> listDatas, TitleView titleView) {
        this.mInflate = LayoutInflater.from(activity);
        this.mListData = listDatas;
        dirOrFileSize = activity.getResources().getString(R.string.dirorfilesize);
        mFileIconHelper = new FileIconHelper(MyApplication.getInstance());
        mRightMenuPopWindows = new RightMenuPopWindows(activity);
        mTitleView = titleView;
        // Registers this adapter with the title view, so the title view's select-all and cancel
        // actions call back into updateRecycleData.
        titleView.setUpdateRecycleData(this);
        mForegroundColorSpan = new ForegroundColorSpan(Color.rgb(90,201,182));
        style = new SpannableStringBuilder();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    public void loadingMore(boolean loading){
        isLoadingMore = loading;
        // Rebinds only the footer row, whose position equals the list size.
        notifyItemChanged(mListData.size());
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if(viewType == FOOT_VIEW_TYPE){
            View view = mInflate.inflate(R.layout.loading_view, parent, false);
            return new FootViewHolder(view);
        }
        final View view = mInflate.inflate(R.layout.local_file_layout_item, parent, false);
        // Only file rows get click and long-click listeners; the footer has neither.
        view.setOnClickListener(this);
        view.setOnLongClickListener(this);
        return new ContentViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder viewHolder, int i) {
        // Position equal to the list size is the footer, matching getItemViewType.
        if(i == mListData.size()){
            FootViewHolder footViewHolder = (FootViewHolder)viewHolder;
            if(isLoadingMore){
                footViewHolder.rootView.setVisibility(View.VISIBLE);
            }else{
                footViewHolder.rootView.setVisibility(View.GONE);
            }
        }else {
            final FileInfo oneFileInfo = mListData.get(i);
            // A begin position of -1 means no highlight. Otherwise the span covers begin up to end
            // (exclusive); for example, the name "report.txt" with begin 0 and end 3 colours
            // "rep".
            if(-1 != oneFileInfo.searchKeyBeginPosition){
                style.clear();
                style.append(oneFileInfo.fileName);
                style.setSpan(mForegroundColorSpan,oneFileInfo.searchKeyBeginPosition,
                        oneFileInfo.searchKeyEndPosition, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                ((ContentViewHolder) viewHolder).fileNmae.setText(style);
            }else{
                ((ContentViewHolder) viewHolder).fileNmae.setText(oneFileInfo.fileName);
            }
            // Folders show the folder icon and their subfolder and file counts. Files show a type
            // icon and their update time.
            if (oneFileInfo.IsDir) {
                ((ContentViewHolder) viewHolder).dirOrFileImage.setImageResource(R.mipmap.file_dir);
                ((ContentViewHolder) viewHolder).mVideoPlay.setVisibility(View.GONE);
                ((ContentViewHolder) viewHolder).fileTimeOrDirSize.setText(String.format(dirOrFileSize, oneFileInfo.dirNumber,oneFileInfo.fileNumber));
            } else {
                mFileIconHelper.setIcon(oneFileInfo,((ContentViewHolder) viewHolder).dirOrFileImage);
                // Rows are recycled, so the play overlay must be hidden explicitly for non-video
                // files as well as shown for video files.
                if(AppConfig.isVideoForEnd(oneFileInfo.fileSuffix)){
                    ((ContentViewHolder) viewHolder).mVideoPlay.setVisibility(View.VISIBLE);
                }else{
                    ((ContentViewHolder) viewHolder).mVideoPlay.setVisibility(View.GONE);
                }
                ((ContentViewHolder) viewHolder).fileTimeOrDirSize.setText(oneFileInfo.fileUpdateTime);
            }

            // In edit mode the mark reflects isSelected and the background marks selected rows.
            // Outside edit mode the mark is hidden and the plain background is used.
            if (AppConfig.FILELISTISEDIT) {
                ((ContentViewHolder) viewHolder).mEditImage.setVisibility(View.VISIBLE);
                ((ContentViewHolder) viewHolder).mEditImage.setSelected(oneFileInfo.isSelected);
                if (oneFileInfo.isSelected) {
                    ((ContentViewHolder) viewHolder).mRootView.setBackgroundResource(R.drawable.main_file_view_press);
                } else {
                    ((ContentViewHolder) viewHolder).mRootView.setBackgroundResource(R.drawable.main_view_view_select);
                }
            } else {
                ((ContentViewHolder) viewHolder).mEditImage.setVisibility(View.GONE);
                ((ContentViewHolder) viewHolder).mRootView.setBackgroundResource(R.drawable.main_view_view_select);
            }

            ((ContentViewHolder) viewHolder).mRootView.setSelected(oneFileInfo.isSelected);

            ((ContentViewHolder) viewHolder).mRightMenuImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The popup receives the list and this adapter, so it can act on the entry
                    // within the whole list and on the title view.
                    mRightMenuPopWindows.showPopwindows(((ContentViewHolder) viewHolder).mRightMenuImage,oneFileInfo,mTitleView,mListData,LocalRecycleAdapter.this);
                }
            });

            ((ContentViewHolder) viewHolder).dirOrFileImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Tapping the icon toggles selection instead of opening the row. Each bind
                    // replaces the listener so it captures the current entry.
                    setSelectData(oneFileInfo);
                }
            });
            ((ContentViewHolder) viewHolder).mLeftIconView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The left area behaves like the icon and toggles the same entry.
                    setSelectData(oneFileInfo);
                }
            });

            // Stored on every bind so onClick and onLongClick report the row's current index.
            viewHolder.itemView.setTag(i);
        }
    }

    /**
     * Flips one entry's selection and hands it to the title view, whose return value becomes the
     * global edit-mode flag. The whole list is then rebound so every row's edit mark and
     * background follow that flag. Finally the title view refreshes its status.
     */
    private void setSelectData(FileInfo oneFileInfo){
        oneFileInfo.isSelected = !oneFileInfo.isSelected;
        AppConfig.FILELISTISEDIT = mTitleView.updateSelectList(oneFileInfo,oneFileInfo.isSelected);
        notifyDataSetChanged();
        mTitleView.setStatus();
    }
    @Override
    public int getItemCount() {
        // One extra position for the footer row, so an empty list still yields a count of 1.
        return mListData.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        if(position == mListData.size()){
            return FOOT_VIEW_TYPE;
        }
        return NORMAL_TYPE;
    }

    @Override
    public void onClick(View v) {
        if (mOnItemClickListener != null) {
            // The tag was set as an int index in onBindViewHolder.
            mOnItemClickListener.onItemClick(v, (int) v.getTag());
        }
    }

    @Override
    public boolean onLongClick(View v) {
        if (mOnItemClickListener != null) {
            mOnItemClickListener.onLongClick(v, (int) v.getTag());
        }
        // Returns false, reporting the long press as not consumed.
        return false;
    }

    /**
     * Called by the TitleView. It sets isSelected to the same value on every entry, then passes
     * the list, that value and isSelectAll back to the title view, then rebinds all rows.
     */
    @Override
    public void updateRecycleData(boolean isSelectAllData, boolean isSelectAll) {
        if (isSelectAllData) {
            for (FileInfo fileInfo : mListData) {
                fileInfo.isSelected = true;
            }
            mTitleView.sleectorCancleAllData(mListData,true,isSelectAll);
        } else {
            for (FileInfo fileInfo : mListData) {
                fileInfo.isSelected = false;
            }
            mTitleView.sleectorCancleAllData(mListData,false,isSelectAll);
        }
        notifyDataSetChanged();
    }

    private static class ContentViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout mRootView;
        private ImageView dirOrFileImage;
        private TextView fileNmae;
        private TextView fileTimeOrDirSize;
        private ImageView mRightMenuImage;
        private ImageView mEditImage;
        private View mLeftIconView;
        private ImageView mVideoPlay;
        private ContentViewHolder(@NonNull View itemView) {
            super(itemView);
            mLeftIconView = itemView.findViewById(R.id.left_icons);
            mRootView = itemView.findViewById(R.id.root_views);
            dirOrFileImage = itemView.findViewById(R.id.file_or_dir_image);
            fileNmae = itemView.findViewById(R.id.file_names);
            fileTimeOrDirSize = itemView.findViewById(R.id.dir_number_or_file_time);
            mRightMenuImage = itemView.findViewById(R.id.right_menu);
            mEditImage = itemView.findViewById(R.id.edit_image);
            mVideoPlay = itemView.findViewById(R.id.video_play_icons);
        }
    }

    /**
     * Wraps the loading view; its root itself is shown or hidden.
     */
    public static class FootViewHolder extends RecyclerView.ViewHolder {
        public View rootView;

        public FootViewHolder(View itemView) {
            super(itemView);
            this.rootView = itemView;
        }
    }

}
