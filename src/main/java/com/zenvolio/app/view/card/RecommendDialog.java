/*
 * A dialog that lists recommended users and clubs in a three-column grid, each group under its own
 * full-width heading, and lets the user toggle which entries are selected. setData stores both
 * lists, marks every id as selected and refreshes the adapter. Clicking an item's avatar flips its
 * check icon and updates the matching id list. The adapter lays out an optional user section
 * followed by an optional club section, and the span lookup and the view-type, count and bind
 * methods all depend on the same position arithmetic. The inner holders are non-static so that
 * they can read and change the dialog's selection lists.
 */
package com.zenvolio.app.view.card;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.zenvolio.app.R;
import com.zenvolio.app.util.common.ToastUtil;
import com.zenvolio.core.image.glide.transform.CircleTransformation;
import com.zenvolio.core.network.restful.api.request.account.UserRole;
import com.zenvolio.core.network.restful.api.request.circle.Club;
import com.zenvolio.emojilibrary.view.EmojiconTextView;

import java.util.ArrayList;
import java.util.List;

public class RecommendDialog extends Dialog {

    private float widthRatio = 0.9f;

    private LayoutInflater inflater;
    //标题
    private final int titleViewType = 1;
    //item
    private final int itemViewType = 2;
    //列表控件
    private RecyclerView recyclerView;
    private RecommendAdapter adapter;

    //弹框标题
    private TextView titleTv;

    private Context context;


    //视图控件
    private View contentView;
    private TextView sureTv;

    //选中用户ID
    private List<Long> selectedUserIds;
    //选中圈子ID
    private List<Long> selectedClubIds;

    private List<UserRole> users;
    private List<Club>clubs;

    public RecommendDialog(Context context) {
        super(context, R.style.MyDialog);
        this.context = context;
        initView(context);
        // The selection lists are created after initView; no item is bound before setData runs, so
        // the lists exist by the time a holder reads them.
        selectedUserIds = new ArrayList<>();
        selectedClubIds = new ArrayList<>();
    }

    /**
     * 初始化视图
     */
    private void initView(Context context){
        inflater = LayoutInflater.from(context);
        contentView = inflater.inflate(R.layout.dialog_recommend_list_v2, null);

        recyclerView = (RecyclerView)contentView.findViewById(R.id.rem_grid);
        titleTv = (TextView)contentView.findViewById(R.id.rem_title_tv);
        sureTv = (TextView)contentView.findViewById(R.id.rem_sure_tv);

        // Three columns: headings take all three spans and items take one each, through the lookup
        // below.
        GridLayoutManager layoutManager = new GridLayoutManager(context,3);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new RecommendAdapter();
        recyclerView.setAdapter(adapter);

        //设置每行列数
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // With two users, for example, positions 0 and 3 are headings that fill a whole
                // row, so the clubs start on a new row after the users.
                return (adapter != null && adapter.getItemViewType(position) == titleViewType) ? 3 : 1;
            }
        });

        contentView.findViewById(R.id.close_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        setContentView(contentView);
        setCanceledOnTouchOutside(false);
    }

    /**
     * Takes a Long so that remove() removes by value rather than by index, and the contains check
     * keeps each id in the list at most once.
     */
    private void updateClubSelection(Long clubId,boolean isSelected){
        if (isSelected){
            if (!selectedClubIds.contains(clubId)){
                selectedClubIds.add(clubId);
            }
        }else {
            selectedClubIds.remove(clubId);
        }
    }
    private void updateUserSelection(Long userId,boolean isSelected){
        if (isSelected){
            if (!selectedUserIds.contains(userId)){
                selectedUserIds.add(userId);
            }
        }else {
            selectedUserIds.remove(userId);
        }
    }

    public void setSureClickListener(View.OnClickListener listener){
        sureTv.setOnClickListener(listener);
    }

    public void setTitleText(String text){
        titleTv.setText(text);
        // Fake bold makes the paint draw the text as bold without needing a bold typeface.
        titleTv.getPaint().setFakeBoldText(true);
    }

    /**
     * Replaces both lists and resets the selection so that every given user and club starts
     * selected; either list may be null, which leaves out that section.
     */
    public void setData(List<UserRole> users,List<Club>clubs){
        this.users = users;
        this.clubs = clubs;

        selectedUserIds.clear();
        selectedClubIds.clear();
        if (users != null){
            for (UserRole role:users){
                updateUserSelection(role.getId(),true);
            }
        }
        if (clubs != null){
            for (Club club:clubs){
                updateClubSelection(club.getId(),true);
            }
        }
        if (adapter != null){
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // The width is 90% of the display width; for example, 1080 pixels gives 972.
        params.width = (int) (getContext().getResources().getDisplayMetrics().widthPixels * widthRatio);
        getWindow().setAttributes(params);
    }

    /**
     * 标题
     */
    public class RecommendTitleHolder extends RecyclerView.ViewHolder{

        private EmojiconTextView titleTv;

        public RecommendTitleHolder(View itemView) {
            super(itemView);
            titleTv = (EmojiconTextView)itemView.findViewById(R.id.title_tv);
        }

        /**
         * 设置标题
         * @param title 标题
         */
        public void bindTitle(String title){
            titleTv.setText(title);
        }
    }

    /**
     * item
     */
    public class RecommendItemHolder extends RecyclerView.ViewHolder{

        TextView nameTv;
        ImageView avatar;
        ImageView selectedIcon;

        public RecommendItemHolder(View itemView) {
            super(itemView);
            avatar = (ImageView)itemView.findViewById(R.id.item_iv);
            selectedIcon = (ImageView)itemView.findViewById(R.id.item_sel);
            nameTv = (TextView)itemView.findViewById(R.id.item_name_tv);
        }

        /**
         * The selection state is read from the id list on each bind and the click listener is
         * replaced, so a recycled holder shows and toggles the entry that is bound to it now.
         */
        public void bindUser(final UserRole role,Context context){
            Glide.with(context).load(ToastUtil.getThumbnailUrl(role.getImgPath(),
                    context.getResources().getDimensionPixelSize(R.dimen.avatar_size_normal),
                    context.getResources().getDimensionPixelSize(R.dimen.avatar_size_normal)))
                    .placeholder(R.drawable.placeholder_avatar144)
                    .bitmapTransform(new Transformation[]{new CircleTransformation(context)})
                    .into(avatar);
            nameTv.setText(role.getNickname());
            selectedIcon.setSelected(selectedUserIds.contains(role.getId()));
            avatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The icon is toggled first and its new state is then written into the list,
                    // which keeps the two in step.
                    selectedIcon.setSelected(!selectedIcon.isSelected());
                    updateUserSelection(role.getId(),selectedIcon.isSelected());
                }
            });
        }

        public void bindClub(final Club club,Context context){
            Glide.with(context).load(ToastUtil.getThumbnailUrl(club.getImgPath(),
                    context.getResources().getDimensionPixelSize(R.dimen.avatar_size_normal),
                    context.getResources().getDimensionPixelSize(R.dimen.avatar_size_normal)))
                    .placeholder(R.drawable.placeholder_avatar144)
                    .bitmapTransform(new Transformation[]{new CircleTransformation(context)})
                    .into(avatar);
            nameTv.setText(club.getClubName());
            selectedIcon.setSelected(selectedClubIds.contains(club.getId()));
            avatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectedIcon.setSelected(!selectedIcon.isSelected());
                    updateClubSelection(club.getId(),selectedIcon.isSelected());
                }
            });
        }
    }

    /**
     * RecyclerView Adapter
     */
    class RecommendAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

        @Override
        public int getItemCount() {
            // Each non-empty section adds its entries plus one heading: two users and three clubs
            // give 3 + 4 = 7 positions, and two empty lists give 0.
            int count = 0;
            if (users != null && users.size() > 0){
                count = count + users.size()+1;
            }
            if (clubs != null && clubs.size() > 0){
                count = count + clubs.size() + 1;
            }
            return count;
        }

        @Override
        public int getItemViewType(int position) {
            // Position 0 always opens a section. When users exist, the club heading sits at
            // users.size()+1, which is position 3 with two users.
            if (position == 0 || (users != null && users.size() > 0 && users.size()+1 == position)){
                return titleViewType;
            }else {
                return itemViewType;
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Only the two types returned by getItemViewType reach this switch.
            RecyclerView.ViewHolder viewHolder = null;
            View child;
            switch (viewType){
                case titleViewType:
                    child = inflater.inflate(R.layout.list_item_recommend_title,parent,false);
                    viewHolder = new RecommendTitleHolder(child);
                    break;
                case itemViewType:
                    child = inflater.inflate(R.layout.list_item_recommend,parent,false);
                    viewHolder = new RecommendItemHolder(child);
                    break;
            }
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof RecommendTitleHolder){
                RecommendTitleHolder titleHolder = (RecommendTitleHolder)holder;
                // Position 0 is the user heading only when users exist; every other heading is the
                // club heading.
                if (users != null && users.size() > 0 && position == 0){
                    titleHolder.bindTitle("推荐用户");
                }else {
                    titleHolder.bindTitle("推荐圈子");
                }
            }else if (holder instanceof RecommendItemHolder){
                RecommendItemHolder itemHolder = (RecommendItemHolder)holder;
                // Without users the club heading is at position 0, so the clubs start at index
                // position-1.
                if (users == null || users.size() == 0){
                    itemHolder.bindClub(clubs.get(position-1),context);
                }else {
                    if (position > users.size()){
                        // With users, the clubs come after n users and two headings: with two
                        // users, position 4 maps to club index 4 - 2 - 2 = 0.
                        itemHolder.bindClub(clubs.get(position - users.size() - 2), context);
                    }else {
                        // Users fill positions 1 through n, so the list index is position-1.
                        itemHolder.bindUser(users.get(position-1), context);
                    }
                }
            }
        }
    }
}
