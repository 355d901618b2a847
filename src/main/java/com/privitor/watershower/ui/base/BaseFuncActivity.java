/*
 * Base screen for placing watermark cells onto a photo through a PhotoEditor, filled with the live
 * location, weather, date and time. initParams starts continuous AMap location; the first
 * successful fix sets locationStr and triggers one weather request that fills weatherStr and temp.
 * Templates from the selection dialog arrive through the WaterTemplateSelector callbacks. SVG
 * templates are parsed into a CellGroup, and updateCellGroup fills each text, weather icon and
 * CellWXB cell from those shared fields before adding it. Tapping a placed cell routes to a
 * location, date, time or general editor, and each writes back through editCellView.
 */
package com.privitor.watershower.ui.base;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TimePicker;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.privitor.watershower.R;
import com.privitor.watershower.api.ApiControl;
import com.privitor.watershower.base.BaseApplication;
import com.privitor.watershower.base.Sum.SumFragmentActivity;
import com.privitor.watershower.config.PropertyConfig;
import com.privitor.watershower.model.base.DefaultCallback;
import com.privitor.watershower.model.weather.BaseWeatherModel;
import com.privitor.watershower.model.weather.LiveModel;
import com.privitor.watershower.ui.fragment.edit.CellEditorDialogFragment;
import com.privitor.watershower.ui.fragment.edit.LocationEditorDialogFragment;
import com.privitor.watershower.ui.fragment.edit.WatersSelectDialogFragment;
import com.privitor.watershower.utils.BitmapUtil;
import com.privitor.watershower.utils.StringFormatUtils;
import com.umeng.analytics.MobclickAgent;

import ja.burhanrashid52.photoeditor.PhotoEditor;
import ja.burhanrashid52.photoeditor.edit.CellGroup;
import ja.burhanrashid52.photoeditor.edit.CellImg;
import ja.burhanrashid52.photoeditor.edit.CellText;
import ja.burhanrashid52.photoeditor.edit.CellWXB;
import ja.burhanrashid52.photoeditor.edit.CellWeather;
import ja.burhanrashid52.photoeditor.edit.MarkCell;
import ja.burhanrashid52.photoeditor.edit.MarkFactory;

import java.util.Calendar;
import java.util.List;

import org.xutils.view.annotation.Event;

import svgmarkloader.SVGMarkDomParser;

/**
 * Subclasses supply mPhotoEditor and getModuleName; mPhotoEditor must be set before any button or
 * template callback runs, since every path ends in a call on it.
 */
public abstract class BaseFuncActivity extends SumFragmentActivity
        implements PhotoEditor.OnPhotoEditorListener,
        AMapLocationListener,
        WatersSelectDialogFragment.WaterTemplateSelector {
    protected PhotoEditor mPhotoEditor;
    protected AMapLocationClient mLocationClient = null;
    /**
     * Set only by onLocationChanged, and only while still empty, so the first usable fix wins for
     * the life of the activity.
     */
    protected String locationStr;
    /**
     * Filled asynchronously by getWeather; stays null until the request succeeds, and
     * updateCellGroup then writes its fallback text.
     */
    protected String weatherStr;
    /**
     * Raw temperature text from the weather response; updateCellGroup appends the unit to it.
     */
    protected String temp;
    /**
     * Computed once in initParams from currentDate; later date picks do not recompute it.
     */
    protected String weekdayStr;
    protected WatersSelectDialogFragment mWatersSelectFragment;
    protected Fragment fragment;
    /**
     * Ordered names from R.array.weather_list; an entry's index selects the weather icon file in
     * updateCellGroup.
     */
    protected String[] weathers;
    /**
     * Shared date and time source for new date and time cells; the date and time pickers mutate
     * it, so later templates show the picked values.
     */
    protected Calendar currentDate;

    @Override
    protected void initParams() {
        weathers = getResources().getStringArray(R.array.weather_list);
        // currentDate must exist before getWeek runs on the next line, because getWeek reads it.
        currentDate = Calendar.getInstance();
        weekdayStr = getWeek();
        setLocation();
        mWatersSelectFragment = new WatersSelectDialogFragment();
        mWatersSelectFragment.setWaterTemplateSelector(this);
    }

    /**
     * Creates the location client with this activity as listener and starts it at once; the client
     * runs until onDestroy stops it.
     */
    protected void setLocation() {
        mLocationClient = new AMapLocationClient(this);
        mLocationClient.setLocationListener(this);
        AMapLocationClientOption option = new AMapLocationClientOption();
        option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        // With setOnceLocation(false), fixes are requested every 1500 ms until stopped, so
        // onLocationChanged keeps being called after locationStr is set and simply ignores those
        // calls.
        option.setInterval(1500);
        option.setOnceLocation(false);
        option.setGpsFirst(true);
        mLocationClient.setLocationOption(option);
        mLocationClient.startLocation();
    }

    @Override
    protected int getFragmentContainerId() {
        // View.NO_ID means this activity has no fragment container.
        return View.NO_ID;
    }

    @Event(value = {R.id.edit_text, R.id.edit_water})
    private void onWaterClick(View view) {
        switch (view.getId()) {
            case R.id.edit_text:
                // Fragment transactions after onSaveInstanceState throw IllegalStateException, so
                // the handler returns early once state has been saved.
                if (getSupportFragmentManager().isStateSaved()) {
                    return;
                }
                MobclickAgent.onEvent(BaseFuncActivity.this, "Click_take_photo", "添加文字");
                CellText cellText = (CellText) MarkFactory.getMarkCell(MarkFactory.ViewType.TEXT);
                cellText.setFontColor(Color.WHITE);
                cellText.setFontSize(60);
                cellText.setHint("编辑文字");
                mPhotoEditor.addCellText(cellText);
                break;
            case R.id.edit_water:
                fragment = getSupportFragmentManager().findFragmentByTag(mWatersSelectFragment.getTag());
                // All three checks prevent a second show of the same dialog instance, for example
                // after a double tap, and avoid showing it after state has been saved.
                if (fragment == null && !mWatersSelectFragment.isAdded() && !getSupportFragmentManager().isStateSaved()) {
                    MobclickAgent.onEvent(BaseFuncActivity.this, "Click_take_photo", getModuleName() + "水印");
                    mWatersSelectFragment.show(getSupportFragmentManager(), mWatersSelectFragment.getTag());
                }
                break;
        }
    }

    @Override
    public void onWaterTemplateSelect(CellGroup cellGroup) {
        mPhotoEditor.addWater(cellGroup);
    }

    @Override
    public void onPictureSelect(CellImg cellImg) {
        mPhotoEditor.addCellPng(cellImg);
    }

    /**
     * Parses SVG markup into a CellGroup and fills it through updateCellGroup; if parsing throws,
     * the stack trace is printed and no watermark is added.
     */
    @Override
    public void onSvgSelect(String svgData) {
        SVGMarkDomParser parser = new SVGMarkDomParser();
        try {
            CellGroup cellGroup = parser.parse(svgData).toCellGroup();
            updateCellGroup(cellGroup);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Edits child position of a placed group: type 1 text opens the location editor, type 3 the
     * date picker, type 2 the time picker, and every other text or non-text cell falls through to
     * the general cell editor.
     */
    @Override
    public void onEditWater(View view, CellGroup cellGroup, int position) {
        if (getSupportFragmentManager().isStateSaved()) {
            return;
        }
        final View childView = view;
        MarkCell cell = cellGroup.getChildrenCell().get(position);
        if (cell instanceof CellText) {
            // The editors work on a clone, so the placed cell changes only when editCellView
            // receives the edited copy.
            CellText cellText = (CellText) cell.clone();
            // text types: 1 location, 2 time, 3 date
            if (cellText.getType() == 1) {
                LocationEditorDialogFragment.show(this, cellText)
                        .setOnTextEditorListener(new LocationEditorDialogFragment.TextEditor() {
                            @Override
                            public void onDismiss() {
                                hideBottomUIMenu();
                            }

                            @Override
                            public void onDone(CellText cellText) {
                                mPhotoEditor.editCellView(childView, cellText);
                            }
                        });
                return;
            } else if (cellText.getType() == 3) {
                selectDate(childView, cellText);
                return;
            } else if (cellText.getType() == 2) {
                selectTime(childView, cellText);
                return;
            }
        }
        // getBackgroundImage returns null here unless a subclass overrides it, so the general
        // editor gets no background by default.
        CellEditorDialogFragment.show(this, cellGroup, position, getBackgroundImage())
                .setEditor(new CellEditorDialogFragment.OnCellGroupEditor() {
                    @Override
                    public void onDone(MarkCell cell) {
                        mPhotoEditor.editCellView(childView, cell);
                    }

                    @Override
                    public void onDismiss() {
                        hideBottomUIMenu();
                    }
                });

    }

    /**
     * Writes the picked date into the shared currentDate, formats it with dateFormat into the cell
     * and pushes it to the view; hour and minute are kept.
     */
    private void selectDate(final View childView, final CellText cellText) {
        new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                currentDate.set(Calendar.YEAR, year);
                // DatePicker months are zero-based like Calendar.MONTH, so the value is stored
                // unchanged (March arrives as 2).
                currentDate.set(Calendar.MONTH, month);
                currentDate.set(Calendar.DATE, dayOfMonth);
                cellText.setContent(StringFormatUtils.getTimeFromMS(currentDate.getTimeInMillis(), StringFormatUtils.dateFormat));
                mPhotoEditor.editCellView(childView, cellText);
            }
        }, currentDate.get(Calendar.YEAR), currentDate.get(Calendar.MONTH), currentDate.get(Calendar.DATE)).show();
    }

    /**
     * Same flow as selectDate for hour and minute; the picker opens in 24-hour mode and the date
     * part of currentDate is kept.
     */
    private void selectTime(final View childView, final CellText cellText) {
        new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                currentDate.set(Calendar.HOUR_OF_DAY, hourOfDay);
                currentDate.set(Calendar.MINUTE, minute);
                cellText.setContent(StringFormatUtils.getTimeFromMS(currentDate.getTimeInMillis(), StringFormatUtils.timeFormat));
                mPhotoEditor.editCellView(childView, cellText);
            }
        }, currentDate.get(Calendar.HOUR_OF_DAY), currentDate.get(Calendar.MINUTE), true).show();
    }

    /**
     * Picks the most specific non-empty place label: AOI name, then POI name, then street plus
     * number, then district, then the full address.
     */
    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        if (null != aMapLocation) {
            if (aMapLocation.getErrorCode() == AMapLocation.LOCATION_SUCCESS) {
                // Once locationStr is set, later fixes skip both the label choice and the weather
                // request, so weather is fetched at most once per non-empty label.
                if (TextUtils.isEmpty(locationStr)) {
                    if (!TextUtils.isEmpty(aMapLocation.getAoiName())) {
                        locationStr = aMapLocation.getAoiName();
                    } else if (!TextUtils.isEmpty(aMapLocation.getPoiName())) {
                        locationStr = aMapLocation.getPoiName();
                    } else if (!TextUtils.isEmpty(aMapLocation.getStreet() + aMapLocation.getStreetNum())) {
                        locationStr = aMapLocation.getStreet() + aMapLocation.getStreetNum();
                    } else if (!TextUtils.isEmpty(aMapLocation.getDistrict())) {
                        locationStr = aMapLocation.getDistrict();
                    } else {
                        locationStr = aMapLocation.getAddress();
                    }
                    // The area code from the same fix drives the weather lookup.
                    getWeather(aMapLocation.getAdCode());
                }
            }
        }
    }

    /**
     * Asynchronous request; only the success path is handled, so on failure weatherStr and temp
     * stay empty.
     */
    private void getWeather(String adCode) {
        ApiControl.getApi().weather(adCode, "YOUR_WEATHER_API_KEY", new DefaultCallback<BaseWeatherModel>() {
            @Override
            public void success(BaseWeatherModel baseWeatherModel) {
                List<LiveModel> weathers = baseWeatherModel.getLives();
                // Only the first live report is used; an empty or null list leaves the fields
                // unchanged.
                if (weathers != null && weathers.size() > 0) {
                    weatherStr = weathers.get(0).getWeather();
                    temp = weathers.get(0).getTemperature();
                }
            }
        });
    }

    /**
     * Maps Calendar.DAY_OF_WEEK of currentDate to a fixed label; any value outside
     * SUNDAY..SATURDAY yields an empty string.
     */
    public String getWeek() {
        switch (currentDate.get(Calendar.DAY_OF_WEEK)) {
            case Calendar.SUNDAY:
                return "星期日";
            case Calendar.MONDAY:
                return "星期一";
            case Calendar.TUESDAY:
                return "星期二";
            case Calendar.WEDNESDAY:
                return "星期三";
            case Calendar.THURSDAY:
                return "星期四";
            case Calendar.FRIDAY:
                return "星期五";
            case Calendar.SATURDAY:
                return "星期六";
            default:
                return "";
        }
    }

    /**
     * Used as the prefix of the analytics label sent when the watermark dialog opens.
     */
    public abstract String getModuleName();

    public Uri getBackgroundImage() {
        return null;
    }

    /**
     * Fills every child by type from the shared fields, then scales the group and adds it to the
     * editor; each text cell's font style is cleared before its content is set.
     */
    private void updateCellGroup(CellGroup cellGroup) {
        for (MarkCell cell : cellGroup.getChildrenCell()) {
            if (cell instanceof CellText) {
                CellText cellText = (CellText) cell;
                cellText.setFontStyle("");
                switch (cellText.getType()) {
                    case 1: // location
                        if (TextUtils.isEmpty(locationStr)) {
                            cellText.setContent("位置错误");
                        } else {
                            cellText.setContent(locationStr);
                        }
                        // A location text forces the whole group to 650 by 650, whatever size the
                        // template declared.
                        cellGroup.setWidth(650);
                        cellGroup.setHeight(650);
                        break;
                    case 2: // time
                        cellText.setContent(StringFormatUtils.getTimeFromMS(currentDate.getTimeInMillis(), StringFormatUtils.timeFormat));
                        break;
                    case 3: // date
                        cellText.setContent(StringFormatUtils.getTimeFromMS(currentDate.getTimeInMillis(), StringFormatUtils.dateFormat));
                        break;
                    case 4: // weekday
                        cellText.setContent(weekdayStr);
                        break;
                    case 5: // weather
                        if (TextUtils.isEmpty(weatherStr)) {
                            cellText.setContent("天气错误");
                        } else {
                            cellText.setContent(weatherStr);
                        }
                        break;
                    case 6: // temperature
                        if (TextUtils.isEmpty(temp)) {
                            cellText.setContent("温度错误");
                        } else {
                            // For example, temp "23" becomes "23°C".
                            cellText.setContent(temp + "°C");
                        }
                        break;
                    case 7:
                    case 8:
                    case 9:
                    case 10: {
                        // configured info entries, picked by type
                        String wxbInfo = PropertyConfig.getAppConfig(BaseFuncActivity.this).getProperty("CellWXB_Info");
                        if (!TextUtils.isEmpty(wxbInfo)) {
                            String[] infos = wxbInfo.split(",");
                            for (int i = 0; i < infos.length; i++) {
                                // Types 7 to 10 read entries 0 to 3 of the comma list.
                                cellText.setContent(infos[cellText.getType() - 7]);
                            }
                        }
                    }
                    break;
                }
            } else if (cell instanceof CellWeather) {
                // A weather cell with no style gets "weather/w1/" as its asset folder.
                CellWeather cellWeather = (CellWeather) cell;
                if (TextUtils.isEmpty(cellWeather.getStyle())) {
                    cellWeather.setStyle("weather/w1/");
                }
                Bitmap bitmap = null;
                if (!TextUtils.isEmpty(weatherStr)) {
                    for (int i = 0; i < weathers.length; i++) {
                        String weather = weathers[i];
                        // Matching is by substring, so the first list entry contained in
                        // weatherStr wins; a match at index 2 with style "weather/w1/" loads
                        // "weather/w1/2.png".
                        if (weatherStr.contains(weather)) {
                            bitmap = BitmapUtil.getBitmapFromAsset(this, cellWeather.getStyle() + i + ".png");
                            break;
                        }
                    }
                }
                // No weather text, no match, or a failed load all fall back to image 0 of the
                // style folder.
                if (bitmap == null) {
                    bitmap = BitmapUtil.getBitmapFromAsset(this, cellWeather.getStyle() + "0.png");
                }
                cellWeather.setPngBitmap(bitmap);
            } else if (cell instanceof CellWXB) {
                CellWXB cellWXB = (CellWXB) cell;
                // Width is set equal to height, making the cell square.
                cellWXB.setWidth(cellWXB.getHeight());
                String wxbInfo = PropertyConfig.getAppConfig(BaseFuncActivity.this).getProperty("CellWXB_Info");
                String wxbSelected = PropertyConfig.getAppConfig(BaseFuncActivity.this).getProperty("CellWXB_Hide");
                // Both config properties are needed, and entries pair up by index; hides bounds
                // the loop and infoCells bounds the cells reached.
                if (!TextUtils.isEmpty(wxbSelected) && !TextUtils.isEmpty(wxbInfo)) {
                    String[] infos = wxbInfo.split(",");
                    String[] hides = wxbSelected.split(",");
                    List<CellText> infoCells = cellWXB.getInfoCells();
                    for (int i = 0; i < hides.length; i++) {
                        if (i < infoCells.size()) {
                            CellText cellText = cellWXB.getInfoCells().get(i);
                            // "0" means shown: with hides "0,1" and infos "A,B,C", cell 0 shows A,
                            // cell 1 is hidden with B, and C is unused.
                            cellText.setShow(hides[i].equals("0"));
                            if (i < infos.length) {
                                cellText.setContent(infos[i]);
                            }
                        }
                    }
                }
            }
        }
        // Scales the template's own scale by the screen width factor, e.g. 0.8 times 1.5 gives
        // 1.2.
        cellGroup.setDeltaScale(cellGroup.getDeltaScale() * BaseApplication.ScreenWidthScale);
        mPhotoEditor.addWater(cellGroup);
    }

    /**
     * Stops location updates and releases the client before the activity goes away, so no further
     * callbacks reach it.
     */
    @Override
    protected void onDestroy() {
        mPhotoEditor = null;
        if (mLocationClient != null) {
            mLocationClient.stopLocation();
            mLocationClient.onDestroy();
        }
        mLocationClient = null;
        super.onDestroy();
    }

    /**
     * Dialog dismissal callback; hides the system bottom navigation again, like the editor dismiss
     * handlers above.
     */
    @Override
    public void onDismiss() {
        hideBottomUIMenu();
    }
}
