// Stand-in for the colour picker library's callback (see ColorPicker).
package com.pes.androidmaterialcolorpickerdialog;

import android.support.annotation.ColorInt;

public interface ColorPickerCallback {

    void onColorChosen(@ColorInt int color);
}
