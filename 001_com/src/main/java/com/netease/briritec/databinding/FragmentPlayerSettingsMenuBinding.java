/*
 * Inflates the fragment_player_settings_menu layout, whose root is a ScrollView, and binds a menu
 * layout, title and value texts, and an item container. inflate optionally attaches the root and
 * calls bind. bind checks the four children in constructor order and throws naming the first
 * absent one. The root stays private behind getRoot.
 */
package com.netease.briritec.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.netease.briritec.R;

public final class FragmentPlayerSettingsMenuBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout itemContainer;

    /**
     * Private and typed as ScrollView, so getRoot returns it with that type and callers can scroll
     * it directly.
     */
    @NonNull
    private final ScrollView rootView;

    @NonNull
    public final ConstraintLayout menuLayout;

    @NonNull
    public final TextView titleText;

    @NonNull
    public final TextView valueText;

    /**
     * titleText and valueText are both TextViews, and menuLayout and itemContainer are both
     * ConstraintLayouts, so swapping either pair still compiles; bind passes them in its lookup
     * order.
     */
    public FragmentPlayerSettingsMenuBinding(@NonNull ScrollView rootView, @NonNull ConstraintLayout menuLayout,
            @NonNull TextView titleText, @NonNull TextView valueText, @NonNull ConstraintLayout itemContainer) {
        this.rootView = rootView;
        this.menuLayout = menuLayout;
        this.titleText = titleText;
        this.valueText = valueText;
        this.itemContainer = itemContainer;
    }

    @Override
    @NonNull
    public ScrollView getRoot() {
        return rootView;
    }

  @NonNull
  public static FragmentPlayerSettingsMenuBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflating with a null parent means the root is never attached and gets no parent layout
    // params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPlayerSettingsMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_player_settings_menu, parent, false);
    // parent must be non-null when attachToParent is true; the root is added before any child is
    // checked.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPlayerSettingsMenuBinding bind(@NonNull View rootView) {
    int id;
    // Lookups stop at the first null. For example, if value_text is absent, the third check breaks
    // out with id equal to R.id.value_text, and item_container is never looked up.
    missingId: {
      id = R.id.menu_layout;
      ConstraintLayout menuLayout = ViewBindings.findChildViewById(rootView, id);
      if (menuLayout == null) {
        break missingId;
      }

      id = R.id.title_text;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.value_text;
      TextView valueText = ViewBindings.findChildViewById(rootView, id);
      if (valueText == null) {
        break missingId;
      }

      id = R.id.item_container;
      ConstraintLayout itemContainer = ViewBindings.findChildViewById(rootView, id);
      if (itemContainer == null) {
        break missingId;
      }

      // The cast requires the layout's root element to be a ScrollView, or it throws
      // ClassCastException after all four children were found.
      return new FragmentPlayerSettingsMenuBinding((ScrollView) rootView, menuLayout, titleText, valueText,
          itemContainer);
    }
    // Only a break reaches this line; the failed id is turned into its resource name for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
