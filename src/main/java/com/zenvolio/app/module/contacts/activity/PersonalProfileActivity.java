/*
 * Shows a person's profile page by putting one of three fragments into R.id.container. The
 * fragment is chosen on first creation from the role's operate type and appId, and after
 * recreation it is found again through the fragment manager. The intent must carry role_id, and
 * is_system_role and from are passed on to the fragment as arguments. The title bar's right text,
 * enabled by editRemark, opens a remark editor, and its result goes to whichever fragment field is
 * set.
 */
package com.zenvolio.app.module.contacts.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.zenvolio.app.R;
import com.zenvolio.app.app.AppApplication;
import com.zenvolio.app.fragment.MemberFragment;
import com.zenvolio.app.fragment.ProfileFragment;
import com.zenvolio.app.module.shopping.fragment.UserProfileFragment;
import com.zenvolio.core.activity.TitleBarActivity;
import com.zenvolio.core.contacts.activity.RemarkActivity;
import com.zenvolio.core.log.PendingActionManager;

public class PersonalProfileActivity extends TitleBarActivity {

    private long roleId;
    private String remark;
    private MemberFragment memberFragment;
    private ProfileFragment specialFragment;
    private UserProfileFragment shopFragment;

    /**
     * Turns on the right-side text and stores the role and remark so onRightTextClick can pass
     * them to the remark editor; it overwrites the roleId read from the intent.
     */
    public void editRemark(final long roleId, String remark) {
        setRightTextOnly("修改备注");
        this.roleId = roleId;
        this.remark = remark;
    }

    @Override
    public void onRightTextClick() {
        super.onRightTextClick();

        // Request code 100 must match the check in onActivityResult, and roleId is sent as a
        // string.
        startActivityForResult(RemarkActivity.createIntent(this,
                1, roleId + "", remark), 100);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the fragment shown (created or restored in onCreate) is non-null, so the new remark
        // reaches just that one.
        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
            String result = data.getStringExtra("result_new_remark");
            if (shopFragment != null) {
                shopFragment.updateName(result);
            }
            if (memberFragment != null) {
                memberFragment.updateNickname(result);
            }
            if (specialFragment != null) {
                specialFragment.updateNickname(result);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTransparentStatusBar(true);
        super.onCreate(savedInstanceState);
        resetTopBarColor();
        adjustForStatusBar();
        setLeftIcon(R.drawable.appbar_back_white_selector);
        // When applyIfEnabled returns true, the activity closes before it sets content or reads
        // the intent.
        if (PendingActionManager.applyIfEnabled(this)) {
            finish();
            return;
        }
        setContentView(R.layout.activity_personal_page);


        int fromWhere = getIntent().getIntExtra("from", 0);
        boolean isWheat = getIntent().getBooleanExtra("is_system_role", false);
        // -1 is the default for a missing extra, so an intent without role_id makes onCreate
        // throw.
        roleId = getIntent().getLongExtra("role_id", -1);
        if (roleId == -1)
            throw new IllegalArgumentException("please set role id.");


        // Fragments are created only on a fresh start; after recreation the fragment manager has
        // already restored one, and adding another would put a second fragment in the container.
        if (savedInstanceState == null) {
            Bundle bundle = new Bundle();
            bundle.putLong("roleId", roleId);
            bundle.putBoolean("wheat", isWheat);
            // from is added only when nonzero, so a fragment finds it missing rather than 0.
            if (fromWhere != 0)
                bundle.putInt("from", fromWhere);
            // Operate type 15 of the user role for appId selects UserProfileFragment; otherwise
            // appId 1000 selects ProfileFragment, and any other appId selects MemberFragment.
            if (AppApplication.findUserRole(appId).getInterest().getOperateType() == 15) {
                shopFragment = new UserProfileFragment();
                shopFragment.setArguments(bundle);
                getSupportFragmentManager().beginTransaction()
                        .add(R.id.container, shopFragment).commit();
            } else {
                if (appId == 1000) {
                    specialFragment = new ProfileFragment();
                    specialFragment.setArguments(bundle);
                    getSupportFragmentManager().beginTransaction().add(R.id.container, specialFragment)
                            .commit();
                } else {
                    memberFragment = new MemberFragment();
                    memberFragment.setArguments(bundle);
                    getSupportFragmentManager().beginTransaction()
                            .add(R.id.container, memberFragment).commit();
                }
            }
        } else {
            // The type of the restored fragment decides which field is set; a fragment of any
            // other type leaves all three null.
            Object restored = getSupportFragmentManager().findFragmentById(R.id.container);
            if (restored instanceof UserProfileFragment) {
                shopFragment = (UserProfileFragment) restored;
            } else if (restored instanceof MemberFragment) {
                memberFragment = (MemberFragment) restored;
            } else if (restored instanceof ProfileFragment) {
                specialFragment = (ProfileFragment) restored;
            }
        }
    }
}
