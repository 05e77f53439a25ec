/*
 * Shows HTML content read by DAO, the app's version line, and handles links tapped in that
 * content. The layout is set and views are bound before use, and the page is loaded with
 * JavaScript enabled. Every link tapped in the page leaves the WebView: two known addresses go
 * through GUI's helpers, which open their own addresses from string resources, and any other link
 * goes to the system as a view intent. The action bar and permission handling come from
 * DefaultActivity, which gives this screen no options menu.
 */
package com.bririvel.contacts.view;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bririvel.contacts.MyApplication;
import com.bririvel.contacts.R;
import com.bririvel.contacts.database.DAO;

import timber.log.Timber;

public class ImprintActivity extends DefaultActivity {
    @BindView(R.id.webView)
    WebView webView;

    @BindView(R.id.textViewVersion)
    TextView textViewVersion;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_imprint);
        // Binding must follow setContentView, because the fields are looked up in the inflated
        // layout; until then both are null.
        ButterKnife.bind(this);


        webView.getSettings().setJavaScriptEnabled(true);
        // Empty base URL and history URL; the content is passed as a string rather than loaded
        // from an address.
        webView.loadDataWithBaseURL("", DAO.getInstance().readFromFile(), "text/html", "UTF-8", "");


        // get Version:

        String versionInfo="";
        int versionCode = 0;
        try
        {
            String versionName = MyApplication.getAppContext().getPackageManager()
                    .getPackageInfo(getApplicationContext().getPackageName(), 0).versionName;
             versionCode = MyApplication.getAppContext().getPackageManager()
                    .getPackageInfo(getApplicationContext().getPackageName(), 0).versionCode;
            // Example: version name X with code 14 gives "v.X RC (14)", and code 0 gives just
            // "v.X". An empty name, or a failed lookup, leaves the line blank.
            if (versionName.length()>0) {
                versionInfo = "v." + versionName;
                if (versionCode > 0)
                { versionInfo += " RC (" + versionCode + ")"; }
            }
        }
        catch (PackageManager.NameNotFoundException e) {
            // The lookup is for this app's own package; if it fails, only the version text stays
            // empty.
            e.printStackTrace();
        }

        textViewVersion.setText(versionInfo);




        // open links outside the WebView
        webView.setWebViewClient(new WebViewClient() {

            // Returning true in every branch keeps the WebView from navigating by itself.
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Timber.v(url);
                // These two fragments are opened through GUI, which uses addresses from string
                // resources rather than the tapped URL.
                if (url.contains("www.vendor.example/en_en/cms/lp/contactspush.html")) {
                    GUI.getInstance().showGeneralInformation(activity);
                    return true;
                } else if (url.contains("youtu.be/FZejV_Wd8HA")) {
                    GUI.getInstance().showVideo(activity);
                    return true;
                } else {
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW);
                    browserIntent.setData(Uri.parse(url));
                    startActivity(browserIntent);
                    return true;
                }
            }
        });
    }




}
