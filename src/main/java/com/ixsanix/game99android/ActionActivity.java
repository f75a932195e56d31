/*
 * Shows a small modal card for one game action, chosen by the integer "actionType" extra, and
 * hands the user's choice back to the caller through setResult. onCreate calls initialize, which
 * reads the extras and sizes a white card 180 dp wide. It then calls one builder (letter, premium,
 * info, retantion or ad), each of which adds views built entirely in code, and finally attaches
 * the card and slides it in from the left. Builders stack their children with RelativeLayout BELOW
 * rules keyed on small hand-set ids, so those ids must stay unique among the children of one
 * parent. Confirm taps finish with RESULT_OK carrying "fromFragment" and an action type; cancel
 * taps and Back finish with RESULT_CANCELED and no extras.
 */
package com.ixsanix.game99android;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;

/**
 * Only the root RelativeLayout comes from the XML layout; every other view is created in code, and
 * the builders read the shared fields below, so initialize must set those fields before any
 * builder runs.
 */
public class ActionActivity extends Activity {

    /**
     * Integer compared against R.integer action resources to pick the builder and the text shown;
     * it is sent back unchanged on most confirm paths.
     */
    private int actionType;
    /**
     * Raw ARGB color from the caller, used directly as the background of each button strip; a
     * missing extra yields 0, a fully transparent color.
     */
    private int levelColor;
    /**
     * Card width in pixels, from 180 dp; the card, the button strips and the coin images are sized
     * from it.
     */
    private int width;
    /**
     * Reference height in pixels, from 270 dp; the card itself wraps its content, so this only
     * scales child sizes such as the 70%/30% retantion split and the button icons.
     */
    private int height;
    /**
     * Root container from the XML layout; the card is added to it only once fully built.
     */
    private RelativeLayout actionRL;
    /**
     * Opaque tag from the caller, echoed back in the RESULT_OK intent so the caller can route the
     * result; it may be null if the extra was absent.
     */
    private String fromFragment;
    /**
     * The card that every builder fills; showLetterView can clear it and rebuild it as the premium
     * view.
     */
    private RelativeLayout actionDetailRL;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Breadcrumb for crash reports, logged at ERROR priority so it stands out next to the
        // other lifecycle steps logged in this class.
        Crashlytics.log(Log.ERROR, "ACTIONACTIVITY", "On Create");
        setContentView(R.layout.activity_action);
        // Keeps the display awake while this activity's window is shown, so the prompt does not
        // time out while the user decides.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Must run after setContentView because it looks up the root layout by id.
        initialize();
    }

    /**
     * Reads the extras, builds the card, dispatches to exactly one builder based on actionType,
     * then shows and animates the card.
     */
    private void initialize(){
        Crashlytics.log(Log.ERROR, "ACTIONACTIVITY", "Initialize");
        actionRL = (RelativeLayout) findViewById(R.id.activity_action_rl);
        // A missing actionType extra defaults to 0; if no action resource has that value, no
        // branch below matches and an empty white card is shown.
        actionType = getIntent().getIntExtra("actionType", 0);
        levelColor = getIntent().getIntExtra("levelColor", 0);
        fromFragment = getIntent().getStringExtra("fromFragment");
        // Example: on a density of 2.0, 180 dp gives width 360 px and 270 dp gives height 540 px;
        // fromDpToPixel truncates any fraction.
        width = fromDpToPixel(180);
        height = fromDpToPixel(270);

        actionDetailRL = new RelativeLayout(this);
        // Fixed width but WRAP_CONTENT height, so the card grows to fit whatever rows the chosen
        // builder stacks inside it.
        RelativeLayout.LayoutParams actionDetailRLParams = new RelativeLayout.LayoutParams(width,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Centers the card both ways in the root layout, which is where the slide-in animation
        // ends.
        actionDetailRLParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        actionDetailRL.setLayoutParams(actionDetailRLParams);
        actionDetailRL.setBackgroundColor(getResources().getColor(R.color.white));

        // Purchase, show-letter and delete-letter share one builder because they differ only in
        // their text, their price resource and, for purchase, an extra premium button.
        if(actionType == getResources().getInteger(R.integer.action_purchase) ||
                actionType == getResources().getInteger(R.integer.action_show_letter) ||
                actionType == getResources().getInteger(R.integer.action_delete_letter)){
            showLetterView();
        }
        else if(actionType == getResources().getInteger(R.integer.action_purchase_premium)){
            showPremiumView();
        }
        else if(actionType == getResources().getInteger(R.integer.action_info_no_coin) ||
                actionType == getResources().getInteger(R.integer.action_info_new_day) ||
                actionType == getResources().getInteger(R.integer.action_info_new_user) ||
                actionType == getResources().getInteger(R.integer.action_info_question_accepted)){
            showInfoView();
        }
        else if(actionType == getResources().getInteger(R.integer.action_info_retantion)){
            showRetantionView();
        }
        else if(actionType == getResources().getInteger(R.integer.action_watch_ad)){
            showAd();
        }
        Crashlytics.log(Log.ERROR, "ACTIONACTIVITY", "Action Type " + actionType);

        // Added only after the builder has filled it, so the first layout pass already sees every
        // child.
        actionRL.addView(actionDetailRL);

        // Started after addView so the animation runs on a view that is attached to the window.
        actionDetailRL.startAnimation(inFromLeftAnimation());
    }

    /**
     * Builds a horizontal slide: X moves from minus one parent width (fully off to the left) to 0,
     * and Y stays fixed.
     */
    private Animation inFromLeftAnimation() {
        Animation inFromLeft = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT,  -1.0f, Animation.RELATIVE_TO_PARENT,  0.0f,
                Animation.RELATIVE_TO_PARENT,  0.0f, Animation.RELATIVE_TO_PARENT,   0.0f
        );
        // 500 ms; the accelerate interpolator makes the card start slowly and speed up as it
        // reaches the center.
        inFromLeft.setDuration(500);
        inFromLeft.setInterpolator(new AccelerateInterpolator());
        return inFromLeft;
    }

    /**
     * Builds the daily reward view: a five-cell coin ladder in two rows (days 1-3, then days 4-5),
     * three text lines under it, and an OK strip below.
     */
    private void showRetantionView(){
        Crashlytics.log(Log.ERROR, "ACTIONACTIVITY", "Show Retantion View");
        // Every value defaults to -1 when its extra is missing; a day of -1 leaves all five cells
        // in the grey unselected style.
        int gold = getIntent().getIntExtra("gold", -1);
        int day = getIntent().getIntExtra("day", -1);
        int nextGold = getIntent().getIntExtra("nextGold", -1);
        int firstGold = getIntent().getIntExtra("firstGold", -1);

        RelativeLayout retantionRL = new RelativeLayout(this);
        // The content area takes 70% of the reference height and the OK strip later takes the
        // other 30%; at height 540 px that is 378 px and 162 px.
        RelativeLayout.LayoutParams retantionLayoutParams = new RelativeLayout.LayoutParams(width,
                (int)(height * 0.7));
        retantionRL.setLayoutParams(retantionLayoutParams);
        // Id 2 lets the OK strip anchor BELOW this block; ids only need to be unique among the
        // children of one parent.
        retantionRL.setId(2);

        RelativeLayout secondAndThirdRL = new RelativeLayout(this);
        RelativeLayout.LayoutParams secondAndThirdRLParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Centers the first row horizontally inside retantionRL; the row is given id 3 so the
        // second row can sit BELOW it.
        secondAndThirdRLParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        secondAndThirdRL.setLayoutParams(secondAndThirdRLParams);
        secondAndThirdRL.setId(3);

        LinearLayout lowerCoinLayout = new LinearLayout(this);
        RelativeLayout.LayoutParams lowerCoinParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Centers the day cells along the row; the cells are added in order, so this order fixes
        // which day appears leftmost.
        lowerCoinLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        lowerCoinLayout.setLayoutParams(lowerCoinParams);


        LinearLayout firstCoinLL = new LinearLayout(this);
        LinearLayout.LayoutParams firstCoinLLParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Cell margins are 5 dp left, 10 dp top, 10 dp right and 2 dp bottom; the 10 dp top puts
        // space between the first row and the top of the card.
        firstCoinLLParams.setMargins(fromDpToPixel(5), fromDpToPixel(10), fromDpToPixel(10), fromDpToPixel(2));
        // Vertical, so each cell stacks its day label above its coin.
        firstCoinLL.setOrientation(LinearLayout.VERTICAL);
        firstCoinLL.setLayoutParams(firstCoinLLParams);

        TextView firstCoinText = new TextView(this);
        LinearLayout.LayoutParams firstCoinTextParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        firstCoinTextParams.gravity = Gravity.CENTER_HORIZONTAL;

        firstCoinText.setLayoutParams(firstCoinTextParams);
        firstCoinText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        // Label is the day number, a dot, then the localized day word, for example "1." followed
        // by that string.
        firstCoinText.setText("1." + getString(R.string.action_info_retantion_day));
        firstCoinText.setGravity(Gravity.CENTER);
        firstCoinText.setTextColor(getResources().getColor(R.color.blue_light));

        RelativeLayout firstCoinRL = new RelativeLayout(this);
        LinearLayout.LayoutParams firstCoinRLParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        firstCoinRLParams.gravity = Gravity.CENTER_HORIZONTAL;
        firstCoinRL.setLayoutParams(firstCoinRLParams);
        // Coin image and amount text get the same square size, 20% of the card width (72 px at
        // width 360), so the amount sits over the coin.
        ImageView firstCoinImage = new ImageView(this);
        RelativeLayout.LayoutParams firstCoinImageLayoutParams = new RelativeLayout.LayoutParams(
                (int)(width * 0.2), (int)(width * 0.2));
        firstCoinImageLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        firstCoinImage.setLayoutParams(firstCoinImageLayoutParams);
        // Added to the same RelativeLayout after the image, so it is drawn on top of the coin.
        TextView firstCoinInsideText = new TextView(this);
        RelativeLayout.LayoutParams firstCoinInsideTextParams = new RelativeLayout.LayoutParams(
                (int)(width * 0.2), (int)(width * 0.2));
        firstCoinInsideTextParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        firstCoinInsideText.setLayoutParams(firstCoinInsideTextParams);
        firstCoinInsideText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        // Day 1 shows firstGold itself; the later cells show multiples of it.
        firstCoinInsideText.setText(firstGold+"");
        firstCoinInsideText.setGravity(Gravity.CENTER);

        firstCoinInsideText.setTextColor(getResources().getColor(R.color.blue_light));
        // Only the cell whose number equals day gets the highlighted style and the coin_selected
        // image; every other cell gets the grey style and coin_unselected.
        if(day == 1){
            firstCoinText.setTextColor(getResources().getColor(R.color.yellow_day_color));
            firstCoinInsideText.setTextColor(getResources().getColor(R.color.orange_day_color));
            firstCoinImage.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.coin_selected));
        }
        else{
            firstCoinText.setTextColor(getResources().getColor(R.color.grey_day_color));
            firstCoinInsideText.setTextColor(getResources().getColor(R.color.dark_grey_color));
            firstCoinImage.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.coin_unselected));
        }


        // Second cell, built the same way as the first; only its label number, amount and
        // highlight test change.
        LinearLayout secondCoinLL = new LinearLayout(this);
        LinearLayout.LayoutParams secondCoinLLParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        secondCoinLLParams.setMargins(fromDpToPixel(5), fromDpToPixel(10), fromDpToPixel(10), fromDpToPixel(2));
        secondCoinLL.setOrientation(LinearLayout.VERTICAL);
        secondCoinLL.setLayoutParams(secondCoinLLParams);

        TextView secondCoinText = new TextView(this);
        LinearLayout.LayoutParams secondCoinTextParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        secondCoinTextParams.gravity = Gravity.CENTER_HORIZONTAL;
        secondCoinText.setLayoutParams(secondCoinTextParams);
        secondCoinText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        secondCoinText.setText("2." + getString(R.string.action_info_retantion_day));
        secondCoinText.setGravity(Gravity.CENTER);
        secondCoinText.setTextColor(getResources().getColor(R.color.blue_light));

        RelativeLayout secondCoinRL = new RelativeLayout(this);
        LinearLayout.LayoutParams secondCoinRLParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        secondCoinRLParams.gravity = Gravity.CENTER_HORIZONTAL;
        secondCoinRL.setLayoutParams(secondCoinRLParams);
        ImageView secondCoinImage = new ImageView(this);
        RelativeLayout.LayoutParams secondCoinImageLayoutParams = new RelativeLayout.LayoutParams(
                (int)(width * 0.2), (int)(width * 0.2));
        secondCoinImageLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        secondCoinImage.setLayoutParams(secondCoinImageLayoutParams);
        TextView secondCoinInsideText = new TextView(this);
        RelativeLayout.LayoutParams secondCoinInsideTextParams = new RelativeLayout.LayoutParams(
                (int)(width * 0.2), (int)(width * 0.2));
        secondCoinInsideTextParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        secondCoinInsideText.setLayoutParams(secondCoinInsideTextParams);
        secondCoinInsideText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        // Day 2 shows twice firstGold; for example firstGold 10 gives 20, and a missing extra (-1)
        // gives -2.
        secondCoinInsideText.setText((firstGold*2)+"");
        secondCoinInsideText.setGravity(Gravity.CENTER);
        secondCoinInsideText.setTextColor(getResources().getColor(R.color.blue_light));
        if(day == 2){
            secondCoinText.setTextColor(getResources().getColor(R.color.yellow_day_color));
            secondCoinInsideText.setTextColor(getResources().getColor(R.color.orange_day_color));
            secondCoinImage.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.coin_selected));
        }
        else{
            secondCoinText.setTextColor(getResources().getColor(R.color.grey_day_color));
            secondCoinInsideText.setTextColor(getResources().getColor(R.color.dark_grey_color));
            secondCoinImage.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.coin_unselected));
        }

        // Third cell, same structure; it is filled before the second is assembled, but its
        // position comes from the order of the addView calls on the row.
        LinearLayout thirdCoinLL = new LinearLayout(this);
        LinearLayout.LayoutParams thirdCoinLLParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        thirdCoinLLParams.setMargins(fromDpToPixel(5), fromDpToPixel(10), fromDpToPixel(10), fromDpToPixel(2));
        thirdCoinLL.setOrientation(LinearLayout.VERTICAL);
        thirdCoinLL.setLayoutParams(thirdCoinLLParams);

        TextView thirdCoinText = new TextView(this);
        LinearLayout.LayoutParams thirdCoinTextParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        thirdCoinTextParams.gravity = Gravity.CENTER_HORIZONTAL;
        thirdCoinText.setLayoutParams(thirdCoinTextParams);
        thirdCoinText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        thirdCoinText.setText("3." + getString(R.string.action_info_retantion_day));
        thirdCoinText.setGravity(Gravity.CENTER);
        thirdCoinText.setTextColor(getResources().getColor(R.color.blue_light));

        RelativeLayout thirdCoinRL = new RelativeLayout(this);
        LinearLayout.LayoutParams thirdCoinRLParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        thirdCoinRLParams.gravity = Gravity.CENTER_HORIZONTAL;
        thirdCoinRL.setLayoutParams(thirdCoinRLParams);
        ImageView thirdCoinImage = new ImageView(this);
        RelativeLayout.LayoutParams thirdCoinImageLayoutParams = new RelativeLayout.LayoutParams(
                (int)(width * 0.2), (int)(width * 0.2));
        thirdCoinImageLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        thirdCoinImage.setLayoutParams(thirdCoinImageLayoutParams);
        TextView thirdCoinInsideText = new TextView(this);
        RelativeLayout.LayoutParams thirdCoinInsideTextParams = new RelativeLayout.LayoutParams(
                (int)(width * 0.2), (int)(width * 0.2));
        thirdCoinInsideTextParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        thirdCoinInsideText.setLayoutParams(thirdCoinInsideTextParams);
        thirdCoinInsideText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        // Day 3 shows three times firstGold, for example 30 when firstGold is 10.
        thirdCoinInsideText.setText((firstGold*3)+"");
        thirdCoinInsideText.setGravity(Gravity.CENTER);
        thirdCoinInsideText.setTextColor(getResources().getColor(R.color.blue_light));
        if(day == 3){
            thirdCoinText.setTextColor(getResources().getColor(R.color.yellow_day_color));
            thirdCoinInsideText.setTextColor(getResources().getColor(R.color.orange_day_color));
            thirdCoinImage.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.coin_selected));
        }
        else{
            thirdCoinText.setTextColor(getResources().getColor(R.color.grey_day_color));
            thirdCoinInsideText.setTextColor(getResources().getColor(R.color.dark_grey_color));
            thirdCoinImage.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.coin_unselected));
        }

        // Assembly order matters inside each coin: image first, then text, so the number stays
        // visible over the coin.
        firstCoinRL.addView(firstCoinImage);
        firstCoinRL.addView(firstCoinInsideText);
        firstCoinLL.addView(firstCoinText);
        firstCoinLL.addView(firstCoinRL);

        thirdCoinRL.addView(thirdCoinImage);
        thirdCoinRL.addView(thirdCoinInsideText);
        thirdCoinLL.addView(thirdCoinText);
        thirdCoinLL.addView(thirdCoinRL);

        secondCoinRL.addView(secondCoinImage);
        secondCoinRL.addView(secondCoinInsideText);
        secondCoinLL.addView(secondCoinText);
        secondCoinLL.addView(secondCoinRL);

        // The row order is fixed here: first, second, third from left to right, no matter in which
        // order the cells were filled above.
        lowerCoinLayout.addView(firstCoinLL);
        lowerCoinLayout.addView(secondCoinLL);
        lowerCoinLayout.addView(thirdCoinLL);

        // The row goes into its id-3 wrapper, which retantionRL holds as its first child.
        secondAndThirdRL.addView(lowerCoinLayout);
        retantionRL.addView(secondAndThirdRL);

        //4-5

        RelativeLayout lastRL = new RelativeLayout(this);
        RelativeLayout.LayoutParams lastRLParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The second row (days 4 and 5) is centered and placed BELOW the first row through id 3;
        // it gets id 4 so the text lines can follow it.
        lastRLParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        lastRLParams.addRule(RelativeLayout.BELOW, secondAndThirdRL.getId());
        lastRL.setLayoutParams(lastRLParams);
        lastRL.setId(4);

        LinearLayout lowerCoin2Layout = new LinearLayout(this);
        RelativeLayout.LayoutParams lowerCoin2Params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Centering keeps the two-cell row balanced under the three-cell row above.
        lowerCoin2Layout.setGravity(Gravity.CENTER_HORIZONTAL);
        lowerCoin2Layout.setLayoutParams(lowerCoin2Params);

        LinearLayout fourthCoinLL = new LinearLayout(this);
        LinearLayout.LayoutParams fourthCoinLLParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // These cells use a 2 dp top margin instead of 10 dp, since the 10 dp gap is only needed
        // at the top of the card.
        fourthCoinLLParams.setMargins(fromDpToPixel(5), fromDpToPixel(2), fromDpToPixel(10), fromDpToPixel(2));
        fourthCoinLL.setOrientation(LinearLayout.VERTICAL);
        fourthCoinLL.setLayoutParams(fourthCoinLLParams);

        TextView fourthCoinText = new TextView(this);
        LinearLayout.LayoutParams fourthCoinTextParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        fourthCoinTextParams.gravity = Gravity.CENTER_HORIZONTAL;
        fourthCoinText.setLayoutParams(fourthCoinTextParams);
        fourthCoinText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        fourthCoinText.setText("4." + getString(R.string.action_info_retantion_day));
        fourthCoinText.setGravity(Gravity.CENTER);
        fourthCoinText.setTextColor(getResources().getColor(R.color.blue_light));


        RelativeLayout fourthCoinRL = new RelativeLayout(this);
        LinearLayout.LayoutParams fourthCoinRLParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        fourthCoinRLParams.gravity = Gravity.CENTER_HORIZONTAL;
        fourthCoinRL.setLayoutParams(fourthCoinRLParams);
        ImageView fourthCoinImage = new ImageView(this);
        RelativeLayout.LayoutParams fourthCoinImageLayoutParams = new RelativeLayout.LayoutParams(
                (int)(width * 0.2), (int)(width * 0.2));
        fourthCoinImageLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        fourthCoinImage.setLayoutParams(fourthCoinImageLayoutParams);
        TextView fourthCoinInsideText = new TextView(this);
        RelativeLayout.LayoutParams fourthCoinInsideTextParams = new RelativeLayout.LayoutParams(
                (int)(width * 0.2), (int)(width * 0.2));
        fourthCoinInsideTextParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        fourthCoinInsideText.setLayoutParams(fourthCoinInsideTextParams);
        fourthCoinInsideText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        // Day 4 shows four times firstGold, for example 40 when firstGold is 10.
        fourthCoinInsideText.setText((firstGold*4)+"");
        fourthCoinInsideText.setGravity(Gravity.CENTER);
        fourthCoinInsideText.setTextColor(getResources().getColor(R.color.blue_light));
        if(day == 4){
            fourthCoinText.setTextColor(getResources().getColor(R.color.yellow_day_color));
            fourthCoinInsideText.setTextColor(getResources().getColor(R.color.orange_day_color));
            fourthCoinImage.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.coin_selected));
        }
        else{
            fourthCoinText.setTextColor(getResources().getColor(R.color.grey_day_color));
            fourthCoinInsideText.setTextColor(getResources().getColor(R.color.dark_grey_color));
            fourthCoinImage.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.coin_unselected));
        }




        // Fifth cell, same structure and the same 2 dp top margin as the fourth.
        LinearLayout fifthCoinLL = new LinearLayout(this);
        LinearLayout.LayoutParams fifthCoinLLParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        fifthCoinLLParams.setMargins(fromDpToPixel(5), fromDpToPixel(2), fromDpToPixel(10), fromDpToPixel(2));
        fifthCoinLL.setOrientation(LinearLayout.VERTICAL);
        fifthCoinLL.setLayoutParams(fifthCoinLLParams);

        TextView fifthCoinText = new TextView(this);
        LinearLayout.LayoutParams fifthCoinTextParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        fifthCoinTextParams.gravity = Gravity.CENTER_HORIZONTAL;
        fifthCoinText.setLayoutParams(fifthCoinTextParams);
        fifthCoinText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        fifthCoinText.setText("5." + getString(R.string.action_info_retantion_day));
        fifthCoinText.setGravity(Gravity.CENTER);
        fifthCoinText.setTextColor(getResources().getColor(R.color.blue_light));

        RelativeLayout fifthCoinRL = new RelativeLayout(this);
        LinearLayout.LayoutParams fifthCoinRLParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        fifthCoinRLParams.gravity = Gravity.CENTER_HORIZONTAL;
        fifthCoinRL.setLayoutParams(fifthCoinRLParams);
        ImageView fifthCoinImage = new ImageView(this);
        RelativeLayout.LayoutParams fifthCoinImageLayoutParams = new RelativeLayout.LayoutParams(
                (int)(width * 0.2), (int)(width * 0.2));
        fifthCoinImageLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        fifthCoinImage.setLayoutParams(fifthCoinImageLayoutParams);
        TextView fifthCoinInsideText = new TextView(this);
        RelativeLayout.LayoutParams fifthCoinInsideTextParams = new RelativeLayout.LayoutParams(
                (int)(width * 0.2), (int)(width * 0.2));
        fifthCoinInsideTextParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        fifthCoinInsideText.setLayoutParams(fifthCoinInsideTextParams);
        fifthCoinInsideText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        // Day 5 shows five times firstGold, for example 50 when firstGold is 10.
        fifthCoinInsideText.setText((firstGold*5)+"");
        fifthCoinInsideText.setGravity(Gravity.CENTER);
        fifthCoinInsideText.setTextColor(getResources().getColor(R.color.blue_light));
        if(day == 5){
            fifthCoinText.setTextColor(getResources().getColor(R.color.yellow_day_color));
            fifthCoinInsideText.setTextColor(getResources().getColor(R.color.orange_day_color));
            fifthCoinImage.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.coin_selected));
        }
        else{
            fifthCoinText.setTextColor(getResources().getColor(R.color.grey_day_color));
            fifthCoinInsideText.setTextColor(getResources().getColor(R.color.dark_grey_color));
            fifthCoinImage.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.coin_unselected));
        }

        fourthCoinRL.addView(fourthCoinImage);
        fourthCoinRL.addView(fourthCoinInsideText);
        fourthCoinLL.addView(fourthCoinText);
        fourthCoinLL.addView(fourthCoinRL);

        fifthCoinRL.addView(fifthCoinImage);
        fifthCoinRL.addView(fifthCoinInsideText);
        fifthCoinLL.addView(fifthCoinText);
        fifthCoinLL.addView(fifthCoinRL);

        // Only two cells here, so this row is narrower than the first and is centered by its
        // gravity and its wrapper's rule.
        lowerCoin2Layout.addView(fourthCoinLL);
        lowerCoin2Layout.addView(fifthCoinLL);

        lastRL.addView(lowerCoin2Layout);
        retantionRL.addView(lastRL);


        // First text line: the gold amount awarded, placed BELOW the second row through id 4 with
        // a 10 dp top gap.
        TextView coinText = new TextView(this);
        RelativeLayout.LayoutParams coinTextParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        coinTextParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        coinTextParams.addRule(RelativeLayout.BELOW, lastRL.getId());
        coinTextParams.setMargins(fromDpToPixel(0), fromDpToPixel(10), fromDpToPixel(0), fromDpToPixel(0));
        coinText.setLayoutParams(coinTextParams);
        coinText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        // The gold value is substituted into the localized format resource; a missing extra shows
        // -1.
        coinText.setText(String.format(getString(R.string.action_info_retantion_gold), gold));
        coinText.setTextColor(getResources().getColor(R.color.yellow_day_color));
        coinText.setGravity(Gravity.CENTER);
        coinText.setId(5);

        TextView nextCoinText = new TextView(this);
        RelativeLayout.LayoutParams nextCoinTextParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        nextCoinTextParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        // Next line sits BELOW the gold line through id 5; its own id 6 is used by the line after
        // it.
        nextCoinTextParams.addRule(RelativeLayout.BELOW, coinText.getId());
        nextCoinText.setLayoutParams(nextCoinTextParams);
        nextCoinText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        // nextGold comes straight from its extra; it is not computed from firstGold or day here.
        nextCoinText.setText(String.format(getString(R.string.action_info_retantion_next_gold), nextGold));
        nextCoinText.setGravity(Gravity.CENTER);
        nextCoinText.setTextColor(getResources().getColor(R.color.blue_light));
        nextCoinText.setId(6);

        TextView tomorrowText = new TextView(this);
        RelativeLayout.LayoutParams tomorrowTextParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        tomorrowTextParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        // The bold line sits last, BELOW id 6, and its 10 dp bottom margin keeps it off the button
        // strip.
        tomorrowTextParams.addRule(RelativeLayout.BELOW, nextCoinText.getId());
        tomorrowTextParams.setMargins(fromDpToPixel(0), fromDpToPixel(0), fromDpToPixel(0), fromDpToPixel(10));
        tomorrowText.setLayoutParams(tomorrowTextParams);
        tomorrowText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        tomorrowText.setText(R.string.action_info_retantion_tomorrow);
        tomorrowText.setGravity(Gravity.CENTER);
        tomorrowText.setTextColor(getResources().getColor(R.color.blue_light));
        tomorrowText.setId(7);
        // A null typeface with Typeface.BOLD keeps the default font family and only makes it bold.
        tomorrowText.setTypeface(null, Typeface.BOLD);

        // All three lines go into retantionRL, so the ids they anchor to (4, 5 and 6) all refer to
        // siblings in that same parent.
        retantionRL.addView(coinText);
        retantionRL.addView(nextCoinText);
        retantionRL.addView(tomorrowText);


        RelativeLayout optionsLayout = new RelativeLayout(this);
        // The OK strip is full card width and 30% of the reference height, and it is filled with
        // the caller's levelColor.
        RelativeLayout.LayoutParams optionsLayoutParams = new RelativeLayout.LayoutParams(width, (int)(height * 0.3));
        optionsLayoutParams.addRule(RelativeLayout.BELOW, retantionRL.getId());
        optionsLayout.setLayoutParams(optionsLayoutParams);
        optionsLayout.setBackgroundColor(levelColor);

        ImageView yesImage = new ImageView(this);
        // The icon is a square 12% of the reference height, for example 64 px at height 540 (64.8
        // truncated), centered in the strip.
        RelativeLayout.LayoutParams yesImageParams = new RelativeLayout.LayoutParams((int)(height * 0.12), (int)(height * 0.12));
        yesImageParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        yesImage.setLayoutParams(yesImageParams);

        yesImage.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.yes));
        optionsLayout.addView(yesImage);
        // The whole strip is clickable, not just the icon; it returns RESULT_OK with fromFragment
        // and the unchanged actionType and closes the activity.
        optionsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Crashlytics.log(Log.ERROR, "ACTIONACTIVITY", "Info OK");
                Intent intent = new Intent();
                intent.putExtra("fromFragment", fromFragment);
                intent.putExtra("actionType", actionType);
                setResult(RESULT_OK, intent);
                finish();
            }
        });

        // The content block goes in first so that the strip's BELOW rule has its anchor (id 2)
        // inside the same card.
        actionDetailRL.addView(retantionRL);
        actionDetailRL.addView(optionsLayout);

    }

    /**
     * Builds a single message with one OK strip under it; the text depends on actionType.
     */
    private void showInfoView(){
        Crashlytics.log(Log.ERROR, "ACTIONACTIVITY", "Show Info View");
        TextView headerText = new TextView(this);
        RelativeLayout.LayoutParams headerTextParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        headerTextParams.setMargins(fromDpToPixel(5), fromDpToPixel(10), fromDpToPixel(10), fromDpToPixel(10));
        headerTextParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        headerText.setLayoutParams(headerTextParams);
        headerText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);

        // Three info types use fixed string resources, while the question types show the caller's
        // "question" extra as is.
        if(actionType == getResources().getInteger(R.integer.action_info_no_coin))
            headerText.setText(getString(R.string.action_info_text));
        else if(actionType == getResources().getInteger(R.integer.action_info_new_day))
            headerText.setText(getString(R.string.action_info_new_day_text));
        else if(actionType == getResources().getInteger(R.integer.action_info_new_user))
            headerText.setText(getString(R.string.action_info_new_user));
        else if(actionType == getResources().getInteger(R.integer.action_info_question_accepted))
            headerText.setText(getIntent().getStringExtra("question"));
        else if(actionType == getResources().getInteger(R.integer.action_watch_ad))
            headerText.setText(getIntent().getStringExtra("question"));

        // Centered gravity keeps wrapped lines of a long message centered within the 180 dp card.
        headerText.setGravity(Gravity.CENTER);
        headerText.setTextColor(getResources().getColor(R.color.blue_light));
        // Id 2 anchors the OK strip BELOW this header.
        headerText.setId(2);

        actionDetailRL.addView(headerText);

        RelativeLayout optionsLayout = new RelativeLayout(this);
        // Same strip size as in the other builders: full width, 30% of height, filled with
        // levelColor.
        RelativeLayout.LayoutParams optionsLayoutParams = new RelativeLayout.LayoutParams(width, (int)(height * 0.3));
        optionsLayoutParams.addRule(RelativeLayout.BELOW, headerText.getId());
        optionsLayout.setLayoutParams(optionsLayoutParams);
        optionsLayout.setBackgroundColor(levelColor);

        ImageView yesImage = new ImageView(this);
        RelativeLayout.LayoutParams yesImageParams = new RelativeLayout.LayoutParams((int)(height * 0.12), (int)(height * 0.12));
        yesImageParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        yesImage.setLayoutParams(yesImageParams);

        yesImage.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.yes));
        optionsLayout.addView(yesImage);
        // OK returns RESULT_OK with fromFragment and the unchanged actionType, so the caller can
        // tell which info message was confirmed.
        optionsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Crashlytics.log(Log.ERROR, "ACTIONACTIVITY", "Info OK");
                Intent intent = new Intent();
                intent.putExtra("fromFragment", fromFragment);
                intent.putExtra("actionType", actionType);
                setResult(RESULT_OK, intent);
                finish();
            }
        });

        actionDetailRL.addView(optionsLayout);
    }

    /**
     * Layout and behavior match the info view, but the text is always the fixed action_info_text
     * resource and never a caller extra.
     */
    private void showAd(){
        Crashlytics.log(Log.ERROR, "ACTIONACTIVITY", "Show Info View");
        TextView headerText = new TextView(this);
        RelativeLayout.LayoutParams headerTextParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        headerTextParams.setMargins(fromDpToPixel(5), fromDpToPixel(10), fromDpToPixel(10), fromDpToPixel(10));
        headerTextParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        headerText.setLayoutParams(headerTextParams);
        headerText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);


        // Fixed text, so the "question" extra plays no part on this path.
        headerText.setText(getString(R.string.action_info_text));

        headerText.setGravity(Gravity.CENTER);
        headerText.setTextColor(getResources().getColor(R.color.blue_light));
        headerText.setId(2);

        actionDetailRL.addView(headerText);

        RelativeLayout optionsLayout = new RelativeLayout(this);
        RelativeLayout.LayoutParams optionsLayoutParams = new RelativeLayout.LayoutParams(width, (int)(height * 0.3));
        // The strip sits BELOW the header through id 2, as in the info view.
        optionsLayoutParams.addRule(RelativeLayout.BELOW, headerText.getId());
        optionsLayout.setLayoutParams(optionsLayoutParams);
        optionsLayout.setBackgroundColor(levelColor);

        ImageView yesImage = new ImageView(this);
        RelativeLayout.LayoutParams yesImageParams = new RelativeLayout.LayoutParams((int)(height * 0.12), (int)(height * 0.12));
        yesImageParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        yesImage.setLayoutParams(yesImageParams);

        yesImage.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.yes));
        optionsLayout.addView(yesImage);
        // Confirming returns RESULT_OK with the unchanged actionType, so the caller sees the
        // watch-ad action it asked for.
        optionsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Crashlytics.log(Log.ERROR, "ACTIONACTIVITY", "Info OK");
                Intent intent = new Intent();
                intent.putExtra("fromFragment", fromFragment);
                intent.putExtra("actionType", actionType);
                setResult(RESULT_OK, intent);
                finish();
            }
        });

        actionDetailRL.addView(optionsLayout);
    }



    /**
     * Back counts as a cancel: the result intent carries no extras, so the caller sees neither
     * fromFragment nor an action type.
     */
    @Override
    public void onBackPressed() {
        Crashlytics.log(Log.ERROR, "ACTIONACTIVITY", "On Back Pressed");
        Intent intent = new Intent();
        setResult(RESULT_CANCELED, intent);
        finish();
    }

    /**
     * Builds the premium offer: header, icon, detail text, then a strip split into equal No and
     * Yes halves.
     */
    private void showPremiumView(){
        Crashlytics.log(Log.ERROR, "ACTIONACTIVITY", "Show Premium View");
        TextView headerText = new TextView(this);
        RelativeLayout.LayoutParams headerTextParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        headerTextParams.setMargins(fromDpToPixel(5), fromDpToPixel(10), fromDpToPixel(10), fromDpToPixel(10));
        headerTextParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        headerText.setLayoutParams(headerTextParams);
        headerText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        headerText.setText(getString(R.string.action_premium_header));
        headerText.setGravity(Gravity.CENTER);
        headerText.setTextColor(getResources().getColor(R.color.blue_light));
        // Ids 2, 3 and 4 chain the header, icon and detail text top to bottom through BELOW rules.
        headerText.setId(2);

        actionDetailRL.addView(headerText);

        ImageView premiumImage = new ImageView(this);

        // Fixed 40 dp square icon, centered below the header.
        RelativeLayout.LayoutParams premiumImageParams = new RelativeLayout.LayoutParams(fromDpToPixel(40), fromDpToPixel(40));
        premiumImageParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        premiumImageParams.addRule(RelativeLayout.BELOW, headerText.getId());
        premiumImage.setLayoutParams(premiumImageParams);

        premiumImage.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.menu_premium));
        premiumImage.setId(3);
        actionDetailRL.addView(premiumImage);

        TextView detailText = new TextView(this);
        RelativeLayout.LayoutParams detailTextParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        detailTextParams.setMargins(fromDpToPixel(5), fromDpToPixel(10), fromDpToPixel(10), fromDpToPixel(10));
        detailTextParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        // The detail text sits under the icon through id 3, and its id 4 anchors the button strip.
        detailTextParams.addRule(RelativeLayout.BELOW, premiumImage.getId());
        detailText.setLayoutParams(detailTextParams);
        detailText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        detailText.setText(getString(R.string.action_premium_detail));
        detailText.setGravity(Gravity.CENTER);
        detailText.setTextColor(getResources().getColor(R.color.blue_light));
        detailText.setId(4);
        actionDetailRL.addView(detailText);

        // A horizontal LinearLayout with weight sum 2 and two weight-1 children of zero width
        // gives each half exactly half the card, 180 px each at width 360.
        LinearLayout optionsLayout = new LinearLayout(this);
        RelativeLayout.LayoutParams optionsLayoutParams = new RelativeLayout.LayoutParams(width, (int)(height * 0.3));
        optionsLayoutParams.addRule(RelativeLayout.BELOW, detailText.getId());
        optionsLayout.setLayoutParams(optionsLayoutParams);
        optionsLayout.setBackgroundColor(levelColor);
        optionsLayout.setOrientation(LinearLayout.HORIZONTAL);
        optionsLayout.setWeightSum(2);

        RelativeLayout noLayout = new RelativeLayout(this);
        // Zero width lets the weight alone decide the size; the height fills the strip.
        LinearLayout.LayoutParams noLayoutParams = new LinearLayout.LayoutParams(0, RelativeLayout.LayoutParams.MATCH_PARENT);
        noLayoutParams.weight = 1;
        noLayout.setLayoutParams(noLayoutParams);
        optionsLayout.addView(noLayout);


        ImageView noImage = new ImageView(this);
        RelativeLayout.LayoutParams noImageParams = new RelativeLayout.LayoutParams((int)(height * 0.12), (int)(height * 0.12));
        noImageParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        noImage.setLayoutParams(noImageParams);

        noImage.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.no));
        noLayout.addView(noImage);

        // Declining finishes with RESULT_CANCELED and no extras, the same result as Back.
        noLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Crashlytics.log(Log.ERROR, "ACTIONACTIVITY", "Premium View Cancelled");
                Intent intent = new Intent();
                setResult(RESULT_CANCELED, intent);
                finish();
            }
        });

        RelativeLayout yesLayout = new RelativeLayout(this);
        LinearLayout.LayoutParams yesLayoutParams = new LinearLayout.LayoutParams(0, RelativeLayout.LayoutParams.MATCH_PARENT);
        yesLayoutParams.weight = 1;
        yesLayout.setLayoutParams(yesLayoutParams);
        optionsLayout.addView(yesLayout);

        ImageView yesImage = new ImageView(this);
        RelativeLayout.LayoutParams yesImageParams = new RelativeLayout.LayoutParams((int)(height * 0.12), (int)(height * 0.12));
        yesImageParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        yesImage.setLayoutParams(yesImageParams);

        yesImage.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.yes));
        yesLayout.addView(yesImage);

        // Accepting reports action_purchase_premium explicitly instead of actionType, because this
        // view can also be reached from the purchase prompt while actionType still holds the
        // purchase value.
        yesLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Crashlytics.log(Log.ERROR, "ACTIONACTIVITY", "Premium View OK");
                Intent intent = new Intent();
                intent.putExtra("fromFragment", fromFragment);
                intent.putExtra("actionType", getResources().getInteger(R.integer.action_purchase_premium));
                setResult(RESULT_OK, intent);
                finish();
            }
        });

        actionDetailRL.addView(optionsLayout);

    }

    /**
     * Builds the letter prompt for purchase, show-letter and delete-letter: message, cost with a
     * coin icon, an extra premium button for purchase only, then No/Yes halves.
     */
    private void showLetterView(){
        Crashlytics.log(Log.ERROR, "ACTIONACTIVITY", "Show Letter View");
        TextView detailText = new TextView(this);
        RelativeLayout.LayoutParams detailTextParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        detailTextParams.setMargins(fromDpToPixel(5), fromDpToPixel(10), fromDpToPixel(10), fromDpToPixel(10));
        detailTextParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        detailText.setLayoutParams(detailTextParams);
        detailText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);

        // Each of the three actions gets its own message; any other actionType leaves the text
        // empty, but initialize only calls this method for these three.
        if(actionType == getResources().getInteger(R.integer.action_purchase))
            detailText.setText(getString(R.string.action_purchase_text));
        else if(actionType == getResources().getInteger(R.integer.action_show_letter))
            detailText.setText(getString(R.string.action_show_letter));
        else if(actionType == getResources().getInteger(R.integer.action_delete_letter))
            detailText.setText(getString(R.string.action_delete_letter));

        detailText.setGravity(Gravity.CENTER);
        detailText.setTextColor(getResources().getColor(R.color.blue_light));

        detailText.setId(2);
        actionDetailRL.addView(detailText);

        // Full-width horizontal row placed BELOW the message through id 2; its own id 3 anchors
        // whatever comes next.
        LinearLayout priceInfo = new LinearLayout(this);
        RelativeLayout.LayoutParams priceInfoParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        priceInfoParams.addRule(RelativeLayout.BELOW, detailText.getId());
        priceInfoParams.bottomMargin = fromDpToPixel(10);
        priceInfo.setLayoutParams(priceInfoParams);
        // Center gravity keeps the price and coin icon together in the middle of the row.
        priceInfo.setGravity(Gravity.CENTER);
        priceInfo.setId(3);
        priceInfo.setOrientation(LinearLayout.HORIZONTAL);

        TextView priceText = new TextView(this);
        LinearLayout.LayoutParams priceTextParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        priceTextParams.rightMargin = fromDpToPixel(5);
        priceTextParams.gravity = Gravity.CENTER;
        priceText.setLayoutParams(priceTextParams);
        priceText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);

        // The cost shown comes from integer resources matched to each action, so changing a price
        // resource changes this label.
        if(actionType == getResources().getInteger(R.integer.action_purchase))
            priceText.setText(getResources().getInteger(R.integer.game_purchase_letter)+"");
        else if(actionType == getResources().getInteger(R.integer.action_show_letter))
            priceText.setText(getResources().getInteger(R.integer.game_show_letter)+"");
        else if(actionType == getResources().getInteger(R.integer.action_delete_letter))
            priceText.setText(getResources().getInteger(R.integer.game_delete_letters)+"");

        priceText.setGravity(Gravity.CENTER);
        priceText.setTextColor(getResources().getColor(R.color.blue_light));

        priceInfo.addView(priceText);

        // White background, the same as the card, set after the view has been added to the row.
        priceText.setBackgroundColor(getResources().getColor(R.color.white));

        ImageView coinImage = new ImageView(this);
        // The coin icon is a fixed 10 dp square to the right of the price, which keeps a 5 dp
        // right margin.
        LinearLayout.LayoutParams coinImageParams = new LinearLayout.LayoutParams(fromDpToPixel(10), fromDpToPixel(10));
        coinImage.setLayoutParams(coinImageParams);
        coinImage.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.icon_coin));

        priceInfo.addView(coinImage);

        actionDetailRL.addView(priceInfo);


        // Declared before the branch so the strip below can anchor to its id when the action is a
        // purchase; for other actions it is never added to the card.
        TextView premiumBtn = new TextView(this);

        if(actionType == getResources().getInteger(R.integer.action_purchase)){
            RelativeLayout.LayoutParams premiumBtnParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT, fromDpToPixel(60));
            premiumBtnParams.addRule(RelativeLayout.BELOW, priceInfo.getId());
            premiumBtnParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
            premiumBtnParams.setMargins(fromDpToPixel(5), 0, fromDpToPixel(5), fromDpToPixel(10));

            premiumBtn.setLayoutParams(premiumBtnParams);
            premiumBtn.setId(4);
            // A 1 dp stroke; at density 2.0 that is a 2 px border.
            int strokeTextView = fromDpToPixel(1);

            // setBackground only exists from API 16 (Jelly Bean), so older devices use the older
            // setBackgroundDrawable call; both get the same yellow-bordered white drawable.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)
                premiumBtn.setBackgroundDrawable(getBorder(-1, strokeTextView, getResources().getColor(R.color.yellow), getResources().getColor(R.color.white)));
            else
                premiumBtn.setBackground(getBorder(-1, strokeTextView, getResources().getColor(R.color.yellow), getResources().getColor(R.color.white)));
            premiumBtn.setText(getString(R.string.action_premium_text));
            premiumBtn.setTextColor(getResources().getColor(R.color.yellow));
            premiumBtn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            premiumBtn.setGravity(Gravity.CENTER);
            // Tapping it clears the card and rebuilds it as the premium view in place; removing
            // the old children first lets the premium view reuse ids 2-4 without clashing.
            premiumBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    actionDetailRL.removeAllViews();
                    showPremiumView();
                }
            });
            actionDetailRL.addView(premiumBtn);
        }

        LinearLayout optionsLayout = new LinearLayout(this);
        RelativeLayout.LayoutParams optionsLayoutParams = new RelativeLayout.LayoutParams(width, (int)(height * 0.3));
        // The strip follows the premium button (id 4) only when that button was added; otherwise
        // it anchors to the price row (id 3).
        if(actionType == getResources().getInteger(R.integer.action_purchase)){
            optionsLayoutParams.addRule(RelativeLayout.BELOW, premiumBtn.getId());
        }
        else
            optionsLayoutParams.addRule(RelativeLayout.BELOW, priceInfo.getId());

        optionsLayout.setLayoutParams(optionsLayoutParams);
        optionsLayout.setBackgroundColor(levelColor);
        optionsLayout.setOrientation(LinearLayout.HORIZONTAL);
        // Weight sum 2 with two weight-1 halves splits the strip evenly between No and Yes, as in
        // the premium view.
        optionsLayout.setWeightSum(2);

        RelativeLayout noLayout = new RelativeLayout(this);
        LinearLayout.LayoutParams noLayoutParams = new LinearLayout.LayoutParams(0, RelativeLayout.LayoutParams.MATCH_PARENT);
        noLayoutParams.weight = 1;
        noLayout.setLayoutParams(noLayoutParams);
        optionsLayout.addView(noLayout);


        ImageView noImage = new ImageView(this);
        RelativeLayout.LayoutParams noImageParams = new RelativeLayout.LayoutParams((int)(height * 0.12), (int)(height * 0.12));
        noImageParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        noImage.setLayoutParams(noImageParams);

        noImage.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.no));
        noLayout.addView(noImage);

        // No returns RESULT_CANCELED with no extras, so the caller cannot tell it apart from Back.
        noLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Crashlytics.log(Log.ERROR, "ACTIONACTIVITY", "Letter View cancelled");
                Intent intent = new Intent();
                setResult(RESULT_CANCELED, intent);
                finish();
            }
        });

        RelativeLayout yesLayout = new RelativeLayout(this);
        LinearLayout.LayoutParams yesLayoutParams = new LinearLayout.LayoutParams(0, RelativeLayout.LayoutParams.MATCH_PARENT);
        yesLayoutParams.weight = 1;
        yesLayout.setLayoutParams(yesLayoutParams);
        optionsLayout.addView(yesLayout);

        ImageView yesImage = new ImageView(this);
        RelativeLayout.LayoutParams yesImageParams = new RelativeLayout.LayoutParams((int)(height * 0.12), (int)(height * 0.12));
        yesImageParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        yesImage.setLayoutParams(yesImageParams);

        yesImage.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.yes));
        yesLayout.addView(yesImage);

        // Yes returns RESULT_OK with the unchanged actionType and fromFragment, so the caller
        // learns which letter action to carry out.
        yesLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Crashlytics.log(Log.ERROR, "ACTIONACTIVITY", "Letter View OK");
                Intent intent = new Intent();
                intent.putExtra("fromFragment", fromFragment);
                intent.putExtra("actionType", actionType);
                setResult(RESULT_OK, intent);
                finish();
            }
        });

        actionDetailRL.addView(optionsLayout);
    }


    /**
     * Converts density-independent pixels to pixels using the current display metrics and
     * truncates toward zero; for example 5 dp at density 1.5 is 7.5, which becomes 7 px.
     */
    private int fromDpToPixel(int dp) {
        Resources r = getResources();
        return (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics());
    }

    /**
     * Builds a solid-fill drawable; -1 for cornerRadius or stroke means that feature is skipped,
     * and the only caller here passes -1 for the radius, giving square corners.
     */
    public static GradientDrawable getBorder(int cornerRadius, int stroke, int strokeColor, int color){
        GradientDrawable gd = new GradientDrawable();
        gd.setColor(color);
        // Any value other than -1, including 0, is passed on as a corner radius.
        if(cornerRadius != -1)
            gd.setCornerRadius(cornerRadius);
        // The stroke color is used only when a stroke width is given; with -1 the drawable is a
        // plain filled rectangle.
        if(stroke != -1)
            gd.setStroke(stroke,strokeColor);

        return gd;
    }

}
