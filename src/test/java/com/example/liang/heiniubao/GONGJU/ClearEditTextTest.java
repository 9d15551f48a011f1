/*
 * Checks that ClearEditText shows its right-hand clear icon only while it has focus and holds
 * text, and that a tap on that icon empties the field. The field is laid out above a second
 * EditText so focus can be moved away, and up() feeds it synthetic touch releases at chosen x
 * positions.
 */
package com.example.liang.heiniubao.GONGJU;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ClearEditTextTest {

    /**
     * Sends a single ACTION_UP at horizontal position x and half the field's height, then recycles
     * the event, because obtain() takes it from a shared pool.
     */
    private static void up(EditText field, float x) {
        MotionEvent event = MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, field.getHeight() / 2f, 0);
        field.onTouchEvent(event);
        event.recycle();
    }

    @Test
    public void iconShowsWhileFocusedAndNonEmptyAndClearsOnTouch() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        ClearEditText field = new ClearEditText(activity);
        EditText other = new EditText(activity);
        layout.addView(field, 400, 100);
        layout.addView(other, 400, 100);
        activity.setContentView(layout);
        // Zero measure specs are UNSPECIFIED. The explicit layout that follows gives each child
        // 400 by 100, so getWidth() holds a real value for the touch positions below.
        layout.measure(0, 0);
        layout.layout(0, 0, 400, 200);

        assertTrue(field.requestFocus());
        // Index 2 of getCompoundDrawables() is the right-hand drawable.
        assertNull("empty", field.getCompoundDrawables()[2]);
        field.setText("abc");
        assertNotNull(field.getCompoundDrawables()[2]);
        assertTrue(other.requestFocus());
        assertNull("not focused", field.getCompoundDrawables()[2]);
        field.requestFocus();
        assertNotNull(field.getCompoundDrawables()[2]);

        up(field, 10);
        assertEquals("abc", field.getText().toString());
        // With width 400 this lands one pixel inside the right padding, on the icon. The tap at x
        // = 10 above is far from the icon and leaves the text alone.
        up(field, field.getWidth() - field.getPaddingRight() - 1);
        assertEquals("", field.getText().toString());
        assertNull(field.getCompoundDrawables()[2]);
    }
}
