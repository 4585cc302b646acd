/*
 * Builds the dialog shown after a restore. It names the /RestoredPictures/ folder, opens that
 * folder on request, runs a rating flow, closes on the no button, and shows a rotating suggestion
 * for another app. onCreate binds the views and routes the three buttons to onClick, then calls
 * showSuggestion, which needs the suggestion views already bound. The rating state lives in
 * RatePrefs under APP_RATED, and both onClick and rateApp check it before starting any rating
 * flow. The suggestion rotation persists between showings through the RESTOR_COUNTER preference.
 */
package com.talridex.deletedPhotoRecoverySD;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcel;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import java.io.File;

/**
 * This class implements a dialogue which inform the user how to find his recovered photos,
 * help user in rating the app and give suggestions to user about other apps which might interest him
 */
public class RestoreMainDialog extends Dialog implements android.view.View.OnClickListener {


    /**
     * The activity the dialog was created from, used for strings, resources and preferences and
     * for starting every outside intent.
     */
    public Activity activity;

    /**
     * Bound in onCreate and routed to onClick: yes starts rating, no closes the dialog, and check
     * opens the restored folder.
     */
    public ImageButton yesButton,noButton,checkButton;

    public TextView folderText;
    /**
     * Suggestion views are null until onCreate binds them; showSuggestion fills them.
     */
    TextView suggestionLabel;
    ImageView suggestionIcon;

    Button tryItButton ;

    /**
     * Last APP_RATED value read. onCreate, onClick and rateApp each read it again rather than
     * relying on an earlier value.
     */
    Boolean rated;
    public RestoreMainDialog(Activity a)
    {
        super(a);
        this.activity = a;

    }

    /**
     * When APP_RATED is already set, only a toast is shown. Up to Honeycomb the app's store
     * listing is opened directly. On newer versions a builder chain receives the package name, app
     * name, theme colors and launcher icon, and its result is shown through the activity's
     * fragment manager, with outcomes handled by the listener below.
     */
    private void rateApp()
    {
        rated = RatePrefs.getBoolean(activity.getBaseContext(), "APP_RATED", false);
        // When 'rated' preference is true dialog won't be shown
        if(rated )
        {
            Toast.makeText(activity, activity.getString(R.string.already_rated), Toast.LENGTH_LONG).show();
            return;
        }

        if(Build.VERSION.SDK_INT<=Build.VERSION_CODES.HONEYCOMB) {

            final String appPackageName = activity.getPackageName();

            // The market scheme targets the installed store app; if no activity can handle it,
            // ActivityNotFoundException triggers the web listing of the same package.
            try {
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
            } catch (android.content.ActivityNotFoundException anfe) {
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
            }

        } else {
            new f1.d_2.f_2(activity.getPackageName(), activity.getString(R.string.app_name))
                    .e(activity.getResources().getColor(R.color.colorPrimary))

                    .c(activity.getResources().getColor(R.color.colorRateDialog))

                    .d(activity.getResources().getColor(R.color.textColorPrimary))

                    // the feedback email where the feedback will be send
                    .b("feedback@mail.example")


                    // the icon of the app
                    .j(R.mipmap.ic_launcher)

                    .i(true)

                    .g(activity.getResources().getColor(R.color.colorPrimary))

                    .h(activity.getResources().getColor(R.color.colorPrimaryDark))
                    // The listener for seeing what has been done
                    .f(new f1.c_2() {
                        @Override
                        public void c(f1.c_2.a_2 action, float rating) {
                            // Records what the user did. Closing with the cross sets
                            // APP_RATE_DISSMISED; a high rating sent on to the store, or a low
                            // rating with feedback, sets APP_RATED, so later presses of the rate
                            // button only show the toast. Any other action stores nothing.
                            if (action == f1.c_2.a_2.DISMISSED_WITH_CROSS) {
                                RatePrefs.putBoolean(activity.getBaseContext(), "APP_RATE_DISSMISED", true);
                            }
                            if (action == f1.c_2.a_2.HIGH_RATING_WENT_TO_GOOGLE_PLAY) {
                            final String appPackageName = activity.getPackageName(); // getPackageName() from Context or Activity object

                                try {
                                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                                } catch (android.content.ActivityNotFoundException anfe) {
                                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                                }
                                // Stored only after one of the two store intents has started.
                                RatePrefs.putBoolean(activity.getBaseContext(),"APP_RATED",true);

                            }
                            if (action == f1.c_2.a_2.LOW_RATING_GAVE_FEEDBACK) {
                                RatePrefs.putBoolean(activity.getBaseContext(),"APP_RATED",true);

                            }
                        }

                        @Override
                        public int describeContents() {
                            return 0;
                        }

                        @Override
                        public void writeToParcel(Parcel dest, int flags) {

                        }
                    })
                    // now create your instance

                    .a()
                    .show(activity.getFragmentManager(),"custom-dialog");
        }
    }

    /**
     * Open application used for showing the content of RestoredPictures folder
     */
    public void openRestoredFolder() {
        Intent intent = null;
        Uri uri ;
        // Both branches target the same RestoredPictures directory under the external storage
        // root. From Nougat on, handing a file URI to another app raises FileUriExposedException,
        // so the path is wrapped by the FileProvider whose authority is the package name plus
        // .provider.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.N){
            File dirPath=new File(Environment.getExternalStorageDirectory().getPath()+"/RestoredPictures/");
            intent = new Intent(Intent.ACTION_GET_CONTENT);
            uri = FileProvider.getUriForFile(activity, activity.getApplicationContext().getPackageName() + ".provider", dirPath);
        } else {
            File dirPath=new File(Environment.getExternalStorageDirectory().getPath()+"/RestoredPictures/");
            intent = new Intent(Intent.ACTION_GET_CONTENT);
            uri = Uri.fromFile(dirPath);
        }
        // The wildcard type leaves the choice of handler app open.
        intent.setDataAndType(uri, "*/*");
        activity.startActivity(intent);


    }

    /**
     * Shows a suggestion about another app each time the dialogue appears,
     * cycling through the suggestions
     */
    void showSuggestion(){
        // RESTOR_COUNTER, which starts at 0 when unset, picks one of four suggestions. Each case
        // sets the icon, the label and a try-it handler that opens the suggested app's store
        // listing, falling back to its web listing when no store app accepts the market link.
        int showingCounter = RatePrefs.getInt(activity,"RESTOR_COUNTER",0);
        switch (showingCounter){

            case 0 :
                suggestionIcon.setBackgroundResource(R.drawable.contacts_recovery);
                suggestionLabel.setText(activity.getResources().getString(R.string.app_suggestion_contacts_recovery_label));
                tryItButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.example.deleted_contacts_recovery")));
                        } catch (android.content.ActivityNotFoundException anfe) {
                            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.example.deleted_contacts_recovery")));
                        }
                    }
                });
                break;
            case 1:
                suggestionIcon.setBackgroundResource(R.drawable.digdeep);
                suggestionLabel.setText(activity.getResources().getString(R.string.app_suggestion_photo_recovery_sd_label));
                tryItButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.example.digdeep")));
                        } catch (android.content.ActivityNotFoundException anfe) {
                            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.example.digdeep")));
                        }
                    }
                });
                break;
            case 2:
                suggestionIcon.setBackgroundResource(R.drawable.restore_two);
                suggestionLabel.setText(activity.getResources().getString(R.string.app_suggestion_photo_restore_two_label));
                tryItButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.example.restorePhoto2")));
                        } catch (android.content.ActivityNotFoundException anfe) {
                            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.example.restorePhoto2")));
                        }
                    }
                });
                break;
            case 3:
                suggestionIcon.setBackgroundResource(R.drawable.requests_f);
                suggestionLabel.setText(activity.getResources().getString(R.string.app_suggestion_contacts_label));
                tryItButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.example.contactsrecovery")));
                        } catch (android.content.ActivityNotFoundException anfe) {
                            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.example.contactsrecovery")));
                        }
                    }
                });
                // start over with the first suggestion next time
                showingCounter = -1;
                break;
            default:
                showingCounter = -1;
                break;

        }
        // Stores the next index: after case 1 it writes 2. Case 3 and any unknown value first set
        // -1, so the pre-increment writes 0 and the cycle restarts with case 0 (3 becomes -1, then
        // 0).
        RatePrefs.putInt(activity,"RESTOR_COUNTER",++showingCounter);
    }
    /**
     * The check button opens the folder and then, like every path that reaches the end of the
     * switch, dismisses the dialog. The rating path returns early without dismissing when
     * APP_RATED is set or on Honeycomb and older, so the dialog stays open.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId())
        {
            case R.id.check_butt:

                openRestoredFolder();
                break;

            case R.id.nobutton:

                dismiss();
                break;

            case R.id.yesbutton:
                // Check when saved preference is true so do not rate anymore

                rated = RatePrefs.getBoolean(activity.getBaseContext(),"APP_RATED",false);
                // When 'rated' preference is true dialog won't be shown
                if(rated )
                {
                    Toast.makeText(activity, activity.getString(R.string.already_rated), Toast.LENGTH_LONG).show();
                    return;
                }

                // Up to Honeycomb the store listing is opened here and the method returns, so this
                // button never reaches the legacy branch inside rateApp.
                if(Build.VERSION.SDK_INT<=Build.VERSION_CODES.HONEYCOMB) {

                    final String appPackageName = activity.getPackageName();

                    try {
                        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                    } catch (android.content.ActivityNotFoundException anfe) {
                        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                    }

                    return;
                }
                // rateApp shows its rating UI apart from this dialog, which is then dismissed.
                rateApp();
                dismiss();
                break;

            default:
                break;
        }
        dismiss();
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Caches APP_RATED at creation; both click paths read it again before use.
        rated = RatePrefs.getBoolean(activity.getBaseContext(), "APP_RATED", false);
        // Requested before setContentView, as window features require.
        requestWindowFeature(Window.FEATURE_NO_TITLE);        // This code line removes title bar from this dialog
        setContentView(R.layout.dialogue_layout);

        noButton = findViewById(R.id.nobutton);
        yesButton = findViewById(R.id.yesbutton);
        checkButton = findViewById(R.id.check_butt);
        folderText = findViewById(R.id.restorefolder);
        // Shows the same fixed folder name that openRestoredFolder opens.
        folderText.setText("/RestoredPictures/");
        tryItButton = findViewById(R.id.app_suggestion_tryit_button);
        suggestionLabel = findViewById(R.id.app_suggestion_label);
        suggestionIcon = findViewById(R.id.app_suggestion_icon);
        checkButton.setOnClickListener(this);
        noButton.setOnClickListener(this);
        yesButton.setOnClickListener(this);

        // Runs last, once the suggestion icon, label and try-it button are bound.
        showSuggestion();

    }
}
