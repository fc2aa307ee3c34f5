/*
 * Shows the current interest's cached tags as up to three titled sections of three-per-row tag
 * cells, and opens a filtered module page when a tag is tapped. onCreate sets the layout and
 * title, binds interestPanel, then addTagSections reads the tags for module types 9, 11 and 14
 * from RoleTagsCache and builds a section for each non-empty list. Each cell's TagClickListener
 * turns its section label back into a module type, resolves the ArticleModule with findModule and
 * starts ModulePageActivity with the module and tag as extras.
 */
package com.zenvolio.app.module.outdoors.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvolio.app.R;
import com.zenvolio.app.app.AppApplication;
import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.activity.TitleBarActivity;
import com.zenvolio.core.log.RoleTagsCache;
import com.zenvolio.core.log.ScreenUtils;
import com.zenvolio.core.network.restful.api.request.account.ArticleModule;

import java.util.ArrayList;
import java.util.List;

public class FilterTagsActivity extends TitleBarActivity {


    private LinearLayout interestPanel;

    /**
     * Returns the first module of the role's interest whose type matches; when none matches (as
     * with type 0 from an unknown label), it returns a new ArticleModule with id -1, so callers
     * never get null.
     */
    private ArticleModule findModule(int moduleType){
        List<ArticleModule> modules=AppApplication.getUserRole(appId).getInterest().getModules();
        ArticleModule contentModule=null;
        for(ArticleModule module : modules){
            if(module.getModuleType()==moduleType){
                contentModule=module;
                break;
            }
        }
        if(contentModule==null){
            contentModule=new ArticleModule();
            contentModule.setModuleId(-1);
        }
        return contentModule;
    }

    /**
     * Must run before addTagSections, because addTagSection adds every header and row to interestPanel.
     */
    private void initViews() {
        interestPanel=(LinearLayout)findViewById(R.id.interestPanel);
    }

    private List<String>tags = new ArrayList<>();

    /**
     * Adds a header with the section label, then lays the tags out three per row: a row is
     * inflated at indexes 0, 3, 6 and so on, and i%3 picks which of its three cells shows tag i.
     * For example, five tags give two rows, and the second row fills only its first two cells.
     */
    private void addTagSection(String section,List<String>tags){
        TextView tvTag = new TextView(this);
        tvTag.setText(section);
        tvTag.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources()
                .getDimensionPixelSize(R.dimen.new_text_size_micro_plus));
        tvTag.setTextColor(getResources().getColor(
                R.color.comment_role_name));
        tvTag.setPadding(
                ScreenUtils
                        .dpToPx(18.63f),
                ScreenUtils
                        .dpToPx(14f),
                0,
                0);
        interestPanel.addView(tvTag);
        LinearLayout line=null;
        for(int i=0;i<tags.size();i++){
            if(i%3==0){// 1 4 7
                line= (LinearLayout) layoutInflater.inflate(R.layout.list_item_tags_interest_line_normal, null);
                interestPanel.addView(line);

                // The row was inflated without a parent, so its LinearLayout params exist only
                // after addView to interestPanel; reading them before that line would fail.
                LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams)line.getLayoutParams();
                if(interestPanel.getChildCount()>1){
                    linearParams.setMargins( ScreenUtils.dpToPx(7.33f),  ScreenUtils.dpToPx(5.33f),  ScreenUtils.dpToPx(7.33f), 0);

                }else{
                    linearParams.setMargins( ScreenUtils.dpToPx(7.33f),  0,  ScreenUtils.dpToPx(7.33f), 0);
                }
            }

            View cell = null;
            switch (i%3) {
                case 0:
                    cell = line.findViewById(R.id.line1);
                    break;
                case 1:
                    cell = line.findViewById(R.id.line2);
                    break;
                case 2:
                    cell = line.findViewById(R.id.line3);
                    break;
            }
            cell.setVisibility(View.VISIBLE);

            TextView tvTagName = (TextView)cell.findViewById(R.id.tvTagName);
            tvTagName.setBackgroundResource(R.drawable.skin_label_tag_selector);
            TextView tvFlag = (TextView) cell.findViewById(R.id.tvFlag);
            // A tag like "hiking#new" shows "hiking" as the name and "new" in the flag view; with
            // no '#' only the name is set, and any text after a second '#' is dropped.
            String []split = tags.get(i).split("#");
            if(split.length>1){
                tvFlag.setVisibility(View.VISIBLE);
                tvFlag.setText(split[1]);
            }
            tvTagName.setText(split[0]);//解析出服务器来的#tag为tag，flag
            // The listener keeps the section label rather than a module type, so the label strings
            // here and in TagClickListener must stay identical.
            tvTagName.setOnClickListener(new TagClickListener(section));
        }
    }

    /**
     * Maps the section label to module type 9, 11 or 14, using the same labels addTagSections passes; an
     * unknown label leaves type 0. The tag sent is the cell's text, which is the name part only.
     */
    private class TagClickListener implements View.OnClickListener{

        private String section;
        public TagClickListener(String section){
            this.section=section;
        }

        @Override
        public void onClick(View v) {
            if(v instanceof TextView){
                TextView tv = (TextView) v;
                String tag = tv.getText().toString();
                int moduleType=0;
                if(section.equals("活动")){
                    moduleType=9;
                }else  if(section.equals("手记")){
                    moduleType=11;
                }else  if(section.equals("资讯")){
                    moduleType=14;
                }
                // For an unmatched type this yields module id -1, which is still sent on to
                // ModulePageActivity.
                ArticleModule module=findModule(moduleType);

                Intent intent=new Intent(FilterTagsActivity.this,ModulePageActivity.class);
                intent.putExtra("iid",appId);
                intent.putExtra("module_id",module.getModuleId());
                intent.putExtra("module_type", moduleType);
                intent.putExtra("module_name", module.getModuleName());
                intent.putExtra("FILTER_TAG", tag);
                startActivity(intent);
            }
        }
    }

    /**
     * Queries the same interest id for types 9, 11 and 14 in that order, which fixes the
     * top-to-bottom order of the sections; a null or empty list adds neither header nor rows.
     */
    private void addTagSections(){
        List<String> resultsActivity = RoleTagsCache.getTags(BaseApplication.getUserRole(getAppId())
                .getInterestId(), 9);
        if(resultsActivity!=null&&resultsActivity.size()>0) {
            addTagSection("活动", resultsActivity);
        }

        List<String> resultsMemo = RoleTagsCache.getTags(BaseApplication.getUserRole(getAppId())
                .getInterestId(), 11);
        if(resultsMemo!=null&&resultsMemo.size()>0)  {
            addTagSection("手记", resultsMemo);
        }

        List<String> resultsNews = RoleTagsCache.getTags(BaseApplication.getUserRole(getAppId())
                .getInterestId(), 14);
        if(resultsNews!=null&&resultsNews.size()>0) {
            addTagSection("资讯", resultsNews);
        }


    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filter_tags);
        setTitle(BaseApplication.getUserRole(appId).getInterestName());
        initViews();
        addTagSections();
    }
}
