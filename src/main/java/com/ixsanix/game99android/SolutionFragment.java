/*
 * Shows one category's answers as a horizontally scrolling grid of tiles and checks typed guesses
 * against them. onCreateView inflates the view once and keeps it. initialize reads the category
 * from secure preferences and the database, and a layout listener then runs loadUI once, after a
 * delay, to build the header and the tile grid. A matched guess or an outside call to
 * solutionFound updates the database, scrolls to the tile, flips or shakes it, and then scrolls
 * back through scrollToBegin, which plays a coin flight when the category's points reach the game
 * total. The isAnimating flag is held across that chain and blocks new guesses, the joker and the
 * back button, while tapping an unsolved tile leads to buying letters through completeAction.
 */
package com.ixsanix.game99android;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.analytics.HitBuilders;
import com.ixsanix.game99android.db.CategorySolutions;
import com.ixsanix.securepreferences.SecurePreferences;
import com.unity3d.ads.android.IUnityAdsListener;
import com.unity3d.ads.android.UnityAds;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * Also serves as the Unity Ads listener; onVideoCompleted is the only callback that does anything.
 */
public class SolutionFragment extends Fragment implements IUnityAdsListener{

    private View rootView;
    /**
     * These arrays are filled by loadUI with one slot per entry of solutions, in the same order:
     * the tile container, its front (points and progress) and its back (points and answer text).
     * They stay null until loadUI runs, which jokerBtnClicked checks.
     */
    private RelativeLayout[] solutionLayouts;
    private RelativeLayout solutionRL;
    private LinearLayout[] linearLayoutFace;
    private LinearLayout[] linearLayoutBack;
    /**
     * Answers of the current category as loaded from the database; index i here matches tile id i
     * + 1 and slot i of the view arrays.
     */
    private List<CategorySolutions> solutions;
    /**
     * isAnimating is set before any scroll-and-reveal chain and cleared at its end, and it gates
     * guesses, the joker and the back button. isLoaded makes the delayed loadUI run only once.
     */
    private boolean isAnimating, isLoaded;
    private TextView totalPointTV;
    private TextView totalCoinTV;
    private int totalPoint;
    private int totalCoin;
    /**
     * heightDiff holds the largest gap seen between the window root height and this fragment's
     * root height, and is subtracted from the screen height when sizing tiles. isCategoryCompleted
     * is 0 when every answer was already found at initialize, -1 when some were not, and 1 after
     * the completion coin animation ends. selectedQuestion is the tile index that completeAction
     * buys letters for.
     */
    private int level, categoryID, isCategoryCompleted, selectedQuestion, heightDiff;
    private String categoryName, imagePath;
    private MainActivity mainActivity;
    private EditText editText;
    private ImageView backBtn, coinImage, dummyCoin;
    private RelativeLayout scrollViewRL;
    private HorizontalScrollView scrollView;
    private RelativeLayout solutionEditRL;
    private ProgressBar progressBar, pointProgress;

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

        Crashlytics.log(Log.ERROR, "SOLUTIONFRAGMENT", "On Create View");

        // Registers this fragment as the ad listener each time its view is created; onResume binds
        // the activity and the listener again.
        UnityAds.init(getActivity(), "YOUR_UNITY_GAME_ID", this);

        // The inflated view is kept in a field, so when the fragment's view is recreated the same
        // hierarchy, with the tiles already built, is reused and only the data is reloaded.
        if(rootView == null){
            Crashlytics.log(Log.ERROR, "SOLUTIONFRAGMENT", "Root View first time");
            rootView = inflater.inflate(R.layout.fragment_solution, container, false);
            initialize();
        }else{
            Crashlytics.log(Log.ERROR, "SOLUTIONFRAGMENT", "Reload");
            // A view can have only one parent, so the kept view is detached from its previous
            // container before it is returned again; adding it while still attached would throw
            // IllegalStateException.
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
            // On reload only the answer list and the two counters are refreshed; the tile views
            // built earlier by loadUI keep their state, because isLoaded stops a second build.
            solutions = mainActivity.getDB().fetchCategorySolutions(categoryID);
            totalCoin = mainActivity.getDB().getCoin();
            totalCoinTV.setText(""+totalCoin);
            totalPoint = mainActivity.getDB().getCategoryPointSum(categoryID);
            totalPointTV.setText("" + totalPoint);
        }

        // The background colour follows the level read in refreshData.
        rootView.setBackgroundColor(mainActivity.getColorOfLevel(level));

        // Sets the isAdTime flag in secure preferences every time the view is created.
        SecurePreferences securePreferences = new SecurePreferences(mainActivity);
        securePreferences.edit()
                .putBoolean("isAdTime", true)
                .commit();

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

        Crashlytics.log(Log.ERROR, "SOLUTIONFRAGMENT", "On Resume");

        // Binds the ad SDK to the current activity and to this fragment as listener on every
        // resume, so a rewarded video started here reports to onVideoCompleted.
        UnityAds.changeActivity(mainActivity);
        UnityAds.setListener(this);

        // Refreshes the cached point sum, which the completion check in scrollToBegin compares
        // against the game total.
        totalPoint = mainActivity.getDB().getCategoryPointSum(categoryID);

        Game99Application.tracker.setScreenName( "Solution View - Android");
        Game99Application.tracker.send(new HitBuilders.ScreenViewBuilder().build());

    }


    @Override
    public void onStop() {
        super.onStop();

        // Hides the keyboard that initialize opened, so it does not stay up once this screen
        // stops.
        mainActivity.hideSoftKeyboard();

    }

    /**
     * Reloads level, category id, name and image path from secure preferences, fetches the
     * category's answers and looks up the fixed child views. rootView must already be inflated.
     * When a key is missing, level and category id fall back to 0, while name and image path keep
     * their current field values.
     */
    public void refreshData(){

        Crashlytics.log(Log.ERROR, "SOLUTIONFRAGMENT", "Refresh Data");

        // mainActivity is assigned only here, so refreshData must run before any method that uses
        // it; initialize calls it first.
        mainActivity = (MainActivity) getActivity();
        SecurePreferences securePreferences = new SecurePreferences(mainActivity);
        level = securePreferences.getInt("Level", 0);
        categoryID = securePreferences.getInt("CategoryID", 0);
        categoryName = securePreferences.getString("CategoryName", categoryName);
        imagePath = securePreferences.getString("ImagePath", imagePath);


        solutions = mainActivity.getDB().fetchCategorySolutions(categoryID);

        Crashlytics.log(Log.ERROR, "SOLUTIONFRAGMENT", "Initialize " + solutions.size() + " - " + categoryID);

        scrollViewRL = (RelativeLayout) rootView.findViewById(R.id.solution_scroll_rl);
        solutionRL = (RelativeLayout) rootView.findViewById(R.id.solutionRL);
        editText =  (EditText) rootView.findViewById(R.id.solution_edit_text);
        backBtn = (ImageView) rootView.findViewById(R.id.solution_back_btn);
        scrollView =  (HorizontalScrollView) rootView.findViewById(R.id.solution_scroll_view);
        solutionEditRL = (RelativeLayout) rootView.findViewById(R.id.solution_text_rl);
        progressBar = (ProgressBar) rootView.findViewById(R.id.solution_progress);



    }



    public void loadUI(){
        Crashlytics.log(Log.ERROR, "SOLUTIONFRAGMENT", "Load UI");

        try{


            int width = mainActivity.getWidth();
            // The usable height is the screen height minus heightDiff and 45dp, split into three
            // rows; with 1785px usable, for example, each row gets 595px.
            int solutionHeight = ((mainActivity.getHeight() - heightDiff) - mainActivity.fromDpToPixel(45)) /3;

            int rowColumn = 3;

            // Rows shorter than 160dp switch the grid to two rows. If fromPixelToDp reports 140dp
            // for a third, the height is recomputed from the same usable space divided by 2.
            if(mainActivity.fromPixelToDp(solutionHeight) < 160) {
                solutionHeight = ((mainActivity.getHeight() - heightDiff) - mainActivity.fromDpToPixel(45)) / 2;
                rowColumn = 2;
            }

            int rightPoint = mainActivity.fromDpToPixel(15);
            int px8 = mainActivity.fromDpToPixel(8);

            // Columns are rounded up: 10 answers over 3 rows give ceil(10/3) = 4 columns, and the
            // last column holds one tile.
            int columns = (int) Math.ceil(solutions.size() / (double) rowColumn);
            int px9 = mainActivity.fromDpToPixel(9);


            // Each row gives up one 8dp gap, so the square tile side is the row height minus
            // rowColumn gaps. Where 8dp maps to 24px, 595px minus 3 × 24px leaves 571px.
            solutionHeight = solutionHeight -( px8 * rowColumn);


            // The information panel is the screen width less the 15dp right gutter, and it gets
            // the fixed id 101, which the tile container uses as its RIGHT_OF anchor.
            RelativeLayout informationRL = new RelativeLayout(mainActivity);
            RelativeLayout.LayoutParams rParams = new RelativeLayout.LayoutParams(width-rightPoint, RelativeLayout.LayoutParams.MATCH_PARENT);
            rParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
            informationRL.setLayoutParams(rParams);
            informationRL.setId(101);

            //Set the background image of the activity
            if (imagePath != null) {
                // The drawable is chosen by level alone; imagePath only decides whether a
                // background is set at all. getIdentifier returns 0 when no drawable with that
                // name exists.
                int resID = getResources().getIdentifier("level" + level, "drawable", mainActivity.getPackageName());
                //Set its background image
                ImageView solutionBgImage = (ImageView) rootView.findViewById(R.id.solution_bgImage);
                // The background image spans the usable height less another 10dp.
                RelativeLayout.LayoutParams bgImageParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, ((mainActivity.getHeight() - heightDiff) - mainActivity.fromDpToPixel(45)) - mainActivity.fromDpToPixel(10));
                solutionBgImage.setLayoutParams(bgImageParams);
                solutionBgImage.setImageResource(resID);
                solutionBgImage.setScaleType(ImageView.ScaleType.FIT_XY);
            }


            TextView categoryTV = new TextView(mainActivity);
            categoryTV.setText(categoryName);
            categoryTV.setTextColor(getResources().getColor( R.color.white));
            categoryTV.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
            categoryTV.setGravity(Gravity.CENTER);

            // The category name is centred over the same usable height as the tiles, with 50px
            // side margins.
            RelativeLayout.LayoutParams hdTextViewParms = new RelativeLayout.LayoutParams(width, (mainActivity.getHeight() - heightDiff) - mainActivity.fromDpToPixel(45));
            hdTextViewParms.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
            hdTextViewParms.setMargins(50, 0, 50, 0);
            categoryTV.setLayoutParams(hdTextViewParms);
            informationRL.addView(categoryTV);

            scrollViewRL.addView(informationRL);


            // The point box is a 30dp square, 20dp from the top, with id 105, which the coin
            // column uses to align its top edge.
            LinearLayout point = new LinearLayout(mainActivity);
            RelativeLayout.LayoutParams pointRL = new RelativeLayout.LayoutParams(mainActivity.fromDpToPixel(30), mainActivity.fromDpToPixel(30));
            pointRL.topMargin = mainActivity.fromDpToPixel(20);
            pointRL.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
            point.setLayoutParams(pointRL);
            point.setBackgroundColor(getResources().getColor(R.color.white_alpha));

            // setBackground exists only from API 16 (Jelly Bean), so older devices use the
            // deprecated setBackgroundDrawable; the same split recurs for every border below.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                point.setBackgroundDrawable(mainActivity.getBorder(mainActivity.fromDpToPixel(4), -1, -1, getResources().getColor(R.color.white_alpha)));
            }else {
                point.setBackground(mainActivity.getBorder(mainActivity.fromDpToPixel(4), -1, -1, getResources().getColor(R.color.white_alpha)));
            }

            point.setId(105);
            point.setOrientation(LinearLayout.VERTICAL);
            point.setGravity(Gravity.CENTER);
            informationRL.addView(point);


            totalPointTV = new TextView(mainActivity);
            totalPointTV.setText(""+totalPoint);
            totalPointTV.setTextColor(getResources().getColor( R.color.white));
            totalPointTV.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            totalPointTV.setTypeface(null, Typeface.BOLD);
            totalPointTV.setGravity(Gravity.CENTER);

            // The bar keeps ProgressBar's default 0 to 100 range, and the category's point sum is
            // passed to it directly as progress.
            pointProgress = new ProgressBar(mainActivity, null, android.R.attr.progressBarStyleHorizontal);
            pointProgress.setProgressDrawable(mainActivity.getProgressDrawable(level));
            LinearLayout.LayoutParams pointPBParams = new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, mainActivity.fromDpToPixel(5));
            pointPBParams.setMargins(mainActivity.fromDpToPixel(2), 0, mainActivity.fromDpToPixel(2), mainActivity.fromDpToPixel(4));
            pointProgress.setLayoutParams(pointPBParams);
            pointProgress.setProgress(totalPoint);

            point.addView(totalPointTV);
            point.addView(pointProgress);


            //Layout which contains coin image
            LinearLayout coinLL = new LinearLayout(mainActivity);
            // The coin column is pinned to the right edge with a 5dp margin and lines up with the
            // top of the point box.
            RelativeLayout.LayoutParams clRLParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, mainActivity.fromDpToPixel(30));
            clRLParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
            clRLParams.addRule(RelativeLayout.ALIGN_TOP, point.getId());
            clRLParams.rightMargin = mainActivity.fromDpToPixel(5);
            coinLL.setLayoutParams(clRLParams);
            coinLL.setOrientation(LinearLayout.VERTICAL);
            coinLL.setGravity(Gravity.CENTER);


            coinImage = new ImageView(mainActivity);
            LinearLayout.LayoutParams coinParams = new LinearLayout.LayoutParams(mainActivity.fromDpToPixel(10), mainActivity.fromDpToPixel(10));
            coinImage.setLayoutParams(coinParams);
            coinImage.setImageDrawable(ContextCompat.getDrawable(mainActivity, R.drawable.icon_coin));

            coinLL.addView(coinImage);


            totalCoinTV = new TextView(mainActivity);
            LinearLayout.LayoutParams ctvParams = new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            totalCoinTV.setLayoutParams(ctvParams);
            totalCoinTV.setText(""+totalCoin);
            totalCoinTV.setTextColor(getResources().getColor( R.color.white));
            totalCoinTV.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
            totalCoinTV.setGravity(Gravity.CENTER);
            coinLL.addView(totalCoinTV);
            informationRL.addView(coinLL);


            // dummyCoin is an invisible copy of the coin icon at the bottom centre of the panel;
            // scrollToBegin shows it and flies it up to coinImage when the category is completed.
            dummyCoin = new ImageView(mainActivity);
            RelativeLayout.LayoutParams dCParams = new RelativeLayout.LayoutParams(mainActivity.fromDpToPixel(10), mainActivity.fromDpToPixel(10));
            dCParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
            dCParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
            dummyCoin.setLayoutParams(dCParams);
            dummyCoin.setImageDrawable(ContextCompat.getDrawable(mainActivity, R.drawable.icon_coin));
            dummyCoin.setVisibility(RelativeLayout.INVISIBLE);
            informationRL.addView(dummyCoin);

            // Sized from the current answer list, so every index of solutions has a tile, a front
            // and a back.
            solutionLayouts = new RelativeLayout[solutions.size()];
            linearLayoutFace = new LinearLayout[solutions.size()];
            linearLayoutBack = new LinearLayout[solutions.size()];

            // This new container replaces the one found by id in refreshData. Its width is the
            // tiles plus the gaps between columns plus the 15dp gutter: 4 columns of 571px with
            // 24px gaps and a 45px gutter give 2284 + 72 + 45 = 2401px.
            solutionRL = new RelativeLayout(mainActivity);
            RelativeLayout.LayoutParams solutionParams = new RelativeLayout.LayoutParams((columns * solutionHeight) + ((columns-1)*px8) + rightPoint, RelativeLayout.LayoutParams.MATCH_PARENT);
            solutionRL.setLayoutParams(solutionParams);
            scrollViewRL.addView(solutionRL);


            //Create questionTV container
            RelativeLayout questionsRL = new RelativeLayout(mainActivity);

            // The tile container sits to the right of the information panel, so the user scrolls
            // past the panel to reach the grid.
            RelativeLayout.LayoutParams questionParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            questionParams.addRule(RelativeLayout.RIGHT_OF, informationRL.getId());
            questionParams.setMargins(0, 0, 0, 0);
            questionsRL.setLayoutParams(questionParams);


            // Each pass builds one tile holding a front and a back face, then records all three
            // views at index i.
            for(int i = 0; i < solutions.size(); i++){

                final CategorySolutions categorySolution = solutions.get(i);
                RelativeLayout solution = new RelativeLayout(mainActivity);
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(solutionHeight, solutionHeight);
                // Ids are index + 1, and the placement rules below rely on this to find each
                // tile's neighbours.
                solution.setId(i + 1);


                // Tiles fill the grid column by column. With rowColumn 3, index 4 is placed right
                // of id 2 (index 1, same row, one column left) and below id 4 (index 3, the tile
                // above it). Index 0 gets no rules and sits at the top left.
                if(i != 0) {
                    // Tiles from the second column on get an 8dp left gap; the first column stays
                    // flush with the left edge.
                    if(i - rowColumn >= 0) {
                        layoutParams.addRule(RelativeLayout.RIGHT_OF, i - rowColumn + 1);
                        layoutParams.setMargins(px8, px8, 0, 0);
                    }else{
                        layoutParams.setMargins(0, px8, 0, 0);
                    }
                    // Every tile except the top one in its column is placed below the previous
                    // index.
                    if(i % rowColumn != 0)
                        layoutParams.addRule(RelativeLayout.BELOW, i);

                    if(i == solutions.size() -1 || i == (solutions.size()-1)/2){
                        layoutParams.rightMargin = 0;
                    }

                }else{
                    layoutParams.setMargins(0, px8, 0, 0);
                }

                solution.setLayoutParams(layoutParams);


                // The front fills the tile, shows the point value and progress, and is the
                // clickable part; its tag carries the index back to the click handler.
                LinearLayout solutionDetail = new LinearLayout(mainActivity);
                LinearLayout.LayoutParams clParams = new LinearLayout.LayoutParams(solutionHeight, solutionHeight);
                solutionDetail.setLayoutParams(clParams);
                solutionDetail.setOrientation(LinearLayout.VERTICAL);
                solutionDetail.setGravity(Gravity.CENTER);
                solutionDetail.setTag(i);

                // A found answer's front is GONE, so only unsolved tiles receive taps here;
                // solutionBtnClicked also ignores found answers.
                solutionDetail.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        solutionBtnClicked((Integer) v.getTag());
                    }
                });

                TextView pointTV = new TextView(mainActivity);
                pointTV.setText(""+categorySolution.getPoint());
                pointTV.setTextColor(getResources().getColor( R.color.white));
                pointTV.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
                pointTV.setTypeface(null, Typeface.BOLD);
                pointTV.setGravity(Gravity.CENTER);

                // The per-tile bar is two thirds of the tile width and shows the answer's point
                // value as its progress.
                ProgressBar solutionProgress = new ProgressBar(mainActivity, null, android.R.attr.progressBarStyleHorizontal);
                solutionProgress.setProgressDrawable(mainActivity.getProgressDrawable(level));
                LinearLayout.LayoutParams pbParams = new LinearLayout.LayoutParams((int) (solutionHeight * 0.66), mainActivity.fromDpToPixel(8));
                pbParams.setMargins(0, mainActivity.fromDpToPixel(10), 0, 0);
                solutionProgress.setLayoutParams(pbParams);
                solutionProgress.setProgress(categorySolution.getPoint());

                solutionDetail.addView(pointTV);
                solutionDetail.addView(solutionProgress);

                solution.addView(solutionDetail);
                questionsRL.addView(solution);

                LinearLayout solutionBack = new LinearLayout(mainActivity);
                LinearLayout.LayoutParams cl2Params = new LinearLayout.LayoutParams(solutionHeight, solutionHeight);
                solutionBack.setLayoutParams(cl2Params);
                solutionBack.setOrientation(LinearLayout.VERTICAL);
                solutionBack.setGravity(Gravity.CENTER);
                solutionBack.setLayoutParams(solutionDetail.getLayoutParams());

                TextView pointTVBack = new TextView(mainActivity);
                pointTVBack.setText(""+categorySolution.getPoint());
                pointTVBack.setTextColor(mainActivity.getColorOfLevel(level));
                pointTVBack.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
                pointTVBack.setTypeface(null, Typeface.BOLD);
                pointTVBack.setGravity(Gravity.CENTER);

                TextView solutionTVBack = new TextView(mainActivity);
                // Only the first letter is shown upper case. Turkish casing rules are used, so
                // dotted and dotless i map correctly, and the answer must be at least one
                // character long for substring(0, 1).
                String capitalizedSolution = categorySolution.getSolution().substring(0, 1).toUpperCase(new Locale("tr", "TR")) + categorySolution.getSolution().substring(1).toLowerCase(new Locale("tr", "TR"));
                solutionTVBack.setText(capitalizedSolution);
                solutionTVBack.setTextColor(getResources().getColor( R.color.black));
                solutionTVBack.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
                solutionTVBack.setGravity(Gravity.CENTER);


                // Found answers show the back on an opaque white border, and unsolved ones show
                // the front on a translucent border, so exactly one face per tile is visible.
                if(categorySolution.isSuccess()) {
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                        solution.setBackgroundDrawable(mainActivity.getBorder(px9, -1, -1, getResources().getColor(R.color.white)));
                    } else {
                        solution.setBackground(mainActivity.getBorder(px9, -1, -1, getResources().getColor(R.color.white)));
                    }
                    solutionDetail.setVisibility(LinearLayout.GONE);
                }else{
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                        solution.setBackgroundDrawable(mainActivity.getBorder(px9, -1, -1, getResources().getColor(R.color.white_alpha)));
                    } else {
                        solution.setBackground(mainActivity.getBorder(px9, -1, -1, getResources().getColor(R.color.white_alpha)));
                    }
                    solutionBack.setVisibility(LinearLayout.GONE);
                }

                // The back always gets a white border, so it is ready when a flip reveals it.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    solutionBack.setBackgroundDrawable(mainActivity.getBorder(px9, -1, -1, getResources().getColor(R.color.white)));
                }else {
                    solutionBack.setBackground(mainActivity.getBorder(px9, -1, -1, getResources().getColor(R.color.white)));
                }

                solutionBack.addView(pointTVBack);
                solutionBack.addView(solutionTVBack);


                solution.addView(solutionBack);


                // Storing the views at the answer's index lets solutionFound, textFieldReturned
                // and the joker reach a tile through its position in solutions.
                solutionLayouts[i] = solution;
                linearLayoutFace[i] = solutionDetail;
                linearLayoutBack[i] = solutionBack;

            }


            // A trailing spacer as wide as the gutter sits right of the last tile (id
            // solutions.size()), so the last column does not end flush against the scroll edge.
            RelativeLayout solutionSpace = new RelativeLayout(mainActivity);
            RelativeLayout.LayoutParams sParams = new RelativeLayout.LayoutParams(rightPoint, solutionHeight);
            sParams.addRule(RelativeLayout.RIGHT_OF, solutions.size());
            solutionSpace.setLayoutParams(sParams);

            questionsRL.addView(solutionSpace);



            // Added after the information panel, whose id it is laid out against.
            scrollViewRL.addView(questionsRL);


        }catch (IllegalStateException e){

        }

    }

    /**
     * One-time setup, run on the first view creation: loads data through refreshData, styles the
     * input box, opens the keyboard, wires every button and derives isCategoryCompleted. The tile
     * grid is not built here; it waits for the first layout pass.
     */
    public void initialize(){

        Crashlytics.log(Log.ERROR, "SOLUTIONFRAGMENT", "Initialize");

        refreshData();

        final ImageView shareBtn = (ImageView) rootView.findViewById(R.id.solution_share);
        final ImageView jokerBtn = (ImageView) rootView.findViewById(R.id.solution_joker);
        ImageView earnCoinBtn = (ImageView)rootView.findViewById(R.id.solution_earn_coin);

        int px9 = mainActivity.fromDpToPixel(9);

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            solutionEditRL.setBackgroundDrawable(mainActivity.getBorder(px9, -1, -1, getResources().getColor(R.color.white_alpha)));
        } else {
            solutionEditRL.setBackground(mainActivity.getBorder(px9, -1, -1, getResources().getColor(R.color.white_alpha)));
        }

        // Focus goes to the guess field, so the keyboard shown below types into it.
        editText.requestFocus();


        // Read before loadUI runs, because loadUI writes this value into the coin label.
        totalCoin = mainActivity.getDB().getCoin();

        // The spinner stays visible until the delayed loadUI has built the grid.
        progressBar.setVisibility(View.VISIBLE);

        // This listener fires on every layout pass, including when the keyboard opens or closes.
        // Each pass may grow heightDiff and posts an 1100ms delayed build, but isLoaded lets only
        // the first run call loadUI, which uses the largest heightDiff recorded by then.
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
           @Override
           public void onGlobalLayout() {
               Crashlytics.log(Log.ERROR, "SOLUTIONFRAGMENT", "Handler is called");

               // heightDiff only ever grows: a 1920px window root and a 1100px fragment root give
               // 820px, and a later pass with a smaller gap does not shrink it.
               if(heightDiff < (rootView.getRootView().getHeight() - rootView.getHeight()))
                    heightDiff = rootView.getRootView().getHeight() - rootView.getHeight();

               Handler handler= new Handler();
               handler.postDelayed(new Runnable() {
                   @Override
                   public void run() {

                       if(!isLoaded) {
                           isLoaded= true;
                           loadUI();
                           Rect r = new Rect();
                           View rootview = mainActivity.getWindow().getDecorView();
                           rootview.getWindowVisibleDisplayFrame(r);
                           progressBar.setVisibility(View.INVISIBLE);


                       }
                   }
               }, 1100);


           }

       });

        // Asks the input method to show the keyboard for the focused guess field.
        InputMethodManager imm = (InputMethodManager) mainActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
        }

        // Back is ignored while a reveal is running, so the chain that clears isAnimating is not
        // cut short by leaving the screen.
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isAnimating)
                    mainActivity.onBackPressed();
            }
        });


        // Submits the guess on the Done action or on an Enter key event; event is null for IME
        // actions that arrive without a key event.
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                // Returning true consumes every editor action, including ones that do not submit.
                if ( (event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) || (actionId == EditorInfo.IME_ACTION_DONE))
                    textFieldReturned(v.getText().toString());

                return true;
            }
        });

        shareBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String share = "";

                // Without a background image, the category name plus a question mark fills the
                // share template; with an image, an empty string is inserted.
                if(imagePath == null){
                    share = String.format(getString(R.string.share_solution), "" + categoryName + "?");
                }else{
                    share = String.format(getString(R.string.share_solution), "");
                }

                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                shareIntent.putExtra(Intent.EXTRA_TEXT, share);
                startActivity(Intent.createChooser(shareIntent, getString(R.string.share)));

            }
        });


        // The joker jumps to the first unsolved answer and opens it.
        jokerBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                jokerBtnClicked();

            }
        });




        // Opens a confirmation dialog before a rewarded video.
        earnCoinBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAd();
            }
        });

        // Completion is derived from the loaded answers. It ends as 0 only when every answer is
        // already found, which includes a category with no answers, and -1 otherwise.
        // textFieldReturned ignores all input while it is 0.
        isCategoryCompleted = 0;

        for(int i = 0; i < solutions.size(); i++){
            if(!solutions.get(i).isSuccess())
                isCategoryCompleted = -1;
        }
    }

    /**
     * Asks for confirmation before a rewarded video. The video plays only when the SDK reports
     * that it can show one, and the reward arrives later through onVideoCompleted. Declining just
     * closes the dialog.
     */
    private void showAd(){
        Crashlytics.log(Log.ERROR, "ACTIONACTIVITY", "Show Letter View");

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(getResources().getString(R.string.action_watch_ad));

        builder.setPositiveButton("Evet", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                if(UnityAds.canShow()){
                    // Selects the rewarded video zone before showing.
                    UnityAds.setZone("rewardedVideo");
                    UnityAds.show();
                }
            }
        });

        builder.setNegativeButton("Hayir", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });

        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Helps with the first unsolved answer in list order: scrolls it into view and then opens it
     * as if its tile were tapped. It does nothing while animating or when every answer is found.
     */
    private void jokerBtnClicked(){

        int index = -1;

        if(!isAnimating) {
            Crashlytics.log(Log.ERROR, "SOLUTIONFRAGMENT", "Joker Btn Clicked");

            // A null or empty array means loadUI has not built the grid yet.
            if (solutionLayouts != null && solutionLayouts.length != 0) {

                for (int i = 0; i < solutions.size(); i++) {
                    final CategorySolutions solution = solutions.get(i);
                    if (!solution.isSuccess()) {
                        index = i;
                        break;
                    }
                }

                if (index == -1)
                    return;

                isAnimating = true;

                int[] intLocation = new int[2];
                solutionLayouts[index].getLocationOnScreen(intLocation);

                // The target puts the tile's left edge 60dp from the screen's left: with scrollX
                // 300, the tile at screen x 1200 and 60dp as 180px, the scroll goes to 300 + 1200
                // - 180 = 1320.
                ObjectAnimator animation = ObjectAnimator.ofInt(scrollView, "scrollX", scrollView.getScrollX() + intLocation[0] - mainActivity.fromDpToPixel(60));
                ObjectAnimator animation2 = ObjectAnimator.ofInt(scrollView, "scrollY", 0);


                Crashlytics.log(Log.ERROR, "SOLUTIONFRAGMENT", "Location " + intLocation[0] + "-" + intLocation[1]);

                // A listener added after start() still receives the end, which comes on a later
                // frame.
                final AnimatorSet scrollAnimator = new AnimatorSet();
                scrollAnimator.setDuration(500);
                scrollAnimator.playTogether(animation, animation2);
                scrollAnimator.start();

                final int finalIndex = index;

                scrollAnimator.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // isAnimating is cleared at the end of the scroll, and the tile then opens
                        // as if tapped; unlike a matched guess, no flip or scroll back follows.
                        isAnimating = false;
                        solutionBtnClicked(finalIndex);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });
            } else {

                Crashlytics.log(Log.ERROR, "SOLUTIONFRAGMENT", "Joker Null");

            }
        }
    }

    /**
     * Marks the answer with the given id as found from outside this screen, updates points and
     * completion in the database, then scrolls to the tile and flips it. The id must belong to
     * this category: an unknown id leaves i at -1, which solutions.get rejects with an exception.
     */
    public void solutionFound(int solutionID){
        Crashlytics.log(Log.ERROR, "SOLUTIONFRAGMENT", "Solution Found " + solutionID);

        int i = -1;

        // A null list is reloaded through refreshData before the search; the second check only
        // logs.
        if(solutions == null)
            refreshData();

        if(solutions == null)
            Crashlytics.log(Log.ERROR, "SOLUTIONFRAGMENT", "Still Null");

        // If several entries share the id, the last one wins.
        for(int j = 0 ; j < solutions.size(); j++) {

            if(solutions.get(j).getSolutionID() == solutionID) {
                i = j;
            }

        }

        solutions.get(i).setSuccess(true);
        mainActivity.getDB().foundSolution(solutionID);

        totalPoint = mainActivity.getDB().getCategoryPointSum(categoryID);
        totalPointTV.setText(""+totalPoint);
        pointProgress.setProgress(totalPoint);

        // Reaching exactly the game total credits 10 coins and marks the category completed; a
        // match typed into the guess field credits 15 instead.
        if(totalPoint == getResources().getInteger(R.integer.game_total_point)){
            mainActivity.getDB().addCoin(10);
            mainActivity.getDB().categoryCompleted(categoryID);
        }

        // Set before scrolling, because scrollToBegin clears it at the end of the chain.
        isAnimating = true;

        int[] intLocation = new int[2];
        solutionLayouts[i].getLocationOnScreen(intLocation);

        int currentScroll = scrollView.getScrollX();
        // The target is the tile's screen x plus the current scroll, with no 60dp offset, and
        // false asks for the flip.
        scrollToAnimation(intLocation[0] + currentScroll, 0, i, solutionID, false);

    }

    /**
     * Re-reads the coin balance for callers outside this fragment; before loadUI has created the
     * coin label, the call does nothing.
     */
    public void updateUI(){
        Crashlytics.log(Log.ERROR, "SOLUTIONFRAGMENT", "Update UI");

        if(totalCoinTV != null) {
            totalCoin = mainActivity.getDB().getCoin();
            totalCoinTV.setText("" + totalCoin);
        }
    }


    /**
     * Checks a typed guess against every answer and its alternatives, then either starts the
     * reveal of the matched tile or shakes the input box. The field is cleared afterwards, except
     * while an animation runs, when the text is left in place.
     */
    private void textFieldReturned(String text){

        Crashlytics.log(Log.ERROR, "SOLUTIONFRAGMENT", "Text Field Returned " + text);

        text = text.trim();

        // Blank input, or a category that was already complete when initialize ran, only clears
        // the field.
        if(text.length() ==0 || isCategoryCompleted == 0){
            editText.setText("");
            return;
        }

        if(isAnimating)
            return;

        text = text.toLowerCase(new Locale("tr", "TR"));

        // solutionFoundType is -1 with no match and 0 once an exact match is recorded, and fuzzy
        // matches are taken only while it is not 0. A later exact match replaces any earlier
        // match, and a later fuzzy match replaces an earlier fuzzy one.
        int i = -1, solutionID = -1;
        int foundIndex = -1;
        int solutionFoundType = -1;

        for (i = 0; i < solutions.size(); i++) {
            final CategorySolutions solution = solutions.get(i);

            // Answers of up to 4 characters need an exact match, so typing "adalar" does not count
            // for a short answer "ada" even though it contains it.
            if(solution.getSolution().length() <= 4) {

                if (text.compareTo(solution.getSolution()) == 0) {
                    solutionID = solution.getSolutionID();
                    foundIndex = i;
                    solutionFoundType = 0;
                }

            }else{

                // Longer answers also accept text that contains the answer or is less than 2 away
                // by WordChecker.computeLevenshteinDistance; "istanbl" against "istanbul" is one
                // deletion away and matches.
                if(text.compareTo(solution.getSolution()) == 0){
                    solutionID = solution.getSolutionID();
                    foundIndex = i;
                    solutionFoundType = 0;
                }else if(text.contains(solution.getSolution()) || WordChecker.computeLevenshteinDistance(text,solution.getSolution()) < 2){
                    if(solutionFoundType != 0) {
                        solutionID = solution.getSolutionID();
                        foundIndex = i;
                        solutionFoundType = 1;
                    }
                }
            }


            // Alternatives are a comma-separated list checked with the same length and matching
            // rules; empty pieces, such as those from a trailing comma, are skipped.
            String alternatives = solution.getAlternatives();

            System.out.println("Alternatives " + alternatives);

            if(alternatives != null){
                String[] alternativesSplit = alternatives.split(",");

                for(int j = 0; j < alternativesSplit.length; j++){

                    String solutionText = alternativesSplit[j];
                    if(solutionText.compareTo("") == 0)
                        continue;

                    if(solutionText.length() <= 4) {

                        if(text.compareTo(solutionText) == 0){
                            solutionID = solution.getSolutionID();
                            foundIndex = i;
                            solutionFoundType = 0;
                        }

                    }else{
                        if(text.compareTo(solutionText) == 0){
                            solutionID = solution.getSolutionID();
                            foundIndex = i;
                            solutionFoundType = 0;
                        }else if(text.contains(solutionText) || WordChecker.computeLevenshteinDistance(text,solutionText) < 2){
                            if(solutionFoundType != 0) {
                                solutionID = solution.getSolutionID();
                                foundIndex = i;
                            }
                        }
                    }


                }

            }
        }

        // A match sets isAnimating first, so further guesses, the joker and back wait until
        // scrollToBegin ends the reveal.
        if (solutionID != -1) {

            isAnimating = true;

            int[] intLocation = new int[2];
            // The tile's position on screen, added to the current scroll, gives its offset inside
            // the scroll content.
            solutionLayouts[foundIndex].getLocationOnScreen(intLocation);

            int currentScroll = scrollView.getScrollX();
            // The found flag is read before setSuccess(true), so typing an answer that was already
            // found shakes its tile instead of flipping it again, and credits no completion bonus.
            // The 60dp offset keeps the tile away from the left edge.
            boolean alreadyFound = solutions.get(foundIndex).isSuccess();
            scrollToAnimation(intLocation[0] + currentScroll - mainActivity.fromDpToPixel(60), 0, foundIndex, solutionID, alreadyFound);
            solutions.get(foundIndex).setSuccess(true);
            mainActivity.getDB().foundSolution(solutionID);

            totalPoint = mainActivity.getDB().getCategoryPointSum(categoryID);
            totalPointTV.setText("" + totalPoint);
            pointProgress.setProgress(totalPoint);

            if (!alreadyFound && totalPoint == getResources().getInteger(R.integer.game_total_point)) {
                mainActivity.getDB().addCoin(15);
                mainActivity.getDB().categoryCompleted(categoryID);
            }
        } else {

            // No match: only the input box shakes, and nothing changes in the data.
            Animation shake = AnimationUtils.loadAnimation(mainActivity, R.anim.shake_other);
            solutionEditRL.startAnimation(shake); // starts animation

        }


        // The field is cleared after both a match and a miss.
        editText.setText("");
    }

    /**
     * Scrolls the grid to x,y over 500ms and then animates the tile at position: a shake when
     * isSuccess is true, meaning the answer was already found, otherwise a FlipAnimation built
     * from that tile's front and back. Both paths end in scrollToBegin, which clears isAnimating,
     * so callers set isAnimating before calling.
     */
    private void scrollToAnimation(int x, int y, final int position, final int solutionID, final boolean isSuccess){
        Crashlytics.log(Log.ERROR, "SOLUTIONFRAGMENT", "Scroll To Animation " + position + " - " + solutionID + " - " + isSuccess);

        ObjectAnimator animation = ObjectAnimator.ofInt (scrollView, "scrollX", x);
        ObjectAnimator animation2 = ObjectAnimator.ofInt (scrollView, "scrollY", y);
        final AnimatorSet scrollAnimator = new AnimatorSet();
        scrollAnimator.setDuration(500);
        scrollAnimator.playTogether(animation, animation2);
        // The listener is attached before start, so the tile animation always follows the scroll.
        scrollAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {

                if(isSuccess) {
                    final Animation shake = AnimationUtils.loadAnimation(mainActivity, R.anim.shake);
                    shake.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            scrollToBegin();


                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                    solutionLayouts[position].startAnimation(shake); // starts animation
                }else{
                    FlipAnimation flipAnimation = new FlipAnimation(linearLayoutFace[position], linearLayoutBack[position]);

                    flipAnimation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            scrollToBegin();

                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                    solutionLayouts[position].startAnimation(flipAnimation); // starts animation
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        scrollAnimator.start();

    }

    /**
     * Scrolls back to the start, where the information panel is, over 1000ms and ends the reveal
     * chain. When the category's points equal the game total, it first plays the coin flight and
     * sets isCategoryCompleted to 1; otherwise it only clears isAnimating.
     */
    private void scrollToBegin(){
        Crashlytics.log(Log.ERROR, "SOLUTIONFRAGMENT", "Scroll To beGIN");

        ObjectAnimator animation = ObjectAnimator.ofInt (scrollView, "scrollX", 0);
        ObjectAnimator animation2 = ObjectAnimator.ofInt (scrollView, "scrollY", 0);
        final AnimatorSet scrollAnimator = new AnimatorSet();
        scrollAnimator.setDuration(1000);
        scrollAnimator.playTogether(animation, animation2);
        scrollAnimator.start();
        scrollAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {

                // getResources throws IllegalStateException once the fragment is detached from its
                // activity; the catch then skips the rest of the end-of-scroll work.
                try {

                    if (totalPoint == getResources().getInteger(R.integer.game_total_point)) {

                        dummyCoin.setVisibility(RelativeLayout.VISIBLE);

                        int[] intLocation1 = new int[2];
                        int[] intLocation2 = new int[2];

                        // Positions are read only after the scroll back, so the offset from
                        // dummyCoin to coinImage matches where both views now sit.
                        coinImage.getLocationOnScreen(intLocation1);
                        dummyCoin.getLocationOnScreen(intLocation2);

                        // The move is the coin icon's position minus the dummy's: an icon at
                        // (1000, 60) and a dummy at (540, 900) move the dummy by (460, -840).
                        TranslateAnimation anim = new TranslateAnimation(0, intLocation1[0] - intLocation2[0], 0, intLocation1[1] - intLocation2[1]);
                        anim.setDuration(600);
                        anim.setFillAfter(true);
                        anim.setFillEnabled(true);
                        // A repeat count of 2 plays the 600ms flight three times, 1800ms in all,
                        // before onAnimationEnd fires; fill after leaves the dummy at the icon.
                        anim.setRepeatCount(2);

                        anim.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {

                                // Completion is marked 1 only after the coin flight; unlike 0, it
                                // does not make textFieldReturned ignore input.
                                isCategoryCompleted = 1;

                                // Re-reads the balance so the label shows the bonus already
                                // credited by solutionFound or textFieldReturned.
                                totalCoin = mainActivity.getDB().getCoin();
                                totalCoinTV.setText("" + totalCoin);

                                Handler handler = new Handler();
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                    }
                                }, 700);

                                // Ends the reveal chain, allowing guesses, the joker and back
                                // again.
                                isAnimating = false;

                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {

                            }
                        });

                        dummyCoin.startAnimation(anim);
                    } else {
                        isAnimating = false;
                    }

                }catch (IllegalStateException e){

                }
            }


            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

    }

    /**
     * Returns 0 when the category was complete at load, -1 when it is not complete, and 1 when it
     * was completed on this screen and the coin animation has played.
     */
    public int isCategoryCompleted(){
        return isCategoryCompleted;
    }

    /**
     * Exposes the category read from secure preferences in refreshData.
     */
    public int getCategoryID(){
        return categoryID;
    }


    /**
     * Handles a tap on an unsolved tile: if its letters were bought, it opens the detail screen;
     * otherwise it buys directly for premium users or opens the purchase or no-coin prompt.
     */
    private void solutionBtnClicked(int position){
        Crashlytics.log(Log.ERROR, "SOLUTIONFRAGMENT", "Solution Btn Clicked " + position);

        // Stored for completeAction, which buys letters for this index.
        selectedQuestion = position;

        CategorySolutions categorySolution = solutions.get(position);

        // Taps on found answers do nothing.
        if(!categorySolution.isSuccess()) {

            // A userProgress whose first character is not '*' counts as purchased, and the detail
            // screen opens with the letter board saved earlier.
            if(isPurchased(categorySolution.getUserProgress())){

                String randomLetters = categorySolution.getRandomletters();
                String userProgress = categorySolution.getUserProgress();

                // For solution id 326, a stored progress of length 7 is replaced in the database
                // and in the model by nine '*' characters before the detail screen opens;
                // completeAction applies the same rewrite.
                if(categorySolution.getSolutionID() == 326 && userProgress.length() == 7){
                    mainActivity.getDB().updateUserProgress(categorySolution.getSolutionID(), "*********");
                    userProgress = "*********";
                    categorySolution.setUserProgress(userProgress);
                }

                mainActivity.hideSoftKeyboard();
                mainActivity.startSolutionDetailFragment(level, categorySolution.getPoint(), randomLetters, imagePath, categorySolution, categoryName);
            }else{
                // Premium users buy at once without a coin check, and completeAction does not
                // charge them.
                if(mainActivity.isPremium()){
                    completeAction(getResources().getInteger(R.integer.action_purchase));
                }else if(!mainActivity.isActionActivityOn()){

                    if(totalCoin < getResources().getInteger(R.integer.game_purchase_letter)){
                        mainActivity.startActionActivity(getResources().getInteger(R.integer.action_info_no_coin), getString(R.string.tag_fragment_solution));
                    }else {
                        mainActivity.startActionActivity(getResources().getInteger(R.integer.action_purchase), getString(R.string.tag_fragment_solution));
                    }
                }
            }

        }
    }


    /**
     * Builds an 18-slot, dash-separated letter board for an answer. Spaces are removed, the
     * characters from index 1 onward go into distinct random slots in Turkish upper case, and the
     * other slots get letters from randomLetter. For "ada", 'D' and 'A' land in two random slots
     * and 16 are filled randomly, giving 18 letters and 17 dashes.
     */
    private String createRandomLetters(String question){
        Crashlytics.log(Log.ERROR, "SOLUTIONFRAGMENT", "Crete random letters " + question);

        ArrayList<Integer> randomIndexs = new ArrayList<>();
        HashMap<Integer, String> letterDic = new HashMap<>();

        String letters = "";
        int number;

        question = question.replaceAll(" ", "");

        // A slot that is already taken is retried by stepping i back, so the loop ends only when
        // there are at most 18 characters to place, that is at most 19 after removing spaces.
        for(int i = 1; i < question.length() ; i++){
            number =  (int) (Math.random() * 18);
            if(randomIndexs.contains(number))
                i--;
            else{
                // After add, the list size equals i, so set(i - 1) overwrites the -1 just
                // appended; the list holds the used slots in placement order.
                randomIndexs.add(-1);
                randomIndexs.set(i - 1, number);

                String letter = ""+question.charAt(i);
                letterDic.put(number, letter.toUpperCase(new Locale("tr", "TR")));
            }
        }

        question.toUpperCase(new Locale("tr", "TR"));

        // Each slot 0 to 17 takes its placed letter if one was assigned, else a random one, each
        // followed by a dash.
        for(int i = 0 ; i < 18 ; i++)
            if(randomIndexs.contains(i))
                letters += letterDic.get(i) + "-";
            else
                letters += randomLetter() + "-";

        // Drops the trailing dash; with 18 slots the string is never empty here.
        letters = letters.substring(0, letters.length() - 1);


        return letters;
    }

    /**
     * Picks one character with equal chance from the letters string resource.
     */
    private String randomLetter(){

        int number;

        String validLetters = getString(R.string.letters);

        number =  (int) (Math.random() * validLetters.length());

        return ""+validLetters.charAt(number);
    }

    /**
     * Treats any first character other than '*' as bought; an empty string makes charAt(0) throw
     * StringIndexOutOfBoundsException.
     */
    private boolean isPurchased(String userProgress){
        return userProgress.charAt(0) != '*';
    }

    /**
     * Carries out an action chosen elsewhere, and only action_purchase is handled. It charges the
     * letter price unless the user is premium, creates and saves a new letter board, calls
     * buyLetter with 0, keeps the progress string it returns and opens the detail screen for
     * selectedQuestion.
     */
    public void completeAction(int action){
        Crashlytics.log(Log.ERROR, "SOLUTIONFRAGMENT", "Complete Action " + action);

        if(action == getResources().getInteger(R.integer.action_purchase)){

            // A null list is reloaded first, so the lookup by selectedQuestion has data.
            if(solutions == null)
                refreshData();

            // Relies on selectedQuestion having been set by solutionBtnClicked.
            CategorySolutions categorySolution = solutions.get(selectedQuestion);

            if(!mainActivity.isPremium()) {
                // addCoin with a negative amount deducts the price, and its return value becomes
                // the shown balance.
                totalCoin = mainActivity.getDB().addCoin(getResources().getInteger(R.integer.game_purchase_letter) * -1);
                totalCoinTV.setText("" + totalCoin);
            }

            String randomLetters = createRandomLetters(categorySolution.getSolution());

            mainActivity.getDB().saveRandomLetters(categorySolution.getSolutionID(), randomLetters);

            String userProgress;

            // Same rewrite as in solutionBtnClicked, done before buyLetter is called.
            if(categorySolution.getSolutionID() == 326 && categorySolution.getUserProgress().length() == 7){
                mainActivity.getDB().updateUserProgress(categorySolution.getSolutionID(), "*********");
                userProgress = "*********";
                categorySolution.setUserProgress(userProgress);
            }

            userProgress = mainActivity.getDB().buyLetter(categorySolution.getSolutionID(), 0);

            // The returned progress and the new board replace the model's values, so the detail
            // screen and later taps see the purchase.
            categorySolution.setUserProgress(userProgress);
            categorySolution.setRandomletters(randomLetters);

            mainActivity.hideSoftKeyboard();
            mainActivity.startSolutionDetailFragment(level, categorySolution.getPoint(), randomLetters, imagePath, categorySolution, categoryName);

        }
    }

    /**
     * The remaining ad callbacks take no action.
     */
    @Override
    public void onShow() {

    }

    @Override
    public void onHide() {

    }

    @Override
    public void onVideoStarted() {

    }

    @Override
    public void onVideoCompleted(String rewardItemKey, boolean skipped) {

        // Credits 12 coins in the database and adds the same amount to the cached total instead of
        // re-reading it, then shows a toast.
        mainActivity.getDB().addCoin(12);
        totalCoin += 12;
        totalCoinTV.setText("" + totalCoin);
        Toast.makeText(getContext(), "12 Altın Kazandın!", Toast.LENGTH_LONG).show();

    }

    @Override
    public void onFetchCompleted() {

    }

    @Override
    public void onFetchFailed() {

    }
}
