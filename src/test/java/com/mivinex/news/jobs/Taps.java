package com.mivinex.news.jobs;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.mivinex.news.Host;
import com.mivinex.news.dianli.R;
import com.mivinex.news.ui.activity.MainPageActivity;
import com.mivinex.news.ui.view.UpVisionDialog;

import org.robolectric.shadows.ShadowDialog;

/** A user's taps for the job tests: on a shown text (a list row or a button) and on a side-menu entry. */
final class Taps {

    private Taps() {
    }

    /** The first shown TextView under root whose text is exactly text, or null. */
    static TextView find(View root, String text) {
        // A subtree that is not visible is skipped whole, so hidden texts never match.
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        // The match is exact apart from the spaces that trim removes.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString().trim())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            // Depth-first in child order, so the first match in layout order wins.
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = find(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the shown text: its nearest clickable view, else the list row or grid cell holding it. */
    static void tap(View root, String text) {
        View view = find(root, text);
        if (view == null) {
            throw new AssertionError("\"" + text + "\" is not shown");
        }
        // Climbs from the text upward. A clickable ancestor takes the tap first, even inside a
        // list; otherwise the child of an AdapterView gets an item click.
        for (View v = view; ; v = (View) v.getParent()) {
            if (v.isClickable()) {
                v.performClick();
                return;
            }
            if (v.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) v.getParent();
                // The position comes from the list itself, so the item id passed on matches its
                // adapter.
                int position = list.getPositionForView(v);
                list.performItemClick(v, position, list.getItemIdAtPosition(position));
                return;
            }
        }
    }

    /** Opens the side menu from the title bar and taps one of its entries. */
    static void menu(MainPageActivity main, String title) {
        main.findViewById(R.id.global_title_bar_menu).performClick();
        // The search stays inside the menu frame, so the same text elsewhere on the screen is not
        // tapped.
        tap(main.findViewById(R.id.menu_frame), title);
    }
}
