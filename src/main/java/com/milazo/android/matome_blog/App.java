/*
 * Holds process-wide settings that onCreate reads once: the debug flag from the package's
 * debuggable bit, the blog id, analytics id and two feature flags from manifest meta-data, and the
 * feed base URL from a system property. Static helpers build feed URLs and the save path from
 * those values, so calling them before onCreate has run yields "null" inside URLs or a
 * NullPointerException in getSaveDirectory. User settings live in one private SharedPreferences
 * file, each setter committing a single key synchronously. Two FileCache instances are created
 * lazily under their own locks. One ad layout is kept per application until resetAdWhirlLayout
 * clears it.
 */
package com.milazo.android.matome_blog;

import android.app.Activity;
import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.adwhirl.AdWhirlLayout;
import com.adwhirl.AdWhirlManager;
import com.adwhirl.AdWhirlTargeting;
import com.milazo.android.common.app.AppConfig;
import com.milazo.android.common.app.AppInitializer;
import com.milazo.android.common.util.FileCache;
import com.milazo.android.common.util.HttpLoader;
import com.milazo.android.common.widget.ImageViewEx;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

public class App extends Application {

    static final String TAG = App.class.getName();
    /**
     * Set in onCreate from FLAG_DEBUGGABLE; gates logging here and in the feed classes, and is
     * passed on to HttpLoader, ImageViewEx and each FileCache when it is created.
     */
    public static boolean debug;//デバッグの有効無効

    /**
     * Both caches are created on first request and take the debug value current at that moment.
     */
    private static FileCache thumbnailCache;//サムネイルキャッシュ
    private static FileCache largePictureCache;//画像キャッシュ

    /**
     * These four are filled in onCreate and stay null until then; gaId and blogId are also null
     * when their meta-data key is absent.
     */
    private static String packageName;
    private static String baseUrl;
    private static String blogId;
    private static String gaId;
    /**
     * Both flags come from manifest meta-data and fall back to false when the key is missing.
     */
    public static boolean useExtraAd;//追加広告を表示するかどうか
    public static boolean noSaveAllPictures;//すべての画像を保存する機能を無効にするか否か

    private static final Object defaultLock = new Object();
    /**
     * saveLock covers only the directory check and creation in saveImage; the file copy and
     * MediaStore insert run outside it, so two saves can write at the same time.
     */
    private static final Object saveLock = new Object();
    private static final Object thumbnailLock = new Object();
    private static final Object largeLock = new Object();

    /**
     * Package name plus ".Preferences"; every preference getter and setter below uses this one
     * file.
     */
    public static final String PREFERENCES_NAME = App.class.getPackage().getName() + ".Preferences";
    private AdWhirlLayout adWhirlLayout;

    /**
     * Resolves the app's internal cache directory through the application context and appends
     * "/thumbnail-cache"; the lock stops two threads from each creating a FileCache on first use.
     */
    public static FileCache getThumbnailCache(final Context context) {
        synchronized (thumbnailLock) {
            final Context appContext = context.getApplicationContext();
            if (thumbnailCache == null) {
                File thumbnailCacheDir = new File(appContext.getCacheDir().getPath() + "/thumbnail-cache");
                thumbnailCache = new FileCache(thumbnailCacheDir, debug);
            }
            return thumbnailCache;
        }
    }

    /**
     * Page numbers of zero or below are raised to 1, so page 0 gives baseUrl + "/feed/" + blogId +
     * "/rank/1.xml".
     */
    public static final String getRankUrl(int page) {
        if (page <= 0) {
            page = 1;
        }
        return baseUrl + "/feed/" + blogId + "/rank/" + page + ".xml";
    }

    public static final String getArchiveUrl(int year, int month, int page) {
        if (page <= 0) {
            page = 1;
        }
        // baseUrl becomes part of the format pattern, so a '%' in it is read by String.format;
        // year is zero-padded to four digits and month to two, so month 3 appears as "03".
        return String.format(baseUrl + "/feed/%s/archive/%04d-%02d/%d.xml", blogId, year, month, page);
    }

    /**
     * A null id leaves out the id parameter and sends only blog_name; the values are inserted into
     * the query as they are.
     */
    public static final String getNewUrl(String id) {
        if (id != null) {
            return baseUrl + "/api/new?" + "id=" + id + "&blog_name=" + blogId;
        }
        return baseUrl + "/api/new?" + "blog_name=" + blogId;
    }

    /**
     * Each setter writes one key with commit(), which blocks until the preferences file is
     * written.
     */
    public static void setFetchInterval(Context context, long interval) {
        SharedPreferences.Editor editor = getPreferences(context).edit();
        editor.putLong("fetch_interval", interval);
        editor.commit();
    }

    public static void setArchiveMoreUrl(Context context, String url) {
        SharedPreferences.Editor editor = getPreferences(context).edit();
        editor.putString("archive_more_url", url);
        editor.commit();
    }

    public static void setNoScrollUi(Context context, boolean isNoScrollUi) {
        SharedPreferences.Editor editor = getPreferences(context).edit();
        editor.putBoolean("no_scroll_ui", isNoScrollUi);
        editor.commit();
    }

    /**
     * Returns true only when the file is written and also registered with MediaStore; a failed
     * insert returns false even though the copied file stays on disk. The caller keeps ownership
     * of inputStream, which is read to its end but not closed here.
     */
    public static boolean saveImage(Context context, InputStream inputStream, String fileName) {
        boolean result = false;
        synchronized (saveLock) {
            File dir = new File(App.getSaveDirectory());
            try {
                // mkdirs is called only when the directory is missing; a SecurityException from
                // the check or creation ends the save with false before any file is opened.
                if (!dir.exists()) {
                    dir.mkdirs();
                    if (debug)
                        Log.d(TAG,"Make Dir"+dir.toString());
                }
            } catch (SecurityException e) {
                if (debug)
                    Log.d(TAG,"Erorr="+e);
                return false;
            }
        }
        File file;
        FileOutputStream fos = null;
        try {
            // The millisecond prefix keeps repeat saves of the same name apart, e.g. "a.jpg" saved
            // at 1000 ms becomes "1000-a.jpg".
            file = new File(App.getSaveDirectory(), System.currentTimeMillis() + "-" + fileName);
            fos = new FileOutputStream(file);
            int b;
            byte[] buf = new byte[128];
            // read returns -1 at end of stream and otherwise the count filled, which can be under
            // 128, so only b bytes are written each pass.
            while ((-1) != (b = inputStream.read(buf))) {
                fos.write(buf, 0, b);
            }
            fos.close();
            if (debug)
                Log.d(TAG,"Copy Image To SD:OK");
        } catch (Exception e) {
            if (debug)
                Log.d(TAG, Log.getStackTraceString(e));
            // On a copy error the stream is closed quietly and false is returned, leaving any
            // partly written file in place.
            try {
                if (fos != null)
                    fos.close();
            } catch (Exception closeError) {
            }
            return false;
        }
        try {
            final ContentResolver cr = context.getApplicationContext().getContentResolver();
            final ContentValues values = new ContentValues(7);
            values.put(MediaStore.Images.Media.TITLE, fileName);
            values.put(MediaStore.Images.Media.DISPLAY_NAME, fileName);
            values.put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis());
            // The "_data" column carries the absolute path, pointing the new MediaStore row at the
            // file just written.
            values.put("_data", file.toString());
            cr.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            if (debug)
                Log.d(TAG,"Register Image To ContentResolver:OK");
            result = true;
        } catch (Exception e) {
            if (debug)
                Log.d(TAG, Log.getStackTraceString(e));
            result = false;
        }

        return result;
    }

    /**
     * Same lazy pattern as the thumbnail cache, under a separate lock and in a
     * "large-picture-cache" subdirectory, so the two caches never block each other.
     */
    public static FileCache getLargePictureCache(Context context) {
        synchronized (largeLock) {
            final Context appContext = context.getApplicationContext();
            if (largePictureCache == null) {
                File largePictureCacheDir = new File(appContext.getCacheDir().getPath() + "/large-picture-cache");
                largePictureCache = new FileCache(largePictureCacheDir, debug);
            }
            return largePictureCache;
        }
    }

    //SDカードのルートパス+ ブログID
    public static String getSaveDirectory() {
        // blogId is upper-cased, so it must already be set by onCreate; a missing BLOG_ID throws
        // NullPointerException here.
        return Environment.getExternalStorageDirectory().getPath() + "/" + blogId.toUpperCase();
    }

    public static void setLastFetchTime(Context context, long time) {
        SharedPreferences.Editor editor = getPreferences(context).edit();
        editor.putLong("last_fetch_time", time);
        editor.commit();
    }

    public static void setPictureViewer(Context context, boolean pictureViewer) {
        SharedPreferences.Editor editor = getPreferences(context).edit();
        editor.putBoolean("picture_viewer", pictureViewer);
        editor.commit();
    }

    /**
     * Both fetch values read 0 until a setter has stored one.
     */
    public static long getFetchInterval(Context context) {
        return getPreferences(context).getLong("fetch_interval", 0L);
    }

    /**
     * Delegates to ImageViewEx.closeAll; the two FileCache instances are not touched.
     */
    public static void clearImageCache() {
        ImageViewEx.closeAll();
    }

    public static long getLastFetchTime(Context context) {
        return getPreferences(context).getLong("last_fetch_time", 0L);
    }

    public static final String getGaId() {
        return gaId;
    }

    public static final String getAppPackage() {
        return packageName;
    }

    public static boolean isNoScrollUi(Context context) {
        return getPreferences(context).getBoolean("no_scroll_ui", false);
    }

    public static boolean isPictureViewer(Context context) {
        // Defaults to true, so the picture viewer is on until the user switches it off.
        return getPreferences(context).getBoolean("picture_viewer", true);
    }

    public static String getArchiveMoreUrl(Context context) {
        // Returns null until a URL has been stored.
        return getPreferences(context).getString("archive_more_url", null);
    }

    /**
     * Taking the larger and smaller side makes the result independent of orientation: a 480x800
     * display gives 800 here and 480 below, in either rotation.
     */
    public static int getMaxScreenSize(Context context) {
        Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE))
            .getDefaultDisplay();
        return Math.max(display.getWidth(), display.getHeight());
    }

    public static int getMinScreenSize(Context context) {
        Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE))
            .getDefaultDisplay();
        return Math.min(display.getWidth(), display.getHeight());
    }

    /**
     * Going through the application context gives every caller the same private preferences file
     * whatever Context it passes.
     */
    private static SharedPreferences getPreferences(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFERENCES_NAME,
                                                                    Activity.MODE_PRIVATE);
    }



    /**
     * Builds the layout once, bound to the first Activity passed in; later calls return that same
     * view whatever activity they pass, until resetAdWhirlLayout clears it.
     */
    public final AdWhirlLayout getAdWhirlLayout(Activity activity) {

        if (debug)Log.d(TAG, "call:getAdWhirlLayout  !!!!!!!!!!!!!");

        if (adWhirlLayout == null) {
            if (debug) {
                Log.d(TAG, "mAdWhirlLayout == null ***********************************");
            }
            float scale = activity.getResources().getDisplayMetrics().density;
            AdWhirlTargeting.setTestMode(false);
            // The ad configuration expires after 1000 * 60 * 3 = 180000 ms.
            AdWhirlManager.setConfigExpireTimeout(1000 * 60 * 3L);//3分
            adWhirlLayout = new AdWhirlLayout(activity);
            // Maximum size is 320x52 density-independent pixels turned into pixels, e.g. density
            // 1.5 gives 480x78.
            adWhirlLayout.setMaxWidth((int)(320 * scale));
            adWhirlLayout.setMaxHeight((int)(52 * scale));

            adWhirlLayout.setAdWhirlInterface(new AdWhirlCallback(this));

            // Set the layout params for adWhirlLayout
            RelativeLayout.LayoutParams adWhirlLayoutParams
                = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
            );
            // These rules pin the view to the bottom centre and take effect only inside a
            // RelativeLayout parent.
            adWhirlLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            adWhirlLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            adWhirlLayout.setLayoutParams(adWhirlLayoutParams);
            adWhirlLayout.setGravity(Gravity.CENTER);
        }
        return adWhirlLayout;
    }
    /**
     * The next getAdWhirlLayout call then builds a new layout for the activity it is given.
     */
    public final void resetAdWhirlLayout() {
        adWhirlLayout = null;
    }


    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (debug) {
            Log.d(TAG, "onConfigurationChanged");
        }
    }

    /**
     * debug is worked out before anything else, so HttpLoader and ImageViewEx below receive the
     * final value. An unknown package name turns into a RuntimeException that stops start-up, and
     * a manifest with no meta-data leaves metaData null, which throws at the first getString.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        if (debug) {
            Log.d(TAG,"!!!!!!!!!!!!!!!!!!!! onCreate !!!!!!!!!!!!!!!!!!!!!!!");
        }
        try {
            packageName = getPackageName();
            ApplicationInfo applicationInfo = getPackageManager().getApplicationInfo(packageName, 0);
            debug = false;
            if ((applicationInfo.flags & ApplicationInfo.FLAG_DEBUGGABLE) == ApplicationInfo.FLAG_DEBUGGABLE) {
                debug = true;
            }
            ApplicationInfo info = getPackageManager().getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            blogId = info.metaData.getString("BLOG_ID");
            gaId = info.metaData.getString("GA_ID");
            useExtraAd = info.metaData.getBoolean("USE_EXTRA_AD",false);
            noSaveAllPictures = info.metaData.getBoolean("NO_USE_ALL_PICTURE_SAVE",false);
        } catch (PackageManager.NameNotFoundException e) {
            throw new RuntimeException("Can't start this application (" + getPackageName() + ") !!!");
        }
        HttpLoader.setDebug(debug);
        ImageViewEx.setDebugEnabled(debug);
        ImageViewEx.resizeCache();
        AppInitializer.initialize(this, new AppConfig());
        // baseUrl is assigned last, so the URL builders return "null"-prefixed strings until this
        // line has run.
        baseUrl = System.getProperty("feed.base.url", "http://bgap.sp.example");


    }
}
