/*
 * Shows the device's image folders as a list and reports the folder the user taps to the host
 * activity. onActivityCreated runs init, which starts a MediaStore cursor load and wires the
 * ListView to an adapter over foldersList. When the cursor arrives, onLoadFinished groups rows
 * into folders, puts a combined folder holding every image first, and passes the result to
 * loadComplete. loadComplete fills foldersList or shows the empty view, then destroys the loader.
 * A tap stores the folder in selectedFolder and forwards it to the OnFolderClickListener that
 * onAttach requires the host to be.
 */
package com.lantalio.hy.media.ui.fragment;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import com.lantalio.core.basectx.application.QApplication;
import com.lantalio.core.basectx.fragment.QFragment;
import com.lantalio.hy.base.R;
import com.lantalio.hy.media.adapter.PhotoListAdapter;
import com.lantalio.hy.media.model.ImageDataInfo;
import com.lantalio.hy.media.model.ImagesFolder;
import com.lantalio.hy.media.utils.PictureConfig;
import com.lantalio.hy.media.utils.PictureFactory;

import java.util.ArrayList;
import java.util.List;

public class PhotoListFragment extends QFragment implements AdapterView.OnItemClickListener{
    public static final String TAG = "PhotoListFragment";

    private View contentView;

    private ListView listView;
    private TextView emptyTv;

    private List<ImagesFolder> foldersList;
    private ImagesFolder selectedFolder;
    private PhotoListAdapter adapter;
    private List<ImageDataInfo> images = new ArrayList<ImageDataInfo>();
    private Loader<Cursor> cursorLoader;
    private LoaderManager loaderManager;

    /**
     * Set from the host in onAttach and cleared in onDetach, so clicks after detaching reach no
     * listener.
     */
    private OnFolderClickListener mListener;

    public PhotoListFragment() {
    }

    public static PhotoListFragment newInstance() {
        PhotoListFragment fragment = new PhotoListFragment();
        return fragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        init();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView = inflater.inflate(R.layout.pub_hy_picture_picker_list_page, container, false);
        return contentView;
    }

    private void init() {
        // The load result reaches loadComplete, which uses foldersList, adapter and the views
        // assigned below, so those fields must be set before the cursor is delivered.
        loadPictureMedia();
        listView = (ListView)contentView.findViewById(R.id.pub_hy_picture_page_listview);
        emptyTv = (TextView)contentView.findViewById(R.id.pub_hy_picture_list_empty);
        foldersList = new ArrayList<>();
        if(getActivity() == null){
            return;
        }
        adapter = new PhotoListAdapter(getActivity(), foldersList);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }

    /**
     * Returns the folder last tapped, or null before any tap.
     */
    public ImagesFolder getImageFolder(){
        return selectedFolder;
    }

    private void loadPictureMedia(){
        if(getActivity() == null){
            return;
        }
        loaderManager = getActivity().getSupportLoaderManager();
        // Id 101 is shared with the destroyLoader call in loadComplete; initLoader reuses an
        // existing loader with the same id, so destroying it there makes the next init run a fresh
        // query.
        cursorLoader = loaderManager.initLoader(101, null, new LoaderManager.LoaderCallbacks<Cursor>() {
            @Override
            public Loader<Cursor> onCreateLoader(int i, Bundle bundle) {
                if(getActivity() == null){
                    // A bare Loader runs no query, so no folders are delivered when the activity
                    // is gone.
                    return new Loader<>(QApplication.getContext());
                }
                // non-empty images only, GIFs excluded, newest first
                CursorLoader cursorLoader = new CursorLoader(getActivity(), PictureConfig.QUERY_URI,
                        PictureConfig.PROJECTION, "media_type=1 AND _size>0 AND mime_type!='image/gif'", null,
                        "date_added DESC");
                return cursorLoader;
            }

            @Override
            public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
                try {
                    List<ImagesFolder> folder = new ArrayList<>();
                    ImagesFolder allImagesFolder = new ImagesFolder();
                    allImagesFolder.setPath("all_photo_path");
                    ArrayList<ImageDataInfo> allImage = new ArrayList<>();
                    // A null cursor returns before loadComplete, so neither the list nor the empty
                    // view changes and the loader is not destroyed.
                    if(cursor == null){
                        return;
                    }
                    if (cursor.getCount() > 0) {
                        cursor.moveToFirst();
                        do {
                            // Path, name and size come from PictureConfig.PROJECTION positions 1
                            // to 3; getColumnIndexOrThrow throws if a column is missing, and the
                            // outer catch then swallows it before loadComplete is reached.
                            String ImagePath = cursor.getString(cursor
                                    .getColumnIndexOrThrow(PictureConfig.PROJECTION[1]));
                            String imageName = cursor.getString(cursor
                                    .getColumnIndexOrThrow(PictureConfig.PROJECTION[2]));
                            double imageSize = cursor.getInt(cursor.getColumnIndexOrThrow(PictureConfig.PROJECTION[3]));
                            ImageDataInfo imageDataInfo = new ImageDataInfo(ImagePath,
                                    (double) (imageSize / 1024), imageName);
                            // PictureFactory picks the per-directory folder for this path from the
                            // list being built, and the row is counted both there and in the
                            // combined folder.
                            ImagesFolder i = PictureFactory.getImageFolder(ImagePath, folder);
                            i.getImages().add(imageDataInfo);
                            i.setImageNum(i.getImageNum() + 1);
                            allImage.add(imageDataInfo);
                            allImagesFolder.setImageNum(allImagesFolder.getImageNum() + 1);
                        } while (cursor.moveToNext());
                        if (allImage.size() > 0) {
                            folder = PictureFactory.sortFolder(folder);
                            // Inserting at index 0 after sorting keeps the combined folder first
                            // whatever order sortFolder gives; its cover is the first row, the
                            // newest, because the query sorts by date_added descending.
                            folder.add(0, allImagesFolder);
                            allImagesFolder.setFirstImagePath(allImage.get(0).getPath());
                            allImagesFolder.setName(QApplication.getContext().getString(R.string.pub_hy_photo_pickers_camera_roll));
                            allImagesFolder.setImages(allImage);
                        }
                        loadComplete(folder);
                    }else{
                        // An empty cursor passes an empty list, so loadComplete shows the empty
                        // view.
                        loadComplete(folder);
                    }

                }catch (Exception e){
                    e.printStackTrace();
                }
            }

            @Override
            public void onLoaderReset(Loader<Cursor> loader) {

            }
        });
    }

    public interface OnFolderClickListener {
        void onFolderSelected(ImagesFolder folder);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnFolderClickListener) {
            mListener = (OnFolderClickListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFolderClickListener");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // position indexes foldersList, the list passed to the adapter in init, so rows and
        // entries line up.
        selectedFolder = foldersList.get(position);
        if (null != mListener) {
            mListener.onFolderSelected(selectedFolder);
        }
    }

    private void loadComplete(List<ImagesFolder> folder) {
        if(folder.size() > 0) {
            this.foldersList.addAll(folder);
            ImagesFolder imagesFolder = folder.get(0);
            // Whenever images were found the first entry is the combined folder, so it starts as
            // the checked one.
            imagesFolder.setChecked(true);
            List<ImageDataInfo> rs = imagesFolder.getImages();
            // images is replaced and the adapter refreshed only when the new folder holds at least
            // as many images as the current ones; since images starts empty, a first load always
            // refreshes.
            if (rs.size() >= images.size()) {
                images = rs;
                adapter.notifyDataSetChanged();
            }
        }else{
            emptyTv.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        }
        // Destroying the loader after each delivery stops it from delivering the cursor again, for
        // instance when the activity restarts.
        if(loaderManager != null) {
            loaderManager.destroyLoader(101);
        }
    }
}
