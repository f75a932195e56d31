package com.ixsanix.game99android;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.ixsanix.server.GameServer;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.net.URL;

/**
 * Not a test: the README's start command. It runs the server stand-in, launches MainActivity from
 * the launcher under Robolectric and prints what the first screen shows.
 * mvn -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
public class StartApp extends AppDriver {

    @Test
    public void showFirstScreen() throws Exception {
        GameServer server = new GameServer(new URL(context().getString(R.string.server_url)).getPort());
        server.start();
        try {
            start();
            System.out.println("== Home (" + activity.getClass().getSimpleName() + ") ==");
            for (int level = 1; level <= activity.getDB().getLevels().size(); level++) {
                boolean locked = levelButton(level).findViewById(level % 2 == 1 ? R.id.left_lock : R.id.right_lock)
                        .getVisibility() == View.VISIBLE;
                System.out.println("Seviye " + level + (locked ? " (kilitli)" : " (açık)"));
            }
            System.out.println("Altın: " + activity.getDB().getCoin());
            Dialog tutorial = ShadowDialog.getLatestDialog();
            System.out.println("== Tutorial dialog ==");
            for (TextView text : views(tutorial.getWindow().getDecorView(), TextView.class))
                if (text.isShown())
                    System.out.println(text.getText());
        } finally {
            server.stop();
        }
    }
}
