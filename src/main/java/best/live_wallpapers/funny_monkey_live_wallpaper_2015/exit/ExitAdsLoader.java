/*
 * Keeps two ordered ad lists, main and exit, in step with a remote configuration, and caches their
 * images and JSON on external storage, all on its own thread. run calls loadAds, which reads the
 * four stored files and picks PNG or WebP by OS level. When a network is up, it downloads the
 * catalogue of all ads and the comma-separated number lists, and a newer catalogue version
 * replaces the stored one. syncAds then either rebuilds both lists from scratch or updates stored
 * entries slot by slot through updateAds, updateAdsExtending, updateAdsShrinking and
 * updateAdEntry. Changed lists and config are written by background threads, and the ExitCallback
 * is told each time a list save starts. The change flags, backups, baseUrl and imageSuffix are
 * state shared by these steps within one run.
 */
package best.live_wallpapers.funny_monkey_live_wallpaper_2015.exit;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;

import best.live_wallpapers.funny_monkey_live_wallpaper_2015.MainActivity1;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Start each instance once: Thread.start can't be repeated, and the change flags are only ever set
 * to true, never reset, so one instance covers one run.
 */
public class ExitAdsLoader extends Thread {

    /**
     * Used only to look up the connectivity service; the update methods receive it but don't read
     * it.
     */
    private Context appContext;

    /**
     * Stored config holding the last server number strings under exit_ads and main_ads, written by
     * saveConfig and read back through readAppNumbersFile.
     */
    private String appsNumbersFile = Environment.getExternalStorageDirectory()
            + "/.Glauncherads/appsnumbers.txt";
    /**
     * Stored main list as {"main_ads":[...]}, written by saveMainAds with each entry's local image
     * path and read back by parseAds with type 1.
     */
    private String mainAdsFile = Environment.getExternalStorageDirectory()
            + "/.Glauncherads/mainAds.txt";
    /**
     * Stored exit list as {"exit_ads":[...]}, written by saveExitAds and read back by parseAds
     * with type 0.
     */
    private String exitAdsFile = Environment.getExternalStorageDirectory()
            + "/.Glauncherads/exitAds.txt";

    /**
     * Stored catalogue with its version number and the all_ads array, written by saveAllApps and
     * read by parseVersion and parseAllAds.
     */
    private String allAppsFile = Environment.getExternalStorageDirectory() +
            "/.Glauncherads/allapps.txt";

    /**
     * Image cache directory; it ends with a slash, so appsDir + name is the file path that
     * downloadImage writes and the reuse branch of updateAdEntry stores.
     */
    private String appsDir = Environment.getExternalStorageDirectory() + "/.Glauncherads/apps/";

    /**
     * Called through notifyListener each time saveMainAds or saveExitAds runs, whether or not
     * anything is actually written.
     */
    private ExitCallback adsListener;

    /**
     * Key of the comma-separated number string in both the downloaded and the stored config, so
     * what saveConfig writes is what parseLocalConfig later reads.
     */
    private String appNumbersKey = "app_numbers";

    /**
     * Replaced in loadAds by MainActivity1.exitImagesUrl plus png/ or webp/ according to the OS
     * level before any download uses it. This initial value is never used to fetch images.
     */
    private String baseUrl = "https://ads.example/exitpage/";

    /**
     * Set by syncAds when a number string differs and by updateAdEntry when an entry is rewritten;
     * they decide which of saveMainAds, saveExitAds and saveConfig run.
     */
    private boolean mainChanged = false;
    private boolean exitChanged = false;
    private boolean listChanged = false;

    /**
     * Filled at the start of the update path and cleared at its end; findAdVersion reads the
     * stored ranks from these instead of the live entries, which updateAdEntry rewrites in place.
     */
    private ArrayList<ExitAd> exitAdsBackup = new ArrayList<>();
    private ArrayList<ExitAd> mainAdsBackup = new ArrayList<>();

    /**
     * Either ".png" or ".webp", set in loadAds before anything reads it; every image name and
     * every subtitle lookup is a number plus this suffix.
     */
    private String imageSuffix;

    /**
     * Only stores its arguments; no work happens until the thread is started and run calls
     * loadAds.
     */
    public ExitAdsLoader(Context context, ExitCallback listener) {
        appContext = context;
        adsListener = listener;
    }

    /**
     * Reads all stored data first so syncAds has something to compare against, then touches the
     * network only when a connection is active. Offline, nothing is written and the listener isn't
     * called. Both downloads finish before either is parsed.
     */
    private void loadAds(Context context) {
        String localAppNumbersJson = readAppNumbersFile();

        String allAppsLocalJson = readAllAppsFile();

        // Type 1 selects the main list and 0 the exit list, the same codes used throughout this
        // class.
        String mainAdsJson = readLocalList(1);
        String exitAdsJson = readLocalList(0);
        ArrayList<ExitAd> exitAds = new ArrayList<>();
        ArrayList<ExitAd> mainAds = new ArrayList<>();
        ArrayList<ExitAd> allapps = new ArrayList<>();

        // Stays 0 when there is no stored catalogue, so any server version above 0 replaces it.
        int localAllAppsNewVersion = 0;

        // Devices below API 18 get PNG and newer ones WebP; suffix and URL folder are chosen
        // together so names and URLs agree. Example on API 21: number 12 becomes image 12.webp,
        // fetched from exitImagesUrl + "webp/12.webp".
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            imageSuffix = ".png";
            baseUrl = MainActivity1.exitImagesUrl + "png/";
        } else {
            imageSuffix = ".webp";
            baseUrl = MainActivity1.exitImagesUrl + "webp/";
        }

        ExitValue localExitValue = null;
        ExitValue localMainValue = null;


        // Both local values come from the same text, so they are either both null when there is no
        // stored config or both set; syncAds relies on that pairing when it picks a path.
        if (localAppNumbersJson.length() > 0) {
            localExitValue = parseLocalConfig(localAppNumbersJson, 0);
            localMainValue = parseLocalConfig(localAppNumbersJson, 1);
        }

        // Stored catalogue subtitles already carry the suffix, which is why this text is parsed as
        // "fromPhone".
        if (allAppsLocalJson.length() > 0) {
            localAllAppsNewVersion = parseVersion(allAppsLocalJson);
            allapps = parseAllAds(allAppsLocalJson, "fromPhone");
        }

        if (mainAdsJson.length() > 0) {
            mainAds = parseAds(mainAdsJson, 1);
        }

        if (exitAdsJson.length() > 0) {
            exitAds = parseAds(exitAdsJson, 0);
        }
        if (isNetworkAvailable(context)) {
            try {
                // Each download returns "" on any I/O error, which the length checks below treat
                // as no data.
                String allApps = downloadAdsJson();
                String allNumbers = downloadAppNumbersJson();

                if (allApps.length() > 0) {
                    int serverVersion = parseVersion(allApps);
                    // Only a strictly newer version replaces the catalogue: with local 5, server 5
                    // keeps the stored list and server 6 replaces and saves it. A failed parse
                    // gives 0, which never beats the local version.
                    if (serverVersion > localAllAppsNewVersion) {
                        allapps.clear();
                        allapps = parseAllAds(allApps, "fromServer");
                        saveAllApps(serverVersion, allapps);
                    }
                }

                ExitValue serverExitValue = null;
                ExitValue serverMainValue = null;

                // Without the number lists no sync happens, so no list is saved and the listener
                // isn't called in this run.
                if (allNumbers.length() > 0) {
                    // Both calls always return an ExitValue, so the server values handed to
                    // syncAds are never null.
                    serverExitValue = parseServerConfig(allNumbers, 0);
                    serverMainValue = parseServerConfig(allNumbers, 1);
                    syncAds(allapps, localExitValue, localMainValue, serverExitValue, serverMainValue, exitAds, mainAds, context);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Reads version.number from the catalogue JSON; bad JSON or a missing key gives 0.
     */
    private int parseVersion(String allJson) {
        int version = 0;
        try {
            JSONObject jsonObject = new JSONObject(allJson);
            if (jsonObject != JSONObject.NULL) {
                version = jsonObject.getJSONObject("version").getInt("number");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return version;
    }

    /**
     * Picks one of two paths: the update path when a stored config and both stored lists exist,
     * and the rebuild path when there is no stored config or both stored lists are empty. The main
     * list is handled before the exit list, and the config is written last.
     */
    private void syncAds(ArrayList<ExitAd> allapps, ExitValue
            localExitValue, ExitValue localMainValue, ExitValue serverExitValue, ExitValue
                                 serverMainValue, ArrayList<ExitAd>
                                 exitAds, ArrayList<ExitAd> mainAds, Context context) {
        if (localExitValue != null && localMainValue != null && serverExitValue != null && serverMainValue != null && exitAds.size() > 0 && mainAds.size() > 0) {

            // Snapshot taken before any update, because findAdVersion must see the ranks as stored
            // before this run, not as rewritten during it.
            for (int i = 0; i < mainAds.size(); i++) {
                ExitAd ad = mainAds.get(i);
                mainAdsBackup.add(ad.copy(ad));
            }

            for (int i = 0; i < exitAds.size(); i++) {
                ExitAd ad = exitAds.get(i);
                exitAdsBackup.add(ad.copy(ad));
            }

            ArrayList<ExitAd> tempExitAds = null;
            ArrayList<ExitAd> tempMainAds = null;
            String localMainValueNumbers;
            String localExitValueNumbers;
            String serverMainValueNumbers;
            String serverExitValueNumbers;
            // The numbers are compared as whole strings, so "3,5,8" against "3,5,9" marks the main
            // list and the config as changed before any entry is touched.
            if (!localMainValue.getValue().equals(serverMainValue.getValue())) {
                listChanged = true;
                mainChanged = true;

                serverMainValueNumbers = serverMainValue.getValue();
                // String.split drops trailing empty parts, so "3,5," gives two numbers, while ""
                // gives a single empty number.
                ArrayList<String> serverMainList = new ArrayList<String>(Arrays.asList
                        (serverMainValueNumbers.split(",")));


                localMainValueNumbers = localMainValue.getValue();
                ArrayList<String> localMainList = new ArrayList<String>(Arrays.asList
                        (localMainValueNumbers.split(",")));

                // Sizes are compared on the number lists, not on the stored ad lists. updateAds
                // therefore extends a stored list that is shorter than the server list.
                if (serverMainList.size() != localMainList.size()) {
                    // Example: local "1,2" and server "1,2,3" extend the list to three entries;
                    // local "1,2,3" and server "1,2" update two entries and drop the third.
                    if (serverMainList.size() > localMainList.size()) {
                        tempMainAds = updateAdsExtending(allapps, serverMainList, exitAds, mainAds, context, 1);
                    } else {
                        tempMainAds = updateAdsShrinking(allapps, serverMainList, exitAds, mainAds, context, 1);
                    }
                } else {
                    tempMainAds = updateAds(allapps, serverMainList, exitAds, mainAds, context, 1);
                }
            } else {
                // Even with equal number strings every entry is still checked, since catalogue
                // titles, links or ranks may have changed; mainChanged is then set only by
                // updateAdEntry.
                serverMainValueNumbers = serverMainValue.getValue();
                ArrayList<String> serverMainList = new ArrayList<String>(Arrays.asList
                        (serverMainValueNumbers.split(",")));
                tempMainAds = updateAds(allapps, serverMainList, exitAds, mainAds, context, 1);
            }

            // Saving the main list also calls onMainAdsSaved. This happens only when an entry
            // actually changed or the number list differed.
            if (mainChanged) {
                saveMainAds(tempMainAds);
            }

            // The exit list follows the same steps. tempMainAds is the same list object as
            // mainAds, since every update method returns the list it was given.
            if (!localExitValue.getValue().equals(serverExitValue.getValue())) {
                listChanged = true;
                exitChanged = true;

                serverExitValueNumbers = serverExitValue.getValue();
                ArrayList<String> serverExitList = new ArrayList<String>(Arrays.asList
                        (serverExitValueNumbers.split(",")));

                localExitValueNumbers = localExitValue.getValue();
                ArrayList<String> localExitList = new ArrayList<String>(Arrays.asList
                        (localExitValueNumbers.split(",")));

                if (serverExitList.size() != localExitList.size()) {
                    if (serverExitList.size() > localExitList.size()) {
                        // The main list argument is ignored when the type is 0.
                        tempExitAds = updateAdsExtending(allapps, serverExitList, exitAds, tempMainAds, context, 0);
                    } else {
                        tempExitAds = updateAdsShrinking(allapps, serverExitList, exitAds, tempMainAds, context, 0);
                    }
                } else {
                    tempExitAds = updateAds(allapps, serverExitList, exitAds, tempMainAds, context, 0);
                }
            } else {
                serverExitValueNumbers = serverExitValue.getValue();
                ArrayList<String> serverExitList = new ArrayList<String>(Arrays.asList
                        (serverExitValueNumbers.split(",")));
                tempExitAds = updateAds(allapps, serverExitList, exitAds, tempMainAds, context, 0);
            }

            // Like the main save, this also fires onExitAdsSaved, and only when some exit entry or
            // the exit number string changed.
            if (exitChanged) {
                saveExitAds(tempExitAds);
            }

            // Writes the server strings so the next run compares against them; without this, the
            // same difference would be found and handled again.
            if (listChanged) {
                saveConfig(serverExitValue, serverMainValue);
            }

            // Cleared once the update path is done, since findAdVersion is reached only from
            // inside it.
            exitAdsBackup.clear();
            mainAdsBackup.clear();

        } else if ((localExitValue == null && localMainValue == null) || (exitAds.size() == 0 && mainAds.size() == 0)) {
            // Rebuild path: each number becomes a fresh entry whose image is downloaded whatever
            // is already cached, and the entries are appended to the lists passed in.
            System.out.println("AAAA 2222222");
            // All three flags are forced true, so both lists and the config are saved and both
            // callbacks fire on this path.
            mainChanged = true;
            exitChanged = true;
            listChanged = true;

            ExitValue mainValue = new ExitValue();

            String mainStringNumbers = serverMainValue.getValue();
            mainValue.setValue(mainStringNumbers);

            ArrayList<String> appNumbers = new ArrayList<String>(Arrays.asList
                    (mainStringNumbers.split(",")));

            // Each entry is built in its own try, so a failure skips only that number. With an
            // empty catalogue, allapps.get(0) throws for every number and the list stays empty,
            // though it is still saved.
            for (int i = 0; i < appNumbers.size(); i++) {
                try {
                    String adImage = appNumbers.get(i) + imageSuffix;
                    ExitAd ad = new ExitAd();
                    // An unknown number falls back to the first catalogue entry, so its title,
                    // link and rank come from that entry while the image is still fetched by the
                    // number.
                    ExitAd fetchedAd = allapps.get(indexOfAd(allapps, adImage));
                    String url = baseUrl + adImage;
                    String imagePath = downloadImage(url, adImage);
                    ad.setImageUrl(imagePath);
                    ad.setTitle(fetchedAd.getTitle());
                    // The subtitle stores number + suffix, the value that indexOfAd, findAdVersion
                    // and updateAdEntry later match on.
                    ad.setSubtitle(adImage);
                    ad.setUrl(fetchedAd.getUrl());
                    ad.setRank(fetchedAd.getRank());
                    mainAds.add(ad);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // mainChanged was set above, so this always runs and fires onMainAdsSaved, even when
            // the list is empty and nothing is written.
            if (mainChanged) {
                saveMainAds(mainAds);
            }

            ExitValue exitV = new ExitValue();

            String exitStringNumbers = serverExitValue.getValue();

            exitV.setValue(exitStringNumbers);

            ArrayList<String> appNumbersExit = new ArrayList<String>(Arrays.asList
                    (exitStringNumbers.split(",")));

            // Same steps for the exit list; an ad in both lists is downloaded twice, the second
            // download replacing the file the first one wrote.
            for (int i = 0; i < appNumbersExit.size(); i++) {
                try {
                    String adImage = appNumbersExit.get(i) + imageSuffix;
                    ExitAd ad = new ExitAd();
                    ExitAd fetchedAd = allapps.get(indexOfAd(allapps, adImage));
                    String url = baseUrl + adImage;
                    String imagePath = downloadImage(url, adImage);
                    ad.setImageUrl(imagePath);
                    ad.setTitle(fetchedAd.getTitle());
                    ad.setSubtitle(adImage);
                    ad.setUrl(fetchedAd.getUrl());
                    ad.setRank(fetchedAd.getRank());
                    exitAds.add(ad);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (exitChanged) {
                saveExitAds(exitAds);
            }

            if (listChanged) {
                saveConfig(serverExitValue, serverMainValue);
            }
        }

    }

    /**
     * Matches entry i of the stored list to number i of the server list. A stored list shorter
     * than apps, left by an entry that failed on the first run, is extended instead.
     */
    private ArrayList<ExitAd> updateAds(ArrayList<ExitAd> allApps, ArrayList<String>
            apps, ArrayList<ExitAd> exitAds, ArrayList<ExitAd> mainAds, Context context, int type) {
        // The type picks which stored list is sized: 0 the exit list, any other value the main
        // list. Example: three numbers and two stored entries go to updateAdsExtending; three and
        // three stay here.
        if (apps.size() > (type == 0 ? exitAds : mainAds).size()) {
            return updateAdsExtending(allApps, apps, exitAds, mainAds, context, type);
        }
        // Stored entries past apps.size() are left untouched; this method never removes any.
        for (int i = 0; i < apps.size(); i++) {
            ExitAd appInList;
            if (type == 0) {
                appInList = exitAds.get(i);
            } else {
                appInList = mainAds.get(i);
            }
            String appNumber = apps.get(i);
            String adImage = appNumber + imageSuffix;
            // A lookup miss falls back to entry 0, and an empty catalogue makes get throw, which
            // ends the whole sync in loadAds's catch after any earlier saves have already started.
            int index = indexOfAd(allApps, adImage);
            ExitAd ad = allApps.get(index);

            updateAdEntry(appInList, ad, adImage, context, type);
        }

        if (type == 0) {
            return exitAds;
        } else {
            return mainAds;
        }
    }

    /**
     * Walks every number; existing slots are updated in place and missing slots get a new entry
     * appended before updateAdEntry fills it. Example: stored [a, b] with numbers 4,9,2 updates a
     * to 4 and b to 9 and adds an entry for 2. It never removes entries.
     */
    private ArrayList<ExitAd> updateAdsExtending(ArrayList<ExitAd> allApps, ArrayList<String>
            apps, ArrayList<ExitAd> exitAds, ArrayList<ExitAd> mainAds, Context context, int type) {
        for (int i = 0; i < apps.size(); i++) {
            ExitAd appInList;
            if (type == 0) {
                if (i < exitAds.size()) {
                    appInList = exitAds.get(i);
                } else {
                    appInList = new ExitAd();
                    exitAds.add(appInList);
                }

            } else {
                if (i < mainAds.size()) {
                    appInList = mainAds.get(i);
                } else {
                    appInList = new ExitAd();
                    mainAds.add(appInList);
                }
            }
            String appNumber = apps.get(i);
            String adImage = appNumber + imageSuffix;
            int index = indexOfAd(allApps, adImage);
            ExitAd ad = allApps.get(index);

            updateAdEntry(appInList, ad, adImage, context, type);
        }

        if (type == 0) {
            return exitAds;
        } else {
            return mainAds;
        }
    }

    /**
     * Walks the stored list, not the numbers: slots below apps.size() are updated and every slot
     * at or past it is removed. Example: five stored entries with numbers 4,9,2 update slots 0 to
     * 2 and drop slots 3 and 4. It never appends, so a stored list shorter than the numbers stays
     * short.
     */
    private ArrayList<ExitAd> updateAdsShrinking(ArrayList<ExitAd> allApps, ArrayList<String>
            apps, ArrayList<ExitAd> exitAds, ArrayList<ExitAd> mainAds, Context context, int type) {
        if (type == 0) {
            for (int i = 0; i < exitAds.size(); i++) {
                if (i < apps.size()) {
                    ExitAd appInList = exitAds.get(i);
                    String appNumber = apps.get(i);
                    String adImage = appNumber + imageSuffix;
                    int index = indexOfAd(allApps, adImage);
                    ExitAd ad = allApps.get(index);

                    updateAdEntry(appInList, ad, adImage, context, type);
                } else {
                    // remove shifts the next entry into slot i, and i-- makes the loop look at
                    // slot i again, so every slot past the end is removed.
                    exitAds.remove(i);
                    i--;
                }
            }
        } else {
            for (int i = 0; i < mainAds.size(); i++) {
                if (i < apps.size()) {
                    ExitAd appInList = mainAds.get(i);
                    String appNumber = apps.get(i);
                    String adImage = appNumber + imageSuffix;
                    int index = indexOfAd(allApps, adImage);
                    ExitAd ad = allApps.get(index);

                    updateAdEntry(appInList, ad, adImage, context, type);
                } else {
                    mainAds.remove(i);
                    i--;
                }
            }
        }

        if (type == 0) {
            return exitAds;
        } else {
            return mainAds;
        }
    }

    // Falls back to the first entry when no ad matches.
    private int indexOfAd(ArrayList<ExitAd> list, String adSubtitle) {
        // Linear search by subtitle; when two catalogue entries share a subtitle the first one
        // wins. The fallback 0 can't be told apart from a real match at index 0, and callers need
        // a non-empty list for the get that follows.
        for (int i = 0; i < list.size(); i++) {
            ExitAd ad = list.get(i);
            String imageUrl = ad.getSubtitle();
            if (imageUrl.equals(adSubtitle)) {
                return i;
            }
        }
        return 0;
    }


    /**
     * Brings one stored entry in line with its catalogue entry in one of three ways: no file on
     * disk, so download; file on disk and catalogue rank no higher than the stored rank, so reuse
     * the file and copy changed text; file on disk and a higher catalogue rank, so download again.
     * Every rewrite sets the flag for its type, which decides whether the list is saved.
     */
    private void updateAdEntry(ExitAd appInList, ExitAd ad, String adImage, Context context, int
            type) {
        // A missing file means the entry is rewritten and flagged whatever the ranks are, and the
        // flag is set even when the download returned null.
        if (!isImageCached(adImage)) {
            try {
                String url = baseUrl + adImage;
                String imagePath = downloadImage(url, adImage);
                appInList.setImageUrl(imagePath);
                appInList.setTitle(ad.getTitle());
                appInList.setSubtitle(adImage);
                appInList.setUrl(ad.getUrl());
                appInList.setRank(ad.getRank());
                if (type == 0) {
                    exitChanged = true;
                } else if (type == 1) {
                    mainChanged = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // Example: backup rank 3 for 12.webp; a catalogue rank of 2 or 3 reuses the file and 4
            // downloads again. A name found in neither backup gives 0 and always reuses the file.
            int adVersion = findAdVersion(adImage, exitAdsBackup, mainAdsBackup);
            // The cached image is reused unless the server rank is higher than the stored one.
            if (adVersion == 0 || ad.getRank() <= adVersion) {
                // When link, title and subtitle already match, the entry is left alone and no flag
                // is set, so an unchanged list isn't saved again; rank isn't part of this check.
                if (ad.getUrl().equals(appInList.getUrl())) {
                    if (ad.getTitle().equals(appInList.getTitle()) && ad.getSubtitle().equals(appInList.getSubtitle())) {
                        return;
                    }
                }

                appInList.setTitle(ad.getTitle());
                // Points straight at the cached file, the same path downloadImage writes to.
                appInList.setImageUrl(appsDir + adImage);
                appInList.setSubtitle(adImage);
                appInList.setUrl(ad.getUrl());
                appInList.setRank(ad.getRank());
                if (type == 0) {
                    exitChanged = true;
                } else if (type == 1) {
                    mainChanged = true;
                }
            } else {
                // A catalogue rank above the stored rank means the image was replaced on the
                // server, so the cached copy is overwritten.
                // A failed download keeps the entry and its cached image, so a later run tries
                // again.
                try {
                    String url = baseUrl + adImage;
                    String imagePath = downloadImage(url, adImage);
                    if (imagePath == null) {
                        return;
                    }
                    appInList.setImageUrl(imagePath);
                    appInList.setTitle(ad.getTitle());
                    appInList.setSubtitle(adImage);
                    appInList.setUrl(ad.getUrl());
                    appInList.setRank(ad.getRank());
                    if (type == 0) {
                        exitChanged = true;
                    } else if (type == 1) {
                        mainChanged = true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Existence alone decides; size and content aren't checked. appsDir already ends in a slash,
     * and java.io.File collapses the doubled separator, so this is the same file downloadImage
     * writes.
     */
    private boolean isImageCached(String imageName) {
        String dirName = appsDir + "/" + imageName;
        File dir = new File(dirName);
        return dir.exists();
    }

    /**
     * Type 0 reads exit_ads.app_numbers and any other type main_ads.app_numbers. It always returns
     * an ExitValue; bad JSON or a missing key throws a caught JSONException and leaves the value
     * unset.
     */
    private ExitValue parseServerConfig(String stringValue, int type) {
        if (type == 0) {
            ExitValue appNumbers = new ExitValue();
            try {
                JSONObject rootObject = new JSONObject(stringValue);
                if (rootObject != JSONObject.NULL) {
                    JSONObject exitAdsObject = rootObject.getJSONObject("exit_ads");
                    if (exitAdsObject != JSONObject.NULL) {
                        String appNumbersString = exitAdsObject.getString(appNumbersKey);
                        appNumbers.setValue(appNumbersString);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return appNumbers;
        } else {
            ExitValue appNumbers = new ExitValue();
            try {
                JSONObject rootObject = new JSONObject(stringValue);
                if (rootObject != JSONObject.NULL) {
                    JSONObject mainAdsObject = rootObject.getJSONObject("main_ads");
                    if (mainAdsObject != JSONObject.NULL) {
                        String appNumbersMain = mainAdsObject.getString(appNumbersKey);
                        appNumbers.setValue(appNumbersMain);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return appNumbers;
        }
    }

    /**
     * Same reading as parseServerConfig, applied to the stored config that saveConfig writes.
     */
    private ExitValue parseLocalConfig(String stringValue, int type) {
        if (type == 0) {
            ExitValue appNumbers = new ExitValue();
            try {
                JSONObject rootObject = new JSONObject(stringValue);
                if (rootObject != JSONObject.NULL) {
                    JSONObject exitAdsObject = rootObject.getJSONObject("exit_ads");
                    if (exitAdsObject != JSONObject.NULL) {

                        String appNumbersString = exitAdsObject.getString(appNumbersKey);
                        appNumbers.setValue(appNumbersString);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return appNumbers;
        } else {
            ExitValue appNumbers = new ExitValue();
            try {
                JSONObject rootObject = new JSONObject(stringValue);
                if (rootObject != JSONObject.NULL) {
                    JSONObject mainAdsObject = rootObject.getJSONObject("main_ads");
                    if (mainAdsObject != JSONObject.NULL) {

                        String appNumbersMain = mainAdsObject.getString(appNumbersKey);
                        appNumbers.setValue(appNumbersMain);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return appNumbers;
        }
    }

    /**
     * Reads a stored list written by saveMainAds or saveExitAds; type 0 reads exit_ads and any
     * other type main_ads. A missing required key in an element throws out of the loop, so only
     * the entries before it are returned; a missing array gives an empty list.
     */
    private ArrayList<ExitAd> parseAds(String adsJson, int type) {
        if (type == 0) {
            ArrayList<ExitAd> ads = new ArrayList<ExitAd>();
            try {
                JSONObject rootObject = new JSONObject(adsJson);

                if (rootObject != JSONObject.NULL) {
                    JSONArray exitAdsArray = rootObject.getJSONArray("exit_ads");

                    if (exitAdsArray != null && exitAdsArray.length() > 0) {
                        for (int i = 0; i < exitAdsArray.length(); i++) {
                            JSONObject exitAdObject = exitAdsArray.getJSONObject(i);
                            if (exitAdObject != JSONObject.NULL) {
                                ExitAd ad = new ExitAd();
                                ad.setTitle(exitAdObject.getString(MainActivity1.appNameKey));
                                ad.setSubtitle(exitAdObject.getString(MainActivity1.appIconLinkKey));
                                // The local image path is optional: if the key is missing, the
                                // inner catch lets the entry be added without setting one.
                                try {
                                    String imagePath = exitAdObject.getString(MainActivity1.localIconPathKey);
                                    if (imagePath != null) {
                                        ad.setImageUrl(imagePath);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                ad.setUrl(exitAdObject.getString(MainActivity1.playStoreLinkKey));
                                // This stored rank is what the backups later hand to
                                // findAdVersion.
                                ad.setRank(exitAdObject.getInt(MainActivity1.versionNumberKey));
                                ads.add(ad);
                            }
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return ads;
        } else {
            ArrayList<ExitAd> ads = new ArrayList<ExitAd>();
            try {
                JSONObject rootObject = new JSONObject(adsJson);
                if (rootObject != JSONObject.NULL) {
                    JSONArray exitAdsArray = rootObject.getJSONArray("main_ads");
                    if (exitAdsArray != null && exitAdsArray.length() > 0) {
                        for (int i = 0; i < exitAdsArray.length(); i++) {
                            JSONObject exitAdObject = exitAdsArray.getJSONObject(i);
                            if (exitAdObject != JSONObject.NULL) {
                                ExitAd ad = new ExitAd();
                                ad.setTitle(exitAdObject.getString(MainActivity1.appNameKey));
                                ad.setSubtitle(exitAdObject.getString(MainActivity1.appIconLinkKey));
                                try {
                                    String imagePath = exitAdObject.getString(MainActivity1.localIconPathKey);
                                    if (imagePath != null) {
                                        ad.setImageUrl(imagePath);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                ad.setUrl(exitAdObject.getString(MainActivity1.playStoreLinkKey));
                                ad.setRank(exitAdObject.getInt(MainActivity1.versionNumberKey));
                                ads.add(ad);
                            }
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return ads;
        }
    }

    /**
     * Reads the catalogue's all_ads array. Server entries get the suffix appended so their
     * subtitles equal number + suffix; an icon link of "12" becomes "12.webp" and then matches
     * number 12. Stored entries already carry it. As in parseAds, a bad element ends parsing and
     * keeps the earlier entries.
     */
    private ArrayList<ExitAd> parseAllAds(String allAppsJson, String apiDataSource) {
        ArrayList<ExitAd> ads = new ArrayList<ExitAd>();
        try {
            JSONObject rootObject = new JSONObject(allAppsJson);
            if (rootObject != JSONObject.NULL) {
                JSONArray exitAdsArray = rootObject.getJSONArray("all_ads");
                if (exitAdsArray != null && exitAdsArray.length() > 0) {
                    for (int i = 0; i < exitAdsArray.length(); i++) {
                        JSONObject exitAdObject = exitAdsArray.getJSONObject(i);
                        if (exitAdObject != JSONObject.NULL) {
                            ExitAd ad = new ExitAd();
                            ad.setTitle(exitAdObject.getString(MainActivity1.appNameKey));
                            // The check ignores case; any other source value is treated as stored
                            // data and gets no suffix.
                            if (apiDataSource.equalsIgnoreCase("fromServer")) {
                                ad.setSubtitle(exitAdObject.getString(MainActivity1.appIconLinkKey) + imageSuffix);
                            } else {
                                ad.setSubtitle(exitAdObject.getString(MainActivity1.appIconLinkKey));
                            }
                            ad.setUrl(exitAdObject.getString(MainActivity1.playStoreLinkKey));
                            ad.setRank(exitAdObject.getInt(MainActivity1.versionNumberKey));
                            ads.add(ad);
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return ads;

    }

    /**
     * Fetches the number lists from MainActivity1.exitNumbersUrl with a plain GET and joins the
     * lines without separators, which leaves valid JSON intact. On an IOException, including one
     * thrown by getInputStream for an HTTP status of 400 or above, partial text is dropped and ""
     * is returned.
     */
    private String downloadAppNumbersJson() {
        StringBuilder sb = new StringBuilder();
        String line = "";
        InputStream inputStream = null;
        BufferedReader jsonReader = null;
        HttpURLConnection urlConnection = null;
        try {
            URL url = new URL(MainActivity1.exitNumbersUrl);
            urlConnection = (HttpURLConnection) url.openConnection();
            inputStream = new BufferedInputStream(urlConnection.getInputStream());
            jsonReader = new BufferedReader(new InputStreamReader(inputStream));
            while ((line = jsonReader.readLine()) != null) {
                sb.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
            if (sb.length() > 0) {
                sb.delete(0, sb.length());
            }
        } finally {
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (jsonReader != null) {
                try {
                    jsonReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return sb.toString();
    }

    /**
     * Same as downloadAppNumbersJson, for the catalogue at MainActivity1.allAppsUrl.
     */
    private String downloadAdsJson() {
        StringBuilder sb = new StringBuilder();
        String line = "";
        InputStream inputStream = null;
        BufferedReader jsonReader = null;
        HttpURLConnection urlConnection = null;
        try {
            URL url = new URL(MainActivity1.allAppsUrl);
            urlConnection = (HttpURLConnection) url.openConnection();
            inputStream = new BufferedInputStream(urlConnection.getInputStream());
            jsonReader = new BufferedReader(new InputStreamReader(inputStream));
            while ((line = jsonReader.readLine()) != null) {
                sb.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
            if (sb.length() > 0) {
                sb.delete(0, sb.length());
            }
        } finally {
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (jsonReader != null) {
                try {
                    jsonReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return sb.toString();
    }


    /**
     * Returns the absolute path of the written file, null when the connection or the write fails,
     * and "" only for a null URL. A failed connection leaves any cached file untouched. Only the
     * rank refresh in updateAdEntry checks the result; other callers store it as the image path.
     */
    private String downloadImage(String path, String imageName) {
        String fullPath = null;
        if (path == null) return "";

        URL url = null;
        InputStream input = null;
        HttpURLConnection connection = null;
        try {
            url = new URL(path);
            connection = (HttpURLConnection) url.openConnection();
            input = connection.getInputStream();
        } catch (IOException e) {
            e.printStackTrace();
            // Nothing was fetched, so the file on disk is left as it is.
            return fullPath;
        }
        FileOutputStream outputStream = null;
        try {
            byte[] buffer;
            File dir;
            // The name comes from the server number string, so the resolved file is checked
            // against the cache directory before anything is deleted or written.
            String dirName = appsDir + imageName;

            dir = new File(dirName);
            // The thrown IOException lands in the catch below, so a rejected name returns null and
            // no file is touched.
            if (!isInsideAppsDir(dir)) {
                throw new IOException("Image path outside apps directory: " + imageName);
            }
            // mkdirs creates the cache directory on first use; an existing file is deleted before
            // the new one is opened.
            dir.getParentFile().mkdirs();
            if (dir.exists()) dir.delete();
            outputStream = new FileOutputStream(dir);

            int read;
            buffer = new byte[4096];
            if (input != null) {
                while ((read = input.read(buffer)) != -1) {
                    outputStream.write(buffer, 0, read);
                }
                // fullPath is set only after the whole stream is copied, so an error while copying
                // returns null even though the old file was already deleted.
                fullPath = dir.getAbsolutePath();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (input != null) {
                    input.close();
                }
                if (outputStream != null) {
                    outputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return fullPath;
    }

    /**
     * Compares canonical paths, which resolve ".." and symbolic links. The trailing separator
     * rejects a sibling such as appsX/ and the directory itself, and "../x.webp" resolves to the
     * parent and is refused.
     */
    private boolean isInsideAppsDir(File file) throws IOException {
        String basePath = new File(appsDir).getCanonicalPath() + File.separator;
        return file.getCanonicalPath().startsWith(basePath);
    }

    /**
     * Writes {"exit_ads":{"app_numbers":...},"main_ads":{...}}, the shape parseLocalConfig reads,
     * on a new thread the caller doesn't wait for. The old file is deleted first, so if the new
     * one can't be opened, no config remains and the next run takes the rebuild path.
     */
    private void saveConfig(final ExitValue serverExitValue, final ExitValue serverMainValue) {
        if (serverExitValue == null || serverMainValue == null) return;
        new Thread(new Runnable() {
            @Override
            public void run() {
                JSONObject allValues = new JSONObject();
                String allValuesStr = null;
                try {
                    JSONObject exitObject = new JSONObject();
                    exitObject.put(appNumbersKey, serverExitValue.getValue());
                    JSONObject mainObject = new JSONObject();
                    mainObject.put(appNumbersKey, serverMainValue.getValue());
                    allValues.put("exit_ads", exitObject);
                    allValues.put("main_ads", mainObject);
                    allValuesStr = allValues.toString();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (allValuesStr != null) {
                    FileOutputStream dataWriter = null;
                    try {
                        File dir;
                        dir = new File(appsNumbersFile);
                        dir.getParentFile().mkdirs();
                        if (dir.exists()) dir.delete();
                        dataWriter = new FileOutputStream(dir);
                        dataWriter.write(allValuesStr.getBytes());
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        if (dataWriter != null) {
                            try {
                                dataWriter.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
        }).start();
    }

    /**
     * Writes {"version":{"number":v},"all_ads":[...]} on a new thread for parseVersion and
     * parseAllAds to read on the next run. Subtitles are written with their suffix, which is why
     * stored data is parsed as "fromPhone", and no local image path is saved. A JSON error on any
     * entry abandons the whole write and keeps the previous file.
     */
    private void saveAllApps(final int version, final ArrayList<ExitAd> serverList) {
        // An empty list is never saved, so a server catalogue that parsed to nothing leaves the
        // stored one and its version in place.
        if (serverList == null || serverList.size() <= 0) return;
        new Thread(new Runnable() {
            @Override
            public void run() {

                JSONObject thisAppObject;
                JSONObject allAppsObject = new JSONObject();
                JSONArray allAppsArray = new JSONArray();
                String allAppsJsonStr = null;
                JSONObject versionObject;
                for (int i = 0; i < serverList.size(); i++) {
                    ExitAd ad = serverList.get(i);
                    try {
                        thisAppObject = new JSONObject();
                        thisAppObject.put(MainActivity1.appNameKey, ad.getTitle());
                        thisAppObject.put(MainActivity1.appIconLinkKey, ad.getSubtitle());
                        thisAppObject.put(MainActivity1.playStoreLinkKey, ad.getUrl());
                        thisAppObject.put(MainActivity1.versionNumberKey, ad.getRank());
                        allAppsArray.put(i, thisAppObject);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        return;
                    }
                }
                try {
                    versionObject = new JSONObject();
                    versionObject.put("number", version);
                    allAppsObject.put("version", versionObject);
                    allAppsObject.put("all_ads", allAppsArray);

                    allAppsJsonStr = allAppsObject.toString();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (allAppsJsonStr != null) {
                    FileOutputStream dataWriter = null;
                    try {
                        File dir;
                        dir = new File(allAppsFile);
                        dir.getParentFile().mkdirs();
                        if (dir.exists()) dir.delete();
                        dataWriter = new FileOutputStream(dir);
                        dataWriter.write(allAppsJsonStr.getBytes());

                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        if (dataWriter != null) {
                            try {
                                dataWriter.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
        }).start();
    }

    /**
     * The write runs on its own thread. The finally block calls onMainAdsSaved on this loader
     * thread right away, before the write ends and even when the list is empty.
     */
    private void saveMainAds(final ArrayList<ExitAd> serverList) {
        try {
            if (serverList != null && serverList.size() > 0) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {

                        // Writes {"main_ads":[...]} with title, subtitle, store link, local image
                        // path and rank, the fields parseAds reads back with type 1. A JSON error
                        // on any entry abandons the write and keeps the previous file.
                        JSONObject thisAppObject, mainObject;
                        JSONArray mainArray = new JSONArray();
                        String mainJsonStr = null;
                        for (int i = 0; i < serverList.size(); i++) {
                            ExitAd ad = serverList.get(i);
                            try {
                                thisAppObject = new JSONObject();
                                thisAppObject.put(MainActivity1.appNameKey, ad.getTitle());
                                thisAppObject.put(MainActivity1.appIconLinkKey, ad.getSubtitle());
                                thisAppObject.put(MainActivity1.playStoreLinkKey, ad.getUrl());
                                thisAppObject.put(MainActivity1.localIconPathKey, ad.getImageUrl());
                                thisAppObject.put(MainActivity1.versionNumberKey, ad.getRank());
                                mainArray.put(i, thisAppObject);
                            } catch (JSONException e) {
                                e.printStackTrace();
                                return;
                            }
                        }
                        try {
                            mainObject = new JSONObject();
                            mainObject.put("main_ads", mainArray);
                            mainJsonStr = mainObject.toString();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        if (mainJsonStr != null) {
                            FileOutputStream dataWriter = null;
                            try {
                                File dir;
                                dir = new File(mainAdsFile);
                                dir.getParentFile().mkdirs();
                                // Delete then write: if the new file can't be opened, no main list
                                // remains and the next run reads it as empty.
                                if (dir.exists()) dir.delete();
                                dataWriter = new FileOutputStream(dir);
                                dataWriter.write(mainJsonStr.getBytes());
                            } catch (Exception e) {
                                e.printStackTrace();
                            } finally {
                                if (dataWriter != null) {
                                    try {
                                        dataWriter.close();
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }
                    }
                }).start();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // In finally, so the callback runs even if starting the writer thread throws.
            notifyListener(adsListener, 1);
        }
    }

    /**
     * Same as saveMainAds for the exit file, except that it calls onExitAdsSaved.
     */
    private void saveExitAds(final ArrayList<ExitAd> serverExitList) {
        try {
            if (serverExitList != null && serverExitList.size() > 0) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Same shape as the main list but under exit_ads, read back by parseAds
                        // with type 0.
                        JSONObject thisAppObject, exitAdsObject;
                        JSONArray exitAdsArray = new JSONArray();
                        String exitJsonStr = null;
                        for (int i = 0; i < serverExitList.size(); i++) {
                            ExitAd ad = serverExitList.get(i);
                            try {
                                thisAppObject = new JSONObject();
                                thisAppObject.put(MainActivity1.appNameKey, ad.getTitle());
                                thisAppObject.put(MainActivity1.appIconLinkKey, ad.getSubtitle());
                                thisAppObject.put(MainActivity1.playStoreLinkKey, ad.getUrl());
                                thisAppObject.put(MainActivity1.localIconPathKey, ad.getImageUrl());
                                thisAppObject.put(MainActivity1.versionNumberKey, ad.getRank());
                                exitAdsArray.put(i, thisAppObject);
                            } catch (JSONException e) {
                                e.printStackTrace();
                                return;
                            }
                        }
                        try {
                            exitAdsObject = new JSONObject();
                            exitAdsObject.put("exit_ads", exitAdsArray);
                            exitJsonStr = exitAdsObject.toString();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        if (exitJsonStr != null) {
                            FileOutputStream dataWriter = null;
                            try {
                                File dir;
                                dir = new File(exitAdsFile);
                                dir.getParentFile().mkdirs();
                                if (dir.exists()) dir.delete();
                                dataWriter = new FileOutputStream(dir);
                                dataWriter.write(exitJsonStr.getBytes());

                            } catch (Exception e) {
                                e.printStackTrace();
                            } finally {
                                if (dataWriter != null) {
                                    try {
                                        dataWriter.close();
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }
                    }
                }).start();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            System.out.println("AAAA Exit Thread Finally");
            notifyListener(adsListener, 0);
        }
    }

    /**
     * Type 0 maps to onExitAdsSaved and type 1 to onMainAdsSaved. Other values do nothing. The
     * listener is called on the loader thread, not on the UI thread.
     */
    private void notifyListener(ExitCallback listener, int type) {
        System.out.println("AAAA  notifyListeners=" + type);
        if (type == 0) {
            listener.onExitAdsSaved();
        } else if (type == 1) {
            listener.onMainAdsSaved();
        }
    }

    /**
     * Returns the stored config text with line breaks removed, or "" when the file is missing or a
     * read fails; loadAds treats "" as no stored config.
     */
    private String readAppNumbersFile() {
        StringBuilder sb = new StringBuilder();
        FileReader dataReader = null;
        BufferedReader bufferedReader = null;
        String line = "";
        File fl = new File(appsNumbersFile);
        if (fl.exists()) {
            try {
                dataReader = new FileReader(fl);
                bufferedReader = new BufferedReader(dataReader);
                while ((line = bufferedReader.readLine()) != null) {
                    sb.append(line);
                }
            } catch (IOException e1) {
                e1.printStackTrace();
                if (sb.length() > 0) {
                    sb.delete(0, sb.length());
                }
            } finally {
                if (bufferedReader != null) {
                    try {
                        bufferedReader.close();
                    } catch (IOException e2) {
                        e2.printStackTrace();
                    }
                }
            }
        }
        return sb.toString();
    }

    /**
     * Same reading for the stored catalogue; "" leaves the local version at 0 and the local
     * catalogue empty.
     */
    private String readAllAppsFile() {
        StringBuilder sb = new StringBuilder();
        BufferedReader bufferedReader = null;
        String line = "";
        File fl = new File(allAppsFile);
        if (fl.exists()) {
            try {
                FileReader dataReader = new FileReader(fl);
                bufferedReader = new BufferedReader(dataReader);
                while ((line = bufferedReader.readLine()) != null) {
                    sb.append(line);
                }
            } catch (IOException e1) {
                e1.printStackTrace();
                if (sb.length() > 0) {
                    sb.delete(0, sb.length());
                }
            } finally {
                if (bufferedReader != null) {
                    try {
                        bufferedReader.close();
                    } catch (IOException e2) {
                        e2.printStackTrace();
                    }
                }
            }
        }
        return sb.toString();
    }

    /**
     * Type 0 reads the exit list and 1 the main list; any other type has no file and returns "".
     */
    private String readLocalList(int type) {
        String fileName = null;
        if (type == 0) {
            fileName = exitAdsFile;
        } else if (type == 1) {
            fileName = mainAdsFile;
        }
        StringBuilder sb = new StringBuilder();
        FileReader dataReader;
        BufferedReader bufferedReader = null;
        String line = "";
        File fl = null;
        if (fileName != null) {
            fl = new File(fileName);
        }
        if (fl != null && fl.exists()) {
            try {
                dataReader = new FileReader(fl);
                bufferedReader = new BufferedReader(dataReader);
                while ((line = bufferedReader.readLine()) != null) {
                    sb.append(line);
                }
            } catch (IOException e1) {
                e1.printStackTrace();
                if (sb.length() > 0) {
                    sb.delete(0, sb.length());
                }
            } finally {
                if (bufferedReader != null) {
                    try {
                        bufferedReader.close();
                    } catch (IOException e2) {
                        e2.printStackTrace();
                    }
                }
            }
        }
        return sb.toString();
    }

    /**
     * True only when an active network is reported as connected; it doesn't check that the ad
     * servers respond, so the downloads can still return "".
     */
    private boolean isNetworkAvailable(Context context) {
        ConnectivityManager conMgr = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = conMgr.getActiveNetworkInfo();
        return activeNetwork != null
                && activeNetwork.isConnected();
    }

    /**
     * Returns the stored rank for an image name, searching the exit backup first, so an image in
     * both lists takes its exit rank. 0 means not found, and a stored rank of 0 is handled the
     * same way.
     */
    private int findAdVersion(String imageName, ArrayList<ExitAd> exitAdsBackup, ArrayList<ExitAd> mainAdsBackup) {
        for (int i = 0; i < exitAdsBackup.size(); i++) {
            ExitAd ad = exitAdsBackup.get(i);
            if (imageName.equals(ad.getSubtitle())) {
                return ad.getRank();
            }
        }

        for (int i = 0; i < mainAdsBackup.size(); i++) {
            ExitAd ad = mainAdsBackup.get(i);
            if (imageName.equals(ad.getSubtitle())) {
                return ad.getRank();
            }
        }
        return 0;
    }


    /**
     * Entry point once the thread starts; any exception that escapes loadAds is printed and ends
     * the thread without a listener call.
     */
    @Override
    public void run() {
        try {
            loadAds(appContext);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
