/*
 * Builds and runs the letter-guessing screen for one puzzle: it reads the puzzle state saved in
 * SecurePreferences, draws one slot per answer letter and two rows of nine letter options plus a
 * backspace cell, and moves letters between options and slots as the user taps. Each filled slot
 * and its option point at each other through view tags, while isSelected marks options that can no
 * longer be placed. Paid actions go through MainActivity first: displayBtnClicked and
 * removeBtnClicked start an action screen, and displayBought or removeBought then charge coins and
 * change the board. After every change that might complete the answer, checkIfSolutionCorrect
 * compares the slots with the solution and reports a solved puzzle to the database.
 */
package com.ixsanix.game99android;

import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.analytics.HitBuilders;
import com.ixsanix.securepreferences.SecurePreferences;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Holds all puzzle state in fields filled once by initialize, so the handlers below depend on
 * initialize having run on the current rootView.
 */
public class SolutionDetailFragment extends Fragment {
    /**
     * Level number; picks the header color, the progress drawable and the level image.
     */
    private int level;
    private int solutionID;
    /**
     * Point value read from preferences; shown as text and also used directly as the progress bar
     * value.
     */
    private int totalPoint;
    
    private String categoryName;
    private String solution;
    /**
     * The 18 option letters from the "-" separated "Letters" preference: entries 0-8 fill the top
     * row and 9-17 the bottom row, and an entry of " " means an empty option.
     */
    private String[] lettersArray;
    private String imagePath;
    /**
     * Per-letter reveal mask for the answer: '*' marks a letter still unknown, any other character
     * is a letter already revealed and shown fixed in its slot.
     */
    private String userProgress;
    
    /**
     * One flag per option view; true means the option is already in a slot or has been cleared, so
     * tapping it places nothing.
     */
    private boolean[] isSelected;
    /**
     * Set only by checkIfSolutionCorrect and exposed through isSolutionFound.
     */
    private boolean isSolutionFound;
    
    private MainActivity mainActivity;
    
    private View rootView;
    
    private TextView totalCoinTV;
    private int totalCoin;
    
    /**
     * Answer slots in reading order, one per solution letter with word spaces left out, so index i
     * lines up with solution.charAt(i) once the spaces are stripped.
     */
    private ArrayList<AutoResizeTextView> letterViewAnswers;
    /**
     * The 18 option views, indexed like lettersArray: option i sits above option i + 9 in the same
     * column.
     */
    private AutoResizeTextView[] letterViewOptions;
    
    private Button showBtn;
    private Button deleteBtn;
    
    /**
     * Pixel sizes computed from 7dp and 1dp, shared by every bordered drawable built here.
     */
    private int cornerRadius;
    private int stroke;
    
    /**
     * Inflates and initializes only on the first call; later calls return the same view with the
     * letters and selections it already holds.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Crashlytics.log(Log.ERROR, "SOLUTIONDETAILFRAGMENT", "On Create View");
        if(rootView == null){
            Crashlytics.log(Log.ERROR, "SOLUTIONDETAILFRAGMENT", "Root View First Time");
            rootView = inflater.inflate(R.layout.fragment_solution_detail, container, false);
            initialize(rootView);
        }else{
            Crashlytics.log(Log.ERROR, "SOLUTIONDETAILFRAGMENT", "Reload");
            // An Android view may have only one parent, so the cached root is detached from its
            // old container before the fragment returns it again.
            ViewGroup parent = (ViewGroup)rootView.getParent();
            if(parent != null){
                parent.removeView(rootView);
            }
        }
        return rootView;
    }
    
    /**
     * Reports a screen view to the analytics tracker each time the fragment comes to the front.
     */
    @Override public void onResume(){
        super.onResume();
        
        Game99Application.tracker.setScreenName("Solution Detail View - Android");
        Game99Application.tracker.send(new HitBuilders.ScreenViewBuilder().build());
    }
    
    /**
     * Reads the saved puzzle, then builds the layout in three parts: the header, the answer slots
     * in lower_rl_1, and the option grid with the paid buttons in lower_rl_2. All sizes are pixels
     * from MainActivity.fromDpToPixel and are recomputed separately for the answer area and for
     * the option grid.
     */
    public void initialize(View rootView){
        Crashlytics.log(Log.ERROR, "SOLUTIONDETAILFRAGMENT", "Initialize");
        mainActivity = (MainActivity) getActivity();
        // "Letters", "Solution" and "UserProgress" must be present, because split and toUpperCase
        // on a null string throw a NullPointerException.
        SecurePreferences securePreferences = new SecurePreferences(mainActivity);
        level = securePreferences.getInt("Level", 0);
        solutionID = securePreferences.getInt("SolutionID", 0);
        totalPoint = securePreferences.getInt("TotalPoint", 0);
        categoryName = securePreferences.getString("CategoryName", null);
        solution = securePreferences.getString("Solution", null);
        lettersArray = securePreferences.getString("Letters", null).split("-");
        imagePath = securePreferences.getString("ImagePath", null);
        userProgress = securePreferences.getString("UserProgress", null);
        
        // Upper-casing with Turkish rules makes dotted and dotless i map the Turkish way, so the
        // text typed into slots and the stored solution compare equal later.
        userProgress = userProgress.toUpperCase(new Locale("tr", "TR"));
        solution = solution.toUpperCase(new Locale("tr", "TR"));
        
        cornerRadius = mainActivity.fromDpToPixel(7);
        stroke = mainActivity.fromDpToPixel(1);
        
        // Sized for exactly 18 options, which matches the 9-column two-row loop below;
        // lettersArray must hold at least 18 entries.
        letterViewAnswers = new ArrayList<AutoResizeTextView>();
        letterViewOptions = new AutoResizeTextView[18];
        isSelected = new boolean[18];
        
        ImageView backBtn = (ImageView) rootView.findViewById(R.id.solution_detail_back_btn);
        totalCoinTV = (TextView) rootView.findViewById(R.id.solution_detail_total_coin);
        RelativeLayout solutionDetailUpperRL = (RelativeLayout) rootView.findViewById(R.id.solution_detail_upper_rl);
        RelativeLayout solutionDetailLowerRL1 = (RelativeLayout) rootView.findViewById(R.id.solution_detail_lower_rl_1);
        RelativeLayout solutionDetailLowerRL2 = (RelativeLayout) rootView.findViewById(R.id.solution_detail_lower_rl_2);
        TextView pointTV = (TextView) rootView.findViewById(R.id.solution_detail_point);
        ProgressBar progressBar = (ProgressBar) rootView.findViewById(R.id.solution_detail_progress);
        TextView categoryNameTV = (TextView) rootView.findViewById(R.id.solution_detail_category_name);
        
        backBtn.setOnClickListener(new OnClickListener() {
            
            @Override public void onClick(View v) {
                mainActivity.onBackPressed();
            }
        });
        
        LinearLayout solutionDetailPointView = (LinearLayout) rootView.findViewById(R.id.solution_detail_point_view);
        // setBackground exists only from API 16 (JELLY_BEAN), so older devices use the deprecated
        // setBackgroundDrawable; the same split repeats throughout the file.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN){
            solutionDetailPointView.setBackgroundDrawable(mainActivity.getBorder(cornerRadius, -1, -1, getResources().getColor(R.color.white_alpha)));
        }else{
            solutionDetailPointView.setBackground(mainActivity.getBorder(cornerRadius, -1, -1, getResources().getColor(R.color.white_alpha)));
        }
        
        solutionDetailUpperRL.setBackgroundColor(mainActivity.getColorOfLevel(level));
        pointTV.setText(totalPoint+"");
        progressBar.setProgress(totalPoint);
        progressBar.setProgressDrawable(mainActivity.getProgressDrawable(level));

        // Only whether imagePath is null matters here: with a path the drawable is looked up by
        // name from the level, e.g. level 3 uses "level3", and the category text is hidden.
        if(imagePath == null){
            categoryNameTV.setText(categoryName);
        }else{
            ImageView solutionDetailImage = (ImageView) rootView.findViewById(R.id.solution_detail_image);
            solutionDetailImage.setVisibility(View.VISIBLE);
            categoryNameTV.setVisibility(View.GONE);
            int resID = getResources().getIdentifier("level"+level, "drawable", mainActivity.getPackageName());
            solutionDetailImage.setImageResource(resID);
            solutionDetailImage.setScaleType(ScaleType.FIT_XY);
        }
        
        // The coin balance comes from the database, not from preferences, so it also reflects
        // purchases made elsewhere.
        totalCoin = mainActivity.getDB().getCoin();
        totalCoinTV.setText(""+totalCoin);
        
        // Default slot size and spacing in pixels; the branches below shrink them to fit the
        // screen.
        int letterWidth = mainActivity.fromDpToPixel(24);
        int letterHeight = mainActivity.fromDpToPixel(40);
        int spaceLetters = mainActivity.fromDpToPixel(5);
        int spaceTop = mainActivity.fromDpToPixel(40);
        // Screen width and height as reported by MainActivity; they drive every fit calculation
        // below.
        int viewWidth = mainActivity.getWidth();
        int viewHeight = mainActivity.getHeight();
        
        int solutionLength = solution.length();
        int sdk = Build.VERSION.SDK_INT;

        // A space in the solution switches to one row per word, sized by the longest word rather
        // than by the whole phrase.
        boolean isTwoWord = isContainCharacter(' ');
        if(isTwoWord){
            String[] words = solution.split(" ");
            String longestWord = "";
        
            for(int i = 0 ; i < words.length ; i ++){
                String word = words[i];
                if(word.length() > longestWord.length())
                    longestWord = word;
            }
            solutionLength = longestWord.length();
        
            //calculate letters width height option
            if(solutionLength * (letterWidth + spaceLetters) > (viewWidth - spaceLetters * 2)){
                // Fits n slots and n - 1 gaps into the width minus both side margins. With pixels
                // width 1080, gap 15 and 14 letters: (1080 - 30 - 210 + 15) / 14 = 61, and height
                // becomes 61 / 3 * 5 = 100, since integer division runs first.
                letterWidth = (viewWidth - spaceLetters * 2 - spaceLetters * solutionLength + spaceLetters) / (solutionLength);
                letterHeight = letterWidth / 3 * 5;
            }else if((viewHeight / 6 - 40) < (spaceTop + letterHeight * 2 + spaceLetters * 2)){
                spaceTop = mainActivity.fromDpToPixel(15);
                letterHeight = ((viewHeight / 6 - 40) - spaceTop - spaceLetters) / 2;
                letterWidth = letterHeight / 5 * 3;
            }
            //special case for small screens
            if(((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_SMALL)){
                // Small screens ignore both calculations and always use fixed 21x35dp slots with a
                // 10dp top margin.
                letterHeight = mainActivity.fromDpToPixel(35);
                letterWidth = mainActivity.fromDpToPixel(21);
                spaceTop = mainActivity.fromDpToPixel(10);
            }
        
            //hide spaces for answer area
            solution = solution.replaceAll(" ", "");
        
            // Runs across all words so that userProgress is read with one continuous index, just
            // as letterViewAnswers is filled.
            int count = 0;
            for(int i = 0 ; i < words.length ; i++){
                String word = words[i];
                LinearLayout solutionLayout = new LinearLayout(mainActivity);
                RelativeLayout.LayoutParams solutionLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                // Each word row gets id i + 1 and is placed below the row with id i, so rows stack
                // in word order; the first row takes the top margin instead.
                if(i != 0){
                    solutionLayoutParams.addRule(RelativeLayout.BELOW, i);
                    solutionLayoutParams.setMargins(spaceLetters, spaceLetters * 2, spaceLetters, 0);
                }else{
                    solutionLayoutParams.setMargins(spaceLetters, spaceTop, spaceLetters, 0);
                }
                solutionLayout.setGravity(Gravity.CENTER);
                solutionLayout.setId(i + 1);
                solutionLayout.setLayoutParams(solutionLayoutParams);
                for(int j = 0 ; j < word.length() ; j++){
                    //add answer btn for current solution
                    final AutoResizeTextView solutionButton = new AutoResizeTextView(mainActivity);
                    LinearLayout.LayoutParams solutionButtonParams = new LinearLayout.LayoutParams(letterWidth, letterHeight);
                    if(j != 0)
                        solutionButtonParams.setMargins(spaceLetters, 0, 0, 0);
                    solutionButton.setGravity(Gravity.CENTER);
                    solutionButton.setLayoutParams(solutionButtonParams);
                    solutionButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20f);
                    int backgroundColor;
                    // Unknown letters start as a blank " " on grey, the marker every handler uses
                    // for an empty slot; revealed letters are written in at once on white.
                    if(userProgress.charAt(count) == '*'){
                        backgroundColor = getResources().getColor(R.color.grey);
                        solutionButton.setText(" ");
                    }else{
                        backgroundColor = getResources().getColor(R.color.white);
                        solutionButton.setText(userProgress.charAt(count)+"");
                        if(j == 0){
                            solutionButton.setTextColor(getResources().getColor(R.color.black));
                        }else{
                            solutionButton.setTextColor(getResources().getColor(R.color.yellow));
                        }
                    }
                    solutionButton.setBackgroundColor(getResources().getColor(R.color.grey));
                    if(sdk < Build.VERSION_CODES.JELLY_BEAN)
                        solutionButton.setBackgroundDrawable(mainActivity.getBorder(cornerRadius, -1, -1, backgroundColor));
                    else
                        solutionButton.setBackground(mainActivity.getBorder(cornerRadius, -1, -1, backgroundColor));
                    
                    // Appended in the same order as userProgress is read, which keeps slot index
                    // equal to letter index.
                    letterViewAnswers.add(solutionButton);
                    solutionLayout.addView(solutionButton);
                    
                    count++;
                }
                solutionDetailLowerRL1.addView(solutionLayout);
            }
        }else{
            //calculate letters width height option
            if(solutionLength * (letterWidth + spaceLetters) > (viewWidth - spaceLetters * 2)){
                // Same width fit as the two-word case, applied to the whole solution length.
                letterWidth = (viewWidth - spaceLetters * 2 - spaceLetters * solutionLength + spaceLetters) / (solutionLength);
                letterHeight = letterWidth / 3 * 5;
            }else if((viewHeight / 6 - 40) < (spaceTop + letterHeight + spaceLetters)){
                spaceTop = mainActivity.fromDpToPixel(20);
                letterHeight = (viewHeight / 6) - 40 - spaceTop - spaceLetters;
                letterWidth = letterHeight / 5 * 3;
            }
            //special case for small screens
            if(((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_SMALL)){
                // Small screens again force fixed 21x35dp slots with a 10dp top margin.
                letterHeight = mainActivity.fromDpToPixel(35);
                letterWidth = mainActivity.fromDpToPixel(21);
                spaceTop = mainActivity.fromDpToPixel(10);
            }
            

            //add layout for answer letters
            LinearLayout solutionLayout = new LinearLayout(mainActivity);
            // The single answer row has id 1.
            RelativeLayout.LayoutParams solutionLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            solutionLayoutParams.setMargins(spaceLetters, spaceTop, spaceLetters, 0);
            solutionLayout.setGravity(Gravity.CENTER);
            solutionLayout.setLayoutParams(solutionLayoutParams);
            // The option grid below asks to sit under id answerID - 1, which is 1 here.
            solutionLayout.setId(1);
        
            //update correct answer array according to user progress
            for(int i = 0 ; i < solution.length() ; i++){
                //add answer btn for current solution
                final AutoResizeTextView solutionButton = new AutoResizeTextView(mainActivity);
                LinearLayout.LayoutParams solutionButtonParams = new LinearLayout.LayoutParams(letterWidth, letterHeight);
                if(i != 0)
                    solutionButtonParams.setMargins(spaceLetters, 0, 0, 0);
                solutionButton.setGravity(Gravity.CENTER);
                solutionButton.setLayoutParams(solutionButtonParams);
                solutionButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20f);
                int backgroundColor;
                // Index i reads userProgress directly, since there are no spaces to skip in this
                // branch.
                if(userProgress.charAt(i) == '*'){
                    backgroundColor = getResources().getColor(R.color.grey);
                    solutionButton.setText(" ");
                }else{
                    backgroundColor = getResources().getColor(R.color.white);
                    solutionButton.setText(userProgress.charAt(i)+"");
                    if(i == 0){
                        solutionButton.setTextColor(getResources().getColor(R.color.black));
                    }else{
                        solutionButton.setTextColor(getResources().getColor(R.color.yellow));
                    }
                }
                solutionButton.setBackgroundColor(getResources().getColor(R.color.grey));
                if(sdk < Build.VERSION_CODES.JELLY_BEAN)
                    solutionButton.setBackgroundDrawable(mainActivity.getBorder(cornerRadius, -1, -1, backgroundColor));
                else
                    solutionButton.setBackground(mainActivity.getBorder(cornerRadius, -1, -1, backgroundColor));
            
                // Slot i corresponds to solution.charAt(i).
                letterViewAnswers.add(solutionButton);
                solutionLayout.addView(solutionButton);
            }
            
            // The slot row goes into lower_rl_1, separate from the option grid container.
            solutionDetailLowerRL1.addView(solutionLayout);
        }
        
        //calculate letters width height
        if(((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) != Configuration.SCREENLAYOUT_SIZE_SMALL)){
            // Outside small screens the option keys start again from the 24x40dp default with a
            // 25dp top margin; on small screens they keep the sizes chosen for the answer slots.
            letterWidth = mainActivity.fromDpToPixel(24);
            letterHeight = mainActivity.fromDpToPixel(40);
            spaceTop = mainActivity.fromDpToPixel(25);
        }else if(((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) != Configuration.SCREENLAYOUT_SIZE_NORMAL)){
            spaceTop = mainActivity.fromDpToPixel(20);
        }
        
        //check if potential width is more than available width
        if((letterWidth + spaceLetters) * 10 > viewWidth - spaceLetters * 2){
            // Ten columns (nine option pairs plus backspace) must fit the width, using the same
            // slot formula with n = 10.
            letterWidth = (viewWidth - spaceLetters * 2 - spaceLetters * 10 + spaceLetters) / (10);
            letterHeight = letterWidth / 3 * 5;
        }else if((viewHeight * 2 / 3 - 40) < (spaceLetters * 2 + spaceTop + letterHeight * 2 + (letterHeight * 2 + spaceLetters))){
            spaceTop = mainActivity.fromDpToPixel(20);
            letterHeight = (viewHeight * 2 / 3 - 40 - spaceLetters * 3 - spaceTop) / 3;
            letterWidth = letterHeight / 5 * 3;
        }
        
        // 3 for a two-word solution and 2 otherwise, giving the grid an id just above the answer
        // row ids used in its BELOW rule.
        int answerID;
        if(isTwoWord)
            answerID = 3;
        else
            answerID = 2;

        LinearLayout answerLayout = new LinearLayout(mainActivity);
        RelativeLayout.LayoutParams answerLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        answerLayoutParams.setMargins(spaceLetters, spaceTop, spaceLetters, 0);
        answerLayoutParams.addRule(RelativeLayout.BELOW, answerID - 1);
        answerLayout.setGravity(Gravity.CENTER);
        answerLayout.setLayoutParams(answerLayoutParams);
        answerLayout.setId(answerID);
        // Builds nine columns, each holding option i on top and option i + 9 below.
        for(int i = 0 ; i < 9 ; i++){
            //container for option btns
            RelativeLayout answerButtonRL = new RelativeLayout(mainActivity);
            // The column is tall enough for two keys plus the gap between them.
            LinearLayout.LayoutParams answerButtonRLParams = new LinearLayout.LayoutParams(letterWidth, letterHeight * 2 + spaceLetters);
            if(i != 0)
                answerButtonRLParams.leftMargin = spaceLetters;
            answerButtonRL.setLayoutParams(answerButtonRLParams);
            answerButtonRL.setGravity(Gravity.CENTER);
            
            
            //upper option btn
            AutoResizeTextView answerButtonUp = new AutoResizeTextView(mainActivity);
            RelativeLayout.LayoutParams answerButtonUpParams = new RelativeLayout.LayoutParams(letterWidth, letterHeight);
            answerButtonUpParams.setMargins(0, 0, 0, spaceLetters);
            answerButtonUp.setLayoutParams(answerButtonUpParams);
            // Ids 10-18 name the top keys so the bottom key in the same column can be placed BELOW
            // them.
            answerButtonUp.setId(i+10);
            answerButtonUp.setGravity(Gravity.CENTER);
            answerButtonUp.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20f);
            answerButtonUp.setTextColor(getResources().getColor(R.color.black));
            
            
            //lower option btn
            AutoResizeTextView answerButtonDown = new AutoResizeTextView(mainActivity);
            RelativeLayout.LayoutParams answerButtonLowParams = new RelativeLayout.LayoutParams(letterWidth, letterHeight);
            answerButtonLowParams.addRule(RelativeLayout.BELOW, i+10);
            answerButtonDown.setLayoutParams(answerButtonLowParams);
            answerButtonDown.setGravity(Gravity.CENTER);
            answerButtonDown.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20f);
            answerButtonDown.setTextColor(getResources().getColor(R.color.black));

            // A " " entry is kept in the view but made invisible, so the column still holds its
            // place.
            String answerUp = lettersArray[i];
            String answerBottom = lettersArray[i+9];
            
            
            //check for special space character
            if(answerUp.compareTo(" ") == 0)
                answerButtonUp.setVisibility(View.INVISIBLE);
            if(answerBottom.compareTo(" ") == 0)
                answerButtonDown.setVisibility(View.INVISIBLE);
                
            answerButtonUp.setText(answerUp);
            answerButtonDown.setText(answerBottom);
            
            //define tag
            answerButtonUp.setTag(0);
            // Tag 0 is the reset value; letterBtnClicked later replaces it with the index of the
            // slot the letter fills.
            answerButtonDown.setTag(0);

            //define btn bg for different sdk
            if(sdk < Build.VERSION_CODES.JELLY_BEAN){
                answerButtonUp.setBackgroundDrawable(mainActivity.getBorder(cornerRadius, stroke, getResources().getColor(R.color.grey), getResources().getColor(R.color.white)));
                answerButtonDown.setBackgroundDrawable(mainActivity.getBorder(cornerRadius, stroke, getResources().getColor(R.color.grey), getResources().getColor(R.color.white)));
            }else{
                answerButtonUp.setBackground(mainActivity.getBorder(cornerRadius, stroke, getResources().getColor(R.color.grey), getResources().getColor(R.color.white)));
                answerButtonDown.setBackground(mainActivity.getBorder(cornerRadius, stroke, getResources().getColor(R.color.grey), getResources().getColor(R.color.white)));
            }
            
            //add onclick listener for both btns
            answerButtonUp.setOnClickListener(new OnClickListener() {
                
                @Override public void onClick(View v) {    
                    letterBtnClicked(v);
                }
            });
            answerButtonDown.setOnClickListener(new OnClickListener() {
                
                @Override public void onClick(View v) {
                    letterBtnClicked(v);
                }
            });
            
            answerButtonRL.addView(answerButtonUp);
            answerButtonRL.addView(answerButtonDown);
            
            answerLayout.addView(answerButtonRL);
            
            // Storing the views by position makes letterViewOptions[i] match lettersArray[i],
            // which updateOptionLetters relies on.
            letterViewOptions[i] = answerButtonUp;
            letterViewOptions[i+9] = answerButtonDown;
        }
        
        //delete btn
        RelativeLayout deleteButtonRL = new RelativeLayout(mainActivity);
        // The backspace cell sits after the nine columns with the same two-key height.
        LinearLayout.LayoutParams deletebuttonRLParams = new LinearLayout.LayoutParams(letterWidth,letterHeight * 2 + spaceLetters);
        deletebuttonRLParams.setMargins(spaceLetters, 0, 0, 0);
        deleteButtonRL.setLayoutParams(deletebuttonRLParams);
        ImageView deleteButton = new ImageView(mainActivity);
        RelativeLayout.LayoutParams deleteButtonParams = new RelativeLayout.LayoutParams(letterWidth, LayoutParams.WRAP_CONTENT);
        deleteButtonParams.leftMargin = mainActivity.fromDpToPixel(1);
        deleteButtonParams.rightMargin = mainActivity.fromDpToPixel(1);
        deleteButtonParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        deleteButton.setLayoutParams(deleteButtonParams);
        deleteButton.setImageDrawable(ContextCompat.getDrawable(mainActivity, R.drawable.backspace));

        if(sdk < Build.VERSION_CODES.JELLY_BEAN)
            deleteButtonRL.setBackgroundDrawable(mainActivity.getBorder(-1, stroke, getResources().getColor(R.color.grey), getResources().getColor(R.color.white)));
        else
            deleteButtonRL.setBackground(mainActivity.getBorder(-1, stroke, getResources().getColor(R.color.grey), getResources().getColor(R.color.white)));
        // The backspace cell removes the last letter the user placed; it costs nothing.
        deleteButtonRL.setOnClickListener(new OnClickListener() {
            
            @Override public void onClick(View v) {
                clearBtnClicked();
            }
        });
        
        deleteButtonRL.addView(deleteButton);
        
        answerLayout.addView(deleteButtonRL);
        
        solutionDetailLowerRL2.addView(answerLayout);
        
        //add delete and show btns
        LinearLayout extraButtonsLayout = new LinearLayout(mainActivity);
        RelativeLayout.LayoutParams extraButtonsLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        extraButtonsLayoutParams.setMargins(spaceLetters, spaceLetters * 2, spaceLetters, 0);
        // The paid buttons row sits below the option grid by its id.
        extraButtonsLayoutParams.addRule(RelativeLayout.BELOW, answerLayout.getId());
        extraButtonsLayout.setGravity(Gravity.CENTER);
        extraButtonsLayout.setLayoutParams(extraButtonsLayoutParams);
        
        // Paid action that removes letters from the options; it goes through removeBtnClicked, not
        // clearBtnClicked.
        deleteBtn = new Button(mainActivity);
        LinearLayout.LayoutParams deleteBtnParams = new LinearLayout.LayoutParams(mainActivity.fromDpToPixel(100), mainActivity.fromDpToPixel(40));
        deleteBtnParams.setMargins(0, 0, spaceLetters * 3, 0);
        deleteBtn.setLayoutParams(deleteBtnParams);
        deleteBtn.setOnClickListener(new OnClickListener() {
            
            @Override public void onClick(View v) {
                removeBtnClicked();
            }
        });
        deleteBtn.setText(getString(R.string.btn_delete));
        deleteBtn.setTextColor(getResources().getColor(R.color.yellow));

        // Paid action that reveals one answer letter, going through displayBtnClicked.
        showBtn = new Button(mainActivity);
        RelativeLayout.LayoutParams showBtnParams = new RelativeLayout.LayoutParams(mainActivity.fromDpToPixel(100), mainActivity.fromDpToPixel(40));
        showBtn.setLayoutParams(showBtnParams);
        showBtn.setOnClickListener(new OnClickListener() {
            
            @Override public void onClick(View v) {
                displayBtnClicked();
            }
        });
        showBtn.setText(getString(R.string.btn_show));
        showBtn.setTextColor(getResources().getColor(R.color.yellow));

        if(sdk < Build.VERSION_CODES.JELLY_BEAN){
            deleteBtn.setBackgroundDrawable(mainActivity.getBorder(-1, stroke, getResources().getColor(R.color.yellow), getResources().getColor(R.color.white)));
            showBtn.setBackgroundDrawable(mainActivity.getBorder(-1, stroke, getResources().getColor(R.color.yellow), getResources().getColor(R.color.white)));
        }else{
            deleteBtn.setBackground(mainActivity.getBorder(-1, stroke, getResources().getColor(R.color.yellow), getResources().getColor(R.color.white)));
            showBtn.setBackground(mainActivity.getBorder(-1, stroke, getResources().getColor(R.color.yellow), getResources().getColor(R.color.white)));
        }
        
        extraButtonsLayout.addView(deleteBtn);
        extraButtonsLayout.addView(showBtn);
    
        solutionDetailLowerRL2.addView(extraButtonsLayout);
    }

    /**
     * Linear scan of the solution; used only to detect a space, i.e. a multi-word answer.
     */
    private boolean isContainCharacter(char character){
        for(int i = 0 ; i < solution.length() ; i++){
            if(solution.charAt(i) == character)
                return true;
        }
        return false;
    }
    
    /**
     * Puts the tapped option into the first blank slot and links the two, then checks whether the
     * answer is complete.
     */
    private void letterBtnClicked(View v){
        Crashlytics.log(Log.ERROR, "SOLUTIONDETAILFRAGMENT", "Letter Btn Clicked");

        // Finds the option's position by identity; if several matched, the last one would win, but
        // each view is stored once.
        int index = -1;
        for(int i = 0 ; i < letterViewOptions.length ; i++){
            if(letterViewOptions[i] == v){
                index = i;
            }
        }
        
        AutoResizeTextView answerLetterView;
        // Stops at the first blank slot that can take the letter; if the option is already
        // selected nothing is placed and the scan just runs to the end.
        for(int i = 0 ; i < letterViewAnswers.size() ; i++){
            answerLetterView = letterViewAnswers.get(i);
            if(answerLetterView.getText().toString().compareTo(" ") == 0){
                AutoResizeTextView optionLetterView = letterViewOptions[index];
                if(!isSelected[index]){
                    answerLetterView.setText(optionLetterView.getText().toString());
                    // Cross-links the pair: the slot tag holds the option index and the option tag
                    // holds the slot index, so clear, reveal and update can undo the move.
                    answerLetterView.setTag(index);
                    optionLetterView.setTag(i);
                    isSelected[index] = true;
                    
                    if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN){
                        answerLetterView.setBackgroundDrawable(mainActivity.getBorder(cornerRadius, stroke, getResources().getColor(R.color.grey), getResources().getColor(R.color.white)));
                        optionLetterView.setBackgroundDrawable(mainActivity.getBorder(cornerRadius, -1, getResources().getColor(R.color.grey), getResources().getColor(R.color.grey)));
                    }else{
                        answerLetterView.setBackground(mainActivity.getBorder(cornerRadius, stroke, getResources().getColor(R.color.grey), getResources().getColor(R.color.white)));
                        optionLetterView.setBackground(mainActivity.getBorder(cornerRadius, -1, getResources().getColor(R.color.grey), getResources().getColor(R.color.grey)));
                    }
                    optionLetterView.setTextColor(getResources().getColor(R.color.grey));
                    break;
                }
            }
        }
        // Runs after every tap, even when nothing was placed; it acts only when no blank slots
        // remain.
        checkIfSolutionCorrect();
    }
    
    /**
     * Undoes one placement: scans slots from the end and empties the last filled slot whose letter
     * is still unknown, so revealed letters are never removed.
     */
    private void clearBtnClicked(){
        Crashlytics.log(Log.ERROR, "SOLUTIONDETAILFRAGMENT", "Clear Btn Clicked");

        for(int i = letterViewAnswers.size() - 1 ; i >= 0 ; i--){
            AutoResizeTextView answerLetterView = letterViewAnswers.get(i);
            // Revealed letters (not '*' in userProgress) fail this test and are passed over.
            if(answerLetterView.getText().toString().compareTo(" ") != 0 && userProgress.charAt(i) == '*'){
                // The slot tag holds the option index stored by letterBtnClicked, which lets the
                // option be re-enabled.
                int index = (int) answerLetterView.getTag();
                AutoResizeTextView optionLetterView = letterViewOptions[index];
                answerLetterView.setText(" ");
                isSelected[index] = false;
                
                if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN){
                    answerLetterView.setBackgroundDrawable(mainActivity.getBorder(cornerRadius, -1, getResources().getColor(R.color.grey), getResources().getColor(R.color.grey)));
                    optionLetterView.setBackgroundDrawable(mainActivity.getBorder(cornerRadius, stroke, getResources().getColor(R.color.grey), getResources().getColor(R.color.white)));
                }else{
                    answerLetterView.setBackground(mainActivity.getBorder(cornerRadius, -1, getResources().getColor(R.color.grey), getResources().getColor(R.color.grey)));
                    optionLetterView.setBackground(mainActivity.getBorder(cornerRadius, stroke, getResources().getColor(R.color.grey), getResources().getColor(R.color.white)));
                }
                optionLetterView.setTextColor(getResources().getColor(R.color.black));
                optionLetterView.setTag(0);
                answerLetterView.setTag(0);
                
                break;
            }
        }
    }

    /**
     * Charges the reveal price, picks a random unknown letter, stores the new progress and writes
     * that letter into its slot. At least one '*' must remain in userProgress, since an empty list
     * leaves nothing to pick.
     */
    public void displayBought(){
        Crashlytics.log(Log.ERROR, "SOLUTIONDETAILFRAGMENT", "Display Bought");

        // addCoin receives the price as a negative amount and returns the new balance, which is
        // then shown.
        totalCoin = mainActivity.getDB().addCoin(getResources().getInteger(R.integer.game_show_letter) * -1);
        totalCoinTV.setText(""+totalCoin);
        
        //add non solved letters into array
        ArrayList<Integer> availableLetters = new ArrayList<Integer>();
        // Collects the slot indexes still unknown; e.g. progress "A**B*" gives [1, 2, 4].
        for(int i = 0 ; i < letterViewAnswers.size() ; i++){
            if(userProgress.charAt(i) == '*')
                availableLetters.add(i);
        }
        
        //get random letter from available letters array
        int random = (int) (Math.random() * availableLetters.size());
        // Math.random() is below 1, so the chosen position always falls inside the list.
        int index = availableLetters.get(random);
        
        int sdk = Build.VERSION.SDK_INT;
        
        
        //update user progress
        String letter = solution.charAt(index) + "";
        // The database returns the updated mask, and it becomes the in-memory state at once so the
        // slot counts use it from here on.
        userProgress = mainActivity.getDB().buyLetter(solutionID, index);
        
        SecurePreferences securePreferences = new SecurePreferences(mainActivity);
        // Also saved to preferences, where initialize reads it the next time the screen is built.
        securePreferences.edit().putString("UserProgress", userProgress).commit();
        
        //find answer letter view
        AutoResizeTextView answerLetterView = letterViewAnswers.get(index);
        
        //if corresponding answer letter taken before, put it back to options
        if(answerLetterView.getText().toString().compareTo(" ") != 0){
            // If the user had already put a letter in this slot, its source option is re-enabled
            // before the correct letter is written over it.
            int tmpIndex = (int) answerLetterView.getTag();
            AutoResizeTextView optionLetterView = letterViewOptions[tmpIndex];
            isSelected[tmpIndex] = false;
            
            //change color back
            if(sdk < Build.VERSION_CODES.JELLY_BEAN){
                optionLetterView.setBackgroundDrawable(mainActivity.getBorder(cornerRadius, stroke, getResources().getColor(R.color.grey), getResources().getColor(R.color.white)));
            }else{
                optionLetterView.setBackground(mainActivity.getBorder(cornerRadius, stroke, getResources().getColor(R.color.grey), getResources().getColor(R.color.white)));
            }
            optionLetterView.setTextColor(getResources().getColor(R.color.black));
            answerLetterView.setTag(0);
            optionLetterView.setTag(0);
        }
        
        //put letter into the correct argument index of answer
        answerLetterView.setText(letter);
        // Revealed letters are shown in yellow on plain white, like letters already known when the
        // screen opened.
        answerLetterView.setTextColor(getResources().getColor(R.color.yellow));
        if(sdk < Build.VERSION_CODES.JELLY_BEAN){
            answerLetterView.setBackgroundDrawable(mainActivity.getBorder(cornerRadius, -1, -1, getResources().getColor(R.color.white)));
        }else{
            answerLetterView.setBackground(mainActivity.getBorder(cornerRadius, -1, -1, getResources().getColor(R.color.white)));
        }
        
        //remove that letter from available options
        for(int i = 0 ; i < letterViewOptions.length;  i++){
            // Removes the first option whose text equals the revealed letter, so only one copy is
            // used up even if the letter appears in several options.
            AutoResizeTextView optionLetterView = letterViewOptions[i];
            if(optionLetterView.getText().toString().compareTo(letter) == 0){
                optionLetterView.setText(" ");
                // The database call takes i * 2 for option i, e.g. option 4 passes 8, and its
                // result replaces the stored "Letters" string.
                int savePos = i * 2;
                securePreferences.edit().putString("Letters", mainActivity.getDB().clearRandomLetter(solutionID, savePos)).commit();
                //hide that letter
                optionLetterView.setVisibility(View.INVISIBLE);
                // Checked before the linked slot is cleared below, so the answer is judged with
                // that slot still filled.
                checkIfSolutionCorrect();
                // A non-zero tag means the removed option was placed in a slot; that slot is
                // emptied so the letter doesn't appear twice.
                int tmpIndex = (int) optionLetterView.getTag();
                if(tmpIndex != 0){
                    AutoResizeTextView tmpLetterView = letterViewAnswers.get(tmpIndex);
                    tmpLetterView.setText(" ");
                    if(sdk < Build.VERSION_CODES.JELLY_BEAN){
                        tmpLetterView.setBackgroundDrawable(mainActivity.getBorder(cornerRadius, -1, -1, getResources().getColor(R.color.grey)));
                    }else{
                        tmpLetterView.setBackground(mainActivity.getBorder(cornerRadius, -1, -1, getResources().getColor(R.color.grey)));
                    }
                    tmpLetterView.setTag(0);
                    optionLetterView.setTag(0);
                }
                break;
            }
        }
        
    }
    
    /**
     * Opens the reveal action only when no action screen is open yet; with too few coins an info
     * screen opens instead. Coins are charged later in displayBought.
     */
    private void displayBtnClicked(){
        Crashlytics.log(Log.ERROR, "SOLUTIONDETAILFRAGMENT", "Display Btn Clicked");
        if(!mainActivity.isActionActivityOn()){
            if(totalCoin >= getResources().getInteger(R.integer.game_show_letter)){
                mainActivity.startActionActivity(getResources().getInteger(R.integer.action_show_letter), getString(R.string.tag_fragment_solution_detail));
            }else{
                mainActivity.startActionActivity(getResources().getInteger(R.integer.action_info_no_coin), getString(R.string.tag_fragment_solution_detail));
            }
        }
    }
    
    /**
     * Same flow for the remove-letters action, compared against its own price.
     */
    private void removeBtnClicked(){
        Crashlytics.log(Log.ERROR, "SOLUTIONDETAILFRAGMENT", "Remove Btn Clicked");
        if(!mainActivity.isActionActivityOn()){
            if(totalCoin >= getResources().getInteger(R.integer.game_delete_letters)){
                mainActivity.startActionActivity(getResources().getInteger(R.integer.action_delete_letter), getString(R.string.tag_fragment_solution_detail));
            }else{
                mainActivity.startActionActivity(getResources().getInteger(R.integer.action_info_no_coin), getString(R.string.tag_fragment_solution_detail));
            }
        }
    }
    
    /**
     * Charges the removal price and asks the database for a new option string, then redraws the
     * options from it.
     */
    public void removeBought(){
        Crashlytics.log(Log.ERROR, "SOLUTIONDETAILFRAGMENT", "Remove Bought");
        totalCoin = mainActivity.getDB().addCoin(getResources().getInteger(R.integer.game_delete_letters) * -1);
        totalCoinTV.setText(""+totalCoin);
        
        String letters;
        // Counts letters still unknown in the mask and options still showing a letter.
        int numOfAvailableLetters = getUnknownLetters();
        int numOfAvailableOptions = getAvailableOptions();
        // Half of the surplus options; e.g. 18 options and 6 unknown letters give (18 - 6) / 2 =
        // 6.
        int removeCount = (numOfAvailableOptions - numOfAvailableLetters) / 2;
        
        // Compares options already removed with letters already known minus one; e.g. length 7, 6
        // unknown and 18 options give 0 == 0, so removeCount letters are requested.
        if((18 - numOfAvailableOptions) == (solution.length() - numOfAvailableLetters - 1))
            letters = mainActivity.getDB().clearRandomLetters(solutionID, removeCount);
        else{
            // In the other case -1 is passed and the remove button is disabled and greyed, so this
            // purchase cannot be repeated.
            letters = mainActivity.getDB().clearRandomLetters(solutionID, -1);
            deleteBtn.setEnabled(false);
            deleteBtn.setTextColor(getResources().getColor(R.color.grey));
            if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN){
                deleteBtn.setBackgroundDrawable(mainActivity.getBorder(-1, stroke, getResources().getColor(R.color.grey), getResources().getColor(R.color.white)));
            }else{
                deleteBtn.setBackground(mainActivity.getBorder(-1, stroke, getResources().getColor(R.color.grey), getResources().getColor(R.color.white)));
            }
        }
        
        SecurePreferences securePreferences = new SecurePreferences(mainActivity);
        securePreferences.edit().putString("Letters", letters).commit();
        // The new string replaces lettersArray so updateOptionLetters redraws from it.
        lettersArray = letters.split("-");
        // Must run after lettersArray is replaced; it copies the entries into the option views.
        updateOptionLetters();
    }
    
    /**
     * Solves the puzzle only when every slot is filled and the letters read exactly as the
     * solution.
     */
    private void checkIfSolutionCorrect(){
        // A single blank slot stops the check, so partial answers never reach the comparison.
        if(getAvailableLetters() == 0){
            if(isSolutionCorrect()){
                Crashlytics.log(Log.ERROR, "SOLUTIONDETAILFRAGMENT", "Check If Solution Correct - TRUE");
                isSolutionFound = true;
                mainActivity.getDB().foundSolution(solutionID);
                // Records the solution in the database and then leaves the screen through the
                // activity's back handling.
                mainActivity.onBackPressed();
                Crashlytics.log(Log.ERROR, "SOLUTIONDETAILFRAGMENT", "Found Solution " + solutionID);
            }
        }
    }
    
    /**
     * Reloads the coin balance from the database into the header.
     */
    public void updateUI(){
        Crashlytics.log(Log.ERROR, "SOLUTIONDETAILFRAGMENT", "Update UI");
        totalCoin = mainActivity.getDB().getCoin();
        totalCoinTV.setText(""+totalCoin);
    }
    
    /**
     * Lets the host see whether the puzzle was solved during this visit.
     */
    public boolean isSolutionFound(){
        return isSolutionFound;
    }
    
    public int getSolutionID(){
        return solutionID;
    }
    
    /**
     * Joins slot texts in order and compares with the solution; in the two-word case the spaces
     * were stripped from the solution, so the joined slots match it.
     */
    private boolean isSolutionCorrect(){
        String currentSolution = "";
        for(int i = 0 ; i < letterViewAnswers.size(); i++){
            AutoResizeTextView answerLetterView = letterViewAnswers.get(i);
            currentSolution += answerLetterView.getText().toString();
        }
        // String compareTo returns 0 only for equal strings, so any blank " " left in a slot fails
        // the match.
        return currentSolution.compareTo(solution) == 0;
    }
    
    /**
     * Counts '*' in the mask over the slot count; this is the number of letters not yet revealed.
     */
    private int getUnknownLetters(){
        int numOfUnknownLetters = 0;
        for(int i = 0 ; i < letterViewAnswers.size(); i++){
            if(userProgress.charAt(i) == '*')
                numOfUnknownLetters++;
        }
        return numOfUnknownLetters;
    }
    
    /**
     * Counts blank slots, both unknown letters not yet filled and slots emptied by the user.
     */
    private int getAvailableLetters(){
        int numOfAvailableLetters = 0;
        for(int i = 0 ; i < letterViewAnswers.size(); i++){
            AutoResizeTextView answerLetterView = letterViewAnswers.get(i);
            if(answerLetterView.getText().toString().compareTo(" ") == 0)
                numOfAvailableLetters++;
        }
        return numOfAvailableLetters;
    }
    
    /**
     * Counts options whose text isn't " ", selected ones included, since selection changes only
     * color.
     */
    private int getAvailableOptions(){
        int numOfAvailableOptions = 0;
        for(int i = 0 ; i < letterViewOptions.length; i++){
            AutoResizeTextView optionLetterView = letterViewOptions[i];
            if(optionLetterView.getText().toString().compareTo(" ") != 0)
                numOfAvailableOptions++;
        }
        return numOfAvailableOptions;
    }
    
    /**
     * Copies lettersArray into the 18 option views; each blank entry hides its option, and any
     * slot that option filled is emptied.
     */
    private void updateOptionLetters(){
        Crashlytics.log(Log.ERROR, "SOLUTIONDETAILFRAGMENT", "Update Option letters");
        int sdk = Build.VERSION.SDK_INT;
        for(int i = 0 ; i < letterViewOptions.length; i++){
            AutoResizeTextView optionLetterView = letterViewOptions[i];
            // The index match between lettersArray and letterViewOptions comes from how initialize
            // stored the views.
            optionLetterView.setText(lettersArray[i]);
            if(optionLetterView.getText().toString().compareTo(" ") == 0){
                // A non-zero tag holds the index of the slot this option filled; that slot is
                // reset to blank grey.
                int tmpIndex = (int) optionLetterView.getTag();
                if(tmpIndex != 0){
                    AutoResizeTextView tmpLetterView = letterViewAnswers.get(tmpIndex);
                    tmpLetterView.setText(" ");
                    if(sdk < Build.VERSION_CODES.JELLY_BEAN){
                        tmpLetterView.setBackgroundDrawable(mainActivity.getBorder(cornerRadius, -1, -1, getResources().getColor(R.color.grey)));
                    }else{
                        tmpLetterView.setBackground(mainActivity.getBorder(cornerRadius, -1, -1, getResources().getColor(R.color.grey)));
                    }
                    tmpLetterView.setTag(0);
                    optionLetterView.setTag(0);
                }
                // Marking the option selected keeps letterBtnClicked from placing its blank text
                // into a slot.
                isSelected[i] = true;
                optionLetterView.setVisibility(View.INVISIBLE);
            }
        }
    }
}
