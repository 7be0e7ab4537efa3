/*
 * Shows dog breeds on two pager pages, a list and a grid, and offers a floating button that opens
 * two smaller buttons for starting RecogniserActivity from the camera or the gallery. Breed data
 * is shared through the static lists in Constants, which the splash download fills. Those lists
 * are gone after the process ends, so onPause writes them to a private file and onResume reads
 * them back when the "paused" flag is set and a list is missing, then puts them back into
 * Constants. The pager page survives recreation through the saved instance state.
 */
package com.syvinia;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.syvinia.recogniser.RecogniserActivity;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Scanner;

public class ComplexImageActivity extends AppCompatActivity {

    /**
     * Bundle key for the pager page; onSaveInstanceState writes it and onCreate reads it back.
     */
    private static final String STATE_POSITION = "STATE_POSITION";

    private ViewPager pager;
    private SharedPreferences sp;

    /**
     * After onCreate this is the same list object as Constants.breeds, not a copy; it is null
     * after a process restart until onResume rebuilds it.
     */
    private ArrayList<BreedInfoContainer> breeds;
    /**
     * Image address of each breed, at that breed's index in breeds.
     */
    private String[] IMAGES;

    private AdView mAdView;

    private FloatingActionButton fab, cameraFab, galleryFab;
    private Animation fab_open, fab_close;
    /**
     * True while the camera and gallery buttons are shown; after onCreate only animateFAB changes
     * it.
     */
    private boolean isFabOpen;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_complex);

        int pagerPosition = savedInstanceState == null ? 0 : savedInstanceState.getInt(STATE_POSITION);

        fab = findViewById(R.id.floatingActionButton);
        cameraFab = findViewById(R.id.cameraFloatingActionButton);
        galleryFab = findViewById(R.id.galleryFloatingActionButton);

        fab_open = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fab_open);
        fab_close = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fab_close);

        isFabOpen = false;

        breeds = Constants.breeds;
        IMAGES = Constants.IMAGES;

        // A screen restored after the process ended has not passed SplashScreen, which initialises
        // Universal-Image-Loader.
        if (!ImageLoader.getInstance().isInited())
            ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(this).build());

        pager = findViewById(R.id.pager);
        pager.setAdapter(new ImagePagerAdapter(getSupportFragmentManager()));
        pager.setCurrentItem(pagerPosition);

        // The "paused" flag in "MainLifecycle" is true only between onPause and the next reload
        // or onDestroy, so it outlives the process. onResume uses it to decide whether to reload.
        sp = getSharedPreferences("MainLifecycle", MODE_PRIVATE);

        // Ads
        mAdView = findViewById(R.id.adView);
        // Request with default settings; the banner is paused, resumed and destroyed along with
        // the activity.
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

    }

    @Override
    protected void onPause() {
        // The flag is set before the file is written, so it is set even if writing fails.
        sp.edit()
                .putBoolean("paused", true)
                .apply();
        // Overwrites the "breeds" file on every pause with one line per breed: name, link and
        // image separated by tabs, since names hold spaces. The reader in onResume takes exactly
        // three tab-separated fields per line. A screen restored with no breeds keeps the file.
        if (Constants.breeds != null) {
            try {
                // FileWriter without append starts the file empty, so breeds no longer in the list
                // do not linger in it.
                FileWriter fw = new FileWriter(new File(getFilesDir(), "breeds"));
                for (BreedInfoContainer breed :
                        Constants.breeds) {
                    fw.write(breed.getName() + "\t" + breed.getLink() + "\t" + breed.getImage() + "\n");
                }
                fw.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        mAdView.pause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        if (sp == null)
            sp = getSharedPreferences("MainLifecycle", MODE_PRIVATE);
        if (sp.getBoolean("paused", false)) {
            if (breeds == null || IMAGES == null) {
                // The flag is cleared before the file is read, so it stays false even when the
                // read fails or finds nothing.
                sp.edit()
                        .putBoolean("paused", false)
                        .apply();
                breeds = new ArrayList<>();
                try {
                    // A missing file is caught below and leaves breeds as an empty list.
                    Scanner sc = new Scanner(new File(getFilesDir(), "breeds"));
                    while (sc.hasNextLine()) {
                        String breedInfo = sc.nextLine();
                        Scanner stringSc = new Scanner(breedInfo).useDelimiter("\t");
                        // Each line must hold at least three fields, or Scanner.next throws
                        // NoSuchElementException.
                        breeds.add(new BreedInfoContainer(stringSc.next(), stringSc.next(), stringSc.next()));
                    }
                    sc.close();
                }catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
                // An existing array at least as long as the list is kept: for example, 120 breeds
                // and a 100-slot array give a new 120-slot array, while a 150-slot array is reused
                // and slots 120 to 149 keep what they held.
                if (IMAGES == null || IMAGES.length < breeds.size()) {
                    IMAGES = new String[breeds.size()];
                }
                for(int i = 0; i < breeds.size(); i++) {
                    IMAGES[i] = breeds.get(i).getImage();
                }
                // The fragments and onPause read the static lists.
                Constants.breeds = breeds;
                Constants.IMAGES = IMAGES;
            }
        }
        mAdView.resume();
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        if (sp == null)
            sp = getSharedPreferences("MainLifecycle", MODE_PRIVATE);
        // Once the flag is cleared, onResume skips the file read until the next onPause sets it
        // again.
        sp.edit()
                .putBoolean("paused", false)
                .apply();
        mAdView.destroy();
        super.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(STATE_POSITION, pager.getCurrentItem());
    }

    /**
     * Serves the two pages; each adapter instance makes its own list and grid fragments once and
     * returns those same objects from getItem.
     */
    private class ImagePagerAdapter extends FragmentPagerAdapter {

        Fragment listFragment = new ImageListFragment();
        Fragment gridFragment = new ImageGridFragment();

        ImagePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            // Keeps positions at 0 and 1, the only cases getItem and getPageTitle handle; any
            // other position would give null.
            return 2;
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment = null;
            switch (position) {
                case 0:
                    fragment = listFragment;
                    break;
                case 1:
                    fragment = gridFragment;
                    break;
            }
            return fragment;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            String title = null;
            switch (position) {
                case 0:
                    title = getString(R.string.title_list);
                    break;
                case 1:
                    title = getString(R.string.title_grid);
                    break;
            }
            return title;
        }
    }

    /**
     * openCamera and openGallery start RecogniserActivity the same way and differ only in the
     * integer "action" extra it receives.
     */
    public void openCamera(View view) {
        Intent intent = new Intent(getBaseContext(), RecogniserActivity.class);
        intent.putExtra("action", 88);
        startActivity(intent);
    }

    public void openGallery(View view) {
        Intent intent = new Intent(getBaseContext(), RecogniserActivity.class);
        intent.putExtra("action", 77);
        startActivity(intent);
    }

    /**
     * Toggles the two small buttons. The close animation only changes how they look, so clicks are
     * turned off alongside it, and the main button swaps between a camera icon and a close icon.
     */
    public void animateFAB(View v) {
        if (isFabOpen) {
            cameraFab.startAnimation(fab_close);
            galleryFab.startAnimation(fab_close);
            cameraFab.setClickable(false);
            galleryFab.setClickable(false);
            isFabOpen = false;
            fab.setImageResource(android.R.drawable.ic_menu_camera);
        } else {
            cameraFab.startAnimation(fab_open);
            galleryFab.startAnimation(fab_open);
            cameraFab.setClickable(true);
            galleryFab.setClickable(true);
            isFabOpen = true;
            fab.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
        }
    }
}
