/*
 * Base for engagement-window fragments: onCreateView ignores the inflater and container and
 * returns whatever getDerivedClassViews builds, so that method runs each time the fragment creates
 * its view.
 */
package com.greedygame.android.engagement_window;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * A frame of the engagement window; the subclass builds its view from the arguments.
 */
public abstract class BaseFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return getDerivedClassViews();
    }

    public abstract View getDerivedClassViews();
}
