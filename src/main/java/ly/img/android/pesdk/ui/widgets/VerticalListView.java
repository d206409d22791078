/*
 * Builds a RecyclerView that shows nothing until a caller swaps in a real adapter, and that lays
 * items out top to bottom.
 */
package ly.img.android.pesdk.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A {@link androidx.recyclerview.widget.RecyclerView} that is set up with an empty internal adapter
 * and a vertical {@link LinearLayoutManager}.
 */
public class VerticalListView extends RecyclerView {
  public VerticalListView(Context context, AttributeSet attrs) {
    // Delegates with 0 as the default style attribute, so no theme default style is applied and
    // only the XML attributes take effect.
    this(context, attrs, 0);
  }

  public VerticalListView(final Context context, final AttributeSet attrs, final int defStyleAttr) {
    super(context, attrs, defStyleAttr);

    // With getItemCount fixed at 0, RecyclerView creates and binds no holders. The empty bind and
    // the holder built below are not reached while this adapter is set.
    setAdapter(new Adapter() {
      @Override
      public int getItemCount() {
        return 0;
      }

      @Override
      public void onBindViewHolder(ViewHolder holder, int position) {
      }

      @Override
      public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(parent) {
          @Override
          public String toString() {
            return "null";
          }
        };
      }
    });

    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
    linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
    setLayoutManager(linearLayoutManager);
  }
}
