package com.netease.briritec.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.netease.briritec.R;
import com.ps.common.components.typography.PSTextView;

/**
 * Holds the views of the search tip layout. The root passed to bind must be a ScrollView.
 */
public final class LayoutSearchTipBinding implements ViewBinding {
    @NonNull
    public final ScrollView rootView;

    @NonNull
    public final LinearLayout sectionOne;

    @NonNull
    public final LinearLayout sectionThree;

    @NonNull
    public final LinearLayout sectionTwo;

    @NonNull
    public final PSTextView subtitleText;

    @NonNull
    public final PSTextView titleText;

    @NonNull
    public final PSTextView hintText;

    /** The same view as {@link #hintText}, under the name the screen reads. */
    @NonNull
    public final PSTextView searchHint;

    /** The same view as {@link #titleText}, under the name the screen reads. */
    @NonNull
    public final PSTextView noResults;

    /** The same view as {@link #sectionOne}, under the name the screen reads. */
    @NonNull
    public final LinearLayout noResultStep1;

    /** The same view as {@link #sectionTwo}, under the name the screen reads. */
    @NonNull
    public final LinearLayout noResultStep2;

    /** The same view as {@link #sectionThree}, under the name the screen reads. */
    @NonNull
    public final LinearLayout noResultStep3;

    /** The same view as {@link #subtitleText}, under the name the screen reads. */
    @NonNull
    public final PSTextView tvEmptyTipsSubTitle;

    /**
     * Parameters run sectionOne, sectionTwo, sectionThree, title, subtitle, hint. Same-typed
     * arguments in the wrong order still compile and bind the wrong views.
     */
    public LayoutSearchTipBinding(@NonNull ScrollView rootView, @NonNull LinearLayout sectionOne,
                                  @NonNull LinearLayout sectionTwo, @NonNull LinearLayout sectionThree,
                                  @NonNull PSTextView titleText, @NonNull PSTextView subtitleText, @NonNull PSTextView hintText) {
        this.rootView = rootView;
        this.sectionOne = sectionOne;
        this.sectionTwo = sectionTwo;
        this.sectionThree = sectionThree;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.hintText = hintText;
        this.tvEmptyTipsSubTitle = subtitleText;
        this.searchHint = hintText;
        this.noResults = titleText;
        this.noResultStep1 = sectionOne;
        this.noResultStep2 = sectionTwo;
        this.noResultStep3 = sectionThree;
    }

    @Override
    @NonNull
    public ScrollView getRoot() {
      return rootView;
    }

    @NonNull
    public static LayoutSearchTipBinding bind(@NonNull View rootView) {
        // Reports the id of the first required view that is missing.
        int id;
        // Each lookup sets id before its null check, so after a break id still names the view that
        // was not found.
        missingId: {
            // tip_icon must be present for bind to succeed, though the binding does not keep it.
            id = R.id.tip_icon;
            AppCompatImageView tipIcon = ViewBindings.findChildViewById(rootView, id);
            if (tipIcon == null) {
                break missingId;
            }

            id = R.id.section_one;
            LinearLayout sectionOne = ViewBindings.findChildViewById(rootView, id);
            if (sectionOne == null) {
                break missingId;
            }

            id = R.id.section_two;
            LinearLayout sectionTwo = ViewBindings.findChildViewById(rootView, id);
            if (sectionTwo == null) {
                break missingId;
            }

            id = R.id.section_three;
            LinearLayout sectionThree = ViewBindings.findChildViewById(rootView, id);
            if (sectionThree == null) {
                break missingId;
            }

            id = R.id.title_text;
            PSTextView titleText = ViewBindings.findChildViewById(rootView, id);
            if (titleText == null) {
                break missingId;
            }

            id = R.id.subtitle_text;
            PSTextView subtitleText = ViewBindings.findChildViewById(rootView, id);
            if (subtitleText == null) {
                break missingId;
            }

            id = R.id.hint_text;
            PSTextView hintText = ViewBindings.findChildViewById(rootView, id);
            if (hintText == null) {
                break missingId;
            }

            // The cast runs only after every child was found, and it throws ClassCastException if
            // the root is not a ScrollView.
            return new LayoutSearchTipBinding((ScrollView) rootView, sectionOne, sectionTwo,
                    sectionThree, titleText, subtitleText, hintText);
        }
        // Converts the numeric id into its resource name so the message names the absent view.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

}
