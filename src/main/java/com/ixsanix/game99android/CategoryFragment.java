/*
 * Shows the three categories of the level stored in secure preferences, each with its point total
 * as a number and a progress bar, or as a star once the total reaches the game's full point value.
 * onCreateView builds the view and its click handlers once through initialize and reuses that view
 * afterwards, while loadUI reruns on every creation to refresh points and completion state.
 * categoryCompleted is called from outside to flag a category as done and set animationIndex, so
 * the next loadUI fades that category's star in once. Category taps open the solution screen, and
 * btnClicked allows only one such start per view creation.
 */
package com.ixsanix.game99android;

import android.animation.Animator;
import android.animation.Animator.AnimatorListener;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.analytics.HitBuilders;
import com.ixsanix.game99android.db.LevelCategory;
import com.ixsanix.securepreferences.SecurePreferences;

import java.util.List;

public class CategoryFragment extends Fragment {

	/**
	 * Kept across view recreations so inflation, view lookups and listeners happen only once per
	 * fragment instance.
	 */
	private View rootView;

	/**
	 * Read by index 0, 1 and 2 throughout, so the list must hold at least three categories.
	 */
	private List<LevelCategory> levelCategories;

	private int level;

	private MainActivity mainActivity;

	/**
	 * Blocks repeat taps from starting several solution screens; cleared in onCreateView.
	 */
	private boolean btnClicked;

	/**
	 * Is -1 when no star animation is pending, otherwise the slot (0 to 2) whose star fades in on
	 * the next loadUI.
	 */
	private int animationIndex = -1;

	private TextView category1TV;
	private TextView category2TV;
	private TextView category1PointTV;
	private TextView category2PointTV;
	private TextView category3PointTV;
	private LinearLayout category2ProgressLL;
	private LinearLayout category3ProgressLL;
	private ImageView category3IV;
	private ImageView categoryStar;
	private ImageView categoryStar2;
	private ImageView categoryStar3;
	private LinearLayout categoryProgressLL;
	private ProgressBar category1PB;
	private ProgressBar category2PB;
	private ProgressBar category3PB;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Crashlytics.log(Log.ERROR, "CATEGORYFRAGMENT", "On Create View");
		// Only the first creation inflates and initializes; later calls reuse the stored view.
		if (rootView == null) {
			Crashlytics.log(Log.ERROR, "CATEGORYFRAGMENT", "Root View First Time");
			rootView = inflater.inflate(R.layout.fragment_category, container,
					false);
			initialize();
		} else {
			Crashlytics.log(Log.ERROR, "CATEGORYFRAGMENT", "Reload");
			// A reused view can still be attached to the previous container, and adding a view
			// that already has a parent throws, so it is detached first.
			ViewGroup parent = (ViewGroup) rootView.getParent();
			if (parent != null) {
				parent.removeView(rootView);
			}
		}

		// Resetting here lets the user pick a category again after coming back to this screen.
		btnClicked = false;
		loadUI();
		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		Crashlytics.log(Log.ERROR, "CATEGORYFRAGMENT", "On Resume");
	    Game99Application.tracker.setScreenName("Category View - Android");
	    Game99Application.tracker.send(new HitBuilders.ScreenViewBuilder().build());
	}

	/**
	 * Sums each category's points from the database, marks completion, and then for each slot
	 * shows either a star or a freshly built progress bar with the point count.
	 */
	private void loadUI() {
		Crashlytics.log(Log.ERROR, "CATEGORYFRAGMENT", "Load UI");
		final LevelCategory category1 = levelCategories.get(0);
		final LevelCategory category2 = levelCategories.get(1);
		final LevelCategory category3 = levelCategories.get(2);

		// Looks up a drawable named from the level, for example level 3 gives "level3"; the result
		// is 0 when no such drawable exists.
		int resID = getResources().getIdentifier("level" + level, "drawable",
				mainActivity.getPackageName());

		int totalPoint1 = mainActivity.getDB().getCategoryPointSum(
				category1.getCategoryID());
		int totalPoint2 = mainActivity.getDB().getCategoryPointSum(
				category2.getCategoryID());
		int totalPoint3 = mainActivity.getDB().getCategoryPointSum(
				category3.getCategoryID());

		// A category counts as complete only when its sum equals the configured total exactly; the
		// database and the in-memory object are both updated.
		if (totalPoint1 == getResources().getInteger(R.integer.game_total_point)) {
			mainActivity.getDB().categoryCompleted(category1.getCategoryID());
			category1.setSuccess(1);
		}
		if (totalPoint2 == getResources().getInteger(R.integer.game_total_point)) {
			mainActivity.getDB().categoryCompleted(category2.getCategoryID());
			category2.setSuccess(1);
		}
		if (totalPoint3 == getResources().getInteger(R.integer.game_total_point)) {
			mainActivity.getDB().categoryCompleted(category3.getCategoryID());
			category3.setSuccess(1);
		}

		AnimatorListener starAnimatorListener = new AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animation) {

			}

			@Override
			public void onAnimationRepeat(Animator animation) {

			}

			@Override
			public void onAnimationEnd(Animator animation) {
				try {
					if (category1.isSuccess() == 1
							&& category2.isSuccess() == 1 && category3.isSuccess() == 1) {
					}
				} catch (IllegalStateException e) {

				}

			}

			@Override
			public void onAnimationCancel(Animator animation) {

			}
		};

		// A new bar is built on every load, so the previous one is removed first to keep bars from
		// stacking up in the layout.
		if (category1PB != null) {
			categoryProgressLL.removeView(category1PB);
		}
		category1PB = new ProgressBar(mainActivity, null,
				android.R.attr.progressBarStyleHorizontal);

		if (category1.isSuccess() == 1) {
			category1PointTV.setVisibility(View.GONE);
			category1PB.setVisibility(View.GONE);
			categoryStar.setVisibility(View.VISIBLE);
			// Fades the star in only when categoryCompleted chose this slot; resetting to -1 keeps
			// the fade from replaying on later loads.
			if (animationIndex == 0) {
				animationIndex = -1;
				categoryStar.setAlpha(0f);
				categoryStar.animate().alpha(1f).setDuration(1500)
						.setListener(starAnimatorListener);
			}
		} else {
			// The bar is 50 by 5 dp, converted to pixels and centred in its row.
			LinearLayout.LayoutParams pointProgressLP = new LinearLayout.LayoutParams(
					mainActivity.fromDpToPixel(50),
					mainActivity.fromDpToPixel(5));
			pointProgressLP.gravity = Gravity.CENTER;
			category1PB.setLayoutParams(pointProgressLP);
			category1PB.setProgressDrawable(mainActivity
					.getProgressDrawable(level));
			categoryProgressLL.addView(category1PB);
			category1PointTV.setText("" + totalPoint1);
			// The raw point total is the progress value, against the bar's default maximum since
			// none is set here.
			category1PB.setProgress(totalPoint1);
		}

		// Categories whose level id is 1 show a fixed label in place of the stored name.
		if (category1.getLevelID() == 1) {
			category1TV.setText("Yeşil Sebzeler");
		} else {
			category1TV.setText(category1.getName());
		}

		if (category2PB != null) {
			category2ProgressLL.removeView(category2PB);
		}
		category2PB = new ProgressBar(mainActivity, null,
				android.R.attr.progressBarStyleHorizontal);

		if (category2.isSuccess() == 1) {
			category2PointTV.setVisibility(View.GONE);
			category2PB.setVisibility(View.GONE);
			categoryStar2.setVisibility(View.VISIBLE);
			if (animationIndex == 1) {
				animationIndex = -1;
				categoryStar2.setAlpha(0f);
				categoryStar2.animate().alpha(1f).setDuration(1500)
						.setListener(starAnimatorListener);
			}
		} else {
			LinearLayout.LayoutParams pointProgressLP = new LinearLayout.LayoutParams(
					mainActivity.fromDpToPixel(50),
					mainActivity.fromDpToPixel(5));
			pointProgressLP.gravity = Gravity.CENTER;
			category2PB.setLayoutParams(pointProgressLP);
			category2PB.setProgressDrawable(mainActivity
					.getProgressDrawable(level));
			category2ProgressLL.addView(category2PB);
			category2PointTV.setText("" + totalPoint2);
			category2PB.setProgress(totalPoint2);
		}

		category2TV.setText(category2.getName());

		if (category3PB != null) {
			category3ProgressLL.removeView(category3PB);
		}
		category3PB = new ProgressBar(mainActivity, null,
				android.R.attr.progressBarStyleHorizontal);

		if (category3.isSuccess() == 1) {
			category3PointTV.setVisibility(View.GONE);
			category3PB.setVisibility(View.GONE);
			categoryStar3.setVisibility(View.VISIBLE);
			if (animationIndex == 2) {
				animationIndex = -1;
				categoryStar3.setAlpha(0f);
				categoryStar3.animate().alpha(1f).setDuration(1500)
						.setListener(starAnimatorListener);
			}
		} else {
			LinearLayout.LayoutParams pointProgressLP = new LinearLayout.LayoutParams(
					mainActivity.fromDpToPixel(50),
					mainActivity.fromDpToPixel(5));
			pointProgressLP.gravity = Gravity.CENTER;
			category3PB.setLayoutParams(pointProgressLP);
			category3PB.setProgressDrawable(mainActivity
					.getProgressDrawable(level));
			category3ProgressLL.addView(category3PB);
			category3PointTV.setText("" + totalPoint3);
			category3PB.setProgress(totalPoint3);
		}

		// The third slot shows the level's image rather than a category name.
		category3IV.setImageResource(resID);

	}

	/**
	 * Reads the level from secure preferences under "Level" (default 0), loads its categories,
	 * caches the views loadUI uses, and sets up backgrounds, click handlers and the header.
	 */
	private void initialize() {
		Crashlytics.log(Log.ERROR, "CATEGORYFRAGMENT", "Initialize");
		mainActivity = (MainActivity) getActivity();
		SecurePreferences sp = new SecurePreferences(mainActivity);
		level = sp.getInt("Level", 0);
		levelCategories = mainActivity.getDB().getLevelCategory(level);
		category1TV = (TextView) rootView.findViewById(R.id.categoryName);
		category1PointTV = (TextView) rootView.findViewById(R.id.category1Point);
		categoryStar = (ImageView) rootView.findViewById(R.id.category1Star);
		categoryProgressLL = (LinearLayout) rootView.findViewById(R.id.category1ProgressRL);
		category2TV = (TextView) rootView.findViewById(R.id.categoryName2);
		category2PointTV = (TextView) rootView.findViewById(R.id.category2Point);
		categoryStar2 = (ImageView) rootView.findViewById(R.id.category2Star);
		category2ProgressLL = (LinearLayout) rootView.findViewById(R.id.category2ProgressRL);
		category3IV = (ImageView) rootView.findViewById(R.id.categoryImage3);
		category3PointTV = (TextView) rootView.findViewById(R.id.category3Point);
		categoryStar3 = (ImageView) rootView.findViewById(R.id.category3Star);
		category3ProgressLL = (LinearLayout) rootView.findViewById(R.id.category3ProgressRL);

		RelativeLayout category1RL = (RelativeLayout) rootView
				.findViewById(R.id.category1RL);
		RelativeLayout category2RL = (RelativeLayout) rootView
				.findViewById(R.id.category2RL);
		RelativeLayout category3RL = (RelativeLayout) rootView
				.findViewById(R.id.category3RL);

		final int cornerRadius = mainActivity.fromDpToPixel(10);

		// setBackground exists only from Jelly Bean onwards, so older devices use the deprecated
		// setBackgroundDrawable with the same rounded, level-coloured border.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
			category1RL.setBackgroundDrawable(mainActivity.getBorder(
					cornerRadius, -1, -1, mainActivity.getColorOfLevel(level)));
			category2RL.setBackgroundDrawable(mainActivity.getBorder(
					cornerRadius, -1, -1, mainActivity.getColorOfLevel(level)));
			category3RL.setBackgroundDrawable(mainActivity.getBorder(cornerRadius,
					-1, -1, mainActivity.getColorOfLevel(level)));
		} else {
			category1RL.setBackground(mainActivity.getBorder(cornerRadius, -1,
					-1, mainActivity.getColorOfLevel(level)));
			category2RL.setBackground(mainActivity.getBorder(cornerRadius, -1,
					-1, mainActivity.getColorOfLevel(level)));
			category3RL.setBackground(mainActivity.getBorder(cornerRadius, -1,
					-1, mainActivity.getColorOfLevel(level)));
		}

		// Final locals so the click listeners below can capture the categories.
		final LevelCategory category1 = levelCategories.get(0);
		final LevelCategory category2 = levelCategories.get(1);
		final LevelCategory category3 = levelCategories.get(2);

		category1RL.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The first tap starts the solution screen and sets the flag, so a quick double
				// tap cannot open it twice.
				if (btnClicked == false) {
					mainActivity.startSolutionFragment(level,
							category1.getCategoryID(), category1.getName(),
							null);
					btnClicked = true;
				}

			}
		});
		category2RL.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (btnClicked == false) {
					mainActivity.startSolutionFragment(level,
							category2.getCategoryID(), category2.getName(),
							null);
					btnClicked = true;
				}
			}
		});
		category3RL.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (btnClicked == false) {
					// Unlike the first two, the third category passes no name and instead passes
					// the level's drawable name.
					mainActivity.startSolutionFragment(level,
							category3.getCategoryID(), null, "level" + level);
					btnClicked = true;
				}
			}
		});

		RelativeLayout categoryRL = (RelativeLayout) rootView
				.findViewById(R.id.categoryRL);
		ImageView backBtn = (ImageView) rootView
				.findViewById(R.id.category_back_btn);
		TextView levelNo = (TextView) rootView
				.findViewById(R.id.category_level_no);
		TextView levelName = (TextView) rootView
				.findViewById(R.id.category_level_name);

		categoryRL.setBackgroundColor(mainActivity.getSubColorOfLevel(level));
		backBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mainActivity.onBackPressed();
			}
		});
		// Pads the level number to two digits, for example 7 shows as "07" and 12 as "12".
		if (level < 10) {
			levelNo.setText("0" + (level));
		} else {
			levelNo.setText("" + (level));
		}
		levelName.setTextColor(mainActivity.getColorOfLevel(level));

	}

	/**
	 * Can run before the view exists, so the level and categories are loaded here the same way
	 * initialize does. It changes only the in-memory flag and animationIndex; the database is
	 * updated when loadUI finds the full point total. An id matching no slot changes nothing.
	 */
	public void categoryCompleted(int categoryID) {
		Crashlytics.log(Log.ERROR, "CATEGORYFRAGMENT", "Category Completed " + categoryID);
		if (levelCategories == null) {
			if (mainActivity == null) {
				mainActivity = (MainActivity) getActivity();
			}
			SecurePreferences sp = new SecurePreferences(mainActivity);
			level = sp.getInt("Level", 0);
			levelCategories = mainActivity.getDB().getLevelCategory(level);
		}
		if (levelCategories.get(0).getCategoryID() == categoryID) {
			levelCategories.get(0).setSuccess(1);
			animationIndex = 0;
		} else if (levelCategories.get(1).getCategoryID() == categoryID) {
			levelCategories.get(1).setSuccess(1);
			animationIndex = 1;
		} else if (levelCategories.get(2).getCategoryID() == categoryID) {
			levelCategories.get(2).setSuccess(1);
			animationIndex = 2;
		}
	}
}
