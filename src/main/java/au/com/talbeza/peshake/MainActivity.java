/*
 * Shows a randomly chosen game from a bundled JSON array and picks a new one when the device is
 * shaken or the home button is tapped. onCreate wires the back button, opens the first game on a
 * fresh start and shows the splash image only if it was last shown more than 15 minutes ago,
 * keeping that timestamp through PreferencesManager. onResume and onPause register and remove the
 * accelerometer listener, so onSensorChanged runs only while the activity is in the foreground.
 * Game screens are pushed onto the fragment back stack, while the info and about screens replace
 * the content after that stack is cleared; the back button is visible only while entries remain.
 */
package au.com.talbeza.peshake;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;

import au.com.talbeza.peshake.common.CommonUtils;
import au.com.talbeza.peshake.common.PreferencesManager;
import au.com.talbeza.peshake.fragment.AboutFragment;
import au.com.talbeza.peshake.fragment.DetailsFragment;
import au.com.talbeza.peshake.fragment.InfoFragment;

import java.io.InputStream;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

public class MainActivity extends FragmentActivity implements SensorEventListener {
	
	private static final String TAG = MainActivity.class.getSimpleName();

	// Sensor
    private Handler mHandler = new Handler(); 
    /**
     * Set from the result of registerListener in onResume and reset to false if registration
     * throws.
     */
    private boolean sensorSupported = false;
	/**
	 * The previous accepted accelerometer reading; the -1 start means the first speed is measured
	 * against a sum of -3.
	 */
	private float mLastX = -1.0f, mLastY = -1.0f, mLastZ = -1.0f;
    /**
     * Times in milliseconds; starting at 0 lets the first event pass every elapsed-time check.
     */
    private long mLastShake, mLastForce, mLastTime;
	private int mShakeCount = 0;
	private SensorManager mSensorManager;
	private Sensor mAccelerometer;
	private static final long SPLASH_THERESHOLD = 900000; // 15*60*1000 = 15 minutes
	private static final long SPLASH_VISIBILITY_THERESHOLD = 2000; // 2 seconds
	/**
	 * SHAKE_TIMEOUT resets the strong-reading count after a quiet gap, SHAKE_COUNT strong readings
	 * trigger a shake, SHAKE_DURATION is the minimum gap between triggered shakes, and
	 * TIME_THRESHOLD is the minimum gap between sampled readings.
	 */
	private static final int SHAKE_TIMEOUT = 500, SHAKE_DURATION = 1000, SHAKE_COUNT = 3, FORCE_THRESHOLD = 700, TIME_THRESHOLD = 100; 
	
	// Bottom bar
	private static final int[] BAR_BTNS = new int[] {R.id.btnMenuHome, R.id.btnMenuInfo, R.id.btnMenuShare};
	
	private static final String INFO_FRAG = "INFO_FRAG"; 
	private static final String ABOUT_FRAG = "ABOUT_FRAG"; 
	private static final String DETAILS_FRAG = "DETAILS_FRAG"; 
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

        // Getting sensor manager
        mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
     
        // Getting accelerometer
        if (mSensorManager != null) {
        	mAccelerometer = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        }
		
        final ImageButton btnBack = (ImageButton)findViewById(R.id.btnBack);
        if (btnBack != null) {
        	btnBack.setVisibility(View.INVISIBLE);
	        btnBack.setOnClickListener(new android.view.View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// popBackStack is asynchronous, so the count is decremented locally to predict
					// the remaining depth; with two entries, one pop leaves 1 and the button stays
					// visible.
					int cnt = getSupportFragmentManager().getBackStackEntryCount();  
					if (cnt>0) {
						cnt = cnt-1;
						getSupportFragmentManager().popBackStack();
					}
					btnBack.setVisibility(cnt>0 ? View.VISIBLE : View.INVISIBLE);
				}
			});
        }
        
        // On recreation the fragment manager restores the earlier screens, so opening another game
        // here would push a duplicate.
        if (savedInstanceState == null) {
			showRandomGame();
        }
        updateButtonsBar(R.id.btnMenuHome);
        
        long lastTimeSplashShown = PreferencesManager.getLongValue(this, PreferencesManager.SPLASH_LAST_SHOWN, 0);
        // Example: if the splash was last shown 10 minutes ago, 600000 is not above 900000, so the
        // image is hidden at once.
        if (savedInstanceState == null && 
        	(lastTimeSplashShown == 0 || (System.currentTimeMillis()-lastTimeSplashShown > SPLASH_THERESHOLD))) { // only show splash screen if 15 minutes+ since it was last shown
        	findViewById(R.id.imageSplash).setVisibility(View.VISIBLE);
        	PreferencesManager.setLongValue(this, PreferencesManager.SPLASH_LAST_SHOWN, System.currentTimeMillis());
	        // Hides the splash after 2 seconds; hideSplash lets a tap dismiss it sooner.
	        mHandler.postDelayed(new Runnable() {
	            @Override
	            public void run() {
	            	findViewById(R.id.imageSplash).setVisibility(View.GONE);
	            }         
	        }, SPLASH_VISIBILITY_THERESHOLD);
        } else {
        	findViewById(R.id.imageSplash).setVisibility(View.GONE);
        }
	}
	
    @Override
    protected void onResume() {
        super.onResume();
        if (mSensorManager != null) {
			try {
				// If registration returns false or throws, the listener is removed, and no shake
				// detection runs until the next resume.
				sensorSupported = mSensorManager.registerListener(this, mAccelerometer, SensorManager.SENSOR_DELAY_GAME);
			} catch (Exception ex) {
				sensorSupported = false;
			}
			if (!sensorSupported) {
				mSensorManager.unregisterListener(this);
			}
		}
    }
 
	
    @Override
    protected void onPause() {
        super.onPause();
        if (mSensorManager != null) {
            mSensorManager.unregisterListener(this);
        }
    }

    
    private void updateButtonsBar(int curBtnId) {
    	for (int id : BAR_BTNS) {
    		ImageButton btn = (ImageButton)findViewById(id);
    		if (btn != null) {
    			btn.setBackgroundResource( (id==curBtnId) ? R.drawable.menu_btn_sel : R.drawable.menu_btn_norm);
    		}
    	}
    }
    
    
	private void emptyFragmentStack() {
		// Queues one pop per entry and hides the back button, because the stack will be empty once
		// the pops run.
		int cnt = getSupportFragmentManager().getBackStackEntryCount();  
		for (;cnt>0;cnt--) {
			getSupportFragmentManager().popBackStack();
		}
		findViewById(R.id.btnBack).setVisibility(View.INVISIBLE);
    }
    
    
    
    public void btnHomeClick(View v) {
    	emptyFragmentStack();
    	showRandomGame();

        updateButtonsBar(R.id.btnMenuHome);
    }
    

    public void btnInfoClick(View v) {
    	emptyFragmentStack();
    	
        // Load Info Fragment
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();  
        // Not added to the back stack, so the back button stays hidden on this screen.
        transaction.replace(R.id.layoutContent, InfoFragment.newInstance(InfoFragment.makeArguments()), INFO_FRAG);
        transaction.commit();
        
        updateButtonsBar(R.id.btnMenuInfo);
    }
    
    public void btnShareClick(View v) {
    	emptyFragmentStack();
    	
        // Load About Fragment
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();  
        transaction.replace(R.id.layoutContent, AboutFragment.newInstance(AboutFragment.makeArguments()), ABOUT_FRAG);
        transaction.commit();
        
        updateButtonsBar(R.id.btnMenuShare);
    	
    }

    
    public void showRandomGame() {
    	try {
    		// The whole asset is parsed as one JSON array; an empty array does nothing, and any
    		// read or parse error is only logged, leaving the current screen in place.
    		InputStream in = getResources().getAssets().open("games.txt");
    		JSONArray items = new JSONArray(CommonUtils.streamToString(in, "\n"));
    		
    		if (items.length()>0) {
    			Random rnd = new Random();
    			
    			JSONObject obj = items.getJSONObject(rnd.nextInt(items.length()));
    			openDetailsFor(obj.toString());
    		}
    	} catch (Exception ex) {
    		Log.d(TAG, "showRandomGame", ex);
    	}
    }
    
    public void openDetailsFor(String jsonObject) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();  
        // The first two animations play when the screen is pushed, the last two when it is popped.
        transaction.setCustomAnimations(R.anim.slide_in_from_right, R.anim.slide_out_to_left, R.anim.slide_in_from_left, R.anim.slide_out_to_right);
        transaction.replace(R.id.layoutContent, DetailsFragment.newInstance(DetailsFragment.makeArguments(jsonObject)), DETAILS_FRAG);
        // Each shake or home tap pushes another game screen, and the back button walks back
        // through them.
        transaction.addToBackStack(null);
        transaction.commit();
        findViewById(R.id.btnBack).setVisibility(View.VISIBLE);
        
        updateButtonsBar(R.id.btnMenuHome);
    }
    
    public void hideSplash(View v) {
    	findViewById(R.id.imageSplash).setVisibility(View.GONE);
    }


	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}
    
	
	@Override
	public void onSensorChanged(SensorEvent event) {
        if (event.sensor.getType() != Sensor.TYPE_ACCELEROMETER) 
        	return;
        
        long now = System.currentTimeMillis();

        // If more than 500 ms have passed since the last strong reading, the shake sequence starts
        // again.
        if ((now - mLastForce) > SHAKE_TIMEOUT) {
            mShakeCount = 0;
        }
        
        if ((now - mLastTime) > TIME_THRESHOLD) {
            long diff = now - mLastTime;
            // Change in the sum of the three axes per elapsed millisecond, scaled by 10000; for
            // example, a change of 8 over 110 ms gives about 727, which is above 700.
            float speed = Math.abs(event.values[0] + event.values[1] + event.values[2] - mLastX - mLastY - mLastZ) / diff * 10000;
            
            if (speed > FORCE_THRESHOLD) {
                // Triggers on the third strong reading in a row, but only if more than 1000 ms
                // have passed since the last triggered shake.
                if ((++mShakeCount >= SHAKE_COUNT) && (now - mLastShake > SHAKE_DURATION)) {
                    mLastShake = now;
                    mShakeCount = 0;
                    
					final Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
					if (v!=null) {
						v.vibrate(200);
					}

                    showRandomGame();
                }
                // Updated on every strong reading, so each one keeps the sequence from timing out.
                mLastForce = now;
            }
            
            // Stored only for accepted samples, so each speed is measured across at least 100 ms.
            mLastTime = now;
            mLastX = event.values[0];
            mLastY = event.values[1];
            mLastZ = event.values[2];
        }
	}
	
}
