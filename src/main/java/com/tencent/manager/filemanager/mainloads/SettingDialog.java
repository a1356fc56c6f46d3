/*
 * Full-screen settings dialog that carries the left menu and title widgets, plus a list of
 * settings rows. The rows are built on a worker thread from four fixed icons and a string array,
 * and the adapter is then set on the main thread through the application's main handler. A tap on
 * a row is dispatched by its position to rate, email, clean or share actions.
 */
package com.tencent.manager.filemanager.mainloads;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.tencent.manager.filemanager.R;
import com.tencent.manager.filemanager.applications.MyApplication;
import com.tencent.manager.filemanager.utils.ExecutorThread;
import com.tencent.manager.filemanager.utils.ToastUtils;
import com.tencent.manager.filemanager.widgets.LeftMenuView;
import com.tencent.manager.filemanager.widgets.TitleView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;

//设置界面
public class SettingDialog extends Dialog {


    /**
     * The hosting Activity supplies the layout inflater, the resources and startActivity, and is
     * passed on to the menu and title widgets.
     */
    private Activity mActivity;
    private TitleView mTitleView;
    private ListView mListView;

    public SettingDialog(Activity context) {
        super(context, R.style.Dialog_Fullscreen);
        this.mActivity=context;

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflated with the Activity's inflater and no parent, then set as the content view, which
        // must happen before initView looks up children.
        View rootView = mActivity.getLayoutInflater().inflate(R.layout.setting_dialog, null);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        setContentView(rootView);

        initView();

        initData();

        // Runs after initView because it needs mListView; the listener can be attached before the
        // adapter arrives.
        initListener();
    }


    private void initView(){

        DrawerLayout drawerLayout=findViewById(R.id.dialog_drawer_layout);

         //左侧菜单
        new LeftMenuView(findViewById(R.id.left_menu_views), drawerLayout,mActivity);
        //头部Title
        mTitleView=new TitleView(findViewById(R.id.title_view), drawerLayout,mActivity);

        // Here the title's home control closes the dialog.
        mTitleView.getHomeView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        //初始化ListView
        mListView=findViewById(R.id.setting_list);

        mTitleView.setGoHomeStatus(true);
        mTitleView.setSearchStatus(false);
    }


    private void initData(){

         ExecutorService executorService=ExecutorThread.getExecutorThread().getExecutorService();
         executorService.execute(new Runnable() {
             @Override
             public void run() {

                 //加载设置列表数据
                 final List<SettingEntity> adapterList=new ArrayList<>();
                 // The row count comes from these four icons, so the string array needs at least
                 // four entries.
                 int[] iconList={R.mipmap.setting_icon1,R.mipmap.setting_icon2,R.mipmap.setting_icon3,R.mipmap.setting_icon4};
                 String[]  strTexts= mActivity.getResources().getStringArray(R.array.setting_list_txt);
                 for (int i=0;i<iconList.length;i++){
                     SettingEntity entity=new SettingEntity();
                     entity.resourceIcon=iconList[i];
                     entity.settingItemText=strTexts[i];
                     adapterList.add(entity);
                 }

                 MyApplication.getInstance().getMainHandler().post(new Runnable() {
                     @Override
                     public void run() {

                         // Setting the adapter must happen on the main thread, hence the post from
                         // the worker.
                         mListView.setAdapter(new SettingAdapter(adapterList,mActivity));
                     }
                 });
             }
         });



    }

    //点击事件
    private void initListener() {

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                // Positions follow the order of iconList and strTexts: 0 rate, 1 email, 2 clean, 3
                // share.
                if(i==0){
                    //评分
                    String packageName = mActivity.getPackageName();
                    // Opens this package's details page in an app store through the market scheme;
                    // the catch below shows a toast when no app can handle it.
                    Uri uri = Uri.parse("market://details?id=" + packageName);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    // NEW_TASK lets the store open in its own task.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    try {
                        mActivity.startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        ToastUtils.showToast("No Application Found");
                    }

                }else if(1==i){

                    //邮件
                    String uriText = mActivity.getResources().getString(R.string.mail_to);
                    Uri uri = Uri.parse(uriText);
                    String[] cc = {mActivity.getResources().getString(R.string.email)};
                    // ACTION_SENDTO with the mail_to URI addresses the email, and the chooser lets
                    // the user pick the mail app.
                    Intent intent = new Intent(Intent.ACTION_SENDTO,uri);
                    intent.putExtra(Intent.EXTRA_CC, cc);
                    intent.putExtra(Intent.EXTRA_SUBJECT, mActivity.getResources().getString(R.string.your_subject));
                    intent.putExtra(Intent.EXTRA_TEXT, " ");
                    mActivity.startActivity(Intent.createChooser(intent,
                            mActivity.getResources().getString(R.string.select_a_application)));
                }
                else if(2==i){

                    //清理完毕
                    ToastUtils.showToast("Clean Success");

                }else if(3==i){
                    // Shares a plain-text store link built from this package's name through a
                    // chooser.
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.setType("text/plain");
                    intent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + mActivity.getPackageName());
                    mActivity.startActivity(Intent.createChooser(intent, mActivity.getResources().getString(R.string.main_shareIt)));
                }



            }
        });



    }


}
