/*
 * Presenter for the home screen. Each load runs as a task on the executor obtained from
 * ExecutorThread, builds its result on the worker thread, then posts a Runnable to the
 * application's main handler that calls the view. The category list is assembled from three
 * parallel resource arrays plus the FileType enum, one entry per string; storage usage comes from
 * Util.getSDCardInfo and is turned into a text and a progress value on the 1000 scale.
 * onDestroyThred calls shutdownNow on the executor.
 */
package com.tencent.manager.filemanager.mainloads;

import android.content.res.Resources;
import android.content.res.TypedArray;
import android.net.Uri;
import android.provider.MediaStore;

import com.tencent.manager.filemanager.R;
import com.tencent.manager.filemanager.applications.MyApplication;
import com.tencent.manager.filemanager.fileexplorer.Util;
import com.tencent.manager.filemanager.filemanagertask.ClassListEntity;
import com.tencent.manager.filemanager.utils.ExecutorThread;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;

public class MainPresenterImpl implements IMainLoadData.IPresenter{

    private ExecutorService executorThread;
    /**
     * Busy flags checked at the start of each load so that a request made while the flag is set
     * returns at once.
     */
    private boolean isLoadIngListData;
    private boolean isLoadIngmemoryData;
    /**
     * The view that receives results; each posted callback checks it for null before calling it.
     */
    private IMainLoadData.IView mBackView=null;
    private boolean isDestory=false;

    public MainPresenterImpl(IMainLoadData.IView view){
        this.mBackView=view;
        if(executorThread==null){
           executorThread= ExecutorThread.getExecutorThread().getExecutorService();
        }
        isLoadIngListData=false;
        isLoadIngmemoryData=false;
        isDestory=false;
    }

    @Override
    public void loadMainListData() {
        // The flag is set inside the task on the worker thread and cleared at its end.
        if(isLoadIngListData){
            return;
        }
        executorThread.execute(new Runnable() {
            @Override
            public void run() {
                isLoadIngListData=true;
                Resources resources=MyApplication.getInstance().getResources();
                final List<ClassListEntity> datas=new ArrayList<>();
               //初始化所有图片
                TypedArray iconArray=resources.obtainTypedArray(R.array.girdview_icon_resource);
                //初始化所有文件类型文字
                String[] strArrys=resources.getStringArray(R.array.gridview_text);
                //初始化所有文字的色值
                int[] textColors=resources.getIntArray(R.array.text_color);
                // The loop length comes from the string array, so textColors and FileType.values()
                // need at least as many entries, or indexing them throws.
                for (int i=0;i<strArrys.length;i++){
                    ClassListEntity entity=new ClassListEntity();
                    entity.classListName=strArrys[i];
                    // Returns 0 when the icon entry at this index is not a resource.
                    entity.resourceId=iconArray.getResourceId(i,0);
                    entity.textColor=textColors[i];
                    entity.fileType=Util.FileType.values()[i];
                    // Menu ids are the index shifted by 6: index 0 gets 6 and index 8 gets 14.
                    entity.leftMenuId=i+6;

                    // Index 7 is the collection entry and index 8 the delete entry; neither has a
                    // content URI, so both get an empty string.
                    if( 7==i){
                        entity.fileUriForIntent="";
                        entity.isColletion = true;

                    }else if(8==i){
                        entity.fileUriForIntent="";
                        entity.isDelete=true;
                    }else {

                        // Only indices 0 to 6 map to a URI; an index above 8 would reach the
                        // default branch, get null, and toString would throw.
                        entity.fileUriForIntent=getContentUriByCategory(i).toString();

                    }

                    datas.add(entity);
                }

                //回到主线程中
                MyApplication.getInstance().getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        if(mBackView!=null){
                            mBackView.loadMainClassListSuccess(datas);
                        }
                    }
                });

                // The entities copied plain resource ids out of the TypedArray, so recycling it
                // after the post leaves them intact.
                iconArray.recycle();
                isLoadIngListData=false;
            }
        });

    }

    /**
     * Maps a category index to a MediaStore collection on the "external" volume, or null for any
     * index the switch does not list.
     */
    private Uri getContentUriByCategory(int category) {
        Uri uri = null;
        switch (category) {
            case 0:
                uri = MediaStore.Images.Media.getContentUri("external");
                break;
            case 1:
                uri = MediaStore.Video.Media.getContentUri("external");
                break;
            case 2:
                uri = MediaStore.Audio.Media.getContentUri("external");
                break;
            case 3:
            case 4:
            case 5:
            case 6:
                // Indices 3 to 6 all share the general Files collection rather than a
                // type-specific one.
                uri = MediaStore.Files.getContentUri("external");
                break;
            default:
                break;
        }
        return uri;
    }


    @Override
    public void loadMemorySize() {
        if(isLoadIngmemoryData){
            return;
        }
        executorThread.execute(new Runnable() {
            @Override
            public void run() {
                //先刷新内存进度
                Util.SDCardInfo sdCardInfo=Util.getSDCardInfo();
                // With no card info the task ends without posting, so the view is never called.
                if(sdCardInfo==null){
                    return;
                }
                long total=sdCardInfo.total;
                long free=sdCardInfo.free;
                //使用空间
                long useSize=Math.abs(total-free);
                final String sizeText= Util.bytes2kb(useSize)+" of "+Util.bytes2kb(total)+" Used";
                float totalFloat=total;
                // Example: total 64,000,000,000 and free 16,000,000,000 gives 48/64 × 1000 = 750.
                // A total of 0 gives 0/0 = NaN, and casting NaN to int yields 0.
                final int progerss= (int)((double)(totalFloat-free)/totalFloat*IStoreLoadData.PROGRESSMAXSIZE);

                //回到主线程中
                MyApplication.getInstance().getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        if(mBackView!=null){
                            mBackView.loadMainTitleMemorySpaceSuccess(IStoreLoadData.PROGRESSMAXSIZE,progerss,sizeText);
                        }
                    }
                });
                // Cleared after the post is queued, not after the view has handled it.
                isLoadIngmemoryData=false;


            }
        });
    }

    @Override
    public void onDestroyThred(){

        isDestory=true;
        if(executorThread!=null){
           // shutdownNow interrupts running tasks and drops queued ones, so results not yet posted
           // will never reach the view.
           executorThread.shutdownNow();
        }
    }
}
