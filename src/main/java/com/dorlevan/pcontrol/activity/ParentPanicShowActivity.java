/*
 * Shows a list of panic entries with a close control. onCreate sets the layout, then findId wires
 * the close view and attaches a PanicResolveAdapter built from this activity's context, which
 * supplies the rows. Tapping close finishes the activity.
 */
package com.dorlevan.pcontrol.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dorlevan.pcontrol.R;
import com.dorlevan.pcontrol.adapter.PanicResolveAdapter;

public class ParentPanicShowActivity extends BaseActivity implements View.OnClickListener {

    private Context context;
    private ListView panicLV;
    private PanicResolveAdapter panicResolveAdapter;
    private TextView panicClose;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_parent_panic_show);
        context = this;
        findId();
    }

    private void findId() {
        panicLV = findViewById(R.id.panicLV);
        panicClose = findViewById(R.id.panicClose);
        panicClose.setOnClickListener(this);

        setPanicAdapter();

    }

    private void setPanicAdapter() {

        panicResolveAdapter = new PanicResolveAdapter(context);
        panicLV.setAdapter(panicResolveAdapter);
        // Asks the list to redraw right after the adapter is attached.
        panicResolveAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.panicClose){
            finish();
        }
    }
}
