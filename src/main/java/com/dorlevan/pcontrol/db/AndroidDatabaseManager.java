package com.dorlevan.pcontrol.db;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dorlevan.pcontrol.AppController;
import com.dorlevan.pcontrol.R;

import java.util.ArrayList;

/**
 * Debug screen (shown only when Constant.IS_DB_VISIBLE): lists the app database's tables; a tap on
 * a table lists its rows, back returns to the tables.
 */
public class AndroidDatabaseManager extends AppCompatActivity {

    private DBHandler dbHandler;
    private TextView tvTitle;
    private ListView lvItems;
    private boolean isTableShown;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_android_database_manager);
        dbHandler = AppController.getDBHandler();
        tvTitle = findViewById(R.id.db_title);
        lvItems = findViewById(R.id.db_list);
        showTables();
    }

    private void showTables() {
        isTableShown = false;
        tvTitle.setText(getString(R.string.dash_tables));
        final ArrayList<String> tables = new ArrayList<>();
        for (String[] row : query("SELECT name FROM sqlite_master WHERE type = 'table' ORDER BY name")) {
            tables.add(row[0].substring(row[0].indexOf('=') + 1));
        }
        lvItems.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, tables));
        lvItems.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                showRows(tables.get(position));
            }
        });
    }

    private void showRows(String table) {
        isTableShown = true;
        tvTitle.setText(table);
        ArrayList<String> rows = new ArrayList<>();
        // a table name cannot be a bound parameter; it comes from sqlite_master and is quoted
        for (String[] row : query("SELECT * FROM \"" + table.replace("\"", "\"\"") + "\"")) {
            rows.add(android.text.TextUtils.join(", ", row));
        }
        lvItems.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows));
        lvItems.setOnItemClickListener(null);
    }

    /** Each row as "column=value" cells. */
    private ArrayList<String[]> query(String sql) {
        ArrayList<String[]> rows = new ArrayList<>();
        Cursor c = dbHandler.getData(sql).get(0);
        if (c == null) {
            return rows;
        }
        try {
            if (c.moveToFirst()) {
                do {
                    String[] row = new String[c.getColumnCount()];
                    for (int i = 0; i < row.length; i++) {
                        row[i] = c.getColumnName(i) + "=" + (c.getType(i) == Cursor.FIELD_TYPE_BLOB ? "[blob]" : c.getString(i));
                    }
                    rows.add(row);
                } while (c.moveToNext());
            }
        } finally {
            c.close();
        }
        return rows;
    }

    @Override
    public void onBackPressed() {
        if (isTableShown) {
            showTables();
        } else {
            super.onBackPressed();
        }
    }
}
