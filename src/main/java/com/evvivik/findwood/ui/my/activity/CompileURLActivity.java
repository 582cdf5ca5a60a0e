/*
 * Lets the user type a server domain or IP. On save, a non-empty entry is passed to
 * BaseApp.setBaseUrl, RESULT_OK is returned to the caller and the screen closes.
 */
package com.evvivik.findwood.ui.my.activity;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.base_ls_library.basemvp.EmptyView;
import com.android.base_ls_library.utils.ToastUtils;
import com.evvivik.findwood.R;
import com.evvivik.findwood.base.BaseActivity;
import com.evvivik.findwood.base.BaseApp;

/**
 * 编辑域名/IP
 */
public class CompileURLActivity extends BaseActivity implements EmptyView,View.OnClickListener {
    private TextView mSave;
    private EditText mEdName;
    @Override
    protected void initView() {
        isShowTitleView();
        mSave = findViewById(R.id.save);
        mEdName = findViewById(R.id.ed_name);
        mSave.setOnClickListener(this);
        commonTitleView.setTitle("编辑域名/IP");
    }

    @Override
    protected void initData() {

    }


    @Override
    protected int setLayoutRes() {
        return R.layout.activity_compile_url;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.save:
               // Only emptiness is checked, so whitespace or an untrimmed entry is passed to
               // setBaseUrl exactly as typed.
               if(!mEdName.getText().toString().isEmpty()){
                BaseApp.setBaseUrl(mEdName.getText().toString());
                // The returned Intent carries no extras, so the caller only learns that a new
                // address was saved.
                setResult(RESULT_OK,new Intent());
                finish();
               }else{
                   ToastUtils.Toast("请输入IP/域名");
               }
                break;
        }
    }
}
