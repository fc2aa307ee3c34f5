/*
 * Shows a dialog holding a QR code built from two ids. generateQrCode packs the ids with a fixed
 * type and scheme name into a QcCode, turns it into JSON, puts that into the
 * ApiUrls.appInfoDownload template and draws it with ZXing's BarcodeEncoder. rotateBitmap then
 * turns the bitmap 45 degrees before it goes into the image view. onCreate sizes the window to 85%
 * of the screen width. The image view exists from the constructor, so generateQrCode may run
 * before or after show.
 */
package com.zenvolio.app.view.card;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.zenvolio.app.R;
import com.zenvolio.app.config.ApiUrls;
import com.zenvolio.app.bean.QcCode;
import com.zenvolio.app.util.common.ToastUtil;
import com.zenvolio.core.activity.BaseActivity;
import com.zenvolio.core.log.JsonUtils;
import com.zenvolio.core.log.ScreenUtils;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.journeyapps.barcodescanner.BarcodeEncoder;

public class QrCodeDialog extends Dialog {

    private float widthRatio = 0.85f;
    private ImageView scanImage;
    private int width;
    private BaseActivity activity;

    public QrCodeDialog(BaseActivity context) {
        super(context, R.style.MyDialog);
        this.activity = context;
        initView(context);
    }

    private void initView(BaseActivity context) {
        View view = LayoutInflater.from(context).inflate(R.layout.role_barode_dialog, null);
        scanImage = (ImageView) view.findViewById(R.id.scan_image);
        setContentView(view);
    }

    /**
     * 生成二维码
     */
    public void generateQrCode(long rid, long iid) {
        // 生成二维码
        String id = activity.getResources().getString(
                R.string.company_interest_id);
        // Falls back to 0 when the company_interest_id string is empty or not a valid long; the
        // parse exception is swallowed.
        long spaceId = 0l;
        try {
            if (!TextUtils.isEmpty(id)) {
                spaceId = Long.valueOf(id);
            }
        } catch (Exception e) {
        }
        QcCode qrCode = new QcCode();
        qrCode.setType(2);
        qrCode.setSchemeName("com.zenvolio.app-"
                + activity.getResources().getString(
                R.string.company_interest_id));
        QcCode.Info info = new QcCode.Info();
        info.setIid(iid);
        info.setRid(rid);
        qrCode.setData(info);

        String data = JsonUtils.toJson(qrCode);
        // The template receives the space id as text, the literal "company" and the JSON payload,
        // in that order.
        String qrCont = String.format(ApiUrls.appInfoDownload,
                spaceId + "", "company", data);
        Bitmap bitmap = null;
        try {
            // Square code whose side is 85% of the screen width, e.g. 918 px on a 1080 px screen.
            bitmap = new BarcodeEncoder().encodeBitmap(qrCont, BarcodeFormat.QR_CODE,
                    (int) (ScreenUtils.getScreenWidth() * widthRatio),
                    (int) (ScreenUtils.getScreenWidth() * widthRatio));
        } catch (WriterException e) {
            e.printStackTrace();
        }
        // A null bitmap means encoding threw WriterException, so the user gets a failure toast
        // instead of an image.
        if (bitmap != null) {
            scanImage.setImageBitmap(rotateBitmap(bitmap, 45));
        } else {
            ToastUtil.showMessage(activity, "二维码生成失败");
        }
    }

    /**
     * Rotates about the centre with filtering, and the output grows to hold the turned corners: a
     * 918 px square at 45 degrees comes out about 1298 px wide. The input is recycled, so callers
     * must use only the returned bitmap. A zero angle or a null input is returned as is.
     */
    public static Bitmap rotateBitmap(Bitmap bitmap, int rotate) {
        if (rotate == 0 || bitmap == null)
            return bitmap;
        Matrix matrix = new Matrix();
        matrix.setRotate(rotate, bitmap.getWidth() / 2, bitmap.getHeight() / 2);
        Bitmap rotaBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
                bitmap.getHeight(), matrix, true);
        if (bitmap != null) {
            bitmap.recycle();
            bitmap = null;
        }
        return rotaBitmap;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses the same ratio as the code side. Height wraps the content and the soft keyboard
        // starts hidden.
        width = (int) (ScreenUtils.getScreenWidth() * widthRatio);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.width = width;
        getWindow().setAttributes(params);
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    }

}
