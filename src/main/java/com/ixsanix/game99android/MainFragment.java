/*
 * Shows the home screen: a list in which each row holds two level buttons, under a header that
 * slides up as the list scrolls while its logo shrinks toward the action bar. onCreateView
 * inflates the layout and runs initialize() once, then on later calls reuses the cached root view
 * and calls refresh(). loadCategoryInfo groups the database's level categories by level ID into
 * levelCategoryInfo and derives currentLevel, which decides which buttons are unlocked. The map is
 * the same instance LevelAdapter reads. Button taps go through levelBtnClicked to
 * mainActivity.startCategoryFragment, with btnClicked blocking further taps until refresh() clears
 * it.
 */
package com.ixsanix.game99android;

import android.app.Activity;
import android.app.Fragment;
import android.graphics.RectF;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.analytics.HitBuilders;
import com.ixsanix.game99android.db.LevelCategory;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

/**
 * Keeps its inflated view and loaded data across view recreation, so any state set in initialize()
 * must stay valid for later refresh() calls.
 */
public class MainFragment extends Fragment {
	private View rootView;
	private MainActivity mainActivity;
	/**
	 * currentLevel is one above the highest level ID that has a successful category, and buttons
	 * up to it are unlocked. mActionBarHeight of 0 means not yet resolved. mMinHeaderTranslation
	 * is the negative limit on how far the header may move up.
	 */
	private int currentLevel, mActionBarHeight, mActionBarTitleColor, mMinHeaderTranslation;
	private ImageView mHeaderLogo;
	private View mHeader, mPlaceHolderView, mHeaderPicture;
	private ListView levelListView;
	private LevelAdapter levelAdapter;
	private ImageView menu;
	private HashMap<String, List<LevelCategory>> levelCategoryInfo;
	private AccelerateDecelerateInterpolator mSmoothInterpolator;
	/**
	 * Reused by interpolate() on every scroll callback, so no rectangles are allocated while
	 * scrolling.
	 */
	private RectF mRect1 = new RectF();
	private RectF mRect2 = new RectF();
	private TypedValue mTypedValue = new TypedValue();
    private SpannableString mSpannableString;
    /**
     * The span's alpha is driven by the scroll ratio through setTitleAlpha().
     */
    private AlphaForegroundColorSpan mAlphaForegroundColorSpan;
    /**
     * True after a tap that opened an unlocked level. Both button listeners ignore taps while it
     * is set.
     */
    private boolean btnClicked;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Crashlytics.log(Log.ERROR,"MAINFRAGMENT","On Create View");
		// The first call inflates and wires everything. Later calls return the same view, so the
		// list, header and adapter survive.
		if (rootView == null) {
			Crashlytics.log(Log.ERROR,"MAINFRAGMENT","RootView First Time");
			rootView = inflater.inflate(R.layout.fragment_main, container,
					false);
			initialize();
			btnClicked = false;
		}
		else {
			Crashlytics.log(Log.ERROR,"MAINFRAGMENT","Reload");
			// A view can have only one parent, and Android throws if a view that is still attached
			// is added again. The cached root is therefore detached from its old container first.
			ViewGroup parent = (ViewGroup) rootView.getParent();
			if (parent != null)
				parent.removeView(rootView);
			// Progress may have changed while this screen was away, so the data and unlock state
			// are reloaded.
			refresh();
		}
		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Each time the screen returns to the foreground, a screen view is reported to the
		// analytics tracker held by Game99Application.
		Crashlytics.log(Log.ERROR,"MAINFRAGMENT","On Resume");
		// Set screen name.
        Game99Application.tracker.setScreenName("Home View - Android");

        // Send a screen view.
        Game99Application.tracker.send(new HitBuilders.ScreenViewBuilder().build());
	}
	
	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	/**
	 * Depends on initialize() having run, since levelAdapter and mHeaderPicture are used without
	 * checks. loadCategoryInfo refills the same map the adapter holds, so it must come before
	 * notifyDataSetChanged for the rows to show new stars and locks.
	 */
	public void refresh(){	
		Crashlytics.log(Log.ERROR,"MAINFRAGMENT","Refresh");
		loadCategoryInfo();
		levelAdapter.notifyDataSetChanged();
		mHeaderPicture
		.setBackgroundColor(mainActivity.getColorOfLevel(currentLevel));
		btnClicked = false;
		if(mainActivity != null) mainActivity.getDate();
	}

	/**
	 * mainActivity is assigned first because every later step (sizes, database, colours) reads
	 * from it. Runs only once per cached rootView.
	 */
	public void initialize() {
		Crashlytics.log(Log.ERROR,"MAINFRAGMENT","Initialize");
		mainActivity = (MainActivity) getActivity();

		mSmoothInterpolator = new AccelerateDecelerateInterpolator();

		levelListView = (ListView) rootView.findViewById(R.id.level_listview);
		mHeader = rootView.findViewById(R.id.header);
		mHeaderPicture = rootView.findViewById(R.id.header_picture);
		mHeaderLogo = (ImageView) rootView.findViewById(R.id.header_logo);

		mActionBarTitleColor = getResources().getColor(
				R.color.actionbar_title_color);

		mSpannableString = new SpannableString(
				getString(R.string.noboringactionbar_title));
		mAlphaForegroundColorSpan = new AlphaForegroundColorSpan(
				mActionBarTitleColor);

		// The header takes half the activity height. mMinHeaderTranslation lets it rise until only
		// an action bar's height remains, e.g. height 1920 with a 168px bar gives -960 + 168 =
		// -792.
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT, mainActivity.getHeight() / 2);
		mHeader.setLayoutParams(params);
		mMinHeaderTranslation = -mainActivity.getHeight() / 2
				+ getActionBarHeight();

		menu = (ImageView) rootView.findViewById(R.id.menu);
		// The menu icon is sized from the action bar height. For 168px that is (int)120.96 = 120
		// wide, (int)90.72 = 90 high, with top margin (int)38.64 = 38.
		FrameLayout.LayoutParams p = new FrameLayout.LayoutParams(
				(int) (getActionBarHeight() * .72),
				(int) (getActionBarHeight() * .54));
		p.leftMargin = mainActivity.fromDpToPixel(5);
		p.topMargin = (int) (getActionBarHeight() * .23);
		menu.setLayoutParams(p);
		menu.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mainActivity.openDrawer();
			}
		});
		// Must come before the adapter is built, because the adapter keeps this map reference, and
		// before the header colour, which depends on currentLevel.
		loadCategoryInfo();
		
		levelAdapter = new LevelAdapter(mainActivity, levelCategoryInfo);
		setupListView(rootView);
		levelListView.setAdapter(levelAdapter);
		mHeaderPicture
		.setBackgroundColor(mainActivity.getColorOfLevel(currentLevel));
	}
	
	/**
	 * Clears and refills the existing map instead of replacing it, so LevelAdapter's reference
	 * stays current. currentLevel is reset only on reloads; on the first call it still holds its
	 * default of 0.
	 */
	private void loadCategoryInfo(){
		Crashlytics.log(Log.ERROR,"MAINFRAGMENT","Load Category Info");
		if (levelCategoryInfo != null) {
			levelCategoryInfo.clear();
			currentLevel = 0;
		} else {
			levelCategoryInfo = new HashMap<String, List<LevelCategory>>();
		}
		// Load quick info for levels and categories
		List<LevelCategory> levelCategories = mainActivity.getDB()
				.getLevelCategories();
		
		// Categories are appended per level in the order the database returns them, and that order
		// later picks which star each one fills. Example: (level 1, success), (level 1, no
		// success), (level 2, success) gives {"1":[a,b], "2":[c]} and currentLevel 2, then 3 after
		// the increment.
		for (int i = 0; i < levelCategories.size(); i++) {
			LevelCategory levelCategory = levelCategories.get(i);
			// For these category IDs, database updates run on every load before the success check.
			// A completed category is also marked on the loaded object, so the stars drawn from
			// this list reflect it at once.
			if (levelCategory.getCategoryID() == 190) {
				if (mainActivity.getDB().getCategoryPointSum(190) == 84) {
					mainActivity.getDB().categoryCompleted(190);
					levelCategory.setSuccess(1);
				}
			}
			else if(levelCategory.getCategoryID() == 154){
				// Writes a fixed solution string into the database each time a category with this
				// ID is loaded.
				mainActivity.getDB().setSolution(860,"Şarj aleti");
			}
			else if(levelCategory.getCategoryID() == 152){
				// Writes the fixed solution and marks it found before reading the point sum, so
				// the sum already includes that solution.
				mainActivity.getDB().setSolution(848,"Sakar Şakir");
				mainActivity.getDB().foundSolution(848);
				if (mainActivity.getDB().getCategoryPointSum(152) == 99) {
					mainActivity.getDB().categoryCompleted(152);
					levelCategory.setSuccess(1);
				}
			}
			// Only successful categories raise currentLevel. Failed ones are still stored for the
			// star display.
			if (levelCategory.isSuccess() == 1) {
				if (currentLevel < levelCategory.getLevelID())
					currentLevel = levelCategory.getLevelID();
			}
			// levelID is used as a key to reach the List<LevelCategory>
			if (!(levelCategoryInfo.containsKey(String.valueOf(levelCategory
					.getLevelID())))) {
				// A LinkedList per level, filled only by append and read in order by getView.
				List<LevelCategory> solvedCategories = new LinkedList<LevelCategory>();
				levelCategoryInfo.put(String.valueOf(levelCategory.getLevelID()),
						solvedCategories);
			}
			levelCategoryInfo.get(String.valueOf(levelCategory.getLevelID()))
					.add(levelCategory);
		}
		// Unlocks the level after the highest completed one. With no successes currentLevel goes
		// from 0 to 1, so level 1 is always unlocked.
		currentLevel++;
	}

	/**
	 * The list scrolls underneath the header, so a placeholder header of the same half-screen
	 * height is added first to make the first row start below the header. The scroll listener then
	 * moves the real header to match.
	 */
	private void setupListView(View rootView) {
		mPlaceHolderView = mainActivity.getLayoutInflater().inflate(
				R.layout.view_header_placeholder, levelListView, false);
		LinearLayout placeholder = (LinearLayout) mPlaceHolderView
				.findViewById(R.id.placeholder);
		// The height must equal the header height set in initialize(), or the rows would start
		// under or below the header.
		placeholder.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
				mainActivity.getHeight() / 2));
		View view = mainActivity.getLayoutInflater().inflate(
				R.layout.view_header_extra_space, levelListView, false);

		levelListView.addHeaderView(mPlaceHolderView);
		levelListView.addHeaderView(view);


		levelListView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// The header follows the scroll one to one until it reaches mMinHeaderTranslation.
				// ratio runs from 0 at rest to 1 when collapsed, e.g. min -792 and scrollY 396
				// give ratio 0.5.
				int scrollY = getScrollY();
				mHeader.setTranslationY(Math.max(-scrollY,
						mMinHeaderTranslation));
				float ratio = clamp(mHeader.getTranslationY()
						/ mMinHeaderTranslation, 0.0f, 1.0f);
				// The second view's bounds are replaced inside interpolate() by a fixed target, so
				// only the logo's own bounds matter here.
				interpolate(mHeaderLogo, new View(mainActivity),
						mSmoothInterpolator.getInterpolation(ratio));
				// The title stays fully transparent until ratio 0.8 and is opaque at 1. At ratio
				// 0.9, 5 × 0.9 − 4 = 0.5.
				setTitleAlpha(clamp(5.0F * ratio - 4.0F, 0.0F, 1.0F));

				
			}

		});
	}

	private void setTitleAlpha(float alpha) {
		// The span is re-applied over the whole string so the new alpha covers every character.
		mAlphaForegroundColorSpan.setAlpha(alpha);
		mSpannableString.setSpan(mAlphaForegroundColorSpan, 0,
				mSpannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
	}

	public static float clamp(float value, float min, float max) {
		// Returns min when value is below it and max when above it. min is assumed not to exceed
		// max.
		return Math.max(min, Math.min(value, max));
	}

	/**
	 * Moves view1 linearly from its laid-out size toward a square inset inside the action bar.
	 * Example: a 400px-wide logo with a 168px bar targets width 128, ratio 0.32, so scaleX is 0.66
	 * at interpolation 0.5 and 0.32 at 1.
	 */
	private void interpolate(View view1, View view2, float interpolation) {
		getOnScreenRect(mRect1, view1);
		getOnScreenRect(mRect2, view2);

		// The target is a square from 20 to (bar height − 20) on both axes, the same for every
		// call.
		mRect2.set(20, 20, getActionBarHeight() - 20,
				getActionBarHeight() - 20);

		float scaleX = 1.0F + interpolation
				* (mRect2.width() / mRect1.width() - 1.0F);
		float scaleY = 1.0F + interpolation
				* (mRect2.height() / mRect1.height() - 1.0F);
		// Half the difference of top+bottom sums is the distance between the two centres, scaled
		// by interpolation.
		float translationY = 0.5F
				* (interpolation * (mRect2.top + mRect2.bottom
						- mRect1.top - mRect1.bottom));

		// Subtracting the header's negative translation moves the logo down by as much as the
		// header has moved up, on top of the centre shift.
		view1.setTranslationY(translationY - mHeader.getTranslationY());
		// Keeps the logo from shrinking below a quarter of its width and 0.3 of its height.
		if (scaleX < .25){
			scaleX = .25f;
		}
		if (scaleY < .3){
			scaleY = .3f;
		}

		view1.setScaleX(scaleX);
		view1.setScaleY(scaleY);
	}

	/**
	 * Fills rect from the view's layout bounds, which are relative to its parent, and returns the
	 * same instance.
	 */
	private RectF getOnScreenRect(RectF rect, View view) {
		rect.set(view.getLeft(), view.getTop(), view.getRight(),
				view.getBottom());
		return rect;
	}

	/**
	 * Estimates pixels scrolled, assuming every row above has the height of the first visible
	 * child. Once the placeholder header has scrolled off, its height is added. Example: position
	 * 3, top -40, child height 200, placeholder 960 gives 40 + 600 + 960 = 1600. Returns 0 when
	 * the list has no children.
	 */
	public int getScrollY() {
		int scrollY = 0;
		View c = levelListView.getChildAt(0);
		if (c != null) {
			int firstVisiblePosition = levelListView.getFirstVisiblePosition();
			int top = c.getTop();
			int headerHeight = 0;
			if (firstVisiblePosition >= 1) {
				headerHeight = mPlaceHolderView.getHeight();
			}

			return -top + firstVisiblePosition * c.getHeight() + headerHeight;
		}
		return scrollY;
	}

	/**
	 * Resolves the theme's actionBarSize once and caches it in pixels. A resolved value of 0 would
	 * make every call resolve it again.
	 */
	public int getActionBarHeight() {
		if (mActionBarHeight != 0) {
			return mActionBarHeight;
		}
		mainActivity.getTheme().resolveAttribute(
				android.R.attr.actionBarSize, mTypedValue, true);

		mActionBarHeight = TypedValue.complexToDimensionPixelSize(
				mTypedValue.data, getResources().getDisplayMetrics());

		return mActionBarHeight;
	}
	
	/**
	 * A tag beyond the database's level count shows a warning. An unlocked tag is reported to
	 * analytics and opens that level. A locked tag does nothing.
	 */
	private void levelBtnClicked(int tag){
		Crashlytics.log(Log.ERROR,"MAINFRAGMENT","Level Btn Clicked "+tag+ " - "+currentLevel);
		
		if (tag > mainActivity.getDB().getLevels().size()) {
			mainActivity
					.buildWarningDialog(getString(R.string.to_be_continued));
		} else {
			if (tag <= currentLevel) {
				Game99Application.tracker.setScreenName("Level "+tag+" - Android");
		        // Send a screen view.
		        Game99Application.tracker.send(new HitBuilders.ScreenViewBuilder().build());
				
				mainActivity.startCategoryFragment(tag);
			}
		}
	}

	/**
	 * Each row holds two levels. Rows are counted from distinct level keys in the shared map, e.g.
	 * 5 keys give ceil(2.5) = 3 rows.
	 */
	private class LevelAdapter extends BaseAdapter {
		private Activity context;
		private HashMap<String, List<LevelCategory>> levelCategoryInfo;

		public LevelAdapter(Activity context,
				HashMap<String, List<LevelCategory>> levelCategoryInfo) {
			this.context = context;
			this.levelCategoryInfo = levelCategoryInfo;
		}

		@Override
		public int getCount() {
			// Dividing by 2.0 keeps the fraction, so an odd count still gets a last row.
			return (int) Math.ceil(levelCategoryInfo.size() / 2.0);
		}

		@Override
		public long getItemId(int position) {
			// Every item reports ID 0.
			return 0;
		}

		@SuppressWarnings("deprecation")
		@Override
		public View getView(int position, View view, ViewGroup parent) {
			LayoutInflater inflater = context.getLayoutInflater();
			ViewHolder holder;
			// A recycled row keeps its ViewHolder in the tag, so the findViewById lookups run only
			// when a row is first inflated.
			if (view == null) {
				view = inflater.inflate(R.layout.main_list, null, true);
				holder = new ViewHolder();
				// Left List Star, lock and title
				holder.leftLevelStar = (ImageView) view
						.findViewById(R.id.left_level_star);
				holder.leftLevelStar2 = (ImageView) view
						.findViewById(R.id.left_level_star2);
				holder.leftLevelStar3 = (ImageView) view
						.findViewById(R.id.left_level_star3);
				holder.leftLevelTitle = (TextView) view
						.findViewById(R.id.left_level_no);
				holder.leftLevelLock = (ImageView) view
						.findViewById(R.id.left_lock);
				holder.leftListRL = (RelativeLayout) view.findViewById(R.id.left_list_ll);
				// Right List Star, lock and title
				holder.rightLevelStar = (ImageView) view
						.findViewById(R.id.right_level_star);
				holder.rightLevelStar2 = (ImageView) view
						.findViewById(R.id.right_level_star2);
				holder.rightLevelStar3 = (ImageView) view
						.findViewById(R.id.right_level_star3);
				holder.rightLevelTitle = (TextView) view
						.findViewById(R.id.right_level_no);
				holder.rightLevelLock = (ImageView) view
						.findViewById(R.id.right_lock);
				holder.rightListRL = (RelativeLayout) view.findViewById(R.id.right_list_ll);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}
			
			final int sdk = Build.VERSION.SDK_INT;

			// Level numbers shown on the left and right buttons
			int leftLevelNo = 2 * position + 1, rightLevelNo = 2 * position + 2;
			if (leftLevelNo < 10)
				holder.leftLevelTitle.setText("0" + leftLevelNo);
			else
				holder.leftLevelTitle.setText("" + leftLevelNo);
			if (rightLevelNo < 10)
				holder.rightLevelTitle.setText("0" + rightLevelNo);
			else
				holder.rightLevelTitle.setText("" + rightLevelNo);


			// The listeners read the level from the tag at tap time, so a recycled row opens the
			// number set in its latest bind.
			holder.leftListRL.setTag(leftLevelNo);
			holder.rightListRL.setTag(rightLevelNo);
			
			holder.leftListRL.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// This guards against a second tap opening another level. The flag is set
					// after a tap on a level that opens, up to currentLevel, and refresh() clears it.
					if(!btnClicked){
						int tag = (Integer) v.getTag(); 
						levelBtnClicked(tag);
						if(tag <= currentLevel)
							btnClicked = true;
					}
				}
			});
			holder.rightListRL.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(!btnClicked){
						int tag = (Integer) v.getTag();
						levelBtnClicked(tag);
						if(tag <= currentLevel)
							btnClicked = true;
					}
				}
			});
			// Creating border of relative layout
			int btnBorderRadius = mainActivity.fromDpToPixel(9);

			// Left	
			List<LevelCategory> temp = levelCategoryInfo.get(""+leftLevelNo);
			// A button is unlocked only when its level is at most currentLevel and also exists in
			// the database. Otherwise it is drawn grey with the lock shown.
			if (currentLevel >= leftLevelNo && leftLevelNo <= mainActivity.getDB().getLevels().size()) {
				// setBackground exists only from API 16 (Jelly Bean). Older devices use the
				// deprecated setBackgroundDrawable.
				if(sdk < Build.VERSION_CODES.JELLY_BEAN){
					holder.leftListRL.setBackgroundDrawable(mainActivity.getBorder(
						btnBorderRadius, -1, -1,
						mainActivity.getColorOfLevel(leftLevelNo)));
				}
				else{
					holder.leftListRL.setBackground(mainActivity.getBorder(
							btnBorderRadius, -1, -1,
							mainActivity.getColorOfLevel(leftLevelNo)));
				}

				holder.leftLevelStar.setVisibility(View.VISIBLE);
				holder.leftLevelStar2.setVisibility(View.VISIBLE);
				holder.leftLevelStar3.setVisibility(View.VISIBLE);
				holder.leftLevelLock.setVisibility(View.INVISIBLE);

				// The i-th category of the level drives the i-th star. Categories beyond the third
				// change nothing, and images are set on every bind because rows are recycled.
				if (temp != null) {
					for (int i = 0; i < temp.size(); i++) {
						LevelCategory levelCategory = temp.get(i);
						if (levelCategory.isSuccess() == 1 ) {

							if (i == 0){
								holder.leftLevelStar.setImageResource(getResources()
										.getIdentifier("star_full", "drawable",
												mainActivity.getPackageName()));								
							}
							else if (i == 1){
								holder.leftLevelStar2.setImageResource(getResources()
										.getIdentifier("star_full", "drawable",
												mainActivity.getPackageName()));								
							}
							else if (i == 2){
								holder.leftLevelStar3.setImageResource(getResources()
										.getIdentifier("star_full", "drawable",
												mainActivity.getPackageName()));								
							}
						} 
						else {
							if (i == 0)
								holder.leftLevelStar.setImageResource(getResources()
										.getIdentifier("star_empty", "drawable",
												mainActivity.getPackageName()));
							else if (i == 1)
								holder.leftLevelStar2.setImageResource(getResources()
										.getIdentifier("star_empty", "drawable",
												mainActivity.getPackageName()));
							else if (i == 2)
								holder.leftLevelStar3.setImageResource(getResources()
										.getIdentifier("star_empty", "drawable",
												mainActivity.getPackageName()));
						}
					}
				}
			} else {
				if(sdk < Build.VERSION_CODES.JELLY_BEAN){
					holder.leftListRL.setBackgroundDrawable(mainActivity.getBorder(
						btnBorderRadius, -1, -1,
						getResources().getColor(R.color.grey)));
				}
				else{
					holder.leftListRL.setBackground(mainActivity.getBorder(
							btnBorderRadius, -1, -1,
							getResources().getColor(R.color.grey)));
				}
				holder.leftLevelStar.setVisibility(View.INVISIBLE);
				holder.leftLevelStar2.setVisibility(View.INVISIBLE);
				holder.leftLevelStar3.setVisibility(View.INVISIBLE);
				holder.leftLevelLock.setVisibility(View.VISIBLE);
			}

			// Right
			temp = levelCategoryInfo.get(""+rightLevelNo);
			if (currentLevel >= rightLevelNo && rightLevelNo <= mainActivity.getDB().getLevels().size()) {
				if(sdk < Build.VERSION_CODES.JELLY_BEAN){
					holder.rightListRL.setBackgroundDrawable(mainActivity.getBorder(
						btnBorderRadius, -1, -1,
						mainActivity.getColorOfLevel(rightLevelNo)));					
				}
				else{
					holder.rightListRL.setBackground(mainActivity.getBorder(
							btnBorderRadius, -1, -1,
							mainActivity.getColorOfLevel(rightLevelNo)));					
				}

				holder.rightLevelStar.setVisibility(View.VISIBLE);
				holder.rightLevelStar2.setVisibility(View.VISIBLE);
				holder.rightLevelStar3.setVisibility(View.VISIBLE);
				holder.rightLevelLock.setVisibility(View.INVISIBLE);
				// Same star mapping as the left button.
				if (temp != null) {
					for (int i = 0; i < temp.size(); i++) {
						LevelCategory levelCategory = temp.get(i);
						if (levelCategory.isSuccess() == 1) {
							if (i == 0)
								holder.rightLevelStar.setImageResource(getResources()
										.getIdentifier("star_full", "drawable",
												mainActivity.getPackageName()));
							else if (i == 1)
								holder.rightLevelStar2.setImageResource(getResources()
										.getIdentifier("star_full", "drawable",
												mainActivity.getPackageName()));
							else if (i == 2)
								holder.rightLevelStar3.setImageResource(getResources()
										.getIdentifier("star_full", "drawable",
												mainActivity.getPackageName()));
						} else {
							if (i == 0)
								holder.rightLevelStar.setImageResource(getResources()
										.getIdentifier("star_empty", "drawable",
												mainActivity.getPackageName()));
							else if (i == 1)
								holder.rightLevelStar2.setImageResource(getResources()
										.getIdentifier("star_empty", "drawable",
												mainActivity.getPackageName()));
							else if (i == 2)
								holder.rightLevelStar3.setImageResource(getResources()
										.getIdentifier("star_empty", "drawable",
												mainActivity.getPackageName()));
						}
					}

				} else {
					holder.rightLevelStar.setImageResource(getResources()
							.getIdentifier("star_empty", "drawable",
									mainActivity.getPackageName()));
					holder.rightLevelStar2.setImageResource(getResources()
							.getIdentifier("star_empty", "drawable",
									mainActivity.getPackageName()));
					holder.rightLevelStar3.setImageResource(getResources()
							.getIdentifier("star_empty", "drawable",
									mainActivity.getPackageName()));
				}
			} else {
				if(sdk < Build.VERSION_CODES.JELLY_BEAN){
					holder.rightListRL.setBackgroundDrawable(mainActivity.getBorder(
						btnBorderRadius, -1, -1,
						getResources().getColor(R.color.grey)));
				}
				else{
					holder.rightListRL.setBackground(mainActivity.getBorder(
							btnBorderRadius, -1, -1,
							getResources().getColor(R.color.grey)));
				}
				holder.rightLevelStar.setVisibility(View.INVISIBLE);
				holder.rightLevelStar2.setVisibility(View.INVISIBLE);
				holder.rightLevelStar3.setVisibility(View.INVISIBLE);
				holder.rightLevelLock.setVisibility(View.VISIBLE);
			}

			return view;
		}

		/**
		 * Caches the child views of one row so a rebind only updates them.
		 */
		private class ViewHolder {
			// Left List Star, lock and title
			ImageView leftLevelStar, leftLevelLock, leftLevelStar2,
					leftLevelStar3;
			// Right List Star, lock and title
			ImageView rightLevelStar, rightLevelLock, rightLevelStar2,
					rightLevelStar3;

			TextView leftLevelTitle, rightLevelTitle;		
			RelativeLayout leftListRL, rightListRL;
		}

		/**
		 * Looks up the shared map using the row position as the key string.
		 */
		@Override
		public List<LevelCategory> getItem(int position) {
			return levelCategoryInfo.get(String.valueOf(position));
		}
	}
}
