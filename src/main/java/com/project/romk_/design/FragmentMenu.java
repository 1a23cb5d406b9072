package com.project.romk_.design;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.a.h;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class FragmentMenu extends h {
    Activity activity;

    /**
     * Stores the result of b() once the base step has run.
     */
    public final void a(Bundle savedInstanceState) {
        super.a(savedInstanceState);
        this.activity = b();
    }

    /**
     * The layout is inflated without attaching it to container; the caller adds it.
     */
    public final View a(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(com.project.romk_.design.R.layout.menu_fragment, container, false);
    }
}
