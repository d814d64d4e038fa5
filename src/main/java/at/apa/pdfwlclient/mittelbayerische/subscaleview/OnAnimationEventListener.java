package at.apa.pdfwlclient.mittelbayerische.subscaleview;

/**
 * Listener for an animation ending: completed, or interrupted by a newer animation or by the user.
 */
public interface OnAnimationEventListener {
    void onComplete();
    void onInterruptedByNewAnim();
    void onInterruptedByUser();
}
