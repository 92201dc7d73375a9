/*
 * Shows a profile passed in by ForegroundService and lets the user save its picture. onCreate
 * loads a banner ad and an interstitial ad, then copies the string extras into static fields and
 * binds the views through ButterKnife. It then loads the picture with Glide and fills the text
 * views. In doing so it turns "true" into Yes or No, and an empty or "null" page into none. The
 * download button hands the picture URL to DownloadHelper and shows the interstitial if one is
 * loaded. Closing an interstitial requests the next one.
 */
package com.cytalor.picture.instagram;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.util.Random;

public class ProfileActivity extends AppCompatActivity {

  /**
   * Static copies of the intent extras, overwritten each time the activity is created. All are
   * text, including the counts and flags.
   */
  public static String pfpic;
  public static String userId;
  public static String username;
  public static String full_name;
  public static String is_verified;
  public static String is_private;
  public static String connected_fb_page;
  public static String biography;
  public static String followers;
  public static String following;
  public static String mediapost;

    /**
     * Filled by ButterKnife.bind through ProfileActivity_ViewBinding. They are null before that
     * call and after unbind.
     */
    @BindView(R.id.banar1)     CircleImageView pfpicr;
    @BindView(R.id.idvalue)    TextView userIdr;
    @BindView(R.id.username1)  TextView usernamer;
    @BindView(R.id.full_name)  TextView full_namer;
    @BindView(R.id.email1)    TextView is_verifiedr;
    @BindView(R.id.pass1)     TextView is_privater;
    @BindView(R.id.connected_fb_page)     TextView connected_fb_pager;
    @BindView(R.id.biography)     TextView biographyr;
    @BindView(R.id.followers)     TextView followersr;
    @BindView(R.id.following)     TextView followingr;
    @BindView(R.id.mediapost)     TextView mediapostr;
    @BindView(R.id.btncode)  Button btncode;
    private DownloadHelper downloadHelper;
    private AdRequest adRequest;
    private AdView mAdView;
    public InterstitialAd mInterstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);

        // AdView
        mAdView   = findViewById(R.id.adView);
        adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        // Interstitial
        mInterstitialAd = new InterstitialAd(ProfileActivity.this);
        mInterstitialAd.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                requestNewInterstitial();
            }
        });
        // This is the first load. Later loads happen in onAdClosed, so a fresh ad can be ready
        // after each showing.
        requestNewInterstitial();


        Intent i = getIntent();
        pfpic             = i.getStringExtra("pfpic");
        userId            = i.getStringExtra("userId");
        username          = i.getStringExtra("username");
        full_name         = i.getStringExtra("full_name");
        is_verified       = i.getStringExtra("is_verified");
        is_private        = i.getStringExtra("is_private");
        connected_fb_page = i.getStringExtra("connected_fb_page");
        biography         = i.getStringExtra("biography");
        followers         = i.getStringExtra("followers");
        following         = i.getStringExtra("following");
        mediapost         = i.getStringExtra("mediapost");

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(username);

        setSupportActionBar(toolbar);
        // Created with new, not started as an activity. Only its download method is used, with the
        // application context passed in.
        downloadHelper = new DownloadHelper();
        // Must run after setContentView and before any bound field below is touched.
        ButterKnife.bind(this);
        Glide.with(this)
             .load(pfpic)
             .thumbnail(0.5f)
             .crossFade()
             .diskCacheStrategy(DiskCacheStrategy.ALL)
             .into(pfpicr);
        userIdr.setText(userId);
        usernamer.setText(username);
        full_namer.setText(full_name);

        // is_verified and is_private must not be null here. They hold JSON booleans as text, so
        // only "true" shows Yes.
        if (is_verified.equals("true"))
              is_verifiedr.setText("Yes");
        else
              is_verifiedr.setText("No");

        if (is_private.equals("true"))
            is_privater.setText("Yes");
        else
            is_privater.setText("No");

        // The "null" check catches a JSON null read with getString, which arrives as the text
        // "null".
        if (connected_fb_page!=null && !connected_fb_page.isEmpty() && !connected_fb_page.equals("null"))
            connected_fb_pager.setText(connected_fb_page);
        else
            connected_fb_pager.setText("none");

        biographyr.setText(biography);
        followersr.setText(followers);
        mediapostr.setText(mediapost);
        followingr.setText(following);

        // download button
        btncode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Reads the static pfpic, so the picture is the one stored by the most recently
                // created instance.
                downloadPicture(pfpic);

                if (mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();
                }

            }

        });

    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The ad is shown after super.onBackPressed has already begun closing this activity.
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        }
    }


    private void requestNewInterstitial() {
        mInterstitialAd.loadAd(adRequest);
    }


    private void downloadPicture(String pictureUrl) {
       Uri downloadUri = Uri.parse(pictureUrl);
       System.out.println("Dev_onDownloaddownloadUri" + downloadUri);
       Random r = new Random();
       int randomId = r.nextInt();
        Uri destinationUri = null;
        if (pictureUrl.contains(".jpg")) {
            File file = new File(Environment.getExternalStorageDirectory() + File.separator + getApplicationContext().getResources().getString(R.string.insta_rcloud));
            if (!file.exists()) {
                file.mkdirs();
            }
            destinationUri = Uri.parse(file + File.separator  + randomId +  ".jpg");
        }
        System.out.println("Dev_onDownloaddestinationUri" + destinationUri);


        try {
                // DownloadHelper picks the folder and file name itself. Failures are only printed
                // and are not shown to the user.
                downloadHelper.download(getApplicationContext(), String.valueOf(downloadUri), "Insta");
        } catch (Exception e) {
            e.printStackTrace();
            System.out.println("Dev_ex" + e.toString());
        }
    }

}
