// Stand-in for Meiqia SDK's MQConversationActivity (com.meiqia.meiqiasdk.activity): the customer-service chat screen.
package com.meiqia.meiqiasdk.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Unlike Meiqia's chat screen, this only shows a fixed text.
 */
public class MQConversationActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView textView = new TextView(this);
        textView.setGravity(Gravity.CENTER);
        textView.setText("在线客服：此页面代替美洽客服会话服务");
        setContentView(textView);
    }
}
