// Tiny stand-in for the old support-library ViewCompat (no registry serves that artifact): only
// the two methods the fabprogresscircle AAR's bytecode calls, delegating to View's own methods.
package android.support.v4.view;

import android.view.View;

/**
 * Elevation helpers called by FABProgressCircle.
 */
public class ViewCompat {

    public static float getElevation(View v) {
        return v.getElevation();
    }

    public static void setElevation(View v, float e) {
        v.setElevation(e);
    }
}
