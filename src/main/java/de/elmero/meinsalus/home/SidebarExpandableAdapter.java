package de.elmero.meinsalus.home;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.graphics.drawable.DrawableCompat;

import de.elmero.meinsalus.R;
import de.elmero.meinsalus.data.storage_room.clinics.ClinicsRepository;
import de.elmero.meinsalus.data.storage_room.clinics.ExtendedClinic;
import de.elmero.meinsalus.data.utils.SettingUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Two-level sidebar menu held as JSON. Each item's id, title and icon are ints, with title and
 * icon being resource ids. Badges are keyed by item id.
 */
public class SidebarExpandableAdapter extends BaseExpandableListAdapter {

	private static final String PROPERTY_ID = "id";
	private static final String PROPERTY_TITLE = "title";
	private static final String PROPERTY_ICON = "icon";
	private static final String PROPERTY_CHILDREN = "children";
	private static final String PROPERTY_GROUPS = "groups";
	private JSONObject sideMenu;
	private JSONArray groups;
	private final Context context;
	private SparseArray<Integer> badgeEntries;
	private ExtendedClinic clinic;
	/**
	 * Constructor
	 *
	 * @param context The parent context.
	 */
	public SidebarExpandableAdapter(Context context) {
		this.badgeEntries = new SparseArray<>();
		this.context = context;
		createMenu(SettingUtils.isFreeVersion(context));
	}

	private void createMenu(boolean isFreeVersion) {
		// This clinic lookup is blocking and runs on the calling thread, so both the constructor
		// and updateMenu wait for it.
		clinic = new ClinicsRepository(context).getSelectedClinicBlocking();
		JSONArray phaseSubItems;
		try {
			// If a JSONException is thrown, sideMenu exists but has no "groups" entry.
			// getGroupCount then returns 0 and the sidebar is empty.
			sideMenu = new JSONObject();
			// first level
			groups = new JSONArray();
			// The order of the put calls is the display order. Ids are not positions: 20 comes
			// after 0 or 1, for example.
			groups.put(createNewGroup(0, R.string.start, R.drawable.welcome, null));
			// The free version leaves out news (1), therapy plan (5) and clinic infos (7), and
			// shows login (10) instead of logout (9).
			if (!isFreeVersion) {
				groups.put(createNewGroup(1, R.string.title_news, R.drawable.news, null));
			}
			groups.put(createNewGroup(20, R.string.title_emergency, R.drawable.ic_emergency_briefcase, null));
			groups.put(createNewGroup(200, R.string.title_find_help, R.drawable.find_help, null));
			groups.put(createNewGroup(4, R.string.title_goals_and_todos, R.drawable.goal, null));
			if (!isFreeVersion) {
				groups.put(createNewGroup(5, R.string.title_therapy_plan, R.drawable.therapy, null));
			}
			groups.put(createNewGroup(500, R.string.title_weekly_reports, R.drawable.ic_weekly_reports, null));
			groups.put(createNewGroup(501, R.string.title_music, R.drawable.ic_music, null));
			groups.put(createNewGroup(6, R.string.title_mood_meter, R.drawable.mood, null));
			groups.put(createNewGroup(800, R.string.title_game, R.drawable.ic_game, null));

			if (!isFreeVersion) {
				phaseSubItems = new JSONArray();
				// Each of these children appears only if the clinic's menu map holds its key with
				// the value true. A key mapped to null fails the unboxing with a NullPointerException.
				if (clinic != null && clinic.getMenu() != null && clinic.getMenu().containsKey("clinic-infos-week") && clinic.getMenu().get("clinic-infos-week")) {
					phaseSubItems.put(createNewChild(701, R.string.title_child_weekly_schedule, R.drawable.week));
				}
				if (clinic != null && clinic.getMenu() != null && clinic.getMenu().containsKey("phone-numbers") && clinic.getMenu().get("phone-numbers")) {
					phaseSubItems.put(createNewChild(703, R.string.title_child_phone_contacts, R.drawable.phone));
				}
				// The ABC (700) and free time (702) children are always present in the non-free
				// menu.
				phaseSubItems.put(createNewChild(700, R.string.title_child_salus_abc, R.drawable.abc));
				phaseSubItems.put(createNewChild(702, R.string.title_child_freetime, R.drawable.freetime));
				groups.put(createNewGroup(7, R.string.title_clinic_infos, R.drawable.info, phaseSubItems));
			}

			groups.put(createNewGroup(8, R.string.title_settings, R.drawable.settings, null));

			if(isFreeVersion) {
				groups.put(createNewGroup(10, R.string.title_activity_login, R.drawable.ic_lock, null));
			} else {
				groups.put(createNewGroup(9, R.string.title_logout, R.drawable.logout, null));
			}

			sideMenu.put(PROPERTY_GROUPS, groups);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private static JSONObject createNewChild(int id, int title, int icon) throws JSONException {
		JSONObject child = new JSONObject();
		child.put(PROPERTY_ID, id);
		child.put(PROPERTY_TITLE, title);
		child.put(PROPERTY_ICON, icon);
		return child;
	}

	private static JSONObject createNewGroup(int id, int title, int icon, JSONArray children)
			throws JSONException {
		JSONObject group = createNewChild(id, title, icon);
		// Every group gets a children array, possibly empty, so getChildrenCount finds one even
		// for leaf groups.
		group.put(PROPERTY_CHILDREN, children == null ? new JSONArray() : children);
		return group;
	}

	/**
	 * Gets the number of parent view items.
	 *
	 * @return The number of parent view items.
	 */
	@Override
	public int getGroupCount() {
		try {
			return sideMenu.getJSONArray(PROPERTY_GROUPS).length();
		} catch (JSONException e) {
			return 0;
		}
	}

	/**
	 * Gets the number of child items for a given position in the parent view.
	 *
	 * @param groupPosition The child array's position in the parent view.
	 * @return The number of children.
	 */
	@Override
	public int getChildrenCount(int groupPosition) {
		try {
			return sideMenu.getJSONArray(PROPERTY_GROUPS).getJSONObject(groupPosition).getJSONArray(PROPERTY_CHILDREN).length();
		} catch (JSONException e) {
			return 0;
		}
	}

	/**
	 * Gets the parent item corresponding to the given position.
	 *
	 * @param groupPosition The parent array's offset.
	 * @return The selected parent item.
	 */
	@Override
	public JSONObject getGroup(int groupPosition) {
		try {
			return sideMenu.getJSONArray(PROPERTY_GROUPS).getJSONObject(groupPosition);
		} catch (JSONException e) {
			return null;
		}
	}

	/**
	 * Gets the child item within a given parent item and its position.
	 *
	 * @param groupPosition The selected parent item's position.
	 * @param childPosition The child item's position in the lower level
	 *                      array.
	 * @return The selected child item.
	 */
	@Override
	public JSONObject getChild(int groupPosition, int childPosition) {
		try {
			return sideMenu.getJSONArray(PROPERTY_GROUPS).getJSONObject(groupPosition).getJSONArray(PROPERTY_CHILDREN)
					.getJSONObject(childPosition);
		} catch (JSONException e) {
			return null;
		}
	}

	/**
	 * Gets the ID of the given parent item.
	 *
	 * @param groupPosition The selected parent item's position.
	 * @return The ID of the given parent item.
	 */
	@Override
	public long getGroupId(int groupPosition) {
		try {
			return sideMenu.getJSONArray(PROPERTY_GROUPS).getJSONObject(groupPosition).getLong(PROPERTY_ID);
		} catch (JSONException e) {
			// Returns -1 when the position has no group. Real ids are never negative.
			return -1;
		}
	}

	/**
	 * Gets the ID of the given child item.
	 *
	 * @param groupPosition The parent item's offset.
	 * @param childPosition The child item's offset.
	 * @return The ID of the given child item.
	 */
	@Override
	public long getChildId(int groupPosition, int childPosition) {
		try {
			return sideMenu.getJSONArray(PROPERTY_GROUPS).getJSONObject(groupPosition).getJSONArray(PROPERTY_CHILDREN)
					.getJSONObject(childPosition).getLong(PROPERTY_ID);
		} catch (JSONException e) {
			return -1;
		}
	}

	/**
	 * Indicates whether the item IDs stay the same when the data changes.
	 *
	 * @return Whether the item IDs are stable.
	 */
	@Override
	public boolean hasStableIds() {
		// Ids come from the fixed values in createMenu. They must stay unique across groups and
		// children, because badges are also looked up by id.
		return true;
	}

	/**
	 * Gets the View to be shown for the given parent item.
	 *
	 * @param groupPosition The item's position in the sidebar.
	 * @param isExpanded    Whether the view is expanded.
	 * @param convertView   The View recycled.
	 * @param parent        The View to which this View, if created, will
	 *                      be added.
	 * @return The View shown for the given parent item.
	 */
	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
							 View convertView, ViewGroup parent) {
		return getSideBarView(groupPosition, -1, convertView, parent);
	}

	/**
	 * Gets the View to be shown for the specified child.
	 *
	 * @param groupPosition The item's position in the sidebar.
	 * @param childPosition The child item's position in its parent item.
	 * @param isLastChild   Whether the child is the lowest item in this
	 *                      level.
	 * @param convertView   The View recycled.
	 * @param parent        The View to which this View, if created, will
	 *                      be eventually attached.
	 * @return The View showing the specified child.
	 */
	@Override
	public View getChildView(int groupPosition, int childPosition,
							 boolean isLastChild, View convertView, ViewGroup parent) {
		return getSideBarView(groupPosition, childPosition, convertView, parent);
	}

	private View getSideBarView(int groupPosition, int childPosition, View convertView,
			ViewGroup parent) {
		JSONObject itemData;
		int layoutId;
		// A childPosition of -1, as passed by getGroupView, marks a group row. Groups and children
		// use different layouts.
		if (childPosition > -1) {
			itemData = getChild(groupPosition, childPosition);
			layoutId = R.layout.navigation_drawer_child_item;
		} else {
			itemData = getGroup(groupPosition);
			layoutId = R.layout.navigation_drawer_item;
		}
		if (convertView == null) {
			LayoutInflater inflater = LayoutInflater.from(context);
			convertView = inflater.inflate(layoutId, null);
		}

		if (itemData == null) {
			return convertView;
		}
		TextView itemText = convertView.findViewById(R.id.sidebar_item_text);
		TextView badge = convertView.findViewById(R.id.tv_badge);

		if (itemText == null) {
			return convertView;
		}
		try {
			int id = itemData.getInt(PROPERTY_ID);
			int title = itemData.getInt(PROPERTY_TITLE);
			int icon = itemData.getInt(PROPERTY_ICON);
			itemText.setText(title);
			Drawable drawable = AppCompatResources.getDrawable(context, icon);
			if(drawable != null) {
				// The drawable is wrapped for compatibility, and SRC_IN tints every opaque pixel
				// with the standard green.
				drawable = DrawableCompat.wrap(drawable);
				drawable.setColorFilter(
						context.getResources().getColor(R.color.salus_standard_green), PorterDuff.Mode.SRC_IN);
				itemText.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
			}

			Integer count = badgeEntries.get(id);

			if (badge != null) {
				if (count != null && count > 0) {
					badge.setText(String.valueOf(count));
					badge.setVisibility(View.VISIBLE);
				} else {
					// INVISIBLE, not GONE, so that rows with and without a badge keep the same
					// text width.
					badge.setVisibility(View.INVISIBLE);
				}
			}
		} catch (JSONException e) {
			// nop
		}

		return convertView;
	}

	/**
	 * Indicates whether the child item is selectable.
	 *
	 * @param groupPosition The parent item's offset.
	 * @param childPosition The child item's offset.
	 * @return Whether the child item is selectable.
	 */
	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
	
	/**
	 * Indicates whether the item is selectable.
	 *
	 * @param groupPosition The parent item's offset.
	 * @return Whether the item is selectable.
	 */
	public boolean isGroupSelectable(int groupPosition) {
		JSONObject groupItem;
		try {
			groupItem = getGroup(groupPosition);
			// Groups with children expand rather than navigate, so only groups with an empty
			// children array are selectable.
			return groupItem.getJSONArray(PROPERTY_CHILDREN).length() <= 0;
		} catch (JSONException e) {
			//nop
		}
		return true;
	}

	public void updateNavigationBadge(int id, int badge) {
		// The weekly reports badge (id 500) is forced to 0 while report notifications are turned
		// off in settings.
		if (id == 500 && !SettingUtils.isReportsNotifications(context)){
			badge = 0;
		}
		badgeEntries.put(id, badge);
		notifyDataSetChanged();
	}

	public int getBadgeCountForId(int id) {
		int val = -1;
		// Returns -1 while no badge at all has been recorded.
		if (badgeEntries != null && badgeEntries.size() > 0) {
			val = badgeEntries.get(id);
		}
		return val;
	}

	public void updateMenu(boolean isFreeVersion){
		// Rebuilds the whole menu, for example after switching between free and full version.
		// Stored badge counts are kept.
		createMenu(isFreeVersion);
		notifyDataSetChanged();
	}
}
