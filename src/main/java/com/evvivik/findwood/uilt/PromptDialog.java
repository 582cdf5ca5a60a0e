/*
 * A custom two-button confirmation dialog with a title, a message and cancel/confirm buttons. The
 * constructors inflate the layout and look up every view, so the setters can change text, colour
 * or visibility before showDialog is called. onCreate attaches the layout and wires both buttons.
 * Each button dismisses the dialog and then reports 0 (cancel) or 1 (confirm) to the single
 * listener. showDialog sizes and centres the window before showing it.
 */
package com.evvivik.findwood.uilt;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.evvivik.findwood.R;

public class PromptDialog extends Dialog {

    /**
     * Views are looked up once in the constructor and reused, so the setters below work both
     * before and after the dialog is shown.
     */
    private final TextView sure_btn;
    private final TextView text_content;
    private final TextView text;
    private OnDialogClickListener onDialogClickListener;

    private Context context;

    private View customView;


    private TextView cancleBtn;

    /**
     * The message is placed in the content view right away. The listener is called on every button
     * press without a null check, so it must not be null.
     */
    public PromptDialog(Context context, String msg, OnDialogClickListener onDialogClickListener) {
        super(context, R.style.CustomDialog);
        this.context = context;
        this.onDialogClickListener = onDialogClickListener;
        customView = LayoutInflater.from(context).inflate(R.layout.dialog_prompt, null);
        text = customView.findViewById(R.id.text);
        text_content = customView.findViewById(R.id.text_content);
        sure_btn = customView.findViewById(R.id.sure_btn);
        cancleBtn = customView.findViewById(R.id.cancle_btn);
        text_content.setText(msg);
    }

    /**
     * Same as the String constructor, but the message is a string resource id that TextView
     * resolves.
     */
    public PromptDialog(Context context, int msg, OnDialogClickListener onDialogClickListener) {
        super(context, R.style.CustomDialog);
        this.context = context;
        this.onDialogClickListener = onDialogClickListener;
        customView = LayoutInflater.from(context).inflate(R.layout.dialog_prompt, null);
        text = customView.findViewById(R.id.text);
        text_content = customView.findViewById(R.id.text_content);
        sure_btn = customView.findViewById(R.id.sure_btn);
        cancleBtn = customView.findViewById(R.id.cancle_btn);
        text_content.setText(msg);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout inflated in the constructor becomes the dialog's content here, so the button
        // listeners can only be wired after this point.
        setContentView(customView);


        cancleBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the callback runs, so a callback that opens
                // another dialog does not stack it on this one.
                dismiss();
                // The first argument is always an empty string. 0 marks cancel.
                onDialogClickListener.clickListener("", 0);
            }
        });

        sure_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // 1 marks confirm, which lets one callback tell the two buttons apart.
                onDialogClickListener.clickListener("", 1);
            }
        });
    }

    public void showDialog() {
        Window win = getWindow();
        // Removing the decor padding lets the 80% width below be measured against the whole
        // screen.
        win.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = win.getAttributes();
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager m = win.getWindowManager();
        m.getDefaultDisplay().getMetrics(dm);
        // The width is 80% of the screen, truncated to int. For example, 1080 px gives 864 px.
        lp.width = (int) (dm.widthPixels * 0.8);
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        win.setAttributes(lp);
        win.setGravity(Gravity.CENTER);

        win.setWindowAnimations(R.style.dialog_style);

        // Touching outside closes the dialog without calling the listener, so callers see neither
        // 0 nor 1 in that case.
        setCanceledOnTouchOutside(true);
        show();
    }

    /**
     * Empty on purpose: the back key does not close the dialog.
     */
    @Override
    public void onBackPressed() {
    }

    public void HiddenCancel() {
        // GONE also frees the button's space in the layout, so the confirm button can use the row.
        cancleBtn.setVisibility(View.GONE);
    }

    public void setTextSureBtn(String sure) {
        sure_btn.setText(sure);
    }

    public void setTextSureBtncolor(int color) {
        sure_btn.setTextColor(color);
    }

    public void setTextSureBtn(int ids) {
        sure_btn.setText(ids);
    }

    public void setTextCancleBtn(String cancle) {
        cancleBtn.setText(cancle);
    }

    public void settextCancleBtnColor() {
        // Applies the fixed colour resource color_BBBBBB. No colour can be passed in.
        cancleBtn.setTextColor(context.getResources().getColor(R.color.color_BBBBBB));
    }

    public void seContent(String text) {
        // Forces the content view visible in case the layout starts with it hidden.
        text_content.setVisibility(View.VISIBLE);
        text_content.setText(text);
    }

    /**
     * payPWD is always "" from this dialog. isSure is 0 for cancel and 1 for confirm.
     */
    public interface OnDialogClickListener {
        void clickListener(String payPWD, int isSure);
    }

    public void setTitleText(String text) {
        this.text.setText(text);
    }
}
