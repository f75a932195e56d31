/*
 * Checks what a launch from the manifest's launcher does: the home list filled from the database,
 * the first-start tutorial dialog followed by the new-user notice, and the user id that is created
 * once and kept in SecurePreferences. Each test starts MainActivity through AppDriver, then
 * inspects its views, its dialogs and the activities it started for a result.
 */
package com.ixsanix.game99android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.widget.ListView;
import android.widget.TextView;

import com.ixsanix.securepreferences.SecurePreferences;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class AppStartTest extends AppDriver {

    @Test
    public void startsFromTheLauncherOnHomeListingTheLevels() {
        start();

        ListView levels = (ListView) activity.findViewById(R.id.level_listview);
        // Three levels from the database, two to a row.
        assertEquals(levels.getHeaderViewsCount() + 2, levels.getCount());
        // levelButton puts level 1 in the left slot of row 0 and level 3 in the left slot of row
        // 1, since (level - 1) / 2 gives 0 and 1; each number is shown with two digits.
        assertEquals("01", ((TextView) levelButton(1).findViewById(R.id.left_level_no)).getText().toString());
        assertEquals("03", ((TextView) levelButton(3).findViewById(R.id.left_level_no)).getText().toString());
    }

    @Test
    public void firstStartShowsTheTutorialThroughItsThreePagesAndTheNewUserNotice() {
        start();

        // The tutorial is the latest dialog after a first start. Its one button turns the pages
        // and counts up in its own label, and the third tap closes the dialog.
        Dialog tutorial = ShadowDialog.getLatestDialog();
        TextView button = (TextView) tutorial.findViewById(R.id.tamam_button);
        assertEquals("Tamam 1/3", button.getText().toString());
        click(button);
        assertEquals("Tamam 2/3", button.getText().toString());
        click(button);
        assertEquals("Tamam 3/3", button.getText().toString());
        click(button);
        assertFalse(tutorial.isShowing());

        // The notice's ActionActivity is answered with yes and its result handed back to
        // MainActivity, after which isActionActivityOn must report false.
        assertEquals(integer(R.integer.action_info_new_user), actionType(answerAction(R.drawable.yes)));
        assertFalse(activity.isActionActivityOn());
    }

    @Test
    public void theUserIdOfTheFirstStartIsKeptEncryptedAcrossRestarts() {
        startPastNotice();
        // SecurePreferences hands back the plain id, while the raw file read below may not show
        // it.
        String userAppID = new SecurePreferences(activity).getString("user_app_id", null);
        assertNotNull(userAppID);

        // A second start builds a new activity on the same application, so the stored preferences
        // carry over.
        start();
        assertEquals(userAppID, new SecurePreferences(activity).getString("user_app_id", null));
        // The second start is no first start: it opens no new-user notice.
        assertNull(shadowOf(activity).getNextStartedActivityForResult());

        // Reads the same preferences file directly, without SecurePreferences: neither the key nor
        // the id may appear as plain text, yet the stored text must be longer than the id, so
        // something was written.
        String stored = context().getSharedPreferences("secure_prefs", Context.MODE_PRIVATE).getAll().toString();
        assertFalse(stored.contains("user_app_id"));
        assertFalse(stored.contains(userAppID));
        assertTrue(stored.length() > userAppID.length());
    }
}
