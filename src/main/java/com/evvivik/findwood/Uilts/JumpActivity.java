/*
 * Starts screens. jump opens a class from any context, and jumpKefu opens the conversation
 * activity of the imported chat SDK.
 */
package com.evvivik.findwood.Uilts;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.meiqia.meiqiasdk.activity.MQConversationActivity;

public class JumpActivity {

    public static void jump(Context context, Class<?> cls) {
        Intent intent = new Intent(context, cls);
        // A non-Activity context has no task to start into, so startActivity needs
        // FLAG_ACTIVITY_NEW_TASK there.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** Opens the customer-service chat. */
    public static void jumpKefu(Activity activity) {
        activity.startActivity(new Intent(activity, MQConversationActivity.class));
    }
}
