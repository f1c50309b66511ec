/*
 * Feeds a list view with one row per transport line, showing the line's name in a coloured header
 * and its status text beneath. Rows are recycled through a holder kept in each view's tag, so
 * getView must overwrite every colour and typeface it touches. For each row, getView sets both
 * texts, picks header colours by name, resets the status view to plain styling and then lets
 * checkDisruptions restyle it from the text just set.
 */
package co.peltavio.tflservicestatus;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

public class CustomAdapter extends BaseAdapter {

	/**
	 * Used only to get the layout inflater when a row has to be built from scratch.
	 */
	private Context ctx;
	/**
	 * May be null; the count then drops to zero, so the list asks for no rows.
	 */
	private List<Line> lines;

	/**
	 * Keeps the given list itself rather than a copy, so the adapter shows whatever the list holds
	 * when rows are drawn.
	 */
	public CustomAdapter(Context ctx, List<Line> listOfLines) {
		this.ctx = ctx;
		this.lines = listOfLines;
	}

	@Override
	public int getCount() {
		return lines == null ? 0 : lines.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the Line at that position, or null when no list was supplied.
		return lines == null ? null : lines.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id comes from Line.hashCode, which Line does not override, so it follows object
		// identity: a fresh parse gives new ids for the same line.
		return lines == null ? 0 : lines.get(position).hashCode();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		TextHolder th;
		View v = convertView;
		// No view to recycle: inflate the row layout and cache its two text views in a holder tag
		// so later calls skip the findViewById lookups.
		if (v == null) {
			LayoutInflater vi = (LayoutInflater) ctx
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Inflated with no parent, so the layout parameters on the row layout's root are not
			// applied from the list.
			v = vi.inflate(R.layout.row_of_tfl_line, null);

			TextView lineView = (TextView) v.findViewById(R.id.lineName);
			TextView description = (TextView) v.findViewById(R.id.description);

			th = new TextHolder();
			th.lineView = lineView;
			th.statusLineView = description;

			v.setTag(th);

		} else {
			// A recycled row already carries the holder set when it was first inflated; its views
			// still show the previous row's text and colours until they are overwritten below.
			th = (TextHolder) v.getTag();
		}

		th.lineView.setText(lines.get(position).name);
		// Status may hold several statuses joined by line breaks, as JsonParser builds it;
		// checkDisruptions compares this whole text.
		th.statusLineView.setText(lines.get(position).status);

		// Names must match the feed exactly, including case and "&"; any other name gets plain
		// colours. Each branch resets the status view to defaults before checking disruptions,
		// because a recycled row may still be highlighted or bold from an earlier line.
		if (lines.get(position).name.equals("Bakerloo")) {
			th.lineView.setBackgroundColor(Color.parseColor("#AE6118"));
			th.lineView.setTextColor(Color.parseColor("#FFFFFF"));
			setDefaultTextAndBackgroundForStatus(th.statusLineView);
			checkDisruptions(th.statusLineView);
		} else if (lines.get(position).name.equals("Central")) {
			th.lineView.setBackgroundColor(Color.parseColor("#E41F1F"));
			th.lineView.setTextColor(Color.parseColor("#FFFFFF"));
			setDefaultTextAndBackgroundForStatus(th.statusLineView);
			checkDisruptions(th.statusLineView);
		} else if (lines.get(position).name.equals("Circle")) {
			th.lineView.setBackgroundColor(Color.parseColor("#F8D42D"));
			th.lineView.setTextColor(Color.parseColor("#113B92"));
			setDefaultTextAndBackgroundForStatus(th.statusLineView);
			checkDisruptions(th.statusLineView);
		} else if (lines.get(position).name.equals("District")) {
			th.lineView.setBackgroundColor(Color.parseColor("#007229"));
			th.lineView.setTextColor(Color.parseColor("#FFFFFF"));
			setDefaultTextAndBackgroundForStatus(th.statusLineView);
			checkDisruptions(th.statusLineView);
		} else if (lines.get(position).name.equals("Hammersmith & City")) {
			th.lineView.setBackgroundColor(Color.parseColor("#E899A8"));
			th.lineView.setTextColor(Color.parseColor("#113B92"));
			setDefaultTextAndBackgroundForStatus(th.statusLineView);
			checkDisruptions(th.statusLineView);
		} else if (lines.get(position).name.equals("Jubilee")) {
			th.lineView.setBackgroundColor(Color.parseColor("#686E72"));
			th.lineView.setTextColor(Color.parseColor("#FFFFFF"));
			setDefaultTextAndBackgroundForStatus(th.statusLineView);
			checkDisruptions(th.statusLineView);
		} else if (lines.get(position).name.equals("Metropolitan")) {
			th.lineView.setBackgroundColor(Color.parseColor("#893267"));
			th.lineView.setTextColor(Color.parseColor("#FFFFFF"));
			setDefaultTextAndBackgroundForStatus(th.statusLineView);
			checkDisruptions(th.statusLineView);
		} else if (lines.get(position).name.equals("Northern")) {
			th.lineView.setBackgroundColor(Color.parseColor("#000000"));
			th.lineView.setTextColor(Color.parseColor("#FFFFFF"));
			setDefaultTextAndBackgroundForStatus(th.statusLineView);
			checkDisruptions(th.statusLineView);
		} else if (lines.get(position).name.equals("Piccadilly")) {
			th.lineView.setBackgroundColor(Color.parseColor("#0450A1"));
			th.lineView.setTextColor(Color.parseColor("#FFFFFF"));
			setDefaultTextAndBackgroundForStatus(th.statusLineView);
			checkDisruptions(th.statusLineView);
		} else if (lines.get(position).name.equals("Victoria")) {
			th.lineView.setBackgroundColor(Color.parseColor("#009FE0"));
			th.lineView.setTextColor(Color.parseColor("#FFFFFF"));
			setDefaultTextAndBackgroundForStatus(th.statusLineView);
			checkDisruptions(th.statusLineView);
		} else if (lines.get(position).name.equals("Waterloo & City")) {
			th.lineView.setBackgroundColor(Color.parseColor("#70C3C3"));
			th.lineView.setTextColor(Color.parseColor("#113B92"));
			setDefaultTextAndBackgroundForStatus(th.statusLineView);
			checkDisruptions(th.statusLineView);
		} else if (lines.get(position).name.equals("London Overground")) {
			th.lineView.setBackgroundColor(Color.parseColor("#F86C00"));
			th.lineView.setTextColor(Color.parseColor("#FFFFFF"));
			setDefaultTextAndBackgroundForStatus(th.statusLineView);
			checkDisruptions(th.statusLineView);
		} else if (lines.get(position).name.equals("TfL Rail")) {
			th.lineView.setBackgroundColor(Color.parseColor("#0019a8"));
			th.lineView.setTextColor(Color.parseColor("#FFFFFF"));
			setDefaultTextAndBackgroundForStatus(th.statusLineView);
			checkDisruptions(th.statusLineView);
		}  else if (lines.get(position).name.equals("DLR")) {
			th.lineView.setBackgroundColor(Color.parseColor("#00BBB4"));
			th.lineView.setTextColor(Color.parseColor("#FFFFFF"));
			setDefaultTextAndBackgroundForStatus(th.statusLineView);
			checkDisruptions(th.statusLineView);
		}  else if (lines.get(position).name.equals("Tram")) {
			th.lineView.setBackgroundColor(Color.parseColor("#66CC00"));
			th.lineView.setTextColor(Color.parseColor("#FFFFFF"));
			setDefaultTextAndBackgroundForStatus(th.statusLineView);
			checkDisruptions(th.statusLineView);
		} else {
			// Any name not matched above, such as one differing only in case, gets a white header
			// with black text, so no earlier line's colours linger on a recycled row.
			th.lineView.setBackgroundColor(Color.parseColor("#FFFFFF"));
			th.lineView.setTextColor(Color.parseColor("#000000"));
			setDefaultTextAndBackgroundForStatus(th.statusLineView);
			checkDisruptions(th.statusLineView);
		}

		return v;
	}
	//check for disruptions and set colour of the status text view accordingly
	public void checkDisruptions(TextView status){
		// Reads the text already set on the view, so it must run after setText and after the
		// reset. For example, "Minor Delays" gets the highlight colours but stays normal weight,
		// while "Severe Delays" gets the highlight and bold. A combined text like "Good
		// Service\nSevere Delays" equals neither string, so it is highlighted but not bolded.
		if (!status.getText().equals("Good Service")){
			status.setBackgroundColor(Color.parseColor("#FAF5E1"));
			
			status.setTextColor(Color.parseColor("#2070b0"));
		}
		if (status.getText().equals("Severe Delays")){
			status.setTypeface(null, Typeface.BOLD);
		}
	}

	/**
	 * Puts the status view back to a white background, black text and normal weight, undoing
	 * anything checkDisruptions left on a recycled row.
	 */
	public void setDefaultTextAndBackgroundForStatus(TextView status){
		status.setBackgroundColor(Color.parseColor("#FFFFFF"));
		status.setTextColor(Color.parseColor("#000000"));
		status.setTypeface(null,Typeface.NORMAL);
	}

	/**
	 * Holds the two text views of one row; getView attaches it to the row as its tag and reads it
	 * back when the row is reused.
	 */
	static class TextHolder {
		TextView lineView;
		TextView statusLineView;
	}
}
