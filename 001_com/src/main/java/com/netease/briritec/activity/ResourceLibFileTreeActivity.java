/*
 * Shows a browsable tree of added library files kept as a stack of FileTreeNode levels in a
 * FileTreeViewModel. onCreate appends a root level and, on a fresh start, one level for the path
 * handed over through the static pendingMediaFile, then puts a FileTreeFragment into the fragment
 * container. onItemClick looks up the clicked file's Source in SourceManager, asks for it
 * asynchronously when it is absent, and then opens the file. A path directory becomes a new level;
 * other directories start FileTreeActivity, videos start PlayerActivity, and anything else logs
 * and shows a toast. The stack and source are written to a private file on save and read back on
 * restore.
 */
package com.netease.briritec.activity;

import android.os.Bundle;
import android.os.Parcel;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.IntentCompat;
import androidx.core.os.BundleKt;
import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.FragmentContainerView;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModelLazy;
import androidx.viewbinding.ViewBindings;

import com.netease.briritec.R;
import com.netease.briritec.adapter.MediaFilesAdapter;
import com.netease.briritec.log.Ln;
import com.netease.briritec.utils.ParcelUtilsKt;
import com.netease.briritec.utils.ToastUtil;
import com.netease.filmlytv.core.FilmlyActivity;
import com.netease.briritec.model.Location;
import com.netease.briritec.source.FileTreeNode;
import com.netease.briritec.source.MediaFile;
import com.netease.briritec.source.PathMediaFile;
import com.netease.briritec.source.Source;
import com.netease.libclouddisk.ResultCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.collections.EmptyList;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;
import kotlin.jvm.internal.Reflection;

import com.netease.briritec.fragment.FileTreeFragment;

import com.netease.briritec.source.SourceManager;

public final class ResourceLibFileTreeActivity extends FilmlyActivity implements MediaFilesAdapter.IOnMediaFileClicked {
    /**
     * Private app file holding the saved node stack and source between onSaveInstanceState and a
     * restoring onCreate; it is set only in onCreate.
     */
    public File parcelableFile;
    /**
     * Source taken from the launching intent's "extra_source" extra in onCreate; it may be null
     * when the extra is absent.
     */
    public Source source;
    /**
     * The path handed over through pendingMediaFile at creation; it is null after a recreate in
     * the same process.
     */
    public PathMediaFile mediaFile;
    public final ViewModelLazy viewModel;

    public final FileTreeViewModel getViewModel() {
        return (FileTreeViewModel) this.viewModel.getValue();
    }

    public ResourceLibFileTreeActivity() {
        DefaultViewModelFactoryProvider factoryProvider = new DefaultViewModelFactoryProvider(this);
        // ViewModelLazy builds or fetches the FileTreeViewModel from this activity's
        // ViewModelStore on the first getValue and caches it, so every getViewModel call returns
        // the same instance and the three producers run only then.
        this.viewModel = new ViewModelLazy<>(Reflection.getOrCreateKotlinClass(FileTreeViewModel.class),
                new ViewModelStoreProvider(this),
                factoryProvider,
                new DefaultCreationExtrasProvider(this));
    }


    /**
     * Call back when a file is clicked.
     * @param node The FileTreeNode that was clicked.
     */
    @Override
    public final void onItemClick(FileTreeNode node) {
        // Nodes without a media file do nothing on click.
        MediaFile mediaFile = node.getMediaFile();
        if (mediaFile == null) return;
        if (mediaFile instanceof PathMediaFile) {
            Ref.ObjectRef fileRef = new Ref.ObjectRef();
            PathMediaFile file = (PathMediaFile) mediaFile;
            // The source is looked up through the first wrapped file only; an empty list makes
            // first throw NoSuchElementException. The ref lets the failure callback name that file
            // in its log.
            fileRef.element = CollectionsKt.first(file.getMediaFiles());
            SourceManager sourceManager = SourceManager.INSTANCE;
            Source source = sourceManager.findSource((MediaFile) fileRef.element);
            if (source == null) {
                // With no known source, SourceManager is asked for one, and the entry opens only
                // when onSuccess is called; a failure only logs the error.
                sourceManager.requestSource((MediaFile) fileRef.element, new ResultCallback() {
                    @Override
                    public final void onSuccess(Object value) {
                        Source sourceValue = (Source) value;
                        Intrinsics.checkNotNullParameter(sourceValue, "value");

                        PathMediaFile file = (PathMediaFile) mediaFile;
                        PathMediaFile pending = ResourceLibFileTreeActivity.pendingMediaFile;
                        openPathMediaFile(sourceValue, file);
                    }

                    @Override
                    public final void onFailure(int code, String message) {
                        Intrinsics.checkNotNullParameter(message, "message");
                        String msg = "onMediaFileClicked failed, no source found for " + String.valueOf(fileRef.element) + ": " + message;
                        Intrinsics.checkNotNullParameter(msg, "msg");
                        Ln.logError("ResourceLibFileTreeActivity", msg);
                    }
                });
            } else {
                openPathMediaFile(source, file);
            }
        } else {
            // Other files use the same lookup on the file itself, and they also log a warning
            // before requesting the source.
            SourceManager sourceManager = SourceManager.INSTANCE;
            Source source = sourceManager.findSource(mediaFile);
            if (source == null) {
                String msg = "onMediaFileClicked source not found " + mediaFile;
                Intrinsics.checkNotNullParameter(msg, "msg");
                Ln.logWarning("ResourceLibFileTreeActivity", msg);
                sourceManager.requestSource(mediaFile, new ResultCallback() {
                    @Override
                    public final void onFailure(int code, String message) {
                        Intrinsics.checkNotNullParameter(message, "message");
                        String msg = "onMediaFileClicked failed, no source found for " + String.valueOf(mediaFile) + ": " + message;
                        Intrinsics.checkNotNullParameter(msg, "msg");
                        Ln.logError("ResourceLibFileTreeActivity", msg);
                    }

                    @Override
                    public final void onSuccess(Object value) {
                        Source sourceValue = (Source) value;
                        Intrinsics.checkNotNullParameter(sourceValue, "value");

                        PathMediaFile pending = ResourceLibFileTreeActivity.pendingMediaFile;
                        ResourceLibFileTreeActivity.this.openMediaFile(sourceValue, mediaFile);
                    }
                });
            } else {
                openMediaFile(source, mediaFile);
            }
        }
    }

    /**
     * Browsing only: every check and selection query answers false, and the selection and
     * node-change callbacks do nothing.
     */
    @Override
    public final boolean isChecked(FileTreeNode node) {
        Intrinsics.checkNotNullParameter(node, "node");
        return false;
    }

    @Override
    public final boolean isSelected(FileTreeNode node) {
        return false;
    }

    @Override
    public final void onSelect(FileTreeNode node) {
    }

    @Override
    public final void onDeselect(FileTreeNode node) {
    }

    @Override
    public final boolean isPartiallyChecked(FileTreeNode node) {
        return false;
    }

    @Override
    public final void onNodesRemoved(FileTreeNode node, ArrayList removedNodes) {

    }

    @Override
    public final void onNodesAdded(FileTreeNode node, ArrayList nodes) {

    }


    /**
     * Opens a clicked path entry once its source is known, either directly from onItemClick or
     * from the requestSource callback.
     */
    public final void openPathMediaFile(Source source, PathMediaFile file) {
        if (file.isDirectory()) {
            List mediaFiles = file.getMediaFiles();
            // first runs before the size check, so an empty list throws here even though only the
            // one-element case uses the value.
            MediaFile onlyFile = (MediaFile) CollectionsKt.first(mediaFiles);
            // A directory that wraps exactly one file whose name equals the path is shown as that
            // file's own tree; e.g. path "Movies" holding one file named "Movies" starts
            // FileTreeActivity instead of adding a level.
            if (mediaFiles.size() == 1) {
                String fileName = onlyFile.fileName();
                if (Intrinsics.areEqual(file.getPath(), fileName)) {
                    FileTreeActivity.launch(this, source, onlyFile);
                    return;
                }
            }

            androidx.fragment.app.FragmentManager supportFragmentManager = getSupportFragmentManager();
            Intrinsics.checkNotNullExpressionValue(supportFragmentManager, "getSupportFragmentManager(...)");
            androidx.fragment.app.FragmentTransaction transaction = supportFragmentManager.beginTransaction();
            // Otherwise the directory is appended as the newest level of the view model's node
            // stack. The source is published next, and then the fragment is replaced to show that
            // level.
            ArrayList<FileTreeNode> nodes = getViewModel().getNodesLiveData().getValue();
            if (nodes == null) {
                nodes = new ArrayList<>();
            }
            nodes.add(new FileTreeNode(file, null, new ArrayList<>(), false, null, false));
            getViewModel().getNodesLiveData().setValue(nodes);
            getViewModel().getSourceLiveData().setValue(source);
            // FragmentTransaction.TRANSIT_FRAGMENT_OPEN
            transaction.setTransition(4097);
            transaction.replace(R.id.fragment, newFileTreeFragment(), "FileTreeFragment");
            transaction.commit();
            transaction.setReorderingAllowed(false);
        } else {
            if (file.isVideo()) {
                // Only the first wrapped file is handed to the player.
                PlayerActivity.Companion.launchMediaFile(this, source, (MediaFile) CollectionsKt.first(file.getMediaFiles()), null, null, null, null, Location.Page.FileManager.INSTANCE);
            } else {
                String msg = "failed to open ".concat(file.getDisplayName());
                Intrinsics.checkNotNullParameter(msg, "msg");
                Ln.logError("ResourceLibFileTreeActivity", msg);
                ToastUtil.INSTANCE.showResource(R.string.cant_open_unsupported_file);
            }

        }
    }

    /**
     * Opens a media file. If the file is a directory, it will navigate to the directory.
     * If the file is a video, it will launch the player.
     * Otherwise, it logs the failure and shows a toast that the file can't be opened.
     * @param source The source of the media file.
     * @param mediaFile The media file to open.
     */
    public final void openMediaFile(Source source, MediaFile mediaFile) {
        if (mediaFile.isDirectory()) {
            // Unlike openPathMediaFile, a plain directory always gets its own FileTreeActivity
            // here and never a new level in this activity.
            FileTreeActivity.launch(this, source, mediaFile);
        } else {
            if (mediaFile.isVideo()) {
                PlayerActivity.Companion.launchMediaFile(this, source, mediaFile, null, null, null, null, Location.Page.FileManager.INSTANCE);
            } else {
                String fileName = mediaFile.getDisplayName();
                String msg = "failed to open " + fileName;
                Intrinsics.checkNotNullParameter(msg, "msg");
                Ln.logError("ResourceLibFileTreeActivity", msg);
                ToastUtil.INSTANCE.showResource(R.string.cant_open_unsupported_file);
            }
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout is inflated by hand and checked for the fragment container, failing at once
        // with the resource name if it is missing, because every transaction here replaces into
        // R.id.fragment.
        View view = getLayoutInflater().inflate(R.layout.activity_added_file_tree, null, false);
        if ((FragmentContainerView) ViewBindings.findChildViewById(view, R.id.fragment) == null) {
            String resourceName = view.getResources().getResourceName(R.id.fragment);
            throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
        }

        setContentView((ConstraintLayout) view);
        ArrayList<FileTreeNode> nodes = getViewModel().getNodesLiveData().getValue();
        if (nodes == null) {
            nodes = new ArrayList<>();
        }

        // Each onCreate first appends a root level with no media file; a restored stack may
        // replace it afterwards.
        nodes.add(new FileTreeNode(null, null, new ArrayList<>(), false, null, false));
        getViewModel().getNodesLiveData().setValue(nodes);
        FragmentManager fragmentManager = getSupportFragmentManager();
        ActivityCallbackListener fragmentLifecycleCallbacks = new ActivityCallbackListener(2, this);

        // Registered before any transaction below is committed, so it is already listening when
        // the FileTreeFragment attaches.
        fragmentManager.addFragmentOnAttachListener(fragmentLifecycleCallbacks);
        // getFileStreamPath names a file in the app's private files directory; it is the same file
        // onSaveInstanceState writes.
        File parcelableFile = getFileStreamPath("added_files_parcelable");
        Intrinsics.checkNotNullExpressionValue(parcelableFile, "getFileStreamPath(...)");
        this.parcelableFile = parcelableFile;

        // Only a restore reads the file back. The reads, node list first and then source, must
        // stay in the order onSaveInstanceState writes them.
        if (savedInstanceState != null) {
            Function1 restoreFilesCallback = new Function1() {
                @Override
                public Object invoke(Object value) {
                    Parcel parcel = (Parcel) value;
                    Intrinsics.checkNotNullParameter(parcel, "it");
                    PathMediaFile mediaFile = ResourceLibFileTreeActivity.pendingMediaFile;
                    ResourceLibFileTreeActivity.this.getViewModel().getNodesLiveData().setValue(parcel.createTypedArrayList(FileTreeNode.CREATOR));
                    ResourceLibFileTreeActivity.this.getViewModel().getSourceLiveData().setValue((Source) parcel.readParcelable(Source.class.getClassLoader()));
                    return Unit.INSTANCE;
                }
            };
            ParcelUtilsKt.readParcel(parcelableFile, restoreFilesCallback);
        }

        // The intent's source, null included, is set on the source LiveData after readParcel has
        // returned, so it replaces a restored source.
        this.source = IntentCompat.getParcelableExtra(this.getIntent(), "extra_source", Source.class);
        PathMediaFile pending = pendingMediaFile;
        this.mediaFile = pending;
        // Because the static is cleared here, a recreated activity in the same process sees null;
        // it keeps the restored nodes and pushes none.
        pendingMediaFile = null;
        androidx.fragment.app.FragmentManager supportFragmentManager = getSupportFragmentManager();
        Intrinsics.checkNotNullExpressionValue(supportFragmentManager, "getSupportFragmentManager(...)");
        androidx.fragment.app.FragmentTransaction transaction = supportFragmentManager.beginTransaction();
        ArrayList<FileTreeNode> currentNodes = this.getViewModel().getNodesLiveData().getValue();
        pending = this.mediaFile;
        if (currentNodes == null) {
            currentNodes = new ArrayList<>();
        }

        // On a fresh start the launched path becomes the newest level, on top of any nodes
        // already in the view model.
        if (savedInstanceState == null) {
            // e.g. a fresh start with an empty view model leaves two levels: the root with a null
            // file, then the node for the launched path.
            currentNodes.add(new FileTreeNode(pending, null, new ArrayList<>(), false, null, false));
        }
        this.getViewModel().getNodesLiveData().setValue(currentNodes);
        this.getViewModel().getSourceLiveData().setValue(this.source);
        // FragmentTransaction.TRANSIT_FRAGMENT_OPEN
        transaction.setTransition(4097);
        transaction.replace(R.id.fragment, newFileTreeFragment(), "FileTreeFragment");
        transaction.commit();
        transaction.setReorderingAllowed(false);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
    }

    @Override
    public final void onResume() {
        super.onResume();
        SourceManager sourceManager = SourceManager.INSTANCE;
        // Each resume asks SourceManager to sync, passing the current wall-clock time in
        // milliseconds.
        sourceManager.sync(null, System.currentTimeMillis());
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        Intrinsics.checkNotNullParameter(outState, "outState");
        super.onSaveInstanceState(outState);
        // parcelableFile is set only in onCreate; reaching this point without it throws Kotlin's
        // uninitialized-property exception.
        File parcelableFile = this.parcelableFile;
        if (parcelableFile == null) {
            Intrinsics.throwUninitializedPropertyAccessException("parcelableFile");
            throw null;
        } else {
            ParcelUtilsKt.writeParcel(parcelableFile, new Function1() {
                @Override
                public Object invoke(Object parcelFile) {
                    Parcel parcel = (Parcel) parcelFile;
                    Intrinsics.checkNotNullParameter(parcel, "it");
                    PathMediaFile pathMediaFile = ResourceLibFileTreeActivity.pendingMediaFile;
                    ResourceLibFileTreeActivity activity = ResourceLibFileTreeActivity.this;
                    ArrayList<FileTreeNode> nodes = activity.getViewModel().getNodesLiveData().getValue();
                    // A null stack is written as an empty list, so the reader always finds a list
                    // first; the source follows, matching the read order in onCreate.
                    parcel.writeTypedList(nodes != null ? (List) nodes : EmptyList.INSTANCE);
                    parcel.writeParcelable(activity.getViewModel().getSourceLiveData().getValue(), 0);
                    return Unit.INSTANCE;
                }
            }
            );
        }
    }

    /**
     * The file tree of one level in the library's mode (MediaFilesAdapter flags 11: grid 8,
     * selection 2, view type 1), browsing only, not picking.
     */
    private FileTreeFragment newFileTreeFragment() {
        // Select mode on the shared view model is cleared each time a fragment is created.
        getViewModel().setSelectMode(false);
        FileTreeFragment fragment = new FileTreeFragment();
        fragment.setArguments(BundleKt.bundleOf(new Pair<>("mode", 11)));
        return fragment;
    }

    // Taken over into mediaFile and cleared in onCreate.
    public static PathMediaFile pendingMediaFile;
}
