/*
 * Base for list adapters, holding a list of items that may be null. add and addAll create or adopt
 * the list when it is missing, and getCount treats a null list as empty. Subclasses use context
 * and inflater to build their rows.
 */
package com.zenvolio.core.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseListAdapter<E> extends BaseAdapter {
	
	protected Context context;
	protected LayoutInflater inflater;
	private List<E> items;
	
	public BaseListAdapter(Context context) {
		this(context, null);
	}
	
	public BaseListAdapter(Context context, List<E> items) {
		this.context = context;
        this.items = items;
        inflater =(LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
	
	public List<E> getItems() {
		return items;
	}
	
	public void add(E item) {
    	if(items == null) {
    		items = new ArrayList<E>();
    	}
    	items.add(item);
    }
	
	/**
	 * Stores the given reference as is; later mutators act on the caller's list.
	 */
	public void setItems(List<E> items) {
		this.items = items;
	}
    
    public void clear() {
    	if(this.items != null) {
    		this.items.clear();
    	}
    }
    
    public void remove(E item) {
    	if(this.items != null) {
    		this.items.remove(item);
    	}
    }
    
    /**
     * When no list is held, the passed list itself is adopted rather than copied, so later add or
     * remove calls also change the caller's list.
     */
    public void addAll(List<E> items) {
    	if (this.items == null) {
			this.items = items;
		} else {
	    	this.items.addAll(items);
		}
    }
    
    public void removeAll(List<E> items) {
    	if(this.items != null) {
    		this.items.removeAll(items);
    	}
    }

    public boolean contains(E object){
        return items!=null && items.contains(object);
    }
    
    @Override
    public int getCount() {
        return items==null ? 0 : items.size();
    }

    @Override
    public E getItem(int position) {
        // A position outside 0 to size-1 returns null instead of throwing.
        return (position>=0&&position<items.size())?items.get(position):null;
    }

    @Override
    public long getItemId(int position) {
        // The id is simply the position, so an item's id changes when earlier items are removed.
        return position;
    }

}
