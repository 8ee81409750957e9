package com.garderio.genflix.browse;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

import com.garderio.genflix.Host;
import com.garderio.genflix.R;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.shadows.ShadowDialog;

/** What the browse tests do on screen beyond Host: taps inside one part of the window, dialogs. */
public final class Screens {

    private Screens() {
    }

    /** Taps the Home tab with the label (in the tab bar, not a row of that name), then settles on the expected text. */
    public static Activity tab(Activity home, String label, String expected) throws Exception {
        return tapIn(home, home.findViewById(R.id.tabLayout), label, expected);
    }

    /** Taps the text found under the view (or its clickable parent), then settles until the expected text shows. */
    public static Activity tapIn(Activity top, View root, String text, String expected) throws Exception {
        View view = onScreen(root, text);
        if (view == null) throw new AssertionError("No \"" + text + "\" in " + root + ": " + Host.texts(top));
        while (!view.isClickable() && view.getParent() instanceof View) view = (View) view.getParent();
        view.performClick();
        return Host.settle(top, expected);
    }

    /**
     * Scrolls the screen down, as a finger would, until the row with the title shows its items
     * (posters, without text), brings the item at the position into view, taps it, then settles
     * until the expected text shows.
     */
    public static Activity tapItem(Activity top, String title, int position, String expected) throws Exception {
        RecyclerView list = rowList(top, title);
        list.scrollToPosition(position);
        Host.until(() -> list.findViewHolderForAdapterPosition(position) != null);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        return Host.settle(top, expected);
    }

    /** Scrolls the screen down until the row with the title shows its list with items on screen (20 s at most); returns the list. */
    public static RecyclerView rowList(Activity top, String title) throws Exception {
        View content = top.findViewById(android.R.id.content);
        RecyclerView[] list = new RecyclerView[1];
        Host.until(() -> {
            list[0] = onScreen(content, title) == null ? null : first(row(top, title), RecyclerView.class);
            if (list[0] != null && list[0].getChildCount() > 0 && list[0].getChildAt(0).getGlobalVisibleRect(new Rect())) return true;
            scrollDown(content);
            return false;
        });
        return list[0];
    }

    /** The first view of the type under the view (or the view itself), or null. */
    public static <T extends View> T first(View view, Class<T> type) {
        if (type.isInstance(view)) return type.cast(view);
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = first(((ViewGroup) view).getChildAt(i), type);
            if (found != null) return found;
        }
        return null;
    }

    /** Scrolls the screen down until the text shows (20 s at most). */
    public static void scrollTo(Activity top, String text) throws Exception {
        View content = top.findViewById(android.R.id.content);
        Host.until(() -> {
            if (onScreen(content, text) != null) return true;
            scrollDown(content);
            return false;
        });
    }

    private static void scrollDown(View content) {
        View scrolling = scrolling(content);
        if (scrolling != null) scrolling.scrollBy(0, 60);
    }

    /** The topmost view on screen that can scroll further down (a screen pushed on a page is drawn over it). */
    private static View scrolling(View view) {
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) return null;
        if (view.canScrollVertically(1)) return view;
        for (int i = view instanceof ViewGroup ? ((ViewGroup) view).getChildCount() - 1 : -1; i >= 0; i--) {
            View found = scrolling(((ViewGroup) view).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    /** The row (section) of a page or list whose title is the given text: the title's nearest parent holding a list. */
    public static View row(Activity top, String title) {
        View view = onScreen(top.findViewById(android.R.id.content), title);
        if (view == null) throw new AssertionError("No row \"" + title + "\": " + Host.texts(top));
        do {
            view = (View) view.getParent();
        } while (!holdsList(view) && view.getParent() instanceof View);
        return view;
    }

    private static boolean holdsList(View view) {
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View child = ((ViewGroup) view).getChildAt(i);
            if (child instanceof RecyclerView || holdsList(child)) return true;
        }
        return false;
    }

    /** The first TextView under the view with the text that is on screen (not on a page kept offscreen, not a tab), or null. */
    public static View onScreen(View view, String text) {
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) return null;
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                // a tab's label is no row title: tabs are tapped with tab()
                if (((ViewGroup) view).getChildAt(i) instanceof TabLayout) continue;
                View found = onScreen(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The list with the id that is on screen. */
    public static RecyclerView shownList(Activity top, int id) {
        RecyclerView list = shownList(top.getWindow().getDecorView(), id);
        if (list == null) throw new AssertionError("No list on screen: " + Host.texts(top));
        return list;
    }

    private static RecyclerView shownList(View view, int id) {
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) return null;
        if (view instanceof RecyclerView && view.getId() == id) return (RecyclerView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                RecyclerView found = shownList(((ViewGroup) view).getChildAt(i), id);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The texts of the dialog shown last, or an empty list when none shows. */
    public static List<String> dialogTexts() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        List<String> texts = new ArrayList<>();
        if (dialog != null && dialog.isShowing()) collect(dialog.getWindow().getDecorView(), texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (!view.isShown()) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) texts.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), texts);
        }
    }
}
