/*
 * Shows an about screen drawn edge to edge behind the system bars. onCreate first sets up how the
 * system bars look, then loads the layout and replaces the action bar with a custom view. It then
 * turns the system bar insets into margins on the root view and makes the header tall enough to
 * cover the status bar. Navigating up goes through the normal back handling.
 */
package com.zalvania.listedecourses;

import android.os.Build;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.WindowInsetsController;
import android.widget.RelativeLayout;

import androidx.activity.EdgeToEdge;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

public class AboutActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EdgeToEdge.enable(this);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // Disable the system navigation bar scrim
            getWindow().setNavigationBarContrastEnforced(false);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // Set the light navigation bar icon
            final WindowInsetsController insetsController = getWindow().getInsetsController();
            if (insetsController != null) {
                // The flag is passed as both value and mask, so only the light-navigation-bar bit
                // is set and the other appearance bits stay unchanged.
                insetsController.setSystemBarsAppearance(
                        WindowInsetsController.APPEARANCE_LIGHT_NAVIGATION_BARS,
                        WindowInsetsController.APPEARANCE_LIGHT_NAVIGATION_BARS);
            }
        }
        // The layout must be set before setupToolbar and the findViewById calls below, because
        // they look up views in it.
        setContentView(R.layout.activity_about);
        setupToolbar();
        // The top, left and right insets become margins so the root view stays clear of the status
        // bar and the side cutouts. The bottom margin is forced to 0 so content can run under the
        // navigation bar. Returning CONSUMED stops the insets from reaching child views.
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.activity_about), (v, windowInsets) -> {
            Insets insets = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars());
            ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
            mlp.topMargin = insets.top;
            mlp.leftMargin = insets.left;
            mlp.bottomMargin = 0;
            mlp.rightMargin = insets.right;
            v.setLayoutParams(mlp);
            return WindowInsetsCompat.CONSUMED;
        });
        RelativeLayout appBar = findViewById(R.id.header_view);
        int statusBarHeight = Utils.getStatusBarHeight(getApplicationContext());
        ViewGroup.LayoutParams params = appBar.getLayoutParams();
        // The header spans the status bar height plus the pixel value Utils gives for 8 dp, so its
        // content sits below the status bar.
        params.height = statusBarHeight + Utils.convertDpToPx(8.0f);
        appBar.setLayoutParams(params);
        appBar.requestLayout();
    }

    private void setupToolbar() {

        // Only DISPLAY_SHOW_CUSTOM is set here, which hides the title and shows the custom view;
        // the home-as-up flag is added again by the call below. Each call needs the theme to
        // supply a support action bar.
        getSupportActionBar().setDisplayOptions(androidx.appcompat.app.ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setCustomView(R.layout.about_actionbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

    }
    @Override
    public boolean onSupportNavigateUp() {
        // Back handling runs first, and the result of the superclass call is then returned.
        onBackPressed();
        return super.onSupportNavigateUp();
    }
}
