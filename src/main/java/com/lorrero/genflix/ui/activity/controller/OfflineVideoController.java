/*
 * Drives the offline video screen: it reads a caller tag from the launching intent, shows stored
 * downloads in a grid, and handles play and delete. The list is loaded once from DBHelper at
 * construction. Tapping an item opens the player with that model. A long press asks for
 * confirmation, then removes the database row, deletes the video and thumbnail files under
 * external storage, and updates the list shown by the adapter. The caller tag also decides which
 * header button appears and how the back press ends the screen.
 */
package com.lorrero.genflix.ui.activity.controller;

import android.content.Intent;
import android.os.Environment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.lorrero.genflix.R;
import com.lorrero.genflix.adapter.OfflineVideoAdapter;
import com.lorrero.genflix.base.listener.ActivityCallBack;
import com.lorrero.genflix.database.DBHelper;
import com.lorrero.genflix.helper.Constant;
import com.lorrero.genflix.helper.GridAutofitLayoutManager;
import com.lorrero.genflix.helper.Helper;
import com.lorrero.genflix.model.FilmModel;
import com.lorrero.genflix.ui.activity.OfflineVideoActivity;
import com.lorrero.genflix.ui.activity.PlayerActivity;

import java.io.File;
import java.util.ArrayList;

public class OfflineVideoController {

    OfflineVideoActivity activity;
    LinearLayoutManager layoutManager;
    DBHelper dbHelper;
    OfflineVideoAdapter adapter;
    ArrayList<FilmModel> data       = new ArrayList<>();
    /**
     * Comes from the Constant.KEY_STRING extra and is dereferenced with equalsIgnoreCase without a
     * null check, so the launching intent must carry it.
     */
    String from;

    public OfflineVideoController(OfflineVideoActivity activity){
        this.activity       = activity;
        from                = activity.getIntent().getStringExtra(Constant.KEY_STRING);
        layoutManager       = new GridAutofitLayoutManager(activity, Helper.getDp(activity, 116));
        setActionbar();
        setAdapter();
    }

    /**
     * Back finishes only this activity, while close finishes every activity in the task. Only a
     * home caller hides back and shows close; any other caller keeps the layout's default
     * visibility.
     */
    private void setActionbar(){
        activity.hideActionBar();
        activity.getTvTitle().setText(activity.getString(R.string.offline_video));
        activity.getIbBack().setOnClickListener(view -> activity.finish());
        activity.getIbClose().setOnClickListener(view -> activity.finishAffinity());
        if(!from.equalsIgnoreCase(Constant.account) && from.equalsIgnoreCase(Constant.home)){
            activity.getIbBack().setVisibility(View.GONE);
            activity.getIbClose().setVisibility(View.VISIBLE);
        }
    }

    /**
     * From account, back returns to the previous screen. From home, it finishes the task's
     * activities and ends the process with System.exit(0). For any other tag the press does
     * nothing here.
     */
    public void onBackPressed(){
        if(from.equalsIgnoreCase(Constant.account)){
            activity.finish();
        }else if(from.equalsIgnoreCase(Constant.home)){
            activity.finishAffinity();
            System.exit(0);
        }
    }

    private void setAdapter(){
        dbHelper = new DBHelper(activity);
        data.addAll(dbHelper.getOfflineVideo());
        // An empty list shows the no-data text and the download icon, but the adapter is still
        // created and attached.
        if(data.size() < 1){
            activity.getTvNodata().setText(activity.getString(R.string.you_have_no_offline_videos));
            activity.getTvNodata().setVisibility(View.VISIBLE);
            activity.getIvDownload().setVisibility(View.VISIBLE);
        }
        adapter = new OfflineVideoAdapter(activity, data);
        activity.getListOffline().setItemAnimator(new DefaultItemAnimator());
        activity.getListOffline().setLayoutManager(layoutManager);
        activity.getListOffline().setAdapter(adapter);
        adapter.onImageClicked(model -> {
            Intent intent = new Intent(activity, PlayerActivity.class);
            intent.putExtra(Constant.KEY_FILM, model);
            activity.startActivity(intent);
        });

        adapter.onLongImageClicked(item -> {
            // The long-press callback hands over a plain object, which is cast to FilmModel.
            final FilmModel model = (FilmModel) item;
            activity.showAlertDialog("", activity.getString(R.string.are_you_sure_want_to_delete_this_offline_video) + " " + model.getTitle() + " " +
                    activity.getString(R.string.from_offline_video), true, true, new ActivityCallBack() {
                        @Override
                        public void onOK() {
                            // A fresh DBHelper is opened and closed around the delete, which is
                            // keyed by content id and series id.
                            dbHelper = new DBHelper(activity);
                            dbHelper.open();
                            dbHelper.deleteOfflineVideo(model.getContentId(), model.getSeriesId());
                            dbHelper.close();
                            // Both paths are rebuilt from the model. The video name is the md5 of
                            // the title plus .mp4 in the x folder, and the thumbnail name is
                            // title_contentId.jpg in the y folder.
                            File file1      = new File(Environment.getExternalStorageDirectory().getAbsolutePath()+ Constant.chace_location +"x/"+Helper.md5Encode(model.getTitle())+".mp4");
                            File file2      = new File(Environment.getExternalStorageDirectory().getAbsolutePath() +Constant.chace_location+ "y/"+model.getTitle() + "_" + model.getContentId() + ".jpg");
                            // Each file is deleted if it exists.
                            if(file1.exists()){
                                file1.delete();
                            }
                            if(file2.exists()){
                                file2.delete();
                            }
                            // Removes the model from the controller's list, then has the adapter
                            // redraw everything without re-reading the database.
                            data.remove(model);
                            adapter.notifyDataSetChanged();
                        }

                        @Override
                        public void onCancel() {

                        }
                    });
        });

    }

}
