/*
 * Checks that the app's AdWhirl network adapters either add their network's view to the AdWhirl
 * layout or ask the layout to roll over, and that MainActivity hosts the app's shared layout.
 * CountingLayout counts rollover calls, so each adapter's handle() is judged by two numbers:
 * rollovers and child count. NoResourcesActivity makes resource lookups throw on demand, which
 * forces AdLantisAdapter's view creation to fail.
 */
package com.adwhirl.adapters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;

import com.adwhirl.AdWhirlLayout;
import com.adwhirl.obj.Ration;
import com.milazo.android.matome_blog.App;
import com.milazo.android.matome_blog.R;
import com.milazo.android.matome_blog.activity.AppTestCase;
import com.milazo.android.matome_blog.activity.MainActivity;

import jp.Adlantis.Android.AdlantisView;
import net.nend.android.NendAdView;

import org.junit.Test;
import org.robolectric.Robolectric;

public class AdWhirlAdaptersTest extends AppTestCase {

    /** AdWhirl's layout, counting the rollovers to the next network. */
    static class CountingLayout extends AdWhirlLayout {
        /**
         * Rollovers on this layout alone; each table row gets a fresh layout, so counts never
         * carry over between adapters.
         */
        int rollovers;

        CountingLayout(Activity activity) {
            super(activity);
        }

        @Override
        public void rollover() {
            rollovers++;
            super.rollover();
        }
    }

    @Test
    public void mainScreenAdContainerHoldsTheAppsAdWhirlLayout() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewGroup container = (ViewGroup) main.findViewById(R.id.ad_container);
        assertEquals(1, container.getChildCount());
        View ad = container.getChildAt(0);
        assertSame(((App) main.getApplication()).getAdWhirlLayout(main), ad);
        // Layout runs through the looper, so positions are read only after it has had time to
        // measure and place the views.
        idleFor(100);
        // Centred at the container's bottom, and the container leaves the pages their room.
        assertEquals(container.getWidth() / 2, (ad.getLeft() + ad.getRight()) / 2);
        assertEquals(container.getHeight(), ad.getBottom());
        assertTrue(main.findViewById(R.id.viewPager).getHeight() > container.getHeight());
    }

    @Test
    public void eachAdapterShowsItsNetworksViewOrRollsOver() throws Exception {
        // adapter, ration key, view shown (null: rolls over, the network has no ad to give)
        Object[][] table = {
            { NendAdapter.class, "apikey:42", NendAdView.class },
            { NendAdapter.class, "apikey-without-spot", null },
            { AdLantisAdapter.class, "pub", AdlantisView.class },
            { AMoAdAdapter.class, "sid", null },
            { JlistingAdapter.class, "key", null },
            { GlamMediaAdapter.class, "afid", null },
            { MedibaAdAdapter.class, "sid", null },
        };
        // One plain activity serves every row; only the layout and the ration are new per row.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        for (Object[] row : table) {
            CountingLayout layout = new CountingLayout(activity);
            Ration ration = new Ration();
            ration.key = (String) row[1];
            ration.name = "network";
            // Adapters are built by reflection through a public (AdWhirlLayout, Ration)
            // constructor, so every class in the table must declare one; otherwise
            // NoSuchMethodException fails the test.
            AdWhirlAdapter adapter = (AdWhirlAdapter) ((Class<?>) row[0])
                .getConstructor(AdWhirlLayout.class, Ration.class).newInstance(layout, ration);
            adapter.handle();
            // The adapter's outcome may be posted to the main looper, so the counts are read only
            // after a short idle.
            idleFor(10);
            // The assertion message names the adapter and key, so a failing row can be told apart
            // from the others.
            String name = ((Class<?>) row[0]).getSimpleName() + " " + row[1];
            // Exactly one outcome per row: a null view expects 1 rollover and 0 children (for
            // example AMoAdAdapter with "sid"), and a view class expects 0 rollovers and 1 child
            // of that class.
            assertEquals(name, row[2] == null ? 1 : 0, layout.rollovers);
            assertEquals(name, row[2] == null ? 0 : 1, layout.getChildCount());
            if (row[2] != null) assertSame(name, row[2], layout.getChildAt(0).getClass());
        }
    }

    /** An activity whose resources are gone when told, so no view can be made for it. */
    public static class NoResourcesActivity extends Activity {
        /**
         * While true, getResources throws IllegalStateException; when false (the default), it
         * delegates to the activity.
         */
        boolean gone;

        @Override
        public Resources getResources() {
            if (gone) throw new IllegalStateException("no resources");
            return super.getResources();
        }
    }

    @Test
    public void adLantisRollsOverAndShowsNothingWhenItsViewCannotBeMade() {
        NoResourcesActivity activity = Robolectric.buildActivity(NoResourcesActivity.class).setup().get();
        CountingLayout layout = new CountingLayout(activity);
        // Resources fail only during handle(); the flag is cleared again before idling, so work
        // run later by the looper sees normal resources.
        activity.gone = true;
        new AdLantisAdapter(layout, new Ration()).handle();
        activity.gone = false;
        idleFor(10);
        assertEquals(1, layout.rollovers);
        assertEquals(0, layout.getChildCount());
    }
}
