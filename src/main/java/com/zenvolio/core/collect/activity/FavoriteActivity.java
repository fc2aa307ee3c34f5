/*
 * Loads the signed-in user's favorites from the server, turns each stored entry into a CommonCard,
 * and lists the cards. collects and cards are parallel lists: the adapter reads title and image
 * from cards and row ids from collects, and every change touches both at the same index. After
 * each load, the role's rows in CollectHandler are replaced with the ids shown, and a removal
 * deletes its one id there as well. A tap hands the card to ActionDispatcher. A long press opens a
 * one-item dialog that deletes on the server before touching the list.
 */
package com.zenvolio.core.collect.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.R;
import com.zenvolio.core.activity.TitleBarActivity;
import com.zenvolio.core.bean.CommonCard;
import com.zenvolio.core.database.bean.LocalCollect;
import com.zenvolio.core.database.handler.CollectHandler;
import com.zenvolio.core.log.AppUtils;
import com.zenvolio.core.log.JsonUtils;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.ApiResponse;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.network.restful.api.request.account.UserRole;
import com.zenvolio.core.network.restful.api.request.collect.Collect;
import com.zenvolio.core.network.restful.api.request.collect.CollectDelParam;
import com.zenvolio.core.network.restful.api.request.collect.CollectListParam;
import com.zenvolio.core.network.restful.api.request.collect.CollectListResponse;
import com.zenvolio.core.util.action.ActionDispatcher;
import com.zenvolio.core.view.dialog.CommonListDialog;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * My favorites: the cards the current role saved (CardShareDialog's favorite), newest first, kept
 * in step in CollectHandler. A tap opens the card, a long press offers to remove it (by the key
 * the server keeps it under).
 */
public class FavoriteActivity extends TitleBarActivity {

    /**
     * Holds only the server entries whose card could be parsed. It always has the same size and
     * order as cards.
     */
    private final List<Collect> collects = new ArrayList<>();
    private final List<CommonCard> cards = new ArrayList<>();
    private TextView emptyView;

    /**
     * Kept as a field so both the load handler and the removal handler can call
     * notifyDataSetChanged.
     */
    private final BaseAdapter adapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return cards.size();
        }

        @Override
        public Object getItem(int position) {
            return cards.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row id is the favorite's server id from the parallel list, not its position.
            return collects.get(position).getId();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.item_favorite, parent, false);
            }
            CommonCard card = cards.get(position);
            ((TextView) convertView.findViewById(R.id.favorite_title)).setText(card.getCardTitle());
            ((TextView) convertView.findViewById(R.id.favorite_descr)).setText(card.getCardDescr());
            ImageView image = (ImageView) convertView.findViewById(R.id.favorite_image);
            // An empty image address never reaches Glide and the square drawable is set directly.
            // Otherwise the same drawable is the placeholder, so a recycled row does not show the
            // earlier card's picture while loading.
            if (TextUtils.isEmpty(card.getCardImage())) {
                image.setImageResource(R.drawable.ic_square);
            } else {
                Glide.with(FavoriteActivity.this).load(card.getCardImage()).placeholder(R.drawable.ic_square).into(image);
            }
            return convertView;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_favorite);
        setTitle("我的收藏");
        ListView listView = (ListView) findViewById(R.id.favorite_list);
        emptyView = (TextView) findViewById(R.id.favorite_empty);
        // The empty view shows whenever the adapter has no rows, including before the first reply
        // arrives.
        listView.setEmptyView(emptyView);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ActionDispatcher.dispatch(FavoriteActivity.this, cards.get(position));
            }
        });
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                showRemoveDialog(position);
                return true;
            }
        });
        loadCollects();
    }

    private void loadCollects() {
        // Only the login token is sent. The list is not paged, and one reply replaces all rows.
        sendVolleyRequest(new ApiRequest<CollectListResponse>(new CollectListParam(BaseApplication.getLoginToken()),
                new MyResponseListener(this) {
                    @Override
                    public void onResponse(Object o) {
                        super.onResponse(o);
                        // The listener is raw, so the reply arrives as Object and is cast to the
                        // type this request was built for.
                        CollectListResponse response = (CollectListResponse) o;
                        if (response.isSuccess()) {
                            showCollects(response.getCollects());
                        }
                    }
                }, new MyResponseErrorListener(this) {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        super.onErrorResponse(error);
                    }
                }));
    }

    /** Shows the favorites whose stored card can be read, and keeps their ids for the role. */
    private void showCollects(List<Collect> list) {
        // Both lists are cleared before refilling, so an entry that fails to parse is left out of
        // both and positions stay aligned.
        collects.clear();
        cards.clear();
        if (list != null) {
            for (Collect collect : list) {
                CommonCard card = null;
                try {
                    // collectContent is a JSON object whose cardString field holds the card as its
                    // own JSON text. Any failure while parsing leaves card null, so that entry is
                    // skipped and the rest of the list still shows.
                    String cardString = new JSONObject(collect.getCollectContent()).optString("cardString");
                    card = JsonUtils.fromJson(cardString, CommonCard.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (card != null) {
                    collects.add(collect);
                    cards.add(card);
                }
            }
        }
        // With no role for this app, the local table is left untouched.
        UserRole role = BaseApplication.findUserRole(getAppId());
        if (role != null) {
            List<LocalCollect> locals = new ArrayList<>();
            for (Collect collect : collects) {
                locals.add(new LocalCollect(collect.getId(), role.getId()));
            }
            // Delete-then-save replaces the role's whole local set, so afterwards it matches
            // exactly the ids this load shows.
            CollectHandler.deleteAll(role.getId());
            CollectHandler.saveAll(locals);
        }
        // The empty text is set here, after a reply has been handled.
        emptyView.setText("还没有收藏");
        adapter.notifyDataSetChanged();
    }

    /**
     * position is fixed when the dialog opens, and the dialog's click reads collects at that
     * position.
     */
    private void showRemoveDialog(final int position) {
        final CommonListDialog dialog = new CommonListDialog();
        dialog.show(this);
        dialog.addItem("取消收藏", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                // The Collect object is kept, not just the position, so the success handler looks
                // up its current index. An index of -1 means it is already gone from the list.
                final Collect collect = collects.get(position);
                CollectDelParam param = new CollectDelParam(BaseApplication.getLoginToken());
                // The server deletes by the favorite's unique key, while the local table is keyed
                // by its id.
                param.setApiUniqKey(collect.getUniqKey());
                sendVolleyRequest(new ApiRequest<ApiResponse>(param, new MyResponseListener(FavoriteActivity.this) {
                    @Override
                    public void onResponse(Object o) {
                        super.onResponse(o);
                        if (((ApiResponse) o).isSuccess()) {
                            int index = collects.indexOf(collect);
                            if (index >= 0) {
                                // Removing the same index from both lists keeps them parallel.
                                collects.remove(index);
                                cards.remove(index);
                            }
                            CollectHandler.delete(collect.getId());
                            adapter.notifyDataSetChanged();
                            AppUtils.showToast(FavoriteActivity.this, "收藏已取消");
                        }
                    }
                }, new MyResponseErrorListener(FavoriteActivity.this) {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        super.onErrorResponse(error);
                    }
                }));
            }
        });
    }
}
