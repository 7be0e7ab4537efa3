/*
 * Tests the breeds screen under Robolectric, with three breeds placed in Constants before each
 * test so no download is needed. The tests check the tab titles and contents and that the chosen
 * tab survives recreation. They check how the main button toggles the camera and gallery buttons,
 * through clickability, animation start scale and icon. They also check that the ad banner follows
 * the screen's lifecycle, and that the breeds come back after the static fields and the image
 * loader are cleared.
 */
package com.syvinia;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Matrix;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.view.ViewPager;
import android.view.animation.Transformation;
import android.widget.AbsListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ComplexImageActivityTest {

    @Before
    public void downloadedBreeds() {
        AppHost.downloaded("Affenpinscher", "Bernese Mountain Dog", "Kai Ken");
    }

    /**
     * The child index matches the breed index only while the list is scrolled to its top, as it is
     * right after setup.
     */
    private static String name(AbsListView list, int row) {
        return ((TextView) list.getChildAt(row).findViewById(R.id.text)).getText().toString();
    }

    /** How large the button's animation draws it when it starts. */
    private static float startScale(FloatingActionButton button) {
        // Sampling the animation at time 0 gives its starting transformation. The matrix's x scale
        // tells whether the button grows from nothing (0) or starts at full size (1).
        Transformation start = new Transformation();
        button.getAnimation().getTransformation(0, start);
        float[] values = new float[9];
        start.getMatrix().getValues(values);
        return values[Matrix.MSCALE_X];
    }

    @Test
    public void tabsShowTheBreedsAndKeepTheChosenTabAcrossRecreation() throws Exception {
        ActivityController<ComplexImageActivity> screen = Robolectric.buildActivity(ComplexImageActivity.class).setup();
        ViewPager pager = screen.get().findViewById(R.id.pager);
        assertEquals(screen.get().getString(R.string.title_list), pager.getAdapter().getPageTitle(0));
        assertEquals(screen.get().getString(R.string.title_grid), pager.getAdapter().getPageTitle(1));
        assertEquals("Bernese Mountain Dog", name(AppHost.showPictures(pager, android.R.id.list), 1));
        assertEquals(3, AppHost.showPictures(pager, R.id.grid).getChildCount());

        pager.setCurrentItem(1);
        screen.recreate();
        // The pager is looked up again because recreate builds a new activity with new views.
        assertEquals(1, ((ViewPager) screen.get().findViewById(R.id.pager)).getCurrentItem());
    }

    @Test
    public void mainButtonTogglesTheCameraAndGalleryButtons() {
        ComplexImageActivity screen = Robolectric.setupActivity(ComplexImageActivity.class);
        FloatingActionButton main = screen.findViewById(R.id.floatingActionButton);
        FloatingActionButton camera = screen.findViewById(R.id.cameraFloatingActionButton);
        FloatingActionButton gallery = screen.findViewById(R.id.galleryFloatingActionButton);
        main.performClick();
        assertTrue(camera.isClickable() && gallery.isClickable());
        // When the buttons open, both animations start at scale 0, and when they close both start
        // at 1, so the sums are 0 and 2.
        assertEquals(0, startScale(camera) + startScale(gallery), 0);
        assertEquals(android.R.drawable.ic_menu_close_clear_cancel, shadowOf(main.getDrawable()).getCreatedFromResId());

        main.performClick();
        assertFalse(camera.isClickable() || gallery.isClickable());
        assertEquals(2, startScale(camera) + startScale(gallery), 0);
        assertEquals(android.R.drawable.ic_menu_camera, shadowOf(main.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void adBannerIsLoadedPausedResumedAndDestroyedWithTheScreen() {
        ActivityController<ComplexImageActivity> screen = Robolectric.buildActivity(ComplexImageActivity.class).setup();
        TextView ad = screen.get().findViewById(R.id.adView);
        assertEquals("Ad", ad.getText().toString());
        screen.pause();
        assertFalse(ad.isEnabled());
        screen.resume();
        assertTrue(ad.isEnabled());
        screen.pause().stop().destroy();
        assertEquals("", ad.getText().toString());
    }

    @Test
    public void breedsOutliveTheProcess() throws Exception {
        Bundle state = new Bundle();
        // The state is saved between pause and stop, as the framework does before a process may be
        // ended.
        Robolectric.buildActivity(ComplexImageActivity.class).setup().pause().saveInstanceState(state).stop();
        // The process ends: its static fields and Universal-Image-Loader's set-up go with it.
        Constants.breeds = null;
        Constants.IMAGES = null;
        // destroy drops the loader's configuration, so pictures can show again only if the
        // restored screen sets the loader up anew.
        ImageLoader.getInstance().destroy();

        ActivityController<ComplexImageActivity> restored = Robolectric.buildActivity(ComplexImageActivity.class).setup(state);
        ViewPager pager = restored.get().findViewById(R.id.pager);
        AbsListView list = AppHost.showPictures(pager, android.R.id.list);
        assertEquals("Bernese Mountain Dog", name(list, 1));
        assertEquals("Kai Ken", name(list, 2));
        assertEquals(3, AppHost.showPictures(pager, R.id.grid).getChildCount());
        restored.pause();
    }

    @Test
    public void screenRestoredWithNoBreedsKeepsTheFileForTheNextResume() {
        // A full lifecycle runs with breeds present, then a second screen is set up with none.
        // Only that screen's later resume is expected to fill Constants.breeds with all three
        // again.
        Robolectric.buildActivity(ComplexImageActivity.class).setup().pause().stop().destroy();
        Constants.breeds = null;
        Constants.IMAGES = null;
        Robolectric.buildActivity(ComplexImageActivity.class).setup().pause().resume();
        assertEquals(3, Constants.breeds.size());
    }
}
