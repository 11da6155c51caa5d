// Stand-in for the android-viewbadger library's BadgeView (not served by any registry): a small
// TextView with a red rounded background shown over a corner of a target view. On show() the
// target is wrapped in a FrameLayout that takes its place (same index, same LayoutParams) in its
// parent, and the badge is laid on top of it. Later badges for the same target reuse that wrapper.
package com.readystatesoftware.viewbadger;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

public class BadgeView extends TextView {
    public static final int POSITION_TOP_LEFT = 1;
    public static final int POSITION_TOP_RIGHT = 2;
    public static final int POSITION_BOTTOM_LEFT = 3;
    public static final int POSITION_BOTTOM_RIGHT = 4;
    public static final int POSITION_CENTER = 5;

    private final View target;
    private int position = POSITION_TOP_RIGHT;
    /**
     * Margins start at 0 here, whereas the library's BadgeView starts them at 5dp.
     */
    private int marginH;
    private int marginV;

    public BadgeView(Context context, View target) {
        super(context);
        this.target = target;
        float density = context.getResources().getDisplayMetrics().density;
        int padH = (int) (5 * density);
        int padV = (int) (1 * density);
        setPadding(padH, padV, padH, padV);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        setTextColor(Color.WHITE);
        setGravity(Gravity.CENTER);
        GradientDrawable bg = new GradientDrawable();
        bg.setShape(GradientDrawable.RECTANGLE);
        bg.setCornerRadius(8 * density);
        bg.setColor(Color.RED);
        setBackground(bg);
        setVisibility(View.GONE);
    }

    /** One of the POSITION_ constants: which part of the target the badge sits on. */
    public void setBadgePosition(int position) {
        this.position = position;
        if (getLayoutParams() instanceof FrameLayout.LayoutParams) {
            setLayoutParams(badgeParams());
        }
    }

    /** Offsets in pixels: horizontal from the left/right edge, vertical from the top/bottom edge. */
    public void setBadgeMargin(int horizontal, int vertical) {
        marginH = horizontal;
        marginV = vertical;
        if (getLayoutParams() instanceof FrameLayout.LayoutParams) {
            setLayoutParams(badgeParams());
        }
    }

    /** Makes the badge visible, attaching it over the target the first time. */
    public void show() {
        if (getParent() == null && target != null && target.getParent() instanceof ViewGroup) {
            ViewGroup parent = (ViewGroup) target.getParent();
            FrameLayout container;
            if (parent instanceof Container) {
                container = (Container) parent;
            } else {
                container = new Container(getContext());
                int index = parent.indexOfChild(target);
                ViewGroup.LayoutParams lp = target.getLayoutParams();
                parent.removeViewAt(index);
                if (lp != null) {
                    parent.addView(container, index, lp);
                } else {
                    parent.addView(container, index);
                }
                container.addView(target, new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
            container.addView(this, badgeParams());
        }
        setVisibility(View.VISIBLE);
    }

    private FrameLayout.LayoutParams badgeParams() {
        int gravity;
        switch (position) {
            case POSITION_TOP_LEFT: gravity = Gravity.TOP | Gravity.LEFT; break;
            case POSITION_BOTTOM_LEFT: gravity = Gravity.BOTTOM | Gravity.LEFT; break;
            case POSITION_BOTTOM_RIGHT: gravity = Gravity.BOTTOM | Gravity.RIGHT; break;
            case POSITION_CENTER: gravity = Gravity.CENTER; break;
            default: gravity = Gravity.TOP | Gravity.RIGHT; break;
        }
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, gravity);
        lp.setMargins(marginH, marginV, marginH, marginV);
        return lp;
    }

    /** The wrapper put in the target's place, so later badges for that target find it. */
    private static final class Container extends FrameLayout {
        Container(Context context) {
            super(context);
        }
    }
}
