// Stand-in for the bundled SlidingPanel widget: the project only declares a field of this type, so it is a plain container.
package xthird.slidingpanel;

import android.content.Context;
import android.widget.FrameLayout;

public class SlidingPanel extends FrameLayout {
    public SlidingPanel(Context context) {
        super(context);
    }
}
