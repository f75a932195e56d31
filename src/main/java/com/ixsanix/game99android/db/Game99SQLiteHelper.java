/*
 * Opens the game's SQLite file, copying it from the app assets when it is missing, and runs every
 * read and write of users, levels, categories and solutions through the db handle. On
 * construction, if an existing file still has 64 levels, the bundled update file is opened as
 * updateDB. Its newer rows of ZLEVEL, ZLEVELCATEGORY and ZCATEGORYSOLUTIONS are then merged in by
 * update, in that order. The letter-puzzle methods read one solution row, change ZRANDOM_LETTERS
 * or ZUSER_PROGRESS, write it back and return the new string, so callers should treat the returned
 * value as the current state. The app version is saved in SecurePreferences at the end of each
 * construction.
 */
package com.ixsanix.game99android.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.ixsanix.securepreferences.SecurePreferences;
import com.ixsanix.util.Util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

public class Game99SQLiteHelper extends SQLiteOpenHelper {

	private static final int DATABASE_VERSION = 1;
	private static final String DATABASE_NAME = "Questions";
	private static final String TAG = "Game99SQLITEHelper";
	/**
	 * Full paths inside the app's database directory, resolved in the constructor; checkDB tests
	 * them and copyDB writes to them.
	 */
	private String DB_PATH;
	private String UPDATE_DB_PATH;
	private String DB_NAME = "AppInfo.sqlite";
	private String UPDATE_DB_NAME = "AppInfoUpdate.sqlite";
	/**
	 * db is the handle every query method uses; updateDB is only set during the merge in the
	 * constructor and is read only by update.
	 */
	private SQLiteDatabase db;
	private SQLiteDatabase updateDB;
	private Context context;

	public Game99SQLiteHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		this.context = context;
		DB_PATH = context.getDatabasePath(DB_NAME).getPath();
		UPDATE_DB_PATH = context.getDatabasePath(UPDATE_DB_NAME).getPath();

		SecurePreferences preferences = new SecurePreferences(context);
		preferences.getInt("Version", 0);
		int latestVersion = Util.GetAppVersion(context);

		boolean databaseExists = checkDB(DB_PATH);
		if (databaseExists) {
			db = opendatabase(DB_PATH);
			// An old database with 64 levels gets the new rows from the update database
			if (getLevels().size() == 64) {

				// check if db exists
				boolean updateDBExists = checkDB(UPDATE_DB_PATH);
				if (!updateDBExists) {
					updateDB = this.createDB(UPDATE_DB_PATH, UPDATE_DB_NAME);
					updateDB.close();
				}
				updateDB = this.opendatabase(UPDATE_DB_PATH);
				db.close();
				db = this.opendatabase(DB_PATH);

				// Each size is the main table's row count, read just before that table's merge, so
				// only update rows with a larger Z_PK are copied. E.g. with 64 levels, level rows
				// with Z_PK 65 and up are copied.
				update("ZLEVEL", getLevels().size());
				update("ZLEVELCATEGORY", getLevelCategories().size());
				update("ZCATEGORYSOLUTIONS", getCategorySolutionsCount());

			}
		} else {
			// First run: the asset named by UPDATE_DB_NAME is copied to DB_PATH, so no merge runs
			// in this construction.
			db = this.createDB(DB_PATH, UPDATE_DB_NAME);
			db.close();
			db = this.opendatabase(DB_PATH);
		}

		// Written on every construction, whether or not a copy or a merge ran.
		preferences.edit().putInt("Version", latestVersion).commit();

	}

	@Override
	public void onCreate(SQLiteDatabase db) {
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

	/**
	 * Copies rows from updateDB into the same table of db, one INSERT OR IGNORE per row, so a row
	 * whose key already exists in db is skipped instead of failing. updateDB must be open.
	 */
	public void update(String tableName, int size) {

		Crashlytics.log(Log.ERROR, TAG, "DB Exist3");

		String CATEGORY_QUERY = "SELECT * FROM " + tableName + " WHERE Z_PK > "
				+ size;

		Crashlytics.log(Log.ERROR, TAG, "Category Query " + CATEGORY_QUERY);

		Cursor mCursor = updateDB.rawQuery(CATEGORY_QUERY, null);

		if (mCursor.moveToFirst()) {
			do {
				String INSERT_QUERY = "INSERT OR IGNORE INTO " + tableName
						+ " (";
				for (int i = 0; i < mCursor.getColumnCount(); i++) {
					// NULL columns are left out of the column list, so those columns take their
					// defaults.
					if (mCursor.getType(i) != Cursor.FIELD_TYPE_NULL) {
						INSERT_QUERY = INSERT_QUERY
								+ mCursor.getColumnName(i) + ",";
					}
				}
				// Drops the trailing comma, then the column list is closed and the values list
				// opened.
				INSERT_QUERY = INSERT_QUERY.substring(0,
						INSERT_QUERY.length() - 1);
				INSERT_QUERY = INSERT_QUERY + ") VALUES (";

				for (int i = 0; i < mCursor.getColumnCount(); i++) {
					// Values follow the same column order as the list above. Integers are quoted
					// too, which SQLite's type affinity accepts, and each ' in a string is
					// doubled. E.g. Z_PK 65 with name O'Neil gives VALUES ('65','O''Neil').
					if (mCursor.getType(i) == Cursor.FIELD_TYPE_INTEGER) {
						INSERT_QUERY = INSERT_QUERY + "'"+mCursor.getInt(i) + "',";
					} else if (mCursor.getType(i) == Cursor.FIELD_TYPE_STRING) {
						INSERT_QUERY = INSERT_QUERY + "'"+ mCursor.getString(i).replaceAll("'", "''") + "',";
					}
				}
				INSERT_QUERY = INSERT_QUERY.substring(0,
						INSERT_QUERY.length() - 1);
				INSERT_QUERY = INSERT_QUERY + ")";

				Crashlytics
				.log(Log.ERROR, TAG, "Insert Query2 " + INSERT_QUERY);
				db.execSQL(INSERT_QUERY);
			} while (mCursor.moveToNext());
		}
		mCursor.close();

	}

	private boolean checkDB(String path) {
		File dbfile = new File(path);
		return dbfile.exists();
	}

	/**
	 * Returns null when the file already exists; the constructor only calls it after checkDB found
	 * the file missing.
	 */
	public SQLiteDatabase createDB(String dbPath, String dbName) {
		SQLiteDatabase createdDB = null;
		boolean dbexist = checkDB(dbPath);
		if (dbexist) {
		} else {
			// Creates the helper's own database before the copy
			this.getReadableDatabase();

			try {
				// Copy the bundled DB file from assets
				this.copyDB(dbPath, dbName);
				createdDB = opendatabase(dbPath);
			} catch (IOException e) {
				Crashlytics.log(Log.ERROR, TAG,
						"Can't copy db: " + e.getLocalizedMessage());
				// A failed copy surfaces as an Error, which ends construction of the helper.
				throw new Error("Error copying database");
			}
		}
		return createdDB;
	}

	/**
	 * Streams the asset into dbPath in 1 KB chunks, overwriting any file there; the loop ends when
	 * read returns -1 at the end of the asset.
	 */
	private void copyDB(String dbPath, String dbName) throws IOException {

		// Open the asset db as the input stream
		InputStream myinput = context.getAssets().open(dbName);
		// Path of the target db file
		OutputStream myoutput = new FileOutputStream(dbPath);
		// transfer bytes from the inputfile to the outputfile
		byte[] buffer = new byte[1024];
		int length;
		while ((length = myinput.read(buffer)) > 0) {
			myoutput.write(buffer, 0, length);
		}
		// Close the streams
		myoutput.flush();
		myoutput.close();
		myinput.close();
	}

	/**
	 * Opens read-write with no cursor factory; SQLiteDatabase.openDatabase throws if the file is
	 * missing, which is why the constructor checks for it or creates it first.
	 */
	public SQLiteDatabase opendatabase(String dbPath) {
		return SQLiteDatabase.openDatabase(dbPath, null,
				SQLiteDatabase.OPEN_READWRITE);
	}

	/**
	 * Reads only the first ZUSER row and maps the 0/1 flags to booleans. It returns null when the
	 * table is empty, so getCoin and addCoin need a user row.
	 */
	public User fetchUser() {
		String query = "SELECT * FROM " + "ZUSER";

		Cursor cursor = db.rawQuery(query, null);
		User user = null;

		if (cursor.moveToFirst()) {
			user = new User(cursor.getString(cursor
					.getColumnIndex("ZBIRTHDAY")),
					cursor.getInt(cursor.getColumnIndex("ZCOIN")),
					cursor.getString(cursor.getColumnIndex("ZEMAIL")),
					cursor.getString(cursor.getColumnIndex("ZGENDER")),
					cursor.getInt(cursor.getColumnIndex("ZISLOGGEDIN")) == 1,
					cursor.getInt(cursor.getColumnIndex("ZISPREMIUM")) == 1,
					cursor.getInt(cursor.getColumnIndex("ZISSHARED")) == 1,
					cursor.getString(cursor.getColumnIndex("ZLASTPLAYED")),
					cursor.getString(cursor.getColumnIndex("ZNAME")),
					cursor.getString(cursor.getColumnIndex("ZSURNAME")),
					cursor.getString(cursor.getColumnIndex("ZUSERID")));
		} else {
			System.err.println("There is no user in db");
		}
		cursor.close();
		return user;
	}

	public int getCoin() {
		return fetchUser().getCoin();
	}

	/**
	 * With no WHERE clause, every ZUSER row gets the new total. A negative change spends coins:
	 * 100 with -30 stores and returns 70, and the sum is stored as it is even when it is negative.
	 */
	public int addCoin(int coinChange) {
		int currentCoin = fetchUser().getCoin();
		int newCoined = currentCoin + coinChange;
		String query = "Update " + "ZUSER" + " set "
				+ "ZCOIN" + " = " + newCoined;
		db.execSQL(query);
		return newCoined;
	}

	public List<Level> getLevels() {
		List<Level> levels = new LinkedList<Level>();
		String LEVEL_QUERY = "SELECT * FROM " + "ZLEVEL";

		Cursor cursor = db.rawQuery(LEVEL_QUERY, null);

		if (cursor.moveToFirst()) {
			do {
				// Reads by position, column 0 as the id and column 1 as the order, so the ZLEVEL
				// column order matters.
				levels.add(new Level(cursor.getInt(0), cursor.getInt(1)));
			} while (cursor.moveToNext());
		}
		cursor.close();
		return levels;
	}

	/**
	 * Returns every row; getLevelCategory maps rows the same way but filters by ZLEVEL_ID. The
	 * constructor uses this list's size as its merge threshold.
	 */
	public List<LevelCategory> getLevelCategories() {
		List<LevelCategory> levelCategoryList = new LinkedList<LevelCategory>();
		String LEVEL_CATEGORY_QUERY = "SELECT * FROM " + "ZLEVELCATEGORY";

		Cursor cursor = db.rawQuery(LEVEL_CATEGORY_QUERY, null);

		if (cursor.moveToFirst()) {
			do {
				int key_categoryID = cursor.getColumnIndex("ZCATEGORY_ID");
				int key_imagePath = cursor.getColumnIndex("ZIMAGE_PATH");
				int key_isSuccess = cursor.getColumnIndex("ZIS_SUCCESS");
				int key_level_id = cursor.getColumnIndex("ZLEVEL_ID");
				int key_name = cursor.getColumnIndex("ZNAME");
				int key_order = cursor.getColumnIndex("ZORDER");
				levelCategoryList.add(new LevelCategory(
						cursor.getInt(key_categoryID),
						cursor.getString(key_imagePath),
						cursor.getInt(key_isSuccess),
						cursor.getInt(key_level_id),
						cursor.getString(key_name),
						cursor.getInt(key_order)));
			} while (cursor.moveToNext());
		}
		cursor.close();
		return levelCategoryList;
	}

	public int getCategorySolutionsCount() {
		String CATEGORY_SOLUTION_QUERY = "SELECT " + "COUNT(*)" + " FROM " + "ZCATEGORYSOLUTIONS";

		Cursor cursor = db.rawQuery(CATEGORY_SOLUTION_QUERY, null);
		// COUNT(*) always yields exactly one row, so the unchecked move lands on it.
		cursor.moveToNext();
		int count = cursor.getInt(0);
		cursor.close();
		return count;
	}

	public List<LevelCategory> getLevelCategory(int level_id) {
		List<LevelCategory> levelCategoryList = new LinkedList<LevelCategory>();
		String LEVEL_CATEGORY_QUERY = "SELECT * FROM " + "ZLEVELCATEGORY" + " WHERE " + "ZLEVEL_ID" + "=" + level_id;

		Cursor cursor = db.rawQuery(LEVEL_CATEGORY_QUERY, null);

		if (cursor.moveToFirst()) {
			do {
				int key_categoryID = cursor.getColumnIndex("ZCATEGORY_ID");
				int key_imagePath = cursor.getColumnIndex("ZIMAGE_PATH");
				int key_isSuccess = cursor.getColumnIndex("ZIS_SUCCESS");
				int key_level_id = cursor.getColumnIndex("ZLEVEL_ID");
				int key_name = cursor.getColumnIndex("ZNAME");
				int key_order = cursor.getColumnIndex("ZORDER");
				levelCategoryList.add(new LevelCategory(
						cursor.getInt(key_categoryID),
						cursor.getString(key_imagePath),
						cursor.getInt(key_isSuccess),
						cursor.getInt(key_level_id),
						cursor.getString(key_name),
						cursor.getInt(key_order)));
			} while (cursor.moveToNext());
		}
		cursor.close();
		return levelCategoryList;
	}

	/**
	 * Sums ZPOINT over the solved solutions of one category and gives 0 when none are solved;
	 * foundSolution sets the flag this query filters on.
	 */
	public int getCategoryPointSum(int categoryID) {
		String CATEGORY_SOLUTION_QUERY = "SELECT * FROM " + "ZCATEGORYSOLUTIONS" + " WHERE " + "ZIS_SUCCESS" + " = 1 and "
				+ "ZCATEGORY_ID" + "=" + categoryID;
		int toplam = 0;
		Cursor cursor = db.rawQuery(CATEGORY_SOLUTION_QUERY, null);

		if (cursor.moveToFirst()) {
			do {
				toplam += cursor.getInt(cursor.getColumnIndex("ZPOINT"));
			} while (cursor.moveToNext());
		}
		cursor.close();
		return toplam;
	}

	public void categoryCompleted(int categoryID) {
		String LEVEL_CATEGORY_QUERY = "Update " + "ZLEVELCATEGORY" + " set " + "ZIS_SUCCESS" + " = " + 1 + " where "
				+ "ZCATEGORY_ID" + " =" + categoryID;
		db.execSQL(LEVEL_CATEGORY_QUERY);
	}

	/**
	 * The new text is bound as a parameter, so quotes in it need no escaping; the id is
	 * concatenated as a number.
	 */
	public void setSolution(int solutionID, String solution) {
		String UPDATE_QUERY = "Update " + "ZCATEGORYSOLUTIONS" + " set " + "ZSOLUTION" + " = ? where "
				+ "ZSOLUTION_ID" + " = " + solutionID;
		db.execSQL(UPDATE_QUERY, new Object[] { solution });
	}

	/**
	 * ZIS_SUCCESS becomes a boolean here, while LevelCategory receives the raw int. An unknown
	 * category yields an empty list.
	 */
	public List<CategorySolutions> fetchCategorySolutions(int categoryID) {
		String CATEGORY_SOLUTION_QUERY = "SELECT * FROM " + "ZCATEGORYSOLUTIONS" + " WHERE " + "ZCATEGORY_ID" + "=" + categoryID;

		Cursor cursor = db.rawQuery(CATEGORY_SOLUTION_QUERY, null);

		List<CategorySolutions> getSelectedCategory = new ArrayList<CategorySolutions>();
		if (cursor.moveToFirst()) {
			do {
				getSelectedCategory.add(new CategorySolutions(
						cursor.getString(cursor.getColumnIndex("ZALTERNATIVES")),
						cursor.getInt(cursor.getColumnIndex("ZCATEGORY_ID")),
						cursor.getInt(cursor.getColumnIndex("ZIS_SUCCESS")) == 1,
						cursor.getInt(cursor.getColumnIndex("ZPOINT")),
						cursor.getString(cursor.getColumnIndex("ZRANDOM_LETTERS")),
						cursor.getString(cursor.getColumnIndex("ZSOLUTION")),
						cursor.getInt(cursor.getColumnIndex("ZSOLUTION_ID")),
						cursor.getString(cursor.getColumnIndex("ZUSER_PROGRESS"))));
			} while (cursor.moveToNext());
		}
		cursor.close();
		return getSelectedCategory;
	}

	/**
	 * Stores the letter string that clearRandomLetter and clearRandomLetters later blank out tile
	 * by tile.
	 */
	public void saveRandomLetters(int solutionID, String randomLetters) {
		String UPDATE_QUERY = "UPDATE " + "ZCATEGORYSOLUTIONS" + " SET " + "ZRANDOM_LETTERS" + " = ? WHERE "
				+ "ZSOLUTION_ID" + " = " + solutionID;
		db.execSQL(UPDATE_QUERY, new Object[] { randomLetters });
	}

	public void updateUserProgress(int solutionID, String userProgress) {
		String UPDATE_QUERY = "UPDATE " + "ZCATEGORYSOLUTIONS" + " SET " + "ZUSER_PROGRESS" + " = ? WHERE "
				+ "ZSOLUTION_ID" + " = " + solutionID;
		db.execSQL(UPDATE_QUERY, new Object[] { userProgress });
	}

	/**
	 * Blanks one tile by turning the character at the position into a space, which
	 * clearRandomLetters skips as already removed. The row must exist and the position must lie
	 * inside the string, or this throws before anything is written.
	 */
	public String clearRandomLetter(int solutionID, int selectedRandomLetterPosition) {
		String randomLetters_QUERY = "SELECT " + "ZRANDOM_LETTERS" + " from " + "ZCATEGORYSOLUTIONS" + " WHERE "
				+ "ZSOLUTION_ID" + " = " + solutionID;

		Cursor cursor = db.rawQuery(randomLetters_QUERY, null);
		cursor.moveToNext();
		StringBuilder sb = new StringBuilder(cursor.getString(0));
		cursor.close();
		sb.setCharAt(selectedRandomLetterPosition, ' ');
		randomLetters_QUERY = "UPDATE " + "ZCATEGORYSOLUTIONS" + " set " + "ZRANDOM_LETTERS" + " = ? WHERE "
				+ "ZSOLUTION_ID" + " = " + solutionID;
		db.execSQL(randomLetters_QUERY, new Object[] { sb.toString() });
		return sb.toString();
	}

	/**
	 * removeCount -1 removes every removable letter in one pass. Any other value removes exactly
	 * that many letters at random positions. Only even indexes are examined; odd ones are left as
	 * they are.
	 */
	public String clearRandomLetters(int solutionID, int removeCount) {
		String query = "SELECT " + "ZRANDOM_LETTERS" + ", " + "ZSOLUTION" + ", " + "ZUSER_PROGRESS" + " from "
				+ "ZCATEGORYSOLUTIONS" + " WHERE " + "ZSOLUTION_ID" + " = " + solutionID;
		Cursor cursor = db.rawQuery(query, null);
		cursor.moveToNext();
		String randomLetters = cursor.getString(cursor.getColumnIndex("ZRANDOM_LETTERS"));
		String solution = cursor.getString(cursor.getColumnIndex("ZSOLUTION"));
		String userProgress = cursor.getString(cursor.getColumnIndex("ZUSER_PROGRESS"));
		cursor.close();

		// Solution and progress are upper-cased with Turkish rules, so i becomes İ, and spaces are
		// stripped from the solution so the counts compare like characters. randomLetters is
		// compared as stored.
		Locale trLocale = new Locale("tr", "TR");
		solution = solution.toUpperCase(trLocale);
		solution = solution.replace(" ", "");
		userProgress = userProgress.toUpperCase(trLocale);
		if (removeCount != -1) {
			// Removes the given number of letters at random even positions that are not needed for the solution
			int deletingChars = 0;
			int correctLetterCount;
			String selectedLetter;
			// Picks an even index from 0 to 34: Math.random() * 18 truncates to 0..17 and is
			// doubled, so 0.5 gives 9 and index 18. randomLetters must be at least 35 characters
			// long.
			int selectedIndex = (int) (Math.random() * 18) * 2;
			// The loop ends only after exactly removeCount removals. Callers must not ask for more
			// letters than can be removed.
			while (deletingChars != removeCount) {
				// A tile that is already blank is not counted, and a new index is drawn.
				if (randomLetters.charAt(selectedIndex) != ' ') {
					selectedLetter = randomLetters.charAt(selectedIndex) + "";
					if (!solution.contains(selectedLetter)) {
						StringBuilder sb = new StringBuilder(randomLetters);
						sb.setCharAt(selectedIndex, ' ');
						randomLetters = sb.toString();
						deletingChars++;
					}
					else {
						// A letter that appears in the solution is removed only when it is surplus
						// or no longer needed. E.g. ANKARA needs 3 A: with 1 A in progress and 3 A
						// left in the tiles, 1+3 > 3 removes one, after which 1+2 = 3 keeps the
						// rest.
						correctLetterCount = giveOccurenceNumber(randomLetters, selectedLetter);
						int notShownCorrectCount = giveOccurenceNumber(userProgress, selectedLetter);
						int solutionCount = giveOccurenceNumber(solution, selectedLetter);
						if (notShownCorrectCount + correctLetterCount > solutionCount) {
							StringBuilder sb = new StringBuilder(randomLetters);
							sb.setCharAt(selectedIndex, ' ');
							randomLetters = sb.toString();
							deletingChars++;
						}
						else if (solutionCount == notShownCorrectCount) {
							StringBuilder sb = new StringBuilder(randomLetters);
							sb.setCharAt(selectedIndex, ' ');
							randomLetters = sb.toString();
							deletingChars++;
						}
					}
				}
				selectedIndex = (int) (Math.random() * 18) * 2;
			}
		}
		else {
			// Applies the same tests in index order. The counts are recomputed after each
			// blanking, so surplus copies are removed from left to right until the count balances.
			for (int i = 0; i < randomLetters.length(); i++) {
				if (i % 2 == 0) {
					int selectedIndex = i;
					String selectedLetter = randomLetters.charAt(selectedIndex) + "";
					if (!solution.contains(selectedLetter)) {
						StringBuilder sb = new StringBuilder(randomLetters);
						sb.setCharAt(selectedIndex, ' ');
						randomLetters = sb.toString();
					}
					else {
						int correctLetterCount = giveOccurenceNumber(randomLetters, selectedLetter);
						int notShownCorrectCount = giveOccurenceNumber(userProgress, selectedLetter);
						int solutionCount = giveOccurenceNumber(solution, selectedLetter);
						if (solutionCount == notShownCorrectCount) {
							StringBuilder sb = new StringBuilder(randomLetters);
							sb.setCharAt(selectedIndex, ' ');
							randomLetters = sb.toString();
						}
						else if (notShownCorrectCount + correctLetterCount > solutionCount) {
							StringBuilder sb = new StringBuilder(randomLetters);
							sb.setCharAt(selectedIndex, ' ');
							randomLetters = sb.toString();
						}
					}
				}
			}
		}

		// Written once after all removals, and the same string is returned.
		String updateQuery = "UPDATE " + "ZCATEGORYSOLUTIONS" + " set " + "ZRANDOM_LETTERS" + " = ? WHERE "
				+ "ZSOLUTION_ID" + " = " + solutionID;
		db.execSQL(updateQuery, new Object[] { randomLetters });
		return randomLetters;
	}

	/**
	 * Reveals one letter by copying the solution character at the position into ZUSER_PROGRESS.
	 * The position indexes the solution with spaces removed: NEW YORK becomes NEWYORK, and
	 * position 3 gives Y. No upper-casing is applied here.
	 */
	public String buyLetter(int solutionID, int position) {
		String query = "SELECT " + "ZUSER_PROGRESS" + ", " + "ZSOLUTION" + " FROM " + "ZCATEGORYSOLUTIONS" + " WHERE "
				+ "ZSOLUTION_ID" + " = " + solutionID;

		Cursor cursor = db.rawQuery(query, null);
		cursor.moveToNext();
		String solution = cursor.getString(cursor.getColumnIndex("ZSOLUTION")).replace(" ", "");
		StringBuilder userProgress = new StringBuilder(cursor.getString(cursor.getColumnIndex("ZUSER_PROGRESS")));
		cursor.close();
		userProgress.setCharAt(position, solution.charAt(position));
		query = "UPDATE " + "ZCATEGORYSOLUTIONS" + " SET " + "ZUSER_PROGRESS" + " = ? WHERE "
				+ "ZSOLUTION_ID" + " = " + solutionID;
		db.execSQL(query, new Object[] { userProgress.toString() });
		return userProgress.toString();
	}

	public void foundSolution(int solutionID) {
		Crashlytics.log(Log.ERROR, "GAME99SQLITEHELPER", "Found Solution " + solutionID);
		String query = "UPDATE " + "ZCATEGORYSOLUTIONS" + " set " + "ZIS_SUCCESS" + " = " + 1 + " WHERE "
				+ "ZSOLUTION_ID" + " = " + solutionID;
		db.execSQL(query);
	}

	/**
	 * Counts non-overlapping matches by restarting the search after each hit. Every caller passes
	 * a one-character string, so this is a character count: A in ANKARA gives 3.
	 */
	private int giveOccurenceNumber(String mainString, String searchedString) {
		int lastIndex = 0;
		int count = 0;

		while (lastIndex != -1) {
			lastIndex = mainString.indexOf(searchedString, lastIndex);

			if (lastIndex != -1) {
				count++;
				lastIndex += searchedString.length();
			}
		}
		return count;
	}

	/**
	 * Closes both handles before the helper's own database; updateDB is null when no merge ran.
	 */
	@Override
	public synchronized void close() {
		if (db != null) {
			db.close();
		}
		if (updateDB != null) {
			updateDB.close();
		}

		super.close();
	}
}
