/*
 * Exercises the drawer's store and gain-coin entries and the suggest screen, whose requests go to
 * a GameServer opened on the port of R.string.server_url. One server is shared by the whole class.
 * Each test compares the server's lists of recorded questions or registered users before and after
 * its own request, so entries left by earlier tests do no harm. Replies come from a background
 * thread, so the tests sleep briefly and idle the main looper in a bounded loop until the progress
 * bar hides or a preference flag changes.
 */
package com.ixsanix.game99android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.android.vending.billing.InAppBilling;
import com.ixsanix.securepreferences.SecurePreferences;
import com.ixsanix.server.GameServer;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.net.URL;
import java.util.Map;

/**
 * The drawer's store and gain-coin screens, and the suggest screen that talks to the server
 * stand-in at R.string.server_url.
 */
public class DrawerTest extends AppDriver {

    private static GameServer server;

    @Before
    public void startServer() throws Exception {
        if (server == null) {
            // Only the port is taken from the configured URL.
            server = new GameServer(new URL(context().getString(R.string.server_url)).getPort());
            server.start();
        }
    }

    @AfterClass
    public static void stopServer() {
        // Also called by a test to make requests fail; the null guard lets it run again after
        // that.
        if (server != null)
            server.stop();
        server = null;
    }

    private void openFromDrawer(int entry) {
        // Drawer entries are picked by position: in these tests 0 opens the store and 1 the
        // gain-coin screen.
        click(R.id.menu);
        ListView drawer = (ListView) activity.findViewById(R.id.drawer_list);
        // With a null view only the position and id reach the list's item-click listener.
        drawer.performItemClick(null, entry, entry);
        idle();
    }

    private boolean dialogShows(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // True only while the most recent dialog is showing and holds a shown TextView with
        // exactly this text. getLatestDialog must not be null here; the tutorial of every first
        // start makes sure of that.
        return dialog.isShowing() && text(dialog.getWindow().getDecorView(), text) != null;
    }

    /**
     * Lets the request's background thread and its reply on the main thread run until the
     * progress bar is hidden again.
     */
    private void waitForReply(View progress) throws InterruptedException {
        // Bounded at 250 rounds of 20 ms, about five seconds. It stops at once if the progress is
        // not visible and does not fail on timeout, leaving that to the assertions that follow.
        for (int i = 0; i < 250 && progress.getVisibility() == View.VISIBLE; i++) {
            Thread.sleep(20);
            idle();
        }
    }

    @Test
    public void theGainCoinSurveyShowsItsTextAndTheSuggestEntrySendsAQuestion() throws Exception {
        startPastNotice();
        openFromDrawer(1);
        click(R.id.gainCoin2RL);
        // The second gain-coin entry shows the survey text in a dialog.
        assertTrue(dialogShows(activity.getString(R.string.anket_text)));

        click(R.id.gainCoin1RL);
        // Counted before sending, so the checks below look only at this test's own question.
        int received = server.getQuestions().size();
        EditText question = (EditText) activity.findViewById(R.id.suggest_question_edit_text);
        View progress = activity.findViewById(R.id.suggest_progress);

        // A question of whitespace alone must not bring up the progress bar.
        question.setText("   ");
        click(R.id.suggest_question_send_button);
        assertFalse(progress.isShown());

        question.setText("Türkiye'nin başkenti neresidir?");
        // No idle here: the reply, run on the main looper, may not hide the progress before this.
        activity.findViewById(R.id.suggest_question_send_button).performClick();
        assertTrue(progress.isShown());
        waitForReply(progress);

        // The new question is the entry at index received. It must carry the text and the stored
        // user id, be confirmed in a dialog and leave the field empty.
        assertEquals(received + 1, server.getQuestions().size());
        Map<String, String> sent = server.getQuestions().get(received);
        assertEquals("Türkiye'nin başkenti neresidir?", sent.get("question"));
        assertEquals(new SecurePreferences(activity).getString("user_app_id", null), sent.get("user_app_id"));
        assertTrue(dialogShows(activity.getString(R.string.suggest_question_send)));
        assertEquals("", question.getText().toString());
    }

    @Test
    public void aFailedRequestStillHidesTheProgressAndConfirmsNothing() throws Exception {
        // The server is stopped before the app starts, so the request cannot connect; the next
        // test's @Before opens a new server.
        stopServer();
        startPastNotice();
        openFromDrawer(1);
        click(R.id.gainCoin1RL);
        View progress = activity.findViewById(R.id.suggest_progress);

        ((EditText) activity.findViewById(R.id.suggest_question_edit_text)).setText("Sunucu kapalıyken?");
        click(R.id.suggest_question_send_button);
        // Here the loop ends when the failure path hides the progress bar again.
        waitForReply(progress);

        assertFalse(progress.isShown());
        // A failed request must not bring up the confirmation dialog.
        assertFalse(dialogShows(activity.getString(R.string.suggest_question_send)));
    }

    @Test
    public void goingBackBeforeTheServerAnswersStillConfirmsTheQuestion() throws Exception {
        startPastNotice();
        openFromDrawer(1);
        click(R.id.gainCoin1RL);
        int received = server.getQuestions().size();
        View progress = activity.findViewById(R.id.suggest_progress);

        ((EditText) activity.findViewById(R.id.suggest_question_edit_text)).setText("Geri basınca?");
        activity.findViewById(R.id.suggest_question_send_button).performClick();
        // Back is pressed right after sending, without idling, so the reply arrives after the
        // screen has been left; the question must still reach the server and be confirmed.
        activity.onBackPressed();
        waitForReply(progress);

        assertEquals(received + 1, server.getQuestions().size());
        assertTrue(dialogShows(activity.getString(R.string.suggest_question_send)));
    }

    @Test
    public void theFacebookLoginRegistersWithTheServerAndMarksTheUserLoggedIn() throws Exception {
        startPastNotice();
        openFromDrawer(1);
        click(R.id.gainCoin1RL);
        int registered = server.getRegisteredUsers().size();

        click(R.id.fb_btn);
        // Polls the isLoggedIn flag instead of a progress view, with the same bound of 250 × 20
        // ms.
        for (int i = 0; i < 250 && !new SecurePreferences(activity).getBoolean("isLoggedIn", false); i++) {
            Thread.sleep(20);
            idle();
        }

        assertEquals(registered + 1, server.getRegisteredUsers().size());
        Map<String, String> user = server.getRegisteredUsers().get(registered);
        assertEquals("deneme@example.com", user.get("email"));
        assertEquals(new SecurePreferences(activity).getString("user_app_id", null), user.get("user_app_id"));
        assertTrue(new SecurePreferences(activity).getBoolean("isLoggedIn", false));
        assertEquals(activity.getString(R.string.suggestion_text_fb_ok),
                ((TextView) activity.findViewById(R.id.fb_text)).getText().toString());
        // Once the user is logged in, the screen shows the success text and disables the login
        // button.
        assertFalse(activity.findViewById(R.id.fb_btn).isEnabled());
    }

    @Test
    public void theStoreCreditsNothingUnpaidAndTheItemOncePaid() {
        startPastNotice();
        openFromDrawer(0);
        ListView store = (ListView) activity.findViewById(R.id.paymentList);
        // Six purchase rows plus one more; the clicks below use positions 1 to 6 for the purchase
        // rows.
        assertEquals(1 + 6, store.getCount());

        // With the billing the app starts with, nothing counts as paid: coins stay at the starting
        // 40, and confirming the premium row 3 does not make the user premium.
        store.performItemClick(null, 1, 1);
        assertEquals(40, activity.getDB().getCoin());
        store.performItemClick(null, 3, 3);
        answerAction(R.drawable.yes);
        assertFalse(activity.isPremium());

        // Replacing the public billing field makes isPaid report every SKU as paid, so each
        // purchase is credited at once.
        activity.billing = new InAppBilling() {
            @Override
            protected boolean isPaid(String sku) {
                return true;
            }
        };
        store.performItemClick(null, 1, 1);
        // Row 1 credits 350 and row 6 credits 15000, for 40 + 350 + 15000 = 15390.
        assertEquals(40 + 350, activity.getDB().getCoin());
        store.performItemClick(null, 6, 6);
        assertEquals(40 + 350 + 15000, activity.getDB().getCoin());

        store.performItemClick(null, 3, 3);
        answerAction(R.drawable.yes);
        assertTrue(activity.isPremium());
        // The premium pack leaves the list; the same rows now buy the same gold.
        assertEquals(1 + 5, store.getCount());
        // With one row fewer, position 3 now credits 2000.
        store.performItemClick(null, 3, 3);
        assertEquals(40 + 350 + 15000 + 2000, activity.getDB().getCoin());
    }
}
