/*
 * Adds and removes a text badge on one item of a Material BottomNavigationView. showBadge first
 * calls removeBadge, then inflates layout_btm_badge, sets its text and appends it to the item
 * view, so repeated calls replace the badge instead of stacking badges.
 */
package com.lorlelio.servicemandu.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.lorlelio.servicemandu.R;
import com.google.android.material.bottomnavigation.BottomNavigationItemView;
import com.google.android.material.bottomnavigation.BottomNavigationView;

public class BottomMenuHelper {
    public static void showBadge(Context context, BottomNavigationView
            bottomNavigationView, int itemId, String value) {
        removeBadge(bottomNavigationView, itemId);
        BottomNavigationItemView itemView = bottomNavigationView.findViewById(itemId);
        // Inflating with attachToRoot false uses the navigation view for layout params without
        // adding the badge to it; the badge is attached to the item view below instead.
        View badge = LayoutInflater.from(context).inflate(R.layout.layout_btm_badge,
                bottomNavigationView, false);
        TextView text = badge.findViewById(R.id.badge_text_view);
        text.setText(value);
        itemView.addView(badge);
    }

    /**
     * If no view has this itemId, itemView is null and the child-count check throws a
     * NullPointerException.
     */
    public static void removeBadge(BottomNavigationView bottomNavigationView, int itemId) {
        BottomNavigationItemView itemView = bottomNavigationView.findViewById(itemId);
        // The item view holds two children of its own; a third one is the badge
        if (itemView.getChildCount() == 3) {
            // Removes only when exactly three children are present; any other count leaves the
            // item view unchanged.
            itemView.removeViewAt(2);
        }
    }
}
