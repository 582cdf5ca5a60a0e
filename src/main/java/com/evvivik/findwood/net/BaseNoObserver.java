/*
 * Base RxJava observer that reduces every failure to one message string for the subclass's error
 * method, which subclasses implement together with onNext. The message is the "msg" field of an
 * HTTP error body when one can be read, and otherwise the exception's own message. When an HTTP
 * error carries either of the two session-ended messages, it also sends a logout request whose own
 * observer clears the stored user and posts an event for MainActivity. Unlike BaseObserver,
 * onSubscribe only shows a toast when offline and hands the Disposable to no one, so the
 * subscription cannot be cancelled through this class.
 */
package com.evvivik.findwood.net;

import android.net.ParseException;

import com.android.base_ls_library.utils.ButtonUtils;
import com.android.base_ls_library.utils.ToastUtils;
import com.google.gson.JsonParseException;
import com.evvivik.findwood.R;
import com.evvivik.findwood.Uilts.JsonUtils;
import com.evvivik.findwood.Uilts.RangerEvent;
import com.evvivik.findwood.base.BaseApp;
import com.evvivik.findwood.base.UserConfig;
import com.evvivik.findwood.bean.BaseBean;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.InterruptedIOException;
import java.net.ConnectException;
import java.net.UnknownHostException;

import org.json.JSONException;

import retrofit2.adapter.rxjava2.HttpException;

public abstract class BaseNoObserver<T> implements Observer<T> {
    /**
     * These four codes are only routing keys for onException, and each ends in the same error(msg)
     * call.
     */
    public static final int PARSE_ERROR = 1001; //解析异常

    public static final int BAD_NETWORK = 1002; //HTTP错误

    public static final int CONNECT_ERROR = 1003;

    public static final int CONNECT_TIMEOUT = 1004;

    private static final String TAG = "BaseObserver";

    @Override
    public void onError(Throwable e) {
        String error = null;
        try {
            // error holds the server's "msg" only for an HttpException. For any other error the
            // cast throws, and error takes the failure's own message. It may be null.
            error = JsonUtils.ResponseBodyToString(((HttpException) e).response().errorBody(), "msg");
        } catch (Exception j) {
            error = e.getMessage();
        }

        ButtonUtils.Logger.logD(TAG, "error" + e.toString());
        if (e instanceof HttpException) {
            // A null message skips the session check, so an HTTP error without a readable "msg"
            // never triggers logout.
            if (error != null) {
                //登录失效时退出登录并清除用户信息
                if (error.equals("token过期")||error.equals("已在其他地方登录，请重新登录")) {
                    // The user is cleared either when logout reports isSuccess or when the logout
                    // request fails outright; a response with isSuccess false leaves the user
                    // stored.
                    HttpUtils.getHttpUtils().logout(UserConfig.getUser().getToken()).compose(RxUtils.rxObserableSchedulerHelper()).subscribe(new BaseNoObserver<BaseBean>() {
                        @Override
                        public void error(String error) {
                            UserConfig.clearUser(BaseApp.getContext());
                            RangerEvent.getInstance().getEventBus().post(RangerEvent.MainActivity.obtain("1"));
                        }

                        @Override
                        public void onError(Throwable e) {
                            // A rejected logout must not start another one.
                            error(e.getMessage());
                        }

                        @Override
                        public void onNext(BaseBean baseBean) {
                            if (baseBean.isSuccess()) {
                                UserConfig.clearUser(BaseApp.getContext());
                                RangerEvent.getInstance().getEventBus().post(RangerEvent.MainActivity.obtain("1"));
                            }
                        }
                    });
                }
            }
            // Reached for every HttpException, including the session-ended case, so the caller
            // also receives the message.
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

            // Errors outside the known families report e.toString(), the class name plus message,
            // instead of the extracted message.
            if (e != null)
                error(e.toString());

            else
                error(com.android.base_ls_library.base.BaseApp.getRes().getString(R.string.unknow_error));

        }
    }
    /**
     * A code outside the four cases falls through the switch and is dropped without calling error.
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
        // The warning does not stop the subscription; the request still runs, and its failure
        // arrives later through onError.
        if (!ButtonUtils.SystemUtil.isNetworkConnected()) {

            ToastUtils.Toast(com.android.base_ls_library.base.BaseApp.getRes().getString(R.string.net_unused));


        }

    }
}
