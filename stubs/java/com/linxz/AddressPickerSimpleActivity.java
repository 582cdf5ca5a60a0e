// Stand-in for the linxz address picker's AddressPickerSimpleActivity (com.linxz): picks a province, a city and a district from the app's server.
package com.linxz;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.evvivik.findwood.bean.BaseBean;
import com.evvivik.findwood.net.BaseNoObserver;
import com.evvivik.findwood.net.HttpUtils;
import com.evvivik.findwood.net.RxUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.linxz.addresspicker.model.AddressListBean;

import java.util.ArrayList;
import java.util.List;

public class AddressPickerSimpleActivity extends Activity {
    public static final int REQUEST_CODE = 0x1101;
    private static final String[] KEYS = {"province", "city", "country"};
    private static final String[] TITLES = {"选择省份", "选择城市", "选择区县"};

    private final AddressListBean[] picked = new AddressListBean[3];
    private final List<List<AddressListBean>> levels = new ArrayList<>();
    private String token;
    private TextView titleView;
    private ArrayAdapter<String> adapter;

    public static void launch(Activity activity, String token) {
        Intent intent = new Intent(activity, AddressPickerSimpleActivity.class);
        intent.putExtra("token", token);
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        token = getIntent().getStringExtra("token");
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        titleView = new TextView(this);
        titleView.setPadding(32, 32, 32, 32);
        root.addView(titleView);
        ListView listView = new ListView(this);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onPick(levels.get(levels.size() - 1).get(position));
            }
        });
        root.addView(listView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);
        load(0);
    }

    private void load(int id) {
        HttpUtils.getHttpUtils().loadP(token, id).compose(RxUtils.rxObserableSchedulerHelper())
                .subscribe(new BaseNoObserver<BaseBean>() {
                    @Override
                    public void onNext(BaseBean baseBean) {
                        if (baseBean.isSuccess()) {
                            Gson gson = new Gson();
                            List<AddressListBean> list = gson.fromJson(gson.toJsonTree(baseBean.getData()),
                                    new TypeToken<List<AddressListBean>>() {
                                    }.getType());
                            levels.add(list == null ? new ArrayList<AddressListBean>() : list);
                            show();
                        } else {
                            error(baseBean.getMsg());
                        }
                    }

                    @Override
                    public void error(String error) {
                        Toast.makeText(AddressPickerSimpleActivity.this, error, Toast.LENGTH_SHORT).show();
                    }
                });
    }

    private void onPick(AddressListBean bean) {
        int level = levels.size() - 1;
        picked[level] = bean;
        if (level < 2) {
            load(bean.getId());
            return;
        }
        Intent data = new Intent();
        for (int i = 0; i < 3; i++) {
            data.putExtra(KEYS[i], picked[i]);
        }
        setResult(RESULT_OK, data);
        finish();
    }

    private void show() {
        int level = levels.size() - 1;
        StringBuilder title = new StringBuilder();
        for (int i = 0; i < level; i++) {
            title.append(picked[i].getName()).append(' ');
        }
        titleView.setText(title.append(TITLES[level]));
        adapter.clear();
        for (AddressListBean bean : levels.get(level)) {
            adapter.add(bean.getName());
        }
    }

    @Override
    public void onBackPressed() {
        if (levels.size() > 1) {
            levels.remove(levels.size() - 1);
            show();
        } else {
            super.onBackPressed();
        }
    }
}
