/*
 * Sends users to store pages, shares the app's store link and shows an exit dialog whose positive
 * button rotates among rating, more apps and sharing prompts. The dialog keeps its state in the
 * private "OnBackPressed" preferences, where "onback_dialog" selects the prompt and
 * "onback_counter" counts plain exits; both buttons update them before acting. Links or shares
 * that fail fall back to the developer page.
 */
package app.promo;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.util.Log;
import android.widget.Toast;

import android.support.v4.app.ActivityCompat;
import com.garravik.voicebookapp.vb_gept1.R;

/**
 * Helpers to promote the developer's apps: store links, sharing and the exit dialog.
 */
public class AppPromoUtils {
    /**
     * Kept across calls so each message replaces the text of one toast instead of stacking new
     * ones.
     */
    private static Toast toast; // device toast notification

    /**
     * Open the developer page in the store
     */
    public static void openDeveloperPage(Context context) {
        try {
            String strLink = "http://play.google.com/store/apps/developer?id=Example+Studio";
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(strLink)));
        } catch (ActivityNotFoundException e) {
            showToast(context, context.getResources().getString(R.string.gotoURI_exception));
        }
    }

    /**
     * Open Link if available, else open the developer page
     */
    public static void openLink(Context activity, String strLink) {
        Uri uri = Uri.parse(strLink);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // NO_HISTORY keeps the opened screen off the back stack; NEW_DOCUMENT with MULTIPLE_TASK
        // starts it in a task of its own.
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            openDeveloperPage(activity);
        }
    }

    public static boolean showExitDialog(final Activity activity) {
        final SharedPreferences prefs = activity.getSharedPreferences("OnBackPressed", Context.MODE_PRIVATE);
        // Prompt index, 0 on first use; it only grows, advanced by the positive button or after
        // ten counted exits.
        int whichDialog = prefs.getInt("onback_dialog", 0);

        String posBtnTxt="";
        String msg="";
        if (whichDialog == 0) {
            posBtnTxt = activity.getString(R.string.rateIt);
            msg = activity.getString(R.string.rateUs);
        } else if (whichDialog == 1) {
            posBtnTxt = activity.getString(R.string.moreBtnText);
            msg = activity.getString(R.string.moreApps);
        } else if (whichDialog == 2) {
            posBtnTxt = activity.getString(R.string.shareBtnText);
            msg = activity.getString(R.string.shareMsgText);
        } else if (whichDialog % 3 == 0) {
            posBtnTxt = activity.getString(R.string.updateBtnText);
            msg = activity.getString(R.string.updateMsgText);
        } else if (whichDialog % 3 == 1) {
            posBtnTxt = activity.getString(R.string.moreBtnText);
            msg = activity.getString(R.string.moreApps);
        } else { // (whichDialog % 3 == 2)
            posBtnTxt = activity.getString(R.string.shareBtnText);
            msg = activity.getString(R.string.shareMsgText);
        }

        new AlertDialog.Builder(activity).setTitle(activity.getString(R.string.Exit_App)).setMessage(activity.getString(R.string.app_name) + msg).
                setPositiveButton(posBtnTxt, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // Reads the stored index at click time, so the action matches what the
                        // preferences hold then.
                        int whichDialog = prefs.getInt("onback_dialog", 0);
                        // Advancing the index makes the next exit dialog show the following
                        // prompt, and resetting the counter restarts the count of plain exits.
                        prefs.edit().putInt("onback_dialog", whichDialog + 1).commit();
                        prefs.edit().putInt("onback_counter", 0).commit();
                        // act on the dialog that was shown, not the next one
                        switch (whichDialog % 3) {
                            case 0:
                                // Remainder 0 covers both the first rating prompt and every update
                                // prompt, which open the app's own store listing.
                                openLink(activity, "market://details?id=" + activity.getPackageName());
                                break;
                            case 1:
                                openLink(activity, String.format("market://search?q=pub:%s", "Example+Studio"));
                                break;
                            default:
                                shareApp(activity);
                                break;
                        }
                    }
                })
                .setNegativeButton(activity.getString(R.string.options_exit), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // Example: with 9 stored, this exit makes it 10, so the prompt index
                        // advances and 0 is saved; below 10 the incremented count is saved.
                        int nbr = prefs.getInt("onback_counter", 0);
                        nbr++;
                        if (nbr >= 10) {
                            int whichDialog = prefs.getInt("onback_dialog", 0);
                            prefs.edit().putInt("onback_dialog", ++whichDialog).commit();
                            nbr = 0;
                        }
                        prefs.edit().putInt("onback_counter", nbr).commit();
                        Log.i("ExitAppDialog", "nbr is -->" + nbr);
                        // Sends the task to the background, then finishes this activity and those
                        // below it in the same affinity.
                        activity.moveTaskToBack(true);
                        ActivityCompat.finishAffinity(activity);
                    }
                }).setIcon(android.R.drawable.ic_dialog_alert).show();
        // Returns true unconditionally, right after the dialog is shown and before any button is
        // pressed.
        return true;
    }

    /**
     * Share this app link to the store with a Chooser
     */
    public static void shareApp(Context context) {
        try {
            Intent sendIntent = new Intent(Intent.ACTION_SEND);
            sendIntent.setType("text/plain");
            sendIntent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.app_name));
            // The body is the app name, the recommendation text and a web store link built from
            // the package name.
            sendIntent.putExtra(
                    Intent.EXTRA_TEXT,
                    context.getString(R.string.app_name) + context.getString(R.string.share_recommend) + "\nhttp://play.google.com/store/apps/details?id=" + context
                            .getPackageName());
            context.startActivity(Intent.createChooser(sendIntent, (context.getString(R.string.share_choose) + context.getString(R.string.app_name))));
        } catch (Exception e) {
            openDeveloperPage(context);
        }
    }


    /**
     * Show a message in a single reused toast
     */
    public static void showToast(Context context, String message) {
        if (context != null) {
            // The toast is created from the first non-null context passed; later calls only change
            // its text.
            if (toast == null) toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
            toast.setText(message);
            toast.show();
        }
    }


}
