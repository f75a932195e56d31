/*
 * Covers the home screen after the first start: which levels are locked, opening a level's
 * categories, the daily reward paid on start, and the database update a start performs. That
 * update is checked both on added category rows and on an older database that already has 64
 * levels. The tests change stored state, either SecurePreferences values or the SQLite file
 * AppInfo.sqlite, and then call start() again so that a new activity reads it the way a fresh
 * launch would.
 */
package com.ixsanix.game99android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.TextView;

import com.ixsanix.securepreferences.SecurePreferences;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class HomeTest extends AppDriver {

    @Test
    public void onlyLevelOneIsOpenAndANumberPastTheLastLevelWarns() {
        startPastNotice();
        // Level 1 is row 0 left, level 2 row 0 right and level 3 row 1 left; an invisible lock
        // marks an open level.
        assertEquals(View.INVISIBLE, levelButton(1).findViewById(R.id.left_lock).getVisibility());
        assertEquals(View.VISIBLE, levelButton(2).findViewById(R.id.right_lock).getVisibility());
        assertEquals(View.VISIBLE, levelButton(3).findViewById(R.id.left_lock).getVisibility());

        // The latest dialog is kept so the test can show that tapping a locked level adds no
        // fragment and opens no new dialog.
        Dialog tutorial = ShadowDialog.getLatestDialog();
        click(levelButton(2));
        assertEquals(0, activity.getSupportFragmentManager().getBackStackEntryCount());
        assertEquals(tutorial, ShadowDialog.getLatestDialog());

        // Level 4 is row (4 - 1) / 2 = 1, right slot, which the adapter still builds; tapping it
        // opens no fragment but a dialog with the to_be_continued text.
        click(levelButton(4));
        assertEquals(0, activity.getSupportFragmentManager().getBackStackEntryCount());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(text(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                activity.getString(R.string.to_be_continued)) != null);
    }

    @Test
    public void aLevelOpensItsThreeCategoriesAndBackReturnsHome() {
        startPastNotice();
        click(levelButton(1));

        assertEquals("01", ((TextView) activity.findViewById(R.id.category_level_no)).getText().toString());
        assertEquals("Yeşil Sebzeler", ((TextView) activity.findViewById(R.id.categoryName)).getText().toString());
        assertEquals("Meyveler", ((TextView) activity.findViewById(R.id.categoryName2)).getText().toString());
        // The third category shows 0 points because none of its solutions is found yet.
        assertEquals("0", ((TextView) activity.findViewById(R.id.category3Point)).getText().toString());
        assertTrue(activity.findViewById(R.id.categoryImage3).isShown());

        click(R.id.category_back_btn);
        // The category views are gone after back, so the lookup returns null.
        assertNull(activity.findViewById(R.id.categoryName));
        assertTrue(activity.findViewById(R.id.level_listview).isShown());
    }

    @Test
    public void theDailyRewardGrowsOnConsecutiveDaysAndFallsBackAfterAMissedDay() {
        startPastNotice();
        // The coin count after the first start is the baseline for every reward below.
        int coins = activity.getDB().getCoin();

        // Last played yesterday on day 2, so this start is day 3 and pays 30. The intent also
        // carries next day's 40 and day one's 10: 10 coins per streak day.
        lastPlayed(1, 2);
        start();
        Intent reward = answerAction(R.drawable.yes);
        assertEquals(integer(R.integer.action_info_retantion), actionType(reward));
        assertEquals(3, reward.getIntExtra("day", 0));
        assertEquals(30, reward.getIntExtra("gold", 0));
        assertEquals(40, reward.getIntExtra("nextGold", 0));
        assertEquals(10, reward.getIntExtra("firstGold", 0));
        assertEquals(coins + 30, activity.getDB().getCoin());

        // Played yesterday on day 5: this start is again day 5 and pays 50.
        lastPlayed(1, 5);
        start();
        assertEquals(5, answerAction(R.drawable.yes).getIntExtra("day", 0));
        assertEquals(coins + 30 + 50, activity.getDB().getCoin());

        // Last played two days ago, so the streak starts over at day 1 and pays 10.
        lastPlayed(2, 5);
        start();
        reward = answerAction(R.drawable.yes);
        assertEquals(1, reward.getIntExtra("day", 0));
        assertEquals(coins + 30 + 50 + 10, activity.getDB().getCoin());

        // The same day gives nothing more.
        start();
        // The previous start stored today as LastDay, so no reward screen opens, and the total
        // stays at 30 + 50 + 10 = 90 above the baseline.
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        assertEquals(coins + 90, activity.getDB().getCoin());
    }

    /**
     * Writes LastDay as the yyyy-MM-dd date daysAgo before today, in Locale.US so that the digits
     * stay ASCII, together with the streak Day, through the same SecurePreferences the app reads.
     * commit writes before the next start reads them.
     */
    private void lastPlayed(int daysAgo, int day) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_YEAR, -daysAgo);
        new SecurePreferences(context()).edit()
                .putString("LastDay", new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(calendar.getTime()))
                .putInt("Day", day)
                .commit();
    }

    @Test
    public void loadingCategory154RewritesTheTextOfSolution860() {
        startPastNotice();
        // Opens the database file that the first start created, to add category 154 with solution
        // 860 whose text is "şarj".
        SQLiteDatabase db = SQLiteDatabase.openDatabase(context().getDatabasePath("AppInfo.sqlite").getPath(), null, SQLiteDatabase.OPEN_READWRITE);
        db.execSQL("INSERT INTO ZLEVELCATEGORY (ZCATEGORY_ID, ZIS_SUCCESS, ZLEVEL_ID, ZNAME, ZORDER) VALUES (?, ?, ?, ?, ?)",
                new Object[]{154, 0, 3, "Elektronik", 4});
        db.execSQL("INSERT INTO ZCATEGORYSOLUTIONS (ZCATEGORY_ID, ZIS_SUCCESS, ZPOINT, ZSOLUTION, ZSOLUTION_ID) VALUES (?, ?, ?, ?, ?)",
                new Object[]{154, 0, 30, "şarj", 860});
        db.close();

        // A new start runs the app's database update on that same file, which replaces the
        // solution's text.
        start();

        assertEquals("Şarj aleti", activity.getDB().fetchCategorySolutions(154).get(0).getSolution());
    }

    @Test
    public void aDatabaseWithSixtyFourLevelsGetsTheNewerRowsOfTheAsset() {
        // Before any start, builds the older database by hand: its five tables, 64 levels, one
        // user with 500 coins, and level 1's first category with one solution already found.
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(context().getDatabasePath("AppInfo.sqlite").getPath(), null);
        old.execSQL("CREATE TABLE ZUSER (Z_PK INTEGER PRIMARY KEY, ZBIRTHDAY VARCHAR, ZCOIN INTEGER, ZEMAIL VARCHAR, ZGENDER VARCHAR,"
                + " ZISLOGGEDIN INTEGER, ZISPREMIUM INTEGER, ZISSHARED INTEGER, ZLASTPLAYED VARCHAR, ZNAME VARCHAR, ZSURNAME VARCHAR, ZUSERID VARCHAR)");
        old.execSQL("CREATE TABLE ZLEVEL (Z_PK INTEGER PRIMARY KEY, ZORDER INTEGER)");
        old.execSQL("CREATE TABLE ZLEVELCATEGORY (Z_PK INTEGER PRIMARY KEY, ZCATEGORY_ID INTEGER, ZIMAGE_PATH VARCHAR,"
                + " ZIS_SUCCESS INTEGER, ZLEVEL_ID INTEGER, ZNAME VARCHAR, ZORDER INTEGER)");
        old.execSQL("CREATE TABLE ZCATEGORYSOLUTIONS (Z_PK INTEGER PRIMARY KEY, ZALTERNATIVES VARCHAR, ZCATEGORY_ID INTEGER,"
                + " ZIS_SUCCESS INTEGER, ZPOINT INTEGER, ZRANDOM_LETTERS VARCHAR, ZSOLUTION VARCHAR, ZSOLUTION_ID INTEGER, ZUSER_PROGRESS VARCHAR)");
        old.execSQL("INSERT INTO ZUSER (Z_PK, ZCOIN) VALUES (?, ?)", new Object[]{1, 500});
        // Z_PK and ZORDER both take the level number.
        for (int level = 1; level <= 64; level++)
            old.execSQL("INSERT INTO ZLEVEL VALUES (?, ?)", new Object[]{level, level});
        // Level 1's first category, already completed here, and one of its solutions, found.
        old.execSQL("INSERT INTO ZLEVELCATEGORY VALUES (?, ?, ?, ?, ?, ?, ?)", new Object[]{1, 1, null, 1, 1, "Yeşil Sebzeler", 1});
        // Columns in order: key 1, alternative "ispanak", category 1, success 1, 25 points, no
        // random letters, solution text, solution id 1, and seven asterisks for user progress, one
        // per letter.
        old.execSQL("INSERT INTO ZCATEGORYSOLUTIONS VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?)",
                new Object[]{1, "ispanak", 1, 1, 25, null, "ıspanak", 1, "*******"});
        old.close();

        // With empty preferences this is still a first start, so the notice is answered; the start
        // also updates the database made above.
        startPastNotice();

        assertEquals(64, activity.getDB().getLevels().size());
        // Nine categories in total once the asset's rows are merged in, and the user's 500 coins
        // are kept.
        assertEquals(9, activity.getDB().getLevelCategories().size());
        assertEquals(500, activity.getDB().getCoin());
        // The device's own rows stay as they were; the asset's later rows are added.
        assertEquals(1, activity.getDB().getLevelCategory(1).get(0).isSuccess());
        // The 25 points of the solution already found remain, and the category's second solution,
        // brokoli, comes from the asset.
        assertEquals(25, activity.getDB().getCategoryPointSum(1));
        assertEquals("brokoli", activity.getDB().fetchCategorySolutions(1).get(1).getSolution());
        // A completed category of level 1 opens level 2.
        assertEquals(View.INVISIBLE, levelButton(2).findViewById(R.id.right_lock).getVisibility());
    }
}
