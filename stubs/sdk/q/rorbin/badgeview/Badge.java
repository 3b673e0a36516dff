/*
 * Stand-in for QBadgeView's Badge type (no registry serves the badge library): the chained badge
 * settings the app calls, under the short names its code uses.
 */
package q.rorbin.badgeview;

import android.view.View;

public interface Badge {

    /** Binds the badge to the view it is drawn on. */
    Badge a(View target);

    /** Shows a number (0 hides the badge; above 99 shows "99+"). */
    Badge a(int badgeNumber);

    /** Shows a text instead of a number; an empty text shows a plain dot. */
    Badge a(String badgeText);

    /** Places the badge in the target's top-end corner. */
    Badge a();

    /** Uses the small badge text. */
    Badge b();

    /** Moves the badge in from the target's edge by a quarter of its width, beside a centred icon. */
    Badge c();

    int getBadgeNumber();
}
