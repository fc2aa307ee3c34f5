/*
 * Shows a grid dialog of share and card actions for a CommonCard and carries out the one tapped.
 * show() stores the activity and card and fills parallel label and icon lists from the card type,
 * the parsed click action, platform checks and the current role. It binds those lists to a
 * GridView and resolves the share URL, plus extraUrl for aid 50. A tap passes the cell's icon id
 * to onActionSelected, which opens an in-app screen, shares to WeChat, Weibo or QQ, opens a
 * report, adds a favorite or calls a subclass hook, then closes the dialog. addToFavorites and
 * removeFromFavorites derive the same key from a card.
 */
package com.zenvolio.core.card.share;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.R;
import com.zenvolio.core.activity.BaseActivity;
import com.zenvolio.core.activity.InformActivity;
import com.zenvolio.core.config.ApiUrls;
import com.zenvolio.core.config.PlatformChecks;
import com.zenvolio.core.bean.CommonCard;
import com.zenvolio.core.bean.OperateAction;
import com.zenvolio.core.chat.activity.ConversationChooseActivity;
import com.zenvolio.core.social.weibo.WeiboShareHelper;
import com.zenvolio.core.log.AppUtils;
import com.zenvolio.core.log.FriendDataRefresher;
import com.zenvolio.core.log.ImageFileUtils;
import com.zenvolio.core.log.JsonUtils;
import com.zenvolio.core.log.PendingActionManager;
import com.zenvolio.core.log.ScreenUtils;
import com.zenvolio.core.feed.activity.FeedPublishActivity;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.ApiResponse;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.network.restful.api.request.account.CollectAddParam;
import com.zenvolio.core.network.restful.api.request.account.CollectAddResponse;
import com.zenvolio.core.network.restful.api.request.account.UserRole;
import com.zenvolio.core.network.restful.api.request.collect.CollectDelParam;
import com.zenvolio.core.qq.QqShareHelper;
import com.zenvolio.core.wechat.WxShareHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Instance state is filled by show() and read by the action handlers, so show() must run before
 * onActionSelected, shareCard or openReport. addToFavorites and removeFromFavorites take their
 * card and activity as arguments and do not need a prior show().
 */
public class CardShareDialog {
   /**
    * Second URL handed to the WeChat and QQ share overloads. Only resolveCardUrl's aid-50 branch
    * assigns it, from the action JSON's "url" field; while it is empty, the shorter overloads are
    * used.
    */
   protected String extraUrl;
   /**
    * Link being shared. show() sets it from resolveCardUrl and, except for aid 50, adds cid
    * through appendCid; it is also forwarded to the feed publisher.
    */
   protected String shareUrl;
   protected Dialog dialog;
   protected BaseActivity activity;
   protected WeiboShareHelper shareHelper;
   protected CommonCard card;
   /**
    * When true, the delete and report items are left out of the grid.
    */
   protected boolean hideActions;
   /**
    * When true, the favorite item is left out; only showWithFlags sets it and show() never resets
    * it, so the value stays for later calls on this instance.
    */
   protected boolean hideFavorite;
   /**
    * Grid adapter sized by icons; position i shows labels[i] above icons[i], so both lists must
    * keep the same length and order.
    */
   private BaseAdapter adapter = new BaseAdapter() {
      public int getCount() {
         return CardShareDialog.this.icons.size();
      }

      public Object getItem(int position) {
         return position;
      }

      public long getItemId(int position) {
         return position;
      }

      public View getView(int position, View convertView, ViewGroup parent) {
         // A new TextView is built on every call; convertView is not reused.
         TextView textView = new TextView(CardShareDialog.this.activity);
         // Gravity 1 is CENTER_HORIZONTAL and text size unit 2 is sp, so each caption is centred
         // 12sp text.
         textView.setGravity(1);
         textView.setTextColor(CardShareDialog.this.activity.getResources().getColor(R.color.black_pure));
         textView.setTextSize(2, 12.0F);
         textView.setText(CardShareDialog.this.labels.get(position));
         Drawable icon = CardShareDialog.this.activity.getResources().getDrawable(CardShareDialog.this.icons.get(position).intValue());
         // setCompoundDrawables draws with the drawable's current bounds, so they are set to the
         // intrinsic size first; with empty bounds the icon would not appear.
         icon.setBounds(0, 0, icon.getIntrinsicWidth(), icon.getIntrinsicHeight());
         textView.setCompoundDrawablePadding(ScreenUtils.dpToPx(6.0F));
         textView.setCompoundDrawables(null, icon, null, null);
         return textView;
      }
   };
   /**
    * Parallel lists filled by buildActionList: labels[i] is the caption and icons[i] the drawable
    * id that onActionSelected dispatches on.
    */
   protected List<String> labels = new ArrayList();
   protected List<Integer> icons = new ArrayList();

   /**
    * Only type-0 cards with aid 2, 41 or 50 yield a URL, and 41 and 50 also need a role for the
    * current app id. Aid 2 returns p as is; aid 41 joins videoUrl, the company id and
    * "/detail?roomNo=" with the roomNo from p's JSON; aid 50 builds from iid and id. Every other
    * path, and any parse exception, returns the empty string.
    */
   protected String resolveCardUrl() {
      UserRole role = BaseApplication.findUserRole(this.activity.getAppId());
      String url = "";

      try {
         if(this.card.getCardType() == 0) {
            OperateAction action = JsonUtils.parser.fromJson(this.card.getCardClick(), OperateAction.class);
            if(action != null) {
               switch(action.getAid()) {
               case 2:
                  return action.getP();
               case 41:
                  if(role != null) {
                     JSONObject object = new JSONObject(action.getP());
                     return ApiUrls.videoUrl + BaseApplication.getAppContext().getString(R.string.company_interest_id) + "/detail?roomNo=" + object.optString("roomNo");
                  }
                  break;
               case 50:
                  if(role != null) {
                     JSONObject object = new JSONObject(action.getP());
                     // Example for aid 50: p {"type":1,"iid":7,"id":3} gives audioListUrl +
                     // "7/detail/3", and any other type gives audioUrl + "7/news/3".
                     if(object.optInt("type") == 1) {
                        url = ApiUrls.audioListUrl + object.optLong("iid") + "/detail/" + object.optInt("id");
                     } else {
                        url = ApiUrls.audioUrl + object.optLong("iid") + "/news/" + object.optInt("id");
                     }

                     // Side effect: extraUrl changes here, and show() relies on that when it later
                     // picks the WeChat and QQ overloads.
                     this.extraUrl = object.optString("url");
                     return url;
                  }
                  break;
               default:
                  break;
               }
            }
         }

         // Reached by other card types, unknown aids, a null parsed action, and aid 41 or 50 with
         // no role; all of these get the empty string.
         url = "";
      } catch (Exception e) {
         e.printStackTrace();
      }

      return url;
   }

   /**
    * Adds cid as a query parameter and picks & or ? by whether the URL already has a query. For
    * example, …/detail?roomNo=9 becomes …/detail?roomNo=9&cid=<company id>, and an empty URL
    * becomes ?cid=<company id>.
    */
   protected String appendCid(String url) {
      return (url.contains("?")?url + "&":url + "?") + "cid=" + BaseApplication.getAppContext().getString(R.string.company_interest_id);
   }

   /**
    * Walks slots 0 to 10 in a fixed order and adds each item only when its condition holds. The
    * grid order is friend, feed, favorite, WeChat friend, WeChat moments, Weibo, QQ, Qzone,
    * delete, report, edit. cardType is the card's own type as passed by show().
    */
   protected void buildActionList(int cardType) {
      OperateAction action;
      // Only type 0 cards are parsed into an OperateAction here. Other types, and type 0 cards
      // whose click parses to no action, get a fresh OperateAction, so the aid tests below compare
      // against that object's value.
      if(this.card.getCardType() == 0) {
         action = JsonUtils.parser.fromJson(this.card.getCardClick(), OperateAction.class);
         if(action == null) {
            action = new OperateAction();
         }
      } else {
         action = new OperateAction();
      }

      // Clearing first stops repeated calls from duplicating items.
      this.labels.clear();
      this.icons.clear();
      int index = 0;

      while(true) {
         if(index >= 11) {
            return;
         }

         switch(index) {
         case 0:
            // Send to friend: hidden for card types 2000 to 2002, while PendingActionManager is
            // enabled, and for aid 50.
            if(cardType != 2000 && cardType != 2001 && cardType != 2002 && !PendingActionManager.isEnabled() && action.getAid() != 50) {
               this.labels.add("发送给朋友");
               this.icons.add(Integer.valueOf(R.drawable.share_ic_friend_selector));
            }
            break;
         case 1:
            // Share to feed: hidden when the platform menu is enabled for this app id, for types
            // 2000 to 2003, and for aids 41 and 50.
            if(!PlatformChecks.isMenuEnabled(this.activity.getAppId()) && cardType != 2000 && cardType != 2003 && cardType != 2001 && cardType != 2002 && action.getAid() != 41 && action.getAid() != 50) {
               this.labels.add("分享到动态");
               this.icons.add(Integer.valueOf(R.drawable.share_ic_feed_selector));
            }
            break;
         case 2:
            // Favorite: hidden for types 1000, 1001 and 2000 to 2003, for aids 26, 41 and 50,
            // while pending mode is on, and when hideFavorite is set.
            if(cardType != 1000 && cardType != 1001 && action.getAid() != 26 && cardType != 2000 && cardType != 2001 && cardType != 2002 && cardType != 2003 && !PendingActionManager.isEnabled() && !this.hideFavorite && action.getAid() != 41 && action.getAid() != 50) {
               this.labels.add("收藏");
               this.icons.add(Integer.valueOf(R.drawable.share_ic_favorite_selector));
            }
            break;
         case 3:
            // Both WeChat slots are always added. The 微信好友 label carries the wechat_circle
            // drawable, which onActionSelected maps to scene 0; 微信朋友圈 carries the wx drawable,
            // which maps to scene 1.
            this.labels.add("微信好友");
            this.icons.add(Integer.valueOf(R.drawable.share_ic_wechat_circle_selector));
            break;
         case 4:
            this.labels.add("微信朋友圈");
            this.icons.add(Integer.valueOf(R.drawable.share_ic_wx_selector));
            break;
         case 5:
            // Weibo and QQ items appear only when the matching platform is configured, and both QQ
            // slots use the same check.
            if(PlatformChecks.isWeiboConfigured()) {
               this.labels.add("新浪微博");
               this.icons.add(Integer.valueOf(R.drawable.share_ic_weibo_selector));
            }
            break;
         case 6:
            if(PlatformChecks.isQqConfigured()) {
               this.labels.add("QQ好友");
               this.icons.add(Integer.valueOf(R.drawable.share_ic_qq_selector));
            }
            break;
         case 7:
            if(PlatformChecks.isQqConfigured()) {
               this.labels.add("QQ空间");
               this.icons.add(Integer.valueOf(R.drawable.share_ic_qzone_selector));
            }
            break;
         case 8:
            try {
               // Delete appears, unless hideActions is set, in two cases: a type-10 card whose
               // click JSON leaderRid equals the current role id and whose aid is not 41, or aid
               // 57 whose p JSON rid equals that id. Short-circuiting means the click JSON is
               // parsed only for type 10. A parse failure or a missing role throws, and the catch
               // then drops the item.
               if((cardType == 10 && (new JSONObject(this.card.getCardClick())).optLong("leaderRid") == BaseApplication.findUserRole(this.activity.getAppId()).getId() && action.getAid() != 41 || action.getAid() == 57 && (new JSONObject(action.getP())).optLong("rid") == BaseApplication.findUserRole(this.activity.getAppId()).getId()) && !this.hideActions) {
                  this.labels.add("删除");
                  this.icons.add(Integer.valueOf(R.drawable.share_ic_del_circle_selector));
               }
            } catch (Exception e) {
               e.printStackTrace();
            }
            break;
         case 9:
            // Report appears, unless hideActions or pending mode is on, for types 4, 9, 11 and
            // 1000, type 10 with another leaderRid, aids 36 and 38, aid 41 whose click JSON rid
            // differs, or aid 57 whose p JSON rid differs. Example: type 10 with leaderRid 5 and
            // role id 8 shows it; with leaderRid 8 the aid checks decide.
            try {
               // report only content that is reportable and not owned by the current role
               if(!(cardType != 4 && cardType != 9 && (cardType != 10 || (new JSONObject(this.card.getCardClick())).optLong("leaderRid") == BaseApplication.findUserRole(this.activity.getAppId()).getId()) && cardType != 11 && cardType != 1000 && action.getAid() != 38 && action.getAid() != 36 && (action.getAid() != 41 || (new JSONObject(this.card.getCardClick())).optLong("rid") == BaseApplication.findUserRole(this.activity.getAppId()).getId()) && (action.getAid() != 57 || (new JSONObject(action.getP())).optLong("rid") == BaseApplication.findUserRole(this.activity.getAppId()).getId())) && !this.hideActions && !PendingActionManager.isEnabled()) {
                  this.labels.add("举报");
                  this.icons.add(Integer.valueOf(R.drawable.share_ic_report_selector));
               }
            } catch (Exception e) {
               e.printStackTrace();
            }
            break;
         case 10:
            try {
               // Edit appears only for aid 57 whose p JSON rid is the current role id, and
               // hideActions does not affect it.
               if(action.getAid() == 57 && (new JSONObject(action.getP())).optLong("rid") == BaseApplication.findUserRole(this.activity.getAppId()).getId()) {
                  this.labels.add("编辑");
                  this.icons.add(Integer.valueOf(R.drawable.share_btn_redact));
               }
            } catch (Exception e) {
               e.printStackTrace();
            }
         }

         ++index;
      }
   }

   /**
    * Dismisses the dialog and nulls it, so a second call does nothing; every handled action in
    * onActionSelected ends with this call.
    */
   protected void dismissDialogIfShowing() {
      if(this.dialog != null) {
         this.dialog.dismiss();
         this.dialog = null;
      }

   }

   /**
    * Dispatches on the drawable id rather than the grid position, so each slot must keep a
    * distinct icon. An unmatched id does nothing and leaves the dialog open.
    */
   protected void onActionSelected(int iconRes) {
      if(iconRes == R.drawable.share_ic_favorite_selector) {
         this.addToFavorites(this.card, this.activity, null);
         this.dismissDialogIfShowing();
      } else if(iconRes == R.drawable.share_ic_friend_selector) {
         // Both the conversation chooser and the feed publisher receive the card as JSON under
         // card_obj, with type extras 8 and 4 respectively.
         Intent intent = new Intent(this.activity, ConversationChooseActivity.class);
         intent.putExtra("type", 8);
         intent.putExtra("card_obj", JsonUtils.toJson(this.card));
         this.activity.startActivity(intent);
         this.dismissDialogIfShowing();
      } else if(iconRes == R.drawable.share_ic_feed_selector) {
         Intent intent = new Intent(this.activity, FeedPublishActivity.class);
         intent.putExtra("from", "from_card_share");
         intent.putExtra("type", 4);
         intent.putExtra("card_obj", JsonUtils.toJson(this.card));
         // The feed publisher also gets shareUrl, which already carries cid unless the aid is 50.
         intent.putExtra("url", this.shareUrl);
         this.activity.startActivity(intent);
         this.dismissDialogIfShowing();
      } else {
         if(iconRes == R.drawable.share_ic_wx_selector) {
            this.shareTo(1);
            this.dismissDialogIfShowing();
         } else if(iconRes == R.drawable.share_ic_wechat_circle_selector) {
            this.shareTo(0);
            this.dismissDialogIfShowing();
         } else if(iconRes == R.drawable.share_ic_weibo_selector) {
            // shareUrl is copied into a final local so the anonymous task below can read it.
            final String url = this.shareUrl;
            // With a card image, the image loads in doInBackground and the share runs in
            // onPostExecute on the main thread. Without one, the bundled ic_square, scaled to 50dp
            // square, is shared at once.
            if(!TextUtils.isEmpty(this.card.getCardImage())) {
               this.activity.showProgress();
               AppUtils.executeAsyncTask(new AsyncTask() {
                  protected Bitmap loadCardImage(Object... params) {
                     return ImageFileUtils.loadBitmap(CardShareDialog.this.card.getCardImage());
                  }

                  protected void onCardImageLoaded(Bitmap image) {
                     // A null bitmap from the loader falls back to the same 50dp ic_square
                     // thumbnail.
                     if(image == null) {
                        Bitmap thumb = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(CardShareDialog.this.activity.getResources(), R.drawable.ic_square), ScreenUtils.dpToPx(50.0F), ScreenUtils.dpToPx(50.0F), true);
                        CardShareDialog.this.shareHelper.share(CardShareDialog.this.activity, CardShareDialog.this.card.getCardTitle(), CardShareDialog.this.card.getCardDescr(), thumb, url);
                        CardShareDialog.this.activity.hideProgress();
                     } else {
                        CardShareDialog.this.activity.hideProgress();
                        CardShareDialog.this.shareHelper.share(CardShareDialog.this.activity, CardShareDialog.this.card.getCardTitle(), CardShareDialog.this.card.getCardDescr(), image, url);
                     }
                  }

                  protected Object doInBackground(Object[] params) {
                     return this.loadCardImage(params);
                  }

                  protected void onPostExecute(Object result) {
                     this.onCardImageLoaded((Bitmap)result);
                  }
               }, new Object[0]);
            } else {
               Bitmap bitmap = BitmapFactory.decodeResource(activity.getResources(), R.drawable.ic_square);
               Bitmap thumb = Bitmap.createScaledBitmap(bitmap, ScreenUtils.dpToPx(50.0f), ScreenUtils.dpToPx(50.0f), true);
               bitmap.recycle();
               this.shareHelper.share(this.activity, this.card.getCardTitle(), this.card.getCardDescr(), thumb, url);
            }

            // The dialog closes right after the task starts, before the share finishes; the task
            // only reads activity, card and shareHelper.
            this.dismissDialogIfShowing();
         } else if(iconRes == R.drawable.share_ic_qq_selector) {
            // The overload with the extra URL is used only when extraUrl is non-empty, that is
            // after an aid-50 card; the Qzone branch follows the same rule.
            if(!TextUtils.isEmpty(this.extraUrl)) {
               QqShareHelper.shareToQq(this.activity, this.shareUrl, this.card.getCardTitle(), this.card.getCardImage(), null, this.card.getCardDescr(), null, this.extraUrl);
            } else {
               QqShareHelper.shareToQq(this.activity, this.shareUrl, this.card.getCardTitle(), this.card.getCardImage(), null, this.card.getCardDescr(), null);
            }

            this.dismissDialogIfShowing();
         } else if(iconRes == R.drawable.share_ic_qzone_selector) {
            if(!TextUtils.isEmpty(this.extraUrl)) {
               QqShareHelper.shareToQzone(this.activity, this.shareUrl, this.card.getCardTitle(), this.card.getCardImage(), null, this.card.getCardDescr(), null, this.extraUrl);
            } else {
               QqShareHelper.shareToQzone(this.activity, this.shareUrl, this.card.getCardTitle(), this.card.getCardImage(), null, this.card.getCardDescr(), null);
            }

            this.dismissDialogIfShowing();
         } else if(iconRes == R.drawable.share_ic_del_circle_selector) {
            this.onDelete();
            this.dismissDialogIfShowing();
         } else if(iconRes == R.drawable.share_ic_report_selector) {
            this.openReport();
            this.dismissDialogIfShowing();
         } else if(iconRes == R.drawable.share_btn_redact) {
            this.onEdit();
            this.dismissDialogIfShowing();
         }
      }

   }

   /**
    * Empty here, so the delete item only closes the dialog unless a subclass overrides this;
    * onEdit below works the same way.
    */
   protected void onDelete() {
   }

   protected void onEdit() {
   }

   /**
    * Picks the report type by card type first (10→6, 11→1, 12→2), then by aid (41→5, 38→7, 36→8,
    * 57→12), and uses 3 otherwise. For aids 41, 38, 36 and 57 the id comes from p's JSON, using
    * roomNo for 41.
    */
   protected void openReport() {
      Intent intent = new Intent(this.activity, InformActivity.class);
      OperateAction action = JsonUtils.parser.fromJson(this.card.getCardClick(), OperateAction.class);
      String reportId = "";
      if(this.card.getCardType() == 10) {
         intent.putExtra("type", 6);
      } else if(this.card.getCardType() == 11) {
         intent.putExtra("type", 1);
      } else if(this.card.getCardType() == 12) {
         intent.putExtra("type", 2);
      } else if(action.getAid() == 41) {
         intent.putExtra("type", 5);

         try {
            reportId = (new JSONObject(action.getP())).optString("roomNo");
         } catch (JSONException e) {
            e.printStackTrace();
         }
      } else if(action.getAid() == 38) {
         intent.putExtra("type", 7);

         try {
            reportId = (new JSONObject(action.getP())).optString("id");
         } catch (JSONException e) {
            e.printStackTrace();
         }
      } else if(action.getAid() == 36) {
         intent.putExtra("type", 8);

         try {
            reportId = (new JSONObject(action.getP())).optString("id");
         } catch (JSONException e) {
            e.printStackTrace();
         }
      } else if(action.getAid() == 57) {
         intent.putExtra("type", 12);

         try {
            reportId = (new JSONObject(action.getP())).optString("id");
         } catch (JSONException e) {
            e.printStackTrace();
         }
      } else {
         intent.putExtra("type", 3);
      }

      // This second pass replaces the id from the click JSON: as a long turned to text for types
      // 4, 9, 10 and 1000, and as a string for 11. A type-10 click {"id":42} gives type 6 and id
      // "42", a missing id gives "0", and type 12 keeps the empty id.
      try {
         switch(this.card.getCardType()) {
         case 4:
         case 9:
         case 10:
         case 1000:
            reportId = "" + (new JSONObject(this.card.getCardClick())).optLong("id");
            break;
         case 11:
            reportId = (new JSONObject(this.card.getCardClick())).optString("id");
         }
      } catch (Exception e) {
         e.printStackTrace();
      }

      intent.putExtra("id", reportId);
      this.activity.startActivity(intent);
   }

   /**
    * Same as the three-argument show with hideActions false; hideFavorite keeps whatever value was
    * last set.
    */
   public void show(BaseActivity baseActivity, CommonCard commonCard) {
      this.show(baseActivity, commonCard, false);
   }

   /**
    * Fields are assigned before buildActionList because it reads card, activity and hideActions.
    * The lists are complete before the adapter is attached, so getCount sees their final size.
    */
   public void show(BaseActivity baseActivity, CommonCard commonCard, boolean hideActions) {
      this.activity = baseActivity;
      this.shareHelper = WeiboShareHelper.getInstance();
      this.card = commonCard;
      this.hideActions = hideActions;
      this.buildActionList(commonCard.getCardType());
      this.dialog = new Dialog(baseActivity, R.style.MyDialog);
      GridView gv = (GridView)baseActivity.getLayoutInflater().inflate(R.layout.dialog_aticle_share, null);
      this.dialog.setContentView(gv);
      gv.setAdapter(this.adapter);
      // resolveCardUrl may set extraUrl. The click JSON is parsed again so that an aid-50 URL
      // skips the cid suffix and stays unchanged.
      this.shareUrl = this.resolveCardUrl();
      OperateAction action = JsonUtils.parser.fromJson(commonCard.getCardClick(), OperateAction.class);
      if(action == null || action.getAid() != 50) {
         this.shareUrl = this.appendCid(this.shareUrl);
      }

      gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
         public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The tapped position indexes icons, whose order matches the adapter's.
            CardShareDialog.this.onActionSelected(CardShareDialog.this.icons.get(position).intValue());
         }
      });
      // Width is 75% of the screen, so 1080 px gives 810; -2 is WRAP_CONTENT for the height.
      this.dialog.getWindow().setLayout((int)(AppUtils.getDisplayMetrics(baseActivity).widthPixels * 0.75), -2);
      this.dialog.setCanceledOnTouchOutside(true);
      this.dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
         public void onDismiss(DialogInterface dialogInterface) {
         }
      });
      this.dialog.show();
   }

   /**
    * hideFavorite must be set before show because buildActionList reads it during show.
    */
   public void showWithFlags(BaseActivity baseActivity, CommonCard commonCard, boolean hideActions, boolean hideFavorite) {
      this.hideFavorite = hideFavorite;
      this.show(baseActivity, commonCard, hideActions);
   }

   /**
    * Shows progress, then shares shareUrl as a WeChat webpage to the given scene (0 from the 微信好友
    * item, 1 from 微信朋友圈). The thumbnail is the card image loaded off the main thread, or the 50dp
    * ic_square when there is no image or loading returns null. A non-empty extraUrl selects the
    * overload that also carries it, and progress is hidden on every path.
    */
   protected void shareCard(final int scene) {
      this.activity.showProgress();
      if(!TextUtils.isEmpty(this.card.getCardImage())) {
         AppUtils.executeAsyncTask(new AsyncTask() {
            protected Bitmap loadCardImage(Object... params) {
               return ImageFileUtils.loadBitmap(CardShareDialog.this.card.getCardImage());
            }

            protected void onCardImageLoaded(Bitmap image) {
               if(image == null) {
                  Bitmap bitmap = BitmapFactory.decodeResource(CardShareDialog.this.activity.getResources(), R.drawable.ic_square);
                  Bitmap thumb = Bitmap.createScaledBitmap(bitmap, ScreenUtils.dpToPx(50.0F), ScreenUtils.dpToPx(50.0F), true);
                  bitmap.recycle();
                  if(TextUtils.isEmpty(CardShareDialog.this.extraUrl)) {
                     WxShareHelper.getInstance().shareWebpage(CardShareDialog.this.shareUrl, CardShareDialog.this.card.getCardTitle(), CardShareDialog.this.card.getCardDescr(), thumb, scene);
                  } else {
                     WxShareHelper.getInstance().shareWebpage(CardShareDialog.this.shareUrl, CardShareDialog.this.card.getCardTitle(), CardShareDialog.this.card.getCardDescr(), thumb, scene, CardShareDialog.this.extraUrl);
                  }

                  CardShareDialog.this.activity.hideProgress();
               } else {
                  CardShareDialog.this.activity.hideProgress();
                  if(TextUtils.isEmpty(CardShareDialog.this.extraUrl)) {
                     WxShareHelper.getInstance().shareWebpage(CardShareDialog.this.shareUrl, CardShareDialog.this.card.getCardTitle(), CardShareDialog.this.card.getCardDescr(), image, scene);
                  } else {
                     WxShareHelper.getInstance().shareWebpage(CardShareDialog.this.shareUrl, CardShareDialog.this.card.getCardTitle(), CardShareDialog.this.card.getCardDescr(), image, scene, CardShareDialog.this.extraUrl);
                  }
               }

            }

            protected Object doInBackground(Object[] params) {
               return this.loadCardImage(params);
            }

            protected void onPostExecute(Object result) {
               this.onCardImageLoaded((Bitmap)result);
            }
         }, new Object[0]);
      } else {
         Bitmap bitmap = BitmapFactory.decodeResource(activity.getResources(), R.drawable.ic_square);
         Bitmap thumb = Bitmap.createScaledBitmap(bitmap, ScreenUtils.dpToPx(50.0f), ScreenUtils.dpToPx(50.0f), true);
         bitmap.recycle();
         if(TextUtils.isEmpty(this.extraUrl)) {
            WxShareHelper.getInstance().shareWebpage(this.shareUrl, this.card.getCardTitle(), this.card.getCardDescr(), thumb, scene);
         } else {
            WxShareHelper.getInstance().shareWebpage(this.shareUrl, this.card.getCardTitle(), this.card.getCardDescr(), thumb, scene, this.extraUrl);
         }

         this.activity.hideProgress();
      }

   }

   /**
    * The WeChat items come in through this method; being protected, a subclass can override it to
    * change how a scene is shared.
    */
   protected void shareTo(int scene) {
      this.shareCard(scene);
   }

   /**
    * Posts a collect-add request of api type 12 whose content is {"cardString": card JSON},
    * created by the current role and keyed by uniqKey. It works without show(), using only its
    * arguments.
    */
   public void addToFavorites(CommonCard commonCard, final BaseActivity baseActivity, final Callback callback) {
      CollectAddParam param = new CollectAddParam(BaseApplication.getLoginToken());
      param.setApiType(12);
      HashMap content = new HashMap();
      content.put("cardString", JsonUtils.toJson(commonCard));
      param.setApiCollectContent((new JSONObject(content)).toString());
      param.setApiCollectCreatorId(BaseApplication.findUserRole(baseActivity.getAppId()).getId());
      // The fallback key is the current time in milliseconds. It stays when the card matches no
      // case below or parsing throws, so such a card gets a new key on each call.
      String uniqKey = String.valueOf(System.currentTimeMillis());

      // Keys are card_0_<aid>_<value> for type-0 aids and card_<type>_<id> for types 4, 9, 10 and
      // 11; type 9 with click {"id":42} gives card_9_42, and aid 2 uses the hash of p.
      // removeFromFavorites repeats this logic, and both must stay identical so a removal finds
      // the added entry.
      try {
         if(commonCard.getCardType() == 0) {
            OperateAction action = JsonUtils.parser.fromJson(commonCard.getCardClick(), OperateAction.class);
            if(action != null) {
               switch(action.getAid()) {
               case 2:
                  uniqKey = "card_0_2_" + action.getP().hashCode();
                  break;
               case 36:
                  uniqKey = "card_0_36_" + (new JSONObject(action.getP())).optLong("id");
                  break;
               case 37:
                  uniqKey = "card_0_37_" + (new JSONObject(action.getP())).optString("id");
                  break;
               case 38:
                  uniqKey = "card_0_38_" + (new JSONObject(action.getP())).optLong("id");
                  break;
               case 39:
                  uniqKey = "card_0_39_" + (new JSONObject(action.getP())).optLong("id");
                  break;
               case 41:
                  uniqKey = "card_0_41_" + (new JSONObject(action.getP())).optString("roomNo");
                  break;
               case 45:
                  uniqKey = "card_0_45_" + (new JSONObject(action.getP())).optString("id");
                  break;
               case 57:
                  uniqKey = "card_0_57_" + (new JSONObject(action.getP())).optLong("id");
                  break;
               default:
                  break;
               }
            }
         } else {
            switch(commonCard.getCardType()) {
            case 4:
               uniqKey = "card_4_" + (new JSONObject(commonCard.getCardClick())).optLong("id");
               break;
            case 9:
               uniqKey = "card_9_" + (new JSONObject(commonCard.getCardClick())).optLong("id");
               break;
            case 10:
               uniqKey = "card_10_" + (new JSONObject(commonCard.getCardClick())).optLong("id");
               break;
            case 11:
               uniqKey = "card_11_" + (new JSONObject(commonCard.getCardClick())).optString("id");
            }
         }
      } catch (Exception e) {
         e.printStackTrace();
      }

      param.setApiUniqKey(uniqKey);
      baseActivity.sendVolleyRequest(new ApiRequest(param, new MyResponseListener(baseActivity) {
         public void onCollectAdded(CollectAddResponse response) {
            super.onResponse(response);
            // The base listener's onResponse runs first every time. Only on success is friend data
            // refreshed, the "已保存到我的收藏" toast shown and callback, if given, run.
            if(response.isSuccess()) {
               FriendDataRefresher.refresh();
               AppUtils.showToast(this.activity, "已保存到我的收藏");
               if(callback != null) {
                  callback.onComplete();
               }
            }

         }

         // Volley hands over an untyped response, and the cast here treats it as a
         // CollectAddResponse.
         public void onResponse(Object response) {
            this.onCollectAdded((CollectAddResponse)response);
         }
      }, new MyResponseErrorListener(baseActivity) {
         // Errors get only the base listener's handling, and callback is not called.
         public void onErrorResponse(VolleyError error) {
            super.onErrorResponse(error);
         }
      }));
   }

   /**
    * Recomputes the key exactly as addToFavorites does and posts a collect-delete request for it.
    * A card matching no case gets a fresh time-based key.
    */
   public void removeFromFavorites(CommonCard commonCard, final BaseActivity baseActivity, final Callback callback) {
      String uniqKey = String.valueOf(System.currentTimeMillis());

      try {
         if(commonCard.getCardType() == 0) {
            OperateAction action = JsonUtils.parser.fromJson(commonCard.getCardClick(), OperateAction.class);
            if(action != null) {
               switch(action.getAid()) {
               case 2:
                  uniqKey = "card_0_2_" + action.getP().hashCode();
                  break;
               case 36:
                  uniqKey = "card_0_36_" + (new JSONObject(action.getP())).optLong("id");
                  break;
               case 37:
                  uniqKey = "card_0_37_" + (new JSONObject(action.getP())).optString("id");
                  break;
               case 38:
                  uniqKey = "card_0_38_" + (new JSONObject(action.getP())).optLong("id");
                  break;
               case 39:
                  uniqKey = "card_0_39_" + (new JSONObject(action.getP())).optLong("id");
                  break;
               case 41:
                  uniqKey = "card_0_41_" + (new JSONObject(action.getP())).optString("roomNo");
                  break;
               case 45:
                  uniqKey = "card_0_45_" + (new JSONObject(action.getP())).optString("id");
                  break;
               case 57:
                  uniqKey = "card_0_57_" + (new JSONObject(action.getP())).optLong("id");
                  break;
               default:
                  break;
               }
            }
         } else {
            switch(commonCard.getCardType()) {
            case 4:
               uniqKey = "card_4_" + (new JSONObject(commonCard.getCardClick())).optLong("id");
               break;
            case 9:
               uniqKey = "card_9_" + (new JSONObject(commonCard.getCardClick())).optLong("id");
               break;
            case 10:
               uniqKey = "card_10_" + (new JSONObject(commonCard.getCardClick())).optLong("id");
               break;
            case 11:
               uniqKey = "card_11_" + (new JSONObject(commonCard.getCardClick())).optString("id");
            }
         }
      } catch (Exception e) {
         e.printStackTrace();
      }

      CollectDelParam param = new CollectDelParam(BaseApplication.getLoginToken());
      param.setApiUniqKey(uniqKey);
      baseActivity.sendVolleyRequest(new ApiRequest(param, new MyResponseListener(baseActivity) {
         public void onCollectRemoved(ApiResponse response) {
            super.onResponse(response);
            // On success, shows the "收藏已取消" toast and runs callback if one was given.
            if(response.isSuccess()) {
               AppUtils.showToast(this.activity, "收藏已取消");
               if(callback != null) {
                  callback.onComplete();
               }
            }

         }

         public void onResponse(Object response) {
            this.onCollectRemoved((ApiResponse)response);
         }
      }, new MyResponseErrorListener(baseActivity) {
         public void onErrorResponse(VolleyError error) {
            super.onErrorResponse(error);
         }
      }));
   }

   /**
    * Notified only after a successful add or remove response; callers may pass null instead.
    */
   public interface Callback {
      void onComplete();
   }
}
