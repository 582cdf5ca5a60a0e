/*
 * Full-screen host that puts a single ShoppingCartFragment, built with the argument "2", into the
 * R.id.fragment container with the title bar hidden. startThisActivity is the launcher, and
 * initData does nothing.
 */
package com.evvivik.findwood.ui.car;

import android.content.Context;
import android.content.Intent;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentTransaction;

import com.evvivik.findwood.R;
import com.evvivik.findwood.base.BaseActivity;

public class ShoppingCartActivity extends BaseActivity {

    private FrameLayout mFragment;

    @Override
    protected void initView() {
        mFragment = findViewById(R.id.fragment);
        setShowTitle(false);
        // A recreated activity already has its restored fragment.
        if (getSupportFragmentManager().findFragmentById(R.id.fragment) != null) return;
        ShoppingCartFragment fragment2 = new ShoppingCartFragment("2");
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // This adds the fragment into the container, and the restored-fragment check above keeps a
        // second copy from being stacked when the activity is recreated.
        ft.add(R.id.fragment, fragment2).commit();//添加到id為fragment的Layout。
        ft.show(fragment2);
    }

    public static void startThisActivity(Context context){
        context.startActivity(new Intent(context, ShoppingCartActivity.class));
    }

    @Override
    protected void initData() {

    }

    @Override
    protected int setLayoutRes() {
        return R.layout.activity_shopping_cart;
    }
}
