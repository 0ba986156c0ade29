/*
 * Click handler that switches an EditText between masked and plain text, and marks the toggle view
 * selected while the text is visible. All three kinds run identical code, so kind only tells
 * instances apart. The caret position is saved before the transformation changes and put back
 * afterwards, and the click is tracked at the end.
 */
package com.netease.briritec.activity;

import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

public final class PasswordToggleListener implements View.OnClickListener {
    public final int kind;
    public final EditText editText;
    public final View toggleView;

    public PasswordToggleListener(EditText editText, View toggleView, int kind) {
        this.kind = kind;
        this.editText = editText;
        this.toggleView = toggleView;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        View toggleView = this.toggleView;
        EditText editText = this.editText;
        switch (this.kind) {
            case 0: {
                // Saved first so the caret can be put back after the transformation method is
                // swapped.
                int selectionEnd = editText.getSelectionEnd();
                // A masked field becomes plain and the toggle becomes selected. Any other method,
                // including none, becomes masked and the toggle becomes unselected, so selected
                // means the password is visible.
                if (editText.getTransformationMethod() instanceof PasswordTransformationMethod) {
                    editText.setTransformationMethod(null);
                    toggleView.setSelected(true);
                } else {
                    editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    toggleView.setSelected(false);
                }
                // getSelectionEnd returns -1 when there is no selection, and then restoring is
                // skipped. For example, a caret at 5 in a 5-character password stays at the end
                // after toggling.
                if (selectionEnd >= 0) {
                    editText.setSelection(selectionEnd);
                }
                // Tracking happens once per click, after the text and caret have been updated.
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                return;
            }
            case 1: {
                // Same steps as kind 0. A change to one branch has to be copied to the others to
                // keep every kind alike.
                int selectionEnd = editText.getSelectionEnd();
                if (editText.getTransformationMethod() instanceof PasswordTransformationMethod) {
                    editText.setTransformationMethod(null);
                    toggleView.setSelected(true);
                } else {
                    editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    toggleView.setSelected(false);
                }
                if (selectionEnd >= 0) {
                    editText.setSelection(selectionEnd);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                return;
            }
            default: {
                // Any kind other than 0 and 1 also runs these same steps.
                int selectionEnd = editText.getSelectionEnd();
                if (editText.getTransformationMethod() instanceof PasswordTransformationMethod) {
                    editText.setTransformationMethod(null);
                    toggleView.setSelected(true);
                } else {
                    editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    toggleView.setSelected(false);
                }
                if (selectionEnd >= 0) {
                    editText.setSelection(selectionEnd);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                return;
            }
        }
    }
}
