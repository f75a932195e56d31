/*
 * Keeps two fragment managers in step: MainFragment lives in the platform manager and is detached
 * while support fragments stack over it in R.id.container, and it is attached again when the
 * support back stack empties. Each start method writes its screen's arguments to SecurePreferences
 * before showing the screen, and the fragments are created with no arguments. ActionActivity is
 * launched with ACTION_REQUEST, and a confirmed result is routed to the fragment named in
 * fromFragment or to the detail screen. Paid purchases and the daily reward credit coins through
 * the database and then refresh whichever screens are added.
 */
package com.ixsanix.game99android;

import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.android.vending.billing.InAppBilling;
import com.ixsanix.game99android.db.CategorySolutions;
import com.ixsanix.game99android.db.Game99SQLiteHelper;
import com.ixsanix.securepreferences.SecurePreferences;
import com.unity3d.ads.android.IUnityAdsListener;
import com.unity3d.ads.android.UnityAds;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.UUID;

/**
 * The start of the app. It holds the database and the drawer, shows MainFragment as home and the
 * other screens over it on a back stack, and carries out what the screens and ActionActivity hand
 * it: purchases, rewards and the links between screens.
 */
public class MainActivity extends AppCompatActivity implements IUnityAdsListener {

    /**
     * onActivityResult uses this code to pick out ActionActivity's result from any other.
     */
    private static final int ACTION_REQUEST = 1;
    // Gold of each store item by its buyItem index; 0 marks the premium item at index 2.
    private static final int[] STORE_GOLD = {350, 750, 0, 2000, 4500, 15000};
    // Day n of the daily reward gives FIRST_GOLD * n, up to day MAX_RETENTION_DAY.
    private static final int FIRST_GOLD = 10;
    private static final int MAX_RETENTION_DAY = 5;

    private Game99SQLiteHelper db;
    private DrawerLayout drawerLayout;
    /**
     * True from startActionActivity until onActivityResult receives ACTION_REQUEST, whether that
     * result is confirmed or cancelled.
     */
    private boolean actionActivityOn;
    InAppBilling billing = new InAppBilling();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // One helper for the life of this activity instance; getDB hands out this same object, and
        // onDestroy closes it.
        db = new Game99SQLiteHelper(this);

        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        ListView drawerList = (ListView) findViewById(R.id.drawer_list);
        drawerList.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1,
                getResources().getStringArray(R.array.drawer_items)));
        drawerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                drawerLayout.closeDrawers();
                // drawer_items lists the store first, then the gain-coin screen.
                if (position == 0)
                    showFragment(new PaymentFragment(), getString(R.string.tag_fragment_payment));
                else
                    showFragment(new GainCoinFragment(), null);
            }
        });

        // After recreation the platform fragment manager restores MainFragment by itself, so
        // adding it again would put a second copy under the same tag.
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction()
                    .add(R.id.container, new MainFragment(), getString(R.string.tag_fragment_main))
                    .commit();
        }

        SecurePreferences preferences = new SecurePreferences(this);
        // Without user_app_id this is the first start; the random id written here makes later
        // starts skip the tutorial and the new-user notice.
        if (preferences.getString("user_app_id", null) == null) {
            preferences.edit().putString("user_app_id", UUID.randomUUID().toString()).commit();
            new TutorialDialog(this);
            startActionActivity(getResources().getInteger(R.integer.action_info_new_user), null);
        }
        // Runs on every creation, rotation included, and relies on its own LastDay check to reward
        // only once a day. On the first start LastDay is still unset, so it opens no second
        // ActionActivity after the new-user one.
        getDate();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        db.close();
    }

    public Game99SQLiteHelper getDB() {
        return db;
    }

    public void openDrawer() {
        drawerLayout.openDrawer(GravityCompat.START);
    }

    /**
     * Leaving a screen hands its result to the screen below: a solution found on the letter board
     * flips its tile, and a completed category fades in its star. Leaving the last screen reloads
     * home; back on home leaves the app.
     */
    @Override
    public void onBackPressed() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        // Only support fragments are on this back stack, so zero entries means home is showing and
        // the default handling finishes the activity.
        if (fragmentManager.getBackStackEntryCount() == 0) {
            super.onBackPressed();
            return;
        }
        Fragment leaving = fragmentManager.findFragmentById(R.id.container);
        // The category screen must hear of the completion before it reloads to fade the star in.
        if (leaving instanceof SolutionFragment && ((SolutionFragment) leaving).isCategoryCompleted() == 1) {
            CategoryFragment categoryFragment = (CategoryFragment) fragmentManager
                    .findFragmentByTag(getString(R.string.tag_fragment_category));
            categoryFragment.categoryCompleted(((SolutionFragment) leaving).getCategoryID());
        }
        // The pop runs now rather than being queued, so the solution screen below is back in place
        // before solutionFound is called, and the count checked next is already one less.
        fragmentManager.popBackStackImmediate();
        if (leaving instanceof SolutionDetailFragment && ((SolutionDetailFragment) leaving).isSolutionFound()) {
            SolutionFragment solutionFragment = (SolutionFragment) fragmentManager
                    .findFragmentByTag(getString(R.string.tag_fragment_solution));
            solutionFragment.solutionFound(((SolutionDetailFragment) leaving).getSolutionID());
        }
        // For example, with category and solution screens on the stack, the first back leaves one
        // entry and the second leaves none, which reattaches home.
        if (fragmentManager.getBackStackEntryCount() == 0)
            comeHome();
    }

    /**
     * Attaching home again runs MainFragment's reload. A screen that set isAdTime gets its video
     * shown once here.
     */
    private void comeHome() {
        getFragmentManager().beginTransaction().attach(getMainFragment()).commit();
        SecurePreferences preferences = new SecurePreferences(this);
        // The flag is cleared before canShow is asked, so a video that can't be shown now is
        // dropped rather than shown on a later return home.
        if (preferences.getBoolean("isAdTime", false)) {
            preferences.edit().putBoolean("isAdTime", false).commit();
            if (UnityAds.canShow()) {
                // Points UnityAds at this activity and its empty listener methods before show.
                UnityAds.changeActivity(this);
                UnityAds.setListener(this);
                UnityAds.show();
            }
        }
    }

    private MainFragment getMainFragment() {
        return (MainFragment) getFragmentManager().findFragmentByTag(getString(R.string.tag_fragment_main));
    }

    /**
     * Shows a screen on the back stack. Home is a native fragment, so it is detached meanwhile
     * rather than replaced.
     */
    private void showFragment(Fragment fragment, String tag) {
        MainFragment mainFragment = getMainFragment();
        // When one screen is shown over another, home is already detached, and this skips a second
        // detach.
        if (!mainFragment.isDetached())
            getFragmentManager().beginTransaction().detach(mainFragment).commit();
        // replace swaps whichever support fragment is current, and addToBackStack lets back undo
        // it. Screens shown with a null tag can't be found again with findFragmentByTag.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, fragment, tag)
                .addToBackStack(tag)
                .commit();
    }

    public void startCategoryFragment(int level) {
        // Level stays stored after leaving the screen, and startActionActivity reads it for the
        // dialog colour, so a later dialog takes the colour of the last level opened.
        new SecurePreferences(this).edit().putInt("Level", level).commit();
        showFragment(new CategoryFragment(), getString(R.string.tag_fragment_category));
    }

    public void startSolutionFragment(int level, int categoryID, String categoryName, String imagePath) {
        new SecurePreferences(this).edit()
                .putInt("Level", level)
                .putInt("CategoryID", categoryID)
                .putString("CategoryName", categoryName)
                .putString("ImagePath", imagePath)
                .commit();
        showFragment(new SolutionFragment(), getString(R.string.tag_fragment_solution));
    }

    public void startSolutionDetailFragment(int level, int point, String letters, String imagePath,
                                            CategorySolutions solution, String categoryName) {
        // The whole solution state goes into preferences at once, and the values stay there until
        // the next call overwrites them.
        new SecurePreferences(this).edit()
                .putInt("Level", level)
                .putInt("SolutionID", solution.getSolutionID())
                .putInt("TotalPoint", point)
                .putString("Solution", solution.getSolution())
                .putString("Letters", letters)
                .putString("UserProgress", solution.getUserProgress())
                .putString("ImagePath", imagePath)
                .putString("CategoryName", categoryName)
                .commit();
        showFragment(new SolutionDetailFragment(), getString(R.string.tag_fragment_solution_detail));
    }

    public void startSuggestQuestionFragment() {
        showFragment(new SuggestQuestionFragment(), null);
    }

    public void startActionActivity(int actionType, String fromFragment) {
        startActionActivity(actionType, fromFragment, new Intent());
    }

    /**
     * Takes an intent so that getDate can add its reward extras before the common ones are set.
     */
    private void startActionActivity(int actionType, String fromFragment, Intent intent) {
        intent.setClass(this, ActionActivity.class);
        intent.putExtra("actionType", actionType);
        // If no level was ever stored, -1 is read and colorOfLevel returns the app's general
        // colour.
        intent.putExtra("levelColor", getColorOfLevel(new SecurePreferences(this).getInt("Level", -1)));
        // May be null, as for the new-user and daily-reward notices. It comes back in the result
        // and picks which screen acts on it.
        intent.putExtra("fromFragment", fromFragment);
        actionActivityOn = true;
        startActivityForResult(intent, ACTION_REQUEST);
    }

    public boolean isActionActivityOn() {
        return actionActivityOn;
    }

    /**
     * A confirmed ActionActivity carries out its action on the screen it came from; a cancel
     * changes nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != ACTION_REQUEST)
            return;
        // Cleared before the result code is checked, so a cancel also ends the on state.
        actionActivityOn = false;
        // data is read only after this check, and a cancelled result may bring no intent.
        if (resultCode != RESULT_OK)
            return;

        int actionType = data.getIntExtra("actionType", 0);
        String fromFragment = data.getStringExtra("fromFragment");
        FragmentManager fragmentManager = getSupportFragmentManager();
        Fragment detail = fragmentManager.findFragmentByTag(getString(R.string.tag_fragment_solution_detail));
        // A purchase is sent to SolutionFragment only when it came from that screen; otherwise the
        // later branches compare actionType with the other action values. Each branch casts the
        // fragment it finds, so the action must come from the matching screen.
        if (actionType == getResources().getInteger(R.integer.action_purchase)
                && getString(R.string.tag_fragment_solution).equals(fromFragment)) {
            ((SolutionFragment) fragmentManager.findFragmentByTag(fromFragment)).completeAction(actionType);
        } else if (actionType == getResources().getInteger(R.integer.action_show_letter)) {
            ((SolutionDetailFragment) detail).displayBought();
        } else if (actionType == getResources().getInteger(R.integer.action_delete_letter)) {
            ((SolutionDetailFragment) detail).removeBought();
        } else if (actionType == getResources().getInteger(R.integer.action_purchase_premium)) {
            buyItem(2);
        }
    }

    /**
     * index follows PaymentFragment's catalogue: 0=350 gold, 1=750, 2=premium, 3=2000, 4=4500,
     * 5=15000. Only a paid answer from the store credits the item.
     */
    public void buyItem(final int index) {
        // The product id is item_ plus the index, for example item_3 for 2000 gold. index has to
        // lie in 0 to 5 for the STORE_GOLD lookup.
        billing.purchase(this, "item_" + index, new InAppBilling.OnPurchaseFinished() {
            @Override
            public void onPurchaseFinished(String sku, boolean paid) {
                if (!paid)
                    return;
                // A zero entry marks the premium item, which sets a flag instead of adding coins.
                if (STORE_GOLD[index] == 0)
                    new SecurePreferences(MainActivity.this).edit().putBoolean("isPremium", true).commit();
                else
                    getDB().addCoin(STORE_GOLD[index]);
                updateUI();
            }
        });
    }

    private void updateUI() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        Fragment payment = fragmentManager.findFragmentByTag(getString(R.string.tag_fragment_payment));
        Fragment solution = fragmentManager.findFragmentByTag(getString(R.string.tag_fragment_solution));
        Fragment detail = fragmentManager.findFragmentByTag(getString(R.string.tag_fragment_solution_detail));
        // findFragmentByTag can still return a screen that is only kept on the back stack, and
        // isAdded skips those.
        if (payment != null && payment.isAdded())
            ((PaymentFragment) payment).updateUI();
        if (solution != null && solution.isAdded())
            ((SolutionFragment) solution).updateUI();
        if (detail != null && detail.isAdded())
            ((SolutionDetailFragment) detail).updateUI();
    }

    public boolean isPremium() {
        // Read fresh on each call. Nothing shown clears isPremium, so it stays true once bought.
        return new SecurePreferences(this).getBoolean("isPremium", false);
    }

    public void userLoggedIn() {
        new SecurePreferences(this).edit().putBoolean("isLoggedIn", true).commit();
    }

    public HttpHandler getHttpHandler(HttpHandler.OnAsyncRequestComplete caller) {
        return new HttpHandler(this, caller);
    }

    /**
     * The daily reward, once per calendar day: the day count grows by one on consecutive days up
     * to MAX_RETENTION_DAY and falls back to 1 after a missed day. The very first start counts as
     * day 1 and shows the new-user notice instead.
     */
    public void getDate() {
        SecurePreferences preferences = new SecurePreferences(this);
        // Locale.US keeps the digits ASCII, so stored and new dates compare as plain strings
        // whatever the device language.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        Calendar calendar = Calendar.getInstance();
        String today = format.format(calendar.getTime());
        // Calendar.add rolls over month and year, so on January 1 yesterday is December 31 of the
        // year before.
        calendar.add(Calendar.DAY_OF_YEAR, -1);
        String yesterday = format.format(calendar.getTime());
        String lastDay = preferences.getString("LastDay", null);
        if (today.equals(lastDay))
            return;

        int day = 1;
        // Example: LastDay yesterday and Day 4 gives day 5 and 50 gold; after a missed day Day
        // falls back to 1 and 10 gold. Past day 5 the count stays at 5.
        if (yesterday.equals(lastDay))
            day = Math.min(preferences.getInt("Day", 0) + 1, MAX_RETENTION_DAY);
        // Saved before the reward is paid, so a second call on the same day returns at the today
        // check.
        preferences.edit().putString("LastDay", today).putInt("Day", day).commit();
        if (lastDay == null)
            return;

        int gold = FIRST_GOLD * day;
        getDB().addCoin(gold);
        Intent intent = new Intent();
        intent.putExtra("gold", gold);
        intent.putExtra("day", day);
        // For day 2 this is 30; from day 4 on it is 50, the cap.
        intent.putExtra("nextGold", FIRST_GOLD * Math.min(day + 1, MAX_RETENTION_DAY));
        intent.putExtra("firstGold", FIRST_GOLD);
        startActionActivity(getResources().getInteger(R.integer.action_info_retantion), null, intent);
    }

    public int getWidth() {
        return getResources().getDisplayMetrics().widthPixels;
    }

    public int getHeight() {
        return getResources().getDisplayMetrics().heightPixels;
    }

    public int fromDpToPixel(int dp) {
        // The result is cut to whole pixels, for example 10dp at density 1.5 gives 15 and 3dp
        // gives 4.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                getResources().getDisplayMetrics());
    }

    public int fromPixelToDp(int px) {
        // Truncates, for example 100 px at density 1.5 gives 66.
        return (int) (px / getResources().getDisplayMetrics().density);
    }

    public int getActionBarHeight() {
        TypedValue typedValue = new TypedValue();
        getTheme().resolveAttribute(android.R.attr.actionBarSize, typedValue, true);
        // Converts the theme's actionBarSize attribute into whole pixels for this display.
        return TypedValue.complexToDimensionPixelSize(typedValue.data, getResources().getDisplayMetrics());
    }

    public GradientDrawable getBorder(int cornerRadius, int stroke, int strokeColor, int color) {
        return ActionActivity.getBorder(cornerRadius, stroke, strokeColor, color);
    }

    /**
     * Levels take the colours of R.array.level_colors in turn; a level below 1, such as -1, gets
     * the app's general colour.
     */
    public int getColorOfLevel(int level) {
        return colorOfLevel(R.array.level_colors, level);
    }

    public int getSubColorOfLevel(int level) {
        return colorOfLevel(R.array.level_sub_colors, level);
    }

    private int colorOfLevel(int colorsID, int level) {
        if (level < 1)
            return getResources().getColor(R.color.app_color);
        TypedArray colors = getResources().obtainTypedArray(colorsID);
        // Wraps with the remainder, for example with five colours level 7 takes index 1. recycle
        // releases the TypedArray once the colour is read.
        int color = colors.getColor((level - 1) % colors.length(), 0);
        colors.recycle();
        return color;
    }

    /**
     * A new drawable on each call, since a progress drawable can't be shared between bars. The
     * level's darker sub colour fills it, so it shows on cards in the level's colour.
     */
    public Drawable getProgressDrawable(int level) {
        LayerDrawable progress = new LayerDrawable(new Drawable[]{
                new ColorDrawable(getResources().getColor(R.color.white_alpha)),
                new ClipDrawable(new ColorDrawable(getSubColorOfLevel(level)), Gravity.START, ClipDrawable.HORIZONTAL)});
        // ProgressBar finds its track and fill layers by these ids. Without them the clip layer
        // would not be scaled to the progress.
        progress.setId(0, android.R.id.background);
        progress.setId(1, android.R.id.progress);
        return progress;
    }

    public void hideSoftKeyboard() {
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // Uses the window's decor view token, so the keyboard hides whichever view holds focus.
        inputMethodManager.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
    }

    public void buildWarningDialog(String text) {
        new AlertDialog.Builder(this)
                .setMessage(text)
                .setPositiveButton(R.string.ok, null)
                .show();
    }

    // The home screen's video is a plain ad: it rewards nothing.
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
    }

    @Override
    public void onFetchCompleted() {
    }

    @Override
    public void onFetchFailed() {
    }
}
