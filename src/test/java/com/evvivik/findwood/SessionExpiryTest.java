/*
 * Tests how the network observers handle a refused token and a refused connection. Catcher
 * registers on RangerEvent's EventBus and records the type of each RangerEvent.MainActivity event.
 * The token tests log in, log the token out on the server so it goes stale, and then call
 * getUserDetail with it. They expect an event of type "1" and a cleared token in UserConfig. The
 * last test expects both observer bases to pass a connection failure's own message to error().
 */
package com.evvivik.findwood;

import com.evvivik.findwood.Uilts.RangerEvent;
import com.evvivik.findwood.base.UserConfig;
import com.evvivik.findwood.bean.BaseBean;
import com.evvivik.findwood.bean.UserBean;
import com.evvivik.findwood.base.BaseApp;
import com.evvivik.findwood.net.BaseNoObserver;
import com.evvivik.findwood.net.BaseObserver;
import com.evvivik.findwood.net.HttpUtils;
import com.evvivik.findwood.net.RxUtils;

import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.disposables.Disposable;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

public class SessionExpiryTest extends AppCase {
    public static class Catcher {
        /**
         * Types are kept in arrival order with duplicates, so a test can count how many events
         * arrived.
         */
        final List<String> types = new ArrayList<>();

        @Subscribe
        public void on(RangerEvent.MainActivity event) {
            types.add(event.type);
        }
    }

    @Test
    public void staleTokenClearsUserAndGoesHome() {
        UserBean.DataBean user = login();
        // After this logout, the token that UserConfig still holds is stale on the server.
        HttpUtils.getHttpUtils().logout(user.getToken()).blockingFirst();
        Catcher catcher = new Catcher();
        RangerEvent.getInstance().getEventBus().register(catcher);
        // A one-element array, so the anonymous observer can write a result that the test reads
        // afterwards.
        String[] error = {null};
        HttpUtils.getHttpUtils().getUserDetail(UserConfig.getToken()).compose(RxUtils.rxObserableSchedulerHelper())
                .subscribe(new BaseNoObserver<UserBean>() {
                    @Override
                    public void error(String e) {
                        error[0] = e;
                    }

                    @Override
                    public void onNext(UserBean bean) {
                    }
                });
        // The event is awaited before the message is checked, because error() and the event come
        // from the same asynchronous reply.
        await(() -> catcher.types.contains("1"));
        assertEquals("token过期", error[0]);
        assertNull(UserConfig.getToken());
    }

    @Test
    public void rejectedLogoutClearsUserOnce() {
        UserBean.DataBean user = login();
        HttpUtils.getHttpUtils().logout(user.getToken()).blockingFirst();
        // The logout route also refuses the stale token now. The route is made public again in
        // finally, so later tests using this server see it unchanged.
        server.setPublic("/api/user/logout", false);
        try {
            Catcher catcher = new Catcher();
            RangerEvent.getInstance().getEventBus().register(catcher);
            HttpUtils.getHttpUtils().getUserDetail(UserConfig.getToken()).compose(RxUtils.rxObserableSchedulerHelper())
                    .subscribe(new BaseNoObserver<UserBean>() {
                        @Override
                        public void error(String e) {
                        }

                        @Override
                        public void onNext(UserBean bean) {
                        }
                    });
            await(() -> catcher.types.contains("1"));
            // settle() lets any later replies arrive, so a count of exactly 1 shows the refused
            // logout did not add a second event.
            settle();
            assertEquals(1, catcher.types.size());
            assertNull(UserConfig.getToken());
        } finally {
            server.setPublic("/api/user/logout", true);
        }
    }

    @Test
    public void refusedConnectionGivesItsOwnMessage() {
        StubServer gone = StubServer.start(0);
        // The server is stopped straight away, so its address refuses connections.
        gone.stop();
        BaseApp.setBaseUrl(gone.baseUrl());
        // Index 0 is for BaseNoObserver and index 1 for BaseObserver.
        Throwable[] thrown = new Throwable[2];
        String[] error = new String[2];
        HttpUtils.getHttpUtils().getMobileCode("13700000002").compose(RxUtils.rxObserableSchedulerHelper())
                .subscribe(new BaseNoObserver<BaseBean>() {
                    @Override
                    public void onError(Throwable e) {
                        thrown[0] = e;
                        // super.onError still runs, so the base class's handling is what reaches
                        // error().
                        super.onError(e);
                    }

                    @Override
                    public void error(String e) {
                        error[0] = e;
                    }

                    @Override
                    public void onNext(BaseBean bean) {
                    }
                });
        HttpUtils.getHttpUtils().getMobileCode("13700000002").compose(RxUtils.rxObserableSchedulerHelper())
                .subscribe(new BaseObserver<BaseBean>() {
                    @Override
                    public void onError(Throwable e) {
                        thrown[1] = e;
                        super.onError(e);
                    }

                    @Override
                    public void error(String e) {
                        error[1] = e;
                    }

                    @Override
                    public void onNext(BaseBean bean) {
                    }

                    // Left empty: this test does not keep the Disposable.
                    @Override
                    protected void subscribe(Disposable d) {
                    }
                });
        await(() -> thrown[0] != null && thrown[1] != null);
        assertNotNull(thrown[0].getMessage());
        // error() is expected to receive exactly the exception's message; a null message is ruled
        // out first.
        assertEquals(thrown[0].getMessage(), error[0]);
        assertEquals(thrown[1].getMessage(), error[1]);
    }
}
