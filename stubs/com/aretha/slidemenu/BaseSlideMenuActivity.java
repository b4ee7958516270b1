package com.aretha.slidemenu;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

/**
 * Stand-in for the slide-menu activity base (not served by any registry): an androidx
 * FragmentActivity whose content view is a SlideMenu. A subclass fills it with setSlideRole,
 * usually from onContentChanged: the first layout becomes the content, the next the secondary
 * menu. setSlideRole only adds views, so onContentChanged runs once, for the one setContentView.
 */
public class BaseSlideMenuActivity extends FragmentActivity {
    private SlideMenu slideMenu;
    private int roleCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        slideMenu = new SlideMenu(this);
        setContentView(slideMenu);
    }

    public SlideMenu getSlideMenu() {
        return slideMenu;
    }

    public void setSlideRole(int layoutRes) {
        View view = getLayoutInflater().inflate(layoutRes, slideMenu, false);
        // Calls alternate content, menu, so a repeated round replaces both instead of piling up.
        if (roleCount++ % 2 == 0) {
            slideMenu.setContent(view);
        } else {
            slideMenu.setSecondaryMenu(view);
        }
    }
}
