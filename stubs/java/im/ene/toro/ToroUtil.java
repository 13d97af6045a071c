// Replacement for Toro's ToroUtil: how much of a player view its parent shows.
package im.ene.toro;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

public final class ToroUtil {

    private ToroUtil() {
    }

    /**
     * The fraction (0 to 1) of the player view's area that lies inside parent's bounds; 0 when the
     * view is not inside parent or has no area.
     */
    public static float visibleAreaOffset(ToroPlayer player, ViewParent parent) {
        View view = player.getPlayerView();
        float area = (float) view.getWidth() * view.getHeight();
        if (!(parent instanceof ViewGroup) || area == 0) return 0f;
        ViewGroup group = (ViewGroup) parent;
        for (ViewParent p = view.getParent(); p != group; p = p.getParent()) {
            if (p == null) return 0f;
        }
        Rect rect = new Rect(0, 0, view.getWidth(), view.getHeight());
        group.offsetDescendantRectToMyCoords(view, rect);
        if (!rect.intersect(0, 0, group.getWidth(), group.getHeight())) return 0f;
        return rect.width() * rect.height() / area;
    }
}
