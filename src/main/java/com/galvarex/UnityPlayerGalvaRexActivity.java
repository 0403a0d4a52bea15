/*
 * Hosts the Unity player in an Android activity and forwards game controller input from a
 * GreenThrottle service to a Unity game object as short string messages. The nested service
 * subclass receives button, analog, connection and service-status callbacks and hands them to
 * private methods that turn controller codes into text codes and call UnitySendMessage. Static
 * methods reach the running activity through sInstance, set in onCreate, to toggle button remaps,
 * accelerometer suppression and a cutscene mode that filters input. Lifecycle overrides run the
 * activity's own setup or teardown and then pass each event on to Kiwi.
 */
package com.galvarex;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseIntArray;
import android.view.InputDevice;
import android.view.InputDevice.MotionRange;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.ViewFlipper;

import com.amazon.android.Kiwi;
import com.greenthrottle.gcs.api.ControllerEvent.CommonCodes;
import com.greenthrottle.unifier.ControllerPlayer;
import com.greenthrottle.unifier.GreenThrottleService;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import java.io.File;
import java.lang.reflect.Field;
import java.util.List;

public class UnityPlayerGalvaRexActivity extends UnityPlayerActivity {
	
	/**
	 * Short codes appended to the player number in messages to Unity; for example player 1
	 * pressing A sends "1A" and player 2 connecting sends "2XC".
	 */
	private static final String BUTTON_A = "A";
	private static final String BUTTON_B = "B";
	private static final String BUTTON_X = "X";
	private static final String BUTTON_Y = "Y";
	private static final String BUTTON_R1 = "R1";
	private static final String BUTTON_L1 = "L1";
	private static final String BUTTON_BACK = "SEL";
	private static final String BUTTON_START = "ST";
	private static final String BUTTON_L3 = "L3";
	private static final String BUTTON_R3 = "R3";
	private static final String BUTTON_L2 = "L2";
	private static final String BUTTON_R2 = "R2";
	private static final String LEFT_ANALOG = "LA";
	private static final String RIGHT_ANALOG = "RA";
	private static final String L2_ANALOG = "L2A";
	private static final String R2_ANALOG = "R2A";
	private static final String BUTTON_GREENTHROTTLE = "GT";
	private static final String CONTROLLER_CONNECTED = "XC";
	private static final String CONTROLLER_DISCONNECTED = "XD";
	private static final String DIRECTION_UP = "U";
	private static final String DIRECTION_DOWN = "D";
	private static final String DIRECTION_LEFT = "L";
	private static final String DIRECTION_RIGHT = "R";
	private static final String DIRECTION_LEFT_ANALOG_UP = "LAU";
	private static final String DIRECTION_LEFT_ANALOG_DOWN = "LAD";
	private static final String DIRECTION_LEFT_ANALOG_LEFT = "LAL";
	private static final String DIRECTION_LEFT_ANALOG_RIGHT = "LAR";
	private static final String DIRECTION_RIGHT_ANALOG_UP = "RAU";
	private static final String DIRECTION_RIGHT_ANALOG_DOWN = "RAD";
	private static final String DIRECTION_RIGHT_ANALOG_LEFT = "RAL";
	private static final String DIRECTION_RIGHT_ANALOG_RIGHT = "RAR";
	
	/**
	 * Set in onCreate and read by the static helpers, which do nothing while it is still null.
	 */
	private static UnityPlayerGalvaRexActivity sInstance = null;
	/**
	 * Name of the Unity game object that receives every message; the constants below are the
	 * method names UnitySendMessage calls on it.
	 */
	private static String GAME_OBJECT_NAME = "GreenThrottleSingleton";
	private static final String ButtonPress = "set_Button";
	private static final String ButtonRelease = "clear_Button";
	private static final String analogEvent = "analog_Event";
	private static final String controllerEvent = "controller_Event";
	private static final String serviceEvent = "service_Event";

	private ViewFlipper root_view = null;
	private View playerView = null;
	private GLSurfaceView surfView = null;
	private MabWebView webView = null;
	
	protected String main_expansion_path = "";
	protected String patch_expansion_path = "";
	
	/**
	 * While true, the Unity sensor listener is unregistered on create and again on every resume.
	 */
	private boolean shouldKillAccelerometer = false;
	/**
	 * While true, analog input is dropped and buttons other than HOME are either turned into
	 * synthetic touches or dropped.
	 */
	private boolean inCutscene = false;
	private GalvaRexGreenThrottleService service = null;
	
	/**
	 * Implemented in a native library; onNetworkStateChanged is the only caller shown.
	 */
	public static native void nativeNetworkStateChanged( boolean networkState );
	 
	/**
	 * Adapts the service's callbacks to the activity's private handlers; the connected flag is
	 * mapped to the XC or XD code before forwarding.
	 */
	class GalvaRexGreenThrottleService extends GreenThrottleService{
		protected void ButtonAction(ControllerPlayer player, CommonCodes cc, boolean pressed)
		{
			UnityPlayerGalvaRexActivity.this.controllerButtonEvent(player, cc, pressed);
		}
		
		protected void AnalogEvent(ControllerPlayer player, CommonCodes cc, float x, float y)
		{
			UnityPlayerGalvaRexActivity.this.controllerAnalogEvent(player, cc, x, y);
		}
		
		protected void ControllerAction(ControllerPlayer player, boolean connected)
		{			
			UnityPlayerGalvaRexActivity.this.ControllerAction(player,  connected ? CONTROLLER_CONNECTED : CONTROLLER_DISCONNECTED);
		}
		
		protected void ServiceStatus(boolean status)
		{
			UnityPlayerGalvaRexActivity.this.ServiceStatus(status);
		}


	}
	
	
	/**
	 * super.onCreate has to run first because the player view is read from the inherited field a
	 * right after it.
	 */
	protected void onCreateUnityPlayerGalvaRexActivity(Bundle savedInstanceState) {	
		super.onCreate(savedInstanceState);
		
		main_expansion_path = expansionPath("main");
		patch_expansion_path = expansionPath("patch");

		sInstance = this;

		// The Unity view is detached from its parent, wrapped in a RelativeLayout inside a
		// ViewFlipper so other views can be flipped in front of it, and the flipper is added in
		// its place.
		playerView = super.a.getView();
		ViewGroup parent = (ViewGroup)playerView.getParent();
		parent.removeView(playerView);
		root_view = new ViewFlipper(this);			
		RelativeLayout unityLayout = new RelativeLayout(this);
		unityLayout.setGravity(android.view.Gravity.FILL);
		unityLayout.addView(playerView);
		root_view.addView(unityLayout);		
		parent.addView(root_view);		
		this.setContentView(root_view);
		
		// Binding happens once per create and is undone in onDestroyUnityPlayerGalvaRexActivity;
		// the left remap is on from the start until removeLeftButtonRemap is called.
		service = new GalvaRexGreenThrottleService();
		service.BindService(this);
		service.addLeftRemap();
			

		if (shouldKillAccelerometer)
		{
			killAccelerometer();
		}
	}
	
	/**
	 * Counts as connected only when an active network exists, is available and is connected; if
	 * the lookup throws, the result stays false.
	 */
	public void getNetworkStateAndSignal(){
		ConnectivityManager cm = null;
		boolean connected = false;
		try{
			  cm = (ConnectivityManager) this.getSystemService( Context.CONNECTIVITY_SERVICE );
			  NetworkInfo ni = cm.getActiveNetworkInfo();
			  if(ni != null && ni.isAvailable() && ni.isConnected()){
				  connected = true;
			  }else{
				  connected = false;
			  }
		  }catch(Exception e){ }
	
		MabNetworkState.setNetworkState(connected);
	}
	
  public void onNetworkStateChanged(boolean connected){
	  nativeNetworkStateChanged(connected);
  }
	
	/**
	 * service is only assigned in onCreateUnityPlayerGalvaRexActivity, so this relies on that
	 * having run first.
	 */
	protected void onDestroyUnityPlayerGalvaRexActivity() {
		super.onDestroy();
		service.UnbindService(this);
	}
	
	/**
	 * The accelerometer kill is repeated after super.onResume, so suppression holds across pause
	 * and resume while the flag is set.
	 */
	protected void onResumeUnityPlayerGalvaRexActivity() {
		super.onResume();

		if (shouldKillAccelerometer)
		{
			killAccelerometer();
		}		
	}
	
	public static UnityPlayerGalvaRexActivity getInstance()
	{
		return sInstance;
	}
	
	public ViewFlipper getViewFlipper()
	{
		return root_view;
	}
	
	/**
	 * The first successful call caches the focused view as the GL surface and later calls reuse
	 * it; the runnable is queued onto the GL render thread, false is returned while nothing has
	 * focus, and synchronized keeps callers from racing on the cache.
	 */
	public synchronized boolean runOnRenderThread(Runnable r)
	{
		if( surfView == null )
		{
			surfView = (GLSurfaceView)this.getCurrentFocus();
			if( surfView == null )
			{
				Log.d("GalvaRexUnityPlayer", "Unable to start runnable" );
				return false;
			}
		}
		                              
		surfView.queueEvent(r);
		return true;		
	}
	
	/**
	 * The first view passed is kept and launched; the same instance can be relaunched later, while
	 * a different one is refused and logged, since webView is never reset in this class.
	 */
	public void StartWebView( MabWebView w ) {
		if( webView != null && w != webView  )
		{
			MabLog.msg( "Already have a webView, can't add another" );
		}
		else
		{
			webView = w;
			webView.launch();
		}
	}	
	
	/**
	 * Both path getters add a trailing separator when missing, so a directory ending in files
	 * becomes files/ and callers can append a file name directly.
	 */
	public String getFilePath()
	{
		String path = getFilesDir().getAbsolutePath();
		if( path.endsWith( File.separator ) == false )
			path += File.separator;
		return path;
	}

	/**
	 * Same rule as getFilePath, applied to the cache directory.
	 */
	public String getCachePath()
	{
		String path = getCacheDir().getAbsolutePath();
		if( path.endsWith( File.separator ) == false )
			path += File.separator;
		return path;
	}
	
	/**
	 * The APK expansion file of this kind ("main" or "patch") in the OBB folder, or "" when it is
	 * not there.
	 */
	private String expansionPath(String kind)
	{
		try {
			// The file name is kind.versionCode.package.obb, so with versionCode 12 the main file
			// is main.12.<package>.obb; a missing file or missing package info both give an empty
			// path.
			int versionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
			File obb = new File(getObbDir(), kind + "." + versionCode + "." + getPackageName() + ".obb");
			return obb.exists() ? obb.getAbsolutePath() : "";
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	/**
	 * Both paths are fixed when the activity is created, so a file that appears later is not seen
	 * until the activity is created again.
	 */
	public String getExpansionMainPath() 
	{
		return main_expansion_path;
	}
	
	public String getExpansionPatchPath() 
	{
		return patch_expansion_path;
	}
	
	/**
	 * The four remap helpers forward to the service and do nothing before onCreate has set
	 * sInstance and the service.
	 */
	public static void addLeftButtonRemap() 
	{
		if (sInstance != null && sInstance.service != null)
		{
			sInstance.service.addLeftRemap();
		}
	}
	
	public static void removeLeftButtonRemap() 
	{
		if (sInstance != null && sInstance.service != null)
		{
			sInstance.service.removeLeftRemap();
		}
	}
	
	public static void addRightButtonRemap()
	{
		if (sInstance != null && sInstance.service != null)
		{
			sInstance.service.addRightRemap();
		}		
	}
	
	public static void removeRightButtonRemap()
	{
		if (sInstance != null && sInstance.service != null)
		{
			sInstance.service.removeRightRemap();
		}				
	}
	
	public static void hideAndroidSystemUI() {
	}
	
	/**
	 * Sets the flag so the kill is reapplied on later creates and resumes, and also unregisters
	 * the listener straight away.
	 */
	public static void disableAccelerometer() {
		if(sInstance != null) {
			sInstance.shouldKillAccelerometer = true;
			sInstance.killAccelerometer();
		}
	}
	
	/**
	 * Only clears the flag; the listener removed earlier is not registered again here.
	 */
	public static void enableAccelerometer() {
		if(sInstance != null) {
			sInstance.shouldKillAccelerometer = false;
		}
	}
	
	/**
	 * Cutscene mode is a plain flag checked on each controller callback; nothing else is reset
	 * when it changes.
	 */
	public static void enableCutsceneMode() {
		if(sInstance != null) {
			sInstance.inCutscene = true;
		}
	}
	
	public static void disableCutsceneMode() {
		if(sInstance != null) {
			sInstance.inCutscene = false;
		}

	}

	/**
	 * In a cutscene every analog event is dropped. Sticks set sendY so both axes are sent;
	 * triggers send x only, with y left empty in the message.
	 */
	private void controllerAnalogEvent(ControllerPlayer player, CommonCodes cc, float x, float y)
	{		
		if (inCutscene) return;

		String analog = "";
		boolean sendY = false;
		
		switch (cc)
		{
		case LEFT_ANALOG:
			analog = LEFT_ANALOG;
			sendY = true;
			break;
		case RIGHT_ANALOG:
			analog = RIGHT_ANALOG;
			sendY = true;
			break;
		case L2_ANALOG:
			analog = L2_ANALOG;
			break;
		case R2_ANALOG:
			analog = R2_ANALOG;
			break;
		default:
			break;
		}		
		
		AnalogEvent(player, analog, x, y, sendY);
	}
	
	private void controllerButtonEvent(ControllerPlayer player, CommonCodes cc, boolean pressed)
	{		
		// During a cutscene, releasing START, BACK, B or HOME injects a tap at (0,0), turning
		// those releases into touch input that Unity receives.
		if (inCutscene)
		{
			if (pressed == false)
			{
				if ( cc.equals(CommonCodes.START_BUTTON) || 
					 cc.equals(CommonCodes.BACK_BUTTON) || 
					 cc.equals(CommonCodes.B_BUTTON) || 
					 cc.equals(CommonCodes.HOME_BUTTON) )	
				{
					// The synthetic touches are dispatched on the UI thread, where the activity's
					// view input is handled.
					this.runOnUiThread(new Runnable()
					{
						@Override
						public void run() 
						{
							// a touch not initiated by Unity needs a fake touch down just before the touch up,
							// otherwise Unity's input state swallows the ACTION_UP and the touch is never registered
							sInstance.dispatchTouchEvent(MotionEvent.obtain( SystemClock.uptimeMillis() - 2, SystemClock.uptimeMillis() - 2, MotionEvent.ACTION_DOWN, 0, 0, 0 ) );
							sInstance.dispatchTouchEvent(MotionEvent.obtain( SystemClock.uptimeMillis() - 1, SystemClock.uptimeMillis() - 1, MotionEvent.ACTION_UP, 0, 0, 0 ) );							
						}					
					});
				}
			}
			
			// After the tap, only HOME continues into the normal mapping below, so it is still
			// reported as "GT" during a cutscene.
			if (!cc.equals(CommonCodes.HOME_BUTTON))
				return;		
		}
		
		// Codes without a case leave bcode null and no message is sent.
		String bcode = null;
		
		switch (cc)
		{
			case A_BUTTON:
				bcode = BUTTON_A;
				break;
			case B_BUTTON:
				bcode = BUTTON_B;
				break;
			case X_BUTTON:
				bcode = BUTTON_X;
				break;
			case Y_BUTTON:
				bcode = BUTTON_Y;
				break;
			case L1_BUTTON:
				bcode = BUTTON_L1;
				break;
			case L2_BUTTON:
				bcode = BUTTON_L2;
				break;
			case L3_BUTTON:
				bcode = BUTTON_L3;
				break;
			case R1_BUTTON:
				bcode = BUTTON_R1;
				break;
			case R2_BUTTON:
				bcode = BUTTON_R2;
				break;
			case R3_BUTTON:
				bcode = BUTTON_R3;
				break;
			case BACK_BUTTON:
				bcode = BUTTON_BACK;
				break;
			case START_BUTTON:
				bcode = BUTTON_START;
				break;
			case HOME_BUTTON:
				bcode = BUTTON_GREENTHROTTLE;
				break;
			case LEFT_ANALOG_AS_DPAD_UP:
				bcode = DIRECTION_LEFT_ANALOG_UP;
				break;
			case LEFT_ANALOG_AS_DPAD_RIGHT:
				bcode = DIRECTION_LEFT_ANALOG_RIGHT;
				break;
			case LEFT_ANALOG_AS_DPAD_DOWN:
				bcode = DIRECTION_LEFT_ANALOG_DOWN;
				break;
			case LEFT_ANALOG_AS_DPAD_LEFT:
				bcode = DIRECTION_LEFT_ANALOG_LEFT;
				break;
			case RIGHT_ANALOG_AS_DPAD_UP:
				bcode = DIRECTION_RIGHT_ANALOG_UP;
				break;
			case RIGHT_ANALOG_AS_DPAD_RIGHT:
				bcode = DIRECTION_RIGHT_ANALOG_RIGHT;
				break;
			case RIGHT_ANALOG_AS_DPAD_DOWN:
				bcode = DIRECTION_RIGHT_ANALOG_DOWN;
				break;
			case RIGHT_ANALOG_AS_DPAD_LEFT:
				bcode = DIRECTION_RIGHT_ANALOG_LEFT;
				break;				
			case DPAD_LEFT:
				bcode = DIRECTION_LEFT;
				break;
			case DPAD_RIGHT:
				bcode = DIRECTION_RIGHT;
				break;
			case DPAD_UP:
				bcode = DIRECTION_UP;
				break;
			case DPAD_DOWN:
				bcode = DIRECTION_DOWN;
				break;
			default:
				break;
		}
		
		if (bcode != null)
			ButtonAction(player, bcode, pressed);		
	}
	
	/**
	 * Player 3 releasing R1 calls clear_Button with "3R1"; the matching press calls set_Button
	 * with the same text.
	 */
	private void ButtonAction(ControllerPlayer player, String buttonCode, boolean pressed)
	{
		UnityPlayer.UnitySendMessage(GAME_OBJECT_NAME, pressed ? ButtonPress : ButtonRelease, Integer.toString(player.getPlayerNumber()) + buttonCode);
	}
	
	/**
	 * Fields are joined with commas: player 2's left stick at (0.5, -0.25) sends "2,LA,0.5,-0.25",
	 * while player 1's L2 at 0.8 sends "1,L2A,0.8," with an empty last field.
	 */
	private void AnalogEvent(ControllerPlayer player, String analogCode, float x, float y, boolean sendY)
	{
		String[] parms = {Integer.toString(player.getPlayerNumber()), analogCode, Float.toString(x), sendY == true ? Float.toString(y) : ""};		
		UnityPlayer.UnitySendMessage(GAME_OBJECT_NAME, analogEvent, TextUtils.join(",", parms));
	}
	
	/**
	 * Connection codes are appended like button codes, for example "1XD" when player 1
	 * disconnects.
	 */
	private void ControllerAction(ControllerPlayer player, String connectionCode)
	{			
		UnityPlayer.UnitySendMessage(GAME_OBJECT_NAME, controllerEvent, Integer.toString(player.getPlayerNumber()) + connectionCode);
	}
	
	/**
	 * The message is the text "true" or "false" produced by Boolean.toString.
	 */
	private void ServiceStatus(boolean status)
	{
		UnityPlayer.UnitySendMessage(GAME_OBJECT_NAME, serviceEvent, Boolean.toString(status));
	}
	
	/**
	 * Finds the first field of UnityPlayerActivity typed UnityPlayer, then the first field of that
	 * player whose type is named com.unity3d.player.p, casts its value to SensorEventListener and
	 * unregisters it. If either field is absent nothing happens; any reflection exception is
	 * logged and ignored.
	 */
	private void killAccelerometer() {
		SensorManager mSensorManager = (SensorManager)getSystemService(Context.SENSOR_SERVICE);
		if(mSensorManager != null) {
			try {
				Field[] fields = UnityPlayerActivity.class.getDeclaredFields();
				UnityPlayer uPlayer = null;
				for(int i = 0; i < fields.length; i++) {
					if(fields[i].getType() == UnityPlayer.class) {
						fields[i].setAccessible(true);
						uPlayer = (UnityPlayer)fields[i].get(this);
						break;
					}
				}
				if(uPlayer != null) {
					SensorEventListener listener = null;
					Field[] innerfields = UnityPlayer.class.getDeclaredFields();
					for(int j = 0; j < innerfields.length; j++) {
						if(innerfields[j].getType().getName().equals("com.unity3d.player.p")) {
							innerfields[j].setAccessible(true);
							listener = (SensorEventListener)innerfields[j].get(uPlayer);
							break;
						}
					}
					if(listener != null) {
						mSensorManager.unregisterListener(listener);
					}
				}
			} catch(Exception ex) {
				Log.w("UnityPlayerGalvaRexActivity", "Exception during attempt to find sensor listener (GreenThrottle)" + ex.toString());
			}
		}
	}
	
    /**
     * Used for game pad input.
     */
	private static class InputDeviceState {
        /**
         * mAxes and mAxisValues are parallel arrays sharing one slot per joystick axis; mKeys maps
         * a key code to 1 while held and 0 after release.
         */
        private final InputDevice mDevice;
        private final SparseIntArray mKeys;
        private final int[] mAxes;
        private final float[] mAxisValues;

        public InputDeviceState(InputDevice device) {
            mDevice = device;

            // Two passes over the motion ranges: the first counts joystick-class ranges to size
            // the arrays, the second stores their axis ids in the same order, so a device
            // reporting four joystick ranges gets four slots.
            List<MotionRange> ranges = device.getMotionRanges();
            int numAxes = 0;
            for(MotionRange range : ranges) {
                if((range.getSource() & InputDevice.SOURCE_CLASS_JOYSTICK) != 0) {
                    numAxes += 1;
                }
            }
            mAxes = new int[numAxes];
            mAxisValues = new float[numAxes];
            int j = 0;
            for (MotionRange range : ranges) {
                if ((range.getSource() & InputDevice.SOURCE_CLASS_JOYSTICK) != 0) {
                    mAxes[j++] = range.getAxis();
                }
            }
            mKeys = new SparseIntArray();
        }

        public InputDevice getDevice() {
            return mDevice;
        }

        public int getAxisCount() {
            return mAxes.length;
        }

        public int getAxis(int index) {
            return mAxes[index];
        }

        public float getAxisValue(int index) {
            return mAxisValues[index];
        }

        /**
         * Released keys stay in mKeys with value 0, so the count covers every game key pressed
         * since creation, not only keys held now.
         */
        public int getKeyCount() {
            return mKeys.size();
        }

        public int getKeyCode(int index) {
            return mKeys.keyAt(index);
        }

        public boolean isKeyPressed(int index) {
            return mKeys.valueAt(index) != 0;
        }

        public boolean onKeyDown(KeyEvent event) {
            final int keyCode = event.getKeyCode();
            if (isGameKey(keyCode)) {
                // Auto-repeat events are not recorded again but are still reported as handled.
                if (event.getRepeatCount() == 0) {
                    final String symbolicName = KeyEvent.keyCodeToString(keyCode);
                    mKeys.put(keyCode, 1);
                    Log.i("GameControllerInput", mDevice.getName() + " - Key Down: " + symbolicName);
                }
                return true;
            }
            return false;
        }

        public boolean onKeyUp(KeyEvent event) {
            final int keyCode = event.getKeyCode();
            if (isGameKey(keyCode)) {
                // A release for a key never recorded as pressed adds nothing, yet still returns
                // true when it is a game key.
                final int index = mKeys.indexOfKey(keyCode);
                if (index >= 0) {
                    final String symbolicName = KeyEvent.keyCodeToString(keyCode);
                    mKeys.put(keyCode, 0);
                    Log.i("GameControllerInput", mDevice.getName() + " - Key Up: " + symbolicName);
                }
                return true;
            }
            return false;
        }

        /**
         * Stores the current value of each tracked axis in its slot and logs historical samples
         * from index historySize-1 down to 0 followed by the current value; it returns true for
         * every event.
         */
        public boolean onJoystickMotion(MotionEvent event) {
            final StringBuilder message = new StringBuilder();
            message.append(mDevice.getName()).append(" - Joystick Motion:\n");
            final int historySize = event.getHistorySize();
            for (int i = 0; i < mAxes.length; i++) {
                final int axis = mAxes[i];
                final float value = event.getAxisValue(axis);
                mAxisValues[i] = value;
                message.append("  ").append(MotionEvent.axisToString(axis)).append(": ");
                for (int historyPos = historySize - 1; historyPos >= 0; historyPos--) {
                    message.append(event.getHistoricalAxisValue(axis, historyPos)).append(", ");
                }
                message.append(value).append("\n");
            }
            Log.i("GameControllerInput", message.toString());
            return true;
        }

        /**
         * Return true if the key is a known game controller key.
         */
        private static boolean isGameKey(int keyCode) {
            // D-pad, center, space and enter are accepted explicitly; any other key counts only if
            // KeyEvent.isGamepadButton accepts it.
            switch (keyCode) {
                case KeyEvent.KEYCODE_DPAD_UP:
                case KeyEvent.KEYCODE_DPAD_DOWN:
                case KeyEvent.KEYCODE_DPAD_LEFT:
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                case KeyEvent.KEYCODE_DPAD_CENTER:
                case KeyEvent.KEYCODE_SPACE:
                case KeyEvent.KEYCODE_ENTER:
                    return true;
            }
            return KeyEvent.isGamepadButton(keyCode);
        }
    };	

	/** Kiwi callback - Do Not Remove **/
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent conversionIntent) {
		// Kiwi sees the result first; the superclass handles it only when Kiwi returns false.
		if (!Kiwi.onActivityResult(this, requestCode, resultCode, conversionIntent)){
			super.onActivityResult(requestCode, resultCode, conversionIntent);
		}
	}
	
	/** Kiwi callback - Do Not Remove **/
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The lifecycle overrides call the activity's own create, resume and destroy methods,
		// which call super, and then notify Kiwi.
		onCreateUnityPlayerGalvaRexActivity(savedInstanceState);
	}

	/** Kiwi callback - Do Not Remove **/
	@Override
	public Dialog onCreateDialog(int id) {
		// A non-null dialog from Kiwi is returned as is; otherwise the superclass builds one.
		Dialog dialog = Kiwi.onCreateDialog(this, id);
		if (dialog != null){
			return dialog;
		}
		return super.onCreateDialog(id);
	}

	/** Kiwi callback - Do Not Remove **/
	@Override
	public Dialog onCreateDialog(int id, Bundle bundle) {
		Dialog dialog = Kiwi.onCreateDialog(this, id);
		if (dialog != null){
			return dialog;			
		}
		return super.onCreateDialog(id, bundle);
	}

	/** Kiwi callback - Do Not Remove **/
	@Override
	public void onDestroy() {
		// Activity teardown and service unbinding finish before Kiwi is told.
		onDestroyUnityPlayerGalvaRexActivity();
		Kiwi.onDestroy(this);	
	}

	/** Kiwi callback - Do Not Remove **/
	@Override
	public void onPause() {
		// Pause, start and stop call super first, then Kiwi.
		super.onPause();	
		Kiwi.onPause(this);	
	}
	
	/** Kiwi callback - Do Not Remove **/
	@Override
	public void onResume() {
		onResumeUnityPlayerGalvaRexActivity();	
		Kiwi.onResume(this);
	}

	/** Kiwi callback - Do Not Remove **/
	@Override
	public void onStart() {
		super.onStart();	
		Kiwi.onStart(this);
	}
	
	@Override
	public void onStop() {
		super.onStop();	
		Kiwi.onStop(this);	
	}	
}
