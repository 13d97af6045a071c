/*
 * Hosts one community's screen: it reads the community id and name from the launching intent, puts
 * the name in the toolbar, and pages between a posts fragment and a users fragment. A bottom
 * navigation bar and the ViewPager are kept in step. Toolbar search text is rebroadcast as a
 * "SEARCH" intent that carries the query. The floating button checks storage and camera
 * permissions before it opens the upload screen. The menu's exit item asks for confirmation,
 * leaves the community and finishes with RESULT_OK. While the activity is resumed, a broadcast
 * receiver turns "pushNotification" intents into a top snackbar that opens received messages.
 */
package com.garvanex.community_details;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomNavigationView;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.text.InputType;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.androidadvance.topsnackbar.TSnackbar;
import com.google.firebase.auth.FirebaseAuth;
import com.ittianyu.bottomnavigationviewex.BottomNavigationViewEx;
import com.miguelcatalan.materialsearchview.MaterialSearchView;
import com.garvanex.BaseActivity;
import com.garvanex.Dependencies;
import com.garvanex.PagerAdapter;
import com.garvanex.R;
import com.garvanex.Utils;
import com.garvanex.communities.service.CommunityService;
import com.garvanex.community_posts.CommunityPostFragment;
import com.garvanex.main.view.MainDisplayer;
import com.garvanex.navigation.AndroidCommunityNavigator;
import com.garvanex.user.UsersFragment;

public class CommunityDetailsActivity  extends BaseActivity {

    /**
     * Intent extra keys for the community id and name; CommunityPostFragment reads the same
     * "communityId" key from this activity's intent.
     */
    private static final String COMMUNITY="communityId";

    private static final String COMMUNITYNAME="communityName";

    private String communityId;

    private String communityName;

    private CommunityService communityService;

    private Toolbar toolbar;

    private ViewPager viewPager;

    private MaterialSearchView searchView;

    private AndroidCommunityNavigator navigator;

    private CoordinatorLayout layout;

    /**
     * Assigned in onCreate after the query listener is attached; it is only called on search text
     * changes, which come after onCreate.
     */
    private MainDisplayer.SearchActionListener searchActionListener;

    private final View.OnClickListener navigationClickListener = v -> finish();

    private final View.OnClickListener uploadClickListener = v -> upload();

    private final BottomNavigationView.OnNavigationItemSelectedListener
            navigationItemSelectedListener =  new BottomNavigationView.OnNavigationItemSelectedListener() {
        @Override
        public boolean onNavigationItemSelected(@NonNull MenuItem item) {
            // Maps the tapped tab to a page: nav_posts selects page 0 (posts), and any other item
            // selects page 1 (users), matching the order the fragments are added in
            // initViewPagerAndTabs. It returns true in both cases, so the item shows as selected.
            if (item.getItemId() == R.id.nav_posts)
            {
                viewPager.setCurrentItem(0);
                return true;

            }   else {viewPager.setCurrentItem(1);
                return true;}
        }
    };

    /**
     * Starts false in each new instance, so onCreate builds the tabs once per activity instance.
     */
    private boolean  _isTabsLoaded = false;


    private MaterialSearchView.OnQueryTextListener queryTextListener = new MaterialSearchView.OnQueryTextListener() {
        // Every change of the text is forwarded as a "SEARCH" broadcast; typing "an" sends "a" and
        // then "an".
        public boolean onQueryTextChange(String newText) {
            searchActionListener.showFilteredUsers(newText);
            return false;
        }
        public boolean onQueryTextSubmit(String query) {
            return false;
        }
    };

    /**
     * Action of the new-message snackbar: it opens the received messages screen.
     */
    private View.OnClickListener actionClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            navigator.toReceivedMessages();
        }
    };

    private final BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only intents with a "message" extra show the snackbar. The "SEARCH" intents this
            // activity sends keep their text under "search", so they show nothing here.
            String message = intent.getStringExtra("message");
            if (message != null) {
                showSnackbar(message);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_community_details);
        // Read before any view setup, because the toolbar title and the later upload and exit
        // calls use these values.
        communityId =getIntent().getStringExtra(COMMUNITY);
        communityName=getIntent().getStringExtra(COMMUNITYNAME);
        navigator = new AndroidCommunityNavigator(this);
        // The postRecycler view is the CoordinatorLayout that anchors the permission snackbar in
        // upload.
        layout = findViewById(R.id.postRecycler);
        FloatingActionButton fabUpload = findViewById(R.id.fabUpload);
        toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back);
        toolbar.setNavigationOnClickListener(navigationClickListener);
        toolbar.setTitle(communityName);
        fabUpload.setOnClickListener(uploadClickListener);
        searchView=  findViewById(R.id.search_view);
        // inflateMenu uses both toolbar and searchView, so it must run after both are looked up.
        inflateMenu();
        communityService=Dependencies.INSTANCE.getCommunityService();
        // Turns a query into a "SEARCH" broadcast whose "search" extra holds the text.
        searchActionListener = searchQuery -> {
            Intent i = new Intent("SEARCH");
            i.putExtra("search", searchQuery);
            sendBroadcast(i);
        };
        if(!_isTabsLoaded){
            initViewPagerAndTabs();
        }

    }
    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Listens for "pushNotification" and "SEARCH" intents only while the activity is in the
        // foreground; onPause unregisters the receiver.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("pushNotification");
        intentFilter.addCategory(Intent.CATEGORY_DEFAULT);
        registerReceiver(broadcastReceiver, intentFilter);
        IntentFilter intentFilterTwo = new IntentFilter();
        intentFilterTwo.addAction("SEARCH");
        intentFilterTwo.addCategory(Intent.CATEGORY_DEFAULT);
        registerReceiver(broadcastReceiver, intentFilterTwo);
    }

    public void inflateMenu() {
        // Inflates only when the menu has no visible items, so a second call adds no duplicate
        // search or exit items.
        if (!toolbar.getMenu().hasVisibleItems()) {
            toolbar.inflateMenu(R.menu.activity_community_details);
            searchView.setOnQueryTextListener(queryTextListener);
            MenuItem item = toolbar.getMenu().findItem(R.id.search_user);
            MenuItem exitCommunityItem = toolbar.getMenu().findItem(R.id.exit_community);
            // Exit clicks go through onOptionsItemSelected, which routes exit_community to
            // exitCommunity.
            exitCommunityItem.setOnMenuItemClickListener(this::onOptionsItemSelected);
            // Binding the search item lets the search view open from that toolbar action.
            searchView.setMenuItem(item);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with the registration in onResume, so push messages and search broadcasts are not
        // received while the activity is paused.
        unregisterReceiver(broadcastReceiver);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }
    private void initViewPagerAndTabs() {
        viewPager = findViewById(R.id.container);
        // There are only two pages, so a limit of 3 keeps both fragments alive when the user
        // switches tabs.
        viewPager.setOffscreenPageLimit(3);
        BottomNavigationViewEx navigation = findViewById(R.id.nav_view);
        navigation.setTextVisibility(true);
        navigation.setIconVisibility(false);
        navigation.enableShiftingMode(false);
        PagerAdapter adapter = new PagerAdapter(
                getSupportFragmentManager(), this);
        // Page order matters: posts sit at index 0 and users at index 1, as
        // navigationItemSelectedListener assumes.
        adapter.addFragment(CommunityPostFragment.createInstance(), getString(R.string. details_first_tab));
        adapter.addFragment(UsersFragment.createInstance(), getString(R.string. details_second_tab));
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {}
            @Override
            public void onPageSelected(int i) {
                // Keeps the bottom bar in step when the user swipes between pages.
                navigation.setCurrentItem(i);
            }
            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });
        navigation.setupWithViewPager(viewPager);
        // Opens on the users page (index 1), with a smooth scroll.
        viewPager.setCurrentItem(1,true);
        navigation.setOnNavigationItemSelectedListener(navigationItemSelectedListener);
        _isTabsLoaded =true;
    }

    private void upload() {
        // Asks for storage read and camera permissions. If the result reports granted, it opens
        // the upload screen; otherwise it shows a white-on-accent top snackbar over layout. Errors
        // and completion are ignored, so a failed request shows nothing.
        Utils.requestPermissions(this,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA)
                .subscribe(
                        permissionResult -> {
                            if (permissionResult.isGranted()) {
                                showMedia();
                            }
                            else {
                                TSnackbar snackbar = TSnackbar
                                        .make(layout, "Please accept permission to continue True Conn",
                                                TSnackbar.LENGTH_LONG);
                                snackbar.setActionTextColor(Color.WHITE);
                                View sbView = snackbar.getView();
                                sbView.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.colorAccent));
                                TextView textView = sbView.findViewById(R.id.snackbar_text);
                                textView.setTextColor(Color.WHITE);
                                snackbar.show();
                            }
                        },
                        throwable -> {},
                        () ->{}
                );

    }

    public void showMedia() {
        Bundle bundle = new Bundle();
        // The upload screen gets the community id under "communityId"; the value is null if the
        // launching intent had none.
        bundle.putString("communityId", communityId);
        navigator.toUploadPost(bundle);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Returns exitCommunity's true for the exit item, so the click counts as handled even
        // before the user confirms; other items go to the base class.
        return (id == R.id.exit_community) ? exitCommunity() :
                super.onOptionsItemSelected(item);
    }

    private boolean exitCommunity() {
        // Shows a Yes/No dialog in which only Yes acts. Yes tells the community service to remove
        // the current Firebase user, by uid, from the community, then returns RESULT_OK with a
        // data Uri of "true" to the caller and finishes. No just closes the dialog.
        new MaterialDialog.Builder(this)
                .title("Are you sure you want to leave " + communityName + " community?")
                .inputType(InputType.TYPE_CLASS_TEXT)
                .negativeText("No")
                .positiveText("Yes")
                .onPositive((dialog, which) -> {
                    communityService.onExitCommunity(communityId, FirebaseAuth.getInstance().getUid());
                    Intent intent=new Intent();
                    intent.setData(Uri.parse("true"));
                    setResult(RESULT_OK,intent);
                    finish();
                }).show();
        return true;
    }

    private void showSnackbar(String message) {
        // Anchored to viewPager, which is set only in initViewPagerAndTabs, so the tabs must be
        // built before this runs. The snackbar text is fixed, and the 8000 ms duration set below
        // replaces LENGTH_LONG.
        TSnackbar snackbar = TSnackbar
                .make(viewPager, "New message received",
                        TSnackbar.LENGTH_LONG);
        snackbar.setActionTextColor(ContextCompat.getColor(this, R.color.colorAccent));
        snackbar.setAction("Open", actionClickListener);
        View sbView = snackbar.getView();
        sbView.setBackgroundColor(ContextCompat.getColor(this, R.color.colorPrimary));
        TextView textView = sbView.findViewById(R.id.snackbar_text);
        textView.setTextColor(Color.WHITE);
        snackbar.setDuration(8000);
        snackbar.show();
    }
}
