/*
 * Runs the wallpaper's settings screen. onCreate decodes and scales every bitmap and builds a live
 * preview from a WallpaperView (rain and butterflies) and two LeafViews, split between
 * fallingLayout and fallingLayoutBack. It then fills rows of background and leaf icons. Taps reach
 * onClick or per-icon listeners, which change the preview at once and write the choice to the
 * default shared preferences; onSharedPreferenceChanged then copies those keys back into the
 * toggle fields and the background or leaf button image. Icon panels open and close through
 * showOnlyView, and back presses may route through a rating dialog kept in a separate preferences
 * file.
 */
package best.live_wallpapers.funny_monkey_live_wallpaper_2015;

import android.app.Activity;
import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.SharedPreferences.OnSharedPreferenceChangeListener;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import best.live_wallpapers.funny_monkey_live_wallpaper_2015.CustomSeekbar.DiscreteSeekBar;
import best.live_wallpapers.funny_monkey_live_wallpaper_2015.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;

/**
 * Settings screen for the live wallpaper: shows a preview built from a WallpaperView and two
 * LeafViews and writes the chosen options to the default shared preferences. onCreate registers
 * it as OnSharedPreferenceChangeListener on those preferences.
 */
public class Monkey_Setting_Activity extends Activity
implements OnSharedPreferenceChangeListener,View.OnClickListener{
	/**
	 * All eight buttons send taps to this activity's onClick, which tells them apart by view id.
	 */
	FloatingActionButton saiBgButton, leafSettingsButton, setWallButton,
	     rainOnOffButton, butterflyOnOffButton,
	     leafSelectionButton, leafCountButton, leafOnOffButton;
	
	/**
	 * Sliding panels toggled by showOnlyView; bgIconsLayout and leafIconsLayout are filled with
	 * icon rows in onCreate.
	 */
	LinearLayout bgIconsLayout, leafIconsLayout, leafSettingsLayout, countLayout;

	/**
	 * Progress runs 0 to 100 once setMax is called in onCreate; the stored leaf_number is progress
	 * plus 10, and the live leaf count is progress halved.
	 */
	DiscreteSeekBar countSeekBar;
	/**
	 * fallingLayout holds the WallpaperView and then leafViewBack; fallingLayoutBack holds
	 * leafViewFront.
	 */
	RelativeLayout fallingLayout,fallingLayoutBack;
	LeafView leafViewFront, leafViewBack;
	WallpaperView fallingSceneView;
	ImageView backgroundImage;
	
	/**
	 * Thumbnail size written by computeBackgroundSize for one background at a time, so it is only
	 * meaningful right after that call.
	 */
	int bgHeight, bgWidth;
	
	/**
	 * Loaded from R.anim.rtl and R.anim.ltr; showOnlyView plays rtl when hiding a panel and ltr
	 * when showing one.
	 */
	Animation rtlAnimation, ltrAnimation;
	
	/**
	 * Decoded at full size into blackButterflyBitmaps in this order and handed to WallpaperView
	 * together with the brown and green lists.
	 */
	int[] blackButterflyIds = new int[] {R.drawable.blackbutterfly1,
											R.drawable.blackbutterfly2,
											R.drawable.blackbutterfly3,
											R.drawable.blackbutterfly4,
											R.drawable.blackbutterfly5,
											R.drawable.blackbutterfly6};
	int[] brownButterflyIds = new int[] {R.drawable.brownbutterfly11,
												R.drawable.brownbutterfly22,
												R.drawable.brownbutterfly33,
												R.drawable.brownbutterfly44,
												R.drawable.brownbutterfly55,
												R.drawable.brownbutterfly66,
												R.drawable.brownbutterfly77,
												R.drawable.brownbutterfly88};
	int[] greenButterflyIds = new int[] {R.drawable.greenbutterfly1,
												R.drawable.greenbutterfly2,
												R.drawable.greenbutterfly3,
												R.drawable.greenbutterfly4,
												R.drawable.greenbutterfly5,
												R.drawable.greenbutterfly6,
												R.drawable.greenbutterfly7,
												R.drawable.greenbutterfly8};
	/**
	 * The "back_ground" preference stores an index into this array as a string, so valid values
	 * are "0" to "3"; backgroundThumbs holds the matching thumbnails at the same indices.
	 */
	int[] backgroundIds = new int[] {R.drawable.bg1,
									R.drawable.bg2,
									R.drawable.bg3,
									R.drawable.bg4};
	/**
	 * Mirror the "showrain", "showbutterfly" and "showflowers" preferences: onCreate loads them,
	 * onClick flips them, and onSharedPreferenceChanged re-reads them.
	 */
	boolean rainEnabled = true;
	boolean butterflyEnabled = true;
	boolean leafEnabled = true;
	/**
	 * Decoded at full size into leafBitmaps for both LeafViews, and scaled to screenWidth/8
	 * squares into leafThumbs after the random icon, so leafThumbs index k+1 shows leafIds[k].
	 */
	int[] leafIds = new int[] {R.drawable.leaf_1,
								R.drawable.leaf_2,
								R.drawable.leaf_3,
								R.drawable.leaf_4};
	int[] dropIds = new int[] {R.drawable.secondfallin_drop1,
								R.drawable.secondfallin_drop2,
								R.drawable.secondfallin_drop3,
								R.drawable.secondfallin_drop4,
								R.drawable.secondfallin_drop5,
								R.drawable.secondfallin_drop6,
								R.drawable.secondfallin_drop6};
	ArrayList<Bitmap> greenButterflyBitmaps = new ArrayList <Bitmap>();
	ArrayList<Bitmap> brownButterflyBitmaps = new ArrayList <Bitmap>();
	ArrayList<Bitmap> blackButterflyBitmaps = new ArrayList <Bitmap>();
	ArrayList<Bitmap> leafBitmaps = new ArrayList <Bitmap>();
	ArrayList<Bitmap> backgroundThumbs = new ArrayList <Bitmap>();
	/**
	 * Five entries once onCreate runs: index 0 is the random icon and 1 to 4 are the leaf
	 * thumbnails. This is the index the leaf icon taps store in "leaf_type" and "leaf_img_pref".
	 */
	ArrayList<Bitmap> leafThumbs = new ArrayList <Bitmap>();

	SharedPreferences preferences;
	/**
	 * One editor, created once in onCreate, is reused by every preferences write in this class;
	 * each handler puts its values and then calls commit or apply.
	 */
	Editor preferencesEditor;
	/**
	 * On and off icons for the three toggle buttons, each scaled to a screenWidth/9 square;
	 * onCreate and onClick swap them to show the current state.
	 */
	private Bitmap rainOnBitmap;
	private Bitmap rainOffBitmap;
	private Bitmap leafOffBitmap;
	private Bitmap leafOnBitmap;
	private Bitmap butterflyOffBitmap;
	private Bitmap butterflyOnBitmap;
	/**
	 * rainBitmaps holds the three rainDropIds images and dropBitmaps the dropIds images; both are
	 * passed unscaled to WallpaperView.
	 */
	ArrayList<Bitmap> rainBitmaps = new ArrayList <Bitmap>();
	ArrayList<Bitmap> dropBitmaps = new ArrayList <Bitmap>();
	int[] rainDropIds = new int[] {R.drawable.rain_img,
									R.drawable.staticraindrop_small,
									R.drawable.staticraindrop_big};
	/**
	 * Display size in pixels from the resource DisplayMetrics, read first in onCreate; every size
	 * on this screen is a fraction of screenWidth.
	 */
	int screenWidth,screenHeight;
	/**
	 * Sets bgWidth to a twelfth of the screen width and bgHeight to keep the bitmap's aspect
	 * ratio. For example, a 1080 px wide screen and a 720x1280 bitmap give bgWidth 90 and bgHeight
	 * 90*1280/720 = 160. The int division screenWidth/12 truncates the width.
	 */
	public void computeBackgroundSize(Bitmap bmp){
		int thumbHeight = bmp.getHeight();
		float w = bmp.getWidth();
		bgWidth = -1;
		bgHeight = -1;
		bgWidth = screenWidth/12;
		bgHeight = (int)(bgWidth * (thumbHeight/w));
	}
	/**
	 * Opens or closes the panel viewRef and closes every other visible panel. With null, each
	 * visible panel slides out and nothing opens. With a panel, the loop first hides the others,
	 * then the panel itself toggles. For example, tapping the background button while
	 * bgIconsLayout is open slides it out, while tapping the leaf selection button hides
	 * bgIconsLayout and slides leafIconsLayout in. Panels already invisible get no animation, so
	 * rtlAnimation plays only on a real change.
	 */
	void showOnlyView(View viewRef){
		for (LinearLayout layout : new LinearLayout[] {bgIconsLayout, leafIconsLayout,
				countLayout, leafSettingsLayout}) {
			if(viewRef == null){
				if(layout.getVisibility() == View.VISIBLE){
					layout.startAnimation(rtlAnimation);
					layout.setVisibility(View.INVISIBLE);
				}
			}
			else if(layout != viewRef && layout.getVisibility() == View.VISIBLE){
				layout.startAnimation(rtlAnimation);
				layout.setVisibility(View.INVISIBLE);
			}
		}
		if(viewRef != null){
			if(viewRef.getVisibility() == View.VISIBLE){
				viewRef.startAnimation(rtlAnimation);
				viewRef.setVisibility(View.INVISIBLE);
			}else{
				viewRef.startAnimation(ltrAnimation);
				viewRef.setVisibility(View.VISIBLE);
			}
		}
	}
	/**
	 * Shows the rating dialog while "rate_freference" in the private "rate_dailog_" file is true,
	 * which is the default until the user taps No thanks. Every way out of the dialog dismisses it
	 * and calls finish(), so the activity ends either way. Only No thanks stores false, so any
	 * other choice brings the dialog back on the next back press. When the flag is false, the
	 * normal back handling runs instead.
	 */
	@Override
	public void onBackPressed() {
		System.gc();
	    Runtime.getRuntime().gc();
		
	    rateDialogPreferences = getSharedPreferences("rate_dailog_", MODE_PRIVATE);
		boolean allow_to_show_dailog_ = rateDialogPreferences.getBoolean("rate_freference", true);

		if(allow_to_show_dailog_){
			rateDialog = new Dialog(Monkey_Setting_Activity.this);
			rateDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			rateDialog.setContentView(R.layout.rate_dialog);
			rateDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation1;
			rateDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

			ImageView rate_dialog_cancel = (ImageView)rateDialog.findViewById(R.id.rate_dialog_cancel);
			ImageView rate_us_ = (ImageView)rateDialog.findViewById(R.id.rate_us_);
			Button later = (Button)rateDialog.findViewById(R.id.rate_dialog_remindlater);
			Button no_thanks = (Button)rateDialog.findViewById(R.id.rate_dialog_no_thanks);

			rate_us_.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v) {
					// The market: scheme needs an installed store app to handle it. If none
					// resolves the intent, the dialog closes as after any other choice.
					Uri uri =  Uri.parse("market://details?id=best.live_wallpapers.funny_monkey_live_wallpaper_2015");
					Intent rateApp = new Intent(Intent.ACTION_VIEW,uri);
					try {
						startActivity(rateApp);
					} catch (ActivityNotFoundException e) {
						e.printStackTrace();
					}
					rateDialog.dismiss();
					System.gc();
			    	Runtime.getRuntime().gc();
					finish();

				}});

			later.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v) {
					rateDialog.dismiss(); 
					System.gc();
			    	Runtime.getRuntime().gc();
					finish();

				}});

			no_thanks.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v) {
					// apply updates the in-memory value at once and writes to disk in the
					// background, so the finish that follows does not wait for the write.
					Editor ed = rateDialogPreferences.edit();
					ed.putBoolean("rate_freference", false);
					ed.apply();
					rateDialog.dismiss();
					System.gc();
			    	Runtime.getRuntime().gc();
					finish();

				}});

			rate_dialog_cancel.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v) {
					rateDialog.dismiss();
					System.gc();
			    	Runtime.getRuntime().gc();
					finish();

				}});
			// Cancelling, for example with the back key, ends the activity just as the buttons do.
			rateDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

				@Override
				public void onCancel(DialogInterface dialog) {
					rateDialog.dismiss();
					System.gc();
			    	Runtime.getRuntime().gc();
					finish();

				}
			});
			rateDialog.show();
		}else{
			System.gc();
		    Runtime.getRuntime().gc();
			super.onBackPressed();  
		}
	} 
	/**
	 * Assigned on each back press before any of the dialog's listeners can read it.
	 */
	SharedPreferences rateDialogPreferences;
	private Dialog rateDialog;

	/**
	 * Dispatches taps from the eight floating buttons by view id. Panel buttons only call
	 * showOnlyView. The rain and butterfly toggles first close any open panel, while the leaf
	 * toggle leaves panels as they are. Each toggle flips its field, updates the preview and icon,
	 * and commits the new boolean; the change callback then sets that field again to the same
	 * value.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.sai_bg_button:
			showOnlyView(bgIconsLayout);
			break;
		case R.id.leaf_count:
			showOnlyView(countLayout);
			break;
		case R.id.leaf_settings_button:
			showOnlyView(leafSettingsLayout);
			break;
		case R.id.leaf_selection:
			showOnlyView(leafIconsLayout);
			break;
		case R.id.setwall:
			showOnlyView(null);
			Intent wallpaperIntent = new Intent();
	        // ICE_CREAM_SANDWICH_MR1 is API 15, so API 16 and later open the live wallpaper
	        // preview for FunnyMonkeyWallpaperService directly, built from the service class's
	        // package and canonical name. Earlier versions open the general live wallpaper chooser
	        // instead.
	        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
	            wallpaperIntent.setAction(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
	            String packageName = FunnyMonkeyWallpaperService.class.getPackage().getName();

	            String className = FunnyMonkeyWallpaperService.class.getCanonicalName();

	            wallpaperIntent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT,
	                    new ComponentName(packageName, className)); 
	        } else {
	            wallpaperIntent.setAction(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER);
	        }  
	        startActivityForResult(wallpaperIntent, 0);
			break;
		case R.id.rain_on_off:
			showOnlyView(null);
			if(rainEnabled == true){
				fallingSceneView.set_rain_on_off(false);
				rainOnOffButton.setImageBitmap(rainOffBitmap);
				rainEnabled = false;
				preferencesEditor.putBoolean("showrain", false);
				preferencesEditor.commit();
			}
			else{
				fallingSceneView.set_rain_on_off(true);
				preferencesEditor.putBoolean("showrain", true);
				preferencesEditor.commit();
				rainOnOffButton.setImageBitmap(rainOnBitmap);
				rainEnabled = true;
			}
			break;
		case R.id.butterfly_on_off:
			showOnlyView(null);
			if(butterflyEnabled == true){
				fallingSceneView.set_bfl_on_off(false);
				butterflyOnOffButton.setImageBitmap(butterflyOffBitmap);
				preferencesEditor.putBoolean("showbutterfly", false);
				preferencesEditor.commit();
				butterflyEnabled = false;
			}
			else{
				fallingSceneView.set_bfl_on_off(true);
				butterflyOnOffButton.setImageBitmap(butterflyOnBitmap);
				preferencesEditor.putBoolean("showbutterfly", true);
				preferencesEditor.commit();
				butterflyEnabled = true;
			}
			break;
		case R.id.leaf_on_off_button:
			// Both LeafViews switch together so the front and back layers stay in step;
			// "showflowers" is the key onCreate reads to restore this state.
			if(leafEnabled == true){
				leafViewFront.set_leaf_on_off(false);
				leafViewBack.set_leaf_on_off(false);
				leafOnOffButton.setImageBitmap(leafOffBitmap);
				preferencesEditor.putBoolean("showflowers", false);
				preferencesEditor.commit();
				leafEnabled = false;
			}else{
				leafViewBack.set_leaf_on_off(true);
				leafViewFront.set_leaf_on_off(true);
				leafOnOffButton.setImageBitmap(leafOnBitmap);
				preferencesEditor.putBoolean("showflowers", true);
				preferencesEditor.commit();
				leafEnabled = true;
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Order matters here. Preferences are read before the preview views are built, because the
	 * WallpaperView and both LeafViews take the rain, butterfly and leaf states in their
	 * constructors. The thumbnail lists must also be filled before the icon rows and button images
	 * that index into them. A stored index that cannot be parsed, or is out of range, throws from
	 * onCreate.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settings_activity);

		DisplayMetrics metrics = getResources().getDisplayMetrics();
		screenWidth = metrics.widthPixels;
		screenHeight = metrics.heightPixels;
		

		rtlAnimation = AnimationUtils.loadAnimation(getApplicationContext(),
				R.anim.rtl);
		ltrAnimation = AnimationUtils.loadAnimation(getApplicationContext(),
				R.anim.ltr);

		backgroundImage = (ImageView)findViewById(R.id.bg_img);
		bgIconsLayout = (LinearLayout)findViewById(R.id.bg_icons_lay);
		leafIconsLayout = (LinearLayout)findViewById(R.id.leaf_icons_lay);
		leafSettingsLayout = (LinearLayout)findViewById(R.id.leaf_setings_lay);
		countLayout = (LinearLayout)findViewById(R.id.count_lay);
		fallingLayout = (RelativeLayout)findViewById(R.id.falling_lay);
		fallingLayoutBack = (RelativeLayout)findViewById(R.id.falling_lay1);
		saiBgButton = (FloatingActionButton)findViewById(R.id.sai_bg_button);
		setWallButton = (FloatingActionButton)findViewById(R.id.setwall);
		leafSettingsButton = (FloatingActionButton)findViewById(R.id.leaf_settings_button);
		rainOnOffButton = (FloatingActionButton)findViewById(R.id.rain_on_off);
		butterflyOnOffButton = (FloatingActionButton)findViewById(R.id.butterfly_on_off);
		leafSelectionButton = (FloatingActionButton)findViewById(R.id.leaf_selection);
		leafCountButton = (FloatingActionButton)findViewById(R.id.leaf_count);
		leafOnOffButton = (FloatingActionButton)findViewById(R.id.leaf_on_off_button);
			

		saiBgButton.setColorNormal(Color.parseColor("#0273BC"));

		setWallButton.setColorNormal(Color.parseColor("#EC028D"));

		rainOnOffButton.setColorNormal (Color.parseColor("#FF2E8C16"));

		leafSettingsButton .setColorNormal (Color.parseColor("#FFB517"));

		butterflyOnOffButton .setColorNormal (Color.parseColor("#ED1E26"));

		leafSelectionButton .setColorNormal (Color.parseColor("#FF2E8C16"));

		leafCountButton .setColorNormal (Color.parseColor("#FFB517"));

		leafOnOffButton .setColorNormal (Color.parseColor("#ED1E26"));


		saiBgButton.setOnClickListener(this);
		leafSettingsButton.setOnClickListener(this);
		setWallButton.setOnClickListener(this);
		rainOnOffButton.setOnClickListener(this);
		butterflyOnOffButton.setOnClickListener(this);
		leafSelectionButton.setOnClickListener(this);
		leafCountButton.setOnClickListener(this);
		leafOnOffButton.setOnClickListener(this);
		countSeekBar= (DiscreteSeekBar)findViewById(R.id.count_seek);
		// Every button is a square of screenWidth/6 pixels. On a 1080 px wide screen that is 180,
		// with the toggle icons at 1080/9 = 120 and the leaf thumbnails at 1080/8 = 135.
		saiBgButton.setButtonSize(screenWidth/6);
		setWallButton.setButtonSize(screenWidth/6);
		leafSettingsButton.setButtonSize(screenWidth/6);
		rainOnOffButton.setButtonSize(screenWidth/6);
		butterflyOnOffButton.setButtonSize(screenWidth/6);
		leafSelectionButton.setButtonSize(screenWidth/6);
		leafCountButton.setButtonSize(screenWidth/6);
		leafOnOffButton.setButtonSize(screenWidth/6);
		
		preferences = PreferenceManager.getDefaultSharedPreferences(this);
		preferencesEditor = preferences.edit();
		// The listener is also called for this activity's own writes, which is how background and
		// leaf button changes get applied a second time.
		preferences.registerOnSharedPreferenceChangeListener(this);

		// "leaf_number" is stored as a string; Integer.parseInt throws NumberFormatException if it
		// holds a non-numeric value. The stored value is the seek bar progress plus 10 (see
		// onStopTrackingTouch), so the progress is set back to the stored value less 10.
		String leafCountPreference = preferences.getString("leaf_number", "50");

		int countPreferenceValue = Integer.parseInt(leafCountPreference);

		// Restored here before any progress listener is attached, so this call changes only the
		// bar.
		countSeekBar.setProgress(countPreferenceValue - 10);

		// One LayoutParams instance is shared by every icon row built below. The second gravity
		// assignment replaces the first, and weight 1 with MATCH_PARENT gives each row an equal
		// share of its panel along the panel's orientation.
		LinearLayout.LayoutParams iconLayoutParams = new LinearLayout.LayoutParams
				(
						LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.MATCH_PARENT
						);

		iconLayoutParams.gravity = Gravity.CENTER;

		iconLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
		iconLayoutParams.weight = 1;

		/**************leaf settings button ************/
		Bitmap randomIcon = BitmapFactory.decodeResource(getResources(), R.drawable.random);

		randomIcon = Bitmap.createScaledBitmap(randomIcon, 
				screenWidth/9, 
				screenWidth/9, 
				true);

		// Added first so the random icon sits at index 0 of leafThumbs, ahead of the four leaf
		// thumbnails.
		leafThumbs.add(randomIcon);
		leafSettingsButton.setImageBitmap(randomIcon);
		rainOffBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_rain_fallingoff);
		rainOnBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_rain_fallingon);

		rainOffBitmap = Bitmap.createScaledBitmap(rainOffBitmap, 
				screenWidth/9, 
				screenWidth/9, 
				true);

		rainOnBitmap = Bitmap.createScaledBitmap(rainOnBitmap, 
				screenWidth/9, 
				screenWidth/9, 
				true);

		leafOffBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.leaf_off);
		leafOnBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.leaf_on);

		leafOffBitmap = Bitmap.createScaledBitmap(leafOffBitmap, 
				screenWidth/9, 
				screenWidth/9, 
				true);

		leafOnBitmap = Bitmap.createScaledBitmap(leafOnBitmap, 
				screenWidth/9, 
				screenWidth/9, 
				true);

		butterflyOnBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.butterfly_on);
		butterflyOffBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.butterfly_off);

		butterflyOffBitmap = Bitmap.createScaledBitmap(butterflyOffBitmap, 
				screenWidth/9, 
				screenWidth/9, 
				true);

		butterflyOnBitmap = Bitmap.createScaledBitmap(butterflyOnBitmap, 
				screenWidth/9, 
				screenWidth/9, 
				true);

		// Restores the toggle states and their icons from preferences; a missing key counts as on.
		rainEnabled = preferences.getBoolean("showrain", true);
		if(rainEnabled)
			rainOnOffButton.setImageBitmap(rainOnBitmap);
		else
			rainOnOffButton.setImageBitmap(rainOffBitmap);
		butterflyEnabled = preferences.getBoolean("showbutterfly", true);
		if(butterflyEnabled)
			butterflyOnOffButton.setImageBitmap(butterflyOnBitmap);
		else
			butterflyOnOffButton.setImageBitmap(butterflyOffBitmap);

		leafOnOffButton.setImageBitmap(leafOnBitmap);
		for(int i : leafIds){
			Bitmap bmp = BitmapFactory.decodeResource(getResources(), i);
			leafBitmaps.add(bmp);

			Bitmap thumb = Bitmap.createScaledBitmap(bmp, 
					screenWidth/8, 
					screenWidth/8, 
					true);
			leafThumbs.add(thumb);
		}

		/*****************loading the butterf*************/
		for(int i : blackButterflyIds){
			Bitmap bmp = BitmapFactory.decodeResource(getResources(), i);
			blackButterflyBitmaps.add(bmp);
		}
		for(int i : brownButterflyIds){
			Bitmap bmp = BitmapFactory.decodeResource(getResources(), i);
			brownButterflyBitmaps.add(bmp);
		}
		for(int i : greenButterflyIds){
			Bitmap bmp = BitmapFactory.decodeResource(getResources(), i);
			greenButterflyBitmaps.add(bmp);
		}
		/*****************loading the butterf*************/

		/*****************loading background thumbs*************/
		for(int i : backgroundIds){
			Bitmap bmp = BitmapFactory.decodeResource(getResources(), i);
			computeBackgroundSize(bmp);
			Bitmap thumb = Bitmap.createScaledBitmap(bmp, 
					bgWidth, 
					bgHeight, 
					true);
			backgroundThumbs.add(thumb);
		}
		/*****************loading background thumbs*************/
		/*****************loading raindrop bitmaps*************/
		for(int i : rainDropIds){
			Bitmap bmp = BitmapFactory.decodeResource(getResources(), i);
			rainBitmaps.add(bmp);
		}

		for(int i : dropIds){
			Bitmap bmp = BitmapFactory.decodeResource(getResources(), i);
			dropBitmaps.add(bmp);
		}
		/*****************loading raindrop bitmaps*************/
		fallingSceneView = new WallpaperView(this,
				rainBitmaps,
				screenWidth,
				screenHeight,
				dropBitmaps,
				rainEnabled,
				blackButterflyBitmaps,
				brownButterflyBitmaps,
				greenButterflyBitmaps,
				butterflyEnabled);
		fallingLayout.addView(fallingSceneView);

		// Stored as a string by the leaf icon taps; the same number is given to both LeafViews.
		String leafTypePreference = preferences.getString("leaf_type", "0");
		int leafTypeValue = Integer.parseInt(leafTypePreference);

		leafEnabled = preferences.getBoolean("showflowers", true);

		// Both LeafViews share the same leafBitmaps list and starting type. leafViewBack is added
		// to fallingLayout after the WallpaperView, so it is drawn above it there.
		leafViewBack = new LeafView(this,
				leafBitmaps,
				screenWidth,
				screenHeight,
				leafTypeValue,
				leafEnabled);   
		fallingLayout.addView(leafViewBack);

		leafViewFront = new LeafView(this,
				leafBitmaps,
				screenWidth,
				screenHeight,
				leafTypeValue,
				leafEnabled);
		fallingLayoutBack.addView(leafViewFront);

		// Indexes both backgroundIds and backgroundThumbs, so a stored value outside "0" to "3"
		// throws.
		String bgPreference = preferences.getString("back_ground", "0");
		backgroundImage.setImageResource(backgroundIds[Integer.parseInt(bgPreference)]);
		saiBgButton.setImageBitmap(
				backgroundThumbs.get(Integer.parseInt(bgPreference)));

		// An int index into leafThumbs, where 0 is the random icon; a value above 4 throws.
		int selectedLeafPreference = preferences.getInt("leaf_img_pref",  0);
		leafSelectionButton.setImageBitmap(leafThumbs.get(selectedLeafPreference));

		// Each icon captures its own effectively final position, so a tap on the third icon always
		// applies backgroundIds[2].
		for(int i=0; i<backgroundThumbs.size(); i++){
			int position = i;
			LinearLayout iconLayout = new LinearLayout(getApplicationContext());
			iconLayout.setOrientation(LinearLayout.HORIZONTAL);
			iconLayout.setGravity(Gravity.CENTER);
			iconLayout.setLayoutParams(iconLayoutParams); 

			FloatingActionButton icon = new FloatingActionButton(this);

			icon.setButtonSize(screenWidth/6);
			icon.setImageBitmap(backgroundThumbs.get(i));

			icon.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					backgroundImage.setImageResource(backgroundIds[position]);
					saiBgButton.setImageBitmap(backgroundThumbs.get(position));

					// apply updates the in-memory preferences at once; the change callback then
					// sets the same background image again.
					String preferenceValue = Integer.toString(position);
					preferencesEditor.putString("back_ground", preferenceValue);
					preferencesEditor.apply();		
				}
			});
			iconLayout.addView(icon);
			bgIconsLayout.addView(iconLayout);
		}

		for(int i=0; i<leafThumbs.size(); i++){
			int position = i;
			LinearLayout iconLayout = new LinearLayout(getApplicationContext());
			iconLayout.setOrientation(LinearLayout.HORIZONTAL);
			iconLayout.setGravity(Gravity.CENTER);
			iconLayout.setLayoutParams(iconLayoutParams); 

			FloatingActionButton icon = new FloatingActionButton(this);

			icon.setButtonSize(screenWidth/6);
			icon.setImageBitmap(leafThumbs.get(i));

			icon.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The same index feeds the button image, both LeafViews and two preferences: a
					// string copy in "leaf_type", read by onCreate for the LeafViews, and an int
					// copy in "leaf_img_pref", read for the button image.
					try {
						leafSelectionButton.setImageBitmap(leafThumbs.get(position));
						leafViewFront.set_flower(position);  
						leafViewBack.set_flower(position);

						String preferenceValue = Integer.toString(position);
						preferencesEditor.putString("leaf_type", preferenceValue);
						preferencesEditor.putInt("leaf_img_pref", position);
						preferencesEditor.commit();
					}
					catch (Exception e) {
						e.printStackTrace();
						leafSelectionButton.setImageBitmap(leafThumbs.get(0));
						leafViewFront.set_flower(0);  
						leafViewBack.set_flower(0);

						String preferenceValue = Integer.toString(0);
						preferencesEditor.putString("leaf_type", preferenceValue);
						preferencesEditor.putInt("leaf_img_pref", 0);
						preferencesEditor.commit();
					} 
				}
			});

			iconLayout.addView(icon);   
			leafIconsLayout.addView(iconLayout);
		}  

		// The final leaf toggle icon comes from the stored state, replacing the on icon set
		// earlier.
		if(leafEnabled)
			leafOnOffButton.setImageBitmap(leafOnBitmap);
		else
			leafOnOffButton.setImageBitmap(leafOffBitmap);
		// With progress from 0 to 100, stored leaf_number values run from 10 to 110.
		countSeekBar.setMax(100);
		countSeekBar.setOnProgressChangeListener(new DiscreteSeekBar.OnProgressChangeListener() {

			@Override
			public void onStartTrackingTouch (DiscreteSeekBar discreteSeekBar) {
			}

			@Override
			public void onStopTrackingTouch(DiscreteSeekBar discreteSeekBar) {
				// The count is written only when a drag ends, not on every step. Progress 40
				// stores "50", which onCreate turns back into progress 40.
				String preferenceValue = Integer.toString(countSeekBar.getProgress() + 10);
				preferencesEditor.putString("leaf_number", preferenceValue);
				preferencesEditor.commit();
			}

			@Override
			public void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser) {
				// Runs on every progress change, whether or not the user made it. The value is
				// halved and assigned straight to both LeafViews without saving; for example,
				// progress 40 sets leafCount to 20 on each view.
				int leafCount =  value/2;
				leafViewBack.leafCount = leafCount;
				leafViewFront.leafCount = leafCount;
			}
		});
	}

	/**
	 * Keeps this screen in step with preference writes, including the ones this activity makes
	 * itself. The three booleans only refresh their fields and leave the preview and toggle icons
	 * as they are. "back_ground" redraws the background, and "leaf_img_pref" refreshes the leaf
	 * button image. Other keys, such as "leaf_type" and "leaf_number", are ignored.
	 */
	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
			String key) {
		switch (key) {
		case "showrain":
			rainEnabled = sharedPreferences.getBoolean(key, true);
			break;
		case "showflowers":
			leafEnabled = sharedPreferences.getBoolean(key, true);
			break;
		case "showbutterfly":
			butterflyEnabled = sharedPreferences.getBoolean(key, true);
			break;
		case "back_ground":
			// The same index rule as in onCreate applies: a value outside "0" to "3" throws.
			int bgPreference = Integer.parseInt(sharedPreferences.getString(key, "0")); 
			backgroundImage.setImageResource(backgroundIds[bgPreference]);
			break;
		case "leaf_img_pref":
			// "leaf_img_pref" is written with putInt, so it is read with getInt. With no break,
			// this case falls through to default.
			int selectedLeafPreference = sharedPreferences.getInt(key, 0);
			leafSelectionButton.setImageBitmap(leafThumbs.get(selectedLeafPreference));
		default:
			break;
		}
	}
}
