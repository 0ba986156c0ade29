/*
 * Shows the media files the user has added and opens whichever one is clicked. A click first finds
 * the item's Source through SourceManager, and asks for it asynchronously if it is not known yet.
 * Directories then open in FileTreeActivity or in a FileTreeFragment embedded in this screen,
 * videos open in PlayerActivity, and anything else gets an error toast. The node list and the
 * Source live in the shared FileTreeViewModel. On save they are written to a private file, and
 * they are read back when the activity is recreated. onCreate must run before onResume,
 * onSaveInstanceState and onDestroy, because those throw if binding, adapter or parcelableFile
 * were never set.
 */
package com.netease.briritec.activity;

import android.os.Bundle;
import android.os.Parcel;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentContainerView;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModelLazy;
import androidx.recyclerview.widget.RecyclerView;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref.ObjectRef;
import kotlin.jvm.internal.Reflection;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import androidx.core.os.BundleKt;
import androidx.viewbinding.ViewBindings;

import com.netease.briritec.adapter.MediaFileAdapter;
import com.netease.briritec.adapter.MediaFilesAdapter;
import com.netease.briritec.databinding.MediaFileBinding;
import com.netease.briritec.fragment.FileTreeFragment;
import com.netease.briritec.log.Ln;
import com.netease.briritec.utils.ParcelUtilsKt;
import com.netease.briritec.utils.ToastUtil;
import com.netease.briritec.utils.ViewClickExtKt;
import kotlin.Pair;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import org.greenrobot.eventbus.EventBus;
import com.netease.briritec.source.SourceManager;

import com.netease.briritec.R;
import com.netease.filmlytv.core.FilmlyActivity;
import com.netease.briritec.model.Location;
import com.netease.briritec.source.FileTreeNode;
import com.netease.briritec.source.MediaFile;
import com.netease.briritec.source.PathMediaFile;
import com.netease.briritec.source.Source;
import com.netease.briritec.widget.LoadingView;
import com.netease.libclouddisk.ResultCallback;
import com.ps.common.components.typography.PSTextView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts only as a browser, so the selection callbacks below report nothing selected, checked or
 * partly checked and ignore changes; only onItemClick does any work.
 */
public final class AddedMediaFileActivity extends FilmlyActivity implements MediaFilesAdapter.IOnMediaFileClicked {
    public static final int $stable = 0;
    /**
     * Built from the three getter lambdas, so the view model is created on the first getViewModel
     * call and kept in this activity's ViewModelStore.
     */
    public final ViewModelLazy viewModel$delegate = new ViewModelLazy(Reflection.getOrCreateKotlinClass(FileTreeViewModel.class), new ViewModelStoreGetter(this), new ViewModelFactoryGetter(this), new CreationExtrasGetter(this));
    public MediaFileBinding binding;
    /**
     * Set in onCreate to "added_files_parcelable" in the app's private files directory; it carries
     * the node list and the Source across activity recreation instead of the Bundle.
     */
    public File parcelableFile;
    public MediaFileAdapter adapter;

    public final FileTreeViewModel getViewModel() {
        return (FileTreeViewModel) this.viewModel$delegate.getValue();
    }

    @Override
    public boolean isPartiallyChecked(FileTreeNode node) {
        return false;
    }

    @Override
    public boolean isSelected(FileTreeNode node) {
        return false;
    }

    @Override
    public void onDeselect(FileTreeNode node) {
    }

    @Override
    public boolean isChecked(FileTreeNode node) {
        // Always answers false, but a null node still throws here first.
        Intrinsics.checkNotNullParameter(node, "node");
        return false;
    }

    @Override
    public void onSelect(FileTreeNode node) {
    }

    @Override
    public void onNodesAdded(FileTreeNode fileTreeNode, ArrayList arrayList) {
    }

    @Override
    public void onNodesRemoved(FileTreeNode fileTreeNode, ArrayList arrayList) {
    }

    /**
     * Nodes without a media file, such as the root node seeded in onCreate, are ignored. Path
     * files and plain files take separate branches because a path file groups several underlying
     * files.
     */
    @Override
    public void onItemClick(FileTreeNode node) {
        MediaFile mediaFile = node.getMediaFile();
        if (mediaFile != null) {
            boolean isPathFile = mediaFile instanceof PathMediaFile;
            SourceManager sourceManager = SourceManager.INSTANCE;
            if (isPathFile) {
                PathMediaFile pathMediaFile = (PathMediaFile) mediaFile;
                ObjectRef holder = new ObjectRef();

                // CollectionsKt.first throws NoSuchElementException if the path file holds no
                // files. The value sits in an ObjectRef so the failure callback can name it in its
                // log.
                holder.element = CollectionsKt.first(pathMediaFile.getMediaFiles());
                // The Source is looked up by the first underlying file, but the whole
                // PathMediaFile is what gets opened.
                Source knownSource = sourceManager.findSource((MediaFile) holder.element);
                if (knownSource == null) {
                    // On failure the callback only logs an error, so the user sees no feedback and
                    // nothing opens.
                    sourceManager.requestSource((MediaFile) holder.element, new ResultCallback() {
                        @Override
                        public void onSuccess(Object value) {
                            Intrinsics.checkNotNullParameter(value, "value");
                            Source source = (Source) value;
                            int stable = AddedMediaFileActivity.$stable;
                            AddedMediaFileActivity.this.openPathMediaFile(source, (PathMediaFile) mediaFile);
                        }

                        @Override
                        public void onFailure(int i, String message) {
                            Intrinsics.checkNotNullParameter(message, "message");
                            StringBuilder sb2 = new StringBuilder();
                            sb2.append("onMediaFileClicked failed, no source found for ");
                            sb2.append(holder.element);
                            sb2.append(": ");
                            sb2.append(message);
                            String failureMessage = sb2.toString();
                            Intrinsics.checkNotNullParameter(failureMessage, "msg");
                            Ln.logError("AddedMediaFileActivity", failureMessage);
                        }
                    });
                } else {
                    openPathMediaFile(knownSource, pathMediaFile);
                }
                // Returning here keeps a path file from falling through to the plain-file lookup
                // below.
                return;
            }
            Source knownSource2 = sourceManager.findSource(mediaFile);
            if (knownSource2 == null) {
                StringBuilder sb2 = new StringBuilder();
                sb2.append("onMediaFileClicked source not found ");
                sb2.append(mediaFile);
                String notFoundMessage = sb2.toString();
                Intrinsics.checkNotNullParameter(notFoundMessage, "msg");
                // A missing source is only logged as a warning at this point; the error is logged
                // only if the request below fails too.
                Ln.logWarning("AddedMediaFileActivity", notFoundMessage);
                sourceManager.requestSource(mediaFile, new ResultCallback() {
                    @Override
                    public void onSuccess(Object value) {
                        Intrinsics.checkNotNullParameter(value, "value");
                        Source source = (Source) value;
                        int stable = AddedMediaFileActivity.$stable;
                        AddedMediaFileActivity.this.openMediaFile(source, mediaFile);
                    }

                    @Override
                    public void onFailure(int i, String message) {
                        Intrinsics.checkNotNullParameter(message, "message");
                        StringBuilder sb3 = new StringBuilder();
                        sb3.append("onMediaFileClicked failed, no source found for ");
                        sb3.append(mediaFile);
                        sb3.append(": ");
                        sb3.append(message);
                        String failureMessage = sb3.toString();
                        Intrinsics.checkNotNullParameter(failureMessage, "msg");
                        Ln.logError("AddedMediaFileActivity", failureMessage);
                    }
                });
                return;
            }
            openMediaFile(knownSource2, mediaFile);
        }
    }

    /**
     * Checks run in order: a directory opens in FileTreeActivity, a video plays from the
     * file-manager page, and anything else is logged and answered with an "unsupported file"
     * toast.
     */
    public final void openMediaFile(Source source, MediaFile mediaFile) {
        if (mediaFile.isDirectory()) {
            FileTreeActivity.launch(this, source, mediaFile);
            return;
        }
        if (mediaFile.isVideo()) {
            PlayerActivity.Companion.launchMediaFile(this, source, mediaFile, null, null, null, null, Location.Page.FileManager.INSTANCE);
            return;
        }
        String failureMessage = "failed to open ".concat(mediaFile.getDisplayName());
        Ln.logError("AddedMediaFileActivity", failureMessage);
        ToastUtil.INSTANCE.showResource(R.string.cant_open_unsupported_file);
    }

    /**
     * Applies the same directory, video, other order as openMediaFile, but a directory may instead
     * open the merged view inside this activity.
     */
    public final void openPathMediaFile(Source source, PathMediaFile pathMediaFile) {
        if (pathMediaFile.isDirectory()) {
            List<MediaFile> list = pathMediaFile.getMediaFiles();
            MediaFile firstFile = (MediaFile) CollectionsKt.first(list);
            // A path made of exactly one file at that same path is a plain folder and opens
            // directly. For example, path "/Movies" with a single file "/Movies" launches
            // FileTreeActivity, while two files under "/Movies" go to the embedded fragment.
            if (list.size() == 1) {
                String firstPath = firstFile.filePath();
                if (Intrinsics.areEqual(pathMediaFile.getPath(), firstPath)) {
                    FileTreeActivity.launch(this, source, firstFile);
                    return;
                }
            }
            androidx.fragment.app.FragmentManager fragmentManager = getSupportFragmentManager();
            Intrinsics.checkNotNullExpressionValue(fragmentManager, "getSupportFragmentManager(...)");
            androidx.fragment.app.FragmentTransaction transaction = fragmentManager.beginTransaction();
            // Appends the path node after whatever the list already holds, such as the null root
            // node seeded in onCreate, then writes the same list back so observers are notified.
            ArrayList arrayList = getViewModel().getNodesLiveData().getValue();
            if (arrayList == null) {
                arrayList = new ArrayList();
            }
            arrayList.add(new FileTreeNode(pathMediaFile, null, new ArrayList<>(), false, null, false));
            getViewModel().getNodesLiveData().setValue(arrayList);
            // The Source is set after the nodes, and both are in place before the fragment is
            // created to read them.
            getViewModel().getSourceLiveData().setValue(source);
            transaction.setTransition(4097);
            // Replaces anything already shown in the fragment container, under the tag
            // "FileTreeFragment".
            transaction.replace(R.id.fragment, newFileTreeFragment(), "FileTreeFragment");
            transaction.commit();
            transaction.setReorderingAllowed(false);
            return;
        }
        if (pathMediaFile.isVideo()) {
            // A video path plays its first underlying file; first throws if the list is empty.
            PlayerActivity.Companion.launchMediaFile(this, source, (MediaFile) CollectionsKt.first(pathMediaFile.getMediaFiles()), null, null, null, null, Location.Page.FileManager.INSTANCE);
            return;
        }
        String failureMessage = "failed to open ".concat(pathMediaFile.getDisplayName());
        Intrinsics.checkNotNullParameter(failureMessage, "msg");
        Ln.logError("AddedMediaFileActivity", failureMessage);
        ToastUtil.INSTANCE.showResource(R.string.cant_open_unsupported_file);
    }

    @Override 
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Binds the views by hand. i tracks the ID currently being looked up, so the exception at
        // the end names the first view missing from the layout.
        View viewInflate = getLayoutInflater().inflate(R.layout.activity_mediafile, null, false);
        int i = R.id.back;
        AppCompatImageButton appCompatImageButton = (AppCompatImageButton) ViewBindings.findChildViewById(viewInflate, R.id.back);
        if (appCompatImageButton != null) {
            i = R.id.bar_title;
            PSTextView pSTextView = (PSTextView) ViewBindings.findChildViewById(viewInflate, R.id.bar_title);
            if (pSTextView != null) {
                i = R.id.fragment;
                FragmentContainerView fragmentContainerView = (FragmentContainerView) ViewBindings.findChildViewById(viewInflate, R.id.fragment);
                if (fragmentContainerView != null) {
                    i = R.id.item_list;
                    RecyclerView recyclerView = (RecyclerView) ViewBindings.findChildViewById(viewInflate, R.id.item_list);
                    if (recyclerView != null) {
                        i = R.id.loading_view;
                        LoadingView loadingView = (LoadingView) ViewBindings.findChildViewById(viewInflate, R.id.loading_view);
                        if (loadingView != null) {
                            i = R.id.title_bar;
                            FrameLayout frameLayout = (FrameLayout) ViewBindings.findChildViewById(viewInflate, R.id.title_bar);
                            if (frameLayout != null) {
                                ConstraintLayout constraintLayout = (ConstraintLayout) viewInflate;
                                this.binding = new MediaFileBinding(constraintLayout, appCompatImageButton, pSTextView, fragmentContainerView, recyclerView, loadingView, frameLayout, 1);
                                setContentView(constraintLayout);
                                MediaFileBinding mediaFileBinding = this.binding;
                                if (mediaFileBinding == null) {
                                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                                    throw null;
                                }
                                AppCompatImageButton back = (AppCompatImageButton) mediaFileBinding.backButton;
                                Intrinsics.checkNotNullExpressionValue(back, "back");
                                // The back button closes the activity.
                                Function1 onBackClick = it -> {
                                    finish();
                                    return Unit.INSTANCE;
                                };
                                ViewClickExtKt.setOnClick(back, true, onBackClick);
                                ArrayList arrayList = getViewModel().getNodesLiveData().getValue();
                                if (arrayList == null) {
                                    arrayList = new ArrayList();
                                }
                                // Seeds a root node with no media file. When the activity is
                                // recreated, the restore step below replaces the whole list with
                                // the saved one.
                                arrayList.add(new FileTreeNode(null, null, new ArrayList<>(), false, null, false));
                                getViewModel().getNodesLiveData().setValue(arrayList);
                                FragmentManager fragmentManager = getSupportFragmentManager();
                                ActivityCallbackListener activityCallbackListener = new ActivityCallbackListener(0, this);
                                fragmentManager.addFragmentOnAttachListener(activityCallbackListener);
                                // getFileStreamPath only resolves the path; the file may not exist
                                // yet.
                                File fileStreamPath = getFileStreamPath("added_files_parcelable");
                                Intrinsics.checkNotNullExpressionValue(fileStreamPath, "getFileStreamPath(...)");
                                this.parcelableFile = fileStreamPath;
                                MediaFileBinding mediaFileBinding2 = this.binding;
                                if (mediaFileBinding2 == null) {
                                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                                    throw null;
                                }
                                LoadingView loadingView2 = (LoadingView) mediaFileBinding2.loadingView;
                                Intrinsics.checkNotNullExpressionValue(loadingView2, "loadingView");
                                // The same sync action serves as the LoadingView retry handler and
                                // runs once right away after the spinner is shown. Each call
                                // passes the current time in milliseconds.
                                Function0 loadAction = () -> {
                                    SourceManager.INSTANCE.sync(new ActivitySourceLoader(this), System.currentTimeMillis());
                                    return Unit.INSTANCE;
                                };
                                loadingView2.setRetryAction(loadAction);
                                loadingView2.showLoading();
                                loadAction.invoke();
                                // The adapter must be assigned here, before onResume or onDestroy
                                // run, because both throw if it is missing.
                                this.adapter = new MediaFileAdapter(this, this);
                                MediaFileBinding mediaFileBinding3 = this.binding;
                                if (mediaFileBinding3 == null) {
                                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                                    throw null;
                                }
                                ((RecyclerView) mediaFileBinding3.itemList).setAdapter(this.adapter);
                                RecyclerView.Adapter recyclerAdapter = this.adapter;
                                if (recyclerAdapter == null) {
                                    Intrinsics.throwUninitializedPropertyAccessException("adapter");
                                    throw null;
                                }
                                // Only full data-set changes are handled, such as the
                                // notifyDataSetChanged in onResume. With 0 items the loading view
                                // shows its empty state; with 1 or more it hides.
                                recyclerAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
                                    @Override
                                    public void onChanged() {
                                        MediaFileAdapter mediaFileAdapter = AddedMediaFileActivity.this.adapter;
                                        if (mediaFileAdapter == null) {
                                            Intrinsics.throwUninitializedPropertyAccessException("adapter");
                                            throw null;
                                        }
                                        if (mediaFileAdapter.items.size() < 1) {
                                            MediaFileBinding mediaFileBinding4 = AddedMediaFileActivity.this.binding;
                                            if (mediaFileBinding4 != null) {
                                                ((LoadingView) mediaFileBinding4.loadingView).showEmpty();
                                                return;
                                            } else {
                                                Intrinsics.throwUninitializedPropertyAccessException("binding");
                                                throw null;
                                            }
                                        }
                                        MediaFileBinding mediaFileBinding5 = AddedMediaFileActivity.this.binding;
                                        if (mediaFileBinding5 != null) {
                                            ((LoadingView) mediaFileBinding5.loadingView).hide();
                                        } else {
                                            Intrinsics.throwUninitializedPropertyAccessException("binding");
                                            throw null;
                                        }
                                    }
                                });
                                // A non-null bundle means the activity is being recreated, but the
                                // state is read from parcelableFile, not from the bundle.
                                if (bundle != null) {
                                    File file = this.parcelableFile;
                                    if (file == null) {
                                        Intrinsics.throwUninitializedPropertyAccessException("parcelableFile");
                                        throw null;
                                    }
                                    Function1 restoreState = o -> {
                                        Parcel parcel = (Parcel) o;
                                        Intrinsics.checkNotNullParameter(parcel, "it");
                                        // Reads in the same order writeState writes: first the
                                        // typed node list, then the Source parcelable.
                                        getViewModel().getNodesLiveData().setValue(parcel.createTypedArrayList(FileTreeNode.CREATOR));
                                        getViewModel().getSourceLiveData().setValue((Source) parcel.readParcelable(Source.class.getClassLoader()));
                                        return Unit.INSTANCE;
                                    };
                                    ParcelUtilsKt.readParcel(file, restoreState);
                                    return;
                                }
                                return;
                            }
                        }
                    }
                }
            }
        }
        // Reached only when one of the view lookups above returned null; i then holds that view's
        // ID.
        throw new NullPointerException("Missing required view with ID: ".concat(viewInflate.getResources().getResourceName(i)));
    }

    @Override 
    public void onDestroy() {
        // Unregisters the adapter from the default EventBus before the superclass teardown. If
        // onCreate never set the adapter, this throws.
        MediaFileAdapter mediaFileAdapter = this.adapter;
        if (mediaFileAdapter != null) {
            EventBus.getDefault().unregister(mediaFileAdapter);
            super.onDestroy();
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("adapter");
            throw null;
        }
    }

    @Override 
    public void onResume() {
        super.onResume();
        // Each return to the screen re-syncs sources with no loader. The refresh that follows
        // makes the data observer switch between the empty and hidden states.
        SourceManager.INSTANCE.sync(null, System.currentTimeMillis());
        MediaFileAdapter mediaFileAdapter = this.adapter;
        if (mediaFileAdapter != null) {
            mediaFileAdapter.notifyDataSetChanged();
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("adapter");
            throw null;
        }
    }

    @Override 
    public void onSaveInstanceState(Bundle outState) {
        Intrinsics.checkNotNullParameter(outState, "outState");
        super.onSaveInstanceState(outState);
        // Each save overwrites the file with the current view-model state through writeState.
        File file = this.parcelableFile;
        if (file != null) {
            ParcelUtilsKt.writeParcel(file, o -> writeState(this, (Parcel) o));
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("parcelableFile");
            throw null;
        }
    }

    /**
     * Writes the node list, or an empty list if it is null, followed by the Source. A null Source
     * is written as a null parcelable and reads back as null.
     */
    private static Unit writeState(AddedMediaFileActivity addedMediaFileActivity, Parcel it) {
        Intrinsics.checkNotNullParameter(it, "it");
        ArrayList arrayList = addedMediaFileActivity.getViewModel().getNodesLiveData().getValue();
        if (arrayList == null) {
            arrayList = new ArrayList();
        }
        it.writeTypedList(arrayList);
        it.writeParcelable(addedMediaFileActivity.getViewModel().getSourceLiveData().getValue(), 0);
        return Unit.INSTANCE;
    }

    /**
     * The file tree of one level in the library's mode (MediaFilesAdapter flags 11), browsing
     * only, not picking.
     */
    private FileTreeFragment newFileTreeFragment() {
        // Turns off selection mode in the shared view model before the fragment is created, so the
        // fragment opens for browsing.
        getViewModel().setSelectMode(false);
        FileTreeFragment fragment = new FileTreeFragment();
        fragment.setArguments(BundleKt.bundleOf(new Pair<>("mode", 11)));
        return fragment;
    }
}
