/*
 * Shows a full-screen ad layout for about three seconds and then opens MainActivity. Three paths
 * lead on: the close icon, the ad button and the timer's end. Each path cancels the shared
 * countdown timer, calls MainActivity.startIntent and finishes this activity. The boolean passed
 * is true only when the ad button is tapped.
 */
package com.tencent.manager.filemanager.ad;

import android.os.CountDownTimer;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;

import com.li.base.base.BaseActivity;
import com.tencent.manager.filemanager.MainActivity;
import com.tencent.manager.filemanager.R;

public class AmazonAdActivity extends BaseActivity {

    private Button ama_btn;
    private ImageView ama_img_close;
    private CountDownTimer countDownTimer = null;
    private String sendHttp = "http://offer.example/";

    @Override
    public int getLayoutId() {
        // Hides the title bar and sets full-screen flags on the window before the layout id is
        // returned.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        return R.layout.activity_amazon_ad;
    }

    @Override
    public void initView() {

        ama_btn = findViewById(R.id.ama_btn);
        ama_img_close = findViewById(R.id.ama_img_close);

        ama_img_close.setOnClickListener(view -> {

            countDownTimer.cancel();
            MainActivity.startIntent(AmazonAdActivity.this, false);
            finish();

        });

        ama_btn.setOnClickListener(view -> {

            countDownTimer.cancel();
            MainActivity.startIntent(AmazonAdActivity.this, true);
            finish();

        });

    }

    @Override
    public void initData() {
        // Runs for 3000 ms with 1000 ms ticks that do nothing, so only onFinish matters: after
        // about three seconds it leaves exactly as the close icon does.
        countDownTimer = new CountDownTimer(3000, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                countDownTimer.cancel();
                MainActivity.startIntent(AmazonAdActivity.this, false);
                finish();
            }
        };
        countDownTimer.start();
    }

    @Override
    protected void onStop() {
        // The timer is only created in initData, so it may still be null here.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        // Finishing on stop means the ad activity does not stay in the back stack once it is
        // hidden.
        finish();
        super.onStop();
    }

}
