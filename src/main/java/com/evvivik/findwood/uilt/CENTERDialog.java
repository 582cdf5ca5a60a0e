/*
 * Shows a full-width, centered modal with an agreement text that has four tappable spans and two
 * buttons, and records the user's choice. onCreate inflates the layout and reads the display size
 * through getScreenWH, so the scrolling text area can be sized to a third of the screen height. It
 * then builds the spanned text and sets the window attributes. Tapping a span dismisses the dialog
 * and opens WebActivity with a "type" extra. Tapping yes or no goes through onClick, which writes
 * LoginCount to UserConfig and then either calls the OnClickShow callback or ends the process.
 */
package com.evvivik.findwood.uilt;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.widget.NestedScrollView;

import com.evvivik.findwood.R;
import com.evvivik.findwood.base.UserConfig;
import com.evvivik.findwood.ui.home.WebActivity;

public class CENTERDialog extends Dialog implements View.OnClickListener {


    private final Context mContext;
    /**
     * Optional callback registered through setOnClickShow; onClick checks it for null before
     * calling show, so the dialog also works without one.
     */
    OnClickShow mOnClickShow;
    private int mWidthPixels;
    /**
     * Filled from the default display's metrics by getScreenWH, which onCreate calls before it
     * sizes the scroll view from this value.
     */
    private int mHeightPixels;


    public CENTERDialog(Context context, int theme) {
        super(context, theme);
        this.mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //设置显示布局
        setContentView(R.layout.centerd_dialog);
        //获取可使用屏幕宽高
        getScreenWH();

        //找到布局控件
        TextView textView = findViewById(R.id.context);
        NestedScrollView scrollView = findViewById(R.id.layoutScroll);
        View yes = findViewById(R.id.yes);
        View no = findViewById(R.id.no);


        yes.setOnClickListener(this);
        no.setOnClickListener(this);

        String agreement = "为了加强对您个人信息的保护，我们依据最新的监管要求更新了示例站的《用户协议》《隐私政策》，你再使用软件过程中，充分了解软件可能搜集、使用或共享您个人信息的情形。您可以在“设置”中管理或设置你的权限授权。\n" +
                "请您充分阅读、理解并接受《用户协议》《隐私政策》，如果您点击同意并继续使用本软件，并开始我们的服务，我们会不断的完善技术和安全管理，保护您的个人信息。";
        //设置协议超链接
        SpannableString spannableString = new SpannableString(agreement);
        // The first and third spans send type "1" and the second and fourth send type "2"; each
        // one dismisses the dialog before starting WebActivity from mContext.
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                dismiss();
                Intent intent = new Intent(mContext, WebActivity.class);
                intent.putExtra("type", "1");
                mContext.startActivity(intent);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                //去掉下划线
                ds.setUnderlineText(false);
            }
        };
        ClickableSpan clickableSpan1 = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                dismiss();
                Intent intent = new Intent(mContext, WebActivity.class);
                intent.putExtra("type", "2");
                mContext.startActivity(intent);

            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                //去掉下划线
                ds.setUnderlineText(false);
            }
        };

        ClickableSpan clickableSpan2 = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                dismiss();
                Intent intent = new Intent(mContext, WebActivity.class);
                intent.putExtra("type", "1");
                mContext.startActivity(intent);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                //去掉下划线
                ds.setUnderlineText(false);
            }
        };
        ClickableSpan clickableSpan3 = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                dismiss();
                Intent intent = new Intent(mContext, WebActivity.class);
                intent.putExtra("type", "2");
                mContext.startActivity(intent);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
            }
        };

        //设置scollview高度
        ViewGroup.LayoutParams layoutParams = scrollView.getLayoutParams();
        // For example, a display 1920 pixels high gives a 640-pixel scroll area, and the text
        // scrolls inside it instead of growing the dialog.
        layoutParams.height = mHeightPixels / 3;
        scrollView.setLayoutParams(layoutParams);
        //部分加上超链接
        spannableString.setSpan(clickableSpan, 32, 38, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(clickableSpan1, 38, 44, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(clickableSpan2, 114, 120, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(clickableSpan3, 120, 126, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        //加上颜色
        spannableString.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.black)), 32, 38, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.black)), 38, 44, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);


        //设置超链接可点击
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        // 显示富文本
        textView.setText(spannableString);

        Window dialogWindow = getWindow();
        dialogWindow.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams p = dialogWindow.getAttributes();
        // Set after setContentView so that the window itself, not only the layout, spans the full
        // width and wraps the content height.
        p.width = WindowManager.LayoutParams.MATCH_PARENT;
        p.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(p);

        // The key listener below returns true for every key, so back presses are consumed too.
        // Together with this, the only ways out are the two buttons or a span.
        setCanceledOnTouchOutside(false);
        setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                return true;
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.yes) {
            // Stores 1 before calling the callback and dismissing, so the stored value is already
            // in place when show runs.
            UserConfig.putInt("LoginCount", 1);
            if (mOnClickShow!=null){
                mOnClickShow.show();
            }
            dismiss();
        } else if (id == R.id.no) {
            UserConfig.putInt("LoginCount", 0);
            // Ends the whole process right after storing 0; nothing after this runs.
            System.exit(0);
        }
    }

    public void setOnClickShow(OnClickShow onClickShow) {
        this.mOnClickShow = onClickShow;
    }

    public interface OnClickShow {
        void show();
    }


    private void getScreenWH() {
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        display.getMetrics(dm);

        mWidthPixels = dm.widthPixels;
        mHeightPixels = dm.heightPixels;

    }


}
