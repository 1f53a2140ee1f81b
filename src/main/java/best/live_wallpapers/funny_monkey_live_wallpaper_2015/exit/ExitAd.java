package best.live_wallpapers.funny_monkey_live_wallpaper_2015.exit;

/**
 * One app of the ad lists: its name (title), image name (subtitle), local image path (imageUrl),
 * store link (url) and version (rank).
 */
public class ExitAd {
    private String title;
    private String subtitle;
    private String imageUrl;
    private String url;
    private int rank;

    /** Returns a new ExitAd with the same values as the given one. */
    public ExitAd copy(ExitAd ad) {
        ExitAd copy = new ExitAd();
        copy.setTitle(ad.getTitle());
        copy.setSubtitle(ad.getSubtitle());
        copy.setImageUrl(ad.getImageUrl());
        copy.setUrl(ad.getUrl());
        copy.setRank(ad.getRank());
        return copy;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }
}
