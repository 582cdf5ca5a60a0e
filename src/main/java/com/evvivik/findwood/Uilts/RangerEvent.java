package com.evvivik.findwood.Uilts;

import com.evvivik.findwood.bean.GetAreaByAreaCode2;
import com.evvivik.findwood.view.bean.ProductData;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

/**
 * The app's EventBus events, one nested class per receiving screen.
 */
public class RangerEvent {
    private static final RangerEvent instance = new RangerEvent();

    public static RangerEvent getInstance() {
        return instance;
    }

    public EventBus getEventBus() {
        return EventBus.getDefault();
    }

    /** "1" reload for the stored area, "2" the area changed to dataBean. */
    public static class HomeFragment {
        public String type;
        public GetAreaByAreaCode2.DataBean dataBean;

        public static HomeFragment obtain(String type) {
            return obtain(type, null);
        }

        public static HomeFragment obtain(String type, GetAreaByAreaCode2.DataBean dataBean) {
            HomeFragment event = new HomeFragment();
            event.type = type;
            event.dataBean = dataBean;
            return event;
        }
    }

    /** "2" the area changed to dataBean, "3" reload, "4" delete the checked rows (they were ordered). */
    public static class CarFragment {
        public String type;
        public GetAreaByAreaCode2.DataBean dataBean;

        public static CarFragment obtain(String type, GetAreaByAreaCode2.DataBean dataBean) {
            CarFragment event = new CarFragment();
            event.type = type;
            event.dataBean = dataBean;
            return event;
        }
    }

    public static class MainActivity {
        public String type;

        public static MainActivity obtain(String type) {
            MainActivity event = new MainActivity();
            event.type = type;
            return event;
        }
    }

    /** A WeChat payment result for the cashier desk: "1" paid. */
    public static class CashierDeskActivity {
        public String type;

        public static CashierDeskActivity obtain(String type) {
            CashierDeskActivity event = new CashierDeskActivity();
            event.type = type;
            return event;
        }
    }

    /** A WeChat payment result for the repayment screen: "1" paid. */
    public static class RepaymentActivity {
        public String type;

        public static RepaymentActivity obtain(String type) {
            RepaymentActivity event = new RepaymentActivity();
            event.type = type;
            return event;
        }
    }

    /** The special-sale selection shared between the list and the detail screen. */
    public static class mSpecialSaleActivity {
        public List<ProductData> list;
        public ProductData productData;

        public static mSpecialSaleActivity obtain(List<ProductData> list, ProductData productData) {
            mSpecialSaleActivity event = new mSpecialSaleActivity();
            event.list = list;
            event.productData = productData;
            return event;
        }
    }
}
