/*
 * Builds the app's modal prompts: a numeric edit dialog, full-screen popups for picking a delivery
 * option, entering a credit amount and choosing an unloading-fee payment method, and a popup that
 * shows and shares a QR code. Each show method inflates its layout, shows it at once, wires click
 * listeners and reports the user's choice through one of the nested callback interfaces, closing
 * itself on success. The QR path runs from createQRCode through the public createQRCodeBitmap to
 * the private overload, which encodes with ZXing and paints pixels, and then to addLogo, which
 * draws a centred logo. The static sType field holds the payment popup's current choice, so every
 * xiehou call shares it and resets it when it opens. Amounts passed in are in cents and are shown
 * in yuan after dividing by 100.
 */
package com.evvivik.findwood.uilt;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.base_ls_library.base.BaseApp;
import com.android.base_ls_library.utils.NumberFormateTool;
import com.android.base_ls_library.utils.StringUtil;
import com.android.base_ls_library.utils.ToastUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.evvivik.findwood.R;
import com.evvivik.findwood.Uilts.InputFilterMinMax;
import com.evvivik.findwood.Uilts.PlatformUtil;
import com.evvivik.findwood.base.UserConfig;
import com.evvivik.findwood.bean.GetAreaByAreaCode;
import com.evvivik.findwood.bean.GetAreaByAreaCode2;
import com.evvivik.findwood.net.BaseNoObserver;
import com.evvivik.findwood.net.HttpUtils;
import com.evvivik.findwood.net.RxUtils;

import java.io.ByteArrayOutputStream;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

/**
 * 对话栏
 *
 */
public class DialogHelper {


    /**
     * Shows a dialog with one EditText, prefilled with data when that is not blank. On confirm it
     * checks the text, writes it to UserConfig under the key "et_content_" and only then calls
     * listener.handleMessage(). That callback takes no argument, so the listener has to read the
     * value from that key. With a null listener a valid entry still closes the dialog, but nothing
     * is saved and nothing is reported. message is the toast shown when the field is empty.
     */
    public static void newEditDialog(Boolean limitToMax, int max, String title, String hint, String message
            , String data, int inputType, Activity activity, final DialogListener listener) {
        {

            final Dialog dialog = new Dialog(activity, R.style.MyDialog);
            dialog.setContentView(R.layout.dialog_new_edit);
            dialog.show();
            EditText et_content_ = dialog.findViewById(R.id.et_content_);
            TextView tv_title = dialog.findViewById(R.id.tv_title);
            TextView tv_choose = dialog.findViewById(R.id.tv_choose);
            et_content_.setHint(hint);
            // 0 keeps the layout's input type. TYPE_CLASS_NUMBER also caps input at 5 characters.
            if (inputType != 0) {
                et_content_.setInputType(inputType);
                if (inputType == InputType.TYPE_CLASS_NUMBER) {
                    et_content_.setFilters(new InputFilter[]{new InputFilter.LengthFilter(5)});
                }
            }
            if (limitToMax) {
                // setFilters replaces the whole array, so when limitToMax is true the 1..max range
                // filter drops the 5-character limit set above.
                et_content_.setFilters(new InputFilter[]{new InputFilterMinMax(1.0F, max)});
            }
            tv_title.setText(title);
            tv_choose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // There are three outcomes. Empty text shows message and leaves the dialog
                    // open. A value of zero or below shows a fixed toast and also leaves it open.
                    // Anything else closes the dialog. Integer.parseInt needs whole-number text,
                    // so the input type and filters set above decide what can reach this check.
                    if (StringUtil.isEmpty(et_content_.getText().toString())) {
                        ToastUtils.Toast(message);
                        return;
                    } else if (Integer.parseInt(et_content_.getText().toString()) <= 0) {
                        ToastUtils.Toast("输入数量不能为零");
                    } else {
                        dialog.dismiss();
                        if (listener != null) {
                            // The value is stored before handleMessage runs, so the callback
                            // already sees the new text.
                            UserConfig.putString("et_content_", et_content_.getText().toString());
                            et_content_.getText().toString();
                            listener.handleMessage();
                        }
                        return;
                    }

                }
            });
            dialog.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            // The empty listener makes layout_pop consume its own taps without doing anything with
            // them.
            dialog.findViewById(R.id.layout_pop).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
            // The prefill runs after the listeners are attached. The cursor is then moved to the
            // end so that typing appends to the existing value.
            if (!StringUtil.isBlank(data)) {
                et_content_.setText(data);
                et_content_.setSelection(et_content_.length());
            }
        }
    }

    /**
     * Confirmation callback for newEditDialog. It carries no value; the entered text is read from
     * UserConfig under "et_content_".
     */
    public interface DialogListener {
        void handleMessage();
    }

    /**
     * Receives the amount typed into pledge, in yuan, after it has passed both upper limits.
     */
    public interface PledgeListener {
        void onListener(Double amount);
    }

    /**
     * Receives the payment method picked in xiehou, 1 for Alipay or 2 for WeChat, and only when it
     * differs from the payType passed in.
     */
    public interface XiehouListener {
        void type(int type);
    }

    /**
     * Receives the option picked in DistributionType: 1 for type1, 2 for type2.
     */
    public interface DistributionListener {
        void type(int type);
    }

    /**
     * Shows a full-screen popup with two options and a close button, then asks the server for the
     * isPickUpMyself flag to decide whether type2 is shown. The popup is visible and clickable
     * before the reply arrives, so until onNext runs, type2 keeps the visibility set by its
     * layout. The stored "cityid" picks the request: a non-zero id uses getList and matches
     * entries by the stored "area", and zero uses getAreaByAreaCode with the stored "District".
     */
    public static void DistributionType(Activity activity, final DistributionListener distributionListener) {
        View view = LayoutInflater.from(activity).inflate(R.layout.distribution, null);
        PopupWindow popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        //设置popw的属性
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setTouchable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0x70000000));
        popupWindow.setAnimationStyle(R.style.take_photo_anim);
        //显示布局
        popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
        TextView type1 = view.findViewById(R.id.type1);
        TextView type2 = view.findViewById(R.id.type2);
        ImageView close = view.findViewById(R.id.close);
        //按区域的 isPickUpMyself 配置决定 type2 是否可见
        int cityId = UserConfig.getInt("cityid");
        if (cityId != 0) {
            HttpUtils.getHttpUtils()
                    .getList(UserConfig.getToken(),cityId)
                    .compose(RxUtils.rxObserableSchedulerHelper())
                    .subscribe(new BaseNoObserver<GetAreaByAreaCode2>() {
                        @Override
                        public void onNext(GetAreaByAreaCode2 code) {
                            if (code.getData() != null) {
                                try {
                                    // dataBean starts as the first entry and is replaced by each
                                    // later entry whose area equals the stored "area", so the last
                                    // match wins. With no match, the first entry decides. An empty
                                    // list makes get(0) throw, and the catch below then leaves
                                    // type2 unchanged.
                                    GetAreaByAreaCode2.DataBean dataBean = code.getData().get(0);
                                    List<GetAreaByAreaCode2.DataBean> data = code.getData();
                                    String area = UserConfig.getString("area");
                                    for (int i = 0; i < data.size(); i++) {
                                        if (area.equals(data.get(i).getArea())){
                                            dataBean = data.get(i);
                                        }
                                    }
                                    // A flag of 0 shows type2. Any other value makes it INVISIBLE,
                                    // which, unlike GONE, keeps its space in the layout.
                                    int isPickUpMyself = dataBean.getIsPickUpMyself();
                                    if (isPickUpMyself == 0) {
                                        type2.setVisibility(View.VISIBLE);
                                    } else {
                                        type2.setVisibility(View.INVISIBLE);
                                    }
                                } catch (Exception e) {

                                }
                            }
                        }

                        // In this branch a failed request changes nothing and shows no toast,
                        // while the district branch shows the error message.
                        @Override
                        public void error(String msg) {

                        }
                    });
        } else {
            String district = UserConfig.getString("District");
            HttpUtils.getHttpUtils()
                    .getAreaByAreaCode(UserConfig.getToken(),district)
                    .compose(RxUtils.rxObserableSchedulerHelper())
                    .subscribe(new BaseNoObserver<GetAreaByAreaCode>() {
                        @Override
                        public void onNext(GetAreaByAreaCode code) {
                            // Only a successful response changes type2; otherwise it keeps the
                            // layout's visibility.
                            if (code.isSuccess()) {
                                int isPickUpMyself = code.getData().getIsPickUpMyself();
                                if (isPickUpMyself == 0) {
                                    type2.setVisibility(View.VISIBLE);
                                } else {
                                    type2.setVisibility(View.INVISIBLE);
                                }
                            }
                        }

                        @Override
                        public void error(String msg) {
                            ToastUtils.Toast(msg);
                        }
                    });
        }
        // Each option reports its number and closes the popup only when a listener exists. With a
        // null listener these taps do nothing, and only close dismisses the popup.
        type1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (distributionListener != null) {
                    distributionListener.type(1);
                    popupWindow.dismiss();
                }
            }
        });
        type2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (distributionListener != null) {
                    distributionListener.type(2);
                    popupWindow.dismiss();
                }
            }
        });
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
    }

    //交易保证金/找木授信余额
    public static void pledge(final Context context, final int credit, final double orderPrice
            , final PledgeListener pledgeListener) {
        // Shows a bottom-anchored, full-screen popup for spending credit on an order. It displays
        // the credit balance, takes an amount in yuan and passes it to pledgeListener once the
        // amount is within both the credit and the order price. Nothing checks a lower bound here,
        // so any amount up to those limits, including zero, reaches the listener.
        View view = LayoutInflater.from(context).inflate(R.layout.pledge, null);
        ImageView back = view.findViewById(R.id.back);
        TextView price = view.findViewById(R.id.price);
        LinearLayout layout1 = view.findViewById(R.id.layout1);
        LinearLayout layout2 = view.findViewById(R.id.layout2);
        final EditText edit = view.findViewById(R.id.edit);
        TextView submit = view.findViewById(R.id.submit);
        LinearLayout layout = view.findViewById(R.id.layout);
        final PopupWindow popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        //设置popw的属性
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setTouchable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0x70000000));
        popupWindow.setAnimationStyle(R.style.take_photo_anim);
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        //显示布局
        popupWindow.showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        // With no credit (credit <= 0), layout2 replaces layout1.
        if (credit <= 0) {
            layout1.setVisibility(View.GONE);
            layout2.setVisibility(View.VISIBLE);
        } else {
            layout1.setVisibility(View.VISIBLE);
            layout2.setVisibility(View.GONE);
        }
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        // credit is in cents, so 12345 shows as 123.45.
        price.setText("找木授信余额：" + NumberFormateTool.divString(credit, 100.0));
        edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Removes a decimal point only when it is the first character. The position is
                // taken from the trimmed text, so ".5" becomes "5" and a dot anywhere else stays.
                // Deleting inside afterTextChanged calls this watcher again, so "..5" loses one
                // dot on each pass and ends as "5".
                int pos = s.toString().trim().indexOf(".");

                if (pos == 0) {
                    s.delete(pos, pos + 1);
                    return;
                } else {
                    return;
                }
            }
        });
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A blank field only shows a prompt, and the popup stays open.
                if (!StringUtil.isBlank(edit.getText().toString())) {
                    // credit and orderPrice are in cents, and the amount is in yuan. It must not
                    // exceed either limit; with credit = 5000 and orderPrice = 3000 the ceiling is
                    // 30.00. Both checks run in order, so the credit message takes precedence.
                    if (Double.parseDouble(edit.getText().toString()) > Double.parseDouble(NumberFormateTool.div(credit, 100.0) + "")) {
                        ToastUtils.Toast("找木授信最多可用 ¥" + NumberFormateTool.div(credit, 100.0) + "元");
                        return;
                    } else if (Double.parseDouble(edit.getText().toString()) > Double.parseDouble(NumberFormateTool.div(orderPrice, 100.0) + "")) {
                        ToastUtils.Toast("本单最多可使用 ¥" + NumberFormateTool.div(orderPrice, 100.0) + "元");
                        return;
                    } else {
                        // This blank test repeats the outer one. With a null listener a valid
                        // amount leaves the popup open.
                        if (pledgeListener != null && !StringUtil.isBlank(edit.getText().toString())) {
                            pledgeListener.onListener(Double.parseDouble(edit.getText().toString()));
                            popupWindow.dismiss();
                            return;
                        }
                    }
                } else {
                    ToastUtils.Toast("请输入金额");
                }
            }
        });
    }

    /**
     * The current choice in the xiehou popup. Because it is static, every call shares it. Each
     * xiehou call resets it to payType, and taps on the two CheckBoxes change it.
     */
    private static int sType;

    //卸货费用支付方式选择
    public static void xiehou(Context context, final int price, final int payType, final XiehouListener xiehouListener) {
        View view = LayoutInflater.from(context).inflate(R.layout.xiehou, null);
        ImageView back = view.findViewById(R.id.back);
        TextView price2 = view.findViewById(R.id.price);
        CheckBox tv_weixin = view.findViewById(R.id.tv_weixin);
        CheckBox tv_zfb = view.findViewById(R.id.tv_zfb);
        LinearLayout layout = view.findViewById(R.id.group);
        LinearLayout layout2 = view.findViewById(R.id.layout);
        TextView submit = view.findViewById(R.id.submit);
        price2.setText("本单卸货费用：" + NumberFormateTool.divString(price, 100.0));
        PopupWindow popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        //设置popw的属性
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true); //设置 外部是否可以触摸
        popupWindow.setTouchable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0x70000000));
        popupWindow.setAnimationStyle(R.style.take_photo_anim);
        //显示布局
        popupWindow.showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        // Preselects the current method payType: 1 Alipay, 2 WeChat, anything else leaves both
        // unchecked.
        sType = payType;
        if (payType == 1) {
            tv_weixin.setChecked(false);
            tv_zfb.setChecked(true);
        } else if (payType == 2) {
            tv_weixin.setChecked(true);
            tv_zfb.setChecked(false);
        } else {
            tv_weixin.setChecked(false);
            tv_zfb.setChecked(false);
        }

        layout2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        /*1 支付宝 2 微信*/
        tv_weixin.setOnClickListener(new View.OnClickListener() {
            // A tap toggles the CheckBox first, and this listener then sets both states. As a
            // result, tapping the box that is already checked keeps it checked instead of clearing
            // it.
            @Override
            public void onClick(View v) {
                sType = 2;
                tv_weixin.setChecked(true);
                tv_zfb.setChecked(false);
            }
        });
        tv_zfb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sType = 1;
                tv_weixin.setChecked(false);
                tv_zfb.setChecked(true);
            }
        });
        // Tapping the group view closes the popup without reporting anything. sType keeps whatever
        // was picked until the next xiehou call resets it.
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback fires only when the choice differs from payType, where sType starts
                // on each show, so with no tap nothing is reported. The popup is dismissed either way.
                if (sType != payType) {
                    if (xiehouListener != null) {
                        xiehouListener.type(sType);

                    }
                }
                popupWindow.dismiss();
            }
        });
    }

    //二维码生成
    public static void createQRCode(final Context activity, final String qrCode) {
        // Shows a popup with a 200-pixel QR code of qrCode, the app logo drawn at its centre. The
        // share button sends a fixed text followed by qrCode to WeChat as a text message, or shows
        // a toast when WeChat is not installed.
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_create_qrcode, null);
        ImageView back = view.findViewById(R.id.back);
        ImageView iv_share = view.findViewById(R.id.iv_share);
        ImageView iv_qr_code = view.findViewById(R.id.iv_qr_code);
        PopupWindow popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        //设置popw的属性
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true); //设置 外部是否可以触摸
        popupWindow.setTouchable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0x70000000));
        popupWindow.setAnimationStyle(R.style.take_photo_anim);
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        //显示布局
        popupWindow.showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        Bitmap logo = BitmapFactory.decodeResource(activity.getResources(), R.drawable.icon_logo);
        // The bitmap is built on the calling thread before Glide loads it. If the load fails,
        // Glide shows the ic_launcher mipmap; this includes a null bitmap, which
        // createQRCodeBitmap returns for an empty qrCode.
        Bitmap qrBitmap = createQRCodeBitmap(qrCode, 200, logo);
        Glide.with(BaseApp.getInstance()).load(qrBitmap)
                .apply(new RequestOptions().error(R.mipmap.ic_launcher))
                .into(iv_qr_code);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        iv_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //分享文本到微信
                if (PlatformUtil.isInstallApp(activity, "com.tencent.mm")) {
                    WXTextObject textObject = new WXTextObject();
                    textObject.text = "我在找木网购买了个商品，请你帮我付个款吧!" + qrCode;
                    //用 WXTextObject 对象初始化一个 WXMediaMessage 对象
                    WXMediaMessage msg = new WXMediaMessage();
                    msg.mediaObject = textObject;
                    //发送文本类型的消息时
                    msg.description = "我在找木网购买了个商品，请你帮我付个款吧!" + qrCode;
                    //构造一个Req
                    SendMessageToWX.Req req = new SendMessageToWX.Req();
                    req.transaction = "text" + System.currentTimeMillis(); //transaction字段用于唯一标识一个请求
                    req.message = msg;
                    // The text goes to a single chat.
                    req.scene = SendMessageToWX.Req.WXSceneSession;
                    //调用api接口发送数据到微信
                    WXAPIFactory.createWXAPI(activity, "WX_APP_ID_PLACEHOLDER").sendReq(req);
                } else {
                    ToastUtils.Toast("您需要安装微信客户端");
                }
            }
        });
    }

    /**
     * 创建二维码位图 (支持自定义配置和自定义样式)
     *
     * @param content   字符串内容
     * @param widthPix  位图宽
     * @param bitmap    logo 图像
     * @return 位图
     */
    public static Bitmap createQRCodeBitmap(String content, int widthPix,Bitmap bitmap) {
        // Uses fixed settings: UTF-8 so non-Latin text encodes, the highest error-correction level
        // H, a one-module quiet zone, black on white, no fill image, and a logo covering 20% of
        // each side. Level H can recover the most damaged area, which leaves room for the centre
        // logo to cover modules.
        return createQRCodeBitmap(content, widthPix,
                "UTF-8", "H", "1",
                Color.BLACK, Color.WHITE, null,bitmap, 0.2F);
    }

    /**
     * 创建二维码位图 (支持自定义配置和自定义样式)
     *
     * @param content   字符串内容
     * @param widthPix  位图宽 (同时为位图高)
     * @param character_set 字符集/字符转码格式 (支持格式:{@link EncodeHintType#CHARACTER_SET})。传null时，zxing源码默认使用 "ISO-8859-1"
     * @param error_correction 容错级别 (支持级别:{@link EncodeHintType#ERROR_CORRECTION})。传null时，zxing源码默认使用 "L"
     * @param margin    空白边距 (可修改)。传null时使用zxing默认值
     * @param color_black   黑色色块
     * @param color_white   白
     * @param bitmap    用于填充黑色色块的图像   @nullable
     * @param logo      logo 图像   @nullable
     * @param logo_percent  logo 在图中的占比 (0~1)。
     * @return 位图
     */
    private static Bitmap createQRCodeBitmap(String content, int widthPix, String character_set, String error_correction, String margin,
                                             int color_black, int color_white, Bitmap bitmap,Bitmap logo, Float logo_percent) {

        // 字符串内容判空
        if (TextUtils.isEmpty(content)) {
            return null;
        }
        // 宽和高>0
        if (widthPix <= 0) {
            return null;
        }

        // 设置二维码的参数
        Map<EncodeHintType, Object> hints = new Hashtable<EncodeHintType, Object>();

        // 字符转码格式设置
        if (!TextUtils.isEmpty(character_set)) {
            hints.put(EncodeHintType.CHARACTER_SET, character_set);
        }
        // 容错级别设置
        if (!TextUtils.isEmpty(error_correction)) {
            hints.put(EncodeHintType.ERROR_CORRECTION, error_correction);
        }
        // 空白边距设置
        if (!TextUtils.isEmpty(margin)) {
            hints.put(EncodeHintType.MARGIN, margin);
        }

        // 生成二维矩阵,编码时指定大小,不要生成了图片以后再进行缩放,以防模糊导致识别失败
        BitMatrix matrix = null;
        try {
            // A WriterException is rethrown unchecked, so callers see a RuntimeException instead
            // of a null result.
            matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, widthPix, widthPix, hints);
        } catch (WriterException e) {
            throw new RuntimeException(e);
        }

        // 二维矩阵转为一维像素数组
        Bitmap fillBitmap=null;
        // When a fill image is given, it is stretched to a widthPix square, and each dark module
        // pixel takes the colour at the same position. Light pixels always get color_white.
        if (bitmap!=null){
            fillBitmap = Bitmap.createScaledBitmap(bitmap, widthPix, widthPix, false);
        }
        // Pixels are stored row by row: pixel (x, y) sits at index y * widthPix + x. With widthPix
        // 200, the point (3, 2) is index 403.
        int[] pixels = new int[widthPix * widthPix];
        for (int y = 0; y < widthPix; y++) {
            for (int x = 0; x < widthPix; x++) {
                if (matrix.get(x, y)) {
                    if (fillBitmap!=null) {
                        pixels[y * widthPix + x] = fillBitmap.getPixel(x, y);
                    } else {
                        pixels[y * widthPix + x] = color_black;
                    }
                } else {
                    pixels[y * widthPix + x] = color_white;
                }
            }
        }

        // 生成二维码图片的格式
        Bitmap qrBitmap = Bitmap.createBitmap(widthPix, widthPix, Bitmap.Config.ARGB_8888);
        qrBitmap.setPixels(pixels, 0, widthPix, 0, 0, widthPix, widthPix);

        // The logo step returns a new bitmap, which replaces qrBitmap.
        if (logo != null) {
            qrBitmap = addLogo(qrBitmap, logo, logo_percent);
        }

        return qrBitmap;
    }

    /**
     * 在二维码中间添加 Logo 图案
     */
    private static Bitmap addLogo(Bitmap src, Bitmap logo, Float logo_percent) {
        // Draws src onto a new bitmap of the same size and overlays logo at the centre. The logo
        // is scaled so that its width and its height each become logo_percent of the code's size.
        if (src == null) {
            return null;
        }

        if (logo == null) {
            return src;
        }

        // 获取图片的宽高
        int src_width = src.getWidth();
        int src_height = src.getHeight();
        int logo_width = logo.getWidth();
        int logo_height = logo.getHeight();

        // logo 大小占二维码整体大小的比例
        if (logo_percent < 0F || logo_percent > 1F) {
            logo_percent = 0.2F;
        }
        float scaleFactorWidth = src_width * logo_percent / logo_width;
        float scaleFactorHeight = src_height * logo_percent / logo_height;

        Bitmap bitmap = Bitmap.createBitmap(src_width, src_height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawBitmap(src, 0, 0, null);
        // Scaling about the centre and then drawing the logo at its own size, centred there,
        // shrinks it in place. For a 200-pixel code, a 100-pixel logo and 0.2, the factor is 0.4,
        // and the logo ends up 40 pixels wide and centred. Integer division of odd sizes shifts it
        // by at most half a pixel.
        canvas.scale(scaleFactorWidth, scaleFactorHeight, src_width / 2, src_height / 2);
        canvas.drawBitmap(logo, src_width / 2 - logo_width / 2, src_height / 2 - logo_height / 2, null);

        return bitmap;
    }

    /**
     * 把bitmap转换成PNG格式的byte数组
     *
     * @param bmp 源图
     * @param needRecycle 转换后是否回收 bmp
     * @return 字节数组
     */
    public static byte[] bmpToByteArray(Bitmap bmp, boolean needRecycle) {
        // Compresses bmp to PNG in memory and returns the bytes. PNG is lossless, so the quality
        // value of 100 has no effect on the output.
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        // png类型
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
        // Recycling happens only after compression has read the pixels. After a call with
        // needRecycle true, the caller must not use bmp again.
        if (needRecycle) {
            bmp.recycle();
        }

        // The bytes are copied out before the stream is closed. Closing a ByteArrayOutputStream
        // does nothing, so the catch is never expected to run.
        byte[] result = output.toByteArray();
        try {
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }
}
