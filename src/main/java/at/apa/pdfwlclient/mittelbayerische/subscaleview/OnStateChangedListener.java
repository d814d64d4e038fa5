/*
 * Extends the image view library's state listener with two callbacks, each receiving the new scale
 * or new center point plus an integer origin.
 */
package at.apa.pdfwlclient.mittelbayerische.subscaleview;

import android.graphics.PointF;

import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;

public interface OnStateChangedListener extends SubsamplingScaleImageView.OnStateChangedListener {
    void onScaleChanged(float newScale, int origin);
    void onCenterChanged(PointF newCenter, int origin);
}
