/*
 * Keeps one shared AdLoader and a static handle on the latest content-ad load. The three-argument
 * loadContentAd shows the loading text and starts a request. When the ad arrives, it hands the ad
 * to the four-argument form, which puts the headline in a new TextView as the frame's only child
 * and hides the status text. A failed load shows the failure text instead.
 */
package best.live_wallpapers.funny_monkey_live_wallpaper_2015.ads;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import best.live_wallpapers.funny_monkey_live_wallpaper_2015.R;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.ContentAdLoader;
import com.google.android.gms.ads.formats.NativeContentAd;

/**
 * Loads the content ad of the home page's ad area and keeps its status text up to date.
 */
public class AdLoader {

	/** The last content-ad load; once its ad is ready the next home page shows it at once. */
	public static ContentAdLoader holder;

	private static AdLoader instance;

	/**
	 * Creates the instance on the first call and returns that same one on every later call.
	 */
	public static AdLoader getInstance() {
		if (instance == null) {
			instance = new AdLoader();
		}
		return instance;
	}

	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
		// No active network info, as when no network is present, counts as offline.
		return activeNetwork != null && activeNetwork.isConnected();
	}

	public void loadContentAd(final Context context, final FrameLayout frameLayout,
			final TextView adload) {
		adload.setText(R.string.ad_loading);
		holder = new ContentAdLoader(context, new AdListener() {
			@Override
			public void onAdFailedToLoad(int errorCode) {
				adload.setText(R.string.ad_failed);
			}

			@Override
			public void onAdLoaded() {
				// holder is read when the ad arrives, so this shows the content ad of the latest
				// load started.
				loadContentAd(context, frameLayout, adload, holder.getContentAd());
			}
		});
		holder.loadAd(new AdRequest.Builder()
				.addTestDevice(context.getString(R.string.device_id)).build());
	}

	public void loadContentAd(Context context, FrameLayout frameLayout, TextView adload,
			NativeContentAd ad) {
		TextView headline = new TextView(context);
		headline.setText(ad.getHeadline());
		frameLayout.removeAllViews();
		frameLayout.addView(headline);
		adload.setVisibility(View.GONE);
	}
}
