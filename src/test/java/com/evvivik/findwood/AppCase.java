package com.evvivik.findwood;

import com.evvivik.findwood.Uilts.JsonUtils;
import com.evvivik.findwood.base.BaseApp;
import com.evvivik.findwood.base.UserConfig;
import com.evvivik.findwood.bean.UserBean;
import com.evvivik.findwood.net.HttpUtils;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

import static org.junit.Assert.assertTrue;

/** Shared set-up: the stand-in server in-process, the app pointed at it, a fresh EventBus per test. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppCase {
    protected static StubServer server;
    private static int phones;

    @Before
    public void pointAtServer() {
        if (server == null) server = StubServer.start(0);
        BaseApp.setBaseUrl(server.baseUrl());
    }

    @After
    public void resetBus() throws Exception {
        Field f = EventBus.class.getDeclaredField("defaultInstance");
        f.setAccessible(true);
        f.set(null, null);
    }

    /** Idles the main looper until the condition holds (replies arrive on worker threads). */
    protected static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 8000;
        while (true) {
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean()) return;
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Lets pending replies arrive for a moment, for checks that nothing more happens. */
    protected static void settle() {
        long end = System.currentTimeMillis() + 600;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        ShadowLooper.idleMainLooper();
    }

    protected static String newPhone() {
        return String.format("139%08d", ++phones + (int) (ProcessHandle.current().pid() % 1000) * 1000);
    }

    /** Logs a new user in through the app's own Api, as LoginActivity does, and stores it. */
    protected static UserBean.DataBean login() {
        return login(newPhone());
    }

    protected static UserBean.DataBean login(String phone) {
        HttpUtils.getHttpUtils().getMobileCode(phone).blockingFirst();
        Map<String, Object> params = new HashMap<>();
        params.put("userName", phone);
        params.put("code", server.lastCode(phone));
        params.put("userType", 0);
        UserBean.DataBean user = HttpUtils.getHttpUtils().login(JsonUtils.toJson(params)).blockingFirst().getData();
        UserConfig.setUser(user);
        return user;
    }
}
