/*
 * Stand-in for BottomNavigationViewEx (no registry serves it): the design library's bottom
 * navigation with access to its menu view and item views, and the field helpers the app calls to
 * read and change their private fields (a(Class, Object, String) reads, a(.., value) writes). The
 * fields a..f keep the first item's original values: a shift amount, b/c scale-up/-down factors,
 * d whether they were saved, e/f large/small label text sizes.
 */
package com.ittianyu.bottomnavigationviewex;

import android.content.Context;
import android.support.design.internal.BottomNavigationItemView;
import android.support.design.internal.BottomNavigationMenuView;
import android.support.design.widget.BottomNavigationView;
import android.util.AttributeSet;

import java.lang.reflect.Field;

public class BottomNavigationViewEx extends BottomNavigationView {

    public int a;
    public float b;
    public float c;
    public boolean d;
    public float e;
    public float f;

    public BottomNavigationViewEx(Context context) {
        super(context);
    }

    public BottomNavigationViewEx(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BottomNavigationViewEx(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public BottomNavigationMenuView getBottomNavigationMenuView() {
        return (BottomNavigationMenuView) a(BottomNavigationView.class, this, "mMenuView");
    }

    public BottomNavigationItemView[] getBottomNavigationItemViews() {
        BottomNavigationMenuView menuView = getBottomNavigationMenuView();
        BottomNavigationItemView[] items = new BottomNavigationItemView[menuView.getChildCount()];
        for (int i = 0; i < items.length; i++) {
            items[i] = (BottomNavigationItemView) menuView.getChildAt(i);
        }
        return items;
    }

    /** The value of the named field, declared in the class or a superclass; null when there is none. */
    public static Object a(Class<?> cls, Object target, String name) {
        try {
            return field(cls, name).get(target);
        } catch (ReflectiveOperationException e) {
            e.printStackTrace();
            return null;
        }
    }

    /** Sets the named field (final ones too); an int value widens to a float field. */
    public static void a(Class<?> cls, Object target, String name, Object value) {
        try {
            field(cls, name).set(target, value);
        } catch (ReflectiveOperationException e) {
            e.printStackTrace();
        }
    }

    private static Field field(Class<?> cls, String name) throws NoSuchFieldException {
        for (Class<?> c = cls; c != null; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(name);
                field.setAccessible(true);
                return field;
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        throw new NoSuchFieldException(name);
    }
}
