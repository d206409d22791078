package ly.img.android.pesdk.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import ly.img.android.pesdk.ui.panels.item.FolderItem;
import ly.img.android.pesdk.ui.panels.item.ToggleAspectItem;

/**
 * The adapter of the editor's lists: it shows {@link DataSourceItem}s, each in the layout and view
 * holder the item names, keeps one selected item and reports clicks. An open folder's items are
 * shown after it; a tap opens or closes a folder (one is open at a time).
 */
public class DataSourceListAdapter extends RecyclerView.Adapter<DataSourceListAdapter.DataSourceViewHolder> {

  private List<? extends DataSourceItem> list = Collections.emptyList();
  private List<? extends DataSourceItem> data = Collections.emptyList();
  @Nullable
  private DataSourceItem selectedItem = null;
  @Nullable
  private ItemClickListener<DataSourceItem> itemClickListener = null;
  private final HashMap<Integer, Class<? extends DataSourceViewHolder>> holderClasses = new HashMap<>();

  public interface ItemClickListener<T> {
    void onItemClick(T entity);
  }

  /**
   * Binds one item type to its view. A click on the view goes to {@link #dispatchOnItemClick()}.
   *
   * @param <T> the item type
   * @param <D> the data the holder prepares for its view
   */
  public abstract static class DataSourceViewHolder<T, D> extends RecyclerView.ViewHolder implements View.OnClickListener {
    @Nullable
    DataSourceListAdapter adapter;

    public DataSourceViewHolder(@NonNull View itemView) {
      super(itemView);
    }

    /** Shows the item in the view. */
    protected abstract void bindData(T data);

    /** Shows whether the item is the selected one. */
    protected void setSelectedState(boolean selected) {
      itemView.setSelected(selected);
    }

    /** Selects the item (when it is selectable) and reports the click to the listener. */
    protected void dispatchOnItemClick() {
      if (adapter != null) {
        adapter.onItemClick(getBindingAdapterPosition());
      }
    }

    @Override
    public void onClick(View v) {
      dispatchOnItemClick();
    }
  }

  public DataSourceListAdapter() {
  }

  @Nullable
  public List<? extends DataSourceItem> getData() {
    return data;
  }

  /**
   * Shows the items of the list; the selection is kept if the item is in the new list.
   */
  public void setData(@Nullable List<? extends DataSourceItem> list) {
    this.list = list != null ? list : Collections.<DataSourceItem>emptyList();
    showOpenFolders();
  }

  private void showOpenFolders() {
    ArrayList<DataSourceItem> shown = new ArrayList<>();
    for (DataSourceItem item : list) {
      shown.add(item);
      if (item instanceof FolderItem && ((FolderItem<?>) item).isOpened()) {
        shown.addAll(((FolderItem<?>) item).getItems());
      }
    }
    // With no folder open the adapter shows the list itself, so it follows the list's changes.
    data = shown.size() == list.size() ? list : shown;
    notifyDataSetChanged();
  }

  @SuppressWarnings("unchecked")
  public void setOnItemClickListener(@Nullable ItemClickListener<? extends DataSourceItem> listener) {
    this.itemClickListener = (ItemClickListener<DataSourceItem>) listener;
  }

  /**
   * Makes the item the selected one (null selects none) and redraws the old and the new one.
   */
  public void setSelection(@Nullable DataSourceItem item) {
    DataSourceItem old = selectedItem;
    selectedItem = item;
    if (old != null && !old.equals(item)) {
      invalidateItem(old);
    }
    if (item != null) {
      invalidateItem(item);
    }
  }

  @Nullable
  public DataSourceItem getSelection() {
    return selectedItem;
  }

  public int getSelectedIndex() {
    return selectedItem != null ? indexOf(selectedItem) : -1;
  }

  /** Selects the item at the position as a tap does: it is marked and handed to the click listener. */
  public void selectPosition(int position) {
    onItemClick(position);
  }

  public void deselectPosition(int position) {
    DataSourceItem item = getItem(position);
    if (item != null && item.equals(selectedItem)) {
      setSelection(null);
    }
  }

  /** Redraws the item's view. */
  public void invalidateItem(@NonNull DataSourceItem item) {
    int index = indexOf(item);
    if (index >= 0) {
      notifyItemChanged(index);
    }
  }

  public void refreshAll() {
    notifyItemRangeChanged(0, getItemCount());
  }

  public int indexOf(@Nullable DataSourceItem item) {
    return data.indexOf(item);
  }

  public int getItemPosition(@Nullable DataSourceItem item) {
    return indexOf(item);
  }

  @Nullable
  public DataSourceItem getItem(int position) {
    return position >= 0 && position < data.size() ? data.get(position) : null;
  }

  @Override
  public int getItemCount() {
    return data.size();
  }

  @SuppressWarnings("unchecked")
  @Override
  public int getItemViewType(int position) {
    DataSourceItem item = data.get(position);
    int layout = item.getIconResId();
    holderClasses.put(layout, (Class<? extends DataSourceViewHolder>) item.getViewHolderClass());
    return layout;
  }

  @NonNull
  @Override
  public DataSourceViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
    View view = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
    Class<? extends DataSourceViewHolder> holderClass = holderClasses.get(viewType);
    try {
      DataSourceViewHolder<?, ?> holder = holderClass.getConstructor(View.class).newInstance(view);
      view.setOnClickListener(holder);
      return holder;
    } catch (NoSuchMethodException | InstantiationException | IllegalAccessException | InvocationTargetException e) {
      throw new RuntimeException("Can't create the view holder " + holderClass, e);
    }
  }

  @SuppressWarnings("unchecked")
  @Override
  public void onBindViewHolder(@NonNull DataSourceViewHolder holder, int position) {
    DataSourceItem item = data.get(position);
    holder.adapter = this;
    holder.bindData(item);
    holder.setSelectedState(item.equals(selectedItem));
  }

  void onItemClick(int position) {
    DataSourceItem item = getItem(position);
    if (item == null) {
      return;
    }
    if (item instanceof FolderItem) {
      boolean open = !((FolderItem<?>) item).isOpened();
      for (DataSourceItem other : list) {
        if (other instanceof FolderItem) {
          ((FolderItem<?>) other).setOpened(false);
        }
      }
      ((FolderItem<?>) item).setOpened(open);
      showOpenFolders();
    } else if (item instanceof ToggleAspectItem && item.equals(selectedItem)) {
      // A tap on the selected pair turns it to its other ratio.
      ((ToggleAspectItem) item).next();
      invalidateItem(item);
    }
    if (item.isSelectable()) {
      setSelection(item);
    }
    if (itemClickListener != null) {
      itemClickListener.onItemClick(item);
    }
  }
}
