/*
 * Full-screen dialog that shows one FileInfo's name, size, update time and path. The caller passes
 * the FileInfo in through setFileMessageInfo, and the text fields are filled both in onCreate and
 * after every show, so a dialog reused for another file shows the latest one. Tapping the close
 * control or the root view dismisses it.
 */
package com.tencent.manager.filemanager.mainloads;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.tencent.manager.filemanager.R;
import com.tencent.manager.filemanager.fileexplorer.FileInfo;

public class FileMessage extends Dialog{


    private TextView mFileName;
    private TextView mFileSize;
    private TextView mUpdateTime;
    private TextView mFilePath;
    /**
     * Stays null until setFileMessageInfo is called; while null, initData leaves the fields
     * untouched.
     */
    private FileInfo fileInfo;

    public FileMessage(Context context) {
        super(context,R.style.Dialog_Fullscreen );
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.file_info_message);

        // Asks for dark status bar icons so they stay visible over a light dialog background.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        initView();
        initData();
    }

    private void initView(){

        mFileName=findViewById(R.id.file_show_name);
        mFileSize=findViewById(R.id.file_show_size);
        mUpdateTime=findViewById(R.id.file_show_updatetime);
        mFilePath=findViewById(R.id.file_show_path);

        findViewById(R.id.close_dialog).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        // An empty listener makes this view clickable, so taps on it are consumed and do nothing.
        findViewById(R.id.filemsg_text_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });

        // Tapping the root view dismisses the dialog in the same way as the close control.
        findViewById(R.id.rootviews).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    @Override
    public void show() {
        // On the first call super.show() runs onCreate, so the views exist by the time initData
        // runs after it; on later calls this refresh picks up a FileInfo set since the last show.
        super.show();
        initData();
    }

    private void  initData(){
        if(fileInfo !=null){
            // The views are null until onCreate has run, so filling them is skipped before then.
            if(mFileName!=null){
                mFileName.setText(fileInfo.fileName);
                // An empty size or time clears the field, so a reused dialog shows no earlier file's.
                if(!TextUtils.isEmpty(fileInfo.fileShowSize)){
                    mFileSize.setText(""+fileInfo.fileShowSize);
                }else{
                    mFileSize.setText("");
                }
                if(!TextUtils.isEmpty(fileInfo.fileUpdateTime)){
                    mUpdateTime.setText(""+fileInfo.fileUpdateTime);
                }else{
                    mUpdateTime.setText("");
                }
                mFilePath.setText(fileInfo.filePath);
            }

        }

    }

    /**
     * Only stores the reference; the views change on the next show or onCreate.
     */
    public void setFileMessageInfo(FileInfo info){
        this.fileInfo=info;
    }



}
