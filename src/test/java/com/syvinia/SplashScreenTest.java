/*
 * Tests the splash screen against WikipediaServer, which is started on a free port before each
 * test, with the JVM's http routed through it, and stopped after. The tests cover a download that
 * fills Constants and opens the breeds screen, and the dialog shown without a network with its
 * retry, settings and exit buttons. They also cover the dialog after a failed download and the
 * options menu.
 */
package com.syvinia;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowDialog;
import org.wikipedia.WikipediaServer;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SplashScreenTest {

    private HttpServer wikipedia;

    @Before
    public void serveWikipedia() throws Exception {
        wikipedia = WikipediaServer.start(0);
        AppHost.proxy(wikipedia.getAddress().getPort());
    }

    @After
    public void stopWikipedia() {
        wikipedia.stop(0);
    }

    /** Clicks a button of the latest dialog and returns the dialog latest after it. */
    private static AlertDialog click(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        // Idling the main looper lets the click's effects, such as a new dialog, happen before the
        // latest dialog is read.
        shadowOf(Looper.getMainLooper()).idle();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static void waitForBreedsScreen(SplashScreen splash) throws InterruptedException {
        // The splash screen finishing marks the end of its work, and its next started activity
        // must then be the breeds screen.
        AppHost.idleUntil(splash::isFinishing);
        assertEquals(ComplexImageActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void downloadFillsTheBreedsAndOpensTheBreedsScreen() throws Exception {
        SplashScreen splash = Robolectric.setupActivity(SplashScreen.class);
        assertEquals(View.VISIBLE, splash.findViewById(R.id.progressBar2).getVisibility());
        waitForBreedsScreen(splash);

        assertEquals(splash.getString(R.string.loading_data), ((TextView) splash.findViewById(R.id.info)).getText().toString());
        List<String> names = new ArrayList<>();
        for (int i = 0; i < Constants.breeds.size(); i++) {
            names.add(Constants.breeds.get(i).getName());
            // Each breed's image must equal the same index of Constants.IMAGES, so the list and
            // grid tabs show the same pictures.
            assertEquals(Constants.breeds.get(i).getImage(), Constants.IMAGES[i]);
        }
        assertEquals(Arrays.asList("Affenpinscher", "Grand Basset Griffon Vendéen", "Löwchen", "Kai Ken",
                "Pražský krysařík", "Šarplaninac", "Bernese Mountain Dog"), names);
        // Links percent-encode the name as UTF-8, so ö becomes %C3%B6.
        assertEquals("https://en.wikipedia.org/wiki/L%C3%B6wchen", Constants.breeds.get(2).getLink());
        // A picture's protocol-relative src gets http: in front, while a breed without a picture,
        // at index 3, gets the dog_not_found drawable.
        assertEquals("http://upload.wikimedia.org/wikipedia/commons/Lowchen.png", Constants.IMAGES[2]);
        assertEquals("drawable://" + R.drawable.dog_not_found, Constants.IMAGES[3]);
    }

    @Test
    public void withoutNetworkTheDialogOffersRetrySettingsAndExit() throws Exception {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        ShadowConnectivityManager network = shadowOf(manager);
        NetworkInfo mobile = manager.getActiveNetworkInfo();
        // With no mobile network and no active one, the app sees no connection. The old active
        // info is kept so it can be restored later.
        network.setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        network.setActiveNetworkInfo(null);

        SplashScreen splash = Robolectric.setupActivity(SplashScreen.class);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(shadowOf(ShadowDialog.getLatestDialog()).isCancelable());
        // Retrying with no network shows a dialog again. The neutral button opens the Wi-Fi
        // settings and still leaves a dialog showing.
        assertTrue(click(AlertDialog.BUTTON_POSITIVE).isShowing());
        assertTrue(click(AlertDialog.BUTTON_NEUTRAL).isShowing());
        assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(splash).getNextStartedActivity().getAction());
        network.setActiveNetworkInfo(mobile);
        click(AlertDialog.BUTTON_POSITIVE);
        waitForBreedsScreen(splash);

        network.setActiveNetworkInfo(null);
        SplashScreen exited = Robolectric.setupActivity(SplashScreen.class);
        click(AlertDialog.BUTTON_NEGATIVE);
        assertTrue(exited.isFinishing());
    }

    @Test
    public void failedDownloadOffersRetryAndExit() throws Exception {
        // Binding a server socket and closing it gives a port nothing listens on, so requests
        // through that proxy are refused.
        try (ServerSocket closed = new ServerSocket(0)) {
            AppHost.proxy(closed.getLocalPort());
        }
        SplashScreen splash = Robolectric.setupActivity(SplashScreen.class);
        AppHost.idleUntil(() -> ShadowDialog.getLatestDialog() != null);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(splash.getString(R.string.bad_internet), ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());

        click(AlertDialog.BUTTON_POSITIVE);
        // Retrying must show a new dialog rather than the old one once the download fails again.
        AppHost.idleUntil(() -> ShadowDialog.getLatestDialog() != dialog);
        click(AlertDialog.BUTTON_NEGATIVE);
        assertTrue(splash.isFinishing());
    }

    @Test
    public void optionsMenuConsumesItsSettingsItem() {
        SplashScreen splash = Robolectric.setupActivity(SplashScreen.class);
        RoboMenu menu = new RoboMenu(splash);
        // Both calls must return true, meaning the menu is shown and selecting the settings item
        // is consumed.
        assertTrue(splash.onCreateOptionsMenu(menu));
        assertTrue(splash.onOptionsItemSelected(menu.findItem(R.id.action_settings)));
    }
}
