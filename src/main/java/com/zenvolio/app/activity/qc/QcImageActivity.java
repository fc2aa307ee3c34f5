/*
 * Fills the QR card screen from its intent extras and draws the role's QR code as a bitmap. The
 * code's content is a QcCode of type 2 holding the interest and role ids. It is turned into JSON
 * and formatted into ApiUrls.appInfoDownload together with the company interest id. This has the
 * same shape (type 2 with data.rid) that IndexActivity's scan handler reads back.
 */
package com.zenvolio.app.activity.qc;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.journeyapps.barcodescanner.BarcodeEncoder;
import com.zenvolio.app.R;
import com.zenvolio.app.bean.QcCode;
import com.zenvolio.app.config.ApiUrls;
import com.zenvolio.core.activity.TitleBarActivity;
import com.zenvolio.core.image.glide.transform.CircleTransformation;
import com.zenvolio.core.log.JsonUtils;
import com.zenvolio.core.log.ScreenUtils;

/**
 * A role's QR card: avatar, nickname and interest name over the role's QR code, the same payload
 * as QrCodeDialog (a QcCode of type 2 in the app download link). Extras: "user_name",
 * "extra_interest_name", "extra_interest_id", "role_id", "extra_image_path".
 */
public class QcImageActivity extends TitleBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qc_image);
        setTitle("我的二维码");
        // Missing extras give 0 for both ids, and those zeros are still encoded into the code.
        long roleId = getIntent().getLongExtra("role_id", 0);
        long interestId = getIntent().getLongExtra("extra_interest_id", 0);
        ((TextView) findViewById(R.id.tvName)).setText(getIntent().getStringExtra("user_name"));
        ((TextView) findViewById(R.id.tvInterest)).setText(getIntent().getStringExtra("extra_interest_name"));
        // The avatar is center-cropped into a circle, and the placeholder shows until the image
        // arrives.
        Glide.with(this).load(getIntent().getStringExtra("extra_image_path"))
                .placeholder(R.drawable.placeholder_avatar144).centerCrop()
                .bitmapTransform(new Transformation[]{new CircleTransformation(this)})
                .into((ImageView) findViewById(R.id.ivAvatar));

        // The company interest id goes into both the scheme name and the download link.
        String companyId = getResources().getString(R.string.company_interest_id);
        QcCode qrCode = new QcCode();
        qrCode.setType(2);
        qrCode.setSchemeName("com.zenvolio.app-" + companyId);
        QcCode.Info info = new QcCode.Info();
        info.setIid(interestId);
        info.setRid(roleId);
        qrCode.setData(info);
        String content = String.format(ApiUrls.appInfoDownload, companyId, "company", JsonUtils.toJson(qrCode));
        // A square three quarters of the screen width: on a screen 1080 pixels wide, 810 by 810.
        int size = ScreenUtils.getScreenWidth() * 3 / 4;
        try {
            Bitmap bitmap = new BarcodeEncoder().encodeBitmap(content, BarcodeFormat.QR_CODE, size, size);
            ((ImageView) findViewById(R.id.ivQrCode)).setImageBitmap(bitmap);
        } catch (WriterException e) {
            // If encoding fails, the QR image view stays empty while the rest of the card still
            // shows.
            e.printStackTrace();
        }
    }
}
