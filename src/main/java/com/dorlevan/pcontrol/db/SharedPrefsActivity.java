package com.dorlevan.pcontrol.db;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Map;
import java.util.TreeMap;

import com.dorlevan.pcontrol.R;

/**
 * Debug screen (shown only when Constant.IS_DB_VISIBLE): lists every key and value of the app's
 * preference files (those PrefManager uses).
 */
public class SharedPrefsActivity extends AppCompatActivity {

    private static final String[] PREF_FILES = {"prental_control", "prental_control_login"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shared_prefs);
        ((TextView) findViewById(R.id.prefs_title)).setText(getString(R.string.dash_prefs));
        ArrayList<String> items = new ArrayList<>();
        for (String file : PREF_FILES) {
            Map<String, ?> all = new TreeMap<>(getSharedPreferences(file, Context.MODE_PRIVATE).getAll());
            for (Map.Entry<String, ?> entry : all.entrySet()) {
                items.add(file + ": " + entry.getKey() + " = " + entry.getValue());
            }
        }
        ((ListView) findViewById(R.id.prefs_list)).setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, items));
    }
}
