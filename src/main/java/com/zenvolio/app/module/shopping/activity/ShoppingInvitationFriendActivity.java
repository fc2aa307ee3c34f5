/*
 * Fills an invitation card from the Intent extras and draws a QR code of the store's invite URL,
 * built from the interest and role ids. createQrCode has package access and is shared with
 * ShoppingQRCodeActivity, so changing its output changes both screens.
 */
package com.zenvolio.app.module.shopping.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.zenvolio.app.R;
import com.zenvolio.app.config.ApiUrls;
import com.zenvolio.core.activity.TitleBarActivity;
import com.zenvolio.core.log.AppUtils;
import com.zenvolio.core.log.LogUtil;
import com.zenvolio.core.log.ScreenUtils;

/**
 * A store owner's invitation card: avatar, name, signature and a QR code of the store's
 * invitation page, which friends scan to join the owner's team.
 */
public class ShoppingInvitationFriendActivity extends TitleBarActivity {

    public static Intent newIntent(Activity activity, long roleId, long interestId, String imgPath,
                                   String nickname, String signature) {
        Intent intent = new Intent(activity, ShoppingInvitationFriendActivity.class);
        intent.putExtra("role_id", roleId);
        intent.putExtra("intrest_id", interestId);
        intent.putExtra("imageUrl", imgPath);
        intent.putExtra("name", nickname);
        intent.putExtra("signature", signature);
        return intent;
    }

    /**
     * The invitation page of the store of interestId run by roleId.
     */
    public static String getInvitationUrl(long interestId, long roleId) {
        // For example, interest 1001 and role 20001 give the appStore base followed by
        // "1001/invite?rid=20001".
        return ApiUrls.appStore + interestId + "/invite?rid=" + roleId;
    }

    /**
     * Encodes the text into a square matrix of size by size and copies it pixel by pixel into an
     * ARGB bitmap, with set cells black and the rest white. It throws WriterException when the
     * text cannot be encoded.
     */
    static Bitmap createQrCode(String text, int size) throws WriterException {
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size);
        int[] pixels = new int[size * size];
        for (int y = 0; y < size; y++) {
            for (int x = 0; x < size; x++) {
                // Rows are stored one after another, so for size 200 the point x=3, y=2 lands at
                // index 2*200+3 = 403. Note that matrix.get takes x first, then y.
                pixels[y * size + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        return Bitmap.createBitmap(pixels, size, size, Bitmap.Config.ARGB_8888);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("邀请好友");
        setContentView(R.layout.activity_shopping_invitation);
        long roleId = getIntent().getLongExtra("role_id", -1);
        long interestId = getIntent().getLongExtra("intrest_id", -1);
        ((TextView) findViewById(R.id.tv_name)).setText(getIntent().getStringExtra("name"));
        ((TextView) findViewById(R.id.tv_signature)).setText(getIntent().getStringExtra("signature"));
        // Loads a 60 by 60 thumbnail of the avatar URL and shows the placeholder until it arrives.
        Glide.with(this).load(AppUtils.getThumbnailUrl(getIntent().getStringExtra("imageUrl"), 60.0F, 60.0F))
                .placeholder(R.drawable.placeholder_me_avatar).into((ImageView) findViewById(R.id.iv_avatar));
        ImageView qrCodeView = (ImageView) findViewById(R.id.iv_qr_code);
        try {
            // The code is 200 dp square converted to pixels, so its pixel size follows the screen
            // density.
            qrCodeView.setImageBitmap(createQrCode(getInvitationUrl(interestId, roleId), ScreenUtils.dpToPx(200)));
        } catch (WriterException e) {
            // On an encoding failure only a log line is written, and the QR view stays empty.
            LogUtil.error("ShoppingInvitationFriendActivity", "qr code");
        }
    }
}
