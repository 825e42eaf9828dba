/*
 * Main screen that holds a toolbar, a navigation drawer, a banner ad and a content container.
 * onCreate starts the one-time push registration, wires the drawer with this activity as its
 * listener, and shows position 0. Drawer picks go through displayView: position 0 swaps
 * HomeFragment into container_body and sets the title, positions 1 and 2 open market pages, and
 * other positions change nothing. The back key is steered by the static counter i, and at 0 it
 * brings up an exit dialog with rate, more-apps and exit choices.
 */
package info.androidhive.materialdesign.activity;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.talbetec.waytobecomerich.AdmobAd;
import com.talbetec.waytobecomerich.GCMRegistration;
import com.talbetec.waytobecomerich.R;
import info.talbetec.materialdesign.activity.FragmentDrawer;
import info.talbetec.materialdesign.activity.HomeFragment;

public class MainActivity extends AppCompatActivity implements FragmentDrawer.FragmentDrawerListener {


	private static String TAG = MainActivity.class.getSimpleName();
	public static Toolbar mToolbar;
	private FragmentDrawer drawerFragment;
	public static int i=0;

	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		// Registration returns at once, because the server post runs asynchronously, and it does
		// nothing when a success flag is already stored.
		GCMRegistration mGcmRegistration = new GCMRegistration(MainActivity.this);
		mGcmRegistration.REGISTER_GCM_SERVICE();

		mToolbar = (Toolbar) findViewById(R.id.toolbar);
		// setSupportActionBar must run before getSupportActionBar, which returns null until a
		// toolbar is set; displayView also relies on it for the title.
		setSupportActionBar(mToolbar);
		getSupportActionBar().setDisplayShowHomeEnabled(true);
		LinearLayout adLayout = (LinearLayout) findViewById(R.id.linearLayoutAdView2);
		AdmobAd.showBannerAd(MainActivity.this, adLayout, "YOUR_BANNER_AD_UNIT_ID");
		drawerFragment = (FragmentDrawer)
				getSupportFragmentManager().findFragmentById(R.id.fragment_navigation_drawer);
		// The drawer is set up and its listener attached before displayView(0), so the home screen
		// shows on every launch.
		drawerFragment.setUp(R.id.fragment_navigation_drawer, (DrawerLayout) findViewById(R.id.drawer_layout), mToolbar);
		drawerFragment.setDrawerListener(this);

		// display the first navigation drawer view on app launch
		displayView(0);
	}

	@Override
	public void onDrawerItemSelected(View view, int position) {
		displayView(position);
	}

	/**
	 * Only position 0 produces a fragment. Positions 1 and 2 start market activities and leave
	 * fragment null, so the content and toolbar title stay as they were.
	 */
	private void displayView(int position) {
		Fragment fragment = null;
		String title = getString(R.string.create_calendar_message);
		switch (position) {
		case 0:
			fragment = new HomeFragment();
			title = getString(com.talbetec.waytobecomerich.R.string.title_home);
			break;
		case 1:
			// Open this app's page in the market

			Uri uri = Uri.parse("market://details?id="+getPackageName());

			//you can replace uri link to `https://play.google.com/store/apps/details?id=` link

			Intent goToMarket = new Intent(Intent.ACTION_VIEW,uri);
			// startActivity throws ActivityNotFoundException when no app handles market links, and
			// that case is turned into a toast.
			try {
				MainActivity.this.startActivity(goToMarket);
			} catch (ActivityNotFoundException e) {
				Toast.makeText(MainActivity.this.getApplicationContext(), "Couldn't launch the market",Toast.LENGTH_LONG).show();
			}
			break;
		case 2:

			// Method to open the play store for more apps
			Uri uri_more = Uri.parse("market://search?q=pub:Sample Studio");

			Intent goToMarket_more = new Intent(Intent.ACTION_VIEW,uri_more);
			try {
				MainActivity.this.startActivity(goToMarket_more);
			} catch (ActivityNotFoundException e) {
				Toast.makeText(MainActivity.this.getApplicationContext(), "Could't lunch the market",Toast.LENGTH_LONG).show();
			}
			break;

		case 3:
			break;
		case 4:

			break;
		case 5:

			break;
		case 6:

			break;
		// you can add more cases here depending on the number of items
		default:
			break;
		}

		if (fragment != null) {
			FragmentManager fragmentManager = getSupportFragmentManager();
			FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
			// replace drops whatever fragment is in container_body, so choosing Home again builds
			// a fresh HomeFragment.
			fragmentTransaction.replace(R.id.container_body, fragment);
			fragmentTransaction.commit();

			// set the toolbar title
			getSupportActionBar().setTitle(title);
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		//capture event when keyDown
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			// At 0 the counter asks before exiting; otherwise it steps i down by one and shows
			// home. Example: with i at 2, two presses return home twice and the third opens the
			// dialog.
			switch (keyCode) {
				case KeyEvent.KEYCODE_BACK:
					if(i==0)
					{
						showAlertForExit();
					}
					else
					{
						i--;
						displayView(0);
					}


					return true; //Letting the back key event be consumed here. The key event won't propagate further
				default:
					break;
			}
		}


	// Every other key, and back on key-up, falls through to the default handling.
	return super.onKeyDown(keyCode, event);

}
		private void showAlertForExit() {
			// The dialog is cancelable, so pressing back closes it without finishing the activity.
			new AlertDialog.Builder(this)
					.setTitle("Exit Note")
					.setMessage("\u0985\u09cd\u09af\u09be\u09aa\u099f\u09bf \u09ac\u09cd\u09af\u09ac\u09b9\u09be\u09b0 \u0995\u09b0\u09be\u09b0 \u099c\u09a8\u09cd\u09af \u0986\u09aa\u09a8\u09be\u0995\u09c7 \u09a7\u09a8\u09cd\u09af\u09ac\u09be\u09a6, \u0986\u09b6\u09be\u0995\u09b0\u09bf \u0986\u09aa\u09a8\u09be\u09b0 \u09ae\u09c2\u09b2\u09cd\u09af\u09ac\u09be\u09a8 \u0995\u09ae\u09c7\u09a8\u09cd\u099f \u0993 \u09b0\u09c7\u099f\u09bf\u0982 \u09a6\u09bf\u09af\u09bc\u09c7 \u0986\u09ae\u09be\u09a6\u09c7\u09b0 \u0989\u09ce\u09b8\u09be\u09b9\u09bf\u09a4 \u0995\u09b0\u09ac\u09c7\u09a8 \u0964")
					.setCancelable(true)
					.setPositiveButton("Rate US!", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							Uri uri = Uri.parse("market://details?id="+getPackageName());

							//you can replace uri link to `https://play.google.com/store/apps/details?id=` link

							Intent goToMarket = new Intent(Intent.ACTION_VIEW,uri);
							try {
								startActivity(goToMarket);
							} catch (ActivityNotFoundException e) {
								Toast.makeText(getApplicationContext(), "Couldn't launch the market", Toast.LENGTH_LONG).show();
							}
							// The dialog is cancelled whether or not the market opened.
							dialog.cancel();
						}


					})
					.setNegativeButton("Exit",new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,int id) {
							dialog.cancel();
							// finish ends only this activity; the static counter i keeps its
							// value.
							MainActivity.this.finish();
						}

					})
	.setNeutralButton("More Apps!", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
			Uri uri_more = Uri.parse("market://search?q=pub:Sample Studio");

			Intent goToMarket_more = new Intent(Intent.ACTION_VIEW,uri_more);
			try {
			startActivity(goToMarket_more);
			} catch (ActivityNotFoundException e) {
			Toast.makeText(getApplicationContext(), "Could't lunch the market",Toast.LENGTH_LONG).show();
			}
			dialog.cancel();
			}
			}).create().show();


		}


}
