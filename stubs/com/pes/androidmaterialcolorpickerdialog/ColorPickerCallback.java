// Stand-in for the colour picker library's callback; that library is served by no registry here.
package com.pes.androidmaterialcolorpickerdialog;

import android.support.annotation.ColorInt;

public interface ColorPickerCallback {

    void onColorChosen(@ColorInt int color);
}
