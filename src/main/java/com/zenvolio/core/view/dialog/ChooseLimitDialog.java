/*
 * Shows a single-choice list dialog. show() builds the window and the ListView. setItems() and
 * setSelected() then feed the shared adapter, which draws a checked box only on the row whose text
 * equals the selected value. The list view, inflater and dialog are all created inside show(), so
 * the item, selection and click setters must be called after it. The caller's click listener
 * decides what a tap does; this class never changes the selection or closes itself on a tap.
 */
package com.zenvolio.core.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvolio.core.R;
import com.zenvolio.core.log.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class ChooseLimitDialog {

    private Dialog dialog;
    private LayoutInflater inflater;
    private ViewGroup rootView;
    private ListView listView;
    /**
     * Each item is compared with this using equals; the empty default matches only an item that is
     * itself an empty string.
     */
    private String selected="";

    public ChooseLimitDialog show(Activity activity) {
        inflater = activity.getLayoutInflater();
        dialog = new Dialog(activity, R.style.MyDialog);
        rootView = (ViewGroup) inflater.inflate(R.layout.dialog_choose_limit, null);
        listView= (ListView) rootView.findViewById(R.id.limit_list);
        listView.setAdapter(adapter);
        dialog.setContentView(rootView);
        // The window is 80% of the display width and as tall as its content, e.g. a 1080 px wide
        // display gives 864.
        dialog.getWindow().setLayout((int) (((AppUtils.getDisplayMetrics(activity).widthPixels) * 0.8)),
                ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
            }
        });
        dialog.show();
        return this;
    }

    /**
     * setItems() replaces this field with the caller's list itself, not a copy. The adapter reads
     * the field on every call, so later changes to that list show up after the next redraw.
     */
    private List<String> items=new ArrayList<>();

    /**
     * The adapter is created with the object, before show(), but getView uses inflater, which only
     * show() sets. Rows can therefore only be drawn once show() has run.
     */
    private BaseAdapter adapter=new BaseAdapter() {
        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view=inflater.inflate(R.layout.list_item_roles_grade,null);
            TextView tvGrade = (TextView) view.findViewById(R.id.tvGrade);
            ImageView ivGrade= (ImageView) view.findViewById(R.id.ivGrade);
            tvGrade.setText(items.get(position));
            // A row is checked when its text equals selected, so duplicate strings are all checked
            // together.
            if(items.get(position).equals(selected)){
                ivGrade.setImageResource(R.drawable.check_box_checked);

            }else {
                ivGrade.setImageResource(R.drawable.check_box_unchecked);
            }
            return view;
        }
    };

    /**
     * listView is null until show() has run, so this must come after it.
     */
    public ChooseLimitDialog setOnItemClickListener(AdapterView.OnItemClickListener listener){
        listView.setOnItemClickListener(listener);
        return this;
    }

    public ChooseLimitDialog setTitle(String title) {
        TextView tv = (TextView) rootView.findViewById(R.id.tvTitle);
        if (title != null) {
            tv.setVisibility(View.VISIBLE);
            tv.setText(title);
        } else {
            tv.setVisibility(View.GONE);
        }
        return this;
    }

    public ChooseLimitDialog setItems(List<String> items){
        this.items=items;
        // notifyDataSetChanged makes the visible rows redraw from the new list.
        adapter.notifyDataSetChanged();
        return this;
    }

    /**
     * Setting dialog to null makes a second dismiss() do nothing.
     */
    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    public ChooseLimitDialog setSelected(String selected){
        this.selected=selected;
        // The rows are redrawn so the checked box moves to the row matching the new value.
        adapter.notifyDataSetChanged();
        return this;
    }
}
