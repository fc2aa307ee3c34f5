/*
 * Shows a checklist of rescue tools where tapping a row's check image adds or removes that tool in
 * the selectedTools list shared with the caller. Membership is decided by tool name, not object
 * identity, so two tools with equal names count as one selection. The checked state is redrawn
 * from selectedTools on every getView instead of being kept in the views, and each click ends with
 * notifyDataSetChanged.
 */
package com.zenvolio.app.module.rescue.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvolio.app.R;
import com.zenvolio.app.module.rescue.bean.RescueTool;

import java.util.List;

public class RescueToolAdapter extends BaseAdapter {

    private Activity activity;
    private List<RescueTool> tools;
    private List<RescueTool> selectedTools;

    public RescueToolAdapter(List<RescueTool> tools, List<RescueTool> selectedTools, Activity activity) {
        this.tools = tools;
        this.selectedTools = selectedTools;
        this.activity = activity;
    }

    /**
     * Returns the entry in selectedTools whose name equals the given tool's name, or null when
     * nothing matches or the list is null. The given tool's name must not be null, because equals
     * is called on it.
     */
    private RescueTool findSelected(RescueTool rescueTool) {
        if (selectedTools != null) {
            for (RescueTool se : selectedTools) {
                if (rescueTool.getName().equals(se.getName())) {
                    return se;
                }
            }
        }
        return null;
    }

    public RescueTool getTool(int position) {
        return tools.get(position);
    }

    @Override
    public int getCount() {
        // A null tool list counts as empty, so no rows are requested.
        return tools == null ? 0 : tools.size();
    }

    @Override
    public Object getItem(int i) {
        return getTool(i);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ToolViewHolder holder;
        if (view == null) {
            view = activity.getLayoutInflater().inflate(R.layout.item_rescue_tools_list,viewGroup,false);
            holder = new ToolViewHolder(view);
        } else {
            holder = (ToolViewHolder) view.getTag();
        }
        final RescueTool rescueTool = getTool(i);
        holder.name.setText(rescueTool.getName());
        // Selection is set in both branches because a recycled check image may still hold another
        // row's state.
        if (findSelected(rescueTool) == null) {
            holder.check.setSelected(false);
        } else {
            holder.check.setSelected(true);
        }
        final ToolViewHolder finalHolder = holder;
        // A new listener replaces the previous one on every bind, so a click always acts on the
        // tool currently shown in this row.
        holder.check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finalHolder.check.setSelected(finalHolder.check.isSelected());
                // Toggles membership by name: a tool with no match is added, and a matched tool is
                // removed using the matched instance. Here selectedTools must be non-null and
                // modifiable, unlike in findSelected. The redraw then updates every check image.
                RescueTool sel = findSelected(rescueTool);
                if (sel == null) {
                    selectedTools.add(rescueTool);
                } else {
                    selectedTools.remove(sel);
                }
                notifyDataSetChanged();
            }
        });
        return view;
    }

    class ToolViewHolder{

        public ImageView check;
        public TextView name;

        public ToolViewHolder(View view) {
            view.setTag(this);
            check = (ImageView) view.findViewById(R.id.ivCheck);
            name = (TextView) view.findViewById(R.id.tvName);
        }
    }

}
