/*
 * Gives the home screen's layout its own DrawerLayout type; both constructors only pass their
 * arguments on, so it behaves exactly like DrawerLayout.
 */
package com.mivonia.consumerFrench.common;

import android.content.Context;
import android.util.AttributeSet;

import androidx.drawerlayout.widget.DrawerLayout;

/**
 * The root DrawerLayout of the home screen.
 */
public class CustomDrawerLayout extends DrawerLayout {

    public CustomDrawerLayout(Context context) {
        super(context);
    }

    public CustomDrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
