/*
 * Drives the product detail screen and the media screens it opens. detail opens the screen and
 * waits for the thumbnail list to fill. The tests then read the price, the texts, the HTML given
 * to the WebView and the banner pager with its counter, and check the intents each tap starts,
 * read through started. Those intents are replayed into the gallery, video and image screens by
 * the local open. The second test picks a sku through the dialog, then adds and buys it in an area
 * without self-pickup. The third recreates a gallery and a cover fragment and checks that they
 * keep their media.
 */
package com.evvivik.findwood;

import android.app.*;
import android.content.*;
import android.view.*;
import android.webkit.WebView;
import android.widget.*;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.*;
import androidx.viewpager.widget.ViewPager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.evvivik.findwood.Uilts.JsonUtils;
import com.evvivik.findwood.base.UserConfig;
import com.evvivik.findwood.bean.ImageType;
import com.evvivik.findwood.main.LoginActivity;
import com.evvivik.findwood.net.HttpUtils;
import com.evvivik.findwood.ui.car.ShoppingCartActivity;
import com.evvivik.findwood.ui.home.*;
import com.evvivik.findwood.view.bean.*;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.*;

import static com.evvivik.findwood.HomeTest.*;
import static com.evvivik.findwood.SkuTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class DetailTest extends AppCase {

    static <T extends Activity> T open(Class<T> screen, Intent intent) {
        // setClass aims the given intent at the screen, so intents captured from other screens can
        // be replayed unchanged.
        return Robolectric.buildActivity(screen, intent.setClass(org.robolectric.RuntimeEnvironment.getApplication(), screen)).setup().get();
    }

    static CommodityDetailsActivity detail(Intent intent) {
        CommodityDetailsActivity detail = open(CommodityDetailsActivity.class, intent);
        // The thumbnail list fills only once the product has loaded; settle then lets the
        // remaining binding run.
        await(() -> ((RecyclerView) detail.findViewById(R.id.imageRecyclerView)).getAdapter().getItemCount() > 0);
        settle();
        return detail;
    }

    static ViewPager pager(Activity screen, int bannerId) {
        // The banner widget's first child is the pager it scrolls.
        return (ViewPager) ((ViewGroup) screen.findViewById(bannerId)).getChildAt(0);
    }

    @Test
    public void theProductShowsItsPriceTextMediaAndCartBadge() {
        String token = login().getToken();
        // Putting an item in the cart first is what makes the cart badge view dian visible on the
        // detail screen.
        HttpUtils.getHttpUtils().addCar(JsonUtils.toJson("{\"productSku\" :{\"规格\":\"40*60\",\"长度\":\"3000\"},\"spuId\":\"201\",\"areaId\":\"11\",\"num\":\"2\"}"), token).blockingFirst();
        View home = homeIn西湖区();
        row(home.findViewById(R.id.recyclerview_teams), 0).performClick();
        CommodityDetailsActivity detail = detail(started(home));
        View screen = detail.findViewById(android.R.id.content), car = detail.findViewById(R.id.car);
        assertEquals("128", text(screen, R.id.price));
        assertEquals("E0级多层板", text(screen, R.id.content));
        assertEquals("自营", text(screen, R.id.tv_label));
        // The description is loaded with a base URL, and its images get the server's full URL with
        // full width and auto height.
        String html = shadowOf((WebView) detail.findViewById(R.id.webview)).getLastLoadDataWithBaseURL().data;
        assertTrue(html, html.contains("含水率8%-12%"));
        assertTrue(html, html.contains("<img src=\"" + server.baseUrl() + "media/p101-d.png\" width=\"100%\" height=\"auto\">"));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.dian).getVisibility());
        ArrayList<ImageType> media = new ArrayList<>(((BaseQuickAdapter<ImageType, ?>) ((RecyclerView) detail.findViewById(R.id.imageRecyclerView)).getAdapter()).getData());
        assertEquals(server.baseUrl() + "media/p101.mp4", media.get(0).getUrl());   // the video first
        // Type 1 marks the video entry among the media.
        assertEquals(1, media.get(0).getType());
        ViewPager banner = pager(detail, R.id.xbanner);
        assertEquals(3, banner.getAdapter().getCount());
        // The counter shows the current page plus one over the total.
        assertEquals("1/3", text(screen, R.id.select));
        // Tapping the third thumbnail moves the banner to index 2.
        row(detail.findViewById(R.id.imageRecyclerView), 2).performClick();
        assertEquals(2, banner.getCurrentItem());
        assertEquals("3/3", text(screen, R.id.select));
        banner.setCurrentItem(1);
        assertEquals("2/3", text(screen, R.id.select));
        // settle lets the pages attach, so findViewWithTag can find them by position.
        settle();
        // An image page starts the gallery at its position; the video page's play button starts
        // the player with the video url and type 1.
        banner.findViewWithTag(1).findViewById(R.id.iamge).performClick();
        Intent gallery = started(car);
        assertEquals(1, gallery.getIntExtra("position", -1));
        banner.findViewWithTag(0).findViewById(R.id.play).performClick();
        Intent video = started(car);
        assertEquals(media.get(0).getUrl(), video.getStringExtra("url"));
        assertEquals(1, video.getIntExtra("type", 0));
        car.performClick();
        assertEquals(ShoppingCartActivity.class.getName(), started(car).getComponent().getClassName());

        BannerActivity pages = open(BannerActivity.class, gallery);
        // The gallery opens at the position it was given and pages all three media entries.
        assertEquals(1, pager(pages, R.id.banner).getCurrentItem());
        assertEquals(3, ((ViewPager) pages.findViewById(R.id.PhotoViewPager)).getAdapter().getCount());
        pages.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.image).performClick();
        Intent one = started(pages.findViewById(R.id.banner));
        assertEquals(media.get(0).getUrl(), one.getStringExtra("url"));
        // The gallery's image tap sends the same url with type 2.
        assertEquals(2, one.getIntExtra("type", 0));
        // Type 1 shows the video player, and type 2 shows the image view.
        assertEquals(View.VISIBLE, open(MVideoActivity.class, video).findViewById(R.id.videoPlayer).getVisibility());
        assertEquals(View.VISIBLE, open(MVideoActivity.class, one).findViewById(R.id.image).getVisibility());
        ImageView image = open(ImageActivity.class, new Intent().putExtra("image", media.get(1).getUrl())).findViewById(R.id.image);
        await(() -> image.getDrawable() != null);
    }

    @Test
    public void theDialogsChoiceShowsOnTheScreenThenAddAndBuyWithoutSelfPickupIn余杭区() {
        // Area 12 is stored before opening, so the product and its delivery choices load for 余杭区.
        UserConfig.putInt("areaId", 12);
        UserConfig.putInt("cityid", 1);
        UserConfig.putString("area", "余杭区");
        CommodityDetailsActivity detail = detail(new Intent().putExtra("id", 101));
        View screen = detail.findViewById(android.R.id.content), car = detail.findViewById(R.id.car);
        // Choosing a spec while logged out leads to login first.
        detail.findViewById(R.id.guigeLayout).performClick();
        assertEquals(LoginActivity.class.getName(), started(car).getComponent().getClassName());
        login();
        // CartCatcher collects the cart events that the add posts, so the test can wait for the
        // add to land.
        AreaTest.CartCatcher catcher = new AreaTest.CartCatcher();
        org.greenrobot.eventbus.EventBus.getDefault().register(catcher);
        detail.findViewById(R.id.tv_add).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Each chip chosen in the dialog updates the screen at once: the spec text, the price for
        // that sku and the visibility of qi.
        chip(dialog, "2440").performClick();
        chip(dialog, "18").performClick();
        assertEquals("\"2440*18\"", text(screen, R.id.guige));
        assertEquals("168", text(screen, R.id.price));
        assertEquals(View.GONE, detail.findViewById(R.id.qi).getVisibility());
        dialog.findViewById(R.id.ib_sku_close).performClick();
        detail.findViewById(R.id.tv_add).performClick();             // the chosen sku, no dialog
        await(() -> !catcher.events.isEmpty());
        // The added item is sku 1012 in area 12's cart.
        assertEquals(1012, cart(12).get(0).getProductId());
        detail.findViewById(R.id.tv_buyer).performClick();
        View popup = deliveryPopup().getContentView();
        settle();
        // The self-pickup option type2 stays invisible in this area; type1 starts the order screen
        // with the chosen sku as its data.
        assertEquals(View.INVISIBLE, popup.findViewById(R.id.type2).getVisibility());
        popup.findViewById(R.id.type1).performClick();
        assertEquals(1012, ((ArrayList<Sku>) started(car).getSerializableExtra("data")).get(0).getProductId());
    }

    @Test
    public void recreatedGalleryAndCoverPagesKeepTheirMedia() {
        String image = server.baseUrl() + "media/p101.png", video = server.baseUrl() + "media/p101.mp4";
        // recreate rebuilds the activity and its fragments, so the tap afterwards checks that the
        // media survived the rebuild.
        BannerActivity pages = Robolectric.buildActivity(BannerActivity.class, new Intent(org.robolectric.RuntimeEnvironment.getApplication(), BannerActivity.class)
                .putExtra("url", new ArrayList<>(Arrays.asList(new ImageType(image, 2))))).setup().recreate().get();
        pages.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.image).performClick();
        assertEquals(image, started(pages.findViewById(R.id.banner)).getStringExtra("url"));

        org.robolectric.android.controller.ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
        // The fragment is built with its url and type, and then the host is recreated, so the play
        // tap shows whether both were kept.
        host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, new ImageFragment(video, 1)).commitNow();
        View play = host.recreate().get().getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.play);
        play.performClick();
        Intent shown = started(play);
        // Joining the url and the type checks both in one assertion.
        assertEquals(video + " 1", shown.getStringExtra("url") + " " + shown.getIntExtra("type", 0));
    }
}
