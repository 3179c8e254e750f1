/*
 * Process-wide wrapper around one private SharedPreferences file, created lazily with
 * double-checked locking and used here only to store error-code mappings as one string.
 */
package com.lantalio.faceverify.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.lantalio.faceverify.ui.DetectActivity;

public final class PreferenceStore
{

    /**
     * volatile so a thread that sees a non-null instance also sees its fields set.
     */
    public static volatile PreferenceStore instance;
    public final SharedPreferences.Editor editor;
    public final SharedPreferences preferences;

    public PreferenceStore(DetectActivity detectactivity)
    {
        // The application context keeps the singleton from holding on to the activity. Only the
        // first activity passed in is used.
        preferences = detectactivity.getApplicationContext().getSharedPreferences("qunar_face_verify_sp", Context.MODE_PRIVATE);
        // One editor is kept and reused for every write.
        editor = preferences.edit();
    }


    /**
     * Once the instance exists, the activity argument is ignored.
     */
    public static PreferenceStore getInstance(DetectActivity detectactivity)
    {
        if (instance == null)
        {
            synchronized (PreferenceStore.class)
            {
                if (instance == null)
                {
                    instance = new PreferenceStore(detectactivity);
                }
            }
        }
        return instance;
    }

    public final void saveErrorCodeMappings(String mappings)
    {
        if (editor != null)
        {
            editor.putString("error_code_mappings_key", mappings);
            // apply writes in the background and reports no failure; a later save replaces the
            // earlier value under the same key.
            editor.apply();
        }
    }
}
