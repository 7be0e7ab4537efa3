package com.syvinia;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.function.BooleanSupplier;

/** What the start and the tests do as the app's host. */
final class AppHost {

    /** Sends the app's http requests to 127.0.0.1 at this port, as the JVM's proxy. */
    static void proxy(int port) {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port));
    }

    /** Fills Constants as a download of these breeds does, each with the placeholder picture. */
    static void downloaded(String... names) {
        Constants.breeds = new ArrayList<>();
        Constants.IMAGES = new String[names.length];
        for (int i = 0; i < names.length; i++) {
            Constants.IMAGES[i] = "drawable://" + R.drawable.dog_not_found;
            Constants.breeds.add(new BreedInfoContainer(names[i], "https://en.wikipedia.org/wiki/" + names[i].replace(' ', '_'), Constants.IMAGES[i]));
        }
    }

    /** Runs the main looper, where the app's handler and image callbacks land, until the condition holds. */
    static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("timed out");
    }

    /** The list (android.R.id.list) or grid (R.id.grid) tab, once each row laid out shows its picture. */
    static AbsListView showPictures(ViewPager pager, int tab) throws InterruptedException {
        AbsListView list = pager.findViewById(tab);
        idleUntil(() -> {
            for (int i = 0; i < list.getChildCount(); i++) {
                View row = list.getChildAt(i);
                ImageView picture = row instanceof ImageView ? (ImageView) row : (ImageView) row.findViewById(R.id.image);
                if (picture.getDrawable() == null) {
                    return false;
                }
            }
            return list.getChildCount() > 0;
        });
        return list;
    }
}
