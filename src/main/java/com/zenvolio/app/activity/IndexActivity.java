/*
 * Builds the main screen's bottom tabs from the current role's menu items and keeps one fragment
 * per tab index, created the first time that tab is shown and hidden or shown by showTab after
 * that. initTabs picks the starting tab, which comes from a card action when one is set.
 * onNewIntent throws the fragments away and rebuilds the tabs for the role now held by
 * AppApplication. onRightTextClick routes the top bar's right icon by the type of the fragment on
 * screen. A red point on the type-3 tabs follows the notify center: onNotify sets it, a local
 * broadcast clears it, and each resume recomputes it.
 */
package com.zenvolio.app.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.zenvolio.app.R;
import com.zenvolio.app.app.AppApplication;
import com.zenvolio.app.fragment.MemberFragment;
import com.zenvolio.app.fragment.ModuleTabFragment;
import com.zenvolio.app.fragment.ProfileFragment;
import com.zenvolio.app.module.base.homepage.fragment.HomeFragment;
import com.zenvolio.app.module.outdoors.activity.FilterTagsActivity;
import com.zenvolio.app.module.outdoors.activity.GlobalSearchActivity;
import com.zenvolio.app.module.outdoors.activity.OutdoorOrderQrCodeCheckActivity;
import com.zenvolio.app.module.shopping.activity.GoodsListActivity;
import com.zenvolio.app.module.shopping.activity.PanicBuyActivity;
import com.zenvolio.app.module.shopping.fragment.UserProfileFragment;
import com.zenvolio.app.module.trip.activity.TripMapActivity;
import com.zenvolio.app.module.trip.fragment.ContentContainerFragment;
import com.zenvolio.core.activity.BaseMainActivity;
import com.zenvolio.core.activity.setting.SettingActivity;
import com.zenvolio.core.database.bean.DbNotifyBean;
import com.zenvolio.core.database.handler.NotifyCenterHandler;
import com.zenvolio.core.feed.activity.FeedContainerActivity;
import com.zenvolio.core.log.AppUtils;
import com.zenvolio.core.log.PrefsUtil;
import com.zenvolio.core.network.restful.api.request.account.InterestMenuItem;
import com.zenvolio.core.network.restful.api.request.account.UserRole;
import com.zenvolio.core.util.profile.ProfileIntents;
import com.zenvolio.core.video.activity.LiveListActivity;
import com.zenvolio.core.view.TabBottomTool;

import java.util.HashMap;
import java.util.Map;

/**
 * The main screen: one bottom tab for each of the role's menu items (up to four). Type 1 shows the
 * home page, 2 the interest's modules, 3 the trips, live and feeds, 4 the user's own page; tabs
 * are switched by hiding and showing their fragments. The "action" extra picks the tab a card action asks for.
 */
public class IndexActivity extends BaseMainActivity implements NotifyCenterHandler.NotifyListener {
    /**
     * Sent through LocalBroadcastManager rather than system-wide, so only receivers registered the
     * same way, like redPointReceiver in onCreate, get it.
     */
    public static final String ACTION_HIDE_RED_POINT = "com.zenvolio.IndexActivity.hidden_hxy_red_point";
    /**
     * Maps a tab index to its fragment. showTab fills it lazily, so a tab never opened has no
     * entry; onNewIntent empties it when the role changes.
     */
    private final Map<Integer, Fragment> fragments = new HashMap<>();
    /**
     * Hides the red point whatever the broadcast carries; it is registered in onCreate and
     * unregistered in onDestroy.
     */
    private final BroadcastReceiver redPointReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            showRedPoint(false);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initChat();
        LocalBroadcastManager.getInstance(this).registerReceiver(redPointReceiver,
                new IntentFilter(ACTION_HIDE_RED_POINT));
        // The notify center is a singleton; without the matching removeListener in onDestroy it
        // would keep calling onNotify on a finished screen.
        NotifyCenterHandler.getInstance().addListener(this);
    }

    /** A notification that the chat pull brought for the current role shows the red point. */
    @Override
    public void onNotify(DbNotifyBean obj, long toRid) {
        // Notifications for the user's other roles are ignored: only the role of this screen's
        // interest (appId) lights the point.
        UserRole role = AppApplication.findUserRole(appId);
        if (role != null && role.getId() == toRid) {
            showRedPoint(true);
        }
    }

    @Override
    protected void initTabs() {
        super.initTabs();
        // Old tabs are removed first so that a rebuild after a role switch doesn't append to the
        // previous bar.
        tabBottomTool.removeAllTabs();
        if (menuItems != null) {
            for (InterestMenuItem item : menuItems) {
                // Caps the tab count at the number of icon ids: with five menu items and four ids,
                // the fifth item is dropped.
                if (tabItems.size() == tabIconIds.length) {
                    break;
                }
                tabItems.add(item);
                tabBottomTool.addTab(item.getTitle(), getResources().getDrawable(R.drawable.tab_icon));
            }
        }
        int index = currentTabIndex;
        // Card actions 1, 3, 4 and 5 ask for the first tabs, in order.
        if (notifyAction > 0 && notifyAction <= 5) {
            // Action 2 also maps to tab 0, and the index is capped at the last tab: action 5 with
            // three tabs gives min(3, 2) = 2.
            index = Math.min(notifyAction == 1 ? 0 : notifyAction - 2, tabItems.size() - 1);
        }
        // With no menu items no tab is shown, since showTab would read tabItems.get(index).
        if (tabItems.size() > 0) {
            // Clamps a negative currentTabIndex to the first tab.
            showTab(Math.max(index, 0));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        UserRole role = AppApplication.findUserRole(appId);
        if (role != null) {
            // The count is taken again on each resume, so reads made on other screens clear the
            // point even when no broadcast came.
            showRedPoint(NotifyCenterHandler.getInstance().getUnReadCount(role.getId()) > 0);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent() pointing at the newest intent for code that reads its extras
        // later.
        setIntent(intent);
        // A role switch opens this screen again: the tabs are rebuilt for the new role.
        appId = AppApplication.getInterestId();
        // Each old fragment is removed from the container; otherwise showTab would find it under
        // its index and show the previous role's page.
        for (Fragment fragment : fragments.values()) {
            getSupportFragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();
        }
        fragments.clear();
        // Reset so the rebuilt bar starts on its first tab, not on an index the new role may not
        // have.
        currentTabIndex = 0;
        initMainScreen();
    }

    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(redPointReceiver);
        NotifyCenterHandler.getInstance().removeListener(this);
        super.onDestroy();
    }

    /**
     * A code scanned from the "我的" tab (ToastUtil.openScanner): the app's own codes carry JSON in
     * their info parameter, type 5 an order (OutdoorOrderDetailActivity), type 2 a role
     * (QcImageActivity, QrCodeDialog).
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // parseActivityResult returns null for results that are not the scanner's, and those are
        // left to the base class call above.
        IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);
        if (result == null) {
            return;
        }
        // Null contents means the user backed out of the scan.
        if (result.getContents() == null) {
            AppUtils.showToast(this, "已取消扫描");
            return;
        }
        // Only the info query parameter is read. A code without it parses an empty string, which
        // gives a JSON null, so getAsJsonObject throws and the catch below leads to the
        // unrecognised-code toast.
        String info = Uri.parse(result.getContents()).getQueryParameter("info");
        try {
            JsonObject code = new JsonParser().parse(info == null ? "" : info).getAsJsonObject();
            JsonObject data = code.getAsJsonObject("data");
            // Any type other than 5 or 2 leaves the switch and reaches the same toast; a missing
            // key or a value that isn't a number throws and lands there too.
            switch (code.get("type").getAsInt()) {
                case 5:
                    startActivity(new Intent(this, OutdoorOrderQrCodeCheckActivity.class).putExtra("id", data.get("orderId").getAsLong()));
                    return;
                case 2:
                    startActivity(ProfileIntents.createIntent(this, data.get("rid").getAsLong()));
                    return;
            }
        } catch (RuntimeException e) {
            // not one of the app's codes
        }
        AppUtils.showToast(this, "无法识别的二维码");
    }

    @Override
    public void onClick(View view) {
        // Tab clicks are handled here; every other view goes to the base class.
        if (view instanceof TabBottomTool.TabChildView) {
            showTab(((TabBottomTool.TabChildView) view).getIndex());
        } else {
            super.onClick(view);
        }
    }

    /**
     * The right icon acts for the tab on screen: on the trips tab it adds a route; on the live and
     * feeds tabs it opens the live list and the feed home, whose own icons go live (for a role
     * allowed to) and publish; on the modules it opens the tag filter; on the user's own page, the
     * settings; on the shop's own page, the goods or the flash sale; on the home page, the search
     * near the role's cached location.
     */
    @Override
    public void onRightTextClick() {
        // Chooses the action by the class of the fragment on screen, so a new kind of tab fragment
        // needs its own branch here or the icon does nothing.
        Fragment fragment = fragments.get(currentTabIndex);
        if (fragment instanceof ContentContainerFragment) {
            // The container's current page decides: 0 opens the trip map, 1 the live list,
            // anything else the feeds.
            switch (((ContentContainerFragment) fragment).getCurrentPage()) {
                case 0:
                    startActivity(new Intent(this, TripMapActivity.class));
                    break;
                case 1:
                    startActivity(new Intent(this, LiveListActivity.class));
                    break;
                default:
                    startActivity(new Intent(this, FeedContainerActivity.class));
                    break;
            }
        } else if (fragment instanceof ModuleTabFragment) {
            startActivity(new Intent(this, FilterTagsActivity.class));
        } else if (fragment instanceof ProfileFragment) {
            startActivity(new Intent(this, SettingActivity.class));
        } else if (fragment instanceof UserProfileFragment) {
            // Item 0 opens the goods list; item 1 opens the flash sale for this screen's interest.
            new AlertDialog.Builder(this).setItems(new String[]{"商品列表", "限时抢购"}, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    startActivity(which == 0 ? new Intent(IndexActivity.this, GoodsListActivity.class)
                            : PanicBuyActivity.createIntent(IndexActivity.this, appId, -1));
                }
            }).show();
        } else if (fragment instanceof HomeFragment) {
            long rid = AppApplication.findUserRole(appId).getId();
            // The coordinates come from floats saved per role id under "lng"+rid and "lat"+rid,
            // widened to double; a role with nothing saved sends 0 and 0.
            startActivity(new Intent(this, GlobalSearchActivity.class)
                    .putExtra("lng", (double) PrefsUtil.getFloat("lng" + rid, 0f))
                    .putExtra("lat", (double) PrefsUtil.getFloat("lat" + rid, 0f)));
        }
    }

    @Override
    public void onRightIcon2Click() {
        // The second right icon acts only on the modules tab.
        if (fragments.get(currentTabIndex) instanceof ModuleTabFragment) {
            startActivity(new Intent(this, FilterTagsActivity.class));
        }
    }

    private void showTab(int index) {
        // Set first because onRightTextClick and onRightIcon2Click look up the fragment by this
        // index.
        currentTabIndex = index;
        tabBottomTool.select(index);
        // Both right icons are hidden on every switch; below, only the home page turns the first
        // one back on.
        setRightIconVisible(false);
        setRightIcon2Visible(false);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // All other fragments are hidden in the same transaction that shows or adds the chosen
        // one, so after the commit only one tab's page is visible.
        for (Map.Entry<Integer, Fragment> entry : fragments.entrySet()) {
            if (entry.getKey() != index) {
                transaction.hide(entry.getValue());
            }
        }
        Fragment fragment = fragments.get(index);
        // On the first visit the fragment is created from the menu item at this index and added to
        // R.id.mainContainer; later visits only show it, keeping its state.
        if (fragment == null) {
            fragment = createFragment(tabItems.get(index));
            fragments.put(index, fragment);
            transaction.add(R.id.mainContainer, fragment);
        } else {
            transaction.show(fragment);
        }
        // commitAllowingStateLoss lets a switch made after the state has been saved, such as one
        // from onNewIntent, go through instead of throwing.
        transaction.commitAllowingStateLoss();
        if (fragment instanceof HomeFragment) {
            setRightIcon(R.drawable.appbar_icon_white_browse_selector);
        }
        setAppBarTitle(tabItems.get(index).getTitle());
    }

    private Fragment createFragment(InterestMenuItem item) {
        UserRole role = AppApplication.findUserRole(appId);
        Bundle bundle = new Bundle();
        Fragment fragment;
        // The menu type decides the page, and any type other than 1, 2 or 3 gets a profile page.
        switch (item.getType()) {
            case 1:
                fragment = new HomeFragment();
                break;
            case 2:
                ModuleTabFragment moduleTabFragment = new ModuleTabFragment();
                moduleTabFragment.setModules(role.getInterest().getModules());
                // Only the modules page gets "type" = 1 in its arguments; the home page and the
                // container get an empty bundle.
                bundle.putInt("type", 1);
                fragment = moduleTabFragment;
                break;
            case 3:
                fragment = new ContentContainerFragment();
                break;
            default:
                bundle.putLong("roleId", role.getId());
                bundle.putString("nickname", role.getNickname());
                // Operate type 15 is checked before appId, so it wins even for interest 1000.
                if (role.getInterest().getOperateType() == 15) {
                    fragment = new UserProfileFragment();
                } else if (appId == 1000) {
                    fragment = new ProfileFragment();
                } else {
                    fragment = new MemberFragment();
                }
                break;
        }
        fragment.setArguments(bundle);
        return fragment;
    }

    private void showRedPoint(boolean visible) {
        // Relies on tabBottomTool's tabs being in the same order as tabItems, which holds because
        // initTabs adds them together; only type-3 tabs carry the point.
        for (int i = 0; i < tabItems.size(); i++) {
            if (tabItems.get(i).getType() == 3) {
                tabBottomTool.getTabs().get(i).setRedPointVisible(visible);
            }
        }
    }

    public void showRoleSwitch(boolean show) {
        setCenterIconVisible(show);
    }

    public void showAppBar(boolean show) {
        // Uses GONE rather than INVISIBLE, so the content takes over the bar's space while it is
        // hidden.
        getTopBar().setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void setAppBarTitle(String title) {
        setTitle(title);
    }
}
