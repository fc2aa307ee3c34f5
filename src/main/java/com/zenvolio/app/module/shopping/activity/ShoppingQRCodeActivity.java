/*
 * Reuses the invitation layout to show a store's name and a QR code of its shared page. The URL is
 * URL_PREFIX plus the role and interest ids, each passed through AppUtils.encodeUrl, and the
 * bitmap comes from ShoppingInvitationFriendActivity.createQrCode.
 */
package com.zenvolio.app.module.shopping.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.WriterException;
import com.zenvolio.app.R;
import com.zenvolio.app.config.ApiUrls;
import com.zenvolio.core.activity.TitleBarActivity;
import com.zenvolio.core.log.AppUtils;
import com.zenvolio.core.log.LogUtil;
import com.zenvolio.core.log.ScreenUtils;

/**
 * The QR code of a little store's shared page: URL_PREFIX with "&rid=" (the owner) and "&iid="
 * (the interest) appended, as a shared store card also opens it.
 */
public class ShoppingQRCodeActivity extends TitleBarActivity {

    /**
     * The prefix already holds a query, so the parameters added later are joined with "&".
     */
    public static final String URL_PREFIX = ApiUrls.appStore + "shop?from=card";

    public static Intent newIntent(Activity activity, long interestId, long roleId, String shopName) {
        Intent intent = new Intent(activity, ShoppingQRCodeActivity.class);
        intent.putExtra("intrest_id", interestId);
        intent.putExtra("role_id", roleId);
        intent.putExtra("name", shopName);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("小店二维码");
        setContentView(R.layout.activity_shopping_invitation);
        long interestId = getIntent().getLongExtra("intrest_id", -1);
        long roleId = getIntent().getLongExtra("role_id", -1);
        ((TextView) findViewById(R.id.tv_name)).setText(getIntent().getStringExtra("name") + "的小店");
        String url = URL_PREFIX + "&rid=" + AppUtils.encodeUrl(String.valueOf(roleId))
                + "&iid=" + AppUtils.encodeUrl(String.valueOf(interestId));
        try {
            ((ImageView) findViewById(R.id.iv_qr_code)).setImageBitmap(
                    ShoppingInvitationFriendActivity.createQrCode(url, ScreenUtils.dpToPx(200)));
        } catch (WriterException e) {
            // If encoding fails, the QR view stays empty and only this log line records it.
            LogUtil.error("ShoppingQRCodeActivity", "qr code");
        }
    }
}
