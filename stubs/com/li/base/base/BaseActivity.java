package com.li.base.base;

import android.app.Activity;
import android.os.Bundle;

/**
 * Stand-in for the maker's base library, which no registry serves: an Activity that sets
 * getLayoutId() as its content, then calls initView() and initData().
 */
public abstract class BaseActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        initView();
        initData();
    }

    public abstract int getLayoutId();

    public abstract void initView();

    public abstract void initData();
}
