/*
 * Runs the app's home screen, with five image buttons sized from the screen width, a side drawer
 * of links and a content ad shown only when a network is available. A button tap stores an action
 * code in selectedAction and plays the shared buttonAnimation on that button. When the animation
 * ends, onAnimationEnd runs share, rate or more at once. Settings and wallpaper first go through
 * showAdThenAction, which may show the interstitial kept in MainActivity1 and runs
 * performSelectedAction once that ad closes. At startup the drawer icons are loaded, resized and
 * tinted, and the navigation icon is trimmed to its opaque pixels by cropBitmap.
 */
package best.live_wallpapers.funny_monkey_live_wallpaper_2015;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.drawerlayout.widget.DrawerLayout;

import best.live_wallpapers.funny_monkey_live_wallpaper_2015.ads.AdLoader;
import best.live_wallpapers.funny_monkey_live_wallpaper_2015.picture.BitmapEffects;
import best.live_wallpapers.funny_monkey_live_wallpaper_2015.picture.BitmapLoader;

import com.google.android.gms.ads.AdRequest;

@SuppressLint("SetJavaScriptEnabled")
public class Main_Page extends Activity implements OnClickListener,
		Animation.AnimationListener {

	ImageView settingsButton, wallpaperButton, rateButton, moreButton,
			shareButton;
	/**
	 * Read once in onCreate from the default display; every button and icon size below is a
	 * fraction of screenWidth.
	 */
	int screenWidth, screenHeight;
	/**
	 * One Animation instance is shared by all five buttons, and this activity is its listener, so
	 * its end always routes through onAnimationEnd whichever button played it.
	 */
	Animation buttonAnimation;
	private DrawerLayout drawerLayout;
	LinearLayout homeLayout, rateLayout, likeLayout, shareLayout, moreLayout,
			app1Layout, app2Layout, app3Layout, app4Layout;
	ImageView homeIcon, rateIcon, likeIcon, shareIcon, moreIcon;
	TextView homeText, rateText, likeText, shareText, moreText;
	RelativeLayout drawerContent;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_ddd);

		final RelativeLayout half_ad = (RelativeLayout) findViewById(R.id.half_ad);

		// Without a network the whole half_ad block is removed from layout (GONE, not just
		// hidden), so no ad request is made.
		if (!AdLoader.isNetworkAvailable(getApplicationContext())) {
			half_ad.setVisibility(View.GONE);
		} else {
			AdLoader adloader = AdLoader.getInstance();
			FrameLayout frameLayout = (FrameLayout) findViewById(R.id.frameLayout);
			TextView adload = (TextView) findViewById(R.id.adload);
			// If AdLoader.holder already has a loaded content ad, that ad is handed over for
			// display; otherwise loadContentAd is called without one and gets its own.
			if(AdLoader.holder!=null && AdLoader.holder.isLoaded()){
						adloader.loadContentAd(getApplicationContext(), frameLayout,
						adload,AdLoader.holder.getContentAd());
			}else{
						adloader.loadContentAd(getApplicationContext(), frameLayout,
						adload);
			}

		}


		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);

		screenWidth = metrics.widthPixels;
		screenHeight = metrics.heightPixels;
		buttonAnimation = AnimationUtils.loadAnimation(getApplicationContext(),
				R.anim.buttonsanim);
		buttonAnimation.setAnimationListener(this);
		settingsButton = (ImageView) findViewById(R.id.settings_button);
		wallpaperButton = (ImageView) findViewById(R.id.wallpaper_button);
		moreButton = (ImageView) findViewById(R.id.more_button);
		rateButton = (ImageView) findViewById(R.id.rate_button);
		shareButton = (ImageView) findViewById(R.id.share_button);
		settingsButton.setOnClickListener(this);
		wallpaperButton.setOnClickListener(this);
		moreButton.setOnClickListener(this);
		rateButton.setOnClickListener(this);
		shareButton.setOnClickListener(this);
		// The settings and wallpaper buttons are square at screenWidth / 3.5; on a 1080 px wide
		// screen that is (int) 308.57 = 308 px per side.
		LayoutParams params = settingsButton.getLayoutParams();
		params.width = (int) (screenWidth / 3.5);
		params.height = (int) (screenWidth / 3.5);
		settingsButton.setLayoutParams(params);
		LayoutParams paramswallpaper = wallpaperButton.getLayoutParams();
		paramswallpaper.width = (int) (screenWidth / 3.5);
		paramswallpaper.height = (int) (screenWidth / 3.5);
		wallpaperButton.setLayoutParams(paramswallpaper);

		// The more, rate and share buttons use a larger divisor, so they are smaller squares; at
		// 1080 px wide, 1080 / 3.870967741935484 = 279 px per side.
		LayoutParams paramsmore = moreButton.getLayoutParams();
		paramsmore.width = (int) (screenWidth / 3.870967741935484);
		paramsmore.height = (int) (screenWidth / 3.870967741935484);
		moreButton.setLayoutParams(paramsmore);

		LayoutParams paramsrate = rateButton.getLayoutParams();
		paramsrate.width = (int) (screenWidth / 3.870967741935484);
		paramsrate.height = (int) (screenWidth / 3.870967741935484);
		rateButton.setLayoutParams(paramsrate);

		LayoutParams paramsshare = shareButton.getLayoutParams();
		paramsshare.width = (int) (screenWidth / 3.870967741935484);
		paramsshare.height = (int) (screenWidth / 3.870967741935484);
		shareButton.setLayoutParams(paramsshare);
		drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		drawerContent = (RelativeLayout) findViewById(R.id.drawerll);
		ImageView navigationButton = (ImageView) findViewById(R.id.navigationnn);
		navigationButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The navigation button opens the drawer; every drawer item closes it before
				// or after its action.
				drawerLayout.openDrawer(drawerContent);

			}
		});
		homeLayout = (LinearLayout) findViewById(R.id.homel);
		rateLayout = (LinearLayout) findViewById(R.id.ratel);
		likeLayout = (LinearLayout) findViewById(R.id.likel);
		shareLayout = (LinearLayout) findViewById(R.id.sharel);
		moreLayout = (LinearLayout) findViewById(R.id.morel);
		app1Layout = (LinearLayout) findViewById(R.id.app1);
		app2Layout = (LinearLayout) findViewById(R.id.app2);
		app3Layout = (LinearLayout) findViewById(R.id.app3);
		app4Layout = (LinearLayout) findViewById(R.id.app4);
		homeIcon = (ImageView) findViewById(R.id.home_l);
		rateIcon = (ImageView) findViewById(R.id.rate_l);
		likeIcon = (ImageView) findViewById(R.id.like_l);
		shareIcon = (ImageView) findViewById(R.id.share_l);
		moreIcon = (ImageView) findViewById(R.id.more_l);
		homeText = (TextView) findViewById(R.id.homet);
		rateText = (TextView) findViewById(R.id.ratet);
		likeText = (TextView) findViewById(R.id.liket);
		shareText = (TextView) findViewById(R.id.sharet);
		moreText = (TextView) findViewById(R.id.moret);
		homeLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				drawerLayout.closeDrawer(drawerContent);
			}
		});
		rateLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				drawerLayout.closeDrawer(drawerContent);
				// A market: link is opened with ACTION_VIEW; ActivityNotFoundException is caught
				// so a device with no handler for it only logs the trace instead of crashing.
				String link = "market://details?id=best.live_wallpapers.funny_monkey_live_wallpaper_2015";
				Uri uri = Uri.parse(link);
				Intent playStore = new Intent(Intent.ACTION_VIEW);
				playStore.setData(uri);
				try {
					startActivity(playStore);
				} catch (ActivityNotFoundException e) {
					e.printStackTrace();
				}

			}
		});
		likeLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				drawerLayout.closeDrawer(drawerContent);
				openFacebookPage();

			}
		});
		shareLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				drawerLayout.closeDrawer(drawerContent);
				shareApp();

			}
		});
		moreLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String link = "market://search?q=pub:Example%20Developer&hl=en";
				Uri uri = Uri.parse(link);
				Intent playStore = new Intent(Intent.ACTION_VIEW);
				playStore.setData(uri);
				startActivity(playStore);
				drawerLayout.closeDrawer(drawerContent);
			}
		});

		app1Layout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				drawerLayout.closeDrawer(drawerContent);
				String link = "market://details?id=best.live_wallpapers.face_projector_photo_frames";
				Uri uri = Uri.parse(link);
				Intent playStore = new Intent(Intent.ACTION_VIEW);
				playStore.setData(uri);
				startActivity(playStore);

			}
		});
		app2Layout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				drawerLayout.closeDrawer(drawerContent);
				String link = "market://details?id=best.live_wallpapers.name_on_birthday_cake_pro";
				Uri uri = Uri.parse(link);
				Intent playStore = new Intent(Intent.ACTION_VIEW);
				playStore.setData(uri);
				startActivity(playStore);

			}
		});
		app3Layout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				drawerLayout.closeDrawer(drawerContent);
				String link = "market://details?id=best.live_wallpapers.name_on_birthday_cake";
				Uri uri = Uri.parse(link);
				Intent playStore = new Intent(Intent.ACTION_VIEW);
				playStore.setData(uri);
				startActivity(playStore);

			}
		});
		app4Layout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				drawerLayout.closeDrawer(drawerContent);
				String link = "market://details?id=best.live_wallpapers.photo_drops_live_wallpaper";
				Uri uri = Uri.parse(link);
				Intent playStore = new Intent(Intent.ACTION_VIEW);
				playStore.setData(uri);
				startActivity(playStore);

			}
		});
		// The same BitmapEffects instance resizes and tints all six drawer and navigation icons.
		BitmapEffects bitmapEffects = new BitmapEffects();
		Bitmap drawabletint, resized;
		// drawable and color are parallel arrays, and the switch below maps index i to a fixed
		// icon and text pair, so all three must keep the same length and order: home, rate, like,
		// share, more.
		int[] drawable = { R.raw.home, R.raw.rate, R.raw.fb, R.raw.share,
				R.raw.more };
		int[] color = { R.color.cake1, R.color.cake1, R.color.cake1,
				R.color.cake1, R.color.cake1 };
		for (int i = 0; i < drawable.length; i++) {
			resized = BitmapLoader.loadBitmap(getResources(), drawable[i]);
			// The target passed to resizeBitmap is screenWidth / 13, which is 83 on a 1080 px wide
			// screen.
			resized = bitmapEffects.resizeBitmap(resized, screenWidth / 13);
			// Each icon and its label get the same resolved colour, so text and image match.
			drawabletint = bitmapEffects.tintBitmap(resized, getResources().getColor(
					color[i]));
			switch (i) {
			case 0:
				homeIcon.setImageDrawable(new BitmapDrawable(getResources(),
						drawabletint));
				homeText.setTextColor(getResources().getColor(color[i]));
				break;
			case 1:
				rateIcon.setImageDrawable(new BitmapDrawable(getResources(),
						drawabletint));
				rateText.setTextColor(getResources().getColor(color[i]));
				break;
			case 2:
				likeIcon.setImageDrawable(new BitmapDrawable(getResources(),
						drawabletint));
				likeText.setTextColor(getResources().getColor(color[i]));
				break;
			case 3:
				shareIcon.setImageDrawable(new BitmapDrawable(getResources(),
						drawabletint));
				shareText.setTextColor(getResources().getColor(color[i]));

				break;
			case 4:
				moreIcon.setImageDrawable(new BitmapDrawable(getResources(),
						drawabletint));
				moreText.setTextColor(getResources().getColor(color[i]));
				break;
			}
		}

		// The navigation icon is resized with screenWidth / 20 (54 at 1080 px wide) and tinted
		// white. It then goes through cropBitmap, so its transparent border does not pad the
		// button.
		Bitmap navigationIcon = BitmapLoader.loadBitmap(getResources(), R.raw.dpng);
		navigationIcon = bitmapEffects.resizeBitmap(navigationIcon, screenWidth / 20);
		navigationIcon = bitmapEffects.tintBitmap(navigationIcon, Color.WHITE);
		navigationButton.setImageDrawable(new BitmapDrawable(getResources(),
				cropBitmap(navigationIcon)));
	}

	/**
	 * Scans every pixel column by column, keeping the smallest left and top offsets and the
	 * smallest right and bottom margins that any non-transparent pixel reaches, then cuts the
	 * bitmap to that box. Example: in a 10x10 bitmap whose opaque pixels span columns 2..6 and
	 * rows 3..7, left = 2, right = 10 - 6 - 1 = 3, top = 3 and bottom = 10 - 7 - 1 = 2, giving a
	 * 5x5 result at (2, 3). The cost is w * h getPixel calls.
	 */
	public static Bitmap cropBitmap(Bitmap bitmap) {
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();

		int newWidth = w;
		int newHeight = h;
		int cropW = (w - newWidth) / 2;
		int cropH = (h - newHeight) / 2;

		// Each bound starts at the full dimension, which is larger than any value a pixel can
		// produce, so the first opaque pixel found always sets all four.
		int left = w, right = w, top = h, bottom = h;

		// Loop over the bitmap pixels, column by column
		for (int x = 0; x < w; ++x) {

			for (int y = 0; y < h; ++y) {

				// If the current pixel has something,
				// try to make the bounds smaller
				if (bitmap.getPixel(x, y) != Color.TRANSPARENT) {
					if (x + cropW < left)
						left = x + cropW;
					// right and bottom hold distances from the far edge, so the last opaque column
					// at x gives w - x - 1, which keeps that column inside the kept width.
					if (w - x - 1 < right)
						right = w - x - 1;
					if (y + cropH < top)
						top = y + cropH;
					if (h - y - 1 < bottom)
						bottom = h - y - 1;

				}
			}
		}

		// The cropped size is the full size minus both margins on each axis.
		bitmap = Bitmap.createBitmap(bitmap, left, top, w - left - right, h
				- top - bottom);
		return bitmap;
	}

	/**
	 * Action code set by onClick and read after the button animation: 1 settings, 2 wallpaper, 3
	 * share, 4 rate, 5 more. At 0 (the initial value) onAnimationEnd and performSelectedAction do
	 * nothing.
	 */
	int selectedAction = 0;



	/**
	 * Sends plain text, with the subject from share_title and a body joined from two string
	 * resources, through a chooser titled with the activity title, so the user always picks the
	 * target app.
	 */
	private void shareApp() {
		String subject = getString(R.string.share_title);
		String body = getString(R.string.share_text_prefix)
				+ getString(R.string.share_text_content);
		Intent sharingIntent = new Intent(Intent.ACTION_SEND);
		sharingIntent.setType("text/plain");
		sharingIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
		sharingIntent.putExtra(Intent.EXTRA_TEXT, body);
		startActivity(Intent.createChooser(sharingIntent, getTitle()));

	}

	/**
	 * Gates the settings and wallpaper actions behind the shared interstitial in MainActivity1.
	 * The ad is shown only inside the window set by timerFinished and retryCount and only if it
	 * has loaded; in every other path the action runs right away.
	 */
	private void showAdThenAction() {
		// The listener is set again on each call, so when the ad closes it runs the selectedAction
		// of this activity as it stands at that moment.
		if (MainActivity1.interstitialAd != null) {
			MainActivity1.interstitialAd
					.setAdListener(new com.google.android.gms.ads.AdListener() {
						@Override
						public void onAdClosed() {
							super.onAdClosed();
							// On close, retryCount is raised, adTimer is started and a fresh ad
							// request (tagged with the device_id test device) is loaded, so the
							// next gated tap can find an ad ready. The stored action then runs.
							MainActivity1.retryCount++;
							MainActivity1.adTimer.start();
							AdRequest adRequest = new AdRequest.Builder()
									.addTestDevice(getString(R.string.device_id)).build();
							MainActivity1.interstitialAd
									.loadAd(adRequest);
							performSelectedAction();
						}
					});
		}

		// The ad may show either before the first close (timer not finished, retryCount 0) or,
		// after any close, once timerFinished is true again.
		if ((MainActivity1.timerFinished == false && MainActivity1.retryCount == 0)
				|| (MainActivity1.timerFinished == true && MainActivity1.retryCount > 0)) {
			if (MainActivity1.interstitialAd == null) {
				return;
			}
			// show() returns at once; the action then runs from onAdClosed, not here, so it is not
			// run twice.
			if (MainActivity1.interstitialAd.isLoaded()) {
				MainActivity1.interstitialAd.show();
				return;
			}
		}

		performSelectedAction();

	}

	/**
	 * Only codes 1 and 2 act here; the other codes are handled directly in onAnimationEnd and
	 * never reach this method.
	 */
	private void performSelectedAction() {
		switch (selectedAction) {

		case 1:
			startActivity(new Intent(getApplicationContext(),
					Monkey_Setting_Activity.class));
			break;
		case 2:
			Intent intent = new Intent();
			// On API levels above ICE_CREAM_SANDWICH_MR1, the live-wallpaper preview opens with
			// this app's FunnyMonkeyWallpaperService preselected as a ComponentName built from its
			// package and canonical class name. Older levels only get the generic live-wallpaper
			// chooser.
			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
				intent.setAction(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
				String p = FunnyMonkeyWallpaperService.class.getPackage()
						.getName();
				String c = FunnyMonkeyWallpaperService.class.getCanonicalName();
				intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT,
						new ComponentName(p, c));
			} else {
				intent.setAction(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER);
			}

			startActivityForResult(intent, 0);
			break;

		}

	}

	public void openFacebookPage() {
		// getPackageInfo throws when the Facebook app is not installed, which skips straight to
		// the toast. The same catch also covers startActivity failing on the fb: link.
		try {
			getPackageManager().getPackageInfo("com.facebook.katana", 0); // Checks if FB is even installed.
			startActivity(new Intent(Intent.ACTION_VIEW, Uri
					.parse("fb://page/100000000000001")));
		} catch (Exception e) {

			Toast.makeText(getApplicationContext(), "No Facebook app found",
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Runs after the tapped button's animation has played through, so the visual feedback always
	 * finishes before any screen change; selectedAction was set in onClick before the animation
	 * started.
	 */
	@Override
	public void onAnimationEnd(Animation animation) {

		switch (selectedAction) {

		case 1:
		case 2:
			showAdThenAction();
			break;
		case 3:
			shareApp();
			break;
		case 4:
			String link = "market://details?id=best.live_wallpapers.funny_monkey_live_wallpaper_2015";
			Uri uri1 = Uri.parse(link);
			Intent playStore = new Intent(Intent.ACTION_VIEW);
			playStore.setData(uri1);
			try {
				startActivity(playStore);
			} catch (ActivityNotFoundException e) {
				e.printStackTrace();
			}
			break;

		case 5:
			String link1 = "market://search?q=pub:Example%20Developer&hl=en";
			Uri uri = Uri.parse(link1);
			Intent playStore1 = new Intent(Intent.ACTION_VIEW);
			playStore1.setData(uri);
			startActivity(playStore1);
			break;
		}

	}

	@Override
	public void onAnimationRepeat(Animation animation) {

	}

	@Override
	public void onAnimationStart(Animation animation) {

	}

	@Override
	public void onBackPressed() {
		// Requests garbage collection twice, through System and through Runtime, before the
		// default back handling finishes the activity.
		System.gc();
		Runtime.getRuntime().gc();
		super.onBackPressed();
	}

	/**
	 * Each case stores its code before starting the animation, because onAnimationEnd reads
	 * selectedAction. The animation is then cleared from the other four buttons so only the tapped
	 * one animates.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.settings_button:
			selectedAction = 1;

			settingsButton.startAnimation(buttonAnimation);
			wallpaperButton.clearAnimation();
			shareButton.clearAnimation();
			moreButton.clearAnimation();
			rateButton.clearAnimation();

			break;
		case R.id.wallpaper_button:
			selectedAction = 2;
			wallpaperButton.startAnimation(buttonAnimation);
			settingsButton.clearAnimation();
			shareButton.clearAnimation();
			moreButton.clearAnimation();
			rateButton.clearAnimation();

			break;

		case R.id.share_button:
			selectedAction = 3;
			shareButton.startAnimation(buttonAnimation);
			settingsButton.clearAnimation();
			wallpaperButton.clearAnimation();
			moreButton.clearAnimation();
			rateButton.clearAnimation();

			break;

		case R.id.rate_button:
			selectedAction = 4;
			rateButton.startAnimation(buttonAnimation);
			settingsButton.clearAnimation();
			wallpaperButton.clearAnimation();
			shareButton.clearAnimation();
			moreButton.clearAnimation();

			break;

		case R.id.more_button:
			selectedAction = 5;
			moreButton.startAnimation(buttonAnimation);
			settingsButton.clearAnimation();
			wallpaperButton.clearAnimation();
			shareButton.clearAnimation();
			rateButton.clearAnimation();
			break;

		}

	}

}
