/*
 * Shows the outcome of a finished detection run. Arguments carry a list of DetectionRecord under
 * "recordList" and an optional "device_type". onViewCreated splits the records into faulty and
 * other lists and fills a key-to-icon map, with one set for wear devices and another for phones.
 * It then builds the header, the faulty card, the normal card and the column widths. Both adapters
 * share the same icon map. The restart button relaunches the matching detection activity, and the
 * repair button hands control to IntelligentDetectResultActivity.
 */
package com.huawei.plugin.diagnosisui.ui.fragment;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.huawei.diagnosis.commonutil.BorderUiUtils;
import com.huawei.diagnosis.commonutil.ColumnUtil;
import com.huawei.diagnosis.commonutil.Log;
import com.huawei.diagnosis.commonutil.NullUtil;
import com.huawei.diagnosis.commonutil.ViewUtils;
import com.huawei.hwdiagnosisui.R;
import com.huawei.plugin.diagnosisui.activity.IntelligentDetectResultActivity;
import com.huawei.plugin.diagnosisui.activity.QuickIntelligentDetection;
import com.huawei.plugin.diagnosisui.config.FullRecyclerView;
import com.huawei.plugin.diagnosisui.records.DetectionRecord;
import com.huawei.plugin.diagnosisui.ui.adapter.ResultDetectionAdapter;
import com.huawei.plugin.diagnosisui.wear.activity.WearSelftDiagnosisActivity;
import com.huawei.uikit.hwcolumnlayout.widget.HwColumnLinearLayout;
import com.huawei.uikit.phone.hwadvancedcardview.widget.HwAdvancedCardView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 检测结果页面fragment
 *
 */
public class DetectionResultFragment extends FinishBaseFragment {
    private static final String TAG = "DetectionResultFragment";

    /**
     * Argument key for the serialized list of records.
     */
    private static final String RECORDLIST_FLAG = "recordList";

    /**
     * Initial capacity for the icon map and both record lists.
     */
    private static final int LIST_SIZE = 10;

    private ResultDetectionAdapter mErrorAdapter;

    private ResultDetectionAdapter mOtherAdapter;

    private Context mContext;

    private LinearLayout mBottomLayout;

    private LinearLayout mErrorLayout;

    /**
     * Item key to icon, shared by both adapters; it must be filled by prepareForWearDevice or
     * addData before initView creates the adapters.
     */
    private Map<String, DetectionResultItem> mItemIconMap = new HashMap<>(LIST_SIZE);

    /**
     * Records with status 3 go to the faulty list; every other record goes to the normal list.
     */
    private List<DetectionRecord> mErrorList = new ArrayList<>(LIST_SIZE);

    private List<DetectionRecord> mOtherList = new ArrayList<>(LIST_SIZE);

    // 重新启动按钮
    private Button mRestartBtn;

    // 申请检修按钮
    private Button mRepairBtn;

    /**
     * The restart and repair column layouts are both sized in setColumn.
     */
    private HwColumnLinearLayout mRestartColumnLayout;

    /**
     * Argument key and the value that marks a wear-device run.
     */
    private static final String DEVICE_TYPE = "device_type";

    private static final String WEAR = "wear";

    private HwColumnLinearLayout mRepairColumnLayout;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept for resource lookups and adapter construction.
        mContext = context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.result_detection_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Title and action bar padding are set before the argument checks, so they apply even when
        // no results follow.
        ViewUtils.initActionBar(getActivity().getActionBar(), R.string.self_detect_title_result);
        setRingBorder();
        // With no arguments or no usable list, the method returns before initView, so cards,
        // buttons and column sizing are not set up.
        Bundle bundle = getArguments();
        if (null == bundle) {
            return;
        }
        ArrayList recordList = null;
        if (bundle.containsKey(RECORDLIST_FLAG)) {
            Serializable serializable = bundle.getSerializable(RECORDLIST_FLAG);
            // The instanceof check rejects other Serializable values; the elements are then
            // treated as DetectionRecord without checking.
            if (serializable instanceof ArrayList) {
                recordList = (ArrayList) bundle.getSerializable(RECORDLIST_FLAG);
            }
        }

        if (recordList == null) {
            return;
        }
        // Data comes first because initView reads both lists and the icon map.
        adjustmentData(recordList);
        initView(view);
    }

    private void adjustmentData(ArrayList<DetectionRecord> recordList) {
        // Clearing first keeps repeated calls from duplicating entries. Example: statuses [3, 1,
        // 3] give two faulty records and one normal record.
        mErrorList.clear();
        mOtherList.clear();
        for (DetectionRecord record : recordList) {
            // status 3 marks a faulty item
            if (record.getStatus() == 3) {
                mErrorList.add(record);
            } else {
                mOtherList.add(record);
            }
        }
        // The icon set depends on the device type; wear keys differ from phone keys, for example
        // "nfc_0" versus "nfc".
        if (isWearDeviceDetecting()) {
            prepareForWearDevice();
        } else {
            addData();
        }
    }

    private void initView(View view) {
        // The header reads the faulty count, and setColumn runs last because it uses the buttons
        // and column layouts found by the init methods.
        initHeadView(view);
        initErrorView(view);
        initBottomView(view);
        setColumn();
    }

    private void initBottomView(View view) {
        mBottomLayout = (LinearLayout) view.findViewById(R.id.layout_bottom);
        // The normal card and its adapter are created only when there are non-faulty records;
        // otherwise mOtherAdapter stays null, which setColumn checks.
        if (!NullUtil.isNull(mOtherList)) {
            setCardRadius(mBottomLayout);
            mBottomLayout.setVisibility(View.VISIBLE);
            TextView title = (TextView) mBottomLayout.findViewById(R.id.tv_title);
            // Uppercased with Locale.ROOT so the result does not depend on the device locale's
            // casing rules.
            title.setText(mContext.getResources().getString(R.string.manual_initial_normal).toUpperCase(Locale.ROOT));
            FullRecyclerView recyclerView = (FullRecyclerView) mBottomLayout.findViewById(R.id.recyclerView);
            recyclerView.setLayoutManager(new androidx.recyclerview.widget.LinearLayoutManager(mContext));
            mOtherAdapter = new ResultDetectionAdapter(mItemIconMap, mOtherList, mContext);
            recyclerView.setAdapter(mOtherAdapter);
        }
    }

    private void initErrorView(View view) {
        mErrorLayout = (LinearLayout) view.findViewById(R.id.layout_error);
        // The repair button and its column are looked up even with no faults, because setColumn
        // sizes them either way.
        mRepairBtn = (Button) mErrorLayout.findViewById(R.id.tv_need_repair);
        mRepairColumnLayout = (HwColumnLinearLayout) mErrorLayout.findViewById(R.id.layout_column_repair);
        if (!NullUtil.isNull(mErrorList)) {
            setCardRadius(mErrorLayout);
            mErrorLayout.setVisibility(View.VISIBLE);
            TextView title = (TextView) mErrorLayout.findViewById(R.id.tv_title);
            title.setText(getResources().getString(R.string.manual_initial_faulty).toUpperCase(Locale.ROOT));
            FullRecyclerView recyclerView = (FullRecyclerView) mErrorLayout.findViewById(R.id.recyclerView);
            recyclerView.setLayoutManager(new androidx.recyclerview.widget.LinearLayoutManager(mContext));
            mErrorAdapter = new ResultDetectionAdapter(mItemIconMap, mErrorList, mContext);
            recyclerView.setAdapter(mErrorAdapter);
            // The repair action is shown and wired only when at least one fault exists.
            initRepairView();
        }
    }

    /**
     * Used for both the faulty and the normal card layout, whichever is passed in.
     */
    private void setCardRadius(LinearLayout mErrorLayout) {
        HwAdvancedCardView card = (HwAdvancedCardView) mErrorLayout.findViewById(R.id.layout_card_view);
        card.setClickAnimationEnable(false);
        // Disables the click animation and applies the large corner radius from resources.
        card.setRadius(getResources().getDimension(R.dimen.emui_corner_radius_large));
    }

    private void initRepairView() {
        mRepairColumnLayout.setVisibility(View.VISIBLE);
        mRepairBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Activity activity = getActivity();
                // Only IntelligentDetectResultActivity reacts; under any other host the tap does
                // nothing.
                if (activity instanceof IntelligentDetectResultActivity) {
                    ((IntelligentDetectResultActivity) activity).skipResultCheckFragment();
                }
            }
        });
    }

    private void initHeadView(View view) {
        LinearLayout headLayout = (LinearLayout) view.findViewById(R.id.layout_head);
        ImageView mIdIcon = (ImageView) headLayout.findViewById(R.id.id_icon);
        TextView mDetectProblemTextView = (TextView) headLayout.findViewById(R.id.count_problem);
        mRestartBtn = (Button) headLayout.findViewById(R.id.btn_restart);
        mRestartColumnLayout = (HwColumnLinearLayout) headLayout.findViewById(R.id.layout_column_restart);
        // Example: 2 faulty records show the bad-result icon and the plural string for quantity 2
        // filled with 2; 0 faulty records show the good icon and the normal text.
        if (mErrorList.size() > 0) {
            mIdIcon.setImageResource(R.drawable.icon_bad_result_test);
            mDetectProblemTextView.setText(String.format(Locale.ENGLISH,
                mContext.getResources().getQuantityString(R.plurals.self_finish_fault, mErrorList.size(),
                    mErrorList.size())));
        } else {
            mIdIcon.setImageResource(R.drawable.icon_good_result_test);
            mDetectProblemTextView.setText(mContext.getResources().getString(R.string.dt_mmi_manual_finish_normal));
        }

        mRestartBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // Wear runs restart WearSelftDiagnosisActivity, others
                    // QuickIntelligentDetection; the current activity then finishes so the result
                    // screen is replaced. If the start throws, finish is skipped and the screen
                    // stays.
                    getActivity().startActivity(new Intent(getActivity(),
                        isWearDeviceDetecting() ? WearSelftDiagnosisActivity.class
                            : QuickIntelligentDetection.class));
                    getActivity().finish();
                } catch (ActivityNotFoundException e) {
                    Log.e(TAG, "startActivity_error");
                }
            }
        });
    }

    private boolean isWearDeviceDetecting() {
        // Reached only after onViewCreated has found non-null arguments.
        String deviceType = getArguments().getString(DEVICE_TYPE);
        return WEAR.equals(deviceType);
    }

    private void prepareForWearDevice() {
        // Wear icon set of 16 keys, several with an "_0" suffix; these items are built with the
        // drawable only.
        mItemIconMap.clear();
        mItemIconMap.put("battery", new DetectionResultItem(R.drawable.icon_list_charge));
        mItemIconMap.put("loud_speaker", new DetectionResultItem(R.drawable.icon_list_speaker));
        mItemIconMap.put("micro_phone", new DetectionResultItem(R.drawable.ic_microphone_gray));
        mItemIconMap.put("finger_touch_0", new DetectionResultItem(R.drawable.icon_list_fingerprint));
        mItemIconMap.put("gravity", new DetectionResultItem(R.drawable.icon_list_gravity));
        mItemIconMap.put("vibrator", new DetectionResultItem(R.drawable.icon_list_vibrator));
        mItemIconMap.put("compass", new DetectionResultItem(R.drawable.ic_magnetic_sensor));
        mItemIconMap.put("light", new DetectionResultItem(R.drawable.icon_list_light));
        mItemIconMap.put("ppg", new DetectionResultItem(R.drawable.ic_heart_rate));
        mItemIconMap.put("nfc_0", new DetectionResultItem(R.drawable.ic_nfc));
        mItemIconMap.put("gps", new DetectionResultItem(R.drawable.ic_public_gps));
        mItemIconMap.put("keyboard_0", new DetectionResultItem(R.drawable.icon_list_key));
        mItemIconMap.put("temp_sensor_0", new DetectionResultItem(R.drawable.ic_temp_sensor));
        mItemIconMap.put("RootStatus", new DetectionResultItem(R.drawable.ic_root));
        mItemIconMap.put("charging_0", new DetectionResultItem(R.drawable.icon_list_charging));
        mItemIconMap.put("crown_rotating_0", new DetectionResultItem(R.drawable.icon_list_charging));
    }

    private void addData() {
        // Phone icon set of 21 entries; each key string given to the constructor is the same as
        // its map key.
        mItemIconMap.clear();
        DetectionResultItem call = new DetectionResultItem(R.drawable.icon_list_call, "call");
        DetectionResultItem system = new DetectionResultItem(R.drawable.icon_list_system, "system_performance");
        DetectionResultItem gravity = new DetectionResultItem(R.drawable.icon_list_gravity, "gravity");
        DetectionResultItem charge = new DetectionResultItem(R.drawable.icon_list_charge, "charge");
        DetectionResultItem bluetooth = new DetectionResultItem(R.drawable.icon_list_bluetooth, "bluetooth");
        DetectionResultItem wifi = new DetectionResultItem(R.drawable.icon_list_wifi, "wifi");
        DetectionResultItem proximity = new DetectionResultItem(R.drawable.icon_list_distance, "proximity");
        DetectionResultItem keyboard = new DetectionResultItem(R.drawable.icon_list_key, "keyboard");
        DetectionResultItem fingerPrint = new DetectionResultItem(R.drawable.icon_list_fingerprint, "finger_print");
        DetectionResultItem microPhone = new DetectionResultItem(R.drawable.ic_microphone_gray, "micro_phone");
        DetectionResultItem nfc = new DetectionResultItem(R.drawable.icon_list_nfc, "nfc");
        DetectionResultItem speaker = new DetectionResultItem(R.drawable.ic_speaker_gray, "loud_speaker");
        DetectionResultItem receiver = new DetectionResultItem(R.drawable.ic_receiver_gray, "telephone_receiver");
        DetectionResultItem quickTouch =
            new DetectionResultItem(R.drawable.icon_list_fingertouch_quick, "finger_touch");
        DetectionResultItem flashLight = new DetectionResultItem(R.drawable.ic_flash_light_gray, "flash_light");
        DetectionResultItem frontCamera = new DetectionResultItem(R.drawable.ic_frontcamera_gray, "front_camera");
        DetectionResultItem rearCamera = new DetectionResultItem(R.drawable.ic_rearcamera_gray, "rear_camera");
        DetectionResultItem vibrator = new DetectionResultItem(R.drawable.icon_list_vibrator, "vibrator");
        DetectionResultItem light = new DetectionResultItem(R.drawable.icon_list_light, "light");
        DetectionResultItem charging = new DetectionResultItem(R.drawable.icon_list_charging, "charging_mmi");
        DetectionResultItem volume = new DetectionResultItem(R.drawable.ic_icon_list_volume, "volume");
        mItemIconMap.put("call", call);
        mItemIconMap.put("system_performance", system);
        mItemIconMap.put("gravity", gravity);
        mItemIconMap.put("charge", charge);
        mItemIconMap.put("bluetooth", bluetooth);
        mItemIconMap.put("wifi", wifi);
        mItemIconMap.put("proximity", proximity);
        mItemIconMap.put("keyboard", keyboard);
        mItemIconMap.put("finger_print", fingerPrint);
        mItemIconMap.put("micro_phone", microPhone);
        mItemIconMap.put("nfc", nfc);
        mItemIconMap.put("loud_speaker", speaker);
        mItemIconMap.put("telephone_receiver", receiver);
        mItemIconMap.put("finger_touch", quickTouch);
        mItemIconMap.put("flash_light", flashLight);
        mItemIconMap.put("front_camera", frontCamera);
        mItemIconMap.put("rear_camera", rearCamera);
        mItemIconMap.put("vibrator", vibrator);
        mItemIconMap.put("light", light);
        mItemIconMap.put("charging_mmi", charging);
        mItemIconMap.put("volume", volume);
    }

    private void setRingBorder() {
        BorderUiUtils.setActionBarPadding(getActivity());
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        // Re-runs column sizing so widths follow rotation or window size changes.
        setColumn();
    }

    private void setColumn() {
        // Display metrics are read before the column width calls that follow.
        ColumnUtil.getDisplayMetrics(mContext);
        boolean isLandscape = false;
        // All three column containers are sized with isLandscape set to false.
        ColumnUtil.setHwColumnLinearLayout(mContext, getView().findViewById(R.id.scrollView), isLandscape);
        ColumnUtil.setHwColumnLinearLayout(mContext, mRepairColumnLayout, isLandscape);
        ColumnUtil.setHwColumnLinearLayout(mContext, mRestartColumnLayout, isLandscape);
        ColumnUtil.setSingleButtonWidth(mRepairBtn, true);
        ColumnUtil.setSingleButtonWidth(mRestartBtn);
        // Adapters exist only for non-empty lists; notifying them rebinds rows after the width
        // change.
        if (mOtherAdapter != null) {
            mOtherAdapter.notifyDataSetChanged();
        }
        if (mErrorAdapter != null) {
            mErrorAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 点检子项实体类
     *
     */
    public static class DetectionResultItem {
        /**
         * Drawable resource id, read through getmDrawableRes.
         */
        int mDrawableRes;

        DetectionResultItem(int drawableRes, String key) {
            mDrawableRes = drawableRes;
        }

        DetectionResultItem(int drawableRes) {
            mDrawableRes = drawableRes;
        }

        public int getmDrawableRes() {
            return mDrawableRes;
        }
    }
}
