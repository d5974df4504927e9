/*
 * Turns a list of AppointmentChange objects into rows of a ListView. setData swaps the list and
 * triggers a redraw; getView fills a recycled row through a ViewHolder and picks the layout by
 * change type. New entries show current values. Changed entries also show each differing old value
 * struck through, and deleted entries show their old values struck through. Read entries are
 * dimmed and lose their marker, and row taps go to the listener with the row position.
 */
package de.elmero.meinsalus.home.therapy_calendar;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import de.elmero.meinsalus.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class AppointmentChangesAdapter extends BaseAdapter {

	/**
	 * The start pattern ends in a bullet, start time and a dash, so appending sdfDateEnd gives
	 * text shaped as E dd.MM.yyyy • HH:mm - HH:mm.
	 */
	private final SimpleDateFormat sdfDateStart = new SimpleDateFormat("E dd.MM.yyyy \u2022 HH:mm - ",
	                                                                   Locale.getDefault());
	private final SimpleDateFormat sdfDateEnd = new SimpleDateFormat("HH:mm",
	                                                                 Locale.getDefault());

	/**
	 * Null until setData is first called; getCount, getItem, getItemId and getItemById treat null
	 * as empty.
	 */
	private List<AppointmentChange> mData;
	private final Context mContext;
	private final OnAppointmenChangesListitemClicked mListItemListener;

	/**
	 * Receives the adapter position of a tapped row.
	 */
	public interface OnAppointmenChangesListitemClicked {
		void onOnAppointmenChangesListitemClicked(int position);
	}

	public AppointmentChangesAdapter(final Context context, final OnAppointmenChangesListitemClicked listItemListener) {
		this.mContext = context;
		this.mListItemListener = listItemListener;
	}

	/**
	 * Keeps the given list by reference and notifies the ListView to redraw.
	 */
	public void setData(final List<AppointmentChange> data) {
		mData = data;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		if (mData == null) {
			return 0;
		}
		return mData.size();
	}

	@Override
	public AppointmentChange getItem(final int position) {
		if (mData == null) {
			return null;
		}
		if (position >= 0 && position < mData.size()) {
			return mData.get(position);
		}
		return null;
	}

	/**
	 * Returns the change's own id rather than the position; -1 when there is no data or the
	 * position is out of range.
	 */
	@Override
	public long getItemId(final int position) {
		if (mData == null) {
			return -1;
		} else if (position >= 0 && position < mData.size()) {
			return mData.get(position).getId();
		}
		return -1;
	}


	/**
	 * Linear search by the same id getItemId returns; the first match wins, null if none matches
	 * or no data is set.
	 */
	public AppointmentChange getItemById(final long id) {
		if (mData == null) {
			return null;
		} else {
			for (final AppointmentChange change : mData) {
				if (change.getId() == id) {
					return change;
				}
			}
		}
		return null;
	}

	@Override
	public View getView(final int position, final View convertView, final ViewGroup parent) {
		final ViewHolder holder;

		// Unlike getItem there is no null or bounds check; ListView only asks for positions below
		// getCount.
		final AppointmentChange change = mData.get(position);
		View view = convertView;


		// A new row is inflated and its child views are looked up once, then stored as the view's
		// tag; recycled rows reuse that holder.
		if (convertView == null) {
			holder = new ViewHolder();

			final LayoutInflater li = LayoutInflater.from(mContext);
			view = li.inflate(R.layout.calendar_appointment_changed_item, null);

			holder.itemLayout = (RelativeLayout) view.findViewById(R.id.appointment_changed_listitem);
			holder.statusMarker = (ImageView) view.findViewById(R.id.marker_image);
			holder.date = (TextView) view.findViewById(R.id.tv_date);
			holder.dateOld = (TextView) view.findViewById(R.id.tv_date_old);
			holder.location = (TextView) view.findViewById(R.id.tv_location);
			holder.locationOld = (TextView) view.findViewById(R.id.tv_location_old);
			holder.title = (TextView) view.findViewById(R.id.tv_title);
			holder.titleOld = (TextView) view.findViewById(R.id.tv_title_old);
			holder.changeDescription = (TextView) view.findViewById(R.id.tv_change);

			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}


		// Both branches set marker and alpha because a recycled row may carry the other state:
		// unread rows are opaque with the marker, read rows are drawn at 30% opacity without it.
		if (change.getReadState() == 0) {
			holder.statusMarker.setVisibility(View.VISIBLE);
			holder.itemLayout.setAlpha(1.0f);
		} else {
			holder.statusMarker.setVisibility(View.INVISIBLE);
			holder.itemLayout.setAlpha(0.3f);
		}

		// NEW and DELETED hide all old-value views; CHANGED shows only old values that differ, and
		// DELETED puts the old title, place and times into the main views struck through.
		switch (change.getChangeType()) {
			case NEW:
				setNewViews(holder, change.getTitle(), change.getLocation(), change.getStartTime(), change.getEndTime());
				hideOldViews(holder);

				holder.changeDescription.setText(R.string.appointment_change_new);
				holder.changeDescription.setTextColor(mContext.getResources().getColor(android.R.color.holo_green_dark));
				break;
			case CHANGED:
				setNewViews(holder, change.getTitle(), change.getLocation(), change.getStartTime(), change.getEndTime());
				setOldViews(holder, change);

				holder.changeDescription.setText(R.string.appointment_change_changed);
				holder.changeDescription.setTextColor(mContext.getResources().getColor(R.color.salus_error_orange));
				break;
			case DELETED:
				setNewViews(holder,
				            change.getTitleOld(),
				            change.getLocationOld(),
				            change.getStartTimeOld(),
				            change.getEndTimeOld(),
				            true);
				hideOldViews(holder);

				holder.changeDescription.setText(R.string.appointment_change_deleted);
				holder.changeDescription.setTextColor(mContext.getResources().getColor(R.color.salus_error_hard_red));
				break;
			default:
				break;

		}

		// The listener is set again on every bind so a recycled row reports its current position.
		holder.itemLayout.setOnClickListener(v -> {
			if (mListItemListener != null) {
				mListItemListener.onOnAppointmenChangesListitemClicked(position);
			}
		});

		return view;
	}

	private void setOldViews(final ViewHolder holder, final AppointmentChange change) {
		// Each old value is shown struck through only when it differs from the current one,
		// otherwise hidden; the current title and location must not be null, since equals is
		// called on them.
		if (!change.getTitle().equals(change.getTitleOld())) {
			holder.titleOld.setVisibility(View.VISIBLE);
			holder.titleOld.setText(change.getTitleOld());
			holder.titleOld.setPaintFlags(holder.titleOld.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG );
		} else {
			holder.titleOld.setVisibility(View.GONE);
		}

		// Dates count as changed when start or end differ in milliseconds; if only the end moved,
		// the full old range is still shown.
		if (change.getStartTime().getTimeInMillis() != change.getStartTimeOld().getTimeInMillis()
				|| change.getEndTime().getTimeInMillis() != change.getEndTimeOld().getTimeInMillis()) {
			holder.dateOld.setVisibility(View.VISIBLE);
			holder.dateOld.setText(sdfDateStart.format(change.getStartTimeOld().getTime()) + sdfDateEnd.format(change.getEndTimeOld().getTime()));
			holder.dateOld.setPaintFlags(holder.titleOld.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG );
		} else {
			holder.dateOld.setVisibility(View.GONE);
		}

		if (!change.getLocation().equals(change.getLocationOld())) {
			holder.locationOld.setVisibility(View.VISIBLE);
			holder.locationOld.setText(change.getLocationOld());
			holder.locationOld.setPaintFlags(holder.titleOld.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG );
		} else {
			holder.locationOld.setVisibility(View.GONE);
		}
	}


	private void setNewViews(final ViewHolder holder, final String title, final String location, final Calendar startTime, final Calendar endTime) {
		setNewViews(holder, title, location, startTime, endTime, false);
	}

	/**
	 * The else branch clears the flag because a recycled row last used for a DELETED entry would
	 * otherwise keep its strikethrough.
	 */
	private void setNewViews(final ViewHolder holder, final String title, final String location, final Calendar startTime, final Calendar endTime,
	                         final boolean strikethrough) {
		holder.date.setText(sdfDateStart.format(startTime.getTime()) + sdfDateEnd.format(endTime.getTime()));
		holder.location.setText(location);
		holder.title.setText(title);

		if (strikethrough) {
			holder.date.setPaintFlags(holder.date.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG );
			holder.location.setPaintFlags(holder.location.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG );
			holder.title.setPaintFlags(holder.title.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG );
		} else {
			holder.date.setPaintFlags(holder.date.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG );
			holder.location.setPaintFlags(holder.location.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG );
			holder.title.setPaintFlags(holder.title.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG );
		}
	}

	/**
	 * GONE rather than INVISIBLE, so the hidden views take no space in the row.
	 */
	private void hideOldViews(final ViewHolder holder) {
		holder.titleOld.setVisibility(View.GONE);
		holder.dateOld.setVisibility(View.GONE);
		holder.locationOld.setVisibility(View.GONE);
	}

	/**
	 * Caches the row's child views so findViewById runs once per inflated row.
	 */
	class ViewHolder {

		RelativeLayout itemLayout;
		ImageView statusMarker;

		TextView changeDescription;
		TextView title;
		TextView titleOld;
		TextView location;
		TextView locationOld;
		TextView date;
		TextView dateOld;
	}
}
