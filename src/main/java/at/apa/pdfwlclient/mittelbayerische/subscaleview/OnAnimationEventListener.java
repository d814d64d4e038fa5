/*
 * Extends the image view library's animation listener with three no-argument callbacks:
 * completion, interruption by a new animation, and interruption by the user.
 */
package at.apa.pdfwlclient.mittelbayerische.subscaleview;

import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;

public interface OnAnimationEventListener extends SubsamplingScaleImageView.OnAnimationEventListener {
    void onComplete();
    void onInterruptedByNewAnim();
    void onInterruptedByUser();
}
