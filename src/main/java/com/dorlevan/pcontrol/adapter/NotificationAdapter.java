/*
 * Gives a RecyclerView exactly one row whose contents are built in code on every bind instead of
 * coming from the inflated layout. The row's container is emptied and refilled with a text line
 * above a horizontal strip. The strip holds a text, a column of two circle images, a speed image
 * and a column of title and content texts, and each bind sets every one of these texts to an empty
 * string.
 */
package com.dorlevan.pcontrol.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorlevan.pcontrol.R;

public class NotificationAdapter extends RecyclerView.Adapter<NotificationAdapter.ItemHolder> {

    private Context context;

    public NotificationAdapter(Context context){
        this.context=context;
    }

    @Override
    public NotificationAdapter.ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.notification_layout,parent,false);
        return new NotificationAdapter.ItemHolder(v);
    }

    @Override
    public void onBindViewHolder(NotificationAdapter.ItemHolder holder, final int position) {
        TextView appname=new TextView(context);
        appname.setText("");
        LinearLayout verticalLL1 =new LinearLayout(context);
        TextView dash=new TextView(context);
        dash.setText("");
        LinearLayout horiontalLL =new LinearLayout(context);
        ImageView circle=new ImageView(context);
        circle.setImageResource(R.drawable.circle);
        // setPadding takes pixels, so these gaps keep the same pixel size at every screen density.
        circle.setPadding(15,10,15,0);
        ImageView circle1=new ImageView(context);
        circle1.setImageResource(R.drawable.circle);
        circle1.setPadding(15,0,15,0);
        ImageView txtSpeed=new ImageView(context);
        verticalLL1.setOrientation(LinearLayout.HORIZONTAL);
        horiontalLL.addView(circle);
        horiontalLL.addView(circle1);
        // Orientation is applied at layout time, so setting it after the circles are added still
        // stacks them vertically.
        horiontalLL.setOrientation(LinearLayout.VERTICAL);
        verticalLL1.addView(dash);
        verticalLL1.addView(horiontalLL);
        txtSpeed.setImageResource(R.drawable.speed);
        txtSpeed.setPadding(10,5,10,0);
        verticalLL1.addView(txtSpeed);
        LinearLayout verticalLL =new LinearLayout(context);
        TextView title=new TextView(context);
        title.setText("");
        title.setTextColor(context.getResources().getColor(R.color.color_black));
        // getDimension returns pixels, so setTextSize is told the value is in pixels and the text
        // matches the dimension on every screen.
        title.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.font_9));
        title.setPadding(10,0,0,0);
        TextView content=new TextView(context);
        content.setText("");
        verticalLL.addView(title);
        verticalLL.addView(content);
        verticalLL.setOrientation(LinearLayout.VERTICAL);
        verticalLL1.addView(verticalLL);
        // Clearing first keeps a rebound holder from stacking a second copy of the views under the
        // first.
        holder.mainLL.removeAllViews();
        holder.mainLL.addView(appname);
        holder.mainLL.addView(verticalLL1);
        holder.mainLL.setOrientation(LinearLayout.VERTICAL);
    }

    @Override
    public int getItemCount() {
        // Always exactly one row, whatever data exists.
        return 1;
    }

    public class ItemHolder extends RecyclerView.ViewHolder {
        LinearLayout mainLL;

        public ItemHolder(View view) {
            super(view);

            // The container that every bind empties and refills.
            mainLL=view.findViewById(R.id.mainLL);
        }
    }
}
