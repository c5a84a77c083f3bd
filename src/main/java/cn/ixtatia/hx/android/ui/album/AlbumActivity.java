/*
 * Lets the user pick photos from device storage, grouped by folder, either several at once up to a
 * limit or a single photo that is passed on to a crop screen. onCreate reads the intent extras,
 * builds the three-column photo grid and the folder popup, creates the loader and asks for storage
 * permission. Once permission is granted, loadCatalogs groups the photos off the main thread;
 * CatalogAdapter.updateCatalogs puts the default folder first and shows it, and PhotoAdapter puts
 * a camera entry ahead of each folder's photos. selectPhotos, catalogs, cameraFile and
 * cameraPhotoPending are shared across these steps, so a camera capture that returns before the
 * folders are loaded is added once they arrive.
 */
package cn.ixtatia.hx.android.ui.album;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.ixtatia.hx.R;
import cn.ixtatia.hx.android.ui.base.BaseActivity;
import cn.ixtatia.hx.android.ui.zenmenia.CropAvatarImageActivity;
import cn.ixtatia.hx.android.ui.zenmenia.CropImageActivity;
import cn.ixtatia.hx.data.bean.PhotoBean;
import cn.ixtatia.hx.data.source.PreferenceRepository;

import app.glide.ext.GlideRequestManager;
import app.glide.ext.GlideUtils;
import app.glide.ext.PhotoAlbumLoader;
import app.home.view.GridSpacingDecoration;
import app.util.PermissionChecker;
import app.util.StorageUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;

public class AlbumActivity extends BaseActivity {

    /**
     * Intent key for the selection cap; onCreate falls back to 9 when it is absent.
     */
    public static final String LIMIT_EXTRA = "limit";
    public static final String PHOTO_KEY = "photo";

    /**
     * Request codes handed to ActivityCompat.requestPermissions and matched again in
     * onRequestPermissionsResult.
     */
    public static final int PERMISSION_STORAGE_REQUEST = 1;
    public static final int PERMISSION_CAMERA_REQUEST = 2;
    public static final String STORAGE_PERMISSIONS2[] = new String[]{
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    /**
     * Both are overwritten from the intent in onCreate; in single mode a type of 17 opens the
     * avatar cropper and 19 opens the image cropper.
     */
    public boolean isMulti = true;
    public int type = 16;

    /**
     * Current multi-select picks, seeded from the "photo_list" extra and returned by the Done
     * button; membership checks rely on PhotoBean's equals via contains and remove.
     */
    public ArrayList<PhotoBean> selectPhotos = new ArrayList<>();
    public int limit = 9;

    public PhotoAlbumLoader mediaStore;
    /**
     * Folder name to its photos; onNext replaces the whole map, and addCameraPhoto inserts into
     * the default folder's list in place.
     */
    public Map<String, List<PhotoBean>> catalogs = new HashMap<>();

    public TextView tvCatalogue;
    public RecyclerView rvPhotoList;
    public PhotoAdapter photoAdapter;
    public GridLayoutManager gridLayoutManager;
    public TextView tvCount;


    public PermissionChecker permissions;
    public PopupWindow catalogPopup;
    public View catalogContentView;
    public RecyclerView rvCatalogList;
    public CatalogAdapter catalogAdapter;

    /**
     * Opens the picker in single mode with type 19, so a tap goes to the image cropper; the caller
     * gets the result under request code 37.
     */
    public static void startCropImage(Activity activity) {
        Intent intent = new Intent(activity, AlbumActivity.class);
        intent.putExtra("isMulti", false);
        intent.putExtra("type", 19);
        activity.startActivityForResult(intent, 37);
    }

    /**
     * Same as startCropImage, but type 17 routes the pick to the avatar cropper and the caller's
     * request code is 50.
     */
    public static void startCropAvatar(Activity activity) {
        Intent intent = new Intent(activity, AlbumActivity.class);
        intent.putExtra("isMulti", false);
        intent.putExtra("type", 17);
        activity.startActivityForResult(intent, 50);
    }

    /**
     * Multi mode with the default cap of 9, preloading the caller's current selection so it can be
     * extended or trimmed.
     */
    public static void start(Activity activity, ArrayList<PhotoBean> selectedPhotos) {
        Intent intent = new Intent(activity, AlbumActivity.class);
        intent.putExtra("photo_list", selectedPhotos);
        activity.startActivityForResult(intent, 16);
    }

    /**
     * Like start, but the cap on how many photos can be selected comes from limit.
     */
    public static void startWithLimit(Activity activity, ArrayList<PhotoBean> selectedPhotos, int limit) {
        Intent intent = new Intent(activity, AlbumActivity.class);
        intent.putExtra("photo_list", selectedPhotos);
        intent.putExtra(LIMIT_EXTRA, limit);
        activity.startActivityForResult(intent, 16);
    }

    /**
     * The result goes back to the fragment, not its host activity, under request code 16.
     */
    public static void startFromFragment(Fragment fragment, ArrayList<PhotoBean> selectedPhotos) {
        Intent intent = new Intent(fragment.getContext(), AlbumActivity.class);
        intent.putExtra("photo_list", selectedPhotos);
        fragment.startActivityForResult(intent, 16);
    }

    // 权限检测
    public final static String[] CAMERA_PERMISSIONS = new String[]{
            Manifest.permission.CAMERA
    };

    /**
     * File the last capture was written to; onSaveInstanceState saves it and onCreate restores it,
     * so the capture can still be found if the activity is recreated while the camera is open.
     */
    public File cameraFile = null;

    public static final String CAMERA_ID = "camera";

    private static final String CAMERA_FILE_KEY = "camera_file";

    /**
     * Set when a capture succeeded but could not be added yet because the default folder was not
     * loaded; onNext checks it after loading.
     */
    private boolean cameraPhotoPending = false;


    /**
     * When any storage permission is missing, loading waits for onRequestPermissionsResult;
     * otherwise the folders load right away.
     */
    private void requestStoragePermission2() {
        if (permissions.anyDenied(STORAGE_PERMISSIONS2)) {
            ActivityCompat.requestPermissions(this, STORAGE_PERMISSIONS2,
                    PERMISSION_STORAGE_REQUEST);
        } else {
            loadCatalogs();
        }
    }

    /**
     * Same pattern for the camera: ask first, or open the camera at once when already granted.
     */
    private void requestCameraPermission() {
        if (permissions.anyDenied(CAMERA_PERMISSIONS)) {
            ActivityCompat.requestPermissions(this, CAMERA_PERMISSIONS,
                    PERMISSION_CAMERA_REQUEST);
        } else {
            openCamera();
        }
    }

    /**
     * Must run before loadCatalogs, because its onNext calls catalogAdapter.updateCatalogs. The
     * popup is a square whose side is the screen width, and focusable plus outside-touchable lets
     * a tap outside dismiss it.
     */
    private void initCatalogPopup() {
        catalogContentView = LayoutInflater.from(this).inflate(R.layout.view_popup_catalog_list, null);

        rvCatalogList = catalogContentView.findViewById(R.id.rvCatalogList);
        rvCatalogList.setLayoutManager(new LinearLayoutManager(this));
        catalogAdapter = new CatalogAdapter();
        rvCatalogList.setAdapter(catalogAdapter);

        catalogPopup = new PopupWindow(catalogContentView);
        catalogPopup.setWidth(PreferenceRepository.INSTANCE.getScreenWidth());
        catalogPopup.setHeight(PreferenceRepository.INSTANCE.getScreenWidth());
        catalogPopup.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(this, android.R.color.white)));
        catalogPopup.setFocusable(true);
        catalogPopup.setOutsideTouchable(true);
    }

    /**
     * Kept so onDestroy can cancel a load that is still running.
     */
    public Disposable loadSubscription;

    /**
     * Grouping runs on the io scheduler and the result is handled on the main thread, where the
     * adapters and views may be touched.
     */
    private void loadCatalogs() {
        // 获取所有图片
        loadSubscription = Flowable.just(this.mediaStore).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .map(new Function<PhotoAlbumLoader, Map<String, List<PhotoBean>>>() {
                    @Override
                    public Map<String, List<PhotoBean>> apply(PhotoAlbumLoader mediaStore) throws Exception {
                        //按目录分组
                        return mediaStore.groupPhotosByFolder();
                    }
                }).observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new io.reactivex.subscribers.DisposableSubscriber<Map<String, List<PhotoBean>>>() {
                    @Override
                    public void onNext(Map<String, List<PhotoBean>> mediaPathList) {
                        // Skips the update if the subscription was disposed in onDestroy after the
                        // result had already been emitted.
                        if (!isDisposed()) {
                            catalogs.clear();
                            // A null result leaves catalogs as the emptied map, not null.
                            if (mediaPathList != null) catalogs = mediaPathList;
                            catalogAdapter.updateCatalogs(catalogs);
                            // Applies a capture that came back before the folders were available.
                            if (cameraPhotoPending) addCameraPhoto();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * In multi mode the camera is refused once the selection is full, since a captured photo is
     * selected automatically. The file is named after the current time in milliseconds plus
     * ".jpg".
     */
    public void openCamera() {
        if (!isMulti || selectPhotos.size() < limit) {
            String saveDir = StorageUtil.photoDir;
            String saveName = System.currentTimeMillis() + ".jpg";
            cameraFile = new File(saveDir, saveName);
            StorageUtil.startCameraForFile(this, cameraFile);
        } else {
            showToast(String.format(getString(R.string.photo_max), limit));
        }
    }

    /**
     * Single mode never changes selectPhotos: it only launches a cropper, and any type other than
     * 17 or 19 does nothing. Multi mode toggles the photo in or out of the selection.
     */
    public void selectPhoto(PhotoBean photo, int position) {
        if (!isMulti) {
            if (type == 17) {
                CropAvatarImageActivity.launch(this, photo.getPath());
            } else if (type == 19) {
                CropImageActivity.launch(this, photo.getPath());
            }
        } else {
            // Holds the state before the toggle, so the icon below is set to its opposite.
            boolean isSelect = selectPhotos.contains(photo);
            if (isSelect) {
                selectPhotos.remove(photo);
            } else {
                // Adding is refused once the selection size reaches limit, and deselecting is
                // always allowed.
                if (selectPhotos.size() >= limit) {
                    showToast(String.format(getString(R.string.photo_max), limit));
                    return;
                }
                selectPhotos.add(photo);
            }
            // Only the on-screen cell is updated, without rebinding it; findViewByPosition returns
            // null for an unlaid-out position, and such cells pick up the right state from
            // onBindViewHolder.
            if (position < photoAdapter.getItemCount()) {
                View view = gridLayoutManager.findViewByPosition(position);
                if (view != null) {
                    ImageView ivSelection = view.findViewById(R.id.ivSelection);
                    ivSelection.setSelected(!isSelect);
                }
            }
            tvCount.setText(String.valueOf(selectPhotos.size()));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == 50 || requestCode == 37) {
                setResult(RESULT_OK, data);
                finish();
            }
            if (requestCode == 36) {
                cameraPhotoPending = true;
                addCameraPhoto();
            }
        }
    }

    /**
     * Runs only once catalogs holds the default folder; otherwise cameraPhotoPending stays true
     * and onNext retries. The new photo goes to the head of the default folder, so after
     * updatePhotos adds the camera entry it sits at adapter position 1.
     */
    private void addCameraPhoto() {
        if (cameraFile != null) {
            if (catalogs != null && catalogs.containsKey(mediaStore.getDefaultCatalog())) {
                cameraPhotoPending = false;
                //更新并刷新相册
                StorageUtil.scanMediaFile(cameraFile.getPath(), this);
                PhotoBean newPhoto = new PhotoBean();
                newPhoto.setPath(cameraFile.getPath());
                newPhoto.setId(cameraFile.getName());
                catalogs.get(mediaStore.getDefaultCatalog()).add(0, newPhoto);
                photoAdapter.updatePhotos(catalogs.get(mediaStore.getDefaultCatalog()));
                photoAdapter.notifyDataSetChanged();

                //直接选中照片
                selectPhoto(newPhoto, 0);
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        setTransitionType(1);
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null && savedInstanceState.getString(CAMERA_FILE_KEY) != null) {
            cameraFile = new File(savedInstanceState.getString(CAMERA_FILE_KEY));
        }

        setTransparentStatusBar();
        setContentView(R.layout.activity_album);

        if (getIntent() != null) {
            isMulti = getIntent().getBooleanExtra("isMulti", true);
            type = getIntent().getIntExtra("type", 16);

            // A preselected list is only honoured in multi mode.
            if (isMulti && getIntent().hasExtra("photo_list")) {
                ArrayList<PhotoBean> list = (ArrayList<PhotoBean>) getIntent().getSerializableExtra("photo_list");
                if (list != null) {
                    selectPhotos.addAll(list);
                }
            }
            // The cap is read whatever the mode; single mode's camera check ignores it.
            limit = getIntent().getIntExtra(LIMIT_EXTRA, 9);
        }

        permissions = new PermissionChecker(this);
        findViewById(R.id.ivBack).setOnClickListener(finishClickListener);

        tvCatalogue = findViewById(R.id.tvCatalogue);
        tvCatalogue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Drops the folder list just below the title.
                catalogPopup.showAsDropDown(v);
            }
        });

        rvPhotoList = findViewById(R.id.rvPhotoList);
        gridLayoutManager = new GridLayoutManager(this, 3);
        rvPhotoList.setLayoutManager(gridLayoutManager);
        // Spacing matches the grid's three columns, with 12 as the spacing value.
        rvPhotoList.addItemDecoration(new GridSpacingDecoration(3, 12, this));

        photoAdapter = new PhotoAdapter();
        rvPhotoList.setAdapter(photoAdapter);
        tvCount = findViewById(R.id.tvCount);

        if (isMulti) {
            findViewById(R.id.gpDone).setVisibility(View.VISIBLE);
            findViewById(R.id.tvDone).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Returns the whole selection under "photo_list", the same key the start
                    // methods use for input.
                    Intent intent = new Intent();
                    intent.putExtra("photo_list", selectPhotos);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            });
            tvCount.setText(String.valueOf(selectPhotos.size()));
        } else {
            findViewById(R.id.gpDone).setVisibility(View.GONE);
        }

        // Both the popup and mediaStore must exist before requestStoragePermission2, which may
        // call loadCatalogs synchronously.
        initCatalogPopup();

        //加载相册
        mediaStore = new PhotoAlbumLoader(this);
        requestStoragePermission2();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only set once a capture has been started.
        if (cameraFile != null) outState.putString(CAMERA_FILE_KEY, cameraFile.getPath());
    }

    @Override
    public void onDestroy() {
        // Cancels a running folder load so its result is not applied after the screen is gone.
        if (loadSubscription != null && !loadSubscription.isDisposed()) {
            loadSubscription.dispose();
        }
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == PERMISSION_STORAGE_REQUEST) {
            if (this.permissions.allGranted(grantResults)) {
                loadCatalogs();
            } else {
                finish();
            }
        } else if (requestCode == PERMISSION_CAMERA_REQUEST) {
            if (this.permissions.allGranted(grantResults)) {
                openCamera();
            }
        }
    }

    /**
     * catalogs.get can return null for an unknown name; updatePhotos treats that as empty, so the
     * grid shows only the camera entry.
     */
    private void showCatalog(String catalog) {
        tvCatalogue.setText(catalog);
        //更新照片墙
        photoAdapter.updatePhotos(catalogs.get(catalog));
        if (catalogPopup != null && catalogPopup.isShowing()) catalogPopup.dismiss();
    }

    /**
     * Grid contents for one folder. After updatePhotos, position 0 holds the camera entry and each
     * photo sits one position after its index in the folder list.
     */
    public class PhotoAdapter extends RecyclerView.Adapter<PhotoViewHolder> {
        public List<PhotoBean> photos = new ArrayList<>();

        @NonNull
        @Override
        public PhotoViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new PhotoViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_album_photo, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull PhotoViewHolder holder, int position) {
            PhotoBean photo = photos.get(position);

            // The camera entry is recognised by its id. Any pending Glide load on the recycled
            // view is cleared first, so an earlier photo request cannot overwrite the camera icon.
            if (photo.getId().equals(CAMERA_ID)) {
                //第一个item是相机
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        requestCameraPermission();
                    }
                });

                holder.selectionIcon.setVisibility(View.GONE);
                GlideRequestManager.with(holder.itemView.getContext()).clear(holder.photoImage);
                holder.photoImage.setImageDrawable(ContextCompat.getDrawable(holder.itemView.getContext(), R.drawable.album_camera));
            } else {
                if (isMulti) {
                    holder.selectionIcon.setVisibility(View.VISIBLE);
                    // The selection icon is rebuilt from selectPhotos on every bind, which keeps
                    // recycled cells correct.
                    boolean isSelect = selectPhotos.contains(photo);
                    holder.selectionIcon.setSelected(isSelect);
                } else {
                    holder.selectionIcon.setVisibility(View.GONE);
                }
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Uses the position captured when the cell was bound.
                        selectPhoto(photo, position);
                    }
                });
                GlideUtils.loadImageSkipCache(holder.photoImage, photo.getPath());
            }
        }

        @Override
        public int getItemCount() {
            return photos.size();
        }

        /**
         * Copies the given list into the adapter's own list. Example: a folder of 5 photos gives 6
         * items, the camera entry plus the 5 photos.
         */
        public void updatePhotos(List<PhotoBean> photos) {
            this.photos.clear();
            if (photos == null) photos = new ArrayList<>();
            //插入照相入口
            PhotoBean photoBean = new PhotoBean();
            photoBean.setId(CAMERA_ID);
            photoBean.setPath(CAMERA_ID);
            this.photos.add(0, photoBean);
            //更新图片列表
            this.photos.addAll(photos);
            notifyDataSetChanged();
        }
    }

    /**
     * Caches the photo and selection-icon views of one grid cell.
     */
    public class PhotoViewHolder extends RecyclerView.ViewHolder {
        public ImageView photoImage;
        public ImageView selectionIcon;

        public PhotoViewHolder(@NonNull View itemView) {
            super(itemView);
            photoImage = itemView.findViewById(R.id.ivPhoto);
            selectionIcon = itemView.findViewById(R.id.ivSelection);
        }
    }

    /**
     * Folder list in the popup; selectedIndex marks the folder now shown in the grid.
     */
    public class CatalogAdapter extends RecyclerView.Adapter<CatalogViewHolder> {
        public List<String> catalogNames = new ArrayList<>();
        public int selectedIndex = 0;
        @NonNull
        @Override
        public CatalogViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_album_catalog, parent, false);
            return new CatalogViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull CatalogViewHolder holder, final int position) {
            final String name = catalogNames.get(position);
            holder.titleText.setText(name);
            // Shows the folder's size and uses its first photo as the cover; an empty or missing
            // folder shows 0 and clears the image.
            List<PhotoBean> photos = catalogs.get(name);
            if (photos != null && photos.size() > 0) {
                holder.countText.setText(String.valueOf(photos.size()));
                GlideUtils.loadImageSkipCache(holder.photoImage, photos.get(0).getPath());
            } else {
                holder.countText.setText(String.valueOf(0));
                GlideRequestManager.with(holder.itemView.getContext()).clear(holder.photoImage);
            }
            if (position == selectedIndex) holder.selectedIcon.setVisibility(View.VISIBLE);
            else holder.selectedIcon.setVisibility(View.GONE);

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Switches the grid to the tapped folder, then rebinds every row so the
                    // checkmark moves.
                    selectedIndex = position;
                    showCatalog(catalogNames.get(selectedIndex));
                    notifyDataSetChanged();
                }
            });
        }

        @Override
        public int getItemCount() {
            return catalogNames.size();
        }

        /**
         * The default folder is inserted at index 0 and the rest are appended in the map's
         * iteration order. Index 0 is then selected and shown, so the grid opens on that first
         * name.
         */
        public void updateCatalogs(Map<String, List<PhotoBean>> catalogs) {
            for (String catalog : catalogs.keySet()) {
                if (mediaStore.getDefaultCatalog().equals(catalog)) {
                    catalogNames.add(0, catalog);
                } else {
                    catalogNames.add(catalog);
                }
            }
            selectedIndex = 0;
            AlbumActivity.this.showCatalog(catalogNames.get(selectedIndex));
            notifyDataSetChanged();
        }
    }

    /**
     * Caches the four views of one folder row.
     */
    public class CatalogViewHolder extends RecyclerView.ViewHolder {
        public ImageView selectedIcon;
        public ImageView photoImage;
        public TextView titleText;
        public TextView countText;

        public CatalogViewHolder(@NonNull View view) {
            super(view);
            selectedIcon = view.findViewById(R.id.ivSelected);
            photoImage = view.findViewById(R.id.ivPhoto);
            titleText = view.findViewById(R.id.tvTitle);
            countText = view.findViewById(R.id.tvCount);
        }
    }
}
