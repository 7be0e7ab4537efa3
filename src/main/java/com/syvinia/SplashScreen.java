/*
 * First screen: it sets up Universal-Image-Loader, checks for a network, and either starts the
 * breed download through Constants.init or shows a dialog offering retry, Wi-Fi settings or exit.
 * RequestTask reports back by passing a code to sendMessage, and the handler acts on it on the
 * main thread. Code 1 changes the status text, 2 opens ComplexImageActivity and closes this
 * screen, and 3 shows the bad-connection dialog. The dialog buttons hand the static reference to
 * this activity to each new download.
 */
package com.syvinia;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class SplashScreen extends AppCompatActivity {

    /**
     * Built once in onCreate and started by message 2.
     */
    Intent intent;
    private ProgressBar progressIndefinite;

    private AlertDialog.Builder alertConnection;
    private AlertDialog.Builder alertBadConnection;

    private TextView info;

    /**
     * Set in onCreate; the retry buttons pass it to Constants.init so the new task reports to this
     * screen.
     */
    private static SplashScreen splash;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_screen);

        // определяю прогрессбар
        progressIndefinite = findViewById(R.id.progressBar2);
        info = findViewById(R.id.info);

        splash = this;

        // настраиваем Universal-Image-Loader
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this).build();
        // Initialised on every onCreate here; ComplexImageActivity initialises the loader only
        // when it finds it not yet set up.
        ImageLoader.getInstance().init(config);

        intent = new Intent(getApplicationContext(), ComplexImageActivity.class);
        // setFlags replaces any earlier flags with CLEAR_TOP; the next two calls add NEW_TASK and
        // NO_ANIMATION to it.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);

        // настрйки диалогового окна
        alertConnection = new AlertDialog.Builder(this);
        alertConnection.setTitle(R.string.app_name);
        alertConnection.setMessage(getString(R.string.no_internet));
        // Not cancelable, so back or an outside touch cannot close it; the user must pick retry,
        // settings or exit.
        alertConnection.setCancelable(false);
        alertConnection.setPositiveButton(getString(R.string.retry), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                // A button press closes the dialog, so when the network is still down the same
                // dialog is shown again.
                if (isConnected()) {
                    info.setText(R.string.downloading_data);
                    progressIndefinite.setVisibility(View.VISIBLE);
                    Constants.init(splash);
                } else {
                    info.setText(R.string.downloading_data);
                    progressIndefinite.setVisibility(View.INVISIBLE);
                    alertConnection.show();
                }
            }
        });
        alertConnection.setNeutralButton(R.string.action_settings, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                // Opens Wi-Fi settings as a new task and shows the dialog again, so it is waiting
                // when the user comes back.
                Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                alertConnection.show();
            }
        });
        alertConnection.setNegativeButton(getString(R.string.exit), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                // Exit finishes only this activity.
                finish();
            }
        });

        // диалог плохого соеденинения
        alertBadConnection = new AlertDialog.Builder(this);
        alertBadConnection.setTitle(R.string.app_name);
        alertBadConnection.setMessage(getString(R.string.bad_internet));
        alertBadConnection.setCancelable(false);
        alertBadConnection.setPositiveButton(getString(R.string.retry), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                if (isConnected()) {
                    info.setText(R.string.downloading_data);
                    progressIndefinite.setVisibility(View.VISIBLE);
                    Constants.init(splash);
                } else {
                    info.setText(R.string.downloading_data);
                    progressIndefinite.setVisibility(View.INVISIBLE);
                    // When still offline, this falls back to the no-connection dialog rather than
                    // this one.
                    alertConnection.show();
                }
            }
        });
        alertBadConnection.setNegativeButton(getString(R.string.exit), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                finish();
            }
        });

        // This first check at start-up decides between the dialog and an immediate download.
        if(!isConnected()) {
            progressIndefinite.setVisibility(View.INVISIBLE);
            alertConnection.show();
        } else {
            progressIndefinite.setVisibility(View.VISIBLE);
            Constants.init(splash);
        }
    }

    /**
     * Checks Wi-Fi first, then mobile data, then the active network, and returns true as soon as
     * any of them reports connected; it returns false when all three are missing or disconnected.
     */
    public boolean isConnected() {
        boolean connected = false;
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifiNetwork = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (wifiNetwork != null && wifiNetwork.isConnected()) {
            connected = true;
        } else {
            NetworkInfo mobileNetwork = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            if (mobileNetwork != null && mobileNetwork.isConnected()) {
                connected = true;
            } else {
                NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
                if (activeNetwork != null && activeNetwork.isConnected()) {
                    connected = true;
                }
            }
        }
        return connected;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_splash_screen, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }


    /** Менеджер сообщений, которые приходят из других потоков **/
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The handler is built while the activity is constructed on the main thread, so these
            // cases run there even when RequestTask sends from its worker thread.
            switch(msg.what){
                case 1:
                    info.setText(R.string.loading_data);
                    break;
                case 2:
                    // RequestTask sends 2 after it has filled Constants.breeds and
                    // Constants.IMAGES, so the next screen starts with data; finish keeps back
                    // from returning here.
                    startActivity(intent);
                    finish();
                    break;
                case 3:
                    info.setText(R.string.downloading_data);
                    // Sent when the download fails; its retry starts a fresh download.
                    alertBadConnection.show();
                    break;
            }
        }
    };

    /**
     * Lets the worker thread and onPostExecute post a code without touching views directly.
     */
    public void sendMessage(int what){
        handler.sendEmptyMessage(what);
    }
}
