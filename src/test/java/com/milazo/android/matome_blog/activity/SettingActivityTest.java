/*
 * Drives SettingActivity with one favorite article stored, checking the auto-update choice,
 * clearing favorites, the contact mail and the recommend page. chooseAutoUpdate reads the checked
 * item before clicking, so each call checks the state left by the previous call and then sets the
 * next state. In that dialog, item 0 turns auto update on and item 1 turns it off, and each change
 * starts or stops AutoUpdatingService and shows a toast.
 */
package com.milazo.android.matome_blog.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import com.milazo.android.matome_blog.App;
import com.milazo.android.matome_blog.R;
import com.milazo.android.matome_blog.model.Article;
import com.milazo.android.matome_blog.model.ArticleDao;
import com.milazo.android.matome_blog.model.ArticleDbHelper;
import com.milazo.android.matome_blog.service.AutoUpdatingService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

public class SettingActivityTest extends AppTestCase {

    /** Opens the auto-update dialog, picks the item and closes it; returns the item checked on open. */
    private static int chooseAutoUpdate(SettingActivity settings, int item) {
        // The auto-update dialog is opened through cacheButton.
        settings.cacheButton.performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // This is read before the click, so it reports the checked item at the moment the dialog
        // opened.
        int checked = dialog.getListView().getCheckedItemPosition();
        shadowOf(dialog).clickOnItem(item);
        // The choice takes effect only after the positive button, and the 100 ms idle lets the
        // service call and the toast happen.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleFor(100);
        return checked;
    }

    @Test
    public void settingsSwitchAutoUpdateClearFavoritesAndOpenMailAndRecommendPage() {
        Article fav = new Article();
        fav.articleId = "1001";
        fav.title = "t";
        fav.permaLink = "http://h.example/1001";
        fav.isFavorite = "Y";
        fav.dateStr = "d";
        // A stored favorite makes favoriteButton start enabled and gives the clear action a row to
        // change.
        ArticleDao.saveArticle(ArticleDbHelper.openWritable(context()), fav);
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class,
            new Intent(context(), SettingActivity.class)).setup().get();
        assertEquals("version 1.0", ((TextView) settings.findViewById(R.id.version_text)).getText().toString());

        // 1 is returned because auto update starts off; choosing 0 stores a 6900000 ms interval
        // and starts the service.
        assertEquals(1, chooseAutoUpdate(settings, 0)); // off, turned on
        assertEquals(6900000L, App.getFetchInterval(context()));
        assertEquals(AutoUpdatingService.class.getName(), app.getNextStartedService().getComponent().getClassName());
        assertEquals(settings.getString(R.string.autoUpdateEnabled), ShadowToast.getTextOfLatestToast());
        // 0 is returned because auto update is now on; choosing 1 stores interval 0 and stops the
        // service.
        assertEquals(0, chooseAutoUpdate(settings, 1)); // on, turned off
        assertEquals(0L, App.getFetchInterval(context()));
        assertEquals(AutoUpdatingService.class.getName(), app.getNextStoppedService().getComponent().getClassName());
        assertEquals(settings.getString(R.string.autoUpdateDisabled), ShadowToast.getTextOfLatestToast());

        assertTrue(settings.favoriteButton.isEnabled());
        settings.favoriteButton.performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleFor(100);
        assertEquals(0, ArticleDao.countRows(context(), "is_favorite = ?", new String[] { "Y" }));
        assertFalse(ArticleDao.isFavorite(context(), "1001"));
        // After the confirmed clear, no row has is_favorite "Y", and the button is disabled
        // because nothing is left to clear.
        assertFalse(settings.favoriteButton.isEnabled());
        assertEquals(settings.getString(R.string.favoritesCleared), ShadowToast.getTextOfLatestToast());

        settings.contactButton.performClick();
        Intent mail = app.getNextStartedActivity();
        // Contact sends ACTION_SENDTO to a mailto address with a fixed subject.
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:support@example.com", mail.getDataString());
        assertEquals("「ちひろぐ」へのお問い合わせ", mail.getStringExtra(Intent.EXTRA_SUBJECT));

        settings.recommendButton.performClick();
        Intent page = app.getNextStartedActivity();
        // Recommend opens SimpleWebBrowserActivity with the page in URL_STR, as the logo on the
        // main screen does.
        assertEquals(SimpleWebBrowserActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("http://bgap.sp.example/recommend.html", page.getStringExtra("URL_STR"));
    }
}
