package com.ixsanix.game99android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Drives the app as a user would: starts it from the manifest's launcher, taps, types, waits for
 * its animations and answers the ActionActivity screens it opens.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppDriver {

    protected MainActivity activity;

    protected Context context() {
        return RuntimeEnvironment.getApplication();
    }

    protected MainActivity start() {
        Intent launch = context().getPackageManager().getLaunchIntentForPackage(context().getPackageName());
        try {
            Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
            activity = (MainActivity) Robolectric.buildActivity(launcher, launch).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
        idle();
        return activity;
    }

    /**
     * A first start opens the new-user notice; this confirms it.
     */
    protected MainActivity startPastNotice() {
        start();
        answerAction(R.drawable.yes);
        return activity;
    }

    protected void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected void waitFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    protected void click(View view) {
        view.performClick();
        idle();
    }

    protected void click(int id) {
        click(activity.findViewById(id));
    }

    /**
     * Opens the ActionActivity the app started last, taps the option showing the given image
     * (yes or no), hands its result back to MainActivity and returns the starting intent.
     */
    protected Intent answerAction(int optionImage) {
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        ActionActivity action = Robolectric.buildActivity(ActionActivity.class, started.intent).setup().get();
        for (ImageView image : views(action.getWindow().getDecorView(), ImageView.class)) {
            if (image.getDrawable() != null && shadowOf(image.getDrawable()).getCreatedFromResId() == optionImage)
                ((View) image.getParent()).performClick();
        }
        shadowOf(activity).receiveResult(started.intent, shadowOf(action).getResultCode(), shadowOf(action).getResultIntent());
        idle();
        return started.intent;
    }

    protected int actionType(Intent started) {
        return started.getIntExtra("actionType", 0);
    }

    protected int integer(int id) {
        return context().getResources().getInteger(id);
    }

    protected View levelButton(int level) {
        ListView list = (ListView) activity.findViewById(R.id.level_listview);
        View row = list.getAdapter().getView(list.getHeaderViewsCount() + (level - 1) / 2, null, list);
        return row.findViewById(level % 2 == 1 ? R.id.left_list_ll : R.id.right_list_ll);
    }

    /**
     * From home: opens a level, then one of its category cards, and waits for the tiles.
     */
    protected void openCategory(int level, int categoryCard) {
        click(levelButton(level));
        click(categoryCard);
        waitFor(1500);
    }

    /**
     * Types a guess on the solution screen and waits until its tile animation has ended.
     */
    protected void guess(String text) {
        EditText editText = (EditText) activity.findViewById(R.id.solution_edit_text);
        editText.setText(text);
        editText.onEditorAction(EditorInfo.IME_ACTION_DONE);
        waitFor(5000);
    }

    /**
     * Tile of the solution at index on the solution screen: its front and back faces are its two
     * children.
     */
    protected ViewGroup tile(int index) {
        return (ViewGroup) activity.findViewById(R.id.solution_scroll_rl).findViewById(index + 1);
    }

    protected TextView text(View root, String text) {
        for (TextView view : views(root, TextView.class))
            if (view.getText().toString().equals(text) && view.isShown())
                return view;
        return null;
    }

    protected static <T extends View> List<T> views(View root, Class<T> type) {
        List<T> found = new ArrayList<T>();
        if (type.isInstance(root))
            found.add(type.cast(root));
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++)
                found.addAll(views(((ViewGroup) root).getChildAt(i), type));
        return found;
    }
}
