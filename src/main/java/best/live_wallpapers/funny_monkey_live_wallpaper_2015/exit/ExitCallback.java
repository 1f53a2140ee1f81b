package best.live_wallpapers.funny_monkey_live_wallpaper_2015.exit;

/**
 * Told by ExitAdsLoader, on its own thread, when it has saved a list.
 */
public interface ExitCallback {
    /** The main ad list was saved. */
    void onMainAdsSaved();

    /** The exit ad list was saved. */
    void onExitAdsSaved();
}
