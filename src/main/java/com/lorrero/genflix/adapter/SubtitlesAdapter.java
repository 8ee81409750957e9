/*
 * Shows a list of subtitle names and marks one as chosen with a check image, with the first row
 * marked until the user picks one. A tap on a row that is not already chosen sends its string to
 * the StringCallBack, stores its position in row_index and redraws all rows. Each bind then shows
 * the check only where the position matches. The view holder is an inner class so it can use the
 * adapter's context to load colours and drawables.
 */
package com.lorrero.genflix.adapter;

import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorrero.genflix.R;
import com.lorrero.genflix.adapter.listener.StringCallBack;

import java.util.ArrayList;

public class SubtitlesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    Context context;
    ArrayList<String> data = new ArrayList<>();
    StringCallBack listener;
    /**
     * Chosen position. A value of -1 means nothing has been tapped yet, which the bind step treats
     * as row 0 being chosen.
     */
    int row_index = -1;



    public SubtitlesAdapter(Context context, ArrayList<String> data) {
        this.context = context;
        this.data = data;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.custom_list_series, parent, false);
        view.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
        return new SubtitlesViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof SubtitlesViewHolder) {
            final SubtitlesViewHolder viewHolder = (SubtitlesViewHolder) holder;
            viewHolder.onSetupToUI(data.get(position));

            holder.itemView.setOnClickListener(view -> {
                // Tapping the row already chosen does nothing, so the callback fires only on a
                // change. While row_index is still -1, a tap on row 0 still fires, since 0 differs
                // from -1.
                if (row_index != position) {
                    listener.onDataClicked(data.get(position));
                    row_index = position;
                    notifyDataSetChanged();
                }
            });

            int sdk = android.os.Build.VERSION.SDK_INT;
            if (row_index == position) {
                if (sdk < android.os.Build.VERSION_CODES.JELLY_BEAN) {
                    viewHolder.ivImage.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.ivImage.setVisibility(View.VISIBLE);
                }
            } else {
                if (sdk < android.os.Build.VERSION_CODES.JELLY_BEAN) {
                    viewHolder.ivImage.setVisibility(View.GONE);
                } else {
                    viewHolder.ivImage.setVisibility(View.GONE);
                }
            }

            // This is the default mark: with no choice made, row 0 shows the check even though
            // row_index does not match it.
            if (row_index == -1 && position == 0) {
                if (sdk < android.os.Build.VERSION_CODES.JELLY_BEAN) {
                    viewHolder.ivImage.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.ivImage.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public class SubtitlesViewHolder extends RecyclerView.ViewHolder {
        TextView tvTitle;
        ImageView ivImage;
        LinearLayout wrapperList;

        public SubtitlesViewHolder(View itemView) {
            super(itemView);
            tvTitle = itemView.findViewById(R.id.custom_list_series_title);
            ivImage = itemView.findViewById(R.id.custom_list_series_ivplay);
            wrapperList = itemView.findViewById(R.id.custom_list_background);

            // Each row gets a transparent background and the check drawable once, when the holder
            // is made. Binding later changes only the title text and the image's visibility.
            wrapperList.setBackgroundColor(context.getResources().getColor(R.color.transparent));

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // From Lollipop on, the drawable is loaded with the application theme; older
                // levels use the overload without a theme.
                ivImage.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_ceklis, context.getApplicationContext().getTheme()));
            } else {
                ivImage.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_ceklis));
            }


        }

        public void onSetupToUI(String subtitles) {
            tvTitle.setText(subtitles);
        }
    }

    public void onSubtitleSelected(StringCallBack listener) {
        this.listener = listener;
    }
}
