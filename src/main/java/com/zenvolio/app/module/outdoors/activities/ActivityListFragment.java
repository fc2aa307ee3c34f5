/*
 * Shows a pull-to-refresh list of activities for one user and leaves fetching to subclasses
 * through loadData. onViewCreated reads the user, role and item ids and the sex flag from the
 * fragment arguments. It then attaches an ActivityAdapter to the list, maps pull-down to a refresh
 * load and maps reaching the last row to an append load. The append is guarded by the
 * LoadingFooter state, so the footer must leave Loading before another page can load. Data reaches
 * rows through the shared adapter, whose getView picks labels by activity type, by whether roleId
 * led the activity, and by whether roleId is the current user's role.
 */
package com.zenvolio.app.module.outdoors.activities;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zenvolio.app.R;
import com.zenvolio.app.app.AppApplication;
import com.zenvolio.app.module.outdoors.bean.ActivityInfo;
import com.zenvolio.core.fragment.BaseFragment;
import com.zenvolio.core.log.AppUtils;
import com.zenvolio.core.log.TimeUtil;
import com.zenvolio.core.network.restful.api.request.account.UserRole;
import com.zenvolio.core.view.LoadingFooter;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.Date;
import java.util.List;

public abstract class ActivityListFragment extends BaseFragment implements AdapterView.OnItemClickListener {

    public PullToRefreshListView listView;
    public LoadingFooter footerView;
    public ActivityAdapter adapter;
    /**
     * Read from the user_sex argument with default 1; 1 picks the male pronoun in third-person
     * labels, and any other value picks the female one.
     */
    public int sex;
    /**
     * Role whose activities are listed; compared with each activity's leader role id to choose
     * published or joined wording, and with the current user's role id to choose first or third
     * person.
     */
    public long roleId;
    public long userId;

    /**
     * Key passed to AppApplication.getUserRole in getView to find the role compared against
     * roleId.
     */
    public long itemId;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_activities,container,false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        listView=((PullToRefreshListView) view.findViewById(R.id.listview));
        // The adapter starts with no list, so getCount reports 0 until data is supplied through
        // setActivities or addActivities.
        adapter = new ActivityAdapter(this, null);
        listView.setAdapter(adapter);
        // Bundle.getLong returns 0 for a missing key, so absent uid, rid or iid arguments become
        // 0.
        userId = getArguments().getLong("uid");
        roleId = getArguments().getLong("rid");
        itemId = getArguments().getLong("iid");
        sex = getArguments().getInt("user_sex", 1);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // The two listeners differ only in isRefresh: true here, false for the last-row
                // load, with isAutoLoad false in both.
                loadData(false, true);
            }
        });// 下拉刷新
        footerView = new LoadingFooter(getActivity());
        // The footer is added to the inner ListView so it sits after the last row and shows the
        // loading or end state.
        listView.getRefreshableView().addFooterView(footerView.getView());
        listView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                // Skips the call while a load is running or after the end was reached, so repeated
                // last-item callbacks during scrolling start at most one append.
                if (footerView.getState() != LoadingFooter.FooterState.Loading && footerView.getState() != LoadingFooter.FooterState.TheEnd) {
                    // State is set before loadData so that a callback arriving during the load
                    // already sees Loading and is skipped.
                    footerView.setState(LoadingFooter.FooterState.Loading);
                    loadData(false, false);
                }
            }
        });// 上拉加载更多
        listView.setOnItemClickListener(this);
    }

    /**
     * Called with (false, true) on pull-down and (false, false) when the last row becomes visible.
     */
    protected abstract void loadData(boolean isAutoLoad, boolean isRefresh);

    /**
     * Row adapter over a list that may be null; getCount and removeActivity treat null as empty.
     */
    public class ActivityAdapter extends BaseAdapter {
        private List<ActivityInfo> activities;
        private LayoutInflater inflater;
        private Fragment fragment;

        public ActivityAdapter(Fragment fragment, List<ActivityInfo> activities) {
            this.activities = activities;
            inflater = fragment.getActivity().getLayoutInflater();
            this.fragment = fragment;
        }

        /**
         * Turns a seven-bit weekday mask into a label. When all of the low seven bits are set it
         * returns the every-day text; otherwise it returns the every-week prefix plus one day
         * character per set bit, from 0x01 (Monday) to 0x40 (Sunday). For example 0x05 gives the
         * prefix plus Monday and Wednesday, 0 gives the prefix alone, and bits above 0x40 are
         * ignored.
         */
        private String formatWeekdays(int weekdays) {
            StringBuilder sb = new StringBuilder();
            sb.append("每周");
            if (((weekdays) & 0x7f) == 0x7f) {
                return "每天";
            } else {
                if ((weekdays & 0x01) == 0x01) {
                    sb.append("一");
                }
                if ((weekdays & 0x02) == 0x02) {
                    sb.append("二");
                }
                if ((weekdays & 0x04) == 0x04) {
                    sb.append("三");
                }
                if ((weekdays & 0x08) == 0x08) {
                    sb.append("四");
                }
                if ((weekdays & 0x10) == 0x10) {
                    sb.append("五");
                }
                if ((weekdays & 0x20) == 0x20) {
                    sb.append("六");
                }
                if ((weekdays & 0x40) == 0x40) {
                    sb.append("日");
                }
                return sb.toString();
            }
        }

        public List<ActivityInfo> getActivities() {
            return activities;
        }

        public void removeActivity(ActivityInfo activityInfo) {
            if (activities != null) {
                activities.remove(activityInfo);
            }
        }

        /**
         * The first call keeps the given list object itself, and later calls append into that same
         * list, so the first caller's list grows with each page.
         */
        public void addActivities(List<ActivityInfo> activityInfos) {
            if (activities == null) {
                activities = activityInfos;
            } else {
                activities.addAll(activityInfos);
            }
        }

        /**
         * Replaces the whole list; passing null makes getCount report 0.
         */
        public void setActivities(List<ActivityInfo> activityInfos) {
            this.activities = activityInfos;
        }

        @Override
        public int getCount() {
            return activities == null ? 0 : activities.size();
        }

        @Override
        public Object getItem(int position) {
            return activities.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row id is the position, not an activity id, so it carries no activity identity.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ActivityInfo activity = (ActivityInfo) getItem(position);
            // Looked up for every row; the id of the returned role decides between first-person
            // and third-person labels.
            UserRole ur = AppApplication.getUserRole(itemId);
            String user = sex == 1 ? "他" : "她";
            ActivityViewHolder holder;
            // Inflates and tags a holder only for new rows; recycled rows reuse the holder stored
            // in their tag.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.list_item_entry_left, parent, false);
                holder = new ActivityViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ActivityViewHolder) convertView.getTag();
            }
            String startTime;
            String status;
            String type = "";
            // Types 1, 2 and 4 use the event name and a sign-up count hint, and type 3 uses the
            // meet name and a tag hint. Any other type leaves the type label empty and does not
            // set the hint or time text.
            if (activity.getActivityType() == 1 || activity.getActivityType() == 2) {
                // A leader match gives the published wording and anything else the joined wording;
                // each becomes first person only when roleId equals the current user's role id.
                if (activity.getLeaderRid() == roleId) {
                    if (roleId==ur.getId()) {//当前显示的ID是自己
                        type = String.format("我发布的%s", getString(R.string.company_event_name));
                    } else {//当前显示的ID不是自己
                        type = String.format("%s发布的%s", user, getString(R.string.company_event_name));
                    }
                } else {
                    if (roleId==ur.getId()) {//当前显示的ID是自己
                        type = String.format("我参加的%s", getString(R.string.company_event_name));
                    } else {//当前显示的ID不是自己
                        type = String.format("%s参加的%s", user, getString(R.string.company_event_name));
                    }
                }

                if (activity.getJoinNumber() == 0) {
                    holder.hintText.setText("暂时没有人报名");
                } else {
                    holder.hintText.setText("已有" + activity.getJoinNumber() + "人报名");
                }
                // For subtype 2 the leader view parses subTag as an integer, converts it with
                // AppUtils.toWeekdayFlags and formats it with formatWeekdays; other views show
                // only timeFormat of the start. Other subtypes show the full date and time.
                if (activity.getSubType() == 2) {
                    if(activity.getLeaderRid()==roleId){
                        startTime = "开始时间：" +formatWeekdays(AppUtils.toWeekdayFlags(Integer.valueOf(activity.getSubTag())));//活动时间
                        holder.timeText.setText(startTime);
                    }else {
                        startTime = "开始时间：" + TimeUtil.timeFormat.format(new Date(activity.getStartTime()));//活动时间
                        holder.timeText.setText(startTime);
                    }
                }else {
                    startTime = TimeUtil.dateTimeFormat.format(new Date(activity.getStartTime()));//活动时间
                    holder.timeText.setText("开始时间：" +startTime);
                }
            } else if (activity.getActivityType() == 3) {
                if (activity.getLeaderRid() == roleId) {
                    if (roleId==ur.getId()) {//当前显示的ID是自己
                        type = String.format("我发布的%s", getString(R.string.company_meet_name));
                    } else {//当前显示的ID不是自己
                        type = String.format("%s发布的%s", user, getString(R.string.company_meet_name));
                    }
                } else {
                    if (roleId==ur.getId()) {//当前显示的ID是自己
                        type = String.format("我参加的%s", getString(R.string.company_meet_name));
                    } else {//当前显示的ID不是自己
                        type = String.format("%s参加的%s", user, getString(R.string.company_meet_name));
                    }
                }
                String tag = activity.getTags();
                holder.hintText.setText("约伴类型：" + tag);
                startTime = TimeUtil.dateTimeFormat.format(new Date(activity.getStartTime()));//活动时间
                holder.timeText.setText("约伴时间：" + startTime);
            } else if (activity.getActivityType() == 4) {
                if (activity.getLeaderRid() == roleId) {
                    if (roleId==ur.getId()) {//当前显示的ID是自己
                        type = String.format("我发布的%s", getString(R.string.company_event_name));
                    } else {//当前显示的ID不是自己
                        type = String.format("%s发布的%s", user, getString(R.string.company_event_name));
                    }
                } else {
                    if (roleId==ur.getId()) {//当前显示的ID是自己
                        type = String.format("我参加的%s", getString(R.string.company_event_name));
                    } else {//当前显示的ID不是自己
                        type = String.format("%s参加的%s", user, getString(R.string.company_event_name));
                    }
                }
                if (activity.getJoinNumber() == 0) {
                    holder.hintText.setText("暂时没有人报名");
                } else {
                    holder.hintText.setText("已有" + activity.getJoinNumber() + "人报名");
                }
                startTime = TimeUtil.dateTimeFormat.format(new Date(activity.getStartTime()));//开始时间
                holder.timeText.setText("开始时间：" +startTime);
            }
            // Status 1 gets the running text with the coloured icon and background, and every
            // other value is shown as ended with gray drawables. Both branches set all three
            // views, so a recycled row never keeps the previous row's status.
            if (activity.getActivityStatus() == 1) {//活动状态
                status = "正在进行中";
                holder.statusText.setText(status);
                holder.runIcon.setBackgroundResource(R.drawable.ball_ic);
                holder.statusLayout.setBackgroundResource(R.drawable.activities_shape_ic);
            } else {
                status = String.format("%s已结束", getString(R.string.company_event_name));
                holder.statusText.setText(status);
                holder.runIcon.setBackgroundResource(R.drawable.ball_ic_gray);
                holder.statusLayout.setBackgroundResource(R.drawable.shape_gray_ic);
            }

            holder.typeText.setText(type);
            holder.titleText.setText(activity.getTitle());
            // Only the part of the poster before the first '#' is loaded; for example
            // "a.jpg#b.jpg" loads "a.jpg", and a poster without '#' is loaded whole.
            Glide.with(fragment).load(activity.getPoster().split("#")[0]).placeholder(R.drawable.placeholder_picture).centerCrop().into(holder.posterImage);
            return convertView;
        }
    }

    /**
     * Caches a row's child views so recycled rows skip repeated findViewById lookups; getView
     * creates one per inflated row and stores it as the row's tag.
     */
    public static class ActivityViewHolder {
        public ImageView posterImage;
        public TextView timeText;
        public TextView statusText;
        public TextView typeText;
        public TextView titleText;
        public TextView hintText;
        public ImageView runIcon;
        public LinearLayout statusLayout;

        public ActivityViewHolder(View convertView) {
            timeText = (TextView) convertView.findViewById(R.id.time);
            posterImage = (ImageView) convertView.findViewById(R.id.imageview);
            runIcon = (ImageView) convertView.findViewById(R.id.iv_is_run);
            statusText = (TextView) convertView.findViewById(R.id.tv_is_run);
            titleText = (TextView) convertView.findViewById(R.id.title);
            typeText = (TextView) convertView.findViewById(R.id.type);
            hintText = (TextView) convertView.findViewById(R.id.hint);
            statusLayout = (LinearLayout) convertView.findViewById(R.id.ll_is_run);
        }
    }
@Override
public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

}
}
