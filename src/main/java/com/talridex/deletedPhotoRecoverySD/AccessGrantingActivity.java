/*
 * Obtains storage access before the recovery flow moves on to FirstActivity. Basic search asks
 * only for the WRITE_EXTERNAL_STORAGE runtime permission. On Android 11 and later, advanced search
 * also opens one folder picker for each storage volume and thumbnail folder, counting the results
 * in grantedCount against expectedGrantCount and storing each returned tree Uri in
 * RestoreSession.selectedUris. When a path completes, it records ALREADY_GRANTED_PERM, starts
 * FirstActivity and finishes this activity. RestoreSession.basicSearch, set by the button pressed,
 * decides whether the permission callback or the folder results move the flow on, while a promo
 * button and a banner ad fill the rest of the screen.
 */
package com.talridex.deletedPhotoRecoverySD;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;
import android.provider.DocumentsContract;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public  class AccessGrantingActivity extends AppCompatActivity {

    LinearLayout adContainer;
    /**
     * Created and configured in setupBannerAd; adView is added to adContainer there, and adRequest
     * and adSize are built there too.
     */
    g2.h_2 adView;
    g2.e_2 adRequest;
    g2.f_2 adSize;

    /**
     * Passed to requestPermissions; onRequestPermissionsResult does not compare the code, so it
     * handles any permission result the same way.
     */
    public static int storagePermissionRequestCode = 39;
    ImageButton promoImageButton;
    Button videoHelpButton;
    AppCompatButton cancelButton;
    AppCompatButton basicSearchButton;
    AppCompatButton advancedSearchButton;
    /**
     * Folder paths with "/" already percent-encoded as %2F, filled in onCreate and handed
     * unchanged to StorageUriHelper.buildTreeUri for every volume.
     */
    ArrayList<String> thumbnailFolders= new ArrayList<>();
    /**
     * Marks folder-picker results so onActivityResult can tell them from other activity results.
     */
    int openTreeRequestCode= 3534;
    /**
     * Set to volumes × folders when advanced search starts, for example 2 volumes × 2 folders = 4
     * pickers.
     */
    int expectedGrantCount=0;
    /**
     * Counts every picker result, including cancelled ones, and goes back to 0 once it reaches
     * expectedGrantCount.
     */
    int grantedCount=0;
    /**
     * Result of the package check in onCreate and setupBannerAd; when false, the activity is
     * finished.
     */
    Boolean adsEnabled=true;
    /**
     * Turned into the banner unit id by StorageUriHelper.decodeString in setupBannerAd.
     */
    String encryptedAdUnitId = "9:;77266741:;:3838827535396/dwr/rrc/ce";


    /**
     * Converts the display width to dp, for example 1080 px at density 2.75 gives 392 after
     * truncation, and passes it to g2.f_2.a with this activity; the result sizes both the banner
     * and its container.
     */
    private g2.f_2 getAdSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        int widthPixels = outMetrics.widthPixels;
        int widthDp = (int) (widthPixels / outMetrics.density);

        return g2.f_2.a(this, widthDp);
    }

    /**
     * Does nothing when isForBasic is false; both shown callers pass true, so the count-complete
     * case always navigates.
     */
    public  void navigateToFirstActivity(boolean isForBasic) {

        if (isForBasic) {
            Intent intent = new Intent(this,FirstActivity.class);
            PrefsHelper.putPreference("ALREADY_GRANTED_PERM",true,this);
            startActivity(intent);
            finish();

        }
    }

    /**
     * Below API 23 there are no runtime permissions, so the flow goes straight on. Otherwise, a
     * missing permission is requested with code 39 whether or not a rationale should be shown, and
     * a myrequestcode of 1 skips the request (callers here pass 0).
     */
    void requestStoragePermission(Activity myactivity,int myrequestcode)
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            if (ContextCompat.checkSelfPermission(myactivity,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

                if (!ActivityCompat.shouldShowRequestPermissionRationale(myactivity,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    if (myrequestcode == 1) {

                    }
                    else
                    {
                       ActivityCompat.requestPermissions(myactivity,
                                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                storagePermissionRequestCode);
                    }
                } else {
                    if (myrequestcode == 1) {

                    }
                    else {
                       ActivityCompat.requestPermissions(myactivity,
                                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                storagePermissionRequestCode);
                    }


                }
            }
            else
            {
                // On Android 11+ the advanced search waits for the folder grants instead
                if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.R && !RestoreSession.basicSearch) {
                   // Leaves the activity open so onActivityResult can navigate once the last
                   // folder picker returns.
                   return;
                }

                // Permission already held: the basic search moves straight on.
                Intent intent = new Intent(AccessGrantingActivity.this,FirstActivity.class);
                PrefsHelper.putPreference("ALREADY_GRANTED_PERM", true, AccessGrantingActivity.this);
                startActivity(intent);
                finish();
            }
        }
        else
        {
            // Permissions are granted at install time on these versions, so nothing needs to be
            // asked.
            Intent intent = new Intent(AccessGrantingActivity.this,FirstActivity.class);
            PrefsHelper.putPreference("ALREADY_GRANTED_PERM",true,AccessGrantingActivity.this);
            startActivity(intent);
            finish();
        }
    }

    /**
     * A background thread reads txtUrl line by line and keeps the first line as the click target.
     * An empty body or any exception hides the button. Otherwise the UI thread shows the button,
     * wires the click and loads imgUrl into it with Glide.
     */
    void loadPromoButton(String txtUrl,String imgUrl)
    {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final ArrayList<String> list = new ArrayList<String>();
                try {
                    URL url = new URL(txtUrl);
                    HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                    // 60 * 1000 = 60000 ms connect timeout.
                    urlConnection.setConnectTimeout(60 * 1000);
                    try (BufferedReader bufferedReader =new BufferedReader(new InputStreamReader(urlConnection.getInputStream()))) {
                        String line = "";
                        while ((line=bufferedReader.readLine())!= null){
                            list.add(line);
                        }
                    }
                    // An empty response hides the button and returns before any click listener is
                    // set.
                    if (list.size()==0)
                    {
                        runOnUiThread(() -> promoImageButton.setVisibility(View.GONE));
                        return;
                    }

                } catch (Exception ex) {
                    runOnUiThread(() -> promoImageButton.setVisibility(View.GONE));
                    return;
                }
                // View changes and the Glide load must happen on the main thread, so they are
                // posted there.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        promoImageButton.setVisibility(View.VISIBLE);
                        promoImageButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (list.size()==0)
                                {
                                    promoImageButton.setVisibility(View.GONE);
                                    return;
                                }
                                String url = list.get(0);
                                if (url.contains("play.google.com")) {
                                    String PackageName = url.substring(url.lastIndexOf("=") + 1);
                                    try {
                                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + PackageName)));
                                    } catch (ActivityNotFoundException anf) {
                                        startActivity(new Intent(Intent.ACTION_VIEW,
                                                Uri.parse("https://play.google.com/store/apps/details?id=" + PackageName)));
                                    }
                                } else {
                                    startActivity(new Intent(
                                            Intent.ACTION_VIEW,
                                            Uri.parse(url)
                                    ));
                                }

                            }
                        });

                        Glide.with(AccessGrantingActivity.this)
                                .load(imgUrl)
                                .into(promoImageButton);
                    }
                });
            }
        }).start();

    }

    /**
     * Runs a package check; if it fails, adsEnabled is false and the activity is finished. It then
     * decodes the unit id, adds a hidden ad view to adContainer, sizes the container and starts
     * the ad call only when the check passed.
     */
    void setupBannerAd()
    {
        adsEnabled = StorageUriHelper.matchesPackage("FU{tgxqegTqvqjRfgvgngf0urrchhwvuvcgti0oqe",getBaseContext());
        // finish() does not return, so the rest of this method still runs on this pass even when
        // the check fails.
        if (!StorageUriHelper.matchesPackage("FU{tgxqegTqvqjRfgvgngf0urrchhwvuvcgti0oqe",getBaseContext())) finish();
        String adUnitId = StorageUriHelper.decodeString(encryptedAdUnitId);
        adContainer = findViewById(R.id.adscontainer);
        adView = new g2.h_2(this);

        if (adsEnabled) adView.setAdUnitId(adUnitId);
        else {
            // Fixed unit id used only when the package check failed; the activity is finished in
            // that branch.
            adView.setAdUnitId("ca-app-pub-3940256099942544/6300978111");
            finish();
        }

        // Stays hidden until the listener's g() makes it visible; e() hides it again.
        adView.setVisibility(View.GONE);

        adContainer.addView(adView);

        adRequest = new g2.e_2.a_2().c();
        adSize = getAdSize();

        // The cast requires adContainer's parent to be a RelativeLayout. Its height is reserved
        // from adSize.c(this) before any ad has loaded.
        RelativeLayout.LayoutParams  layoutParams = (RelativeLayout.LayoutParams)adContainer.getLayoutParams();
        layoutParams.height = adSize.c(this);

        adContainer.setLayoutParams(layoutParams);

        adView.setAdSize(adSize);
        adView.setAdListener(new g2.b_2(){
            @Override
            public void e(g2.l_2 loadAdError) {
                // Code to be executed when an ad request fails.
                adView.setVisibility(View.GONE);

            }
            @Override
            public void g() {
                adView.setVisibility(View.VISIBLE);
            }
        });
        // adView.b is called with the request only when the package check passed.
        if (adsEnabled) adView.b(adRequest);
        else finish();
    }

    /**
     * Opens the system folder picker at uri, asking for read, write, persistable and prefix
     * grants. Each call starts another picker, and every result returns to onActivityResult under
     * myopentreerequestcode.
     */
    public void openDocumentTree(Uri uri,int myopentreerequestcode)
    {
        Intent myintent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
        myintent.addFlags( Intent.FLAG_GRANT_READ_URI_PERMISSION
                | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION
                | Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                | Intent.FLAG_GRANT_PREFIX_URI_PERMISSION);
        myintent.putExtra(DocumentsContract.EXTRA_INITIAL_URI, uri);
        startActivityForResult(myintent, myopentreerequestcode);
    }

    /**
     * On API 30 and later, each picker result is counted before it is examined, so a cancelled
     * picker (null data) still moves the count on and cannot stall the flow. With 4 expected, the
     * 4th result resets the count and starts FirstActivity.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if(requestCode == openTreeRequestCode)
        {
            grantedCount++;
            if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.R) {
                if (data == null) {
                    Toast.makeText(getBaseContext(), getResources().getString(R.string.no_permission_granted), Toast.LENGTH_LONG).show();
                    if (grantedCount >= expectedGrantCount) {
                        grantedCount=0;
                        navigateToFirstActivity(true);
                    }
                    return;
                }
                // Keeps only the read and write bits of the returned flags, the only modes
                // takePersistableUriPermission accepts.
                int takeFlags = data.getFlags() & (Intent.FLAG_GRANT_READ_URI_PERMISSION
                        | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                // Persisting the grant keeps access to the folder across app restarts.
                getContentResolver().takePersistableUriPermission(data.getData(), takeFlags);
                // Shared with the rest of the app through the static RestoreSession.selectedUris
                // list.
                RestoreSession. selectedUris.add(data.getData());
                if (grantedCount >= expectedGrantCount) {
                    grantedCount=0;
                    navigateToFirstActivity(true);
                }
            }
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before any findViewById call below.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_access_granting);
        // Clears state left over from an earlier scan before a new grant starts.
        RestoreSession.scanStopRequested = false;
        RestoreSession.scanRunning=false;
        promoImageButton = findViewById(R.id.ad_1);
        // Starts the promo fetch early; the button stays as laid out until the thread decides.
        loadPromoButton("https://promo.example/apps/1.txt","https://promo.example/apps/1.png");

        adsEnabled = StorageUriHelper.matchesPackage("FU{tgxqegTqvqjRfgvgngf0urrchhwvuvcgti0oqe",getBaseContext());
        if (!StorageUriHelper.matchesPackage("FU{tgxqegTqvqjRfgvgngf0urrchhwvuvcgti0oqe",getBaseContext())) finish();


        PrefsHelper.isRateActivated("ALREADY_GRANTED_PERM",this).booleanValue();

        // Stored as DCIM/.thumbnails and Pictures/.thumbnails with the slash encoded.
        thumbnailFolders.add("DCIM%2F.thumbnails");
        thumbnailFolders.add("Pictures%2F.thumbnails");

        cancelButton = findViewById(R.id.cancel_button);
        basicSearchButton=findViewById(R.id.basic_search);
        advancedSearchButton=findViewById(R.id.advanced_search);
        // Below Android 11, the advanced search button and its level text and images are hidden,
        // so only basic search is offered.
        if (Build.VERSION.SDK_INT<Build.VERSION_CODES.R) {
            advancedSearchButton.setVisibility(View.GONE);
            TextView levText = findViewById(R.id.lvn_nt);
            ImageView levImage = findViewById(R.id.ind1);
            ImageView levImage2 = findViewById(R.id.ind2);
            ImageView levImage3 = findViewById(R.id.ind3);
            levText.setVisibility(View.GONE);
            levImage.setVisibility(View.GONE);
            levImage2.setVisibility(View.GONE);
            levImage3.setVisibility(View.GONE);
        }
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        basicSearchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Set before the request so requestStoragePermission and
                // onRequestPermissionsResult go straight to FirstActivity.
                RestoreSession.basicSearch=true;
                requestStoragePermission(AccessGrantingActivity.this,0);
            }
        });


        videoHelpButton = findViewById(R.id.video_help);
        videoHelpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String videoId = "lBQ5Qpewtek";
                // Tries the YouTube app scheme first; if startActivity throws, the same video
                // opens as a web URL.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube:" + videoId));
                Intent webIntent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("http://www.youtube.com/watch?v=" + videoId));
                try {
                    startActivity(intent);
                } catch (Exception ex) {
                    startActivity(webIntent);
                }
            }
        });

        advancedSearchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cleared before the pickers open so permission callbacks wait for the folder
                // results instead of navigating.
                RestoreSession.basicSearch=false;
                if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.R) {
                    // Ask for access to every thumbnail folder on every storage volume
                    StorageManager storageManager = (StorageManager) getBaseContext().getSystemService(Context.STORAGE_SERVICE);
                    List<StorageVolume> storageVolumes = storageManager.getStorageVolumes();
                    // Must be set before any picker returns, because onActivityResult compares
                    // grantedCount against it.
                    expectedGrantCount=storageVolumes.size()*thumbnailFolders.size();
                    for (int i = 0; i < storageVolumes.size(); i++) {
                       for (int i2 = 0; i2 < thumbnailFolders.size(); i2++) {
                           Uri mUri = StorageUriHelper.buildTreeUri(thumbnailFolders.get(i2), storageVolumes.get(i), getBaseContext());
                           openDocumentTree(mUri, openTreeRequestCode);
                       }
                    }
                }
                // Runs even on API 30+. If the permission is already held, the call returns early,
                // because basicSearch is false here.
                requestStoragePermission(AccessGrantingActivity.this,0);
            }
        });
        // Called last, after the layout and the package check above.
        setupBannerAd();
    }

    /**
     * Only the first result is checked, since a single permission is requested. A denial shows a
     * toast and keeps the user on this screen. During advanced search with, say, 1 of 4 pickers
     * done, the grant returns early, and navigation waits for the last picker.
     */
    @Override
    public void onRequestPermissionsResult(final int requestCode,
                                           final String permissions[],
                                           final int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            // Folder pickers still open from the advanced search move the flow on themselves.
            if (grantedCount < expectedGrantCount && !RestoreSession.basicSearch) return;
            Intent intent = new Intent(AccessGrantingActivity.this,FirstActivity.class);
            PrefsHelper.putPreference("ALREADY_GRANTED_PERM",true,AccessGrantingActivity.this);
            startActivity(intent);
            finish();
        }
        else
        {
            Toast.makeText(this,getResources().getString(R.string.cannot_grant_permession_label),Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
