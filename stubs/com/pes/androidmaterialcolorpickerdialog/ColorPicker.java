// Stand-in for the colour picker library's dialog; that library is served by no registry here.
// Four SeekBars (A, R, G, B); "Select" hands their colour to the callback.
package com.pes.androidmaterialcolorpickerdialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SeekBar;

public class ColorPicker extends Dialog {

    private final SeekBar[] bars = new SeekBar[4];
    private ColorPickerCallback callback;
    private boolean autoClose;

    /**
     * Builds only four bars and a button; the library's dialog also shows a colour preview and a
     * hex code field.
     */
    public ColorPicker(Activity activity, int alpha, int red, int green, int blue) {
        super(activity);
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        int[] values = {alpha, red, green, blue};
        for (int i = 0; i < 4; i++) {
            bars[i] = new SeekBar(activity);
            bars[i].setMax(255);
            bars[i].setProgress(values[i]);
            layout.addView(bars[i]);
        }
        Button select = new Button(activity);
        select.setText("Select");
        select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (callback != null) {
                    callback.onColorChosen(Color.argb(bars[0].getProgress(), bars[1].getProgress(), bars[2].getProgress(), bars[3].getProgress()));
                }
                if (autoClose) {
                    dismiss();
                }
            }
        });
        layout.addView(select);
        setContentView(layout);
    }

    public void enableAutoClose() {
        autoClose = true;
    }

    public void setCallback(ColorPickerCallback callback) {
        this.callback = callback;
    }
}
