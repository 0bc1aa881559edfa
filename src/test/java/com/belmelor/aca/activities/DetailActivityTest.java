/*
 * Builds a DetailActivity from an Intent that carries the extras MainActivity sends: a template
 * plus name, mobile and address. The tests drive the activity through its views and dialogs. They
 * check the text card, the guide overlay, the toolbar title and back navigation, the colour and
 * font pickers, and sharing the card as a PNG. Dialogs are reached through
 * ShadowDialog.getLatestDialog, so each check reads the dialog shown most recently.
 */
package com.belmelor.aca.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toolbar;

import com.google.gson.Gson;
import com.belmelor.aca.R;
import com.belmelor.aca.model.TemplateResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class DetailActivityTest {

    /**
     * JUnit makes a new instance per test method, so every test gets a freshly created activity.
     * Gson's lenient parsing accepts the unquoted names and single quotes in the template JSON.
     */
    private final DetailActivity activity = Robolectric.buildActivity(DetailActivity.class,
            new Intent(RuntimeEnvironment.getApplication(), DetailActivity.class)
                    .putExtra("template_details", new Gson().fromJson("{template:'templates/meadow.png',templateName:'meadow'}", TemplateResult.class))
                    .putExtra("name", "Asha").putExtra("mobile", "98").putExtra("address", "Pune")).setup().get();
    private final TextView tvText = activity.findViewById(R.id.tvText);

    /**
     * The dialog's content frame holds one layout. For the colour picker its children are four
     * SeekBars (alpha, red, green, blue) and then the Select button, so index 1 is red and index 4
     * is Select.
     */
    private static ViewGroup pickerContent() {
        return (ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
    }

    @Test
    public void showsTheCardUnderTheToolbarAndGuide() {
        // The card shows "name - mobile", then the address on the next line.
        assertEquals("Asha - 98\nPune", tvText.getText().toString());
        View guide = activity.findViewById(R.id.flGuide);
        guide.performClick();
        assertEquals(View.GONE, guide.getVisibility());
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        assertEquals("meadow", toolbar.getTitle());
        // Clicks every ImageButton child, which includes the navigation icon; afterwards the
        // activity must be finishing.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        assertTrue(activity.isFinishing());
    }

    @Test
    public void chosenColourIsAppliedAndReopensThePicker() {
        // Opens the picker, then moves only the red bar to 10. The expected colour argb(255, 10,
        // 255, 255) shows that alpha, green and blue start at 255.
        activity.findViewById(R.id.tvChangeColor).performClick();
        ((SeekBar) pickerContent().getChildAt(1)).setProgress(10);
        pickerContent().getChildAt(4).performClick();
        assertEquals(Color.argb(255, 10, 255, 255), tvText.getCurrentTextColor());
        // The picker must close itself once Select is clicked.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        activity.findViewById(R.id.tvChangeColor).performClick();
        // Reopened, the red bar is still at 10, so a new picker starts from the colour last
        // chosen.
        assertEquals(10, ((SeekBar) pickerContent().getChildAt(1)).getProgress());
    }

    @Test
    public void fontOptionAppliesItsFaceAndCloses() {
        activity.findViewById(R.id.tvChangeFont).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Clicking tvRB must apply the face from fonts/roboto_bold.ttf and close the font dialog.
        dialog.findViewById(R.id.tvRB).performClick();
        assertEquals(Typeface.createFromAsset(activity.getAssets(), "fonts/roboto_bold.ttf"), tvText.getTypeface());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void shareSendsThePngOfTheCardOrNothing() throws Exception {
        shadowOf(activity).clickMenuItem(R.id.action_share);
        Intent send = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        File png = new File(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
        // The shared file must sit directly in mainDir. Bytes 1–3 of the standard PNG signature
        // are the ASCII letters "PNG".
        assertEquals(activity.mainDir, png.getParentFile());
        assertEquals("PNG", new String(Files.readAllBytes(png.toPath()), 1, 3, "US-ASCII"));
        // Pointing mainDir at a folder that does not exist makes saving fail; after that, no
        // Intent may be started at all.
        activity.mainDir = new File(activity.mainDir, "missing");
        shadowOf(activity).clickMenuItem(R.id.action_share);
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }
}
