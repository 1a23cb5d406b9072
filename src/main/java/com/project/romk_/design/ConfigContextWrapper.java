/*
 * Gives back a context whose resources use the given language, built on a copy of the base
 * configuration. The context passed in keeps its own locale.
 */
package com.project.romk_.design;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Configuration;

import java.util.Locale;

/**
 * Wraps a context so that its resources and configuration use the given language.
 */
public final class ConfigContextWrapper extends ContextWrapper {

    public ConfigContextWrapper(Context base) {
        super(base);
    }

    public static ContextWrapper wrap(Context context, String language) {
        // Copying first leaves the base context's configuration untouched.
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        configuration.setLocale(new Locale(language));
        return new ConfigContextWrapper(context.createConfigurationContext(configuration));
    }
}
