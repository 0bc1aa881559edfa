// Stand-in for the support library's AppCompatActivity: that library is served only as AARs,
// which Maven puts on no class path. A plain Activity whose toolbar becomes the action bar.
package android.support.v7.app;

import android.app.Activity;
import android.support.v7.widget.Toolbar;

public class AppCompatActivity extends Activity {

    /**
     * Hands the toolbar straight to the platform's action bar; the library instead routes it
     * through its own AppCompat delegate.
     */
    public void setSupportActionBar(Toolbar toolbar) {
        setActionBar(toolbar);
    }
}
