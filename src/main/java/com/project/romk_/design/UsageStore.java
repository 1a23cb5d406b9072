/*
 * Holds a Context in a static field so saveUsage can write the usage string to the private
 * "sb_settings" preferences under "VALUE_CPU_USAGE_STR". Construct it first, since saveUsage reads
 * that field.
 */
package com.project.romk_.design;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

public final class UsageStore {

 @SuppressLint("StaticFieldLeak")
 static Context context;

 public UsageStore(Context context) {
  UsageStore.context = context;
 }

 public static void saveUsage(String value) {
  SharedPreferences settings = context.getSharedPreferences("sb_settings", Context.MODE_PRIVATE);
  SharedPreferences.Editor editor = settings.edit();
  editor.putString("VALUE_CPU_USAGE_STR", value);
  editor.apply();

 }

}
