/*
 * Lists sheep rows read through a database cursor, filtered by stage, status, an archived-only
 * flag or search text, and exports the same filtered set as a shared PDF. Menu items and search
 * text changes set the filter fields, then restart loader 0. Its SheepCursorLoader runs
 * queryFilteredSheep off the main thread, and onLoadFinished swaps the resulting cursor into
 * CattleRecyclerAdapter. The adapter looks up each sheep again by uid to fill its card. Row taps
 * reach the host activity through ReportCallback, which onAttach requires the activity to
 * implement. Export checks an app-level permission first, then storage permissions (request code
 * 200), then builds the PDF.
 */
package com.zallevex.sheep_manager.ui.sheep;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.PopupMenu;
import androidx.appcompat.widget.SearchView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.view.MenuItemCompat;
import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zallevex.sheep_manager.R;
import com.zallevex.sheep_manager.app.WalletApplication;
import com.zallevex.sheep_manager.db.DatabaseCursorLoader;
import com.zallevex.sheep_manager.db.adapter.SheepAdapter;
import com.zallevex.sheep_manager.ui.sync.FarmAccountActivity;
import com.zallevex.sheep_manager.ui.util.widget.EmptyRecyclerView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import app.lansatix.ReportCallback;
import app.model.Animal;
import com.zallevex.sheep_manager.ui.util.CursorRecyclerAdapter;
import app.report.PdfReportBuilder;
import app.util.SheepUtils;

/**
 * Shows a list of sheep.
 * Use the {@link SheepListFragment#newInstance} to create
 * an instance of this fragment.
 */
public class SheepListFragment extends Fragment
        implements LoaderManager.LoaderCallbacks<Cursor>,
        SearchView.OnQueryTextListener, SearchView.OnCloseListener {

    @BindView(R.id.empty_view)
    TextView mEmptyTextView;
    @BindView(R.id.item_recycler_view)
    EmptyRecyclerView mRecyclerView;
    /**
     * Created in onActivityCreated, not in the constructor, so onDestroy checks it for null before
     * detaching the cursor.
     */
    CattleRecyclerAdapter adapter;
    /**
     * Overwritten with the uid of every row as it is bound, so it holds the most recently bound
     * row, not one the user picked.
     */
    String selectedUid;
    private SearchView searchView;
    private ReportCallback callback;
    /**
     * Null means no search; onQueryTextChange turns empty text into null, so loader creation and
     * queryFilteredSheep only need to test for null.
     */
    private String searchQuery;
    private PdfReportBuilder pdfReport;
    private SheepAdapter sheepAdapter;
    /**
     * An empty string means no filter; both string filters are built into LIKE patterns, so empty
     * must stay "" and never null.
     */
    private String stageFilter;
    private String statusFilter;
    /**
     * When true it overrides both string filters and any search text in queryFilteredSheep.
     */
    private boolean archivedOnly;

    /**
     * The framework re-creates fragments through this no-argument constructor, so the "no filter"
     * state is set here and not in newInstance.
     */
    public SheepListFragment() {
        // Required empty public constructor
        sheepAdapter = SheepAdapter.getInstance();
        stageFilter = "";
        statusFilter = "";
        archivedOnly = false;
    }

    /**
     * Returns true when at least one of the two storage permissions is granted, and false only
     * when both are denied.
     */
    private boolean hasStoragePermission() {
        return !(ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED);
    }

    /**
     * Re-runs queryFilteredSheep on the calling thread with the current search and filter fields,
     * so the PDF holds the same rows as the list on screen. Missing farm preferences fall back to
     * the placeholder texts. The subtitle grows with the active filters: stage "ewe" with
     * archivedOnly false gives "Sheep Report\nStage: ewe". The PdfReport calls run in order, from
     * reset and startDocument through the table to finishPage, save and share.
     */
    private void buildPdfReport() {
        SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(requireContext());
        String farmName = defaultSharedPreferences.getString(
                getString(R.string.exported_farm_name), "Set farm name under app settings!");
        String farmLocation = defaultSharedPreferences.getString(
                getString(R.string.exported_farm_location), "Set farm location under app settings!");
        String reportInfo = "Sheep Report";
        if (!SheepUtils.isBlank(stageFilter)) {
            reportInfo = reportInfo + "\nStage: " + stageFilter;
        }
        if (!SheepUtils.isBlank(statusFilter)) {
            reportInfo = reportInfo + "\nStatus: " + statusFilter;
        }
        if (archivedOnly) {
            reportInfo = reportInfo + "\nArchived sheep";
        }
        pdfReport = new PdfReportBuilder(requireContext());
        pdfReport.createFile("Sheep_Report");
        pdfReport.openDocument();
        pdfReport.addMetaData("Sheep Report", "Sheep Report", "My Sheep Manager");
        pdfReport.addHeader(farmName + "\n" + farmLocation, reportInfo, SheepUtils.getCurrentDateTime());
        pdfReport.addCursorTable(new String[]{"Tag.", "Name",
                        "Gender", "Stage", "D.O.B",
                        "Breed", "Group", "Source", "Weight"},
                queryFilteredSheep(searchQuery, stageFilter, statusFilter, archivedOnly));
        pdfReport.addFooter();
        pdfReport.closeDocument();
        pdfReport.showReport(requireActivity());
    }

    /**
     * An activity started with ACTION_INSERT_OR_EDIT reports RESULT_OK to its caller and finishes;
     * any other start calls Y0 on the support fragment manager.
     */
    private void navigateUp() {
        String action = requireActivity().getIntent().getAction();
        if (action != null && action.equals(Intent.ACTION_INSERT_OR_EDIT)) {
            getActivity().setResult(Activity.RESULT_OK);
            getActivity().finish();
        } else {
            getActivity().getSupportFragmentManager().popBackStack();
        }
    }

    /**
     * The branches are checked in a fixed order: archivedOnly, then non-null search text, then the
     * stage and status filters. Every branch leaves out the row whose uid is 'default'. The search
     * branch ignores stage, status and archived state, and matches the text anywhere in tag_no or
     * name.
     */
    public static Cursor queryFilteredSheep(String searchQuery, String stageFilter,
                                            String statusFilter, boolean archivedOnly) {
        SheepAdapter adapter = SheepAdapter.getInstance();
        String selection;
        if (archivedOnly) {
            selection = "status= 'archived' AND uid<> 'default'";
        } else if (searchQuery != null) {
            // Single quotes are doubled so the text stays inside the SQL string literal, e.g.
            // O'Hara becomes O''Hara.
            selection = "(" + "tag_no" + " LIKE '%" + searchQuery.replaceAll("'",
                    "''") + "%' OR " + " " + "name" + " LIKE '%" + searchQuery.replaceAll("'",
                    "''") + "%')" + " AND " + " " + "uid" + "<> 'default'";
        } else {
            // With a blank stage, the pattern '%%' matches any stage value; otherwise stage must
            // match the whole filter word, e.g. 'ram'. second_stage is a prefix match: status
            // "lactating" matches values starting with "lactating" but not "non_lactating". An
            // empty status gives '%', which matches every non-NULL value. This branch passes only
            // a selection, with no explicit sort order.
            return adapter.fetchAllRecords(SheepUtils.isBlank(stageFilter) ? "uid" + "<> 'default' and "
                            + "status" + "<> 'archived' AND " + "stage"
                            + " like '%" + stageFilter + "%' and " + "second_stage"
                            + " like '" + statusFilter + "%'"
                    : "uid" + "<> 'default' and "
                    + "status" + "<> 'archived' AND " + "stage"
                    + " like '" + stageFilter + "' and " + "second_stage" + " like '"
                    + statusFilter + "%'");
        }
        // Archived and search results are sorted by name, case-insensitively.
        return adapter.fetchAllRecords(selection, null,
                "name" + " COLLATE NOCASE ASC");
    }

    /**
     * Has the shape of a dialog button listener, so dialog and which are unused. It uses request
     * code 200, the code onRequestPermissionsResult handles.
     */
    private void requestStoragePermission(DialogInterface dialog, int which) {
        requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE}, 200);
    }

    public static SheepListFragment newInstance() {
        return new SheepListFragment();
    }

    /**
     * Reached only when neither storage permission is granted. If the system says a rationale
     * should be shown for both, a dialog explains the need and its Yes button asks for them.
     * Otherwise they are requested at once. Either way the outcome arrives in
     * onRequestPermissionsResult.
     */
    private void exportReportIfPermitted() {
        if (ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(requireActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) &&
                    ActivityCompat.shouldShowRequestPermissionRationale(requireActivity(), Manifest.permission.READ_EXTERNAL_STORAGE)) {
                AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());
                builder.setCancelable(true);
                builder.setTitle(getString(R.string.permission_necessary));
                builder.setMessage(R.string.storage_permission_is_encessary_to_wrote_event);
                builder.setPositiveButton(android.R.string.yes, this::requestStoragePermission);
                builder.create().show();
                Log.e("", "permission denied, show dialog");
            } else {
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE}, 200);
            }
        } else {
            buildPdfReport();
        }
    }

    /**
     * The loader id and bundle are ignored. The current filter fields are copied into the loader
     * here. The constructor is chosen by whether a search is active, and without one searchText
     * stays null, so queryFilteredSheep takes a filter branch.
     */
    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle bundle) {
        if (searchQuery != null) {
            return new SheepCursorLoader(getActivity(), searchQuery, stageFilter, statusFilter, archivedOnly);
        } else {
            return new SheepCursorLoader(getActivity(), stageFilter, statusFilter, archivedOnly);
        }


    }

    /**
     * Drops the adapter's reference because the loader's cursor is no longer valid after a reset.
     */
    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        adapter.swapCursor(null);
    }

    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        //Set the title on the toolbar
        ActionBar actionBar = ((AppCompatActivity) requireActivity()).
                getSupportActionBar();
        actionBar.setTitle(R.string.title_activity_sheep_list);
        actionBar.setDisplayHomeAsUpEnabled(true);
        // Without this, the framework never calls onCreateOptionsMenu or onOptionsItemSelected on
        // this fragment.
        setHasOptionsMenu(true);
        // The adapter starts with no cursor; rows appear once onLoadFinished swaps one in.
        adapter = new CattleRecyclerAdapter(null);
        mRecyclerView.setAdapter(adapter);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setItemViewCacheSize(20);


    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        /*
         * If the result was cancelled, return without performing any action.
         */
        if (resultCode == Activity.RESULT_CANCELED) {
            return;
        }

        /*
         * Otherwise reload the list.
         */
        reloadSheep();
    }

    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);
        // This makes sure that the container activity has implemented
        // the callback interface. If not, it throws an exception
        try {
            // A host activity that does not implement ReportCallback fails right away on attach,
            // with its own toString plus the cast message, and not later on the first row tap.
            callback = (ReportCallback) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + e.getMessage());
        }
    }

    @Override
    public boolean onClose() {
        // Clearing with submit=true sends empty text to onQueryTextChange, which resets
        // searchQuery to null and reloads the unsearched list.
        if (!TextUtils.isEmpty(searchView.getQuery())) {
            searchView.setQuery(null, true);
        }
        // Returning true tells the SearchView this listener handled the close, replacing its
        // default clear-and-collapse behaviour.
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // reloadSheep runs here and again in onStart and onResume, so the loader is started
        // several times during the first display.
        reloadSheep();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.sheep_list, menu);
        SearchManager searchManager = (SearchManager)
                WalletApplication.getAppContext().getSystemService(Context.SEARCH_SERVICE);
        searchView = (SearchView) MenuItemCompat.getActionView(menu.findItem(R.id.menu_search));
        // Without an action view, no listeners are registered and searchView stays null.
        if (null == searchView) return;

        searchView.setSearchableInfo(searchManager.getSearchableInfo(
                requireActivity().getComponentName()));
        searchView.setOnQueryTextListener(this);
        searchView.setOnCloseListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_sheep_list, container, false);
        ButterKnife.bind(this, v);
        mRecyclerView.setHasFixedSize(true);
        // The empty view shows label_no_sheep whenever the adapter holds no rows, including before
        // the first cursor arrives.
        mRecyclerView.setEmptyView(mEmptyTextView);
        mEmptyTextView.setText(R.string.label_no_sheep);
        // Create Layout Manager depending on the screen orientation
        RecyclerView.LayoutManager layoutManager;
        // Landscape uses a two-column grid; any other orientation uses a single-column list.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // In landscape, use a Grid layout manager
            layoutManager = new GridLayoutManager(getActivity(), 2);
        } else {
            // In portrait, use a Linear layout manager
            layoutManager = new LinearLayoutManager(getActivity());
        }
        // Set the layout manager for the RecyclerView
        mRecyclerView.setLayoutManager(layoutManager);
        return v;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (adapter != null) {
            // Detaching the cursor here keeps the adapter from reading it after the fragment is
            // gone.
            adapter.swapCursor(null);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            // Each filter item checks itself and sets all three filter fields together, so at most
            // one of stage, status or archived is ever active.
            case android.R.id.home:
                //Handle going back to immediate parent
                navigateUp();
                return true;
            case R.id.print_pdf:
                // Leaves the filters as they are, so the report matches the list currently shown.
                exportReport();
                break;
            case R.id.all:
                item.setChecked(true);
                stageFilter = "";
                statusFilter = "";
                archivedOnly = false;
                reloadSheep();
                break;
            case R.id.ewes:
                item.setChecked(true);
                stageFilter = "ewe";
                statusFilter = "";
                archivedOnly = false;
                reloadSheep();
                break;
            case R.id.rams:
                item.setChecked(true);
                stageFilter = "ram";
                statusFilter = "";
                archivedOnly = false;
                reloadSheep();
                break;
            case R.id.wethers:
                item.setChecked(true);
                stageFilter = "wether";
                statusFilter = "";
                archivedOnly = false;
                reloadSheep();
                break;
            case R.id.lambs:
                item.setChecked(true);
                stageFilter = "lamb";
                statusFilter = "";
                archivedOnly = false;
                reloadSheep();
                break;
            case R.id.pregnant:
                item.setChecked(true);
                stageFilter = "";
                statusFilter = "pregnant";
                archivedOnly = false;
                reloadSheep();
                break;
            case R.id.lactating:
                item.setChecked(true);
                stageFilter = "";
                statusFilter = "lactating";
                archivedOnly = false;
                reloadSheep();
                break;
            case R.id.non_lactating:
                item.setChecked(true);
                stageFilter = "";
                statusFilter = "non_lactating";
                archivedOnly = false;
                reloadSheep();
                break;
            case R.id.archived:
                item.setChecked(true);
                stageFilter = "";
                statusFilter = "";
                archivedOnly = true;
                reloadSheep();
                break;
            // Clears the filters without calling reloadSheep, so the list keeps its old rows while
            // a report made now would use no filters.
            case R.id.menu_group_reports_by:
                stageFilter = "";
                statusFilter = "";
                archivedOnly = false;
                break;
            default:
                // Unhandled items also clear the filters, then return false so other handlers can
                // process the item.
                stageFilter = "";
                statusFilter = "";
                archivedOnly = false;
                return false;

        }
        return true;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Empty text is treated like no search, so clearing the box reloads the full list.
        if (TextUtils.isEmpty(newText)) newText = null;

        //If the existing query is null and newText is also null, then don't do anything.
        if (null == searchQuery && newText == null) return true;

        //If the existing query is not null, then check if is the same as the new one.
        //If it is the same, then we don't have to do anything.
        if (null != searchQuery && searchQuery.equals(newText)) return true;

        searchQuery = newText;

        /*
         * Load the list again with the new query. The result is delivered to the
         * callback methods implemented by this fragment i.e. onLoadFinished() and onLoaderReset().
         */
        LoaderManager.getInstance(this).restartLoader(0, null, this);
        return true;
    }

    /**
     * Filtering already happens on every keystroke, and returning true consumes the submit so the
     * SearchView does not run its default search action.
     */
    @Override
    public boolean onQueryTextSubmit(String query) {
        //Return true as we are handling the event
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        // Only request code 200 is handled here; other codes go to the superclass.
        if (requestCode == 200) {
            boolean validPermission = false;
            // Empty result arrays, as with an interrupted request, leave validPermission false and
            // are treated as a denial.
            if (permissions.length > 0 && grantResults.length > 0) {
                validPermission = true;
                for (int grantResult : grantResults) {
                    if (grantResult != PackageManager.PERMISSION_GRANTED) {
                        validPermission = false;
                    }
                }
            }

            if (validPermission) {
                buildPdfReport();
            } else {
                // Any denied permission closes the host activity instead of only skipping the
                // report.
                requireActivity().finish();
            }

        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        reloadSheep();
    }

    @Override
    public void onStart() {
        super.onStart();
        reloadSheep();
    }

    /**
     * Forwards the uid to the ReportCallback stored in onAttach; the host activity decides what a
     * selection does.
     */
    public void onSheepSelected(String uid) {
        callback.onResult(uid);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader,
                               Cursor data) {
        // The swapped-in cursor becomes the adapter's only row source; onBindViewHolder reads only the uid
        // column from it.
        adapter.swapCursor(data);
        adapter.notifyDataSetChanged();
    }

    public void exportReport() {
        // The app-level report permission is checked before storage permissions, so a user without
        // it never sees a storage prompt.
        if (WalletApplication.hasPermission(WalletApplication.reportPermission)) {
            SheepUtils.showToast("Generating report ....");
            // When neither storage permission is granted, exportReportIfPermitted asks for them.
            if (hasStoragePermission() || hasStoragePermission()) {
                buildPdfReport();
            } else {
                exportReportIfPermitted();
            }
        } else {
            SheepUtils.showToast(getString(R.string.not_allowed) + WalletApplication.reportPermission + getString(R.string.ask_farm_owner));
        }
    }

    /**
     * Every reload and search change goes through loader id 0 with this fragment as callbacks, so
     * onCreateLoader always reads the current filter fields.
     */
    public void reloadSheep() {
        LoaderManager.getInstance(this).restartLoader(0, null, this);
    }

    /**
     * Adapter for RecyclerView to bind data fetched from {@link Cursor} to {@link RecyclerView}.
     */
    class CattleRecyclerAdapter extends CursorRecyclerAdapter<CattleRecyclerAdapter.ItemViewHolder> {

        /**
         * A null cursor gives an empty adapter until onLoadFinished supplies one.
         */
        public CattleRecyclerAdapter(Cursor cursor) {
            super(cursor);
        }

        /**
         * The list cursor supplies only the uid. Each row runs a second query through getSheep and
         * builds an Animal from it. Its nickname goes into the tag view and its microchip into the
         * name view. A null lookup hides the row.
         */
        @Override
        public void onBindViewHolder(ItemViewHolder holder, Cursor cursor) {
            String uid = cursor.getString(cursor.getColumnIndexOrThrow("uid"));
            selectedUid = uid;
            //Get the sheep from the database
            Cursor sheepCursor = sheepAdapter.getSheep(uid);
            if (sheepCursor != null) {
                holder.itemView.setVisibility(View.VISIBLE);
                String syncFailedIds = WalletApplication.getSyncFailedIds();
                Animal animal = sheepAdapter.buildModelInstance(sheepCursor);
                // Capitalises the gender text, e.g. "FEMALE" becomes "Female".
                String animalGender = animal.getGender().substring(0, 1).toUpperCase()
                        + animal.getGender().substring(1).toLowerCase();
                holder.tag.setText(animal.getNickname());
                holder.name.setText(animal.getMicrochip());
                holder.gender.setText(animalGender);
                if (!SheepUtils.isBlank(syncFailedIds)) {
                    // The sync icon shows when the uid appears anywhere inside the failed-ids
                    // string; this is a substring check, not a split list.
                    holder.syncImage.setVisibility(syncFailedIds.contains(animal.getUid()) ? View.VISIBLE : View.GONE);
                } else {
                    holder.syncImage.setVisibility(View.GONE);
                }
                // A blank vaccine value uses setSheepImage; otherwise the image is loaded through
                // Glide, and setSheepImage is also the fallback when that load fails.
                if (SheepUtils.isBlank(animal.getVaccine())) {
                    SheepUtils.setSheepImage(animal.getGender(), animal.getFood(), holder.cattleHead, animal.getOwner());
                } else {
                    String photoUrl = SheepUtils.pictureUrl("https://farm-records.example/", animal.getVaccine());
                    Glide.with(requireContext()).load(photoUrl).error(ContextCompat.getDrawable(requireContext(), R.drawable.no_internet)).
                            transition(DrawableTransitionOptions.withCrossFade()).skipMemoryCache(true).listener(new RequestListener<Drawable>() {
                                @Override
                                public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                    SheepUtils.setSheepImage(animal.getGender(), animal.getFood(), holder.cattleHead, animal.getOwner());
                                    // Returning false lets Glide continue its own failure handling
                                    // on the target after the fallback image is set.
                                    return false;
                                }

                                @Override
                                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                    // Returning false lets Glide place the loaded drawable into
                                    // cattleHead as usual.
                                    return false;
                                }
                            }).into(holder.cattleHead);
                }
                // The menu actions get this id and turn it back into a uid with getUID.
                holder.itemId = sheepAdapter.getID(uid);
                holder.itemView.setOnClickListener(v -> onSheepClick(uid, v));
                holder.syncImage.setOnClickListener(this::openFarmAccount);
                // The per-row cursor is closed once all views are filled from the Animal.
                SheepUtils.closeCursor(sheepCursor);
            } else {
                holder.itemView.setVisibility(View.GONE);
            }
        }

        /**
         * The clicked view is unused; only the uid captured at bind time matters.
         */
        private void onSheepClick(String uid, View view) {
            onSheepSelected(uid);
        }

        @Override
        public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.cardview_sheep, parent, false);
            return new ItemViewHolder(view);
        }

        /**
         * Starts FarmAccountActivity when the failed-sync icon is tapped; the view argument is
         * unused.
         */
        private void openFarmAccount(View view) {
            Context appContext = requireContext();
            Intent intent = new Intent(appContext, FarmAccountActivity.class);
            appContext.startActivity(intent);
        }

        class ItemViewHolder extends RecyclerView.ViewHolder
                implements PopupMenu.OnMenuItemClickListener {

            /**
             * The six view fields are filled by ButterKnife.bind in the constructor, from the
             * cardview_sheep layout.
             */
            @BindView(R.id.primary_text)
            TextView tag;
            @BindView(R.id.secondary_text)
            TextView name;
            @BindView(R.id.gender)
            TextView gender;
            @BindView(R.id.options_menu)
            ImageView optionsMenu;
            @BindView(R.id.favorite_status)
            ImageView syncImage;
            @BindView(R.id.cattleHead)
            ImageView cattleHead;
            /**
             * Set on every bind and read when a popup item is clicked, so it always refers to the
             * row currently shown in this recycled holder.
             */
            long itemId;

            public ItemViewHolder(View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);
                // The options listener does not depend on row data, so it is set once per holder
                // and not in onBindViewHolder.
                optionsMenu.setOnClickListener(this::showOptionsMenu);
            }

            /**
             * The popup reports item clicks back to this holder, which then uses its current
             * itemId.
             */
            private void showOptionsMenu(View view) {
                PopupMenu popupMenu = new PopupMenu(requireActivity(), view);
                popupMenu.setOnMenuItemClickListener(this);
                MenuInflater inflater = popupMenu.getMenuInflater();
                inflater.inflate(R.menu.sheep_list_context_menu, popupMenu.getMenu());
                popupMenu.show();
            }

            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                final int id = menuItem.getItemId();
                switch (id) {
                    case R.id.context_menu_show:
                        openShowSheep(itemId);
                        return true;
                    case R.id.context_menu_edit_income:
                        openEditSheep(itemId);
                        return true;
                }
                // Items not handled here return false so the popup treats them as unhandled.
                return false;
            }
        }

        /**
         * The sheep cursor only confirms the record exists before CreateSheepActivity is started
         * with the uid as the "sheepUid" extra. FLAG_ACTIVITY_NEW_TASK is added before
         * startActivity.
         */
        public void openEditSheep(long id) {
            //Get the uid
            String uid = sheepAdapter.getUID(id);
            //Get the sheep details
            Cursor sheepCursor = sheepAdapter.getSheep(uid);
            if (sheepCursor != null) {
                Intent intent = new Intent(getActivity(), CreateSheepActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("sheepUid", uid);
                startActivity(intent);
                SheepUtils.closeCursor(sheepCursor);
            }
        }

        /**
         * Same lookup as openEditSheep, but starts ShowSheepActivity with the uid as the
         * "sheepUid" extra.
         */
        public void openShowSheep(long id) {
            //Get the uid
            String uid = sheepAdapter.getUID(id);
            //Get the sheep details
            Cursor sheepCursor = sheepAdapter.getSheep(uid);
            if (sheepCursor != null) {
                Intent intent = new Intent(getActivity(), ShowSheepActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("sheepUid", uid);
                SheepUtils.closeCursor(sheepCursor);
                startActivity(intent);
                SheepUtils.closeCursor(sheepCursor);
            }
        }
    }

    /**
     * Holds the filters as they were when the loader was created, so a later filter change needs a
     * new loader to take effect.
     */
    private static final class SheepCursorLoader extends DatabaseCursorLoader {
        private boolean archived;
        private String searchText;
        private String stage;
        private String status;

        public SheepCursorLoader(Context context, String searchText,
                                 String stage, String status, boolean archived) {
            super(context);
            this.searchText = searchText;
            this.stage = stage;
            this.status = status;
            this.archived = archived;
        }

        /**
         * searchText is left null here, which sends queryFilteredSheep to the archived or
         * stage/status branch.
         */
        public SheepCursorLoader(Context context, String stage,
                                 String status, boolean archived) {
            super(context);
            this.stage = stage;
            this.status = status;
            this.archived = archived;
        }

        @Override
        public Cursor loadInBackground() {
            // Runs on the loader's background thread with the same query the PDF export uses, then
            // passes any non-null cursor to the base class's registerContentObserver.
            Cursor cursor = queryFilteredSheep(searchText, stage, status, archived);
            if (cursor != null) {
                registerContentObserver(cursor);
            }
            return cursor;
        }
    }
}
