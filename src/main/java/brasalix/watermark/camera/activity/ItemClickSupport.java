/*
 * Adds item click and long-click callbacks to a RecyclerView, reporting the tapped row's adapter
 * position. One instance lives in the RecyclerView's view tag, and obtain returns it before
 * creating a new one. Each time a child row is attached, the attach listener wires the shared
 * click listeners onto it, but only for callbacks set at that moment. Rows attached earlier keep
 * what they had. Each handler reads its callback field again at tap time and does nothing when the
 * field is null.
 */
package brasalix.watermark.camera.activity;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import brasalix.watermark.camera.R;

public final class ItemClickSupport {
    OnItemClickListener itemClickListener;
    OnItemLongClickListener itemLongClickListener;
    final RecyclerView recyclerView;

    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (itemClickListener != null) {
                RecyclerView.ViewHolder viewHolder = recyclerView.getChildViewHolder(view);
                // getChildViewHolder maps the tapped row view back to its holder;
                // getAdapterPosition can be RecyclerView.NO_POSITION while the adapter is
                // mid-update.
                itemClickListener.onItemClick(viewHolder.getAdapterPosition());
            }
        }
    };

    View.OnLongClickListener longClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View view) {
            if (itemLongClickListener != null) {
                RecyclerView.ViewHolder viewHolder = recyclerView.getChildViewHolder(view);
                OnItemLongClickListener listener = itemLongClickListener;
                viewHolder.getAdapterPosition();
                return listener.onItemLongClick();
            }
            // Returning false leaves the long press unconsumed, so normal handling continues.
            return false;
        }
    };


    private RecyclerView.OnChildAttachStateChangeListener attachListener = new RecyclerView.OnChildAttachStateChangeListener() {
        @Override
        public final void onChildViewAttachedToWindow(View view) {
            if (itemClickListener != null) {
                view.setOnClickListener(clickListener);
            }
            if (itemLongClickListener != null) {
                view.setOnLongClickListener(longClickListener);
            }
        }

        @Override
        public final void onChildViewDetachedFromWindow(View view) {
        }
    };

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public interface OnItemLongClickListener {
        boolean onItemLongClick();
    }

    private ItemClickSupport(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        // Storing itself in the tag is what lets obtain find this instance, so repeated obtain
        // calls register only one attach listener.
        this.recyclerView.setTag(R.id.item_click_support, this);
        // Adds the attach listener to the RecyclerView's listener list
        this.recyclerView.addOnChildAttachStateChangeListener(this.attachListener);
    }

    public static ItemClickSupport obtain(RecyclerView recyclerView) {
        ItemClickSupport support = (ItemClickSupport) recyclerView.getTag(R.id.item_click_support);
        if (support == null) {
            return new ItemClickSupport(recyclerView);
        }
        return support;
    }

}
