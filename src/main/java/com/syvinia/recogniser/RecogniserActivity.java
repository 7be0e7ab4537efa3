package com.syvinia.recogniser;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvinia.BreedInfoContainer;
import com.syvinia.Constants;
import com.syvinia.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Asks the camera app for a photo (action 88) or the gallery for a picture (action 77), then shows
 * the picture and the breed of the downloaded list that the breed model scores best for it.
 * Without a picture it closes, back to the breeds screen.
 */
public class RecogniserActivity extends AppCompatActivity {

    /** The model reads the picture scaled to SIZE x SIZE pixels. */
    private static final int SIZE = 32;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recogniser);

        int action = getIntent().getIntExtra("action", 0);
        Intent intent = action == 88 ? new Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                : new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent, action);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK || data == null) {
            finish();
            return;
        }
        // The camera app hands back a small photo in the "data" extra, the gallery a picture's URI.
        Bitmap picture;
        if (requestCode == 88) {
            picture = (Bitmap) data.getExtras().get("data");
        } else {
            try (InputStream in = getContentResolver().openInputStream(data.getData())) {
                picture = BitmapFactory.decodeStream(in);
            } catch (IOException e) {
                e.printStackTrace();
                finish();
                return;
            }
        }
        ((ImageView) findViewById(R.id.picture)).setImageBitmap(picture);
        ((TextView) findViewById(R.id.breed)).setText(recognise(picture));
    }

    /** Scales the picture to the model's input, and names the breed that the model scores best. */
    private String recognise(Bitmap picture) {
        int[] colors = new int[SIZE * SIZE];
        Bitmap.createScaledBitmap(picture, SIZE, SIZE, true).getPixels(colors, 0, SIZE, 0, 0, SIZE, SIZE);
        float[] pixels = new float[colors.length * 3];
        for (int i = 0; i < colors.length; i++) {
            pixels[3 * i] = Color.red(colors[i]) / 255f;
            pixels[3 * i + 1] = Color.green(colors[i]) / 255f;
            pixels[3 * i + 2] = Color.blue(colors[i]) / 255f;
        }
        List<String> names = new ArrayList<>();
        for (BreedInfoContainer breed : Constants.breeds) {
            names.add(breed.getName());
        }
        float[] scores = BreedModel.score(pixels, names);
        int best = 0;
        for (int i = 1; i < scores.length; i++) {
            if (scores[i] > scores[best]) {
                best = i;
            }
        }
        return names.get(best);
    }
}
