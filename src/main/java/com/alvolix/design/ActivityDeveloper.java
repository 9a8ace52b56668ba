/*
 * Shows a static "about the developer" screen with contact, sharing, store and web links, each
 * wired to a click listener that starts an outside app through an Intent. onCreate binds every
 * view, gives the icon TextViews the bundled icon font, and loads a short HTML description into a
 * WebView. Web links go through openUrl, and Play Store links fall back to the same page in a
 * browser when no app handles market URIs. The WebView is destroyed with the activity, and onPause
 * and onResume report screen visits to AppController.
 */
package com.alvolix.design;

import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.alvolix.AppController;
import com.alvolix.R;

import java.util.Calendar;

public class ActivityDeveloper extends AppCompatActivity
{
    TextView privacyText;
    TextView mailIcon;
    TextView webIcon;
    TextView shareIcon;
    TextView phoneIcon;
    TextView appIcon;
    TextView rateIcon;
    TextView likeIcon;
    TextView updateIcon;
    TextView appInfoText;
    TextView copyrightText;
    ImageView centerLogo;
    ImageView instituteLogo;
    WebView detailWebView;
    LinearLayout callLayout;
    LinearLayout emailLayout;
    LinearLayout webLayout;
    LinearLayout shareLayout;
    LinearLayout moreAppsLayout;
    LinearLayout rateLayout;
    LinearLayout likeFbLayout;
    LinearLayout updateLayout;
    Typeface iconTypeface;

    void openUrl(String urlString)
    {
        Intent browse=new Intent(Intent.ACTION_VIEW, Uri.parse("http://"+urlString));
        startActivity(browse);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The layout must be inflated before any findViewById call below, or each lookup returns
        // null.
        setContentView(R.layout.activity_developer);
        this.setTitle("Developer");
        // The Up arrow shown here arrives in onOptionsItemSelected as android.R.id.home, which
        // finishes the activity.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        privacyText = (TextView) findViewById(R.id.dev_tv_privacy);
        mailIcon = (TextView) findViewById(R.id.dev_ic_mail);
        webIcon = (TextView) findViewById(R.id.dev_ic_web);
        shareIcon = (TextView) findViewById(R.id.dev_ic_share);
        phoneIcon = (TextView) findViewById(R.id.dev_ic_phone);
        appIcon = (TextView) findViewById(R.id.dev_ic_app);
        rateIcon = (TextView) findViewById(R.id.dev_ic_rate);
        likeIcon = (TextView) findViewById(R.id.dev_ic_like);
        updateIcon = (TextView) findViewById(R.id.dev_ic_update);
        appInfoText = (TextView) findViewById(R.id.dev_tv_appinfo);
        copyrightText = (TextView) findViewById(R.id.dev_tv_copy);
        callLayout = (LinearLayout) findViewById(R.id.dev_call);

        iconTypeface = Typeface.createFromAsset(getAssets(), "fontawesome-webfont.ttf");
        mailIcon.setTypeface(iconTypeface);
        webIcon.setTypeface(iconTypeface);
        shareIcon.setTypeface(iconTypeface);
        appIcon.setTypeface(iconTypeface);
        rateIcon.setTypeface(iconTypeface);
        phoneIcon.setTypeface(iconTypeface);
        likeIcon.setTypeface(iconTypeface);
        updateIcon.setTypeface(iconTypeface);
        appInfoText.setTypeface(iconTypeface);
        copyrightText.setTypeface(iconTypeface);


        emailLayout = (LinearLayout) findViewById(R.id.dev_email);
        webLayout = (LinearLayout) findViewById(R.id.dev_web);
        shareLayout = (LinearLayout) findViewById(R.id.dev_share);
        moreAppsLayout = (LinearLayout) findViewById(R.id.dev_more_apps);
        rateLayout = (LinearLayout) findViewById(R.id.dev_rate);
        likeFbLayout = (LinearLayout) findViewById(R.id.dev_like_fb);
        updateLayout = (LinearLayout) findViewById(R.id.dev_update);
        detailWebView = (WebView) findViewById(R.id.developer_wv_detail);
        centerLogo=(ImageView) findViewById(R.id.dev_logo_aswdc);
        instituteLogo=(ImageView) findViewById(R.id.dev_logo_diet);
        instituteLogo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                openUrl("www.academy.example");
            }
        });

        centerLogo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                openUrl("www.applab.example");
            }
        });

        // Literal ampersands are written as &amp; to keep the HTML valid. loadData would take the
        // '#' of the colour as the start of a URL fragment and drop the rest of the document.
        detailWebView.loadDataWithBaseURL(null, "<html><body align=\"justify\" style=\"font-size:15px;color:#747474\">"
                        +"AppLab is a mobile and web apps studio @ Example Academy "
                        +"run by Students and Staff of Computer Engineering Department."
                        +"<br><br> "
                        +"Sole purpose of AppLab is to bridge gap between university curriculum &amp; industry demands. "
                        +"Students learn cutting edge technologies, develop real world application &amp; "
                        +"experiences professional environment @ AppLab under guidance of industry experts &amp; faculty members"
                ,"text/html", "utf-8", null
        );
        // The version label is a literal and does not follow the installed build.
        appInfoText.setText(getResources().getString(R.string.app_name) + " (v1.7)");

        emailLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                    // ACTION_SENDTO with a mailto URI narrows the targets to mail apps, and the
                    // chooser lets the user pick one each time.
                    Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                            "mailto", getResources().getString(R.string.developer_email), null));
                    intent.putExtra(Intent.EXTRA_SUBJECT, "Contact from " + getString(R.string.app_name));
                    startActivity(Intent.createChooser(intent, "Send Email to AppLab"));
            }
        });

        callLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_DIAL);
                // A plus is prepended, so the developer_mobile resource holds the number with its
                // country code but without its own plus.
                intent.setData(Uri.parse("tel:+"+getResources().getString(R.string.developer_mobile)));
                startActivity(intent);
            }
        });

        webLayout.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v) {
                openUrl("www.academy.example");
            }
        });
        shareLayout.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v) {
                // Plain-text ACTION_SEND lets any app that accepts shared text take the store
                // links.
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_TEXT,"Download Vehicle Information app to know owner name, registration date, etc., from \n" +
                        "Apple App Store: http://links.example/a_ivown and \n" +
                        "Google Play Store: http://links.example/a_avown");
                startActivity(intent);
            }
        });
        rateLayout.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v) {

                try
                {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="+getPackageName()));
                    startActivity(intent);
                }
                catch (android.content.ActivityNotFoundException e)
                {
                    openUrl("play.google.com/store/apps/details?id="+getPackageName());
                }
            }
        });
        moreAppsLayout.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                // Searches the store for the publisher's apps; the browser fallback opens this
                // app's own listing instead.
                try
                {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:Example+Academy"));
                    startActivity(intent);
                }
                catch (android.content.ActivityNotFoundException e)
                {
                    openUrl("play.google.com/store/apps/details?id="+getPackageName());
                }

            }
        });
        likeFbLayout.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v) {
                openUrl("www.facebook.com/example.academy");
            }
        });
        updateLayout.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v) {

                // Same store page and fallback as the rating button, so the user can install a
                // newer release from there.
                try
                {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="+getPackageName()));
                    startActivity(intent);
                }
                catch (android.content.ActivityNotFoundException e)
                {
                    openUrl("play.google.com/store/apps/details?id="+getPackageName());
                }
            }
        });
        privacyText.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                openUrl("www.academy.example/apps/Privacy-Policy-General");
            }
            });


        // The year comes from the device clock at each launch, so the line reads glyph, space,
        // current year, space, institute name.
        String instname=getString(R.string.inst_name);
        // \uf1f9 is the copyright glyph of the icon font
        copyrightText.setText("\uf1f9"+" "+Calendar.getInstance().get(Calendar.YEAR)+" "+instname);
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Releases the WebView's resources once the activity is gone; the field stays set but must
        // not be used after this.
        detailWebView.destroy();
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the Up arrow is handled here; every other item goes to the default handling.
        switch (item.getItemId()) {
            case android.R.id.home:
                this.finish(); return true;
            default: return super.onOptionsItemSelected(item);
        }
    }
    @Override
    protected void onPause()
    {
        super.onPause();
        // Reports the screen name with the lifecycle step, so each visit logs a resume and a
        // matching pause.
        AppController.getInstance().trackEvent(ActivityDeveloper.class.getSimpleName(), "Activity", "onPause");
    }
    @Override
    protected void onResume()
    {
        super.onResume();
        AppController.getInstance().trackEvent(ActivityDeveloper.class.getSimpleName(), "Activity", "onResume");
    }

}
