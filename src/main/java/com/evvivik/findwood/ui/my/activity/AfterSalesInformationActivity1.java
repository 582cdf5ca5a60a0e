/*
 * First step of the after-sale form: the user picks a type and a reason from two radio groups, and
 * submitting routes to the next step. Each group's listener stores 1 or 2 in type or cause, where
 * 0 means nothing chosen yet. The order id from the starting intent is passed on with both values.
 * Type 1 goes to AfterSalesInformationActivity3 and type 2 to AfterSalesInformationActivity2, both
 * under request code 1. An OK result for that code closes this screen, so the chain unwinds once a
 * later step finishes.
 */
package com.evvivik.findwood.ui.my.activity;

import android.content.Intent;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.android.base_ls_library.utils.ToastUtils;
import com.evvivik.findwood.R;
import com.evvivik.findwood.base.BaseActivity;
import com.evvivik.findwood.bean.OrderList;

/**
 * Function: 填写售后信息
 */
public class AfterSalesInformationActivity1 extends BaseActivity {
    private TextView mSubmit;
    private RadioGroup rgType;
    private RadioGroup rgCause;
    /**
     * 0 means no type chosen; the submit handler will not continue while either this or cause is
     * still 0.
     */
    private int type = 0;
    private int cause = 0;
    private int orderId;
    private OrderList.ListBean mListBean;

    @Override
    protected void initView() {
        rgType = findViewById(R.id.rg_type);
        rgCause = findViewById(R.id.rg_cause);
        mSubmit = findViewById(R.id.submit);


        rgType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                // The handler reads the checked id from the group rather than using the id passed
                // in; only the two known buttons map to 1 or 2, and any other id leaves the
                // previous value in place.
                switch (radioGroup.getCheckedRadioButtonId()) {
                    case R.id.rbtn_type1:
                        type = 1;
                        break;
                    case R.id.rbtn_type2:
                        type = 2;
                        break;
                }
            }
        });


        rgCause.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                switch (radioGroup.getCheckedRadioButtonId()) {
                    case R.id.rbtn_cause1:
                        cause = 1;
                        break;
                    case R.id.rbtn_cause2:
                        cause = 2;
                        break;
                }
            }
        });

        mSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (type == 0) {
                    ToastUtils.Toast("请选择售后类型");
                    return;
                }
                if (cause == 0) {
                    ToastUtils.Toast("请选择退款原因");
                    return;
                }
                Intent intent;
                // Type 1 skips to AfterSalesInformationActivity3 and type 2 goes to
                // AfterSalesInformationActivity2; the same three extras are sent to either screen.
                if (type == 1) {
                    intent = new Intent(AfterSalesInformationActivity1.this, AfterSalesInformationActivity3.class);
                    intent.putExtra("TYPE", type);
                    intent.putExtra("CAUSE", cause);
                    intent.putExtra("ORDER_ID", orderId);
                    startActivityForResult(intent, 1);
                } else if (type == 2) {
                    intent = new Intent(AfterSalesInformationActivity1.this, AfterSalesInformationActivity2.class);
                    intent.putExtra("TYPE", type);
                    intent.putExtra("CAUSE", cause);
                    intent.putExtra("ORDER_ID", orderId);
                    startActivityForResult(intent, 1);
                }
            }
        });
    }

    @Override
    protected int setLayoutRes() {
        return R.layout.activity_after_sales_information1;
    }


    @Override
    protected void initData() {
        commonTitleView.setTitle("填写售后信息（1/3）");
        // Defaults to 0 when the extra is absent; the submit handler reads this field when tapped,
        // not when the listener is set up.
        orderId = getIntent().getIntExtra("ORDER_ID", 0);
        mListBean = (OrderList.ListBean) getIntent().getSerializableExtra("data");


    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 1 is used for both next steps, so an OK result from either one closes this
        // step too.
        if (resultCode == RESULT_OK && requestCode == 1) {
            AfterSalesInformationActivity1.this.finish();

        }
    }
}
