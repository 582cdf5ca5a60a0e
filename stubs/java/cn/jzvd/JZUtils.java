// Stand-in for JiaoZiVideoPlayer's JZUtils (cn.jzvd): finds the AppCompatActivity behind a Context.
package cn.jzvd;

import android.content.Context;
import android.content.ContextWrapper;

import androidx.appcompat.app.AppCompatActivity;

public class JZUtils {

    public static AppCompatActivity getAppCompActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof AppCompatActivity) {
                return (AppCompatActivity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
