// Stand-in for io.sentry.android.core.ViewHierarchyEventProcessor (Sentry's Android module, not served
// here): the two static members the app calls to turn a view tree into Sentry's ViewHierarchyNode tree.
package io.sentry.android.core;

import android.view.View;
import android.view.ViewGroup;
import io.sentry.internal.viewhierarchy.ViewHierarchyExporter;
import io.sentry.protocol.ViewHierarchyNode;
import java.util.ArrayList;
import java.util.List;

public final class ViewHierarchyEventProcessor {
    private ViewHierarchyEventProcessor() {}

    /** One node for the view: class, resource id name, position, size, alpha and visibility. */
    public static ViewHierarchyNode viewToNode(View view) {
        ViewHierarchyNode node = new ViewHierarchyNode();
        node.setType(view.getClass().getName());
        if (view.getId() != View.NO_ID && view.getId() != 0) {
            try {
                node.setIdentifier(view.getResources().getResourceEntryName(view.getId()));
            } catch (Exception ignored) {
                // a generated id has no name
            }
        }
        node.setX((double) view.getX());
        node.setY((double) view.getY());
        node.setWidth((double) view.getWidth());
        node.setHeight((double) view.getHeight());
        node.setAlpha((double) view.getAlpha());
        int visibility = view.getVisibility();
        node.setVisibility(visibility == View.VISIBLE ? "visible" : visibility == View.INVISIBLE ? "invisible" : "gone");
        return node;
    }

    /** Adds the children of a view group to the node, depth first; an exporter that takes a child stops the walk there. */
    public static void addChildren(View view, ViewHierarchyNode parentNode, List<ViewHierarchyExporter> exporters) {
        if (!(view instanceof ViewGroup)) {
            return;
        }
        for (ViewHierarchyExporter exporter : exporters) {
            if (exporter.export(parentNode, view)) {
                return;
            }
        }
        ViewGroup group = (ViewGroup) view;
        List<ViewHierarchyNode> children = new ArrayList<>(group.getChildCount());
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child != null) {
                ViewHierarchyNode childNode = viewToNode(child);
                children.add(childNode);
                addChildren(child, childNode, exporters);
            }
        }
        parentNode.setChildren(children);
    }
}
