/*
 * Builds a configurable dialog through chained setters that each store a value and return the same
 * instance, then applies all of them in onCreate when show first runs. Content comes from either a
 * layout resource id or a ready-made View, and an optional callback is notified after the content
 * is set so the caller can wire up its views. Window animation, gravity, size and an optional
 * status bar colour are applied to the dialog window in the same pass, so every setter must be
 * called before the first show.
 */
package com.evvivik.findwood.Uilts;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.evvivik.findwood.R;

public class BaseDialog extends Dialog {

    /**
     * Shown as content only when DialogLayoutId is 0, but passed to the view callback whenever it
     * is non-null.
     */
    private View DialogView;

    getViewmonitor mGetViewmonitor;
    getInitView mGetInitView;


    /**
     * 0 means no layout id was given, so onCreate falls back to DialogView.
     */
    private int DialogLayoutId=0;
    private int AnimationsStyle=R.style.dialog_style;
    private int GravityStyle= Gravity.BOTTOM;
    /**
     * Colour resource id for the status bar; 0 leaves the status bar colour unchanged.
     */
    private int colorids=0;

    /**
     * With these defaults and Gravity.BOTTOM, the dialog spans the full width, sizes its height to
     * its content and sits at the bottom.
     */
    private int height=WindowManager.LayoutParams.WRAP_CONTENT;
    private int width= WindowManager.LayoutParams.MATCH_PARENT;



    private Context context;

    public BaseDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
    }


    public BaseDialog setDialogView(View view) {
        DialogView = view;
        return this;
    }


    public BaseDialog setDialogView(int layoutId) {
        DialogLayoutId = layoutId;
        return this;
    }


    public  BaseDialog setAnimationsStyle(int style){
        AnimationsStyle=style;
        return this;
    }
    public  BaseDialog setGravity(int gravity){
        GravityStyle=gravity;
        return  this;
    }


    public BaseDialog baseDialogShow(){
        show();
        return this;
    }

    public BaseDialog setStatusBarColor(int id){
        colorids=id;
        return  this;
    }

    public  BaseDialog setattributeswidth(int width){
        this.width=width;
        return  this;
    }

    public  BaseDialog setattributesheight(int height){
        this.height=height;
        return  this;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(DialogLayoutId !=0){
            setContentView(DialogLayoutId);
        }else{
            setContentView(DialogView);
        }
        getWindow().setWindowAnimations(AnimationsStyle);
        getWindow().setGravity(GravityStyle);
        if(colorids !=0){
            getWindow().setStatusBarColor(context.getResources().getColor(colorids));
        }

        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.height = this.height;
        params.width = this.width;
        getWindow().setAttributes(params);

        // The two checks are independent: if both a layout id and a view were set, the layout is
        // shown and each registered callback still runs.
        if(DialogView !=null && mGetViewmonitor !=null){
            mGetViewmonitor.getDialog(DialogView);
        }
        if(DialogLayoutId !=0 && mGetInitView !=null){
            mGetInitView.initView();
        }
    }


    public interface getViewmonitor{
        void getDialog(View view);
    }

    public interface getInitView{
        void initView();
    }
    public BaseDialog setGetViewmonitor(getViewmonitor getViewmonitor) {
        mGetViewmonitor = getViewmonitor;
        return this;
    }

    public BaseDialog setGetInitView(getInitView getInitView) {
        mGetInitView = getInitView;
        return this;
    }
}
