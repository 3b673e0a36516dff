/*
 * A CoordinatorLayout behaviour that moves and shrinks a LinearLayout as a Toolbar it depends on
 * moves. The first change callbacks record the starting measurements in fields that stay fixed
 * once they are non-zero. Later calls compare the toolbar's current Y with its starting Y. Below a
 * threshold ratio, the child slides toward the collapsed centre and shrinks toward minSize.
 * Otherwise it keeps its full size and only follows the toolbar vertically.
 */
package com.tm.treasure.me.view.behavior;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.Toolbar;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.tm.treasure.R;

public class LayoutBehavior extends CoordinatorLayout.Behavior<LinearLayout> {
    private Context context;

    private float   minXOffset;
    private float   minYOffset;
    private float   startMarginX;
    private float   startMarginY;
    private float   minSize;
    private float   imageWidth;
    private float   spacing;
    private int     centerX;
    private int     endCenterX;

    private int     dependentTop;
    private int     dependentHalfHeight;
    private int     initialSize;
    private float   startDependentY;
    private float   scaleThreshold;

    /**
     * Values are read from the AvatarImageBehavior styleable by index 0 to 4. When attrs is null
     * all five stay 0, so the collapsed size minSize is 0.
     */
    public LayoutBehavior(Context context, AttributeSet attrs) {
        this.context = context;
        if (attrs != null) {
            TypedArray layoutInfo = context.obtainStyledAttributes(attrs, R.styleable.AvatarImageBehavior);
            minXOffset = layoutInfo.getDimension(0, 0);
            minYOffset = layoutInfo.getDimension(1, 0);
            startMarginX = layoutInfo.getDimension(2, 0);
            startMarginY = layoutInfo.getDimension(3, 0);
            minSize = layoutInfo.getDimension(4, 0);
            layoutInfo.recycle();
        }
        imageWidth = this.context.getResources().getDimension(R.dimen.image_width);
        spacing = context.getResources().getDimension(R.dimen.spacing_normal);
    }

    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, View child, View dependency) {
        // Each Toolbar sibling is a dependency, so its changes trigger onDependentViewChanged for
        // this child.
        return dependency instanceof Toolbar;
    }

    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent, LinearLayout child, View dependency) {
        // Zero means "not yet recorded", so each value is captured on the first call where it
        // reads non-zero. A value that really is 0, such as a toolbar at Y 0, is read again on
        // every call.
        if (dependentTop == 0) {
            dependentTop = (int) dependency.getY();
        }
        if (dependentHalfHeight == 0) {
            dependentHalfHeight = dependency.getHeight() / 2;
        }
        if (initialSize == 0) {
            initialSize = child.getHeight();
        }
        if (centerX == 0) {
            centerX = (int) (child.getX() + child.getWidth() / 2);
        }
        if (endCenterX == 0) {
            // Centre of the child when fully collapsed: the toolbar content inset plus half of
            // minSize. An inset of 16 px and a minSize of 40 give 36.
            endCenterX = context.getResources().getDimensionPixelOffset(R.dimen.abc_action_bar_content_inset_material) + (int) (minSize / 2);
        }
        if (startDependentY == 0) {
            startDependentY = dependency.getY();
        }

        if (scaleThreshold == 0) {
            // Ratio of current to starting toolbar Y at which shrinking begins. With a child
            // height of 100, minSize 40, dependentTop 300 and dependentHalfHeight 28, it is 60 /
            // 544, about 0.11.
            scaleThreshold = (child.getHeight() - minSize) / (2 * (dependentTop - dependentHalfHeight));
        }

        int dependentStartTop = (int) startDependentY;
        // rate is 1 at the starting position and falls toward 0 as the toolbar moves up; the start
        // Y is truncated to an int first.
        float rate = dependency.getY() / dependentStartTop;
        if (rate < scaleThreshold) {

            // progress rises from 0 at the threshold to 1 when rate reaches 0: a threshold of 0.2
            // and a rate of 0.1 give 0.5.
            float progress = (scaleThreshold - rate) / scaleThreshold;

            // The left edge moves by progress times the gap between the start and end centres,
            // using half the current height as the half-width, which treats the child as square.
            // The top shifts by (1 - rate) of the toolbar's top-to-half-height gap.
            float leftOffset = child.getHeight() / 2 + (centerX - endCenterX) * progress;
            float topOffset = child.getHeight() / 2 + (dependentTop - dependentHalfHeight) * (1 - rate);
            child.setX(centerX - leftOffset);
            child.setY(dependentTop - topOffset);
            // Size is interpolated linearly from initialSize down to minSize. With initialSize
            // 100, minSize 40 and progress 0.5, size is 70.
            float size = initialSize - (initialSize - minSize) * progress;
            CoordinatorLayout.LayoutParams lp = (CoordinatorLayout.LayoutParams) child.getLayoutParams();
            lp.width = (int) size;
            lp.height = (int) size;
            child.setLayoutParams(lp);
        } else {
            // Above the threshold the child is kept as an initialSize square, centred on centerX,
            // and only its vertical position follows the toolbar.
            float topOffset = initialSize / 2 + (dependentTop - dependentHalfHeight) * (1 - rate);
            child.setX(centerX - child.getWidth() / 2);
            child.setY(dependentTop - topOffset);
            CoordinatorLayout.LayoutParams lp = (CoordinatorLayout.LayoutParams) child.getLayoutParams();
            lp.width = initialSize;
            lp.height = initialSize;
            child.setLayoutParams(lp);
        }

        // true tells CoordinatorLayout that the child's size or position changed.
        return true;
    }
}
