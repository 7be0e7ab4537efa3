/*
 * Runs the app end to end against the local WikipediaServer. It starts the server on a free port,
 * routes the JVM's http through it and launches the splash screen as the launcher would. Once the
 * splash screen has started its next activity, it builds that activity from the started intent. It
 * prints each breed name of the list tab and saves PNG screenshots of the splash, list and grid
 * screens into target.
 */
package com.syvinia;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AbsListView;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.wikipedia.WikipediaServer;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/** The README's start command, kept out of the test suite by its name. */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        HttpServer wikipedia = WikipediaServer.start(0);
        AppHost.proxy(wikipedia.getAddress().getPort());

        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class, launcher).setup().get();
        save(splash, "splash");
        // idleUntil pumps the main looper and sleeps between checks, so results posted back to the
        // main thread are handled before each check.
        AppHost.idleUntil(() -> shadowOf(splash).peekNextStartedActivity() != null);

        ComplexImageActivity breeds = Robolectric.buildActivity(ComplexImageActivity.class,
                shadowOf(splash).getNextStartedActivity()).setup().get();
        ViewPager pager = breeds.findViewById(R.id.pager);
        AbsListView list = AppHost.showPictures(pager, android.R.id.list);
        for (int i = 0; i < list.getCount(); i++) {
            System.out.println(((BreedInfoContainer) list.getItemAtPosition(i)).getName());
        }
        save(breeds, "list");
        pager.setCurrentItem(1);
        AppHost.showPictures(pager, R.id.grid);
        save(breeds, "grid");
        wikipedia.stop(0);
    }

    private static void save(Activity activity, String name) throws IOException {
        View screen = activity.getWindow().getDecorView();
        // A zero width or height would make createBitmap throw, so the screen must already be laid
        // out, which setup does.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The target folder must already exist, since FileOutputStream does not create folders.
        try (OutputStream png = new FileOutputStream("target/" + name + ".png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        }
    }
}
