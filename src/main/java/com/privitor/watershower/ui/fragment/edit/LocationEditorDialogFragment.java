/*
 * Lets the user pick a place name for a text mark: it gets one device location fix, runs nearby
 * POI searches as the user types, and lists the typed text followed by the places found. The
 * location callback stores the coordinates and city code and starts the first search. Each text
 * change rebuilds the list through refresh and starts another search, and only the reply to the
 * latest query is appended. Checking an entry writes its name into the text cell from the
 * arguments, passes the cell to the TextEditor listener and closes the dialog.
 */
package com.privitor.watershower.ui.fragment.edit;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.privitor.watershower.R;
import com.privitor.watershower.ui.adapter.SelectStateRecyclerAdapter;
import com.privitor.watershower.ui.base.BaseBottomSheetDialogFragment;
import com.privitor.watershower.ui.fragment.LocationDataHolder;
import com.privitor.watershower.ui.holder.Base.RecycleViewCallBack;
import com.privitor.watershower.ui.view.recyclerview.RecyclerDataHolder;

import ja.burhanrashid52.photoeditor.edit.CellText;
import ja.burhanrashid52.photoeditor.edit.MarkFactory;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.util.LogUtil;

/**
 * 功    能: 位置编辑器
 */
public class LocationEditorDialogFragment extends BaseBottomSheetDialogFragment implements PoiSearch.OnPoiSearchListener,AMapLocationListener {
    public static final String TAG = LocationEditorDialogFragment.class.getSimpleName();
    private EditText et_input_content;
    private InputMethodManager mInputMethodManager;
    private TextEditor mTextEditor;
    /**
     * Mark cell read from the arguments in onViewCreated; its content is overwritten with the
     * chosen place before it goes to the listener.
     */
    private CellText textCell;

    private PoiSearch poiSearch;
    /**
     * Query of the most recent search; startSearch replaces it on every call, so onPoiSearched can
     * drop replies to earlier queries.
     */
    private PoiSearch.Query query;
    private PoiResult poiResult; // poi返回的结果

    private RecyclerView recycler_view;
    private SelectStateRecyclerAdapter mAdapter;
    /**
     * Rows shown in the list; refresh clears it and adds the typed-text row first, and
     * loadLocation appends search results after that row.
     */
    List<RecyclerDataHolder> holders = new ArrayList<>();
    /**
     * Last typed text, read by refresh; it stays null until the first edit and serves both as the
     * search keyword and as the name in the first row.
     */
    String content;
    /**
     * City code from the first successful fix; once it is non-empty, later location updates are
     * ignored.
     */
    String city;
    /**
     * Position from the first fix; when set, it limits searches to a 5000 m radius and becomes the
     * position of the typed-text row.
     */
    LatLonPoint location;


    @Override
    public void onPoiSearched(PoiResult result, int i) {
        if (i == AMapException.CODE_AMAP_SUCCESS) {
            if (result != null && result.getQuery() != null) {// 搜索poi的结果
                // Results are kept only when they belong to the current query; a reply to a
                // replaced search is logged and dropped.
                if (result.getQuery().equals(query)) {// 是否是同一条
                    poiResult = result;
                    loadLocation(poiResult.getPois());
                } else {
                    LogUtil.d("无结果");
                }
            }
        } else {
            LogUtil.e("无结果" + i);
        }
    }

    @Override
    public void onPoiItemSearched(PoiItem poiItem, int i) {

    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        // Only the first usable fix counts: once a non-empty city code is stored, further updates
        // return at once.
        if (!TextUtils.isEmpty(city))return;
        if (aMapLocation!= null&&aMapLocation.getErrorCode() == AMapLocation.LOCATION_SUCCESS){
            location = new LatLonPoint(aMapLocation.getLatitude(),aMapLocation.getLongitude());
            city = aMapLocation.getCityCode();
            startSearch();
        }
    }

    /**
     * Receives the result: onDone gets the text cell with its content set, and the inherited
     * onDismiss runs when the dialog closes.
     */
    public interface TextEditor extends BottomDialogHideListener {
        void onDone(CellText textCell);
    }

    /**
     * Stores the cell as a serializable argument under extra_mark_cell and shows the dialog; a
     * listener set on the returned fragment receives the filled cell.
     */
    public static LocationEditorDialogFragment show(@NonNull AppCompatActivity appCompatActivity, @NonNull CellText textCell) {
        Bundle args = new Bundle();
        args.putSerializable("extra_mark_cell", textCell);
        LocationEditorDialogFragment fragment = new LocationEditorDialogFragment();
        fragment.setArguments(args);
        fragment.show(appCompatActivity.getSupportFragmentManager(), TAG);
        return fragment;
    }


    /**
     * Same as the other show, but uses a new text cell from MarkFactory as the cell to fill.
     */
    public static LocationEditorDialogFragment show(@NonNull AppCompatActivity appCompatActivity) {
        return show(appCompatActivity, (CellText) MarkFactory.getMarkCell(MarkFactory.ViewType.TEXT));
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_dialog_location, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The client delivers fixes to onLocationChanged, and the first good fix starts the
        // initial search even before anything is typed.
        AMapLocationClient mLocationClient = new AMapLocationClient(getContext());
        mLocationClient.setLocationListener(this);
        mLocationClient.startLocation();
        et_input_content = view.findViewById(R.id.et_input_content);
        recycler_view = view.findViewById(R.id.recycler_view);
        TextView pub_head_title = view.findViewById(R.id.pub_head_title);
        pub_head_title.setText("位置");
        mInputMethodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);

        textCell = (CellText) getArguments().getSerializable("extra_mark_cell");

        recycler_view.setLayoutManager(new LinearLayoutManager(getContext()));
        recycler_view.setHasFixedSize(true);
        mAdapter = new SelectStateRecyclerAdapter(getContext());
        recycler_view.setAdapter(mAdapter);

        view.findViewById(R.id.fl_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mInputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
                dismiss();
            }
        });
        et_input_content.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            @Override
            public void afterTextChanged(Editable s) {
                // Each edit rebuilds the rows before searching, so the typed-text row is already
                // in place when the results are appended.
                refresh();
                startSearch();
            }
        });
    }

    private void refresh(){
        content=  et_input_content.getText().toString();
        holders.clear();
        if (!TextUtils.isEmpty(content)){
            // Row that uses the typed text itself as the location, with an empty id and the
            // current position, which is null before the first fix.
            PoiItem item = new PoiItem("",location,content,"将\""+content+"\"作为位置");
            holders.add(createHolder(item));
        }
        mAdapter.setDataHolders(holders);
    }

    public void setOnTextEditorListener(TextEditor textEditor) {
        mTextEditor = textEditor;
    }

    /**
     * Asks for the first page of up to 20 POIs matching content in the stored city; the reply
     * arrives asynchronously in onPoiSearched.
     */
    private void startSearch(){
        query = new PoiSearch.Query(content, "", city);
        query.setPageSize(20);
        query.setPageNum(1);
        poiSearch = new PoiSearch(getContext(), query);
        poiSearch.setOnPoiSearchListener(this);
        if (location != null) {
            // Without a fix, this step is skipped and the search is not limited by distance.
            poiSearch.setBound(new PoiSearch.SearchBound(location, 5000, true));
        }
        poiSearch.searchPOIAsyn();// 异步搜索
    }

    /**
     * Appends without clearing, so results follow the typed-text row from the last refresh; typing
     * one letter gives that row plus up to 20 places.
     */
    protected void loadLocation(List<PoiItem> list) {
        for (PoiItem t : list) {
            holders.add(createHolder(t));
        }
        mAdapter.setDataHolders(holders);
    }

    /**
     * Wraps a POI in a list row; clicking a row only moves the selection, while checking it
     * completes the dialog.
     */
    private RecyclerDataHolder createHolder(PoiItem t) {
        LocationDataHolder locationDataHolder = new LocationDataHolder(t);
        locationDataHolder.setCallBack(new RecycleViewCallBack<PoiItem>() {
            @Override
            public void onItemClick(int position, PoiItem t) {
                mAdapter.setSelectPosition(position);
            }

            @Override
            public void onItemDelete(int position, PoiItem t) {

            }

            @Override
            public void onItemCheck(int position, PoiItem t, boolean check) {
                // Row 0 is the typed-text row whenever text is present, so the raw text is used;
                // any other row supplies its POI title. With text "Park", checking row 0 stores
                // "Park", and checking row 1 stores the first result's title.
                if (position==0&&!TextUtils.isEmpty(content)){
                    textCell.setContent(content);
                }else {
                    textCell.setContent(t.getTitle());
                }
                if (mTextEditor != null) {
                    mTextEditor.onDone(textCell);
                }
                dismiss();
            }
        });
        return locationDataHolder;
    }

    /**
     * Tells the listener that the dialog has closed, whether through back, a checked row or any
     * other dismiss.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (mTextEditor != null)
            mTextEditor.onDismiss();
    }

    @Override
    public boolean isFullScreen() {
        return true;
    }
}
