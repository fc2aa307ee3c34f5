/*
 * Shows a list picker dialog, 80% of the display width and closable by tapping outside, whose rows
 * come from whichever adapter the caller passes to setAdapter and whose taps go to the listener
 * given to setOnItemClickListener. The two nested adapters fill the same row layout through the
 * shared ViewHolder. One lists groups and adds a date range to the name; the other lists
 * addresses. Each marks its row icon from the item's select flag.
 */
package com.zenvolio.app.view.card;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvolio.app.R;
import com.zenvolio.app.module.outdoors.bean.ActivityAddress;
import com.zenvolio.app.module.outdoors.bean.ActivityGroupInfo;
import com.zenvolio.core.adapter.BaseListAdapter;
import com.zenvolio.core.log.AppUtils;
import com.zenvolio.core.log.DateFormatUtil;

import java.util.List;

public class ChooseAddressDialog extends Dialog {

	private ListView addressList;
	private TextView titleText;

	public ChooseAddressDialog(Activity context){
		this(context, R.style.MyDialog);
		initView(context);
	}

	public ChooseAddressDialog(Activity context, int theme) {
		super(context, theme);
		initView(context);
	}

	private void initView(Activity context) {
		View view = getLayoutInflater().inflate(R.layout.dialog_choose_address, null);
		titleText = (TextView) view.findViewById(R.id.tv_title);
		addressList = (ListView) view.findViewById(R.id.lv_address);
		setContentView(view);
		// Width is 80% of the display width, e.g. 864 px on a 1080 px display; height wraps the
		// list.
		getWindow().setLayout((int) (AppUtils.getDisplayMetrics(context).widthPixels*0.8f), ViewGroup.LayoutParams.WRAP_CONTENT);
		setCanceledOnTouchOutside(true);
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener){
		addressList.setOnItemClickListener(listener);
	}

	/**
	 * Its constructor stores the holder as the row's tag, which is how both adapters get it back
	 * with getTag.
	 */
	static class ViewHolder{
		private TextView gradeText;
		private ImageView gradeIcon;

		ViewHolder(View view) {
			gradeText = (TextView) view.findViewById(R.id.tvGrade);
			gradeIcon = (ImageView) view.findViewById(R.id.ivGrade);
			view.setTag(this);
		}
	}

	private BaseAdapter adapter;

	public void setAdapter(BaseAdapter adapter){
		this.adapter = adapter;
		addressList.setAdapter(this.adapter);
	}

	public static class GroupInfoAdapter extends BaseListAdapter<ActivityGroupInfo> {

		public GroupInfoAdapter(Context context, List<ActivityGroupInfo> data) {
			super(context, data);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if(convertView==null){
				convertView = inflater.inflate(R.layout.list_item_dialog_default,parent,false);
				// The result is not kept because the constructor already set it as the tag read
				// just below; recycled rows skip this and reuse their tag.
				new ViewHolder(convertView);
			}
			ViewHolder holder = (ViewHolder) convertView.getTag();
			ActivityGroupInfo info = getItem(position);
			String name = info.getName();
			// The range is added only when both timestamps are positive, so a group named A with
			// both dates set shows as A(start至end), each date formatted by DateFormatUtil;
			// otherwise the bare name shows.
			if(info.getFdate()>0 && info.getEdate()>0){
				name+="("+ DateFormatUtil.formatDate(info.getFdate())+"至"+ DateFormatUtil.formatDate(info.getEdate())+")";
			}
			holder.gradeText.setText(name);
			// Set on every bind, so a recycled row never keeps the previous item's mark.
			holder.gradeIcon.setSelected(info.isSelect());
			return convertView;
		}
	}
	public static class AddressAdapter extends BaseListAdapter<ActivityAddress> {

		public AddressAdapter(Context context) {
			super(context);
		}

		public AddressAdapter(Context context, List<ActivityAddress> data) {
			super(context, data);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if(convertView==null){
				convertView = inflater.inflate(R.layout.list_item_dialog_default,parent,false);
				new ViewHolder(convertView);
			}
			ViewHolder holder = (ViewHolder) convertView.getTag();
			ActivityAddress address = getItem(position);
			holder.gradeText.setText(address.getAddress());
			holder.gradeIcon.setSelected(address.isSelect());
			return convertView;
		}
	}

}
