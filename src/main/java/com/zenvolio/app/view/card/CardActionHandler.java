/*
 * Extends a share dialog with card-specific behaviour: it works out the link a card points to,
 * chooses how a card is shared, and handles edit and delete for trip, companion and note cards.
 * Sharing either hands off to the inherited plain share or first builds an image on a background
 * task. Goods cards get a tall product poster with a QR code, and outdoor cards get a 640 by 1008
 * card drawn from an inflated layout. Both image paths read card, activity and shareUrl from the
 * parent, and shareTo rewrites shareUrl before any QR code is encoded from it. Deletes are static
 * helpers that post a request and close the calling screen on success.
 */
package com.zenvolio.app.view.card;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.zenvolio.app.R;
import com.zenvolio.app.config.ApiUrls;
import com.zenvolio.app.app.AppApplication;
import com.zenvolio.app.util.image.BitmapUtils;
import com.zenvolio.app.module.base.bnb.activity.MatingDetailActivity;
import com.zenvolio.app.module.outdoors.activity.EventInfoActivity;
import com.zenvolio.app.module.outdoors.activity.OutdoorsDetailActivity;
import com.zenvolio.app.module.shopping.activity.GoodsDetailActivity;
import com.zenvolio.app.module.shopping.activity.ShoppingQRCodeActivity;
import com.zenvolio.app.module.trip.activity.TripDetailActivity;
import com.zenvolio.app.network.restful.api.request.outdoors.ActivityNoteDelAppParam;
import com.zenvolio.app.network.restful.api.request.outdoors.ActivityNoteDelAppResponse;
import com.zenvolio.app.network.restful.api.request.outdoors.MateDeleteParam;
import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.activity.BaseActivity;
import com.zenvolio.core.bean.OperateAction;
import com.zenvolio.core.card.share.CardShareDialog;
import com.zenvolio.core.log.AppUtils;
import com.zenvolio.core.util.FeatureSwitch;
import com.zenvolio.core.log.FriendDataRefresher;
import com.zenvolio.core.log.ImageFileUtils;
import com.zenvolio.core.log.JsonUtils;
import com.zenvolio.core.image.glide.transform.CircleTransformation;
import com.zenvolio.core.information.activity.InformationDetailActivity;
import com.zenvolio.core.network.restful.api.AbstractResponse;
import com.zenvolio.core.network.restful.api.ApiParam;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.ApiResponse;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.network.restful.api.request.account.ArticleModule;
import com.zenvolio.core.network.restful.api.request.account.UserRole;
import com.zenvolio.core.wechat.WxShareHelper;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.journeyapps.barcodescanner.BarcodeEncoder;

import java.util.Hashtable;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ExecutionException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Card type 0 cards carry an OperateAction in their click JSON and are told apart by its aid; the
 * other card types read their fields directly from that JSON.
 */
public class CardActionHandler extends CardShareDialog {

    /**
     * Draws the goods poster on a 1080 by 1700 canvas, moving the origin with translate between
     * blocks so each block is drawn at its own local 0,0. Assuming a 136-pixel head, the
     * recommendation starts at x 266, y 130, and the product square sits at x 100 to 980, y 242 to
     * 1122. Price and a 320-pixel QR code share the row at y 1172, with the code at x 660 to 980.
     * Title and the three instruction lines follow at y 1260, 1340, 1398 and 1456.
     */
    private Bitmap createSharePoster(Bitmap headBitmap, Bitmap productBitmap, Bitmap qrBitmap, String
            nickname, String recommend, String productTitle, String price) {
        // RGB_565 has no alpha channel, so the white fill below is what gives the poster its
        // background.
        Bitmap showCardBitmap = Bitmap.createBitmap(1080, 1700, Bitmap.Config
                .RGB_565);
        //creat a canvas
        Canvas canvasTemp = new Canvas(showCardBitmap);

        //draw the background
        canvasTemp.drawColor(Color.parseColor("#ffffff"));
        //draw the head
        canvasTemp.drawBitmap(headBitmap, 100, 40, new Paint());
        //draw xxx的推荐
        Paint paint = new Paint();
        paint.setColor(activity.getResources().getColor(R.color.new_black));
        paint.setTextSize(44);
        // When the feature switch is on, the nickname is left out and only the label is drawn;
        // createCardBitmap swaps the avatar for a blank white square in the same case.
        if (!FeatureSwitch.isEnabled()) {
            canvasTemp.drawText(nickname + " 的推荐", headBitmap.getWidth() + 100 + 30, 94, paint);
        } else {
            canvasTemp.drawText("推荐", headBitmap.getWidth() + 100 + 30, 94, paint);
        }
        TextPaint textPaint = new TextPaint();
        textPaint.setTextSize(36);
        textPaint.setColor(activity.getResources().getColor(R.color.new_black));
        // Text longer than 34 characters is cut to 34 plus an ellipsis, so a 40-character text
        // ends up 37 long; the 710-pixel layout wraps whatever remains.
        if (recommend.length() > 34) recommend = recommend.substring(0, 34) + "...";
        StaticLayout recommendSpl = new StaticLayout("推荐语: " + recommend, textPaint, 710, Layout
                .Alignment.ALIGN_NORMAL, 1.0F, 0.0F, true);
        canvasTemp.translate(headBitmap.getWidth() + 100 + 30, 130);
        recommendSpl.draw(canvasTemp);
        // Undoes the horizontal offset except for a 100-pixel margin and moves down 112, leaving
        // the origin at x 100, y 242 for the product image.
        canvasTemp.translate(-(headBitmap.getWidth() + 30), 112);
        //draw the product bg
        Matrix matrix = new Matrix();
        // Scales each axis separately to exactly 880 pixels, so a source that is not square is
        // stretched rather than cropped.
        matrix.setScale(880f / productBitmap.getWidth(), 880f / productBitmap.getHeight());
        Bitmap newBitmap = Bitmap.createBitmap(productBitmap, 0, 0, productBitmap.getWidth(),
                productBitmap.getHeight(), matrix, false);
        canvasTemp.drawBitmap(newBitmap, 0, 0, new Paint());
        //draw price
        canvasTemp.translate(0, 880 + 50);
        textPaint.setTextSize(48);
        textPaint.setColor(Color.parseColor("#d6a21a"));
        StaticLayout priceSpl = new StaticLayout("￥ " + price, textPaint, 710, Layout
                .Alignment.ALIGN_NORMAL, 1.0F, 0.0F, true);
        // The price layout starts at the local origin, while the QR code below is drawn 560 to the
        // right on the same row, at canvas x 660.
        priceSpl.draw(canvasTemp);
        //draw qr code
        canvasTemp.drawBitmap(qrBitmap, 560, 0, new Paint());
        //draw the productTitle
        canvasTemp.translate(0, 88);
        textPaint.setTextSize(40);
        textPaint.setColor(activity.getResources().getColor(R.color.new_black));
        // Titles longer than 12 characters become the first 12 plus an ellipsis, so a 15-character
        // title is drawn as 15 characters in total.
        if (productTitle.length() > 12)
            productTitle = productTitle.substring(0, 12) + "...";
        StaticLayout productTitleSpl = new StaticLayout(productTitle, textPaint, 710, Layout
                .Alignment.ALIGN_NORMAL, 1.0F, 0.0F, true);
        productTitleSpl.draw(canvasTemp);
        //draw the 购买...
        canvasTemp.translate(0, 40 * 2);
        textPaint.setTextSize(36);
        textPaint.setColor(activity.getResources().getColor(R.color.shopping_gray_text));
        StaticLayout buySpl = new StaticLayout("购买请长按图片", textPaint, 710, Layout.Alignment
                .ALIGN_NORMAL, 1.0F, 0.0F, true);
        buySpl.draw(canvasTemp);
        canvasTemp.translate(0, 48 + 10);
        StaticLayout tipSpl = new StaticLayout("选择识别二维码", textPaint, 710, Layout.Alignment
                .ALIGN_NORMAL, 1.0F, 0.0F, true);
        tipSpl.draw(canvasTemp);
        canvasTemp.translate(0, 48 + 10);
        StaticLayout tipSpl2 = new StaticLayout("即可打开产品购买界面", textPaint, 710,
                Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, true);
        tipSpl2.draw(canvasTemp);
        return showCardBitmap;
    }


    /**
     * Fills target by inflating the outdoor share layout off-screen, binding texts and images to
     * it, and drawing the view tree onto a canvas over target. It inflates views, so it is called
     * from onPostExecute on the main thread rather than from doInBackground.
     */
    private void drawShareCard(Bitmap target, int cardType, String subTitle, String title, String
            name, Bitmap imageBitmap, Bitmap userLogoBitmap, Bitmap qrBitmap, Bitmap
                                       bottomBitmap, String time, String address) {
        Canvas canvas = new Canvas(target);
        View lay = activity.getLayoutInflater().inflate(R.layout.item_outdoor_share_layout,
                activity.getRootLayout(), false);
        TextView tvSubTitle = (TextView) lay.findViewById(R.id.tv_app_type);
        TextView tvTitle = (TextView) lay.findViewById(R.id.tv_title);
        TextView tvName = (TextView) lay.findViewById(R.id.tv_name);
        TextView tvQrCode = (TextView) lay.findViewById(R.id.tv_qr_code);
        TextView tvTime = (TextView) lay.findViewById(R.id.tv_time);
        TextView tvAddress = (TextView) lay.findViewById(R.id.tv_address);
        ImageView outdoorBg = (ImageView) lay.findViewById(R.id.iv_outdoor_bg);
        ImageView bottomBg = (ImageView) lay.findViewById(R.id.iv_title_bg);
        ImageView userLogo = (ImageView) lay.findViewById(R.id.iv_user_img);
        ImageView qrImage = (ImageView) lay.findViewById(R.id.iv_qr_code);

        // The label after the separator comes from the user's interest module whose type equals
        // the card type. With no match it stays empty, and the sub title is followed by a bare
        // separator.
        String suffix = "";
        for (ArticleModule module : BaseApplication.getUserRole(activity.getAppId())
                .getInterest().getModules()) {
            if (module.getModuleType() == cardType) {
                suffix = module.getModuleName();
                break;
            }
        }

        // Types 9, 10 and 11 get a role label before the name; any other type leaves it empty, so
        // the name line starts with a colon.
        String username = "";
        if (cardType == 9) {
            username = "领队";
        } else if (cardType == 10) {
            username = "发起者";
        } else if (cardType == 11) {
            username = "by";
            Drawable drawable = activity.getResources().getDrawable(R.drawable.icon_see_count);
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            tvAddress.setCompoundDrawables(drawable, null, null, null);
            // For note cards the address slot shows a view count with an icon. A count of "0"
            // hides the row, and any other value, such as "25", gets the view-count suffix
            // appended.
            if ("0".equals(address)) {
                tvAddress.setVisibility(View.GONE);
            } else {
                address = new StringBuilder(address).append("次浏览").toString();
            }
        }

        tvSubTitle.setText(new StringBuilder(subTitle).append("·").append(suffix).toString());
        tvTitle.setText(title);
        tvName.setText(username + ": " + name);
        tvQrCode.setText(new StringBuilder("看我的").append(suffix).toString());
        tvTime.setText(time);
        tvAddress.setText(address);

        outdoorBg.setImageBitmap(imageBitmap);
        bottomBg.setImageBitmap(bottomBitmap);
        userLogo.setImageBitmap(userLogoBitmap);
        qrImage.setImageBitmap(qrBitmap);

        // The exact 640 by 1008 specs match the bitmap created in shareCardWithPoster; without
        // measure and layout the views have zero size and draw nothing.
        lay.measure(View.MeasureSpec.makeMeasureSpec(640, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1008, View.MeasureSpec.EXACTLY));
        lay.layout(0, 0, lay.getMeasuredWidth(), lay.getMeasuredHeight());
        lay.draw(canvas);
    }

    /**
     * Posts a delete for an activity note, scoped to the current user's interest and role ids.
     * Only a successful response shows the toast, sets RESULT_OK and finishes the activity so the
     * caller can react. Failures go only to the default error listener.
     */
    public static void deleteActivityNote(String id, BaseActivity activity) {
        ActivityNoteDelAppParam param = new ActivityNoteDelAppParam(BaseApplication.getAccessToken());
        param.setApiIid(BaseApplication.getUserRole
                (activity.getAppId()).getInterestId());
        param.setApiRid(BaseApplication.getUserRole
                (activity.getAppId()).getId());
        param.setApiNoteId(id);
        // The callback casts the BaseActivity to Activity, so callers must pass an instance that
        // is also an Activity.
        activity.sendVolleyRequest(new ApiRequest<>(param, new MyResponseListener<ActivityNoteDelAppResponse>(
                activity) {
            @Override
            public void onResponse(ActivityNoteDelAppResponse response) {
                super.onResponse(response);
                if (response.isSuccess()) {
                    AppUtils.showToast(activity, "删除成功");
                    ((Activity) activity).setResult(Activity.RESULT_OK);
                    ((Activity) activity).finish();
                }
            }
        }, new MyResponseErrorListener(activity) {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                super.onErrorResponse(volleyError);
            }
        }));
    }

    /**
     * Same flow as deleteActivityNote, for a companion post, with the login user id added to the
     * request.
     */
    public static void deleteMate(long id, BaseActivity activity) {
        MateDeleteParam param = new MateDeleteParam(BaseApplication.getAccessToken());
        param.setApiMateId(id);
        param.setApiIid(BaseApplication.getUserRole(activity.getAppId())
                .getInterestId());
        param.setApiRid(BaseApplication.getUserRole(activity.getAppId()).getId());
        param.setApiUid(BaseApplication.getLoginUserId());

        activity.sendVolleyRequest(new ApiRequest<>(param, new MyResponseListener<ApiResponse>(
                activity) {
            @Override
            public void onResponse(ApiResponse response) {
                super.onResponse(response);
                if (response.isSuccess()) {
                    AppUtils.showToast(activity, "删除成功");
                    ((Activity) activity).setResult(Activity.RESULT_OK);
                    ((Activity) activity).finish();
                }
            }
        }, new MyResponseErrorListener(activity) {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                super.onErrorResponse(volleyError);
            }
        }));
    }


    // 分享带二维码的商品海报图片
    private void shareCardWithQrCode(final int shareType) {
        // Shows progress, then renders the goods poster in the background and shares both a
        // reduced preview and the full image. The background step always returns a two-slot array,
        // so a failure shows up as null entries and is reported with a toast.
        activity.showProgress();
        // createCardBitmap blocks on image loads, so it runs in doInBackground; onPostExecute runs
        // back on the main thread, where the progress is hidden.
        AppUtils.executeAsyncTask(new AsyncTask<Object, Object, Bitmap[]>() {
            @Override
            protected void onPostExecute(Bitmap[] bitmaps) {
                super.onPostExecute(bitmaps);
                activity.hideProgress();
                if (bitmaps != null && bitmaps[1] != null && bitmaps[0] != null) {
                    WxShareHelper.getInstance().shareImage(bitmaps[0], bitmaps[1],
                            shareType);
                } else {
                    AppUtils.showToast(activity, "分享失败");
                }
            }

            @Override
            protected Bitmap[] doInBackground(Object... params) {
                Bitmap[] result = new Bitmap[2];
                Bitmap smallBitmap;
                Bitmap bitmap = createCardBitmap();
                if (bitmap != null) {
                    Matrix matrix = new Matrix();
                    // A 0.4 scale turns the 1080 by 1700 poster into a 432 by 680 preview, passed
                    // in slot 0 with the full bitmap in slot 1.
                    matrix.setScale(0.4f, 0.4f);
                    //创建新Bitmap对象
                    smallBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
                            bitmap.getHeight(), matrix, false);
                    result[0] = smallBitmap;
                    result[1] = bitmap;
                }
                return result;
            }
        }, new Object[0]);

    }

    /**
     * Rewrites the value of the last query parameter when its name is cname, putting the app name
     * in its place, so "...&cname=abc" ends with the app name instead. A last parameter with no
     * value, or a null shareUrl, throws inside the try and leaves shareUrl unchanged.
     */
    private void replaceCnameInUrl() {
        try {
            String[] strings = shareUrl.split("&");
            String[] cnames = (strings[strings.length - 1]).split("=");
            // 将url中最后一个参数cname的值替换为应用名
            if ("cname".equals(cnames[0])) {
                shareUrl = shareUrl.replace(cnames[1], BaseApplication.getInstance().getString(R.string.app_name));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Renders the outdoor share card: doInBackground gathers five bitmaps, and onPostExecute draws
     * them into the blank first one and shares a 0.4 scale preview with the full card. A null
     * array, from any load or JSON failure, gives a failure toast. Progress is hidden after either
     * branch, including after a caught exception.
     */
    private void shareCardWithPoster(final int shareType) {
        activity.showProgress();
        AppUtils.executeAsyncTask(new AsyncTask<Object, Object, Bitmap[]>() {
            @Override
            protected void onPostExecute(Bitmap[] bitmaps) {
                super.onPostExecute(bitmaps);
                if (bitmaps != null && bitmaps.length > 0) {
                    try {
                        // The click JSON's name field becomes the name line and the app name
                        // becomes the sub title, so the argument order differs from the local
                        // variable names. address is optional, but a missing name or time throws
                        // and skips the share without a toast.
                        JSONObject json = new JSONObject(card.getCardClick());
                        String address = json.optString("address");
                        String subTitle = json.getString("name");
                        String time = json.getString("time");
                        drawShareCard(bitmaps[0], card.getCardType(),
                                activity.getString(R.string.app_name), card.getCardTitle(), subTitle,
                                bitmaps[1], bitmaps[2], bitmaps[3], bitmaps[4],
                                time, address);

                        Bitmap origin = bitmaps[0];

                        Matrix matrix = new Matrix();
                        matrix.setScale(0.4f, 0.4f);
                        //创建新Bitmap对象
                        Bitmap smallBitmap = Bitmap.createBitmap(origin, 0, 0, origin.getWidth(),
                                origin.getHeight(), matrix, false);

                        WxShareHelper.getInstance().shareImage(smallBitmap, origin,
                                shareType);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else {
                    AppUtils.showToast(activity, "分享失败");
                }
                activity.hideProgress();
            }

            @Override
            protected Bitmap[] doInBackground(Object... params) {
                // Glide's get() blocks until the bitmap is ready, which is why these loads sit in
                // doInBackground and not on the main thread.
                try {
                    Bitmap imageBitmap = Glide.with(activity).load(card.getCardImage()).asBitmap
                            ().centerCrop().into(640, 1008).get();
                    JSONObject json = new JSONObject(card.getCardClick());
                    String url = json.getString("leaderImgUrl");
                    // The leader avatar is fetched as a 100-pixel thumbnail and cropped to a
                    // circle before drawShareCard places it in the layout.
                    Bitmap logoBitmap = Glide.with(activity).load(AppUtils.getThumbUrl(url, 100, 100))
                            .asBitmap().transform(new CircleTransformation(activity)).into(100, 100)
                            .get();
                    // Slot 0 is a blank 640 by 1008 target that drawShareCard fills later, because
                    // drawing needs the inflated layout on the main thread.
                    Bitmap resultBitmap = Bitmap.createBitmap(640, 1008, Bitmap.Config
                            .RGB_565);
                    Bitmap qrBitmap = BitmapUtils.createQrCode(shareUrl, 190);
                    // Picks one of five background images at random, index 0 to 4, so repeated
                    // shares of the same card can differ.
                    int n = new Random().nextInt(5);
                    int[] ids = {R.drawable.outdoor_share_bg_1,
                            R.drawable.outdoor_share_bg_2,
                            R.drawable.outdoor_share_bg_3,
                            R.drawable.outdoor_share_bg_4,
                            R.drawable.outdoor_share_bg_5};
                    Bitmap bottomBitmap = Glide.with(activity).load(ids[n]).asBitmap
                            ().centerCrop().into(640, 1008).get();
                    Bitmap[] result = new Bitmap[5];
                    result[0] = resultBitmap;
                    result[1] = imageBitmap;
                    result[2] = logoBitmap;
                    result[3] = qrBitmap;
                    result[4] = bottomBitmap;
                    return result;
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } catch (ExecutionException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return null;
            }
        }, new Object[0]);
    }

    /**
     * Loads the product and avatar images, encodes shareUrl as a QR code and reads the price data,
     * then passes everything to createSharePoster. Any failure, such as a missing goodsRealPrice,
     * is logged and yields null, which shareCardWithQrCode reports as a failed share. It blocks on
     * image loads and must run off the main thread.
     */
    private Bitmap createCardBitmap() {
        try {
            Bitmap productBitmap = Glide.with(activity).load(AppUtils.getThumbUrl(card.getCardImage(), 880,
                    880)).asBitmap()
                    .into(880, 880).get();
            //将用户头像画在左上角
            int logoSize = 136;
            Bitmap headBitmap = null;
            if (FeatureSwitch.isEnabled()) {
                headBitmap = Bitmap.createBitmap(logoSize, logoSize, Bitmap
                        .Config.RGB_565);
                //creat a canvas
                Canvas canvasTemp = new Canvas(headBitmap);
                //draw the background
                canvasTemp.drawColor(Color.parseColor("#ffffff"));
            } else {
                headBitmap = Glide.with(activity)
                        .load(AppUtils.getThumbUrl(BaseApplication.getUserRole(activity.getAppId())
                                .getImgPath(), logoSize, logoSize))
                        .asBitmap().into(logoSize, logoSize).get();

            }

            headBitmap = ImageFileUtils.toThumbnail(headBitmap);
            // 136 times 2 plus 48 gives a 320-pixel code, which createSharePoster places so that
            // it ends at the poster's 980-pixel right margin.
            int qrWidth = logoSize * 2 + 48;
            Map<EncodeHintType, Object> encodeHints = new Hashtable();
            // Low error correction needs fewer modules for the same URL, so each module is larger
            // at 320 pixels; the quiet margin is one module wide.
            encodeHints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.L);
            encodeHints.put(EncodeHintType.MARGIN, 1);
            BarcodeEncoder barcodeEncoder = new BarcodeEncoder();
            Bitmap qrBitmap = barcodeEncoder.encodeBitmap(shareUrl, BarcodeFormat.QR_CODE, qrWidth,
                    qrWidth, encodeHints);
            // The p field is itself a JSON string, so it is parsed a second time to reach the
            // goods fields.
            String pString = new JSONObject(card.getCardClick()).optString("p");
            JSONObject pJson = new JSONObject(pString);
            String recommend = pJson.optString("goodsRecommend");
            String price = pJson.getString("goodsRealPrice");
            if (recommend == null) recommend = "";
            return createSharePoster(headBitmap, productBitmap, qrBitmap,
                    BaseApplication.getUserRole(activity.getAppId()).getNickname(),
                    recommend, card.getCardTitle(), price);
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        } catch (WriterException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected String resolveCardUrl() {
        String cardUrl = super.resolveCardUrl();
        if (TextUtils.isEmpty(cardUrl)) {
            UserRole user = BaseApplication.getUserRole(activity.getAppId());
            try {
                // optLong and optString below fall back to 0 and the empty string when id is
                // missing, so the URL still builds but ends in that default.
                if (card.getCardType() == 0) {
                    OperateAction action = JsonUtils.codec
                            .decode(card.getCardClick(), OperateAction.class);
                    if (action != null) {
                        switch (action.getAid()) {
                            case 26:
                                cardUrl = GoodsDetailActivity.getDetailUrl(new JSONObject(action.getP()).optString
                                        ("goodsId"), BaseApplication.getUserRole(activity.getAppId()));
                                break;
                            case 57:
                                cardUrl = ApiUrls.tripUrl + new JSONObject(action.getP())
                                        .optLong("id");
                                break;
                            case 36:
                                cardUrl = EventInfoActivity.EVENT_URL_PREFIX + AppApplication.getInstance().getString(R.string
                                        .company_interest_id) + "/detail/" + new JSONObject(action.getP()).optLong
                                        ("id");
                                break;
                            case 37:
                                cardUrl = InformationDetailActivity.URL_PREFIX + BaseApplication.getInstance().getString(R
                                        .string.company_interest_id) + "/detail/" +
                                        new JSONObject(action.getP()).optString("id");
                                break;
                            case 38:
                                cardUrl = ApiUrls.mHost + "/app/bnb/" + BaseApplication.getInstance().getString(R
                                        .string.company_interest_id) + "/" + new JSONObject(action.getP()).optLong
                                        ("id");
                                break;
                            case 39:
                                JSONObject j = new JSONObject(action.getP());
                                cardUrl = MatingDetailActivity.URL_PREFIX + BaseApplication.getInstance().getString(R
                                        .string.company_interest_id) + "/pack/" + j.optLong
                                        ("id");
                                break;

                        }
                    }
                } else {
                    switch (card.getCardType()) {
                        case 9:
                            cardUrl = EventInfoActivity.URL_PREFIX + AppApplication.getInstance().getString(
                                    R.string.company_interest_id) + "/detail/" + new JSONObject(card.getCardClick()).optLong
                                    ("id");
                            break;
                        case 10:
                            cardUrl = OutdoorsDetailActivity.MATE_URL_PREFIX + AppApplication.getInstance().getString(R
                                    .string.company_interest_id) + "/detail/" + new JSONObject
                                    (card.getCardClick()).optLong
                                    ("id");
                            break;
                        case 11:
                            // Note links are only built when a user role exists for the current
                            // app; otherwise the empty value is returned.
                            if (user != null) {
                                cardUrl = ApiUrls.appNote + AppApplication.getInstance().getString(R
                                        .string.company_interest_id) + "/detail/" + new JSONObject
                                        (card.getCardClick()).optString("id");
                            }
                            break;
                        case 2000:
                            JSONObject json = new JSONObject(card.getCardClick());
                            // String.valueOf turns a missing rid or iid into the text "null",
                            // which is then encoded into the query.
                            cardUrl = ShoppingQRCodeActivity.URL_PREFIX + "&rid=" + AppUtils.encodeUrl(String
                                    .valueOf(json.opt("rid"))) +
                                    "&iid=" + AppUtils.encodeUrl(String.valueOf(json.opt("iid")));
                            break;
                        case 2001:
                            JSONObject json2 = new JSONObject(card.getCardClick());
                            cardUrl = ApiUrls.mHost + "/app/store/" + AppUtils.encodeUrl(String.valueOf(json2.opt
                                    ("iid"))) + "/invite?rid=" + AppUtils.encodeUrl(String
                                    .valueOf(json2.opt("rid")));
                            break;
                        // Types 2002 and 2003 carry a ready-made link in their url field.
                        case 2002:
                            json = new JSONObject(card.getCardClick());
                            cardUrl = json.optString("url");
                            break;
                        case 2003:
                            json = new JSONObject(card.getCardClick());
                            cardUrl = json.optString("url");
                            break;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }


        }
        return cardUrl;
    }

    @Override
    protected void shareTo(int shareType) {
        try {
            if (card.getCardType() == 0) {
                OperateAction action = JsonUtils.codec.decode(card.getCardClick(), OperateAction.class);
                // 商品卡片在 shareType 为 1 时分享带二维码的海报图片
                if (action != null && action.getAid() == 26 && shareType == 1) {
                    replaceCnameInUrl();
                    shareCardWithQrCode(shareType);
                } else {
                    shareCard(shareType);
                }
            } else if ((card.getCardType() == 9 || card.getCardType() == 10 || card.getCardType() ==
                    11) && shareType == 1) {
                replaceCnameInUrl();
                // When shouldShowPrompt returns false, the plain share still uses the shareUrl
                // that was already rewritten above.
                if (AppUtils.shouldShowPrompt(1L, 7)) {
                    shareCardWithPoster(shareType);
                } else {
                    shareCard(shareType);
                }
            } else {
                shareCard(shareType);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onEdit() {
        OperateAction action = JsonUtils.codec.decode(card.getCardClick(), OperateAction.class);
        if (card.getCardType() == 0 && action != null && action.getAid() == 57 && activity
                instanceof TripDetailActivity) {

            ((TripDetailActivity) activity).openMap();
        }
    }

    @Override
    protected void onDelete() {
        try {
            OperateAction action = JsonUtils.codec
                    .decode(card.getCardClick(), OperateAction.class);
            if (card.getCardType() == 10) {
                JSONObject json = new JSONObject(card.getCardClick());
                deleteMate(json.optLong("id"), activity);
            } else if (card.getCardType() == 11) {
                JSONObject json = new JSONObject(card.getCardClick());
                deleteActivityNote(json.optString("id"), activity);

            } else if (card.getCardType() == 0 && action != null && action.getAid() == 57) {
                JSONObject json = new JSONObject(action.getP());
                deleteTrip(json.optLong("id"), activity);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Deletes a trip and, on success, broadcasts a local delete_trip intent carrying the trip id
     * and calls FriendDataRefresher.refresh before the toast and finish. Listeners registered for
     * that action can then drop the trip.
     */
    public static void deleteTrip(final long tripId, final BaseActivity activity) {
        final ApiParam param = new ApiParam(ApiUrls.tripDelete, AbstractResponse.class);
        param.putParam("iid", BaseApplication.getUserRole(activity.getAppId()).getInterestId());
        param.putParam("rid", BaseApplication.getUserRole(activity.getAppId()).getId());
        param.putParam("id", tripId);
        activity.sendVolleyRequest(new ApiRequest<>(param, new MyResponseListener<AbstractResponse>
                (activity) {
            @Override
            public void onResponse(AbstractResponse response) {
                super.onResponse(response);
                if (response.isSuccess()) {
                    Intent intent = new Intent("delete_trip");
                    intent.putExtra("id", tripId);
                    LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
                    FriendDataRefresher.refresh();
                    AppUtils.showToast(activity, "删除成功");
                    ((Activity) activity).setResult(Activity.RESULT_OK);
                    ((Activity) activity).finish();
                }
            }
        }, new MyResponseErrorListener(activity) {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                super.onErrorResponse(volleyError);
            }
        }));
    }
}
