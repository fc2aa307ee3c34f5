/*
 * Shows the user's points balance, total sign-in count and a list of rule rows, and lets the user
 * sign in for the day. onCreate sets the layout and initViews binds the views, then loadSignInInfo
 * fetches the data that applySignInInfo writes into them, including whether the sign-in area is
 * clickable. Tapping that area calls signIn, and a successful reply goes through
 * applySignInAction, which adds the awarded points locally and shows a dialog. integralPoints and
 * signCount hold the figures the screen displays, and the recharge result in onActivityResult also
 * adds to integralPoints.
 */
package com.zenvolio.app.module.base.integral.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.zenvolio.app.R;
import com.zenvolio.app.config.ApiUrls;
import com.zenvolio.app.app.AppApplication;
import com.zenvolio.app.util.common.ToastUtil;
import com.zenvolio.app.module.base.integral.bean.SignInDetailsBean;
import com.zenvolio.app.network.restful.api.request.integral.SignInActionResponse;
import com.zenvolio.app.network.restful.api.request.integral.SignInResponse;
import com.zenvolio.core.activity.TitleBarActivity;
import com.zenvolio.core.log.AppUtils;
import com.zenvolio.core.network.restful.api.ApiParam;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;

import java.util.List;

public class SignInActivity extends TitleBarActivity {
    private TextView integralText;
    private TextView totalText;
    private TextView signClickText;
    private TextView signedText;
    private TextView signedNumText;
    private View centerLine;
    private View signInLayout;
    /**
     * Sum of give and recharge coins from the last load, plus points added locally by a sign-in or
     * a recharge result; shown in integralText and passed to the recharge screen.
     */
    private long integralPoints;
    /**
     * Total sign-ins as loaded; after a sign-in the screen shows signCount + 1, but the field
     * itself keeps the loaded value.
     */
    private long signCount;

    private ListView gridView;
    /**
     * Shows no rows until loadSignInInfo returns a T2 list.
     */
    private RuleAdapter adapter;

    /**
     * Views must be bound and the adapter set before loadSignInInfo runs, because its response callback
     * writes straight into these fields.
     */
    private void initViews() {
        setTitle("我的积分");

        // Interests with flag 13 offer recharging instead of the points record
        if (ToastUtil.hasFlag(AppApplication.getUserRole(getAppId()).getInterest().getFlag(), 13)) {
            setRightTextOnly("充值");
        } else {
            setRightTextOnly("积分记录");
        }

        integralText = (TextView) findViewById(R.id.integralNum);
        totalText = (TextView) findViewById(R.id.signinTotal);
        signClickText = (TextView) findViewById(R.id.signinClick);
        signedText = (TextView) findViewById(R.id.signinTv);
        signedNumText = (TextView) findViewById(R.id.signinNum);
        centerLine = findViewById(R.id.centerLine);
        signInLayout = findViewById(R.id.signInLl);
        // Taps reach this activity's onClick, which sends signInLl to signIn; applySignInInfo and
        // applySignInAction later switch whether the layout is clickable.
        signInLayout.setOnClickListener(this);
        gridView = (ListView) findViewById(R.id.gridView);
        adapter = new RuleAdapter();
        gridView.setAdapter(adapter);

        loadSignInInfo();
    }

    /**
     * Sizes the dialog to 80% of the screen width, so a 1080 px screen gives 864 px. Touching
     * outside does not close it, but the cancel view does.
     */
    private void showPointsDialog(long count) {
        final View view = LayoutInflater.from(this).inflate(R.layout.dialog_signin_layout, null);
        final Dialog dialog = new Dialog(this, R.style.MyDialog);
        dialog.setContentView(view);
        dialog.getWindow().setLayout((int) (AppUtils.getDisplayMetrics(this).widthPixels * 0.8),
                ViewGroup.LayoutParams.WRAP_CONTENT);

        dialog.setCanceledOnTouchOutside(false);

        TextView numTv = (TextView) view.findViewById(R.id.numTv);
        numTv.setText(String.format("积分+%d", count));
        TextView cancelIv = (TextView) view.findViewById(R.id.cancelIv);
        cancelIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Changes the screen only for a positive award: it switches to the signed state, blocks
     * further taps, adds the amount and shows the dialog. For example, a balance of 120 and data 5
     * displays 125 and a total of signCount + 1. A zero or negative value leaves everything
     * unchanged.
     */
    private void applySignInAction(SignInActionResponse response) {
        if (response.getData() > 0) {
            signClickText.setVisibility(View.GONE);
            signedText.setVisibility(View.VISIBLE);
            signedNumText.setVisibility(View.VISIBLE);
            centerLine.setVisibility(View.VISIBLE);
            signInLayout.setClickable(false);
            integralPoints += response.getData();
            integralText.setText("我的积分\n" + integralPoints + "分");
            totalText.setText("累计签到\n" + (signCount + 1) + "次");
            showPointsDialog(response.getData());
        }
    }

    /**
     * Sends the same iid, rid and uid as loadSignInInfo. Failures are left to the base error listener.
     */
    private void signIn() {
        ApiParam param = new ApiParam(AppApplication.getAccessToken());
        param.setUrl(ApiUrls.coinSignUrl);
        param.setResponseClazz(SignInActionResponse.class);
        param.putParam("iid", appId);
        param.putParam("rid", AppApplication.getUserRole(appId).getId());
        param.putParam("uid", AppApplication.getUserRole(appId).getUid());

        sendGsonRequestOptionalProgress(new ApiRequest(param,
                new MyResponseListener<SignInActionResponse>(this) {
                    @Override
                    public void onResponse(SignInActionResponse response) {
                        super.onResponse(response);
                        // super.onResponse runs for every reply first; only a reply flagged as
                        // successful reaches applySignInAction.
                        if (response.isSuccess()) {
                            applySignInAction(response);
                        }
                    }
                },
                new MyResponseErrorListener(this) {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        super.onErrorResponse(error);
                    }
                }), true);
    }

    /**
     * T1 carries the account figures and T2 the rule list, and each is applied only when present,
     * so a missing part leaves its views as they were. The balance is give_coin plus
     * recharge_coin, so 100 and 20 show 120.
     */
    private void applySignInInfo(SignInResponse response) {
        if (response.getT1() != null) {
            integralPoints = response.getT1().getGive_coin() + response.getT1().getRecharge_coin();
            signCount = response.getT1().getTotalSignCount();
            integralText.setText("我的积分\n" + integralPoints + "分");
            totalText.setText("累计签到\n" + signCount + "次");
            // Zero sign-ins today shows the prompt and enables taps. Any other count shows the
            // same signed state that applySignInAction sets after a sign-in.
            if (response.getT1().getTodaySignCount() == 0) {
                signClickText.setVisibility(View.VISIBLE);
                signedText.setVisibility(View.GONE);
                signedNumText.setVisibility(View.GONE);
                centerLine.setVisibility(View.GONE);
                signInLayout.setClickable(true);
            } else {
                signClickText.setVisibility(View.GONE);
                signedText.setVisibility(View.VISIBLE);
                signedNumText.setVisibility(View.VISIBLE);
                centerLine.setVisibility(View.VISIBLE);
                signInLayout.setClickable(false);
            }
        }

        if (response.getT2() != null) {
            adapter.setItems(response.getT2());
        }
    }

    /**
     * Called once from initViews with the current app id and user role. Success goes to
     * applySignInInfo; a reply not flagged as successful changes nothing here.
     */
    private void loadSignInInfo() {
        ApiParam param = new ApiParam(AppApplication.getAccessToken());
        param.setUrl(ApiUrls.coinAccuUrl);
        param.setResponseClazz(SignInResponse.class);
        param.putParam("iid", appId);
        param.putParam("rid", AppApplication.getUserRole(appId).getId());
        param.putParam("uid", AppApplication.getUserRole(appId).getUid());

        sendGsonRequestOptionalProgress(new ApiRequest(param,
                new MyResponseListener<SignInResponse>(this) {
                    @Override
                    public void onResponse(SignInResponse response) {
                        super.onResponse(response);
                        if (response.isSuccess()) {
                            applySignInInfo(response);
                        }
                    }
                },
                new MyResponseErrorListener(this) {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        super.onErrorResponse(error);
                    }
                }), true);
    }


    @Override
    public void onRightTextClick() {
        super.onRightTextClick();
        // Uses the same flag test as initViews, so the right-hand text and its action match. The
        // recharge screen receives the current balance, and request code 1001 is the one
        // onActivityResult checks.
        if (ToastUtil.hasFlag(AppApplication.getUserRole(getAppId()).getInterest().getFlag(), 13)) {
            Intent intent = new Intent();
            intent.putExtra("count", integralPoints);
            intent.setClass(this, PayIntegralActivity.class);
            startActivityForResult(intent, 1001);
        } else {
            Intent intent = new Intent();
            intent.setClass(this, IntegralRecordActivity.class);
            startActivity(intent);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only an OK result for request 1001 that carries data changes the balance. The count
        // defaults to 0 when absent, so the balance stays the same. For example, 120 plus a
        // returned 50 shows 170. The sign-in total is left alone.
        if (resultCode == RESULT_OK) {
            if (requestCode == 1001 && data != null) {
                long count = data.getLongExtra("count", 0);
                integralPoints += count;
                integralText.setText("我的积分\n" + integralPoints + "分");
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.signInLl:
                signIn();
                break;

            // Ids other than signInLl fall back to the base class's handling.
            default:
                super.onClick(v);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews, because initViews looks up views by id.
        setContentView(R.layout.activity_signin);
        initViews();
    }

    class RuleViewHolder {
        TextView contentView;

        public RuleViewHolder(View convertView) {
            contentView = (TextView) convertView.findViewById(R.id.contentTv);
        }
    }

    /**
     * One row per SignInDetailsBean showing its rule text. Rows are reused through a
     * RuleViewHolder kept in each view's tag.
     */
    private class RuleAdapter extends BaseAdapter {

        private List<SignInDetailsBean> items;

        /**
         * Replaces the list by reference and redraws the ListView; a null list gives zero rows
         * through getCount.
         */
        public void setItems(List<SignInDetailsBean> items) {
            this.items = items;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return items != null ? items.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            RuleViewHolder holder;
            // A row is inflated and given a holder only when no recycled view is passed in; a
            // recycled view already carries its holder in the tag.
            if (convertView == null) {
                convertView = layoutInflater.inflate(
                        R.layout.item_rule_layout, parent, false);
                holder = new RuleViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (RuleViewHolder) convertView.getTag();
            }

            SignInDetailsBean bean = items.get(position);
            holder.contentView.setText(bean.getRule());
            return convertView;
        }
    }

}
