/*
 * Replacement for BadgeView (q.rorbin.badgeview), which no registry serves: a badge bound to a
 * target view.
 */
package q.rorbin.badgeview;

public interface Badge {

    /** A positive number is shown (above 99 as "99+"), a negative one as a plain dot, 0 hides it. */
    Badge setBadgeNumber(int badgeNumber);

    /** Distance of the badge from the target's top-right corner, in px or dp. */
    Badge setGravityOffset(float offset, boolean isDpValue);

    Badge setShowShadow(boolean showShadow);
}
