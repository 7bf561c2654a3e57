// Stand-in for the BlurView library (eightbitlab.com.blurview, not served by the registry here):
// a frame that takes the blur settings the app gives it (the view behind it, radius, live
// update) and draws its own background over that view without blurring it.
package eightbitlab.com.blurview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class BlurView extends FrameLayout {

    private ViewGroup blurRoot;
    private float blurRadius;
    private boolean blurAutoUpdate;

    public BlurView(Context context) {
        super(context);
    }

    public BlurView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Blurs what rootView draws behind this view; the returned facade sets the blur up. */
    public BlurViewFacade setupWith(ViewGroup rootView) {
        blurRoot = rootView;
        return new BlurViewFacade();
    }

    /** The settings of the blur set up by setupWith. */
    public final class BlurViewFacade {
        public BlurViewFacade setBlurRadius(float radius) {
            blurRadius = radius;
            return this;
        }

        public BlurViewFacade setBlurAutoUpdate(boolean enabled) {
            blurAutoUpdate = enabled;
            return this;
        }
    }
}
