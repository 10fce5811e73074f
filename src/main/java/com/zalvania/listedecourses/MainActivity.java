/*
 * Hosts two list fragments, a text input with an add button, and a banner ad footer. Text entered
 * in the field is split on ";", each piece is inserted through DBHandler, put at the front of the
 * list held by MyApplication, and pushed to both fragments. The fragments report checkbox and
 * delete taps through updateView, which recomputes the divider between the lists and refreshes
 * that position in both. Ads follow a fixed chain: consent gathering, one-time SDK setup on a
 * background thread, then a banner load on the UI thread. The footer is shown only when
 * firstLoadAd is true and keyboardFlag is false; the keyboard listener and the ad listener both
 * update it.
 */
package com.zalvania.listedecourses;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.activity.EdgeToEdge;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.widget.NestedScrollView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.atomic.AtomicBoolean;

import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEvent;
import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEventListener;

public class MainActivity extends AppCompatActivity implements RecyclerListFragment.CallbackFromFragment, RecyclerListFragment2.CallbackFromFragment {
    public static final String TEST_DEVICE_HASHED_ID = "ABCDEF012345";
    RelativeLayout relativeLayout, input_view, between2List;
    FrameLayout frameLayout, frameLayout2;
    NestedScrollView scrollView;
    RecyclerListFragment fragment;
    RecyclerListFragment2 fragment2;
    private AdView mAdView;
    /**
     * Guards initializeMobileAdsSdk so SDK setup runs at most once, even though initAd can reach
     * it twice: once from the consent callback and once from the direct check.
     */
    private final AtomicBoolean isMobileAdsInitializeCalled = new AtomicBoolean(false);
    private GoogleMobileAdsConsentManager googleMobileAdsConsentManager;
    /**
     * Navigation bar height in pixels, added to the footer height because the root view leaves no
     * bottom margin.
     */
    int navigationBarHeight;
    /**
     * True while the soft keyboard is open; onAdLoaded reads it so a banner that arrives while the
     * user is typing stays hidden.
     */
    boolean keyboardFlag = false;
    /**
     * Set only when a banner has loaded; the keyboard listener shows the footer again on close
     * only when this is true, so an empty footer is never revealed.
     */
    boolean firstLoadAd = false;
    boolean firstLoadAdFailed = false;
    /**
     * Saved to preferences under Const.VIEW_RESIZED on every pause.
     */
    boolean viewResized = false;
    RelativeLayout footer_view;
    /**
     * Footer height in dp before the navigation bar height is added.
     */
    int footerHeightDp = 50;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Content draws behind the system bars; the insets listener below pushes the root back by
        // top, left and right margins.
        EdgeToEdge.enable(this);
        setContentView(R.layout.activity_main);

        // The keyboard stays hidden when the activity opens, and the screen is kept on while it is
        // in front.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.activity_main), (view, insets) -> {
            Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) view.getLayoutParams();

            mlp.topMargin = systemBars.top;
            mlp.leftMargin = systemBars.left;
            // Bottom margin stays 0 so content reaches under the navigation bar; the footer height
            // accounts for that space instead. Returning CONSUMED stops child views from receiving
            // the insets.
            mlp.bottomMargin = 0;
            mlp.rightMargin = systemBars.right;

            view.setLayoutParams(mlp);
            return WindowInsetsCompat.CONSUMED;
        });

        // The add button stays invisible until the input holds text; the text watcher and addItem
        // switch it.
        TextView button = findViewById(R.id.btnAdd);
        button.setVisibility(View.INVISIBLE);

        SharedPreferences prefs = getSharedPreferences(Const.LIST_DE_COURSES_PREFS, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = prefs.edit();
        // Resets VIEW_RESIZED at startup; commit writes synchronously, unlike the apply used in
        // onPause.
        edit.putBoolean(Const.VIEW_RESIZED, false);
        edit.commit();

        input_view = findViewById(R.id.input_view);
        relativeLayout = findViewById(R.id.wrapContent);
        frameLayout = findViewById(R.id.content);
        scrollView = findViewById(R.id.scrollView);
        between2List = findViewById(R.id.between2List);
        frameLayout2 = findViewById(R.id.content2);
        mAdView = findViewById(R.id.ad_view);
        footer_view = findViewById(R.id.footer_view);

        navigationBarHeight = Utils.getNavigationBarHeight(getApplicationContext());
        ViewGroup.LayoutParams layoutParams = footer_view.getLayoutParams();
        // Example: if getNavigationBarHeight returns 126 and convertDpToPx(50) returns 150, the
        // footer is 276 px tall.
        layoutParams.height = navigationBarHeight + Utils.convertDpToPx(footerHeightDp);
        footer_view.setLayoutParams(layoutParams);
        footer_view.requestLayout();
        // Stays hidden until onAdLoaded or a keyboard close after a successful load shows it.
        footer_view.setVisibility(View.GONE);

        fragment = new RecyclerListFragment();
        // replace swaps out whatever fragment already sits in each container, so a recreated
        // activity holds one fragment per list.
        getSupportFragmentManager().beginTransaction().replace(R.id.content, fragment).commit();
        fragment2 = new RecyclerListFragment2();
        getSupportFragmentManager().beginTransaction().replace(R.id.content2, fragment2).commit();
        EditText edt = findViewById(R.id.edittext_input);
        edt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // The keyboard's Done action adds the item just like the button does; returning
                // true consumes it, and other actions get false so default handling runs.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    addItem();
                    return true;
                }
                return false;
            }
        });
        edt.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Button visibility tracks whether the field holds at least one character.
                if (!s.equals("") && s.length() > 0) {
                    TextView button = findViewById(R.id.btnAdd);
                    button.setVisibility(View.VISIBLE);
                } else {
                    TextView button = findViewById(R.id.btnAdd);
                    button.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }


        });
        KeyboardVisibilityEvent.setEventListener(
                this,
                new KeyboardVisibilityEventListener() {
                    @Override
                    public void onVisibilityChanged(boolean isOpen) {
                        // Hide the ad footer while the keyboard is shown
                        MyApplication.getInstance().setKeyboardOpen(isOpen);
                        if (isOpen) {
                            keyboardFlag = true;
                            if (mAdView != null) {
                                footer_view.setVisibility(View.GONE);
                                mAdView.setVisibility(View.GONE);
                            }
                        } else {
                            keyboardFlag = false;
                            // On close, the footer returns only if a banner has loaded.
                            if (mAdView != null && firstLoadAd) {
                                footer_view.setVisibility(View.VISIBLE);
                                mAdView.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                });

        // Called last so mAdView and footer_view are already looked up when the ad callbacks run.
        initAd();
    }


    private void initAd() {
        googleMobileAdsConsentManager =
                GoogleMobileAdsConsentManager.getInstance(getApplicationContext());
        googleMobileAdsConsentManager.gatherConsent(this, consentError -> {
            // A consent error is only logged; the canRequestAds check below still decides whether
            // ads start.
            if (consentError != null) {
                // Consent not obtained in current session.
                Log.w("GoogleMobileAdsConsentManager", String.format("%s: %s",
                        consentError.getErrorCode(),
                        consentError.getMessage()));
            }

            if (googleMobileAdsConsentManager.canRequestAds()) {
                initializeMobileAdsSdk();
            }

            if (googleMobileAdsConsentManager.isPrivacyOptionsRequired()) {
                // Regenerate the options menu to include a privacy setting.
                invalidateOptionsMenu();
            }
        });

        // Attempt to load ads using consent obtained in a previous session.
        if (googleMobileAdsConsentManager.canRequestAds()) {
            // The AtomicBoolean turns this into a no-op if the consent callback has already
            // started the SDK.
            initializeMobileAdsSdk();
        }
    }

    /**
     * Initialize the Google Mobile Ads SDK on a background thread.
     */
    private void initializeMobileAdsSdk() {
        // getAndSet returns the old value: the first caller sees false and continues, and every
        // later caller sees true and returns.
        if (isMobileAdsInitializeCalled.getAndSet(true)) {
            return;
        }
        // Built with no options, so the SDK runs with its default request settings.
        RequestConfiguration requestConfiguration =
                new RequestConfiguration.Builder()
                        .build();
        MobileAds.setRequestConfiguration(requestConfiguration);

        // Initialize the Google Mobile Ads SDK on a background thread.
        new Thread(
                () -> {
                    // initialize runs off the main thread, and loadBanner is then posted to the UI
                    // thread because the AdView is a view. The banner load is queued as soon as
                    // initialize returns, not from its empty completion callback.
                    MobileAds.initialize(this, initializationStatus -> {
                    });
                    // Load an ad on the main thread.
                    runOnUiThread(this::loadBanner);
                })
                .start();

    }

    /**
     * Load a banner ad.
     */
    private void loadBanner() {
        AdRequest adRequest =
                new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                // Records the success for the keyboard listener, and shows the footer now only if
                // no keyboard is open.
                firstLoadAd = true;
                if (mAdView != null && !keyboardFlag) {
                    footer_view.setVisibility(View.VISIBLE);
                    mAdView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError adError) {
                super.onAdFailedToLoad(adError);
                // Clears the flag so a later keyboard close does not reveal the footer; only the
                // footer is hidden here.
                firstLoadAd = false;
                footer_view.setVisibility(View.GONE);

            }
        });
    }

    @Override
    protected void onPause() {
        if (mAdView != null) {
            mAdView.pause();
        }
        // apply writes in the background; the first fragment then persists the current item order
        // through updatePosition before the activity pauses.
        getSharedPreferences(Const.LIST_DE_COURSES_PREFS, Context.MODE_PRIVATE).edit().putBoolean(Const.VIEW_RESIZED, viewResized).apply();
        fragment.updatePosition();
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mAdView != null) {
            mAdView.resume();
        }
        // Recomputed on every resume so the divider between the lists matches the number of
        // checked rows in the database.
        if (DBHandler.countChecked() > 0) {
            between2List.setVisibility(View.VISIBLE);
        } else {
            between2List.setVisibility(View.GONE);
        }
    }

    /**
     * Called before the activity is destroyed.
     */
    @Override
    protected void onDestroy() {
        // Destroy the AdView.
        if (mAdView != null) {
            mAdView.destroy();
        }
        super.onDestroy();
    }

    public void btnOkAction(View v) {
        addItem();
    }

    public void addItem() {
        EditText edt = findViewById(R.id.edittext_input);
        // The field and button are reset before inserting, so an input made only of spaces just
        // clears the field. Example: "milk; eggs;bread" gives the items "milk", "eggs" and
        // "bread". Java's split drops trailing empty pieces, so "milk;" gives a single item.
        final String content = edt.getText().toString().trim();
        edt.setText("");
        TextView button = findViewById(R.id.btnAdd);
        button.setVisibility(View.INVISIBLE);
        if (!content.equals("")) {
            String[] contentSplit = content.split(";");
            for (String s : contentSplit) {
                // Each piece is stamped with the current local time as yyyy-MM-dd HH:mm:ss.
                SimpleDateFormat spf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                String date = spf.format(new Date());
                long last_inserted_id = DBHandler.insertData(s.trim(), date);
                DataModel object = DBHandler.getDataById(last_inserted_id);
                object.setDeleted(false);
                // Index 0 of the shared list puts the new item at the top; both fragments are then
                // told about it and the scroll view returns to the top so the item can be seen.
                MyApplication.getInstance().getData().add(0, object);

                if (object != null) {
                    fragment.dataChanged(object);
                    fragment2.dataChanged(object);
                    scrollView.scrollTo(0, 0);
                }
            }
        }
    }

    /**
     * Reached by a double tap on a row. It puts that row's text in the field with the cursor at
     * the end, and leaves the row itself in the list.
     */
    public void setTextFromItem(DataModel object) {
        EditText edt = findViewById(R.id.edittext_input);
        edt.setText(object.getContent());
        edt.setSelection(edt.getText().length());
        TextView button = findViewById(R.id.btnAdd);
        button.setVisibility(View.VISIBLE);
    }

    public void menuAction(View v) {
        TextView textView = findViewById(R.id.menu_anchor);
        // The popup is anchored to the menu_anchor view. Each action is applied to both fragments
        // so the two lists stay in step.
        PopupMenu popup = new PopupMenu(this, textView);
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.menu_main, popup.getMenu());
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                int id = item.getItemId();
                if (id == R.id.uncheck_all) {
                    fragment.uncheckAll();
                    fragment2.uncheckAll();
                }
                if (id == R.id.sort_anphabet) {
                    fragment.sortAnphabet();
                    fragment2.sortAnphabet();
                }
                if (id == R.id.delete_checked) {
                    // Deleting checked items and deleting all items both wait for a Yes in a
                    // dialog; No only closes it.
                    new AlertDialog.Builder(MainActivity.this)
                            .setTitle(getString(R.string.delete_checked_items))
                            .setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    fragment.clearCheckedItems();
                                    fragment2.clearCheckedItems();
                                }
                            })
                            .setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            })
                            .show();
                }
                if (id == R.id.delete_all) {
                    new AlertDialog.Builder(MainActivity.this)
                            .setTitle(getString(R.string.delete_all_items))
                            .setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    fragment.clearAllItem();
                                    fragment2.clearAllItem();
                                }
                            })
                            .setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            })
                            .show();
                }
                if (id == R.id.info) {
                    Intent intent = new Intent(MainActivity.this, AboutActivity.class);
                    startActivity(intent);
                }
                // Every click is reported as handled, including ids that match no branch.
                return true;
            }
        });
        popup.show();
    }

    @Override
    public void updateView(int pos) {
        // Fragment callback after a checkbox or delete tap: the divider is shown while any row is
        // checked, and both fragments refresh the same adapter position.
        if (DBHandler.countChecked() > 0) {
            between2List.setVisibility(View.VISIBLE);
        } else {
            between2List.setVisibility(View.GONE);
        }
        fragment.itemChanged(pos);
        fragment2.itemChanged(pos);
    }
}
