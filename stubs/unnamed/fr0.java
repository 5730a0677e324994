package unnamed;

import com.draderia.R;

/**
 * Stand-in for Material's styleable table: the two tables the behaviours read, from attrs.xml.
 */
public final class fr0 {
    public static final int[] c = R.styleable.FloatingActionButton_Behavior_Layout;
    public static final int[] e = R.styleable.ScrollingViewBehavior_Layout;
}
