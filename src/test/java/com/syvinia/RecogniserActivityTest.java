/*
 * Drives the recogniser as a user would. It places four breeds in Constants, opens the breeds
 * screen, taps the main button and then the camera or gallery button, and checks the started
 * intent. It then builds RecogniserActivity from that intent and answers the picture request
 * Robolectric recorded. The test checks that a blue photo and a yellow gallery picture each get a
 * breed from the list and not the same one, and that an answer with no picture finishes the
 * screen.
 */
package com.syvinia;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvinia.recogniser.RecogniserActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RecogniserActivityTest {

    private static final List<String> NAMES = Arrays.asList("Affenpinscher", "Bernese Mountain Dog", "Kai Ken", "Löwchen");

    /**
     * Opens the recogniser from the breeds screen's camera (action 88) or gallery (77) button, and
     * answers its request with a picture of the given colour, or with none.
     */
    private static RecogniserActivity recognise(int action, Integer color) {
        AppHost.downloaded(NAMES.toArray(new String[0]));
        ComplexImageActivity screen = Robolectric.setupActivity(ComplexImageActivity.class);
        // The main button must be clicked first, since only then are the camera and gallery
        // buttons clickable.
        screen.findViewById(R.id.floatingActionButton).performClick();
        screen.findViewById(action == 88 ? R.id.cameraFloatingActionButton : R.id.galleryFloatingActionButton).performClick();
        Intent open = shadowOf(screen).getNextStartedActivity();
        assertEquals(RecogniserActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(action, open.getIntExtra("action", 0));

        RecogniserActivity recogniser = Robolectric.buildActivity(RecogniserActivity.class, open).setup().get();
        Intent ask = shadowOf(recogniser).getNextStartedActivityForResult().intent;
        assertEquals(action == 88 ? MediaStore.ACTION_IMAGE_CAPTURE : Intent.ACTION_PICK, ask.getAction());
        if (color == null) {
            shadowOf(recogniser).receiveResult(ask, Activity.RESULT_CANCELED, null);
            return recogniser;
        }
        Bitmap picture = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        picture.eraseColor(color);
        // The camera's answer carries the bitmap itself under "data". For the gallery (77), the
        // bitmap is written as PNG bytes that the shadow content resolver hands out for a made-up
        // content URI, and the answer carries only that URI.
        Intent answer = new Intent().putExtra("data", picture);
        if (action == 77) {
            Uri uri = Uri.parse("content://media/external/images/media/1");
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            picture.compress(Bitmap.CompressFormat.PNG, 100, png);
            shadowOf(recogniser.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(png.toByteArray()));
            answer = new Intent().setData(uri);
        }
        shadowOf(recogniser).receiveResult(ask, Activity.RESULT_OK, answer);
        // A width of 64 shows that the screen displays the received or decoded picture, not its 32
        // by 32 scaled copy.
        assertEquals(64, ((BitmapDrawable) ((ImageView) recogniser.findViewById(R.id.picture)).getDrawable()).getBitmap().getWidth());
        return recogniser;
    }

    private static String breed(RecogniserActivity recogniser) {
        String breed = ((TextView) recogniser.findViewById(R.id.breed)).getText().toString();
        assertTrue(NAMES.contains(breed));
        return breed;
    }

    @Test
    public void photoOrGalleryPictureIsShownWithItsBreedAndNoneClosesTheScreen() {
        String photo = breed(recognise(88, Color.BLUE));
        // The two colours must give different breeds. BreedModel.score compares every pixel with a
        // colour drawn from each breed's name, so a one-colour picture's winner depends only on
        // that colour.
        assertNotEquals(photo, breed(recognise(77, Color.YELLOW)));
        assertTrue(recognise(77, null).isFinishing());
    }
}
