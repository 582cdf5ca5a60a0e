/*
 * Base RxJava observer that turns any failure into one message for the subclass's error method. It
 * takes the "msg" field of an HTTP error body when readable and the exception's own message
 * otherwise. Subclasses also implement onNext and subscribe, which receives the Disposable only
 * when a network connection is detected at subscription time. It matches BaseNoObserver apart from
 * the session logout handling.
 */
package com.evvivik.findwood.net;

import android.net.ParseException;

import com.android.base_ls_library.base.BaseApp;
import com.android.base_ls_library.utils.ButtonUtils;
import com.android.base_ls_library.utils.ToastUtils;
import com.google.gson.JsonParseException;
import com.evvivik.findwood.R;
import com.evvivik.findwood.Uilts.JsonUtils;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.InterruptedIOException;
import java.net.ConnectException;
import java.net.UnknownHostException;

import org.json.JSONException;

import retrofit2.adapter.rxjava2.HttpException;

public abstract class BaseObserver<T> implements Observer<T> {
    public static final int PARSE_ERROR = 1001; //解析异常

    public static final int BAD_NETWORK = 1002; //HTTP错误

    public static final int CONNECT_ERROR = 1003;

    public static final int CONNECT_TIMEOUT = 1004;

    private static final String TAG = "BaseObserver";

    @Override
    public void onError(Throwable e) {
        String error = null;
        try {
            // For a non-HTTP error this cast throws, so error becomes the failure's own message,
            // which may be null.
            error = JsonUtils.ResponseBodyToString(((HttpException) e).response().errorBody(), "msg");
        } catch (Exception j) {
            error = e.getMessage();
        }

        ButtonUtils.Logger.logD(TAG, "error" + e.toString());
        if (e instanceof HttpException) {

            // No session check here: an expired token is reported through error like any other
            // HTTP failure.
            onException(BAD_NETWORK, error);
        } else if (e instanceof ConnectException ||
                (e instanceof UnknownHostException)) {   //均视为网络错误
            onException(CONNECT_ERROR, error);
        } else if (e instanceof InterruptedIOException) {   //连接超时
            onException(CONNECT_TIMEOUT, error);
        } else if (e instanceof JsonParseException ||
                e instanceof JSONException ||
                e instanceof ParseException) {     //解析错误
            onException(PARSE_ERROR, error);

        } else {

            if (e != null)
                error(e.toString());

            else
                error(BaseApp.getRes().getString(R.string.unknow_error));

        }
    }

    /**
     * All four codes lead to error(msg); any other code is ignored without a call.
     */
    private void onException(int code, String msg) {

        switch (code) {

            case CONNECT_ERROR:

                error(msg);

                break;

            case CONNECT_TIMEOUT:

                error(msg);

                break;

            case BAD_NETWORK:

                error(msg);

                break;

            case PARSE_ERROR:

                error(msg);

                break;

        }

    }

    public abstract void error(String error);

    @Override
    public void onComplete() {
        ButtonUtils.Logger.logD(TAG, "onComplete: ");

    }

    @Override
    public void onSubscribe(Disposable d) {
        // When offline, subscribe is never called, so a subclass that keeps the Disposable to
        // cancel later holds nothing for this request, although the request still proceeds.
        if (!ButtonUtils.SystemUtil.isNetworkConnected()) {

            ToastUtils.Toast(BaseApp.getRes().getString(R.string.net_unused));


        } else {

            subscribe(d);

        }

    }

    protected abstract void subscribe(Disposable d);

}
