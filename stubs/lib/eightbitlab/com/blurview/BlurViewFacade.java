// Stand-in for BlurView's BlurViewFacade (see BlurView): the settings handle setupWith returns.
package eightbitlab.com.blurview;

public interface BlurViewFacade {
    BlurViewFacade setBlurEnabled(boolean enabled);
}
