/*
 * Robolectric tests for MainActivity. They check the start screen with its Home title, home
 * fragment, banner, drawer and push registration, and drawer picks that reshow Home or open
 * outside pages. They also check the options menu, the fallbacks when no store app or page app is
 * installed, the back key's go-home-then-ask flow, banner pause and destroy, and the older main
 * activity. MainActivity.i is static and is reset before each test. await here is also used by
 * GCMRegistrationTest.
 */
package info.talbetec.materialdesign.activity;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.Menu;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.google.android.gms.ads.AdView;
import com.talbetec.waytobecomerich.AdmobAd;
import com.talbetec.waytobecomerich.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Built the same way as Utilities.rateUs, from this app's package name.
     */
    private static final String RATE = "market://details?id=com.talbetec.waytobecomerich";
    /**
     * Must match the search URI in Utilities.moreApps.
     */
    private static final String MORE_APPS = "market://search?q=pub:Example Developer";

    private MainActivity activity;

    /** Runs the main looper until the condition holds, for work that other threads hand back to it. */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        // At most 200 rounds of 50 ms, about ten seconds. Each round runs the tasks that
        // background threads posted to the main looper, such as runOnUiThread callbacks.
        for (int n = 0; n < 200 && !condition.getAsBoolean(); n++) {
            shadowOf(getMainLooper()).idle();
            Thread.sleep(50);
        }
        // Fails the test if the condition still doesn't hold when the rounds run out.
        assertTrue(condition.getAsBoolean());
    }

    @Before
    public void start() {
        // Set back to 0 because a static value carries over from the previous test.
        MainActivity.i = 0;
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs the work that setup posted to the main looper, such as fragment transactions.
        shadowOf(getMainLooper()).idle();
    }

    private CharSequence title() {
        return ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle();
    }

    private String nextStarted() {
        // Idles first so starts that were posted to the looper have happened.
        shadowOf(getMainLooper()).idle();
        // Taking the intent removes it, so each call returns the next start, or null when none
        // happened.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent == null ? null : intent.getDataString();
    }

    /** The drawer slides as it is drawn, and nothing draws here. */
    private static void slide(DrawerLayout drawer) {
        // 20 frames of 50 ms give the slide a second of looper time, and computeScroll moves the
        // drawer one step per frame.
        for (int frame = 0; frame < 20; frame++) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50));
            drawer.computeScroll();
        }
    }

    private String pick(int position) {
        DrawerLayout drawer = (DrawerLayout) activity.findViewById(R.id.drawer_layout);
        // false opens the drawer without animation, so the click below finds it already open.
        drawer.openDrawer(GravityCompat.START, false);
        ListView list = (ListView) activity.findViewById(R.id.fragment_navigation_drawer);
        // The item's view comes straight from the adapter because the list is never drawn, and the
        // position doubles as the id.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        slide(drawer);
        // FragmentDrawer closes the drawer after each pick, so it must be shut once the slide
        // ends.
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        return nextStarted();
    }

    @Test
    public void startShowsHomeBannerDrawerAndRegistersForPush() throws Exception {
        assertEquals("Home", title());
        Fragment home = activity.getSupportFragmentManager().findFragmentById(R.id.container_body);
        assertTrue(home instanceof HomeFragment);
        // A height above zero shows the home view was laid out.
        assertTrue(home.getView().getHeight() > 0);
        assertTrue(((LinearLayout) activity.findViewById(R.id.linearLayoutAdView2)).getChildAt(0) instanceof AdView);
        ListView drawerList = (ListView) activity.findViewById(R.id.fragment_navigation_drawer);
        assertEquals("Bangla Basic Master", drawerList.getAdapter().getItem(4));
        Toolbar toolbar = (Toolbar) activity.findViewById(R.id.toolbar);
        // The toolbar's ImageButton child is the navigation button that the drawer toggle puts
        // there.
        for (int child = 0; child < toolbar.getChildCount(); child++) {
            if (toolbar.getChildAt(child) instanceof ImageButton) {
                toolbar.getChildAt(child).performClick();
            }
        }
        DrawerLayout drawer = (DrawerLayout) activity.findViewById(R.id.drawer_layout);
        slide(drawer);
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        // The registration's outcome, whatever the server answers, is stored under "gcm".
        await(() -> PreferenceManager.getDefaultSharedPreferences(activity).contains("gcm"));
    }

    @Test
    public void drawerItemsShowHomeOrOpenTheirPages() {
        Object before = activity.getSupportFragmentManager().findFragmentById(R.id.container_body);
        // A title other than Home makes the reset by item 0 visible.
        activity.getSupportActionBar().setTitle("elsewhere");
        assertNull(pick(0));
        assertEquals("Home", title());
        // A new HomeFragment replaces the old one, not the same instance being kept.
        assertNotSame(before, activity.getSupportFragmentManager().findFragmentById(R.id.container_body));
        assertEquals(RATE, pick(1));
        assertEquals(MORE_APPS, pick(2));
        assertEquals("fb://page/000000000000000", pick(3));
        assertEquals("market://details?id=com.example.banglabasicmaster", pick(4));
    }

    @Test
    public void optionsMenuRatesShowsMoreAppsAndShares() {
        Menu menu = ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu();
        // The return value true shows that the activity handled the item.
        assertTrue(activity.onOptionsItemSelected(menu.findItem(R.id.action_rate)));
        assertEquals(RATE, nextStarted());
        activity.onOptionsItemSelected(menu.findItem(R.id.action_moreapps));
        assertEquals(MORE_APPS, nextStarted());
        activity.onOptionsItemSelected(menu.findItem(R.id.action_share));
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The share intent travels inside the chooser as its EXTRA_INTENT.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=com.talbetec.waytobecomerich"));
    }

    @Test
    public void withoutStoreAppsToastAndFacebookFallsBackToTheWeb() {
        // Makes startActivity throw ActivityNotFoundException when no activity resolves the
        // intent.
        shadowOf(activity.getApplication()).checkActivities(true);
        ComponentName browser = new ComponentName("org.example.browser", "org.example.browser.Browser");
        ShadowPackageManager packages = shadowOf(activity.getPackageManager());
        packages.addActivityIfNotPresent(browser);
        IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
        web.addCategory(Intent.CATEGORY_DEFAULT);
        web.addDataScheme("https");
        // Only https links resolve, so market links and the page app's URI find no handler.
        packages.addIntentFilterForActivity(browser, web);

        // The page app's URI can't open, so the page falls back to its web address.
        assertEquals("https://www.facebook.com/ExampleApps", pick(3));
        // null because nothing started; the market link failed and a toast was shown.
        assertNull(pick(4));
        assertEquals("Couldn't launch the market", ShadowToast.getTextOfLatestToast());
        // Clears the toast so the next check can't pass on the one shown for item 4.
        ShadowToast.reset();
        assertNull(pick(1));
        assertEquals("Couldn't launch the market", ShadowToast.getTextOfLatestToast());
    }

    private AlertDialog back() {
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        shadowOf(getMainLooper()).idle();
        // The latest dialog shown so far, which is null if none was ever shown in this test.
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void backGoesHomeThenAsksBeforeExit() {
        // 1 marks a screen other than home, so back goes home and sets it to 0 without a dialog.
        MainActivity.i = 1;
        activity.getSupportActionBar().setTitle("elsewhere");
        assertNull(back());
        assertEquals(0, MainActivity.i);
        assertEquals("Home", title());

        // With i at 0 the back key asks before exiting.
        AlertDialog dialog = back();
        assertTrue(dialog.isShowing());
        assertTrue(shadowOf(dialog).isCancelable());
        // The positive button opens the rate page and dismisses the dialog.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals(RATE, nextStarted());
        assertFalse(dialog.isShowing());
        back().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        assertEquals(MORE_APPS, nextStarted());
        assertFalse(activity.isFinishing());
        // Only the negative button finishes the activity; the idle lets the finish run.
        back().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void bannerPausesAndDestroysAndIgnoresNull() {
        AdView banner = (AdView) ((LinearLayout) activity.findViewById(R.id.linearLayoutAdView2)).getChildAt(0);
        AdmobAd ads = new AdmobAd();
        // Passes as long as no call throws, for a real banner or for null.
        ads.onPauseAd(banner);
        ads.onDestroyAd(banner);
        ads.onPauseAd(null);
        ads.onDestroyAd(null);
    }

    @Test
    public void olderMainScreenStartsOnHome() {
        // A main activity from another package; it must also start on Home with the banner.
        info.androidhive.materialdesign.activity.MainActivity older =
                Robolectric.buildActivity(info.androidhive.materialdesign.activity.MainActivity.class).setup().get();
        shadowOf(getMainLooper()).idle();
        assertEquals("Home", older.getSupportActionBar().getTitle());
        assertTrue(older.getSupportFragmentManager().findFragmentById(R.id.container_body) instanceof HomeFragment);
        assertTrue(((LinearLayout) older.findViewById(R.id.linearLayoutAdView2)).getChildAt(0) instanceof AdView);
    }
}
