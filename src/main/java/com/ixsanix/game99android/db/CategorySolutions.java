/*
 * Holds one solution row of ZCATEGORYSOLUTIONS as mapped by
 * Game99SQLiteHelper.fetchCategorySolutions, with ZIS_SUCCESS already turned into a boolean.
 * Setters change only this object; the helper's own update methods write to the database.
 */
package com.ixsanix.game99android.db;

public class CategorySolutions {

	private String alternatives;
	private int categoryID;
	private boolean isSuccess;
	private int point;
	/**
	 * Tile string in which the helper's clearing methods replace removed letters with spaces,
	 * examining only even indexes.
	 */
	private String randomletters;
	private String solution;
	private int solutionID;
	/**
	 * Indexed like the solution with its spaces removed; buyLetter copies a solution character in
	 * at the same position.
	 */
	private String userProgress;
	
	public CategorySolutions(String alternatives, int categoryID, boolean isSuccess, int point,
							 String randomletters, String solution, int solutionID, String userProgress)
	{
		this.alternatives = alternatives;
		this.categoryID = categoryID;
		this.isSuccess = isSuccess;
		this.point = point;
		this.randomletters = randomletters;
		this.solution = solution;
		this.solutionID = solutionID;
		this.userProgress = userProgress;
	}

	public String getAlternatives() {
		return alternatives;
	}

	public void setAlternatives(String alternatives) {
		this.alternatives = alternatives;
	}

	public int getCategoryID() {
		return categoryID;
	}

	public void setCategoryID(int categoryID) {
		this.categoryID = categoryID;
	}

	public boolean isSuccess() {
		return isSuccess;
	}

	public void setSuccess(boolean isSuccess) {
		this.isSuccess = isSuccess;
	}

	public int getPoint() {
		return point;
	}

	public void setPoint(int point) {
		this.point = point;
	}

	public String getRandomletters() {
		return randomletters;
	}

	public void setRandomletters(String randomletters) {
		this.randomletters = randomletters;
	}

	public String getSolution() {
		return solution;
	}

	public void setSolution(String solution) {
		this.solution = solution;
	}

	public int getSolutionID() {
		return solutionID;
	}

	public void setSolutionID(int solutionID) {
		this.solutionID = solutionID;
	}

	public String getUserProgress() {
		return userProgress;
	}

	public void setUserProgress(String userProgress) {
		this.userProgress = userProgress;
	}
	
}
