/*
 * Shows a chosen template image with the user's name, mobile number and address laid over it, lets
 * the user recolor and change the font of that text, and shares the result as an image. The
 * template record and the three text values arrive as intent extras. Sharing renders the frame
 * layout into a bitmap, writes it as a timestamped PNG in a folder on external storage that
 * onCreate creates, and hands the file to a send intent. The color fields carry the last chosen
 * color from one picker opening to the next.
 */
package com.belmelor.aca.activities;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.belmelor.aca.R;
import com.belmelor.aca.custom.PostServiceCall;
import com.belmelor.aca.model.TemplateResult;
import com.pes.androidmaterialcolorpickerdialog.ColorPicker;
import com.pes.androidmaterialcolorpickerdialog.ColorPickerCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class DetailActivity extends AppCompatActivity {

    /**
     * Read from the template_details extra; its template path is appended to the service base URL
     * to load the image, and its name titles the toolbar.
     */
    TemplateResult template_details;
    private ImageView photoEditorView;
    private TextView tvText, tvDummyText, tvDummyAddress;

    TextView tvChangeColor, tvChangeFont;
    private FrameLayout flGuide;

    /**
     * Parts of the last picked text color, each starting at 255 (opaque white); they seed the
     * picker so it reopens on the current color, and onColorChosen overwrites all four together.
     */
    int alpha = 255;
    int red = 255;
    int green = 255;
    int blue = 255;

    /**
     * Set only by showLoading, so it stays null until the first share.
     */
    private ProgressDialog mProgressDialog;
    /**
     * The layout captured into the shared image, so whatever it holds at share time is what the
     * recipient sees.
     */
    private LinearLayout frame;
    public File mainDir;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail);
        template_details = (TemplateResult) getIntent().getSerializableExtra("template_details");
        setToolbar();

        // Folder for shared PNGs; each share adds a new file here.
        mainDir = new File(Environment.getExternalStorageDirectory().toString() + "/gullak_template");

        /*********************
         * Create if folder don't exist
         *******/
        if (!mainDir.exists()) {
            // Created up front so bitmapToFile can create its file directly inside this folder.
            mainDir.mkdirs();
        }

        photoEditorView = findViewById(R.id.photoEditorView);
        tvText = findViewById(R.id.tvText);
        frame = findViewById(R.id.frame);
        flGuide = findViewById(R.id.flGuide);
        tvDummyText = findViewById(R.id.tvDummyText);
        tvDummyAddress = findViewById(R.id.tvDummyAddress);
        tvChangeColor = findViewById(R.id.tvChangeColor);
        tvChangeFont = findViewById(R.id.tvChangeFont);

        // Glide loads the image asynchronously from the base URL plus the template path.
        Glide.with(this).load(PostServiceCall.BASE_URL + template_details.getTemplate()).into(photoEditorView);
        // The overlay that color and font changes act on: name and mobile on one line, address on
        // the next.
        tvText.setText(getIntent().getStringExtra("name") + " - " + getIntent().getStringExtra("mobile") + "\n" + getIntent().getStringExtra("address"));
        tvText.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/roboto_regular.ttf"));


        // The dummy views show the same values split across two views, and no picker touches them.
        tvDummyText.setText(getIntent().getStringExtra("name") + " - " + getIntent().getStringExtra("mobile"));
        tvDummyAddress.setText(getIntent().getStringExtra("address"));

        flGuide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hides the guide overlay for the rest of this activity's life; nothing shown here
                // makes it visible again.
                flGuide.setVisibility(View.GONE);
            }
        });

        tvChangeColor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final ColorPicker dialog = new ColorPicker(DetailActivity.this, alpha, red, green, blue);
                dialog.show();
                dialog.enableAutoClose();
                dialog.setCallback(new ColorPickerCallback() {
                    @Override
                    public void onColorChosen(@ColorInt int color) {
                        // Splits the packed ARGB int so the next picker opens on it; for example,
                        // 0xFF2196F3 gives alpha 255, red 33, green 150 and blue 243.
                        alpha = Color.alpha(color);
                        red = Color.red(color);
                        green = Color.green(color);
                        blue = Color.blue(color);
                        tvText.setTextColor(color);
                    }
                });
            }
        });

        tvChangeFont.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Builds a new dialog on each tap; each of its five options applies one Roboto
                // asset font to tvText and then dismisses the dialog.
                final Dialog dialog = new Dialog(DetailActivity.this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setCancelable(true);
                dialog.setContentView(R.layout.custom_fonts_layout);
                final TextView tvRegular = dialog.findViewById(R.id.tvRR);
                final TextView tvMedium = dialog.findViewById(R.id.tvRM);
                final TextView tvLight = dialog.findViewById(R.id.tvRL);
                final TextView tvItalic = dialog.findViewById(R.id.tvRI);
                final TextView tvBold = dialog.findViewById(R.id.tvRB);

                // Each option is drawn in its own font, so the list previews what it will apply.
                tvRegular.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/roboto_regular.ttf"));
                tvMedium.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/roboto_medium.ttf"));
                tvLight.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/roboto_light.ttf"));
                tvItalic.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/roboto_italic.ttf"));
                tvBold.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/roboto_bold.ttf"));

                // Selecting creates the typeface from assets again rather than reusing the
                // preview's instance.
                tvRegular.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        tvText.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/roboto_regular.ttf"));
                        dialog.dismiss();
                    }
                });
                tvMedium.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        tvText.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/roboto_medium.ttf"));
                        dialog.dismiss();
                    }
                });
                tvLight.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        tvText.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/roboto_light.ttf"));
                        dialog.dismiss();
                    }
                });
                tvItalic.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        tvText.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/roboto_italic.ttf"));
                        dialog.dismiss();
                    }
                });
                tvBold.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        tvText.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/roboto_bold.ttf"));
                        dialog.dismiss();
                    }
                });

                dialog.show();
            }
        });

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Adds the share action that onOptionsItemSelected handles.
        getMenuInflater().inflate(R.menu.menu_share, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the share item triggers work, but true is returned for every item, marking all of
        // them handled.
        if (item.getItemId() == R.id.action_share) {
            shareTemplate();
        }
        return true;
    }

    /**
     * Replaces the view's layout params with wrap_content, measures it and lays it out against the
     * screen's pixel size, then draws it onto a bitmap of the measured size.
     */
    private Bitmap createBitmapFromView(View view) {
        DisplayMetrics dm = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(dm);
        view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        view.measure(dm.widthPixels, dm.heightPixels);
        view.layout(0, 0, dm.widthPixels, dm.heightPixels);

        view.buildDrawingCache();
        // ARGB_8888 takes four bytes per pixel, so a 1080 by 1920 capture uses about 8.3 MB before
        // compression.
        Bitmap b = Bitmap.createBitmap(view.getMeasuredWidth(), view.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);

        view.draw(c);
        return b;
    }

    /*****
     * Method to return File
     *****/
    public static File bitmapToFile(Bitmap bmp, String path, int width, int height, Bitmap.CompressFormat compressFormat) {

        // Scales without filtering; shareTemplate passes the bitmap's own width and height.
        Bitmap bitmap = Bitmap.createScaledBitmap(bmp, width, height, false);

        try {
            File file = new File(path);
            // Returns false without error when the file already exists; the stream below then
            // truncates it.
            file.createNewFile();
            try (OutputStream fOutputStream = new FileOutputStream(file)) {
                // The quality of 70 affects only lossy formats; PNG output is lossless.
                bitmap.compress(compressFormat, 70, fOutputStream);
                fOutputStream.flush();
            }
            // Both bitmaps are recycled, so callers must not draw from bmp after this returns.
            bmp.recycle();
            bitmap.recycle();

            return file;
        } catch (IOException e) {
            // An IO failure is printed and becomes a null return, which shareTemplate treats as
            // nothing to share.
            e.printStackTrace();
        }
        return null;
    }

    private void shareTemplate() {
        // Shows a spinner that can't be cancelled around the capture and the file write, both done
        // within this call.
        showLoading("loading ...");
        Bitmap finalBitmap = createBitmapFromView(frame);
        // Names the file by the current milliseconds, so repeated shares give distinct files
        // instead of overwriting one.
        File fileBitmap = bitmapToFile(finalBitmap, mainDir.getPath() + "/" + System.currentTimeMillis() + ".png", finalBitmap.getWidth(), finalBitmap.getHeight(), Bitmap.CompressFormat.PNG);
        hideLoading();
        // A failed write ends the share silently once the spinner has been dismissed.
        if (fileBitmap == null) {
            return;
        }

        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        // Sends a file URI of the saved PNG with a wildcard type, so any app accepting ACTION_SEND
        // with a stream can receive it.
        Uri uri = Uri.fromFile(fileBitmap);
        shareIntent.setType("*/*");
        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
        startActivity(shareIntent);
    }

    /**
     * Replaces mProgressDialog on each call, so hideLoading dismisses only the latest dialog.
     */
    protected void showLoading(@NonNull String message) {
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setMessage(message);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mProgressDialog.setCancelable(false);
        mProgressDialog.show();
    }

    protected void hideLoading() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
    }

    /*****
     * Method to add toolbar
     *****/
    private void setToolbar() {
        // The layout may lack a toolbar; without one, no title or back navigation is set up.
        Toolbar toolbar = findViewById(R.id.toolbar);
        if (toolbar != null) {
            toolbar.setTitle(template_details.getTemplateName());
            toolbar.setTitleTextColor(getResources().getColor(R.color.white));
            setSupportActionBar(toolbar);
            toolbar.setNavigationIcon(R.drawable.ic_arrow_back);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The back arrow closes this screen and returns to whatever started it.
                    finish();
                }
            });
        }
    }

}
