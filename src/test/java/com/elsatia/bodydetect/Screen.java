/*
 * Depth-first walk that collects non-empty TextView texts, so tests can check what is on screen.
 */
package com.elsatia.bodydetect;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/** Test helper: the texts a person sees in a view tree, in drawing order. */
public class Screen {
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            // INVISIBLE and GONE both stop the walk here, so text inside a hidden container never
            // shows up even though it stays in the tree.
            return;
        }
        // Empty texts are dropped, so a cleared label adds no blank entry.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                // Children are visited in index order, which is the order they are drawn in.
                collect(group.getChildAt(i), out);
            }
        }
    }
}
