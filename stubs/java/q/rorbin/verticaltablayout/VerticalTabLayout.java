// Stand-in for VerticalTabLayout (q.rorbin.verticaltablayout): a vertically scrolling tab strip.
package q.rorbin.verticaltablayout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class VerticalTabLayout extends ScrollView {

    public VerticalTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
