/*
 * Plain holder for one user row. Its constructor takes the column values in a fixed order, and
 * coin is the only one read back.
 */
package com.ixsanix.game99android.db;

/**
 * Holds one ZUSER row, in the order fetchUser reads its columns.
 */
public class User {

	private String birthday;
	private int coin;
	private String email;
	private String gender;
	private boolean isLoggedIn;
	private boolean isPremium;
	private boolean isShared;
	private String lastPlayed;
	private String name;
	private String surname;
	private String userID;

	/**
	 * Arguments are positional and several share a type, so a caller that swaps two strings or
	 * booleans still compiles but stores them in the wrong fields.
	 */
	public User(String birthday, int coin, String email, String gender, boolean isLoggedIn,
				boolean isPremium, boolean isShared, String lastPlayed, String name, String surname,
				String userID)
	{
		this.birthday = birthday;
		this.coin = coin;
		this.email = email;
		this.gender = gender;
		this.isLoggedIn = isLoggedIn;
		this.isPremium = isPremium;
		this.isShared = isShared;
		this.lastPlayed = lastPlayed;
		this.name = name;
		this.surname = surname;
		this.userID = userID;
	}

	public int getCoin() {
		return coin;
	}
}
