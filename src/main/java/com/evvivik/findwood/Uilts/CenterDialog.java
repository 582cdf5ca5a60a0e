/*
 * Shows a centred confirmation dialog built from the shared dialog layout, with a title, a message
 * and two buttons, and forwards button taps to an OnClikListener. Texts and the type code are
 * captured in the constructor and written into the views in onCreate, so they take effect on first
 * show. Only the message can be changed later, through setSContext. The type string picks the
 * variant: "2" hides the cancel button and its divider, "3" swaps the button colours, and any
 * other value keeps both buttons with the default colours.
 */
package com.evvivik.findwood.Uilts;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvivik.findwood.R;

public class CenterDialog extends Dialog implements View.OnClickListener {
    private String Stitle;
    private String SContext;
    //2代表只有一个按钮
    private String type="1";
    private TextView yes,no;
    private TextView mTitle,mContext;
    private String mButton2;
    private String mButton1;
    OnClikListener mOnClikListener;
    public CenterDialog(Context context, int themeResId, String title, String message, String button1, String button2, String type, OnClikListener mOnClikListener) {
            super(context, themeResId);
            Stitle=title;
            SContext=message;
            mButton1=button1;
            mButton2=button2;
            this.type=type;
            this.mOnClikListener=mOnClikListener;
    }

    public CenterDialog(Context context, int themeResId,String title, String message, String button1, String button2, String type) {
        super(context, themeResId);
        Stitle=title;
        SContext=message;
        mButton1=button1;
        mButton2=button2;
        this.type=type;
    }

    public CenterDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog);
        yes=findViewById(R.id.yes);
        View divider=findViewById(R.id.view_lien);
        mTitle=findViewById(R.id.title);
        mContext=findViewById(R.id.context);
        no=findViewById(R.id.no);
        LinearLayout group=findViewById(R.id.gourp);
        Window dialogWindow = getWindow();
        dialogWindow.setGravity(Gravity.CENTER);    //此处可以设置dialog显示的位置
        WindowManager.LayoutParams lp = dialogWindow.getAttributes(); //获取对话框当前的参数值
        lp.width = LinearLayout.LayoutParams.MATCH_PARENT;    //宽度
        lp.height = LinearLayout.LayoutParams.WRAP_CONTENT;    //高度
        dialogWindow.setAttributes(lp);
        mTitle.setText(Stitle);
        mContext.setText(SContext);
        // The confirm view shows the second button label and the cancel view shows the first, so
        // button2 is the confirm text and button1 the cancel text.
        yes.setText(mButton2);
        no.setText(mButton1);
        yes.setTextColor(getContext().getResources().getColor(R.color.mian_bottom_select_textColor));
        // type is compared with equals on the field, so it must not be null by the time the dialog
        // is created.
        if (type.equals("2")){
            no.setVisibility(View.GONE);
            divider.setVisibility(View.GONE);
        }else {
            if (type.equals("3")){
                yes.setTextColor(mContext.getResources().getColor(R.color.black));
                no.setTextColor(mContext.getResources().getColor(R.color.mainColor));
            }
        }
        yes.setOnClickListener(this);
        no.setOnClickListener(this);
        // Taps on the group container also reach onClick but match neither id, so they fire no
        // callback.
        group.setOnClickListener(this);

    }


    @Override
    public void onClick(View v) {
        // onClick only forwards to the listener and does not dismiss the dialog itself; with a
        // null listener, taps do nothing.
        if (v.getId()==R.id.yes){
            if (mOnClikListener!=null){
                mOnClikListener.confirm();
            }
        }else{
            if (v.getId()==R.id.no){
                if (mOnClikListener!=null){
                    mOnClikListener.cancel();
                }
            }
        }
    }

    public void setSContext(String sContext) {
        SContext = sContext;
        // Before onCreate the TextView is still null, so the text is only stored here and is
        // applied when the dialog is created.
        if (mContext!=null)
            mContext.setText(SContext);
    }

    public void setOnClikListener(CenterDialog.OnClikListener mOnClikListener) {
        this.mOnClikListener = mOnClikListener;
    }

    public interface OnClikListener{
        void confirm();
        void cancel();
    }
}
