/*
 * Serves as the common base for the app's activities. On creation it sets the status bar colour
 * and orientation, and it sends the user to the splash screen when the main controller has no
 * start indicator. Between onResume and onPause the activity is registered on the shared event
 * bus. When isCastEnabled is overridden to return true, it wires the cast manager, the route
 * button and the mini controller into the lifecycle and forwards cast events to the f-prefixed
 * hooks. It also offers dialog builders, a single auto-hiding progress dialog and a loader whose
 * movie list refreshes the main controller's movie controller.
 */
package de.lorvitro.android.ics.ui.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.mediarouter.app.MediaRouteButton;

import com.google.android.gms.cast.ApplicationMetadata;
import com.google.sample.castcompanionlibrary.cast.VideoCastManager;
import com.google.sample.castcompanionlibrary.cast.callbacks.VideoCastConsumerImpl;
import com.squareup.otto.Bus;

import de.lorvitro.android.ics.R;
import de.lorvitro.android.ics.controller.MainController;
import de.lorvitro.android.ics.data.loader.MovieListLoader;
import de.lorvitro.android.ics.data.model.Movie;
import de.lorvitro.android.ics.utils.Utils;
import de.lorvitro.android.ics.utils.bus.BusUtils;

import java.util.List;

import net.norvezo.avo.avoandroid.main.AvoMiniController;
import net.norvezo.avo.avoandroid.main.AvoPlayer;

public class BaseActivity extends AppCompatActivity{

	private static final int ID_MOVIE_CONTROLLER = R.id.id_movie_controller;
	
	private static final String TAG = BaseActivity.class.getSimpleName();

  private final Bus mBus = BusUtils.getBus();
  private AlertDialog mProgressDialog;
  /**
   * Default auto-hide delay for the progress dialog: 1000 * 15 = 15000 ms, which is 15 seconds.
   */
  private long mMaxProgressDialogTime = 1000 * 15;
  private MediaRouteButton mMediaRouteButton;
  private VideoCastConsumerImpl mVideoCastConsumer;
  public AvoMiniController mMini;
  
  public boolean checkIfMainControllerWereKilled = true;
  
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    Utils.changeStatusBarColor(this, R.color.primary);

    // Subclasses can return false from handleOrientation to keep whatever orientation the manifest
    // or system gives them.
    if (handleOrientation()) {
      setOrientation();
    }
    
    mVideoCastConsumer = getVideoCastConsumerListener();
    
    // A null indicator means the app was not started through the splash screen. CLEAR_TOP removes
    // activities above any existing splash instance, and finish() closes this one so it is not
    // left behind the splash.
    if(MainController.getInstance().startedWithSplashscreenIndicator == null){
			Intent mintent = new Intent(this, SplashScreenActivity.class);
			mintent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			this.startActivity(mintent);
			this.finish();
		}
    
  }
  
  @Override
  protected void onPostCreate(Bundle savedInstanceState) {
  	super.onPostCreate(savedInstanceState);
    // onPostCreate runs after onCreate, so the content view set there already contains the views
    // that setUpCCViews looks up.
    if (isCastEnabled()) {
    	setUpCCViews();
      getCastManager().addMiniController(mMini);
      
      getCastManager().addVideoCastConsumer(mVideoCastConsumer);
    }
  }

  @Override
  protected void onStart() {
  	super.onStart();
  }

  @Override
  protected void onResume() {
  	if (isCastEnabled()) {
  		// The UI counter is incremented here and decremented in onPause, so each resume is matched
  		// by exactly one pause.
  		getCastManager().incrementUiCounter();
  		getCastManager().startCastDiscovery();
  	}
    super.onResume();
    // Bus events reach this activity only while it is resumed, because registration here is undone
    // in onPause.
    mBus.register(this);
  }

  @Override
  protected void onPause() {
  	if (isCastEnabled()) {
  		getCastManager().decrementUiCounter();
  	}
    super.onPause();
    mBus.unregister(this);
  }

  @Override
  protected void onDestroy() {
    if (isCastEnabled()) {
      getCastManager().removeVideoCastConsumer(mVideoCastConsumer);
      getCastManager().removeMiniController(mMini);
    }
    // The progress dialog is dismissed before super.onDestroy so it does not outlive the
    // activity's window.
    hideProgressDialog();
  	super.onDestroy();
  }
  
  protected Bus getBus() {
    return mBus;
  }

  public boolean handleOrientation() {
    return true;
  }
  
  public void startMovieControllerRefresh(){
  	// initLoader reuses an existing loader with this id and its last result, while restartLoader
  	// below discards it and starts a fresh load.
  	getSupportLoaderManager().initLoader(ID_MOVIE_CONTROLLER, new Bundle(), mMovieListLoaderCallback);
  }
  
  public void restartMovieControllerRefresh(){
  	getSupportLoaderManager().restartLoader(ID_MOVIE_CONTROLLER, new Bundle(), mMovieListLoaderCallback);
  }
  
  public void showDialog(String description) {
  	// The empty button text fails the TextUtils.isEmpty check in buildInfoAlert, so the layout's
  	// default button label is kept.
  	showDialog(description, "", null);
  }
  
  public void showDialog(String description, AlertListener listener) {
  	showDialog(description, "", listener);
  }
  
  public void showDialog(String description, String text, AlertListener listener) {
  	buildInfoAlert(description, text, listener);
  }
  
  public void showBinaryDialog(String description, BinaryAlertListener listener) {
  	buildBinaryInfoAlert(description, listener);
  }
  
  public void showEditTextDialog(EditTextAlertListener listener) {
  	buildEditTextAlert(listener, null);
  }
  
  public void showEditTextDialog(EditTextAlertListener listener, String buttontext) {
  	buildEditTextAlert(listener, buttontext);
  }
    
  public void buildBinaryInfoAlert(String message, final BinaryAlertListener listener) {
		// Each button cancels the dialog before calling the listener, and a null listener just
		// closes the dialog.
		final androidx.appcompat.app.AlertDialog.Builder alert = new androidx.appcompat.app.AlertDialog.Builder(this, R.style.alert_dialog);
		LayoutInflater inflater = LayoutInflater.from(this);
		View customView = inflater.inflate(R.layout.alert_dialog_binary, null);
		((TextView) customView.findViewById(R.id.content_text)).setText(message);
		alert.setView(customView);
		final androidx.appcompat.app.AlertDialog dialog = alert.create();

		Button yesbutton = (Button) customView.findViewById(R.id.yes_button);
		Button nobutton = (Button) customView.findViewById(R.id.no_button);

		yesbutton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
				if (listener != null) {
					listener.onYesPressed();
				}
			}
		});

		nobutton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
				if (listener != null) {
					listener.onNoPressed();
				}
			}
		});
		
		dialog.show();
	}

	/**
	 * Uses empty default methods, so callers override only the callbacks they need. Cancelling the
	 * dialog also dismisses it, so a button press is followed by onDismiss.
	 */
	public static class AlertListener {
		public void onCancelPressed(){}
		public void onOkPressed(){}
		public void onDismiss(){}
	}
	
	public interface BinaryAlertListener {
		public void onYesPressed();
		public void onNoPressed();
	}
	
	/**
	 * Zeigt einen dialog mit zwei buttons an, einen Abbrechen und einen OK button
	 * @param message
	 * @param listener
	 */
	public void showDialogWithTwoButtons(String message, AlertListener listener){
		showDialogWithTwoButtons(message, null, null, listener, true);
	}
	
	/**
	 * Zeigt einen dialog mit zwei buttons an, einen Abbrechen und einen OK button.
	 * Außerdem wird ein "canBeCanceld" mitgegeben, dass für diesen Dialog festlegt ob er abgebrochen werden kann
	 * @param message
	 * @param listener
	 * @param canBeCanceled
	 */
	public void showDialogWithTwoButtons(String message, AlertListener listener, boolean canBeCanceled) {
		showDialogWithTwoButtons(message, null, null, listener, canBeCanceled);
	}
	
	/**
	 * Zeigt einen dialog mit zwei buttons an, einen Abbrechen und einen OK button.
	 * Außerdem wird ein "canBeCanceld" mitgegeben, dass für diesen Dialog festlegt ob er abgebrochen werden kann.
	 * Es können für beide Alertdialog-Buttons Texte übergeben werden, wobei Null übergeben werden kann um den Standardtext zu bekommen.
	 * @param message
	 * @param listener
	 * @param canBeCanceled
	 */
	public void showDialogWithTwoButtons(String message, final String cancelmessage, final String okmessage, final AlertListener listener, boolean canBeCanceled) {
		// Unlike the other builders, this one uses the default dialog theme. canBeCanceled
		// controls whether the back key can close the dialog.
		androidx.appcompat.app.AlertDialog.Builder alert = new androidx.appcompat.app.AlertDialog.Builder(this);
		View customView = getLayoutInflater().inflate(R.layout.alert_dialog_two_buttons, null);
		alert.setView(customView);
		alert.setCancelable(canBeCanceled);
		final androidx.appcompat.app.AlertDialog mdialog = alert.create();
		
		TextView cancelbutton = (TextView) customView.findViewById(R.id.cancel_button);
		cancelbutton.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				mdialog.cancel();
				if(listener != null){
					listener.onCancelPressed();
				}
			}
		});
		// A null or empty cancelmessage or okmessage keeps the label from the layout.
		if(!TextUtils.isEmpty(cancelmessage)){
			cancelbutton.setText(cancelmessage);
		}
		
		TextView okbutton = (TextView) customView.findViewById(R.id.confirm_button);
		okbutton.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				mdialog.cancel();
				if(listener != null){
					listener.onOkPressed();
				}				
			}
		});
		if(!TextUtils.isEmpty(okmessage)){
			okbutton.setText(okmessage);
		}
		
		TextView content_text = (TextView) customView.findViewById(R.id.content_text);
		content_text.setText(""+message);
		
		mdialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialogInterface) {
				if(listener != null){
					listener.onDismiss();
				}				
			}
		});
		
		mdialog.show();
	}

	public void showDialog(String description, String text, boolean htmlText, AlertListener listener) {
  	buildInfoAlert(description, text, htmlText, listener);
  }
  
  public void buildInfoAlert(String message, String okbuttontext,  AlertListener listener) {
  	buildInfoAlert(message, okbuttontext, false, listener);
  }
  
  public void buildInfoAlert(String message, String okbuttontext, boolean htmlText, final AlertListener listener) {
  	// When the activity is finishing, no dialog is built and the listener is never called.
  	if (isFinishing()) {
  		return ;
  	}
  	androidx.appcompat.app.AlertDialog.Builder alert = new androidx.appcompat.app.AlertDialog.Builder(this, R.style.alert_dialog);
  	View customView = LayoutInflater.from(this).inflate(R.layout.alert_dialog, null);
  	TextView content_text = (TextView) customView.findViewById(R.id.content_text);
  	if (htmlText) {
  		// With htmlText set, markup in the message is rendered instead of shown as plain text.
  		content_text.setText(Html.fromHtml(message));
  	} else {
  		content_text.setText(message);
  	}
  	alert.setView(customView);
  	final androidx.appcompat.app.AlertDialog dialog = alert.create();

  	final View.OnClickListener okClickListener = new View.OnClickListener() {
  		@Override
  		public void onClick(View v) {
  			dialog.cancel();
  			if (listener != null) {
  				listener.onOkPressed();
  			}
  		}
  	};

  	// On TV the plain confirm button is hidden and the focusable layout button is shown.
  	// requestFocus puts the remote's D-pad on it at once. Both variants share okClickListener.
  	if (Utils.isTv()) {
  		customView.findViewById(R.id.confirm_button).setVisibility(View.GONE);
  		LinearLayout buttonlayout = (LinearLayout) customView.findViewById(R.id.buttonConfirm);
  		buttonlayout.setVisibility(View.VISIBLE);
  		
  		if(!TextUtils.isEmpty(okbuttontext)){
				((TextView) customView.findViewById(R.id.buttonConfirmText)).setText(okbuttontext);
			}

  		buttonlayout.setOnClickListener(okClickListener);
  		buttonlayout.requestFocus();
  	} else {
  		Button okbutton = (Button) customView.findViewById(R.id.confirm_button);
  		if(!TextUtils.isEmpty(okbuttontext)){
				okbutton.setText(okbuttontext);
			}

  		okbutton.setOnClickListener(okClickListener);
  	}


  	dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
  		@Override
  		public void onDismiss(DialogInterface dialogInterface) {
  			if (listener != null) {
  				listener.onDismiss();
  			}
  		}
  	});

  	dialog.show();
  }
  
  public void buildEditTextAlert(final EditTextAlertListener listener, String buttontext) {
  	androidx.appcompat.app.AlertDialog.Builder alert = new androidx.appcompat.app.AlertDialog.Builder(this, R.style.alert_dialog);
  	View customView = LayoutInflater.from(this).inflate(R.layout.alert_dialog_edittext, null);
  	final Button okbutton = (Button) customView.findViewById(R.id.confirm_button);
  	final EditText edittext = (EditText) customView.findViewById(R.id.content_edit);
  	
  	// On non-TV devices, pressing Enter in the field acts like the OK button. Returning false
  	// leaves the key event unconsumed.
  	if(!Utils.isTv()){
  		edittext.setOnKeyListener(new View.OnKeyListener() {	  		
  			@Override
  			public boolean onKey(View v, int keyCode, KeyEvent event) {
  				if (Utils.isKeyPressedEnter(keyCode)) {
  					okbutton.performClick();
  				}
  				return false;
  			}
  		});
  	}

  	alert.setView(customView);
  	final androidx.appcompat.app.AlertDialog dialog = alert.create();
  	
  	if(!TextUtils.isEmpty(buttontext)){
  		okbutton.setText(buttontext);
  	}
  	 
  	// The listener is used without a null check, so callers of this dialog must pass one. Empty
  	// input reports onCanceled, and any text reports onOkPressed; the field is then cleared and
  	// the dialog closed.
  	okbutton.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				Utils.hideSoftKeyboard(edittext);
				if (edittext.getText().length() == 0) {
					listener.onCanceled();
				} else {
					listener.onOkPressed(edittext.getText().toString());
				}
				edittext.setText("");
				dialog.cancel();
			}
		});
  	
  	dialog.show();
  	// The soft keyboard is shown after show(), so the field is already on screen when it asks for
  	// input.
  	Utils.showSoftKeyboard(edittext);
  }
  
  public interface EditTextAlertListener {
		void onOkPressed(String text);
		void onCanceled();
	}

	public void showDialogDebug(String description){
	}

	public boolean isCastEnabled() {
		// Returns false here, so all cast wiring in the lifecycle methods is skipped unless a
		// subclass overrides this.
		return false;
	}

	public void setOrientation(){
		// Tablets are locked to landscape and other devices to portrait. The sensor variants still
		// let the device flip between the two sides of that orientation.
		if (Utils.isTablet()) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
		}
	}

	public void showProgressDialog(String title, final String description) {
		showProgressDialog(title, description, mMaxProgressDialogTime);
	}

	public void showProgressDialog(String title, final String description, final long millis) {
		// Once the activity is destroyed, no dialog is shown, since the window is gone.
		if(isDestroyed()){
			return;
		}
		// Only one progress dialog exists at a time. While one is shown, further calls are ignored
		// and do not update its title or text. The "" + concatenation turns the arguments into
		// strings before setText.
		if (mProgressDialog == null) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			
			View dialog_layout = LayoutInflater.from(this).inflate(R.layout.dialog_title_msg_progressbar, null);
			TextView progress_msg = (TextView) dialog_layout.findViewById(R.id.message);
			progress_msg.setText(""+description);
			
			TextView progress_title = (TextView) dialog_layout.findViewById(R.id.title);
			progress_title.setText(""+title);
			
			builder.setView(dialog_layout);
			
			mProgressDialog = builder.create();
			mProgressDialog.setCanceledOnTouchOutside(false);
			// Not cancelable, so only hideProgressDialog or the timer closes it.
			mProgressDialog.setCancelable(false);
			
			mProgressDialog.show();
			
			// hide the dialog automatically after the given time, on the main thread and only if
			// it is still the one shown
			if (millis > 0) {
				// Captures this instance for the check below. Example: one is shown at 0 s with
				// 15000 ms, hidden at 2 s, and a new one is shown at 5 s; at 15 s the first timer
				// finds a different instance and leaves the new dialog open. A millis of zero or
				// less shows the dialog with no timer.
				final AlertDialog dialog = mProgressDialog;
				new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							Thread.sleep(millis);
							// The sleep runs on a background thread, so the UI thread is not
							// blocked, and the hide is posted back because dialogs must be touched
							// on the UI thread.
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									if (mProgressDialog == dialog) {
										hideProgressDialog();
									}
								}
							});
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}).start();
			}
		}
	}
	
	public void showProgressDialogPleaseWait() {
		// Uses the default 15-second auto-hide. The second overload shows its argument as the
		// message, not the title.
		showProgressDialog(getString(R.string.progress_wird_ausgefuehrt), getString(R.string.progress_geduld));
	}

	public void showProgressDialogPleaseWait(String title) {
		showProgressDialog(getString(R.string.progress_wird_ausgefuehrt), title);
	}

	public void hideProgressDialog() {
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
			// Resetting to null lets the next showProgressDialog create a new dialog. With no
			// dialog showing, the call does nothing.
			mProgressDialog = null;
		}
	}


  
  /**
	 * The callback object used by the CCL to inform the activity of changes in
	 * the status of video content on the cast device.
	 */
	private VideoCastConsumerImpl getVideoCastConsumerListener() {
		// Each override calls the library's implementation first and then the matching f-prefixed
		// hook, so subclasses react to cast events without replacing the library behaviour.
		return new VideoCastConsumerImpl() {
			
			@Override
			public void onCastAvailabilityChanged(boolean castPresent) {
				super.onCastAvailabilityChanged(castPresent);
				// Keeps the route button in step with route availability after the initial
				// visibility set in setUpCCViews.
				mMediaRouteButton.setVisibility(castPresent ? View.VISIBLE : View.GONE);
			}
			
			@Override
			public void onApplicationConnected(ApplicationMetadata appMetadata,
					String sessionId, boolean wasLaunched) {
				super.onApplicationConnected(appMetadata, sessionId, wasLaunched);
				
				fOnApplicationConnected(appMetadata, sessionId, wasLaunched);
				
				MainController.getInstance().trackEvent("Chromecast Action", "Connected with Chromecast", "Connect", 4020L, null);
			}
			
			@Override
			public void onDisconnected() {
				super.onDisconnected();
				
				fOnDisconnected();
			}
			
		};
	}

	/**
	 * These hooks are empty here and exist for subclasses to override.
	 */
	public void fOnApplicationConnected(ApplicationMetadata appMetadata,
			String sessionId, boolean wasLaunched) {}
	
	public void fOnDisconnected() {}

	public void fOnDisconnectPlaying() {}
  
  public void setUpCCViews(){
  	// The layout must contain views with the media route button and mini controller ids, or the
  	// lookups here return null.
  	mMediaRouteButton = (MediaRouteButton) findViewById(R.id.media_route_button);
  	getCastManager().addMediaRouterButton(mMediaRouteButton);
  	
  	// Sets the initial visibility from current routes; later changes arrive through
  	// onCastAvailabilityChanged.
  	mMediaRouteButton.setVisibility(getCastManager().isAnyRouteAvailable() ? View.VISIBLE	: View.GONE);
  	
  	mMini = (AvoMiniController) findViewById(R.id.mini_controller);
    // The mini controller is bound to the shared player instance from MainController, which
    // getCastManager also uses as its source.
    mMini.setAvoPlayer(getAvoPlayer());
  }
    
  public VideoCastManager getCastManager() {
  	return MainController.getCastManager();
  }
  
  public AvoPlayer getAvoPlayer() {
  	return MainController.getAvoPlayerInstance();
  }
	
	private final LoaderManager.LoaderCallbacks<List<Movie>> mMovieListLoaderCallback = new LoaderManager.LoaderCallbacks<List<Movie>>() {
		@Override
		public Loader<List<Movie>> onCreateLoader(int id, Bundle args) {
			// The id and args are not used here, so both refresh methods build the same kind of
			// loader.
			return new MovieListLoader(BaseActivity.this, null, getContentResolver(), -1, false);
		}
		
		@Override
		public void onLoaderReset(Loader<List<Movie>> loader) {}
		
		@Override
		public void onLoadFinished(Loader<List<Movie>> loader, List<Movie> movielist) {
			// Every finished load, including a restart, hands the complete list to the movie
			// controller.
			MainController.getInstance().mMovieController.refreshController(movielist);
		}
	};
}
