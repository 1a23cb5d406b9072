/*
 * Fragment that shows the menu layout and keeps a reference to its host activity from onCreate on.
 */
package com.project.romk_.design;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class FragmentMenu extends Fragment {
    Activity activity;

    /**
     * Stores the result of getActivity() once the base step has run.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.activity = getActivity();
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to container
        // itself.
        return inflater.inflate(com.project.romk_.design.R.layout.menu_fragment, container, false);
    }
}
