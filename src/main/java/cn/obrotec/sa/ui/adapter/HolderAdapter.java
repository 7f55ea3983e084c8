/*
 * Base for the list adapters. getView creates a holder only when no recycled row is given, stores
 * it in the row's tag, and binds it in either case. Subclasses supply the two abstract hooks and
 * read rows from datas, which is the caller's list itself.
 */
package cn.obrotec.sa.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/** A list adapter that keeps each row's views in a holder. */
public abstract class HolderAdapter<T, H extends HolderAdapter.ViewHolder> extends BaseAdapter {
    protected final Context context;
    protected final LayoutInflater inflater;
    protected List<T> datas;

    public HolderAdapter(Context context, List<T> datas) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        // A null list becomes an empty one, so getCount and getItem never see null.
        this.datas = datas == null ? new ArrayList<T>() : datas;
    }

    /**
     * Swaps the list without notifying the view; callers must call notifyDataSetChanged
     * afterwards.
     */
    public void refreshList(List<T> datas) {
        this.datas = datas == null ? new ArrayList<T>() : datas;
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public T getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row's position serves as its id, so ids follow rows as they are reordered.
        return position;
    }

    @SuppressWarnings("unchecked")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        H holder;
        if (convertView == null) {
            holder = onCreateViewHolder(parent, getItemViewType(position));
            convertView = holder.itemView;
            convertView.setTag(holder);
        } else {
            holder = (H) convertView.getTag();
        }
        onBindViewHolder(holder, position);
        return convertView;
    }

    protected abstract H onCreateViewHolder(ViewGroup parent, int viewType);

    protected abstract void onBindViewHolder(H holder, int position);

    public static class ViewHolder {
        public final View itemView;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }
    }
}
