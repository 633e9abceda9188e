/*
 * Settings screen that loads stored playback and image choices from HummerPrefs into three
 * spinners and three check boxes, and writes them back. Each check box saves on every click.
 * Spinner choices are read only in onPause, through updateSpinners, so they reach the prefs file
 * when the screen is paused or closed. Each spinner holds StringIntegerMap items whose integer is
 * the stored value, and the initial selection is that value turned into a list position.
 */
package com.FenmeLor.HeadacheHummer;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Spinner;

import com.FenmeLor.HeadacheHummer.util.HummerPrefs;
import com.FenmeLor.HeadacheHummer.util.StringIntegerMap;

import java.util.ArrayList;
import java.util.List;

import thirdParty.com.isummation.gallery.AndroidCustomGalleryActivity;

public class SettingsActivity extends Activity implements AdapterView.OnItemSelectedListener, View.OnClickListener {
	/**
	 * Null until onCreate opens it with HummerActivity's file name, so this screen reads and
	 * writes the same preferences as that activity.
	 */
	HummerPrefs prefs = null;
	
	private Spinner noteDurationSpinner;
	private Spinner octaveRangeSpinner;
	private Spinner pauseDurationSpinner;
	
    private CheckBox useScenery;
    private CheckBox useColors;
    private CheckBox useMyImages;
    private Button manageImages;
	
	/**
	 * The kMin values turn a stored value into a spinner position: position = value - kMin for the
	 * note and octave lists, which start at their minimum.
	 */
	public final int kMinNoteDuration = 1;		// seconds
	public final int kMinPauseDuration = 0;		// seconds
	public final int kMinOctaveRange = 2;
	public final int kMaxOctaveRange = 7;
	
    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting);

    	// Must exist before the setup calls below, since each one reads its initial state from
    	// prefs.
    	prefs = new HummerPrefs(this, HummerActivity.prefsFileName);
        
		setupCheckBoxes();
        setupNoteDurationSpinner();
        setupOctaveRangeSpinner();
        setupPauseDurationSpinner();
        
        manageImages = (Button) findViewById(R.id.edit_my_images);
        manageImages.setOnClickListener(this);
    }
    
    
    protected void setupNoteDurationSpinner() {
		
        noteDurationSpinner = (Spinner) findViewById(R.id.spinner_note_duration);

        List<StringIntegerMap> array = new ArrayList<StringIntegerMap>();
        // Ten entries valued 1 to 10 seconds at indices 0 to 9; the entry for 1 takes a different
        // label suffix from the rest.
        for (int i = 1; i < 11; i++) {
        	if (i == 1) {
                array.add(new StringIntegerMap(Integer.toString(i) + Messages.getString("SettingsActivity.0"), i)); //$NON-NLS-1$
        	} else {
                array.add(new StringIntegerMap(Integer.toString(i) + Messages.getString("SettingsActivity.1"), i)); //$NON-NLS-1$
        	}
        }
        
        ArrayAdapter<StringIntegerMap> dataAdapter = new ArrayAdapter<StringIntegerMap>(SettingsActivity.this,
                android.R.layout.simple_spinner_item, array);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        noteDurationSpinner.setAdapter(dataAdapter);
		
        int duration = prefs.noteDuration();
        // The default 4 seconds gives index 4 - 1 = 3, the entry valued 4.
        noteDurationSpinner.setSelection( duration - kMinNoteDuration );
	}

    protected void setupOctaveRangeSpinner() {
		
        octaveRangeSpinner = (Spinner) findViewById(R.id.spinner_octave_range);

        List<StringIntegerMap> array = new ArrayList<StringIntegerMap>();
        // Only the values 2, 3 and 4 are offered, at indices 0 to 2.
        array.add(new StringIntegerMap(Messages.getString("SettingsActivity.2"), 2)); //$NON-NLS-1$
        array.add(new StringIntegerMap(Messages.getString("SettingsActivity.3"), 3)); //$NON-NLS-1$
        array.add(new StringIntegerMap(Messages.getString("SettingsActivity.4"), 4)); //$NON-NLS-1$
        
        ArrayAdapter<StringIntegerMap> dataAdapter = new ArrayAdapter<StringIntegerMap>(SettingsActivity.this,
                android.R.layout.simple_spinner_item, array);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        octaveRangeSpinner.setAdapter(dataAdapter);
		
        int octaveRange = prefs.octaveRange();
        // The default range 3 gives index 3 - 2 = 1, the entry valued 3.
        octaveRangeSpinner.setSelection( octaveRange - kMinOctaveRange );
	}

    
    protected void setupPauseDurationSpinner() {
    	
        pauseDurationSpinner = (Spinner) findViewById(R.id.spinner_pause_duration);

        List<StringIntegerMap> array = new ArrayList<StringIntegerMap>();
        // Five entries valued 0 to 4 seconds, so each index equals its value; the entry for 1
        // takes its own label suffix.
        for (int i = 0; i < 5; i++) {
        	if (i == 1) {
                array.add(new StringIntegerMap(Integer.toString(i) + Messages.getString("SettingsActivity.5"), i)); //$NON-NLS-1$
        	} else {
                array.add(new StringIntegerMap(Integer.toString(i) + Messages.getString("SettingsActivity.6"), i)); //$NON-NLS-1$
        	}
        }
        
        ArrayAdapter<StringIntegerMap> dataAdapter = new ArrayAdapter<StringIntegerMap>(SettingsActivity.this,
                android.R.layout.simple_spinner_item, array);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        pauseDurationSpinner.setAdapter(dataAdapter);
		
        int duration = prefs.pauseDuration();
        // Adding kMinPauseDuration, which is 0, leaves the index equal to the stored value; the
        // default 1 selects the entry valued 1.
        pauseDurationSpinner.setSelection( duration + kMinPauseDuration );
	}
	
	protected void setupCheckBoxes() {
		useScenery = (CheckBox) findViewById(R.id.cb_scenery);
		useColors = (CheckBox) findViewById(R.id.cb_colors_shapes);
	    useMyImages = (CheckBox) findViewById(R.id.cb_my_images);

		useScenery.setChecked( prefs.useScenery() );
		useColors.setChecked( prefs.useColorsAndShapes() );
		
		useMyImages.setChecked( prefs.useMyImages() );

		// Check boxes are saved at once through onClick, unlike the spinners.
		useScenery.setOnClickListener(this);
		useColors.setOnClickListener(this);

		useMyImages.setOnClickListener(this);
	}

	
	/**
	 * The setters write only when a value differs from the stored one, and then mark the MIDI file
	 * dirty, so leaving the screen untouched changes nothing. A spinner with no selection returns
	 * null and is skipped.
	 */
	void updateSpinners() {
		
		StringIntegerMap map = (StringIntegerMap)noteDurationSpinner.getSelectedItem();
		if (map != null) {
			prefs.setNoteDuration(map.getValue());
		}
		
		StringIntegerMap octaveMap = (StringIntegerMap)octaveRangeSpinner.getSelectedItem();
		if (octaveMap != null) {
			prefs.setOctaveRange(octaveMap.getValue());
		}
		
		StringIntegerMap pauseMap = (StringIntegerMap)pauseDurationSpinner.getSelectedItem();
		if (pauseMap != null) {
			prefs.setPauseDuration(pauseMap.getValue());
		}

	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// The spinners have no save-on-select path, so this is where their choices get stored.
		updateSpinners();
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
		if (parent == noteDurationSpinner) {
			
		} else if (parent == octaveRangeSpinner) {
			
		}
	}

    
	@Override
	public void onClick(View v) {
		// Views are matched by identity against the fields. A check box has already toggled when
		// its click listener runs, so isChecked gives the new state.
		if (v == useScenery) {
			prefs.setUseScenery(useScenery.isChecked());
		} else if (v == useColors) {
			prefs.setUseColorsAndShapes(useColors.isChecked());
		} else if (v == useMyImages) {
			prefs.setUseMyImages(useMyImages.isChecked());
		} else if (v == manageImages) {
            Intent i = new Intent(SettingsActivity.this, AndroidCustomGalleryActivity.class);
            startActivity(i);
		}
	}

}
