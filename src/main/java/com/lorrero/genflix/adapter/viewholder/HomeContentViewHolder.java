/*
 * Binds one poster tile of a horizontal home row. It draws the poster either from a local image
 * file or from a URL held in a JSON poster string, then sizes the image and a watch-progress bar
 * to the same width and wires the tap. In continue-watching mode, the bar shows how far the film
 * was watched, and a tap fetches fresh detail from the server before opening the film or series
 * detail screen. Otherwise the tap is handed to the ContentCallBack passed in by the adapter.
 */
package com.lorrero.genflix.adapter.viewholder;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.lorrero.genflix.R;
import com.lorrero.genflix.adapter.listener.ContentCallBack;
import com.lorrero.genflix.connection.ContentRequest;
import com.lorrero.genflix.connection.listener.DetailFilmCallBack;
import com.lorrero.genflix.connection.listener.DetailSeriesCallBack;
import com.lorrero.genflix.helper.Constant;
import com.lorrero.genflix.helper.Helper;
import com.lorrero.genflix.model.FilmModel;
import com.lorrero.genflix.model.PackageListModel;
import com.lorrero.genflix.model.SeriesModel;
import com.lorrero.genflix.ui.activity.DetailFilmActivity;
import com.lorrero.genflix.ui.activity.DetailSeriesActivity;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeContentViewHolder extends RecyclerView.ViewHolder {
    ImageView ivImage, ivPlayRounded;
    ProgressBar progressWatch;
    ContentCallBack listener;
    View view;
    ArrayList<PackageListModel> packageListModels = new ArrayList<>();

    public HomeContentViewHolder(View itemView, ContentCallBack listener) {
        super(itemView);
        this.view = itemView;
        this.listener = listener;

        ivImage = (ImageView) itemView.findViewById(R.id.custom_film_image);
        progressWatch = (ProgressBar) itemView.findViewById(R.id.custom_film_progress_bar);
        ivPlayRounded = (ImageView) itemView.findViewById(R.id.custom_film_play_rounded);
    }

    /**
     * The text after the poster's last dot picks the source. With no dot, lastIndexOf gives -1 and
     * the whole string is compared, so a JSON poster goes to the Glide branch.
     */
    public void setUpToUI(final FilmModel film, final boolean isContinueWatch) {

        if (film.getPoster().substring(film.getPoster().lastIndexOf('.') + 1).equalsIgnoreCase("jpg") ||
                film.getPoster().substring(film.getPoster().lastIndexOf('.') + 1).equalsIgnoreCase("png")) {
            // A jpg or png poster is treated as a file path on the device and is decoded on the
            // calling thread.
            Bitmap myBitmap = BitmapFactory.decodeFile(film.getPoster());
            ivImage.setImageBitmap(myBitmap);
        } else {
            String urlImage = "";
            // If the poster is not valid JSON or has no "s" key, the catch only logs. urlImage
            // stays empty, so the load fails and the tile keeps the default image placeholder.
            try {
                JSONObject jsonImage = new JSONObject(film.getPoster());
                urlImage = jsonImage.getString("s");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            RequestOptions option = new RequestOptions();
            option.placeholder(R.drawable.ic_default_image);
            option.fitCenter();
            Glide.with(view.getContext()).load(urlImage).apply(option).into(ivImage);
        }
        // The cast requires the image's parent to be a RelativeLayout. Margins are 3dp on every
        // side, and the width and height come from Helper, so every tile in the row gets the same
        // size.
        RelativeLayout.LayoutParams imageParams = (RelativeLayout.LayoutParams) ivImage.getLayoutParams();
        imageParams.setMargins(Helper.getDp(view.getContext(), 3),
                Helper.getDp(view.getContext(), 3),
                Helper.getDp(view.getContext(), 3),
                Helper.getDp(view.getContext(), 3));
        imageParams.width = Helper.getWidthImageHome(view.getContext());
        imageParams.height = Helper.getHeightIcon(view.getContext());
        ivImage.setLayoutParams(imageParams);

        RelativeLayout.LayoutParams progressParams = (RelativeLayout.LayoutParams) progressWatch.getLayoutParams();
        progressParams.setMargins(Helper.getDp(view.getContext(), 3),
                Helper.getDp(view.getContext(), 3),
                Helper.getDp(view.getContext(), 3),
                Helper.getDp(view.getContext(), 3));
        // Copying the image width after it was set above makes the progress bar span exactly the
        // poster.
        progressParams.width = ivImage.getLayoutParams().width;
        progressWatch.setLayoutParams(progressParams);

        // Visibility is set only in the continue-watching branch, so in the other case the bar and
        // play icon stay as the layout or an earlier bind left them.
        if (isContinueWatch) {
            progressWatch.setVisibility(View.VISIBLE);
            ivPlayRounded.setVisibility(View.VISIBLE);
            progressWatch.setMax(100);
            // Progress is the last-watch position over the video end, scaled to the 0 to 100
            // maximum set above.
            double progress = film.getLastwatch() / film.getVideoend() * 100.0;
            // Anything above 95 is drawn as 5; for example 97 shows 5, while 40.7 is truncated by
            // the int cast to 40.
            if (progress > 95) {
                progressWatch.setProgress(5);
            } else {
                progressWatch.setProgress((int) progress);
            }
            ivImage.setOnClickListener(v -> onContinueWatchClicked(film.getContentId(), film.getSeriesId()));
        } else {
            ivImage.setOnClickListener(v -> listener.onContentFilmClicked(film));
        }
    }

    /**
     * The detail request depends on seriesId. An empty id means a single film, fetched from the
     * movies path with contentId; any other value fetches the whole series by seriesId. Each
     * success starts the matching detail activity with the server's data as extras, errors show a
     * toast, and an empty result does nothing.
     */
    private void onContinueWatchClicked(String contentId, String seriesId) {
        if (seriesId.equalsIgnoreCase("")) {
            new ContentRequest(view.getContext()).onRequestDetailMovie(Constant.requestContent + "movies/" + contentId, new DetailFilmCallBack() {
                @Override
                public void onRequestCallBack(FilmModel data) {
                    Intent intent = new Intent(view.getContext(), DetailFilmActivity.class);
                    intent.putExtra(Constant.KEY_FILM, data);
                    view.getContext().startActivity(intent);
                }

                @Override
                public void onRequestError(String error) {
                    Helper.showToast(view.getContext(), error);
                }

                @Override
                public void onDataIsEmpty() {

                }
            });
        } else {
            // The series screen receives both the series' FilmModel and its SeriesModel list,
            // under separate keys.
            new ContentRequest(view.getContext()).onRequestDetailSeries(Constant.requestContent + Constant.series + "/" + seriesId, new DetailSeriesCallBack() {
                @Override
                public void onRequestCallBack(FilmModel data, ArrayList<SeriesModel> dataSeries) {
                    Intent intent = new Intent(view.getContext(), DetailSeriesActivity.class);
                    intent.putExtra(Constant.KEY_FILM, data);
                    intent.putExtra(Constant.KEY_SERIES, dataSeries);
                    view.getContext().startActivity(intent);
                }

                @Override
                public void onDataIsEmpty() {

                }

                @Override
                public void onRequestError(String error) {
                    Helper.showToast(view.getContext(), error);
                }
            });
        }
    }
}
