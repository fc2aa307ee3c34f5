/*
 * Shows the VIP membership screen: the user's avatar and nickname, either the days left or an
 * offer to open a membership, and a list of rule rows. initViews binds the views and draws the
 * profile from the stored user role, then loadVipInfo fetches membership data. applyVipInfo keeps
 * that data in vipResponse and uses it to choose between the buy button and the VIP code entry.
 * The buy button opens a binding screen for a result, and a positive count returned from it makes
 * loadVipInfo run again. The VIP code entry opens a screen with the number and times from the last
 * reply.
 */
package com.zenvolio.app.module.base.integral.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.zenvolio.app.R;
import com.zenvolio.app.config.ApiUrls;
import com.zenvolio.app.app.AppApplication;
import com.zenvolio.app.util.common.ToastUtil;
import com.zenvolio.app.module.base.integral.bean.SignInDetailsBean;
import com.zenvolio.app.network.restful.api.request.integral.VipResponse;
import com.zenvolio.core.activity.TitleBarActivity;
import com.zenvolio.core.image.glide.transform.CircleTransformation;
import com.zenvolio.core.network.restful.api.ApiParam;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.emojilibrary.view.EmojiconTextView;

import java.util.List;

public class VipActivity extends TitleBarActivity {
    private ListView gridView;
    private RuleAdapter adapter;

    private Button buyButton;

    private ImageView avatarView;
    private EmojiconTextView nameView;
    private TextView signatureView;

    /**
     * Days left, set in applyVipInfo; stays 0 until a membership with a future expiry loads, and
     * goes to the binding screen as count.
     */
    private long validDays;
    /**
     * Last successful reply; null until loadVipInfo succeeds, which the VIP code click checks for.
     */
    private VipResponse vipResponse;

    private void initViews() {
        setTitle("会员中心");

        gridView = (ListView) findViewById(R.id.gridView);
        adapter = new RuleAdapter();
        gridView.setAdapter(adapter);

        buyButton = (Button) findViewById(R.id.buyBtn);
        buyButton.setOnClickListener(this);

        avatarView = (ImageView) findViewById(R.id.avatarIv);
        nameView = (EmojiconTextView) findViewById(R.id.nameTv);
        signatureView = (TextView) findViewById(R.id.signature);
        String avatarUrl = AppApplication.getUserRole(appId).getImgPath();
        String nickname = AppApplication.getUserRole(appId).getNickname();
        nameView.setText(nickname);
        // Requests the avatar at 60 by 60 through ToastUtil.getImageUrl, caches it on disk,
        // centre-crops it and cuts it to a circle, with a placeholder shown until it loads.
        Glide.with(this)
                .load(ToastUtil.getImageUrl(avatarUrl, 60.0F, 60.0F)).diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.drawable.placeholder_me_avatar).centerCrop().bitmapTransform(new Transformation[]{new CircleTransformation(this)}).into(avatarView);
        findViewById(R.id.vipCodeClick).setOnClickListener(this);

        // Views and listeners must exist before loadVipInfo runs, because applyVipInfo writes to them.
        loadVipInfo();
    }

    /**
     * Both parts are optional: T1 sets the expiry state and T2 the rule list. An expiry at or
     * before now counts as expired, shows the offer to open a membership and leaves validDays at
     * its previous value.
     */
    private void applyVipInfo(VipResponse response) {
        this.vipResponse = response;
        if (response.getT1() != null) {
            // For example, an expiry 36 hours ahead is 129600000 ms; integer division by 86400000
            // gives 1, plus 1 gives 2 days.
            if (response.getT1().getInvalidTime() - System.currentTimeMillis() > 0) {
                // Remaining whole days, counting the current day
                validDays = (int) ((response.getT1().getInvalidTime() - System.currentTimeMillis()) / (24 * 60 * 60 * 1000) + 1);
                signatureView.setText("距离会员到期还有:" + validDays + "天");
                buyButton.setVisibility(View.GONE);
                findViewById(R.id.vipCodeClick).setVisibility(View.VISIBLE);
            } else {
                signatureView.setText("开通会员，开启VIP之旅");
                buyButton.setText("开通");
                buyButton.setVisibility(View.VISIBLE);
                findViewById(R.id.vipCodeClick).setVisibility(View.GONE);
            }
        }

        if (response.getT2() != null) {
            adapter.setItems(response.getT2());
        }
    }

    /**
     * Called from initViews and again after a positive binding result. Success goes through
     * applyVipInfo; other replies leave the screen unchanged.
     */
    private void loadVipInfo() {
        ApiParam param = new ApiParam(AppApplication.getAccessToken());
        param.setUrl(ApiUrls.vipAccuUrl);
        param.setResponseClazz(VipResponse.class);
        param.putParam("iid", appId);
        param.putParam("rid", AppApplication.getUserRole(appId).getId());
        param.putParam("uid", AppApplication.getUserRole(appId).getUid());

        sendGsonRequestOptionalProgress(new ApiRequest(param,
                new MyResponseListener<VipResponse>(this) {
                    @Override
                    public void onResponse(VipResponse response) {
                        super.onResponse(response);
                        if (response.isSuccess()) {
                            applyVipInfo(response);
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
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Reloads from the server instead of updating locally, and only for request 1001 with a
        // count above zero.
        if (resultCode == RESULT_OK) {
            if (requestCode == 1001 && data != null) {
                long count = data.getLongExtra("count", 0);
                if (count > 0) {
                    loadVipInfo();
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Sends validDays as count and type 1 to the binding screen under request code 1001,
            // the code onActivityResult checks.
            case R.id.buyBtn: {
                Intent intent = new Intent();
                intent.putExtra("count", validDays);
                intent.putExtra("type", 1);
                intent.setClass(VipActivity.this, BindVipPhoneActivity.class);
                startActivityForResult(intent, 1001);
                break;
            }

            case R.id.vipCodeClick: {
                // Does nothing until a reply with T1 has arrived; after that it passes the VIP
                // number, the update time as start and the expiry as end.
                if (vipResponse != null && vipResponse.getT1() != null) {
                    Intent intent = new Intent(this, MyVipCodeActivity.class);
                    intent.putExtra("code", vipResponse.getT1().getVipNo());
                    intent.putExtra("startTime", vipResponse.getT1().getUpdateTime());
                    intent.putExtra("endTime", vipResponse.getT1().getInvalidTime());
                    startActivity(intent);
                }
                break;
            }

            default:
                super.onClick(v);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vip);
        initViews();
    }

    class RuleViewHolder {
        TextView contentView;

        public RuleViewHolder(View convertView) {
            contentView = (TextView) convertView.findViewById(R.id.contentTv);
        }
    }

    /**
     * Reuses rows the same way as the sign-in list, but each row shows the rule followed by "+"
     * and its coin number, so a rule with coin_num 10 ends in "+10".
     */
    private class RuleAdapter extends BaseAdapter {

        private List<SignInDetailsBean> items;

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
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            RuleViewHolder holder;
            if (convertView == null) {
                convertView = layoutInflater.inflate(
                        R.layout.item_rule_layout, parent, false);
                holder = new RuleViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (RuleViewHolder) convertView.getTag();
            }

            SignInDetailsBean bean = items.get(position);
            holder.contentView.setText(bean.getRule() + "+" + bean.getCoin_num());
            return convertView;
        }
    }

}
