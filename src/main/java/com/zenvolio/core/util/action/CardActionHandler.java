/*
 * Turns cards and operate actions into Activity launches. A card of type 0 carries an
 * OperateAction as JSON in its click field; it is decoded and passed to the action method, so both
 * entry points end in the same switch. Video and circle cards are handled directly. Each branch
 * builds an Intent from the action's p string or from JSON inside it. Returning false, for unknown
 * card types or action ids, makes ActionDispatcher show its update toast.
 */
package com.zenvolio.core.util.action;

import android.content.Intent;

import com.zenvolio.core.activity.BaseActivity;
import com.zenvolio.core.activity.H5Activity;
import com.zenvolio.core.audio.activity.AlbumDetailActivity;
import com.zenvolio.core.audio.activity.AlbumListActivity;
import com.zenvolio.core.audio.bean.AlbumType;
import com.zenvolio.core.audio.player.AudioPlayerActivity;
import com.zenvolio.core.bean.CommonCard;
import com.zenvolio.core.bean.OperateAction;
import com.zenvolio.core.chat.activity.ChatActivity;
import com.zenvolio.core.circle.activity.CircleInfoActivity;
import com.zenvolio.core.circle.activity.CirclesRecommendActivity;
import com.zenvolio.core.circle.activity.NearbyCirclesActivity;
import com.zenvolio.core.contacts.activity.FriendAddActivity;
import com.zenvolio.core.contacts.activity.NearbyUsersActivity;
import com.zenvolio.core.contacts.activity.RecommendUsersActivity;
import com.zenvolio.core.log.JsonUtils;
import com.zenvolio.core.log.PendingActionManager;
import com.zenvolio.core.util.main.MainActivityProvider;
import com.zenvolio.core.util.profile.ProfileIntents;
import com.zenvolio.core.video.activity.VideoPlayNewVersionActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class CardActionHandler implements ActionHandler {

    @Override
    public boolean handle(BaseActivity activity, CommonCard commonCard) {
        // Type 0 is checked before the switch because its click field holds a whole encoded action
        // rather than card parameters.
        if (commonCard.getCardType() == 0) {
            OperateAction action = JsonUtils.codec.decode(commonCard.getCardClick(), OperateAction.class);
            // The result of the action switch is returned unchanged, so an unknown aid inside a
            // type-0 card also yields false.
            return handle(activity, action);
        }
        switch (commonCard.getCardType()) {
            case TYPE_VIDEO:
                try {
                    // The click JSON's roomNo field becomes the room_number extra; a parse failure
                    // is printed and still reported as handled.
                    Intent in = new Intent(activity, VideoPlayNewVersionActivity.class);
                    JSONObject json = new JSONObject(commonCard.getCardClick());
                    in.putExtra("room_number", json.optString("roomNo"));
                    activity.startActivity(in);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
            case TYPE_CIRCLE:
                try {
                    // The circle id read here also derives the channel_id extra through
                    // ChatActivity.getChannelId, so CircleInfoActivity receives both.
                    JSONObject j = new JSONObject(commonCard.getCardClick());
                    long circleId = j.optLong("");
                    Intent intent = new Intent(activity, CircleInfoActivity.class);
                    intent.putExtra("", circleId);
                    intent.putExtra("channel_id", ChatActivity.getChannelId(circleId));
                    activity.startActivity(intent);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return true;
            default:
                break;
        }
        return false;
    }

    @Override
    public boolean handle(BaseActivity activity, OperateAction operateAction) {
        // This shared Intent with the NEW_TASK and CLEAR_TOP flags is used only by aids 2, 7 and
        // 9. The other branches build their own Intents without these flags.
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        switch (operateAction.getAid()) {
            case 1:
                // Aids 1, 3, 4, 5, 8 and 10 all open the main activity from MainActivityProvider
                // and pass the aid as the action extra.
                Intent in = MainActivityProvider.createIntent(activity);
                in.putExtra("action", operateAction.getAid());
                activity.startActivity(in);
                break;

            case 3:
                in = MainActivityProvider.createIntent(activity);
                in.putExtra("action", operateAction.getAid());
                activity.startActivity(in);
                break;

            case 4:
                in = MainActivityProvider.createIntent(activity);
                in.putExtra("action", operateAction.getAid());
                activity.startActivity(in);
                break;

            case 5:
                in = MainActivityProvider.createIntent(activity);
                in.putExtra("action", operateAction.getAid());
                activity.startActivity(in);
                break;

            case 8:
                in = MainActivityProvider.createIntent(activity);
                in.putExtra("action", operateAction.getAid());
                activity.startActivity(in);
                break;

            case 10:
                in = MainActivityProvider.createIntent(activity);
                in.putExtra("action", operateAction.getAid());
                activity.startActivity(in);
                break;

            case 14:
                // A p that is null or not a number leaves the role id at -1, since Long.parseLong
                // throws NumberFormatException for both and the catch is empty.
                long roleId = -1;
                try {
                    roleId = Long.parseLong(operateAction.getP());
                } catch (NumberFormatException nfe) {
                }
                activity.startActivity(ProfileIntents.createIntent(activity, roleId));
                break;

            case 15:
                // The circle page opens only when applyIfEnabled returns false; when it returns
                // true this branch does nothing more, yet the method still returns true.
                if (!PendingActionManager.applyIfEnabled(activity)) {
                    Intent i = new Intent(activity, CircleInfoActivity.class);
                    // As with aid 14, an unparsable p leaves the id at -1, and that -1 is also
                    // passed to getChannelId.
                    long id = -1;
                    try {
                        id = Long.parseLong(operateAction.getP());
                    } catch (NumberFormatException nfe) {
                    }
                    i.putExtra("", id);
                    i.putExtra("channel_id", ChatActivity.getChannelId(id));
                    activity.startActivity(i);
                }
                break;

            case 16:
                activity.startActivity(new Intent(activity, NearbyUsersActivity.class));
                break;

            case 17:
                activity.startActivity(new Intent(activity, NearbyCirclesActivity.class));
                break;

            case 2:
                intent.setClass(activity, H5Activity.class);
                // Here p is the page URL itself, with no JSON wrapping.
                intent.putExtra("url", operateAction.getP());
                activity.startActivity(intent);
                break;

            case 7:
                intent.setClass(activity, VideoPlayNewVersionActivity.class);
                // Aid 7 takes the room number directly from p, while aid 41 expects p to be JSON
                // with a roomNo field.
                intent.putExtra("room_number", operateAction.getP());
                activity.startActivity(intent);
                break;

            case 9:
                intent.setClass(activity, FriendAddActivity.class);
                activity.startActivity(intent);
                break;

            case 41:
                try {
                    in = new Intent(activity, VideoPlayNewVersionActivity.class);
                    String param = operateAction.getP();
                    JSONObject json = new JSONObject(param);
                    in.putExtra("room_number", json.optString("roomNo"));
                    activity.startActivity(in);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case 42:
                activity.startActivity(new Intent(activity, CirclesRecommendActivity.class));
                break;

            case 43:
                activity.startActivity(new Intent(activity, RecommendUsersActivity.class));
                break;

            case 48:
                try {
                    String param = operateAction.getP();
                    JSONObject jsonObject = new JSONObject(param);
                    AlbumType albumType = new AlbumType();
                    // Example: a p of {"typeId":5,"typeName":"Jazz"} yields an AlbumType with id 5
                    // and name Jazz. Absent fields fall back to the JSONObject opt defaults.
                    albumType.setId(jsonObject.optInt("typeId"));
                    albumType.setName(jsonObject.optString("typeName"));
                    activity.startActivity(AlbumListActivity.createIntent(activity, albumType));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case 49:
                try {
                    String param = operateAction.getP();
                    JSONObject jo = new JSONObject(param);
                    activity.startActivity(AlbumDetailActivity.createIntent(activity, jo.optInt("")));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case 50:
                try {
                    String param = operateAction.getP();
                    JSONObject jsonObject = new JSONObject(param);
                    // Both the id and the type are read with optInt, so a missing field arrives as
                    // 0 rather than failing; only invalid JSON reaches the catch.
                    activity.startActivity(AudioPlayerActivity.createIntentById(activity, jsonObject.optInt(""), jsonObject.optInt("type")));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            default:
                // Unknown aids return false so the dispatcher shows its update toast. Every case
                // above returns true, even one whose parse failed.
                return false;
        }
        return true;
    }

    // 卡片类型
    private static final int TYPE_VIDEO = 3;
    /**
     * Card types compared in the card switch; type 0 never reaches it because it is handled first
     * as an embedded action.
     */
    private static final int TYPE_CIRCLE = 31;

}
