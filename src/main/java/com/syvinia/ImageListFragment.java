/*
 * Lists each breed of Constants.breeds as a row with its name and picture. onCreate sets one
 * adapter as the ListFragment's adapter. Its getView inflates or reuses a row, writes the breed's
 * name into the text view and has Universal-Image-Loader's shared instance load the breed's image
 * URI into the image view. Positions index straight into the static list, which is read afresh on
 * each call.
 */
package com.syvinia;

import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * The list tab: each breed of Constants.breeds with its picture and name.
 */
public class ImageListFragment extends ListFragment {

    private BaseAdapter adapter = new BaseAdapter() {
        @Override
        public int getCount() {
            // Null on a restored screen until ComplexImageActivity.onResume reloads the breeds.
            return Constants.breeds == null ? 0 : Constants.breeds.size();
        }

        @Override
        public Object getItem(int position) {
            return Constants.breeds.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            if (view == null) {
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_list_image, parent, false);
            }
            // The position indexes Constants.breeds directly, so getCount and getView must see the
            // same list for rows and breeds to match.
            BreedInfoContainer breed = Constants.breeds.get(position);
            ((TextView) view.findViewById(R.id.text)).setText(breed.getName());
            ImageLoader.getInstance().displayImage(breed.getImage(), (ImageView) view.findViewById(R.id.image));
            return view;
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setListAdapter(adapter);
    }
}
