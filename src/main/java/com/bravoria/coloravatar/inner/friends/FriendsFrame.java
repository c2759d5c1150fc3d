/*
 * Runs the friends page by placing one of three content views in a container: a login prompt, an
 * empty-state invite screen or a three-column friends grid. loadContacts chooses the view: without
 * a Firebase user it shows the login prompt; otherwise a one-time read of the contacts reference
 * refills the contacts field and shows the grid, or the invite screen when nothing qualifies.
 * showState inflates each view on first use and re-adds the cached view afterwards. While
 * attached, the frame reloads on contact-change notifications and logs analytics for first show
 * and bucketed friend counts.
 */
package com.bravoria.coloravatar.inner.friends;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Build;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravoria.coloravatar.AvatarFiles;
import com.bravoria.coloravatar.auth.ui.VerifyPhoneNumberActivity;
import com.bravoria.coloravatar.firebase.FirebaseRefs;
import com.bravoria.coloravatar.contact.Contact;
import com.bravoria.coloravatar.contact.ui.InviteFriendsActivity;
import com.bravoria.coloravatar.messaging.EventLogger;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;
import com.ihs.app.framework.AppContextProvider;
import com.ihs.commons.notification.NotificationCenter;
import com.ihs.commons.notification.NotificationObserver;
import com.ihs.commons.utils.EventBundle;
import com.phone.call.color.avatar.R;
import com.superapps.util.BackgroundDrawables;
import com.superapps.util.Dimensions;
import com.superapps.util.Navigations;
import com.superapps.util.Permissions;
import com.superapps.util.PreferenceHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FriendsFrame extends RelativeLayout implements NotificationObserver {

    private static final String PREFS_NAME = "com.bravoria.coloravatar.common.prefs";

    /**
     * The first-show flag in this preference file defaults to true and is set to false once the
     * first-show event has been logged.
     */
    private static final String PREF_KEY_FRIENDS_FRAME_FIRST_SHOW = "pref_key_friends_frame_first_show";

    /**
     * Starts as UNKNOW, which no showState branch handles, so the first showState call with a real
     * state always swaps a view in.
     */
    private int state = UNKNOW;
    private FrameLayout contentContainer;
    private TextView titleView;

    /**
     * Each of these is inflated once and cached; showState re-adds the cached view instead of
     * inflating it again.
     */
    private View loginView;
    private ImageView avatarView;
    private View inviteView;
    private View mainView;

    /**
     * These fields are set only by initMainView; updatePermissionBar dereferences them, so it may
     * run only after the grid view has been shown once.
     */
    private RecyclerView recyclerView;
    private FloatingActionButton inviteButton;
    private View permissionContainer;

    private FriendsAdapter friendsAdapter;

    /**
     * Holds only the invited or registered contacts from the last read, in database order; the
     * adapter always receives copies, so its in-place sort never reorders this list.
     */
    private List<Contact> contacts = new ArrayList<>();

    public FriendsFrame(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public FriendsFrame(Context context) {
        this(context, null);
    }

    public FriendsFrame(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public void refresh() {
        // Only refresh asks for the bucketed friend counts after the read; the initial load and
        // notification-driven reloads skip them.
        loadContacts(true);
    }

    public void reset() {
    }

    public void reportFirstShow() {
        // The flag defaults to true, so the event fires on the first call that finds a known
        // state.
        boolean firstShow = PreferenceHelper.get(PREFS_NAME).getBoolean(PREF_KEY_FRIENDS_FRAME_FIRST_SHOW, true);
        if (!firstShow) {
            return;
        }
        String stateName = null;
        switch (state) {
            case UNLOGGED:
                stateName = "Unlogged";
                break;
            case NULL:
                stateName = "Null";
                break;
            case WITH_FRIENDS:
                stateName = "WithFriends";
                break;
            default:
                break;
        }
        // While the state is still UNKNOW, nothing is logged and the flag stays true, so a later
        // call tries again.
        if (stateName == null) {
            return;
        }
        EventLogger.logEvent("Avatar_Friends_Page_Show_First_Time", "State", stateName);
        PreferenceHelper.get(PREFS_NAME).putBoolean(PREF_KEY_FRIENDS_FRAME_FIRST_SHOW, false);
    }

    public void reportFriendsState() {
        int installedWithAvatarCount = 0;
        int installedNoAvatarCount = 0;
        int unInstalledCount = 0;
        if (contacts.size() > 0) {
            for (Contact c : contacts) {
                if (!c.hasRegistered()) {
                    unInstalledCount += 1;
                } else if (c.hasAvatar()) {
                    installedWithAvatarCount += 1;
                } else {
                    installedNoAvatarCount += 1;
                }
            }
        }
        // For example, 2 contacts with an avatar, none without and 10 not registered produce "1-3
        // Set + 0 NotSet + 8 NotInstall".
        EventLogger.logEvent("Avatar_Friends_Page_Show", "FriendsState",
                bucketCount(installedWithAvatarCount) + "Set + " + bucketCount(installedNoAvatarCount) + "NotSet + " + bucketCount(unInstalledCount) + "NotInstall");
    }

    private String bucketCount(int count) {
        // The buckets are 1-3, 4-8 and above 8 (reported as "8 "); zero or negative counts fall
        // through to "0 ". Each label ends in a space that separates it from the suffix added by
        // the caller.
        return ((1 <= count && count <= 3)) ? "1-3 " : (((4 <= count && count <= 8)) ? "4-8 " : ((8 < count) ? "8 " : "0 "));
    }

    public void unregisterListener() {
        NotificationCenter.removeObserver(this);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Observing only while attached keeps notifications from reloading a detached frame; the
        // observer is removed again in onDetachedFromWindow.
        NotificationCenter.addObserver("event_contact_changed", this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        NotificationCenter.removeObserver(this);
    }

    @SuppressWarnings("ResourceType")
    public void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_friends_frame, this);
        contentContainer = (FrameLayout) findViewById(R.id.friends_content);
        titleView = (TextView) findViewById(R.id.friends_title);
        // Below KitKat the status-bar spacer is removed. From KitKat until Marshmallow it gets a
        // translucent dark background. Marshmallow and later keep the spacer as the layout defines
        // it.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            findViewById(R.id.status_bar_space).setVisibility(GONE);
        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            findViewById(R.id.status_bar_space).setBackgroundColor(0x33000000);
        }
        // The initial load does not report friend counts.
        loadContacts(false);
    }

    private void loadContacts(final boolean reportState) {
        if (FirebaseAuth.getInstance().getCurrentUser() == null) {
            showState(UNLOGGED);
            // After showState(UNLOGGED) the state is always UNLOGGED, so this reloads the avatar
            // whenever the login view exists; on the first switch initLoginView has just loaded it
            // as well. Skipping the disk and memory caches makes Glide read the file afresh each
            // time.
            if (state == UNLOGGED && avatarView != null) {
                Glide.with(getContext()).load(Uri.fromFile(new File(AvatarFiles.getMyAvatarPath())))
                        .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true))
                        .into(avatarView);
            }
        } else {
            // The listener fires once; later changes arrive only through the contact-changed
            // notification. onCancelled does nothing, so a failed read leaves the current view and
            // contacts as they were.
            FirebaseRefs.getContactsReference().addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    final List<Contact> list = new ArrayList<>();
                    for (DataSnapshot d : dataSnapshot.getChildren()) {
                        final Contact c = d.getValue(Contact.class);
                        list.add(c);
                    }
                    contacts.clear();
                    for (Contact c : list) {
                        // Contacts that are neither invited nor registered are dropped; if none
                        // remain, the frame shows the empty invite state.
                        if (c.isInvited() || c.hasRegistered()) {
                            contacts.add(c);
                        }
                    }

                    if (contacts.size() > 0) {
                        showState(WITH_FRIENDS);
                        // After showState(WITH_FRIENDS) the adapter always exists. It gets a fresh
                        // copy because setContacts sorts in place, and notifyDataSetChanged then
                        // rebinds every cell.
                        if (friendsAdapter != null) {
                            friendsAdapter.setContacts(new ArrayList<Contact>(contacts));
                            friendsAdapter.notifyDataSetChanged();
                        }
                        // Notification access is re-checked on every load that finds contacts, and
                        // the invite button and list padding move to match.
                        updatePermissionBar();
                    } else {
                        showState(NULL);
                    }
                    if (reportState) {
                        reportFriendsState();
                    }
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {
                }
            });
        }
        // This runs synchronously, before the database read returns, so on the signed-in path it
        // sees the state left by the previous load. Only UNLOGGED is ever current when it is
        // checked.
        reportFirstShow();
    }

    private void showState(int newState) {
        if (state != newState) {
            // Views are inflated without attaching and are detached here, so each cached view can
            // be added back later without still having a parent.
            contentContainer.removeAllViews();
            if (newState == UNLOGGED) {
                initLoginView();
                contentContainer.addView(loginView);
                // INVISIBLE hides the title on the login screen but keeps its space in the layout.
                titleView.setVisibility(INVISIBLE);
            } else if (newState == NULL) {
                initInviteView();
                contentContainer.addView(inviteView);
                titleView.setVisibility(VISIBLE);
            } else if (newState == WITH_FRIENDS) {
                initMainView();
                contentContainer.addView(mainView);
                titleView.setVisibility(VISIBLE);
            }
            state = newState;
        }
    }

    private void initLoginView() {
        // The body runs only once, so the login-show event is logged on first inflation only, not
        // each time the login view reappears.
        if (loginView == null) {
            loginView = LayoutInflater.from(getContext()).inflate(R.layout.layout_friends_login, contentContainer, false);
            TextView privacyView = (TextView) loginView.findViewById(R.id.welcome_guide_privacy_policy);
            privacyView.setTextColor(getResources().getColorStateList(R.color.privacy_policy_friends_color));
            TextView divider = (TextView) loginView.findViewById(R.id.divider);
            divider.setTextColor(getResources().getColorStateList(R.color.privacy_policy_friends_color));
            final TextView tos = (TextView) loginView.findViewById(R.id.welcome_guide_terms_of_service);
            tos.setTextColor(getResources().getColorStateList(R.color.privacy_policy_friends_color));
            setupPolicyLinks(privacyView, tos);

            avatarView = (ImageView) loginView.findViewById(R.id.avatar_thumbnail);
            Glide.with(getContext()).load(Uri.fromFile(new File(AvatarFiles.getMyAvatarPath())))
                    .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true))
                    .into(avatarView);
            TextView loginButton = (TextView) loginView.findViewById(R.id.btn_login);
            loginButton.setBackground(BackgroundDrawables.createBackgroundDrawable(0xfff4335c, Dimensions.pxFromDp(4), true));
            loginButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getContext(), VerifyPhoneNumberActivity.class);
                    intent.putExtra("key_from", "friends");
                    Navigations.startActivitySafely(getContext(), intent);
                    EventLogger.logEvent("Avatar_Friends_Page_Login_Clicked");
                }
            });
            EventLogger.logEvent("Avatar_Friends_Page_Login_Show");
        }
    }

    private void initInviteView() {
        if (inviteView == null) {
            inviteView = LayoutInflater.from(getContext()).inflate(R.layout.layout_friends_invite, contentContainer, false);
            TextView inviteButton = (TextView) inviteView.findViewById(R.id.btn_invite);
            inviteButton.setBackground(BackgroundDrawables.createBackgroundDrawable(0xfff4335c, Dimensions.pxFromDp(4), true));
            inviteButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes "empty" as the source, whereas the grid's floating button passes
                    // "float".
                    InviteFriendsActivity.start(getContext(), "empty");
                    EventLogger.logEvent("Avatar_Friends_Page_Null_State_Invite_Clicked");
                }
            });
        }
    }

    private void initMainView() {
        if (mainView == null) {
            mainView = LayoutInflater.from(getContext()).inflate(R.layout.layout_friends_main, contentContainer, false);
            recyclerView = (RecyclerView) mainView.findViewById(R.id.friends_recycler_view);
            friendsAdapter = new FriendsAdapter();
            // A three-column grid with 10dp spacing; the adapter starts with a copy of the
            // contacts as they are when the view is first built.
            friendsAdapter.setContacts(new ArrayList<Contact>(contacts));
            recyclerView.setAdapter(friendsAdapter);
            recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
            recyclerView.addItemDecoration(new GridSpacingDecoration(Dimensions.pxFromDp(10)));
            inviteButton = (FloatingActionButton) mainView.findViewById(R.id.friends_invite);
            inviteButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    InviteFriendsActivity.start(getContext(), "float");
                    EventLogger.logEvent("Avatar_Friends_Page_Float_Invite_Clicked");
                }
            });
            permissionContainer = mainView.findViewById(R.id.permission_acquire_container);
            // permissionContainer, inviteButton and recyclerView are all assigned by this point,
            // which updatePermissionBar requires.
            updatePermissionBar();
        }
    }

    private void updatePermissionBar() {
        // When access is granted, the bar is hidden, the floating button anchors to the parent's
        // bottom and the list loses its bottom padding. Otherwise the button sits above the bar
        // and the list clips its content 66dp above its bottom edge. Each branch removes the
        // opposite rule first, because RelativeLayout rules stay set until removed.
        if (Permissions.isNotificationAccessGranted()) {
            permissionContainer.setVisibility(GONE);
            LayoutParams layoutParams = (LayoutParams) inviteButton.getLayoutParams();
            layoutParams.removeRule(ABOVE);
            layoutParams.addRule(ALIGN_PARENT_BOTTOM);
            inviteButton.setLayoutParams(layoutParams);
            recyclerView.setPadding(0, 0, 0, 0);
            recyclerView.setClipToPadding(false);
        } else {
            permissionContainer.setVisibility(VISIBLE);
            LayoutParams layoutParams = (LayoutParams) inviteButton.getLayoutParams();
            layoutParams.removeRule(ALIGN_PARENT_BOTTOM);
            layoutParams.addRule(ABOVE, R.id.permission_acquire_container);
            inviteButton.setLayoutParams(layoutParams);
            recyclerView.setPadding(0, 0, 0, Dimensions.pxFromDp(66));
            recyclerView.setClipToPadding(true);
        }
    }

    @Override
    public void onReceive(String s, EventBundle bundle) {
        // Only the contact-changed event is handled; it reloads without reporting friend counts.
        switch (s) {
            case "event_contact_changed":
                loadContacts(false);
                break;
            default:
                break;
        }
    }

    /**
     * UNKNOW exists only as the initial value and is never passed to showState; the other three
     * values select the content view.
     */
    private static final int UNKNOW = -1;
    private static final int UNLOGGED = 0;
    private static final int NULL = 1;
    private static final int WITH_FRIENDS = 2;

    /**
     * Underlines both policy labels and opens each page with an ACTION_VIEW intent from the
     * application context.
     */
    private void setupPolicyLinks(TextView privacy, TextView tos) {
        privacy.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        privacy.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Navigations.startActivitySafely(AppContextProvider.getContext(), new Intent(Intent.ACTION_VIEW, Uri.parse("https://app-site.example/")));
            }
        });
        tos.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        tos.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Navigations.startActivitySafely(AppContextProvider.getContext(), new Intent(Intent.ACTION_VIEW, Uri.parse("https://app-site.example/terms-of-service.html")));
            }
        });
    }
}
