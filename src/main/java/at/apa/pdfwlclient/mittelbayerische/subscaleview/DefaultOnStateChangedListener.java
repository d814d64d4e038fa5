/*
 * Implements both state callbacks with empty bodies, so scale and center changes are silently
 * ignored.
 */
package at.apa.pdfwlclient.mittelbayerische.subscaleview;

import android.graphics.PointF;

public class DefaultOnStateChangedListener implements OnStateChangedListener {
    @Override
    public void onCenterChanged(PointF newCenter, int origin) {

    }

    @Override
    public void onScaleChanged(float newScale, int origin) {

    }
}
