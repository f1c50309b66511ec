/*
 * Feeds a list view with one row per weekend closure entry: a header showing name and status
 * joined by a dash, tinted with hex colours carried by each entry, and the entry's message
 * beneath. Rows are recycled through a holder kept in the view's tag, and every call rewrites both
 * texts and both header colours, so nothing from a previous row stays visible.
 */
package co.peltavio.tflservicestatus;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

public class CustomAdapterWeekendClosures extends BaseAdapter {

    private Context ctx;
    private List<WeekendLine> lines;

    public CustomAdapterWeekendClosures(Context ctx, List<WeekendLine> listOfWeekendLines) {
        this.ctx = ctx;
        this.lines = listOfWeekendLines;
    }

    @Override
    public int getCount() {
        return lines == null ? 0 : lines.size();
    }

    @Override
    public Object getItem(int position) {
        return lines == null ? null : lines.get(position);
    }

    @Override
    public long getItemId(int position) {
        return lines == null ? 0 : lines.get(position).hashCode();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        TextHolder th;
        View v = convertView;
        if (v == null) {
            LayoutInflater vi = (LayoutInflater) ctx
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = vi.inflate(R.layout.row_of_weekend_closure, null);

            TextView lineView = (TextView) v.findViewById(R.id.lineName);
            TextView description = (TextView) v.findViewById(R.id.description);

            th = new TextHolder();
            th.lineView = lineView;
            th.statusLineView = description;

            v.setTag(th);

        } else {
            th = (TextHolder) v.getTag();
        }

        // For example, name "Central" with status "Part Closure" shows as "Central - Part
        // Closure".
        th.lineView.setText(lines.get(position).name + " - " + lines.get(position).status);
        String bgColour = lines.get(position).bgColour;
        String colour = lines.get(position).colour;
        // Colours are stored without the leading hash. A blank or whitespace-only value falls back
        // to a fixed default, so "  " becomes "66CC00" and parses as "#66CC00". A non-blank value
        // that is not valid hex makes Color.parseColor throw IllegalArgumentException.
        if(bgColour.trim().isEmpty()){
            bgColour = "66CC00";
        }
        if(colour.trim().isEmpty()){
            colour = "FFFFFF";
        }

        th.lineView.setBackgroundColor(Color.parseColor("#" + bgColour));
        th.lineView.setTextColor(Color.parseColor("#" + colour));

        th.statusLineView.setText(lines.get(position).message);
        return v;

    }


    static class TextHolder {
        TextView lineView;
        TextView statusLineView;
    }
}
