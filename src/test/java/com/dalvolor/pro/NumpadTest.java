/*
 * Checks that digits and symbols typed on the numpad land in the field it is linked to and that
 * the field's text size drops as the text grows. The test measures and lays the field out at a
 * fixed 150-pixel width after two keys to record a starting size. It then types seventeen more
 * keys and expects the full text and a smaller size.
 */
package com.dalvolor.pro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;

import com.dalvolor.pro.hdUtils.AutoSizeEditText;
import com.dalvolor.pro.hdUtils.Numpad;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** Text is measured with real fonts, so the fitted size depends on the text's width. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NumpadTest {

    @Before
    public void setUp() {
        AppHost.boot();
    }

    /**
     * Each character takes the first view whose text contains it. If no view matches, get(0)
     * throws IndexOutOfBoundsException.
     */
    static void press(Numpad numpad, String keys) {
        for (char key : keys.toCharArray()) {
            ArrayList<View> found = new ArrayList<>();
            numpad.findViewsWithText(found, String.valueOf(key), View.FIND_VIEWS_WITH_TEXT);
            found.get(0).performClick();
        }
    }

    @Test
    public void keysTypeIntoTheFieldWhoseTextShrinksToFitItsWidth() {
        AutoSizeEditText field = new AutoSizeEditText(AppHost.app());
        Numpad numpad = new Numpad(AppHost.app(), false);
        // Without this link the presses would have no field to type into, and the text assertion
        // would fail.
        numpad.setAddressWidget(field);
        field.setLayoutParams(new ViewGroup.LayoutParams(150, ViewGroup.LayoutParams.WRAP_CONTENT));
        press(numpad, "12");
        // The exact 150-pixel width is what the text is fitted against; the height is left free.
        field.measure(MeasureSpec.makeMeasureSpec(150, MeasureSpec.EXACTLY), MeasureSpec.UNSPECIFIED);
        field.layout(0, 0, field.getMeasuredWidth(), field.getMeasuredHeight());
        float shortSize = field.getTextSize();

        press(numpad, "3456789*0#3456789");
        assertEquals("123456789*0#3456789", field.getText().toString());
        // No second measure or layout runs, so this expects the field to refit when its text
        // changes.
        assertTrue(field.getTextSize() < shortSize);
    }
}
