package best.live_wallpapers.funny_monkey_live_wallpaper_2015.exit;

/**
 * A comma-separated list of app numbers; a new one holds "", meaning no numbers.
 */
public class ExitValue {
    private String value = "";

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
