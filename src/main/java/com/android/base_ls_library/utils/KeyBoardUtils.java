/*
 * Shows and hides the soft keyboard through the system InputMethodManager, with no state kept
 * between calls. openKeybord asks for the keyboard 500 ms later from a Timer thread. closeKeybord
 * and hideSoftInput hide it by a view's window token. showInput focuses the field and asks to show
 * the keyboard at once.
 */
package com.android.base_ls_library.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.android.base_ls_library.base.BaseApp;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 软键盘操作类
 */
public class KeyBoardUtils {

    /**
     * 延迟500毫秒打开软键盘
     */
    public static void openKeybord(final EditText mEditText, final Context context){
        // Each call starts a new Timer, cancelled by its task. The task runs 500 ms later on the
        // Timer's own thread, not the UI thread.
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            public void run() {
                InputMethodManager inputManager = (InputMethodManager)
                        context.getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(mEditText, InputMethodManager.SHOW_FORCED);
                inputManager.toggleSoftInput(InputMethodManager.SHOW_FORCED,
                        InputMethodManager.HIDE_IMPLICIT_ONLY);
                timer.cancel();
            }

        }, 500);
    }
    /**
     * 关闭软键盘
     **/
    public static void closeKeybord(EditText mEditText, Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
    }

    /**
     * 隐藏软键盘
     */
    public static void hideSoftInput(Activity activity) {
        View view = activity.getCurrentFocus();
        // With nothing focused, a fresh View stands in; it is not attached to a window, so its
        // token is null.
        if (view == null) {
            view = new View(activity);
        }
        InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // getSystemService may return null, and then nothing is hidden.
        if (inputMethodManager == null) {
            return;
        }
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
    /**
     * 显示输入法
     */
    public static void showInput(EditText v){
        // Focus is requested first so that the field is the view the keyboard is shown for.
        v.requestFocus();
        // The manager comes from BaseApp.getInstance(), so the method needs no caller context.
        InputMethodManager imm = (InputMethodManager) BaseApp.getInstance().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(v, InputMethodManager.SHOW_IMPLICIT);
    }

}
