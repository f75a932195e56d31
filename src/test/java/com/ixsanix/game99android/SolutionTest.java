/*
 * Plays level 1's first category on the solution screen: typed guesses, buying a solution's letter
 * board, its show-letter and delete-letter helpers, the premium path, the joker, the ad-video
 * reward and sharing. Each test starts past the notice and opens the category. Results are read
 * from the tiles (which of their two faces is visible), from the database's point sum and coin
 * count, and from the board's AutoResizeTextViews. Timed waits let the flip and board animations
 * finish on the paused main looper.
 */
package com.ixsanix.game99android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.vending.billing.InAppBilling;
import com.ixsanix.securepreferences.SecurePreferences;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Level 1, category 1 "Yeşil Sebzeler": ıspanak 25 (or ispanak), brokoli 20, pırasa 15,
 * yeşil biber 15, marul 15, salatalık 10 (or hıyar, salatalik). The user starts with 40 gold.
 */
public class SolutionTest extends AppDriver {

    /**
     * Listed in tile order: the assertions use index 0 for ıspanak, 1 for brokoli, 4 for marul and
     * 5 for salatalık.
     */
    private static final String[] SOLUTIONS = {"ıspanak", "brokoli", "pırasa", "yeşil biber", "marul", "salatalık"};

    private void openFirstCategory() {
        startPastNotice();
        openCategory(1, R.id.category1RL);
    }

    /**
     * Flipped only when the front face is GONE and the back face VISIBLE; any other mix counts as
     * unflipped.
     */
    private boolean flipped(int index) {
        ViewGroup tile = tile(index);
        return tile.getChildAt(0).getVisibility() == View.GONE && tile.getChildAt(1).getVisibility() == View.VISIBLE;
    }

    private int points() {
        // Adds the points of the found solutions of category 1.
        return activity.getDB().getCategoryPointSum(1);
    }

    @Test
    public void aRightGuessFlipsItsTileAndAddsItsPointsAndAWrongOneChangesNothing() {
        openFirstCategory();
        assertFalse(flipped(1));

        // Case does not matter: "Brokoli" finds brokoli, and then the alternative hıyar finds
        // salatalık, for 20 + 10 = 30.
        guess("Brokoli");
        assertTrue(flipped(1));
        assertEquals(20, points());

        guess("hıyar");
        assertTrue(flipped(5));
        assertEquals(30, points());

        // One edit away is close enough.
        guess("maruk");
        // "maruk" is one letter off "marul", so marul's 15 points bring the sum to 45.
        assertTrue(flipped(4));
        assertEquals(45, points());

        // Two edits away is not, and a short answer needs an exact match.
        guess("pırsaaa");
        guess("ıspnk");
        assertFalse(flipped(2));
        assertFalse(flipped(0));
        assertEquals(45, points());
        // Right guesses alone credit no coins; the starting 40 are unchanged.
        assertEquals(40, activity.getDB().getCoin());
    }

    @Test
    public void completingACategoryCreditsItsCoinsShowsItsStarAndOpensTheNextLevel() {
        openFirstCategory();
        for (String solution : SOLUTIONS)
            guess(solution);
        // An extra wait after the last flip lets the category's completion finish.
        waitFor(3000);
        // All six found: 25 + 20 + 15 + 15 + 15 + 10 = 100 points, and completing the category
        // credits 15 coins.
        assertEquals(100, points());
        assertEquals(40 + 15, activity.getDB().getCoin());
        // Typing a found answer again credits nothing more.
        guess(SOLUTIONS[4]);
        assertEquals(40 + 15, activity.getDB().getCoin());

        click(R.id.solution_back_btn);
        // Back on the category screen, the finished category shows its star in place of its
        // points, and only that category does.
        assertTrue(activity.findViewById(R.id.category1Star).isShown());
        assertFalse(activity.findViewById(R.id.category1Point).isShown());
        assertFalse(activity.findViewById(R.id.category2Star).isShown());

        click(R.id.category_back_btn);
        // Completing the category opens level 2, while level 3 stays locked.
        assertEquals(View.INVISIBLE, levelButton(2).findViewById(R.id.right_lock).getVisibility());
        assertEquals(View.VISIBLE, levelButton(3).findViewById(R.id.left_lock).getVisibility());
        // Coming home after the solution screen plays the video once and clears its flag.
        assertFalse(new SecurePreferences(activity).getBoolean("isAdTime", true));
    }

    @Test
    public void buyingALetterDebitsItsPriceAndOpensTheLetterBoardUnlessCoinsAreTooFew() {
        openFirstCategory();

        // Tapping a tile's front face opens a purchase ActionActivity; answering no debits nothing
        // and opens no board.
        click(tile(1).getChildAt(0));
        assertEquals(integer(R.integer.action_purchase), actionType(answerAction(R.drawable.no)));
        assertEquals(40, activity.getDB().getCoin());
        assertNull(activity.findViewById(R.id.solution_detail_lower_rl_1));

        click(tile(1).getChildAt(0));
        answerAction(R.drawable.yes);
        // Answering yes costs 30, taking 40 down to 10. The board gives the first letter, B,
        // leaves the other slots blank and shows 10 as the coin total.
        assertEquals(40 - 30, activity.getDB().getCoin());
        assertEquals("B", answers().get(0).getText().toString());
        assertEquals(" ", answers().get(1).getText().toString());
        assertEquals("10", ((TextView) activity.findViewById(R.id.solution_detail_total_coin)).getText().toString());

        click(R.id.solution_detail_back_btn);
        click(tile(2).getChildAt(0));
        // With 10 coins a second purchase at 30 is refused: a no-coin screen opens in its place,
        // and nothing is debited.
        assertEquals(integer(R.integer.action_info_no_coin), actionType(answerAction(R.drawable.yes)));
        assertEquals(10, activity.getDB().getCoin());
        assertNull(activity.findViewById(R.id.solution_detail_lower_rl_1));
    }

    private List<TextView> answers() {
        // The answer slots under lower_rl_1 in view-tree order, which the assertions treat as
        // letter order.
        return new ArrayList<TextView>(views(activity.findViewById(R.id.solution_detail_lower_rl_1), AutoResizeTextView.class));
    }

    private List<AutoResizeTextView> visibleOptions() {
        List<AutoResizeTextView> options = new ArrayList<AutoResizeTextView>();
        // Only visible options count, since used, revealed or deleted letters leave the visible
        // set.
        for (AutoResizeTextView option : views(activity.findViewById(R.id.solution_detail_lower_rl_2), AutoResizeTextView.class))
            if (option.getVisibility() == View.VISIBLE)
                options.add(option);
        return options;
    }

    @Test
    public void tappingTheRightLettersFindsTheSolutionAndFlipsItsTile() {
        openFirstCategory();
        click(tile(1).getChildAt(0));
        answerAction(R.drawable.yes);

        // The used list keeps the second O from tapping the same option twice.
        List<AutoResizeTextView> used = new ArrayList<AutoResizeTextView>();
        // BROKOLİ minus the given B, in the board's upper case with a dotted İ.
        for (String letter : new String[]{"R", "O", "K", "O", "L", "İ"}) {
            for (AutoResizeTextView option : visibleOptions()) {
                if (option.getText().toString().equals(letter) && !used.contains(option)) {
                    used.add(option);
                    click(option);
                    break;
                }
            }
        }
        waitFor(4000);

        // Once the word is complete the board closes, the tile flips and brokoli's 20 points are
        // counted.
        assertNull(activity.findViewById(R.id.solution_detail_lower_rl_1));
        assertTrue(flipped(1));
        assertEquals(20, points());
    }

    @Test
    public void showLetterRevealsOneMoreLetterAndDeleteLettersHidesWrongOptions() {
        openFirstCategory();
        // 100 more coins so that 140 covers the purchase, showing a letter and deleting letters:
        // 140 - 30 - 20 - 25 = 65.
        activity.getDB().addCoin(100);
        click(tile(1).getChildAt(0));
        answerAction(R.drawable.yes);
        int optionsBefore = visibleOptions().size();

        // text() finds the shown button labelled btn_show among the options.
        click(text(activity.findViewById(R.id.solution_detail_lower_rl_2), activity.getString(R.string.btn_show)));
        assertEquals(integer(R.integer.action_show_letter), actionType(answerAction(R.drawable.yes)));
        assertEquals(140 - 30 - 20, activity.getDB().getCoin());
        int known = 0;
        for (TextView answer : answers())
            if (!answer.getText().toString().equals(" "))
                known++;
        // The given B plus one revealed letter makes two known slots, and the revealed letter's
        // option leaves the board.
        assertEquals(2, known);
        assertEquals(optionsBefore - 1, visibleOptions().size());

        click(text(activity.findViewById(R.id.solution_detail_lower_rl_2), activity.getString(R.string.btn_delete)));
        assertEquals(integer(R.integer.action_delete_letter), actionType(answerAction(R.drawable.yes)));
        assertEquals(140 - 30 - 20 - 25, activity.getDB().getCoin());
        // Deleting hides at least one more option.
        assertTrue(visibleOptions().size() < optionsBefore - 1);
        // The letters still needed stay on the board.
        StringBuilder board = new StringBuilder();
        for (AutoResizeTextView option : visibleOptions())
            board.append(option.getText());
        String left = "ROKOLİ";
        // Removes from ROKOLİ each letter already in an answer slot; a B or a blank matches
        // nothing there. Every letter still needed must be on the board.
        for (TextView answer : answers())
            left = left.replaceFirst(answer.getText().toString(), "");
        for (char letter : left.toCharArray())
            assertTrue(board.indexOf(String.valueOf(letter)) >= 0);
    }

    @Test
    public void aPremiumUserOpensTheLetterBoardWithoutPayingOrBeingAsked() {
        openFirstCategory();
        activity.billing = new InAppBilling() {
            @Override
            protected boolean isPaid(String sku) {
                return true;
            }
        };
        // With every SKU reported paid, buyItem(2) is expected to make the user premium; the
        // checks below show that the tap then opens the board with no ActionActivity and no debit.
        activity.buyItem(2);

        click(tile(1).getChildAt(0));
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        assertEquals("B", answers().get(0).getText().toString());
        assertEquals(40, activity.getDB().getCoin());
    }

    @Test
    public void theJokerOpensThePurchaseOfTheFirstUnfoundSolution() {
        openFirstCategory();
        // With ıspanak found, the joker opens the purchase of brokoli, the first unfound tile: its
        // board has seven slots, one per letter.
        guess("ıspanak");

        click(R.id.solution_joker);
        waitFor(1000);
        answerAction(R.drawable.yes);
        assertEquals("B", answers().get(0).getText().toString());
        assertEquals(7, answers().size());
    }

    @Test
    public void theAdVideoCredits12Coins() {
        openFirstCategory();
        click(R.id.solution_earn_coin);
        // Earning coins asks in an AlertDialog; pressing its positive button credits 12.
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull(ask);
        click(ask.getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals(40 + 12, activity.getDB().getCoin());
    }

    @Test
    public void shareOffersTheQuestionWithTheCategoryNameInAChooser() {
        openFirstCategory();
        click(R.id.solution_share);
        // Share starts a chooser wrapping an ACTION_SEND plain-text intent, whose text is
        // share_solution formatted with the category name and a question mark.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent shared = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, shared.getAction());
        assertEquals("text/plain", shared.getType());
        assertEquals(activity.getString(R.string.share_solution, "Yeşil Sebzeler?"), shared.getStringExtra(Intent.EXTRA_TEXT));
    }
}
