/*
 * Shows per-screen help banners and spotlight tutorials built from entries in the asset file
 * help/data.json. Gson parses that file once into a list cached on the single shared instance.
 * showHelpBanner finds the entry by id, fills the banner_help view found in the activity's decor
 * view and animates its height in; calling it while the banner is visible animates the banner out
 * instead. The secondary button appears only when at least one target view is currently shown. It
 * closes the banner and, 350 ms later, builds one overlay per visible target and starts a
 * Spotlight sequence, whose handle is kept so each overlay's close button can end it. Every method
 * that takes a Context casts it to Activity.
 */
package de.elmero.meinsalus.home.help;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetManager;
import android.os.Handler;
import android.text.Html;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.takusemba.spotlight.Spotlight;
import com.takusemba.spotlight.shape.RoundedRectangle;
import com.takusemba.spotlight.target.CustomTarget;

import de.elmero.meinsalus.R;
import de.elmero.meinsalus.data.utils.SettingUtils;
import de.elmero.meinsalus.home.ticket.TicketListFragment;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class HelpHandler {
    public interface FragmentOpener{
        void openFragment(Fragment f);
    }
	
	/**
	 * Created lazily by getInstance. It keeps the parsed list and the current Spotlight for as
	 * long as the class stays loaded.
	 */
	private static HelpHandler instance;
	/**
	 * Null means either not loaded yet or the load failed. getHelpData retries the load on every
	 * call while it stays null.
	 */
	private List<HelpData> mHelpData = null;
	/**
	 * The last tutorial started. It is reassigned on each start and never cleared here.
	 */
	private Spotlight mSpotlight;



	// singleton pattern
	public static HelpHandler getInstance() {
		if(instance == null) {
			instance = new HelpHandler();
		}

		return instance;
	}

	private HelpHandler() {}

	/**
	 * fragmentOpener may be null, which hides the contact button. If the entry or the banner view
	 * is missing, the method logs an error and returns without touching anything.
	 */
	public void showHelpBanner(final Activity activity, String helpId, @Nullable FragmentOpener fragmentOpener) {
		if(activity == null) {
			Log.e("SalusHelp", "Tried showing Help Banner on null activity");
			return;
		}

		// Searching the decor view finds the banner wherever it sits in the activity's layout.
		final ViewGroup root = (ViewGroup) activity.getWindow().getDecorView();
		final View banner = root.findViewById(R.id.banner_help);
		final HelpData data = getHelpData(activity, helpId);

		if(data == null) {
			Log.e("SalusHelp", "Requested Help Data not available in Assets.");
			return;
		} else if(banner == null) {
			Log.e("SalusHelp", "Requested Help Banner but no Help Banner in Layout.");
			return;
		} else if(banner.getVisibility() == View.VISIBLE) {
			// A second call while the banner is showing closes it, so the same help action toggles
			// the banner.
			animateOutHelpBanner(banner);
			return;
		}

		// set text data
		TextView tvText = banner.findViewById(R.id.help_text);
		// The JSON text is interpreted as HTML, so tags in it format the banner.
		tvText.setText(Html.fromHtml(data.text));
		
		// Primary button just closes the help banner
		View btnSecondary, btnPrimary;
		btnPrimary = banner.findViewById(R.id.primary_btn);
		btnPrimary.setOnClickListener(v -> {
			animateOutHelpBanner(banner);
		});

		// Secondary button either hides or shows a tutorial (if availible)
		btnSecondary = banner.findViewById(R.id.sec_btn);
		// The order of these checks matters. hasVisibleSpotlights iterates data.spotlights, so a
		// null or empty list must be ruled out first.
		if(data.spotlights == null || data.spotlights.size() == 0 || !hasVisibleSpotlights(activity, root, data)) {
			btnSecondary.setVisibility(View.GONE);
		} else {
			btnSecondary.setVisibility(View.VISIBLE);
			btnSecondary.setOnClickListener(v -> {
				animateOutHelpBanner(banner);
				// The 350 ms delay only just exceeds the 300 ms minimum animation length. A taller
				// banner animates for about 1 ms per dp and may still be shrinking when the
				// overlays are built.
				Handler handler = new Handler(activity.getMainLooper());

				// give the banner some time to animate out before opening the spotlight
				handler.postDelayed(() -> {
					showHelpSpotlight(activity, data);
				}, 350);
			});
		}

		// hide or show contact button depending only being availible for full version
		if(fragmentOpener == null || SettingUtils.isFreeVersion(activity)) {
			// Opening the ticket list needs an opener, so the contact button is hidden without
			// one, and also in the free version.
			banner.findViewById(R.id.help_contact_btn).setVisibility(View.GONE);
		} else {
			View btnContact = banner.findViewById(R.id.help_contact_btn);
			btnContact.setVisibility(View.VISIBLE);
			btnContact.setOnClickListener(v -> {
				fragmentOpener.openFragment(TicketListFragment.newInstance());
			});
		}

		// finally animate banner in
		animateInHelpBanner(banner);
	}

	/**
	 * Defaults to closing the banner instantly.
	 */
	public void closeHelpBanner(Context c) {
		this.closeHelpBanner(c, true);
	}

	/**
	 * c must be an Activity, because it is cast to reach the window. When instantly is true, the
	 * height is collapsed to 0 and the banner hidden without animation. Otherwise the banner
	 * animates out.
	 */
	public void closeHelpBanner(Context c, boolean instantly) {
		final ViewGroup root = (ViewGroup) ((Activity)c).getWindow().getDecorView();
		final View banner = root.findViewById(R.id.banner_help);

		if(banner == null) {
			Log.e("SalusHelp", "Requested Help Banner but no Help Banner in Layout.");
			return;
		}

		if(instantly) {
			ViewGroup.LayoutParams params = banner.getLayoutParams();
			params.height = 0;
			banner.requestLayout();
			banner.setVisibility(View.GONE);
		} else {
			this.animateOutHelpBanner(banner);
		}
	}

	/**
	 * Builds one CustomTarget per spotlight whose view is found and shown, keeping the JSON order,
	 * and inflates a separate overlay for each. The Spotlight starts only if at least one target
	 * remains.
	 */
	private void showHelpSpotlight(Context c, HelpData data) {
		final Activity activity = (Activity) c;
		final ViewGroup root = (ViewGroup) activity.getWindow().getDecorView();
		final List<SpotlightData> spotlights = data.spotlights;
		final List<CustomTarget> targets = new ArrayList<>();

		// The window size, status bar height and an 8 dp gap feed the text placement in
		// setTextContainerY.
		final int width = getScreenWidth(c);
		final int height = getScreenHeight(c);
		final int marginPx = getStatusBarHeight(c);
		final int marginVert = dpToPx(c, 8);

		ViewGroup overlay;

		for(SpotlightData spotlight : spotlights) {
			// spotlight.id is the name of a view id resource, resolved at runtime. getIdentifier
			// returns 0 for a name it does not know.
			final int spotlightId = c.getResources().getIdentifier(spotlight.id, "id", c.getPackageName());
			final View targetElement = root.findViewById(spotlightId);

			// ignore view if it doesn't exist or is not visible
			if(targetElement == null || !targetElement.isShown()) {
				continue;
			}

			// create overlay
			// setting last param of inflate to root will set the width and height of the inflated layout to matchParent,
			// thus preserving the size of the outer layout width
			// since we add those views to our own layout, we can pass "null" instead
			overlay = (ViewGroup) LayoutInflater.from(c).inflate(R.layout.help_overlay, null);

			// configure close button
			setCloseBtnY(marginPx, overlay);

			// configure text container
			setTextContainerY(c, spotlight, width, height, marginPx, marginVert, targetElement, overlay);

			// finally, configure spotlight
			CustomTarget target = new CustomTarget.Builder(activity)
					.setPoint(targetElement)
					.setShape(new RoundedRectangle(targetElement.getMeasuredHeight(), targetElement.getMeasuredWidth(), 18))
					.setDuration(300)
					.setAnimation(new AccelerateInterpolator())
					.setOverlay(overlay)
					.build();

			// Targets are shown in list order, so the JSON order sets the tutorial's steps.
			targets.add(target);
		}

		// check whether we have at least one element, otherwise skip tutorial entirely
		if(targets.size() > 0) {
			// Stored so the close buttons, already wired in setCloseBtnY, can close this tutorial
			// later.
			mSpotlight = Spotlight.with(activity)
					.setOverlayColor(R.color.help_bg)
					.setDuration(300)
					.setAnimation(new AccelerateInterpolator())
					.setTargets(targets)
					.setClosedOnTouchedOutside(true);

			mSpotlight.start();
		}
	}

	/**
	 * Moves the close button down by the status bar height. The listener reads mSpotlight when
	 * clicked, so it closes whichever tutorial is current at that moment.
	 */
	private void setCloseBtnY(int marginPx, ViewGroup overlay) {
		// set closeBtnY in order to not overlap action bar
		View closeBtn = overlay.findViewById(R.id.help_overlay_close);
		closeBtn.setY(marginPx);

		// set close btn click listener
		closeBtn.setOnClickListener(v -> {
			if(mSpotlight != null) {
				mSpotlight.closeSpotlight();
			}
		});
	}

	/**
	 * Places the text container above a target that lies in the lower half of the window, and
	 * below it otherwise. If placing it below would overflow, it is pinned near the bottom
	 * instead. For example, with height 2000, a target at y 1200 (more than 1000), text 300 px
	 * tall and marginVert 21, the container goes to y 1200 - 300 - 21 = 879.
	 */
	private void setTextContainerY(Context c, SpotlightData spotlightData, int width, int height,
								   int marginPx, int marginVert, View target, ViewGroup overlay) {
		// get absolute position of target element in window and TextView container's height
		int pos[] = new int[2];
		target.getLocationInWindow(pos);

		ViewGroup textContainer = overlay.findViewById(R.id.help_overlay_text_container);
		TextView title = textContainer.findViewById(R.id.help_overlay_title);
		TextView text = textContainer.findViewById(R.id.help_overlay_text);

		title.setText(spotlightData.title);
		text.setText(spotlightData.text);

		int padding = dpToPx(c, 32);

		// The overlay is not yet attached or laid out, so it is measured by hand to get its
		// height. The width is exactly the screen width minus 32 dp, and the height is at most the
		// screen height.
		textContainer.measure(
				View.MeasureSpec.makeMeasureSpec(width - padding, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.AT_MOST)
		);

		int textHeight = textContainer.getMeasuredHeight();

		// if element is in the lower half of the screen, position text container above it
		if(pos[1] > height/2) {
			textContainer.setY(pos[1] - textHeight - marginVert);
		}
		// if it is in the upper half, open text container underneath
		else {
			// For example, a target at y 200 that is 100 px tall, with marginVert 21, gives y 321.
			// With text 1800 px tall and height 2000, that overflows, so y becomes 2000 - marginPx
			// - 1800 - 21.
			int y = pos[1] + target.getHeight() + marginVert;

			// if text container is cut off, position it at the very bottom and change background
			if(y + textHeight > height) {
				textContainer.setBackgroundColor(c.getResources().getColor(R.color.help_bg));
				y = height - marginPx - textHeight - marginVert;
			}

			textContainer.setY(y);
		}
	}

	// check if we have any spotlights that we can actually display
	private boolean hasVisibleSpotlights(Context c, ViewGroup root, HelpData data) {
		for(SpotlightData spotlight : data.spotlights) {
			final int spotlightId = c.getResources().getIdentifier(spotlight.id, "id", c.getPackageName());
			final View targetElement = root.findViewById(spotlightId);

			// ignore view if it doesn't exist or is not visible
			if(targetElement == null || !targetElement.isShown()) {
				continue;
			}

			return true;
		}

		return false;
	}

	/**
	 * Adds the status bar height to the decor view height. The decor view's height is 0 before it
	 * has been laid out.
	 */
	private int getScreenHeight(Context c) {
		return ((Activity)c).getWindow().getDecorView().getHeight() + getStatusBarHeight(c);
	}

	private int getScreenWidth(Context c){
		return ((Activity)c).getWindow().getDecorView().getWidth();
	}

	/**
	 * The int cast rounds down. For example, 8 dp at density 2.625 gives 21 px.
	 */
	private int dpToPx(Context c, int dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, (float)dp, c.getResources().getDisplayMetrics());
	}
	
	/**
	 * Loads the data on first use. Returns null for an unknown id or when the data is missing.
	 * When several entries share an id, the first match in file order is returned.
	 */
	private HelpData getHelpData(Context c, String helpId) {
		if(mHelpData == null) {
			buildHelpData(c);
		}

		// help data could not be loaded from assets
		if(mHelpData == null) {
			return null;
		}
		
		for(HelpData data : mHelpData) {
			if(data.id.equals(helpId)){
				return data;
			}
		}

		return null;
	}

	/**
	 * Reads the asset as UTF-8 and parses it as a JSON array of HelpData. On an IOException,
	 * mHelpData stays null.
	 */
	private void buildHelpData(Context c) {
		AssetManager manager = c.getAssets();
		InputStream inputStream;
		String json = "";
		
		try {
			inputStream = manager.open("help/data.json");
			int size = inputStream.available();
			byte[] buffer = new byte[size];
			inputStream.read(buffer);
			inputStream.close();
			json = new String(buffer, "UTF-8");
			
			Type listType = new TypeToken<List<HelpData>>(){}.getType();
			mHelpData = new Gson().fromJson(json, listType);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Measures the natural height, with the width capped at the screen width minus 16 dp and the
	 * height unbounded. It then collapses the banner to 0 and grows both its height and its top
	 * and bottom margins (0 to 8 dp) in step with the interpolated time.
	 */
	private void animateInHelpBanner(final View helpBanner) {
		helpBanner.measure(
				View.MeasureSpec.makeMeasureSpec(getScreenWidth(helpBanner.getContext()) - dpToPx(helpBanner.getContext(), 16), View.MeasureSpec.AT_MOST),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
		);

		final int initialHeight = helpBanner.getMeasuredHeight();
		final int margin = dpToPx(helpBanner.getContext(), 8);
		helpBanner.getLayoutParams().height = 0;
		helpBanner.requestLayout();
		helpBanner.setVisibility(View.VISIBLE);

		Animation anim = new Animation() {
			@Override
			protected void applyTransformation(float interpolatedTime, Transformation t) {
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) helpBanner.getLayoutParams();
				params.bottomMargin = params.topMargin = (int) (margin * interpolatedTime);
				params.height = (int) (initialHeight * interpolatedTime);
				helpBanner.requestLayout();
			}

			@Override
			public boolean willChangeBounds() {
				return true;
			}
		};

		// 1dp/ms
		float density = helpBanner.getContext().getResources().getDisplayMetrics().density;
		// initialHeight / density is the height in dp, giving about 1 ms per dp with a 300 ms
		// floor. For example, 420 px at density 2 gives 210 ms, which is raised to 300.
		int duration = (int) (initialHeight / density);
		anim.setDuration(duration < 300 ? 300 : duration);
		helpBanner.startAnimation(anim);
	}

	private void animateOutHelpBanner(final View helpBanner) {
		final int initialHeight = helpBanner.getMeasuredHeight();
		// The cast requires the banner's layout params to be RelativeLayout.LayoutParams, which
		// means a RelativeLayout parent. The banner shrinks from its current measured height and
		// top margin down to 0.
		final int margin = ((RelativeLayout.LayoutParams) helpBanner.getLayoutParams()).topMargin;

		Animation anim = new Animation() {
			@Override
			protected void applyTransformation(float interpolatedTime, Transformation t) {
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) helpBanner.getLayoutParams();
				params.bottomMargin = params.topMargin = (int) (margin - margin * interpolatedTime);
				params.height = (int) (initialHeight - initialHeight * interpolatedTime);
				helpBanner.requestLayout();

				// Only the final frame, where interpolatedTime reaches 1, sets the banner to GONE.
				if(interpolatedTime == 1){
					helpBanner.setVisibility(View.GONE);
				}
			}

			@Override
			public boolean willChangeBounds() {
				return true;
			}
		};

		// 1dp/ms
		float density = helpBanner.getContext().getResources().getDisplayMetrics().density;
		int duration = (int) (initialHeight / density);
		anim.setDuration(duration < 300 ? 300 : duration);
		helpBanner.startAnimation(anim);
	}

	/**
	 * Looks up the platform dimension status_bar_height, or returns 0 if that resource is not
	 * found.
	 */
	private int getStatusBarHeight(Context c) {
		int result = 0;
		int resourceId = c.getResources().getIdentifier("status_bar_height", "dimen", "android");
		if (resourceId > 0) {
			result = c.getResources().getDimensionPixelSize(resourceId);
		}

		return result;
	}
}
