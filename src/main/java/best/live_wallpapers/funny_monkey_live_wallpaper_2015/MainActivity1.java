package best.live_wallpapers.funny_monkey_live_wallpaper_2015;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;

import best.live_wallpapers.funny_monkey_live_wallpaper_2015.exit.ExitAdsLoader;
import best.live_wallpapers.funny_monkey_live_wallpaper_2015.exit.ExitCallback;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

/**
 * Launcher: prepares the interstitial ad and its timer, starts the exit-ads sync and opens
 * Main_Page. The statics are read by Main_Page and ExitAdsLoader.
 */
public class MainActivity1 extends Activity {

	public static InterstitialAd interstitialAd;
	public static int retryCount = 0;
	/**
	 * false while adTimer runs, true once it ends; Main_Page starts the timer again after each
	 * closed ad.
	 */
	public static boolean timerFinished = false;
	public static CountDownTimer adTimer;

	/** JSON keys of the catalogue and of the stored ad lists. */
	public static String appNameKey = "appName";
	public static String appIconLinkKey = "appIconLink";
	public static String localIconPathKey = "localIconPath";
	public static String playStoreLinkKey = "playStoreLink";
	public static String versionNumberKey = "versionNumber";

	/**
	 * Catalogue of all apps, the app numbers of the main and exit lists, and the folder that
	 * holds the app icons under png/ and webp/.
	 */
	public static String allAppsUrl = "https://ads.example/exitpage/allapps.json";
	public static String exitNumbersUrl = "https://ads.example/exitpage/appnumbers.json";
	public static String exitImagesUrl = "https://ads.example/exitpage/";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		interstitialAd = new InterstitialAd(this);
		AdRequest adRequest = new AdRequest.Builder()
				.addTestDevice(getString(R.string.device_id)).build();
		interstitialAd.loadAd(adRequest);

		adTimer = new CountDownTimer(30000, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {
				timerFinished = false;
			}

			@Override
			public void onFinish() {
				timerFinished = true;
			}
		};
		adTimer.start();

		new ExitAdsLoader(this, new ExitCallback() {
			@Override
			public void onMainAdsSaved() {
				Log.d("ExitAdsLoader", "main ads saved");
			}

			@Override
			public void onExitAdsSaved() {
				Log.d("ExitAdsLoader", "exit ads saved");
			}
		}).start();

		startActivity(new Intent(this, Main_Page.class));
		finish();
	}
}
