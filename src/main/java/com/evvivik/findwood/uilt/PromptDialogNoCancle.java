/*
 * A one-button notice dialog that the user can close only through its confirm button.
 * Touch-outside cancelling is turned off and the back key is ignored. The constructor inflates the
 * layout, looks up the views and sets the message. onCreate wires the button to dismiss the dialog
 * and then report 1 to the listener. showDialog gives the window the same sizing as the two-button
 * version.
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

public class PromptDialogNoCancle extends Dialog {

    private final TextView sure_btn;
    private final TextView text_content;
    private final TextView text;
    private OnDialogClickListener onDialogClickListener;

    private Context context;


    private View customView;
    /**
     * This field is only read in the constructor to fill the content view.
     */
    private String prompt;

    public PromptDialogNoCancle(Context context, String prompt, OnDialogClickListener onDialogClickListener) {
        super(context, R.style.CustomDialog);
        this.context = context;
        this.prompt = prompt;
        this.onDialogClickListener = onDialogClickListener;
        customView = LayoutInflater.from(context).inflate(R.layout.dialog_nocancle, null);
        text = customView.findViewById(R.id.text);
        text_content = customView.findViewById(R.id.text_content);
        // This layout's button id is sure_btnn, not the sure_btn used by the two-button layout.
        sure_btn = customView.findViewById(R.id.sure_btnn);
        text_content.setText(prompt);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(customView);


        sure_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // Unlike the two-button dialog, the listener may be null here; the button then
                // only dismisses.
                if (onDialogClickListener != null)
                    onDialogClickListener.clickListener("", 1);
            }
        });
    }

    public void showDialog() {
        Window win = getWindow();
        win.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = win.getAttributes();
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager m = win.getWindowManager();
        m.getDefaultDisplay().getMetrics(dm);
        // 80% of the screen width, truncated to int. For example, 720 px gives 576 px.
        lp.width = (int) (dm.widthPixels * 0.8);
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        win.setAttributes(lp);
        win.setGravity(Gravity.CENTER);

        win.setWindowAnimations(R.style.dialog_style);

        // With outside touches disabled and back pressing ignored, the confirm button is the only
        // way to close the dialog.
        setCanceledOnTouchOutside(false);
        show();
    }

    @Override
    public void onBackPressed() {
    }

    public void setTextSureBtn(String sure) {
        sure_btn.setText(sure);
    }

    public interface OnDialogClickListener {
        /**
         * The button always reports ("", 1), since there is no cancel path.
         */
        void clickListener(String payPWD, int isSure);
    }

    /**
     * Makes the content view visible and then replaces the message set in the constructor.
     */
    public void seContent(String text) {
        text_content.setVisibility(View.VISIBLE);
        text_content.setText(text);
    }

    public void setTitleText(String text) {
        this.text.setText(text);
    }
}
