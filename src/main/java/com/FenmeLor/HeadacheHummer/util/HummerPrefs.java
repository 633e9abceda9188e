/*
 * Typed access to one SharedPreferences file holding playback settings, chosen image paths and a
 * saved crash report. A single Editor made in the constructor is reused by every setter, and each
 * setter commits at once. The note, pause and octave setters store a value only when it is in
 * range and differs from the current one, and set the MIDI-dirty flag in the same commit. That
 * flag reads true until clearMidiFileDirty runs. Image paths are joined into one string by
 * setImageURIs, then split, prefixed and checked for existence by getImageURIs.
 */
package com.FenmeLor.HeadacheHummer.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.StringTokenizer;

public class HummerPrefs {

    /**
     * Defaults the getters return for keys never written; kDefaultFileDirty being true makes a
     * fresh file report dirty.
     */
    static final boolean kDefaultPauses = true;
    static final boolean kUseScenery = true;
    static final boolean kUseColors = true;
    static final boolean kUseMyImages = false;
    static final boolean kDefaultFileDirty = true;

    public static final int kDefaultNoteDuration = 4;	// In seconds
    public static final int kDefaultPauseDuration = 1;	// In seconds
    public static final int kDefaultOctaveRange = 3;
    
    /**
     * Keys and fixed texts are looked up through Messages once, when the class loads.
     */
    static final String kNoUnhandledException = Messages.getString("HummerPrefs.0"); //$NON-NLS-1$
    static final String kNoteDurationKey = Messages.getString("HummerPrefs.1"); //$NON-NLS-1$
    static final String kPauseDurationKey = Messages.getString("HummerPrefs.2"); //$NON-NLS-1$
    static final String kOctaveRangeKey = Messages.getString("HummerPrefs.3"); //$NON-NLS-1$
    static final String kUseSceneryKey = Messages.getString("HummerPrefs.4"); //$NON-NLS-1$
    static final String kUseColorsAndShapesKey = Messages.getString("HummerPrefs.5"); //$NON-NLS-1$
    static final String kUseMyImagesKey = Messages.getString("HummerPrefs.6"); //$NON-NLS-1$
    static final String kMidiFileDirtyKey = Messages.getString("HummerPrefs.7"); //$NON-NLS-1$
    static final String kSelectedImagesKey = Messages.getString("HummerPrefs.8"); //$NON-NLS-1$
    static final String kUnhandledExceptionKey = Messages.getString("HummerPrefs.9"); //$NON-NLS-1$
    
    /**
     * Joins stored image paths. StringTokenizer in getImageURIs splits on each of its characters,
     * so no stored path may contain one.
     */
    static final String kUriSeparator = Messages.getString("HummerPrefs.10"); //$NON-NLS-1$
    public static final String kFilePrefix = Messages.getString("HummerPrefs.24"); //$NON-NLS-1$

    private SharedPreferences prefs = null;
    private SharedPreferences.Editor editor = null;

    // ========================================================================

	public HummerPrefs(Context context, String prefsFileName) {
    	// MODE_PRIVATE keeps the file readable only by this app.
    	prefs = context.getSharedPreferences(prefsFileName, Context.MODE_PRIVATE);
    	editor = prefs.edit();
	}

    // ========================================================================

	public void clearMidiFileDirty() {
		// Writes only when the flag is currently set, which avoids a needless commit.
		if (midiFileDirty() == true) {
			editor.putBoolean(kMidiFileDirtyKey, false);
			editor.commit();
		}
	}
	
    // ========================================================================
	
	public void clearUnhandledException() {
		editor.putString(kUnhandledExceptionKey, kNoUnhandledException);
		editor.commit();
	}
	
    // ========================================================================
	
	public void setUnhandledException(Throwable e) {
		
        // Report layout: device maker and model, SDK level, the cause, message and class, then one
        // line per stack frame.
        StringBuilder sb = new StringBuilder();
        String exceptionName = null;

        // Assemble some system info...
        sb.append(Messages.getString("HummerPrefs.11") + Build.MANUFACTURER + Messages.getString("HummerPrefs.12") + Build.MODEL); //$NON-NLS-1$ //$NON-NLS-2$
        sb.append(Messages.getString("HummerPrefs.13") + Build.VERSION.SDK_INT); //$NON-NLS-1$
	
        // Only the cause's text is used as the name; without a cause, a placeholder text stands
        // in.
        Throwable cause = e.getCause();
        if (cause != null) {
    	    exceptionName = cause.toString();
        } 
        String message = e.getMessage();
        
        Class<? extends Throwable> eClass = null;
        if (e.getClass() != null) {
            eClass = e.getClass();
        } 
        
        sb.append(Messages.getString("HummerPrefs.14") + (exceptionName == null ? Messages.getString("HummerPrefs.15") : exceptionName) + Messages.getString("HummerPrefs.16") + (message == null ? Messages.getString("HummerPrefs.17") : message) + Messages.getString("HummerPrefs.18") + (eClass == null ? Messages.getString("HummerPrefs.19") : eClass) + Messages.getString("HummerPrefs.20")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$
            
        try
        {
            // The final deleteCharAt drops the last character of the last suffix. With an empty
            // trace, deleteCharAt(-1) throws, the empty catch ignores it, and the report is still
            // stored.
            for(StackTraceElement stackTraceElement : e.getStackTrace())
            {
                sb.append(Messages.getString("HummerPrefs.21") + stackTraceElement.toString() + Messages.getString("HummerPrefs.22")); //$NON-NLS-1$ //$NON-NLS-2$
            }
            
            sb.deleteCharAt(sb.length()-1);
         
        }
        catch(Exception eee)
        {
        }

        // Overwrites any earlier report; clearUnhandledException puts the no-exception marker
        // back.
        editor.putString(kUnhandledExceptionKey, sb.toString());
		editor.commit();
	}
	
    // ========================================================================

	public void setNoteDuration(int seconds) {
		// It's not worth point in updating the prefs file and dirtying the midi file unless something has really changed. 
		if (seconds >= 1 && noteDuration() != seconds) {
			
			// The dirty flag and the new value go out in one commit, so they are saved together.
			editor.putBoolean(kMidiFileDirtyKey, true);
			editor.putInt(kNoteDurationKey, seconds);
			editor.commit();
		}
	}
	
	public void setPauseDuration(int seconds) {
		// It's not worth point in updating the prefs file and dirtying the midi file unless something has really changed. 
		if (seconds >= 0 && pauseDuration() != seconds) {
		
			editor.putBoolean(kMidiFileDirtyKey, true);
			editor.putInt(kPauseDurationKey, seconds);
			editor.commit();
		}
	}
	
	public void setOctaveRange(int range) {
		// It's not worth point in updating the prefs file and dirtying the midi file unless something has really changed. 
		if (range >= 1 && range <= 10 && octaveRange() != range) {
			
			editor.putBoolean(kMidiFileDirtyKey, true);
			editor.putInt(kOctaveRangeKey, range);
			editor.commit();
		}
	}
	
	public void setUseScenery(boolean use) {
		editor.putBoolean(kUseSceneryKey, use);
		editor.commit();
	}
	
	public void setUseColorsAndShapes(boolean use) {
		editor.putBoolean(kUseColorsAndShapesKey, use);
		editor.commit();
	}
	
	public void setUseMyImages(boolean use) {
		editor.putBoolean(kUseMyImagesKey, use);
		editor.commit();
	}
	
    // ========================================================================

	public void setImageURIs(ArrayList<Uri> paths) {
		
		// A null or empty list stores a fixed text rather than removing the key.
		if ((paths == null) || (paths.size() == 0)) {
			editor.putString(kSelectedImagesKey, Messages.getString("HummerPrefs.23")); //$NON-NLS-1$
			editor.commit();
			return;
		}

		StringBuilder urlList = new StringBuilder();
		for (Uri uri : paths) {
			// Keeps only each URI's path, so getImageURIs rebuilds the rest with kFilePrefix.
			// Entries without a path are skipped, and ["/a/x.jpg", "/b/y.jpg"] becomes "/a/x.jpg",
			// the separator, then "/b/y.jpg".
			if ((uri != null) && (uri instanceof Uri)) {
				String path = uri.getPath();					// Returns the decoded path, or null if this has none.
				if (path != null) {
					if (urlList.length() == 0) {
						urlList.append(path);
					} else {
						urlList.append(kUriSeparator + path);
					}
				}
			}
		}
		
		editor.putString(kSelectedImagesKey, urlList.toString());
		editor.commit();
	}

    // ========================================================================

	public int noteDuration() {
		return prefs.getInt(kNoteDurationKey, kDefaultNoteDuration);
	}
	
	public int pauseDuration() {
		return prefs.getInt(kPauseDurationKey, kDefaultPauseDuration);
	}
	
	public int octaveRange() {
		return prefs.getInt(kOctaveRangeKey, kDefaultOctaveRange);
	}

	public boolean useScenery() {
		return prefs.getBoolean(kUseSceneryKey, kUseScenery);
	}
	
	public boolean useColorsAndShapes() {
		return prefs.getBoolean(kUseColorsAndShapesKey, kUseColors);
	}
	
	public boolean useMyImages() {
		return prefs.getBoolean(kUseMyImagesKey, kUseMyImages);
	}
	
	public boolean midiFileDirty() {
		return prefs.getBoolean(kMidiFileDirtyKey, kDefaultFileDirty);
	}
	
	public String unhandledException() {
		return prefs.getString(kUnhandledExceptionKey, kNoUnhandledException);
	}
	
    // ========================================================================

	public void getImageURIs(ArrayList<Uri> imageURIs) {
		// Fills the caller's list in place; a null list makes this a no-op.
		if (imageURIs != null) {
			imageURIs.clear();
		} else {
			return;
		}

		String URIs = prefs.getString(kSelectedImagesKey, Messages.getString("HummerPrefs.25")); //$NON-NLS-1$
		if ((URIs == null) || (URIs.length() <= 0)) {
			return;
		}

		// StringTokenizer skips empty tokens, so repeated separators yield no blank paths.
		StringTokenizer tokenizer = new StringTokenizer(URIs, kUriSeparator);
		while (tokenizer.hasMoreTokens()) {
			
			// Each path is prefixed and parsed back into a Uri. Only files that still exist are
			// returned; the rest are logged and dropped.
			String path = kFilePrefix + tokenizer.nextToken();
			Uri uri = Uri.parse(path);
			File file = new File(uri.getPath());
			if (file.exists() == true) {
				imageURIs.add(uri);
			} else {
				Log.d(Messages.getString("HummerPrefs.26"), Messages.getString("HummerPrefs.27")); //$NON-NLS-1$ //$NON-NLS-2$
			}
		}
	}
	
}
