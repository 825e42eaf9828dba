/*
 * Hosts the app's single screen. onCreate registers with GCM, installs the toolbar as the action
 * bar, shows a banner ad, wires up the navigation drawer fragment and loads HomeFragment. Drawer
 * picks and action-bar items both end in displayView or the Utilities helpers: only position 0
 * swaps the content fragment, and the rest launch rating, app-list, Facebook or store intents. The
 * static counter i governs the Back key: while it is zero, Back opens an exit dialog; otherwise
 * Back decrements it and shows home again.
 */
package info.talbetec.materialdesign.activity;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.talbetec.waytobecomerich.R;
import com.talbetec.waytobecomerich.AdmobAd;
import com.talbetec.waytobecomerich.GCMRegistration;
import com.talbetec.waytobecomerich.Utilities;

public class MainActivity extends AppCompatActivity implements FragmentDrawer.FragmentDrawerListener {

    private static String TAG = MainActivity.class.getSimpleName();
    /**
     * Read and decremented here only by onKeyDown. Being public static, it is shared by every
     * instance and any class can set it.
     */
    public static int i = 0;
    /**
     * Public static, so it holds the toolbar of the most recently created instance.
     */
    public static Toolbar mToolbar;
    private FragmentDrawer drawerFragment;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        GCMRegistration gcmRegistration= new GCMRegistration(this);
        gcmRegistration.REGISTER_GCM_SERVICE();
        mToolbar = (Toolbar) findViewById(com.talbetec.waytobecomerich.R.id.toolbar);
        // Must run before getSupportActionBar, which would otherwise return null and make the next
        // line throw.
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        LinearLayout bannerAdLayout=(LinearLayout)findViewById(com.talbetec.waytobecomerich.R.id.linearLayoutAdView2);
        AdmobAd.showBannerAd(this,bannerAdLayout,"ca-app-pub-0000000000000000/0000000000");
        drawerFragment = (FragmentDrawer)
                getSupportFragmentManager().findFragmentById(com.talbetec.waytobecomerich.R.id.fragment_navigation_drawer);
        // setUp receives the toolbar already installed as the action bar, and the same fragment id
        // used to look the fragment up.
        drawerFragment.setUp(com.talbetec.waytobecomerich.R.id.fragment_navigation_drawer, (DrawerLayout) findViewById(com.talbetec.waytobecomerich.R.id.drawer_layout), mToolbar);
        drawerFragment.setDrawerListener(this);
        /**
         * show fragment as per the menu item selected, 0 is default selected item
         */
        displayView(0);

    }

    @Override
    public void onDrawerItemSelected(View view, int position) {
        displayView(position);
    }

    /**
     * Positions map to fixed actions: 0 shows home, 1 and 2 delegate to Utilities, 3 opens
     * Facebook and 4 opens one store listing. Any other position does nothing.
     */
    private void displayView(int position) {

        switch (position) {
            case 0:
                // anim() builds a new array on each call, so the enter animation is bounce and the
                // exit is fade_out. Replace drops the previous fragment, and no back-stack entry
                // is added, so Back is handled by onKeyDown.
                getSupportFragmentManager().beginTransaction().setCustomAnimations(anim()[0], anim()[1]).replace(com.talbetec.waytobecomerich.R.id.container_body, new HomeFragment()).commit();

                getSupportActionBar().setTitle(getString(com.talbetec.waytobecomerich.R.string.title_home));
                break;
            case 1:
                Utilities.rateUs(this);
                break;
            case 2:
                Utilities.moreApps(this);
                break;
            case 3:
                try {
                    Intent facebookIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("fb://page/000000000000000"));
                    startActivity(facebookIntent);
                } catch (Exception e) {
                    // Any exception from launching the fb: URI, such as ActivityNotFoundException
                    // when no app handles it, falls back to opening the web page.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/ExampleApps")));
                }
                break;
            case 4:

                Uri rana = Uri.parse("market://details?id=" + "com.example.banglabasicmaster");
                Intent appgoToMarket = new Intent(Intent.ACTION_VIEW, rana);
        try {
            // Only ActivityNotFoundException is caught; a toast reports it instead of the activity
            // crashing.
            startActivity(appgoToMarket);
        }
        catch (ActivityNotFoundException e2)
        {
            Toast.makeText(getApplicationContext(), "Couldn't launch the market", Toast.LENGTH_LONG).show();
        }
                break;

            default:
                break;
        }
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the Back key's ACTION_DOWN is consumed, and returning true stops the default
        // finish. For example, with i = 2, Back shows home and leaves i = 1, the next Back leaves
        // 0, and the third opens the dialog. Other keys go to super.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_BACK:
                    if (i == 0) {
                        showAlertForExit();
                    } else {
                        i--;
                        displayView(0);
                    }
                    return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    private void showAlertForExit() {
        new AlertDialog.Builder(this)
                .setTitle("Exit Note")
                .setMessage("অ্যাপটি ব্যবহার করার জন্য আপনাকে ধন্যবাদ, আশাকরি আপনার মূল্যবান কমেন্ট ও রেটিং দিয়ে আমাদের উৎসাহিত করবেন ।")
                .setCancelable(true)
                .setPositiveButton("Rate US!", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        final String appPackageName = getPackageName(); // getPackageName() from Context or Activity object
                        Uri uri = Uri.parse("market://details?id=" + appPackageName);
                        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                        try {
                            startActivity(goToMarket);
                        } catch (ActivityNotFoundException e2) {
                            Toast.makeText(getApplicationContext(), "Couldn't launch the market", Toast.LENGTH_LONG).show();
                        }

                        // Cancelling only closes the dialog; the activity stays open after the
                        // store opens.
                        dialog.cancel();
                    }
                })
                .setNegativeButton("Exit", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                        // Only Exit finishes the activity. Because the dialog is cancelable,
                        // dismissing it any other way keeps the app running.
                        finish();

                    }
                })
                .setNeutralButton("More Apps!", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Opens a store search by publisher, with the same toast fallback when no
                        // store app exists.
                        Uri uri_more = Uri.parse("market://search?q=pub:Example Developer");
                        Intent goToMarket_more = new Intent(Intent.ACTION_VIEW, uri_more);
                        try {
                            startActivity(goToMarket_more);
                        } catch (ActivityNotFoundException e2) {
                            Toast.makeText(getApplicationContext(), "Could't lunch the market", Toast.LENGTH_LONG).show();
                        }
                        dialog.cancel();
                    }
                })
                .create()
                .show();
    }

    public static int[] anim() {
        return new int[]{com.talbetec.waytobecomerich.R.anim.bounce, com.talbetec.waytobecomerich.R.anim.fade_out};
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        // Returning true makes the inflated menu visible.
        return true;
    }

    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();


        if (id == com.talbetec.waytobecomerich.R.id.action_moreapps) {
            Utilities.moreApps(this);
        }
        else if(id == com.talbetec.waytobecomerich.R.id.action_rate)
        {
            Utilities.rateUs(this);
        }
        else if(id == com.talbetec.waytobecomerich.R.id.action_share){
            Utilities.shareUs(this);
           }
        else {
            // Ids not handled above go to super; handled ones fall through to return true, marking
            // the click as consumed.
            return super.onOptionsItemSelected(item);
        }
        return true;
    }
}
