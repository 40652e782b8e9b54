/*
 * Shows a WebFragment for the URL in EXTRA_URL inside the container layout, titled with
 * EXTRA_TITLE.
 */
package de.lorvitro.android.ics.ui.activities;

import android.os.Bundle;

import de.lorvitro.android.ics.R;
import de.lorvitro.android.ics.ui.fragments.WebFragment;

public class WebActivity extends BaseActivity {

    public static final String EXTRA_TITLE = "extra_title";
    public static final String EXTRA_URL = "extra_url";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);

        setTitle(getIntent().getStringExtra(EXTRA_TITLE));

        String url = getIntent().getStringExtra(EXTRA_URL);

        // Only on first creation: after a restore the fragment manager brings the fragment back
        // itself, and a missing URL leaves the container empty.
        if(savedInstanceState == null && url != null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.container, WebFragment.newInstance(url)).commit();
        }

    }

}
