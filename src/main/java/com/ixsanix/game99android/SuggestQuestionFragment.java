/*
 * Lets the user type a question and send it to the server, and optionally log in with Facebook so
 * the profile is registered. onCreateView builds and wires the view once through initialize, then
 * reuses it on later calls. Facebook login and the send paths both post through the activity's
 * HTTP handler with this fragment as listener, and asyncResponse tells the two replies apart by
 * action code. A global layout listener keeps the largest height gap between the window and this
 * view, and a delayed task calls loadUI only once, using that gap.
 */
package com.ixsanix.game99android;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.analytics.HitBuilders;
import com.ixsanix.securepreferences.SecurePreferences;

import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

public class SuggestQuestionFragment extends Fragment implements HttpHandler.OnAsyncRequestComplete{

	private CallbackManager callbackManager;
	private EditText editText;
	private ImageView backBtn, fbBtn;
	private TextView fbTextView;
	private ProgressBar progressBar;
    private MainActivity mainActivity;
	private View rootView;
	/**
	 * The largest difference seen between the window's root height and this view's height, such as
	 * when the soft keyboard is open; it only grows.
	 */
	private int heightDiff;
	/**
	 * Set on the first delayed layout task so loadUI runs once however many layout passes occur.
	 */
	private boolean isLoaded;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        Crashlytics.log(Log.ERROR,"SUGGESTQUESTIONFRAGMENT", "On Create View");

        // The view survives across onCreateView calls, so initialize and its listeners run only
        // once. A reused view is detached from its old parent because a view can have only one
        // parent.
        if(rootView==null){
            Crashlytics.log(Log.ERROR,"SUGGESTQUESTIONFRAGMENT", "Root View first time");

            rootView = inflater.inflate(R.layout.fragment_suggest_question, container, false);
            initialize();
        }
        else{
            Crashlytics.log(Log.ERROR,"SUGGESTQUESTIONFRAGMENT", "Reload");
            ViewGroup parent = (ViewGroup)rootView.getParent();
            if (parent != null)
                parent.removeView(rootView);
        }

        // Applied on every creation, so the background follows the activity's current color even
        // when the view is reused.
        rootView.setBackgroundColor(mainActivity.getColorOfLevel(-1));

        SecurePreferences securePreferences = new SecurePreferences(mainActivity);
        // Written each time the screen is created; the flag is read elsewhere.
        securePreferences.edit().putBoolean("isAdTime", true).commit();

        return rootView;
	}

    @Override
    public void onResume() {
        super.onResume();
        Crashlytics.log(Log.ERROR,"SUGGESTQUESTIONFRAGMENT","On Resume");
        Game99Application.tracker.setScreenName("Suggest Question View - Android");
        Game99Application.tracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

	@Override
	public void onStop(){
		super.onStop();
		mainActivity.hideSoftKeyboard();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data){
		super.onActivityResult(requestCode, resultCode, data);
		Crashlytics.log(Log.ERROR, "VIDEO", "On Activity Result");
		// Hands the login result to the Facebook callback registered in initialize;
		// callbackManager is set there, so initialize must have run first.
		callbackManager.onActivityResult(requestCode, resultCode, data);
	}

	public void loadUI(){
		Crashlytics.log(Log.ERROR,"SOLUTIONFRAGMENT", "Load UI");
		try {
			int width = mainActivity.getWidth();
			// The usable height leaves out the largest keyboard gap and a further 45 dp.
			int height = mainActivity.getHeight() - heightDiff - mainActivity.fromDpToPixel(45);
			int numOfColumns;
			int heightOfDiv;
			int heightOfCircle;
			int sideMargin;
			int topMargin;

			// Three columns are tried first; if a third of the height is under 160 dp, two are
			// used. At density 2 and a height of 900 px, 300 px is 150 dp, so two columns of 450
			// px are chosen, and the final size is 450 - 2 × 16 = 418 px.
			heightOfCircle = height / 3;
			numOfColumns = 3;
			heightOfDiv = heightOfCircle;
			if(mainActivity.fromPixelToDp(heightOfCircle) < 160){
				heightOfCircle = height / 2;
				numOfColumns = 2;
				heightOfDiv = heightOfCircle;
			}

			sideMargin= mainActivity.fromDpToPixel(15);
			topMargin = mainActivity.fromDpToPixel(8);
			heightOfCircle = mainActivity.fromDpToPixel(9);
			heightOfCircle = heightOfDiv - numOfColumns * topMargin;
		}
		catch(IllegalStateException e){

		}
	}

	public void initialize(){
		mainActivity = (MainActivity)getActivity();
		backBtn = (ImageView) rootView.findViewById(R.id.suggest_question_back_btn);
		editText = (EditText) rootView.findViewById(R.id.suggest_question_edit_text);
		fbTextView = (TextView) rootView.findViewById(R.id.fb_text);
		fbBtn = (ImageView) rootView.findViewById(R.id.fb_btn);
		progressBar = (ProgressBar) rootView.findViewById(R.id.suggest_progress);
		Button sendBtn = (Button) rootView.findViewById(R.id.suggest_question_send_button);

		final SecurePreferences securePreferences = new SecurePreferences(mainActivity);
		// A user already logged in does not see the Facebook button and gets the plain suggestion
		// text instead.
		if(securePreferences.getBoolean("isLoggedIn", false)){
			fbBtn.setVisibility(View.GONE);
			fbTextView.setText(getString(R.string.suggestion_text));
		}

		// Initialized before the CallbackManager and LoginManager are used below.
		FacebookSdk.sdkInitialize(mainActivity);
		callbackManager = CallbackManager.Factory.create();
		LoginManager.getInstance().registerCallback(callbackManager,
				new FacebookCallback<LoginResult>() {
					@Override
					public void onSuccess(LoginResult loginResult) {
						// After login succeeds, the profile is fetched and sent as a register
						// request. getString throws JSONException if any of email, gender, name or
						// id is absent, and then no request is sent.
						GraphRequest request = GraphRequest.newMeRequest(
								loginResult.getAccessToken(),
								new GraphRequest.GraphJSONObjectCallback() {
									@Override
									public void onCompleted(JSONObject object, GraphResponse response) {
										try {
											String email = object.getString("email");
											String gender = object.getString("gender");
											String name = object.getString("name");
											String fbID = object.getString("id");
											// Null when no app id has been stored; the request is
											// still sent with that value.
											String userAppID = securePreferences.getString("user_app_id", null);
											ContentValues contentValues = new ContentValues();
											contentValues.put("command", "register");
											contentValues.put("name", name);
											contentValues.put("email", email);
											contentValues.put("gender", gender);
											contentValues.put("fb_id", fbID);
											contentValues.put("user_app_id", userAppID);
											mainActivity.getHttpHandler(SuggestQuestionFragment.this).httpRequest(contentValues, mainActivity.getResources().getInteger(R.integer.http_action_fb));
										} catch (JSONException e) {
											e.printStackTrace();
										}
									}

								});
						Bundle parameters = new Bundle();
						// The fields read in the callback must be listed here, or getString fails
						// for them.
						parameters.putString("fields", "id,name,email,gender, birthday");
						request.setParameters(parameters);
						request.executeAsync();
					}

					@Override
					public void onCancel() {
					}

					@Override
					public void onError(FacebookException exception) {
					}
				});

		fbBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The login result returns through onActivityResult, which forwards it to
				// callbackManager.
				LoginManager.getInstance().logInWithReadPermissions(SuggestQuestionFragment.this, Arrays.asList("public_profile", "user_friends", "email"));
			}
		});

		sendBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				textFieldReturned();
			}
		});

		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mainActivity.onBackPressed();
			}
		});
		editText.requestFocus();
		editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Covers both a hardware Enter key and the IME Done action. True is returned for
				// every action, so the editor never handles it itself. A second call right after
				// the first finds the field already cleared and sends nothing.
				if ((event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) || (actionId == EditorInfo.IME_ACTION_DONE)) {
					textFieldReturned();
				}
				return true;
			}
		});
		// Fires on every layout pass; each pass updates heightDiff and posts a new delayed task,
		// but isLoaded makes only the first task call loadUI.
		rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

			@Override
			public void onGlobalLayout() {
				Crashlytics.log(Log.ERROR, "SUGGESTQUESTIONFRAGMENT", "Handler is called");
				if (
						heightDiff < (rootView.getRootView().getHeight() - rootView.getHeight())) {
					heightDiff = (rootView.getRootView().getHeight() - rootView.getHeight());
				}
				final Handler handler = new Handler();
				// The 1100 ms delay gives the keyboard time to open, so heightDiff includes it
				// before loadUI reads it.
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						if (!isLoaded) {
							isLoaded = true;
							loadUI();

							//Rectangle with screen size
							Rect r = new Rect();
							View rootview = mainActivity.getWindow().getDecorView();
							rootview.getWindowVisibleDisplayFrame(r);
						}
					}
				}, 1100);
			}
		});
		// Paired with the requestFocus above so the keyboard opens for the text field when the
		// screen is built.
		InputMethodManager imm = (InputMethodManager) mainActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null)
			imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
	}

	/**
	 * Sends the trimmed question, so "  hi " goes out as "hi". Input that is empty after trimming
	 * sends nothing, but the field is cleared in both cases. The progress bar stays visible until
	 * asyncResponse hides it.
	 */
	public void textFieldReturned(){
		String input = editText.getText().toString();
		input = input.trim();
		SecurePreferences securePreferences = new SecurePreferences(mainActivity);
		if(input.length() > 0){
			ContentValues contentValues = new ContentValues();
			contentValues.put("command", "suggestQuestion");
			contentValues.put("user_app_id", securePreferences.getString("user_app_id", null));
			contentValues.put("question", input);
			progressBar.setVisibility(View.VISIBLE);
			mainActivity.getHttpHandler(this).httpRequest(contentValues, getResources().getInteger(R.integer.http_action_suggest_question));
		}
		editText.setText("");
	}

	/**
	 * The answer may come after the user has left this screen, so resources are read through the
	 * activity.
	 */
	@Override
	public void asyncResponse(String response, int httpAction) {
		// Hidden for either request type, since both show it or finish through this method.
		progressBar.setVisibility(View.INVISIBLE);
		Crashlytics.log(Log.ERROR, "SUGGESTQUESTIONFRAGMENT", "Response " + response);
		if(httpAction == mainActivity.getResources().getInteger(R.integer.http_action_fb)){
			// Only result 0 logs the user in; any other answer leaves the button to try again.
			try {
				if(new JSONObject(response).getInt("result") == 0){
					fbTextView.setText(mainActivity.getString(R.string.suggestion_text_fb_ok));
					// Disabled after a successful registration so the login cannot be started
					// again from this screen.
					fbBtn.setEnabled(false);
					mainActivity.userLoggedIn();
				}
			} catch (JSONException e) {

			}
		}
		else if(httpAction == mainActivity.getResources().getInteger(R.integer.http_action_suggest_question)){
			try {
				JSONObject jsonObject = new JSONObject(response);
				if(jsonObject.has("result")){
					int result = jsonObject.getInt("result");
					// Only result 0 shows a confirmation. Other results and a missing key give no
					// message; an unreadable body, as after a failed request, shows a failure.
					if(result == 0){
						Crashlytics.log(Log.ERROR, "SUGGESTQUESTIONFRAGMENT", "Result Succeeed");
						mainActivity.buildWarningDialog(mainActivity.getString(R.string.suggest_question_send));
					}
				}
			} catch (JSONException e) {
				mainActivity.buildWarningDialog(mainActivity.getString(R.string.suggest_question_failed));
			}
		}
	}
}
