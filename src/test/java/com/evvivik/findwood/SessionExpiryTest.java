package com.evvivik.findwood;

import com.evvivik.findwood.Uilts.RangerEvent;
import com.evvivik.findwood.base.UserConfig;
import com.evvivik.findwood.bean.UserBean;
import com.evvivik.findwood.net.BaseNoObserver;
import com.evvivik.findwood.net.HttpUtils;
import com.evvivik.findwood.net.RxUtils;

import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class SessionExpiryTest extends AppCase {
    public static class Catcher {
        final List<String> types = new ArrayList<>();

        @Subscribe
        public void on(RangerEvent.MainActivity event) {
            types.add(event.type);
        }
    }

    @Test
    public void staleTokenClearsUserAndGoesHome() {
        UserBean.DataBean user = login();
        HttpUtils.getHttpUtils().logout(user.getToken()).blockingFirst();
        Catcher catcher = new Catcher();
        RangerEvent.getInstance().getEventBus().register(catcher);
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
        await(() -> catcher.types.contains("1"));
        assertEquals("token过期", error[0]);
        assertNull(UserConfig.getToken());
    }
}
