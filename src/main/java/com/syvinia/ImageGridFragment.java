/*
 * Shows the picture URIs of Constants.IMAGES as a grid of image cells. onCreateView inflates the
 * grid and attaches one adapter, whose getView inflates or reuses a cell and has
 * Universal-Image-Loader's shared instance load that position's URI into it. The adapter reads the
 * static array on each call, so the grid follows whatever array is current when it is laid out.
 */
package com.syvinia;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * The grid tab: the picture of each breed, from Constants.IMAGES.
 */
public class ImageGridFragment extends Fragment {

    /**
     * A field, so every grid view this fragment instance creates is bound to the same adapter.
     */
    private BaseAdapter adapter = new BaseAdapter() {
        @Override
        public int getCount() {
            // Null on a restored screen until ComplexImageActivity.onResume reloads the images.
            return Constants.IMAGES == null ? 0 : Constants.IMAGES.length;
        }

        @Override
        public Object getItem(int position) {
            return Constants.IMAGES[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            if (view == null) {
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_grid_image, parent, false);
            }
            // The cast needs the root of item_grid_image to be an ImageView, since the cell itself
            // is the picture.
            ImageLoader.getInstance().displayImage(Constants.IMAGES[position], (ImageView) view);
            return view;
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        GridView grid = (GridView) inflater.inflate(R.layout.fr_image_grid, container, false);
        grid.setAdapter(adapter);
        return grid;
    }
}
