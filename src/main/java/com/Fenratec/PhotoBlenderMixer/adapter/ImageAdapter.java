package com.Fenratec.PhotoBlenderMixer.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.Fenratec.PhotoBlenderMixer.R;
import com.Fenratec.PhotoBlenderMixer.utility.ICallBack;

import java.util.List;

/**
 * A strip of item images; a tap hands the tapped item's result to the callback.
 */
public abstract class ImageAdapter<T> extends RecyclerView.Adapter<ImageAdapter.ViewHolder> {
    private final Context context;
    private final List<T> items;
    private final ICallBack callBack;

    ImageAdapter(Context context, List<T> items, ICallBack callBack) {
        this.context = context;
        this.items = items;
        this.callBack = callBack;
    }

    /**
     * The drawable the strip shows for the item: the item itself unless overridden.
     */
    int getImage(T item) {
        return (Integer) item;
    }

    /**
     * What a tap on the item reports: the item itself unless overridden.
     */
    Object getResult(T item) {
        return item;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_image, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        holder.imgItem.setImageResource(getImage(items.get(position)));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callBack.onComplete(getResult(items.get(holder.getAdapterPosition())));
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.imgItem)
        ImageView imgItem;

        ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }
}
