/*
 * Handles touches on the eye drawable at the right end of a password field. On a finger lift over
 * the eye, it sets the field's input type to a password variation chosen from the current one and
 * keeps the cursor where it was. Any other touch is left to the field's normal handling.
 */
package com.evroro.aiwadopgms.interfaces;

import android.graphics.drawable.Drawable;
import android.text.InputType;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

/**
 * Shows or hides the password when the eye at the right end of the field is tapped.
 */
public class OnTouchPasswordListener implements View.OnTouchListener {

    private final EditText editText;

    public OnTouchPasswordListener(EditText editText) {
        this.editText = editText;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Index 2 of getCompoundDrawables is the right drawable. With no such drawable the
        // listener does nothing.
        Drawable eye = editText.getCompoundDrawables()[2];
        // Only the lift of the finger counts, and only inside the eye's strip. For example, with a
        // width of 600, right padding of 20 and an eye 48 wide, x must be at least 532.
        if (eye == null || event.getAction() != MotionEvent.ACTION_UP
                || event.getX() < editText.getWidth() - editText.getPaddingRight() - eye.getBounds().width()) {
            // Returning false lets the field handle the touch normally, for example by placing the
            // cursor.
            return false;
        }
        // setInputType can move the cursor, so the selection end is saved here and restored after
        // the change.
        int selection = editText.getSelectionEnd();
        boolean hidden = (editText.getInputType() & InputType.TYPE_TEXT_VARIATION_PASSWORD) != 0;
        editText.setInputType(InputType.TYPE_CLASS_TEXT
                | (hidden ? InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD : InputType.TYPE_TEXT_VARIATION_PASSWORD));
        editText.setSelection(selection);
        // Returning true consumes the lift, so the field does not also move the cursor to the
        // tapped spot.
        return true;
    }
}
