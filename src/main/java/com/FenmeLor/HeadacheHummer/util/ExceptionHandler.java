/*
 * Reports errors to the user. It logs a throwable, copies its origin, text and stack frames into
 * static fields, and shows an alert dialog on HummerActivity.mainContext() built from those
 * fields. The dialog's positive button starts an email intent carrying the same details, read from
 * the fields when it is pressed. For uncaught errors, both buttons then restart the app through an
 * alarm and a process exit. handleUncaughtException uses the throwable stored earlier by
 * SetUncaughtException, so that call must come first.
 */
package com.FenmeLor.HeadacheHummer.util;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;

import com.FenmeLor.HeadacheHummer.HummerActivity;

public class ExceptionHandler  
{
    private static final String LOG_TAG = Messages.getString("ExceptionHandler.0"); //$NON-NLS-1$
     
    /**
     * Shared by every report: a later report overwrites these while an earlier dialog may still be
     * open.
     */
    static String classOfOrigin;
    static String exceptionName;
    /**
     * Set only through SetUncaughtException. If it is still null, handleUncaughtException throws
     * on ex.toString(), and its catch only logs under classOfOrigin.
     */
    static Throwable ex;
    static StackTraceElement[] stackTraceElementsArray;
    
    public static void handleException(String classOfOrigin, Throwable ex)
    {
        try
        {
            Log.e(ExceptionHandler.LOG_TAG + Messages.getString("ExceptionHandler.1") + classOfOrigin, null, ex); //$NON-NLS-1$

            ExceptionHandler.classOfOrigin = classOfOrigin;
            ExceptionHandler.exceptionName = ex.toString();
            ExceptionHandler.stackTraceElementsArray = ex.getStackTrace();
            CreateDialogBoxWithMessage();
        } 
        catch(Exception ee)
        {
            // Any failure while recording details or building the dialog is only logged, so the
            // user may see nothing.
            Log.e(classOfOrigin, null, ee);
        }
    }
     
    
    /**
     * Follows the same steps as the two-argument form, with its own log tag text.
     */
    public static void handleException(String classOfOrigin, Throwable ex, String additionalInfo)
    {
        try
        {
            Log.e(ExceptionHandler.LOG_TAG + Messages.getString("ExceptionHandler.2") + classOfOrigin, null, ex); //$NON-NLS-1$

            ExceptionHandler.classOfOrigin = classOfOrigin;
            ExceptionHandler.exceptionName = ex.toString();
            ExceptionHandler.stackTraceElementsArray = ex.getStackTrace();
            CreateDialogBoxWithMessage();
        } 
        catch(Exception ee)
        {
            Log.e(classOfOrigin, null, ee);
        }
    } 
    
    
    /**
     * Reports the stored throwable rather than one passed in; the dialog it shows restarts the app
     * from either button.
     */
    public static void handleUncaughtException(String classOfOrigin)
    {
        try
        {
            Log.e(ExceptionHandler.LOG_TAG + Messages.getString("ExceptionHandler.3") + classOfOrigin, null, ExceptionHandler.ex); //$NON-NLS-1$

            ExceptionHandler.classOfOrigin = classOfOrigin;
            ExceptionHandler.exceptionName = ExceptionHandler.ex.toString();
            ExceptionHandler.stackTraceElementsArray = ExceptionHandler.ex.getStackTrace();
            CreateDialogBoxWithMessageForUncaughtException();
        } 
        catch(Exception ee)
        {
            Log.e(classOfOrigin, null, ee);
        }
    }
    
    
    public static void SetUncaughtException(Throwable ex) {
    	ExceptionHandler.ex = ex;
    }
    
    
    public static String fillStackTraceBody()
    {
        StringBuilder sbBody = new StringBuilder();
        try
        {
            // Each frame is wrapped in a prefix and suffix text, and the deleteCharAt drops the
            // last character of the final suffix. With no frames, deleteCharAt(-1) throws; with a
            // null array, the loop throws. Either way the catch logs it and the text built so far
            // is returned.
            for(StackTraceElement stackTraceElement : ExceptionHandler.stackTraceElementsArray)
            {
                sbBody.append((Messages.getString("ExceptionHandler.4") + stackTraceElement.toString() + Messages.getString("ExceptionHandler.5"))); //$NON-NLS-1$ //$NON-NLS-2$
            }
             
            sbBody.deleteCharAt(sbBody.length()-1);
         
        }
        catch(Exception e)
        {
            Log.e(LOG_TAG, null, e);
        }
        return sbBody.toString();
    }
     
     
    public static void CreateDialogBoxWithMessage()
    {
        try
        {
             
            //
            // Prepare a builder first
            //
             
            AlertDialog.Builder builder = new AlertDialog.Builder(HummerActivity.mainContext());
            builder.setTitle(Messages.getString("ExceptionHandler.6")); //$NON-NLS-1$
            // The message text is fixed now, but the email button reads the static fields again
            // when pressed.
            builder.setMessage(ExceptionHandler.classOfOrigin + Messages.getString("ExceptionHandler.7") + ExceptionHandler.exceptionName + Messages.getString("ExceptionHandler.8") + fillStackTraceBody()); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
            builder.setPositiveButton(Messages.getString("ExceptionHandler.9"), new DialogInterface.OnClickListener() { //$NON-NLS-1$
 
                @Override
                public void onClick(DialogInterface dialog, int id)
                {
                    // The dialog is cancelled even if starting the email fails inside
                    // sendPlainTextEmail.
                    sendPlainTextEmail();
                    dialog.cancel();
                }
            });
            builder.setNegativeButton(Messages.getString("ExceptionHandler.10"), new DialogInterface.OnClickListener() { //$NON-NLS-1$
 
                public void onClick(DialogInterface dialog, int whichButton)  
                { 
                    dialog.cancel();
                }
            });
 
         
            //
            // Create an alert dialog box and display it
            //
            AlertDialog dialog = builder.create();
            dialog.show();
     
        }
        catch(Exception e)
        {
            Log.e(LOG_TAG, null, e);
        }
    }
    
 

     
    public static void CreateDialogBoxWithMessageForUncaughtException()
    {
        try
        {
             
            //
            // Prepare a builder first
            //
             
            AlertDialog.Builder builder = new AlertDialog.Builder(HummerActivity.mainContext());
            builder.setTitle(Messages.getString("ExceptionHandler.11")); //$NON-NLS-1$
            builder.setMessage(Messages.getString("ExceptionHandler.12") + ExceptionHandler.classOfOrigin + Messages.getString("ExceptionHandler.13") + ExceptionHandler.exceptionName + Messages.getString("ExceptionHandler.14") + fillStackTraceBody()); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
            builder.setPositiveButton(Messages.getString("ExceptionHandler.15"), new DialogInterface.OnClickListener() { //$NON-NLS-1$
 
                @Override
                public void onClick(DialogInterface dialog, int id)
                {
                    sendPlainTextEmail();
                    dialog.cancel();
                    // restartApp ends the process, so it has to be the last step of the button
                    // handler.
                    restartApp();
                }
            });
            builder.setNegativeButton(Messages.getString("ExceptionHandler.16"), new DialogInterface.OnClickListener() { //$NON-NLS-1$
 
                public void onClick(DialogInterface dialog, int whichButton)  
                { 
                    dialog.cancel();
                    restartApp();
                }
            });
 
         
            //
            // Create an alert dialog box and display it
            //
            AlertDialog dialog = builder.create();
            dialog.show();
     
        }
        catch(Exception e)
        {
            Log.e(LOG_TAG, null, e);
        }
    }

    
    public static void restartApp() {
        // Schedule a relaunch of the main activity, then exit the process
        Intent mStartActivity = new Intent(HummerActivity.mainContext().getBaseContext(), HummerActivity.class);
        // Request code 0 with FLAG_ONE_SHOT makes a pending intent that relaunches HummerActivity
        // once.
        int mPendingIntentId = 0;
        PendingIntent mPendingIntent = PendingIntent.getActivity(HummerActivity.mainContext().getBaseContext(), mPendingIntentId, mStartActivity,
                                                                 PendingIntent.FLAG_ONE_SHOT);
        AlarmManager mgr = (AlarmManager)HummerActivity.mainContext().getSystemService(Context.ALARM_SERVICE);
        // The alarm fires at wall-clock time now plus 2000 ms. It must be set before System.exit,
        // because exit ends the process at once.
        mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 2000, mPendingIntent);
        System.exit(2);

    }
    
    
    public static void quitApp() {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        // NEW_TASK lets the home screen start from a context that is not an activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        HummerActivity.mainContext().startActivity(intent);
    }
    
     
    public static void sendPlainTextEmail()
    {
        try
        {
            final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
             
            // EXTRA_EMAIL takes an array of addresses; here it holds a single one.
            String aEmailList[] = { HummerActivity.sSupportEmailAddress };
             
            emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, aEmailList);
 
            emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, classOfOrigin + Messages.getString("ExceptionHandler.17") + exceptionName); //$NON-NLS-1$
             
            emailIntent.setType(Messages.getString("ExceptionHandler.18")); //$NON-NLS-1$

            // The body is rebuilt from the stored frames, the same text the dialog shows.
            emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, fillStackTraceBody());
             
            HummerActivity.mainContext().startActivity(emailIntent);
        }
        catch(Exception eee)
        {
            // A failure here goes through handleException, which replaces the stored details with
            // this failure's and shows the error dialog again.
            handleException(LOG_TAG, eee);
        }
    }
    
}
