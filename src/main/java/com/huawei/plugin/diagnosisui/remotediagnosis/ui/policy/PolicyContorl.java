/*
 * Loads policy text items from an XML asset and supplies the presentation logic shared by the
 * policy, user-statement and open-source screens. The constructor parses the file returned by the
 * overridable getPrivacyFile and records whether the startup guide is running; later calls read
 * that cached list and flag. Subclasses change the asset, the title row, the tap-to-scroll index
 * map and the contact-us target. checkLanguage chooses the locale for both the title strings and
 * the formatted update date, and the system-bar methods hide bars only during the startup guide.
 */
package com.huawei.plugin.diagnosisui.remotediagnosis.ui.policy;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.diagnosis.commonutil.CountryUtils;
import com.huawei.diagnosis.commonutil.DetectHelper;
import com.huawei.diagnosis.commonutil.Log;
import com.huawei.plugin.diagnosisui.remotediagnosis.R;
import com.huawei.plugin.diagnosisui.remotediagnosis.utils.HtmlUtils;
import com.huawei.plugin.diagnosisui.remotediagnosis.utils.PrivacyPolicyUtil;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * PolicyContorl
 *
 */
public class PolicyContorl {
    private static final String TAG = "PolicyContorl";

    /**
     * Supplies the startup-guide check and the status-bar and system-bar calls used below.
     */
    private PrivacyPolicyUtil mPolicyUtilUtil = new PrivacyPolicyUtil();

    protected Context mContext;

    /**
     * Items with this mode are kept for every mode requested from getTextViewsByMode.
     */
    private static final int MODE_COMMON = 0;

    public static final int MODE_HUAWEI = 1;

    public static final int MODE_ODM = 2;

    private static final String HTML = "html/";
    private static final String FILE_SEPARATOR = "/";

    private static final int ITEM_FIVE = 5;
    private static final int ITEM_FIVE_JUMP_TO_POSITION = 18;
    private static final int ITEM_THIRD = 3;
    private static final int ITEM_THIRD_JUMP_TO_POSITION = 10;
    private static final int ITEM_FOUR = 4;
    private static final int ITEM_FOUR_JUMP_TO_POSITION = 16;
    private static final int ITEM_SIX = 6;
    private static final int ITEM_SIX_JUMP_TO_POSITION = 23;
    private static final int ITEM_SEVEN = 7;
    private static final int ITEM_SEVEN_JUMP_TO_POSITION = 28;
    private static final int ITEM_EIGHT = 8;
    private static final int ITEM_EIGHT_JUMP_TO_POSITION = 41;
    private static final int ITEM_NIGHT = 9;
    private static final int ITEM_NIGHT_JUMP_TO_POSITION = 45;
    private static final int ITEM_CHINA_CONTACT_US_JUMP_TO_POSITION = 38;

    /**
     * Keys are tapped item positions and values are the adapter positions scrolled to; for
     * example, tapping position 3 scrolls to 10. The value for item 8 is also the global
     * contact-us target.
     */
    private static final Map<Integer, Integer> GLOBAL_JUMP_INDEX_MAP = new HashMap<Integer, Integer>() {
        {
            put(ITEM_THIRD, ITEM_THIRD_JUMP_TO_POSITION);
            put(ITEM_FOUR, ITEM_FOUR_JUMP_TO_POSITION);
            put(ITEM_FIVE, ITEM_FIVE_JUMP_TO_POSITION);
            put(ITEM_SIX, ITEM_SIX_JUMP_TO_POSITION);
            put(ITEM_SEVEN, ITEM_SEVEN_JUMP_TO_POSITION);
            put(ITEM_EIGHT, ITEM_EIGHT_JUMP_TO_POSITION);
            put(ITEM_NIGHT, ITEM_NIGHT_JUMP_TO_POSITION);
        }
    };

    private static final String PRIVACY_POLICY_UPDATE_FORMAT = "yyyy-MM-dd";

    private static final String PRIVATE_POLICY_XML = "privacy_policy.xml";

    private static final String PRIVATE_GLOBAL_POLICY_XML = "privacy_global_policy.xml";

    private static final String DATE = "2021-08-16";

    private static final String RIGHT_PARENTHESES = ")";

    private static final String LEFT_PARENTHESES = "(";

    private static final String COUNTRY_SR = "sr";

    private static final String COUNTRY_MY = "my";
    private static final String COUNTRY_ES = "es";
    private static final String LANGUAGE_JV = "jv";

    private static final String LANGUAGE_ES = "es";

    private static final String LANGUAGE_EN = "en";
    private static final String LANGUAGE_IN = "in";
    private static final String LANGUAGE_BN = "bn";
    private static final String LANGUAGE_BD = "bd";
    private List<PolicyTextViewData> mTextViewDataList;

    private PolicyLoader mLoader;

    /**
     * True unless the startup guide is running; it gates item clickability, the orientation lock
     * and system-bar hiding.
     */
    private boolean mIsOpenSeeMore = true;

    private static final String DATA_AND_PRIVACY_CALSS_NAME = "com.huawei.dataprivacycenter.MainActivity";
    private static final String DATA_AND_PRIVACY_PACKAGE_NAME = "com.huawei.systemmanager";

    private static final String LANGUAGE_GB = "gb";

    private static final String LANGUAGE_ID = "id";

    private static final String EMPTY_STRING = "";

    /**
     * PolicyContorl
     *
     * @param context context
     */
    public PolicyContorl(@NonNull Context context) {
        mContext = context;
        // initData calls the overridable getPrivacyFile while a subclass is still being
        // constructed, so overrides must not depend on subclass instance fields.
        initData();
    }

    /**
     * global jump index map
     *
     * @return index
     */
    protected Map<Integer, Integer> getGlobalJumpIndexMap() {
        // Checked again on every tap, so it follows CountryUtils.isGlobal at call time; non-global
        // builds get an empty map and item taps do nothing.
        if (CountryUtils.isGlobal()) {
            return GLOBAL_JUMP_INDEX_MAP;
        } else {
            return Collections.emptyMap();
        }
    }

    /**
     * get privacy file
     *
     * @return pravacy file
     */
    protected String getPrivacyFile() {
        return !CountryUtils.isGlobal()
            ? HtmlUtils.getAssetPath(mContext, PRIVATE_POLICY_XML, false)
            : HtmlUtils.getAssetPath(mContext, PRIVATE_GLOBAL_POLICY_XML, false);
    }

    private void initData() {
        mLoader = new PolicyLoader(mContext);
        final String fileUrl = getPrivacyFile();
        // Parsed synchronously on the calling thread during construction; the list read next is
        // what every later filter works from.
        mLoader.loaderXml(fileUrl);
        mTextViewDataList = mLoader.getTextViewData();
        obtainOobeMode();
    }

    private void obtainOobeMode() {
        // Inverted, so true means normal mode and false means startup-guide mode.
        mIsOpenSeeMore = !(mPolicyUtilUtil.isStartupGuideMode(mContext));
    }

    private boolean needUseEnLanguage(String countryCode, String languageCode) {
        // True for language bn with country BD, or for country IN in any language; the country
        // checks ignore case but the language check does not.
        return ((LANGUAGE_BN.equals(languageCode)) && LANGUAGE_BD.equalsIgnoreCase(countryCode))
            || (LANGUAGE_IN.equalsIgnoreCase(countryCode));
    }

    /**
     * get textviews by mode
     *
     * @param mode mode
     * @return data
     */
    public List<PolicyTextViewData> getTextViewsByMode(int mode) {
        // Keeps common items plus those tagged with the requested mode, in their original order.
        // With MODE_ODM, items of mode 0 and 2 remain and mode 1 items are dropped.
        return mTextViewDataList.stream().filter(data -> data.getMode() == MODE_COMMON || data.getMode() == mode)
                .collect(Collectors.toList());
    }

    /**
     * change language
     *
     * @return locale
     */
    public Locale checkLanguage() {
        // A non-empty langCode saved in the languageConfig preferences takes precedence over the
        // system language.
        SharedPreferences userInfo = mContext.getSharedPreferences("languageConfig",
            Context.MODE_PRIVATE);
        String languageCode;
        if (userInfo != null) {
            languageCode = userInfo.getString("langCode", "");
            if (TextUtils.isEmpty(languageCode)) {
                languageCode = Locale.getDefault().getLanguage().toLowerCase(Locale.ENGLISH);
            }
        } else {
            languageCode = Locale.getDefault().getLanguage().toLowerCase(Locale.ENGLISH);
        }
        // Rules are checked in order: jv maps to the in locale, then entries of match_language_es
        // give es, then entries of match_language_en give en. Anything else returns the full
        // default locale, country included.
        if (languageCode.equals(LANGUAGE_JV.toLowerCase(Locale.ENGLISH))) {
            return new Locale(LANGUAGE_IN);
        }

        String[] matchLanguages = mContext.getResources().getStringArray(R.array.match_language_es);
        for (String matchLanguage : matchLanguages) {
            if (languageCode.equals(matchLanguage.toLowerCase(Locale.ENGLISH))) {
                return new Locale(LANGUAGE_ES);
            }
        }

        // which country code useing en language
        String[] matchLanguagesEn = mContext.getResources().getStringArray(R.array.match_language_en);
        for (String matchWithChineseLanguage : matchLanguagesEn) {
            if (languageCode.equals(matchWithChineseLanguage.toLowerCase(Locale.ENGLISH))) {
                return new Locale(LANGUAGE_EN);
            }
        }
        return Locale.getDefault();
    }

    /**
     * match Locale String
     *
     * @param resId resId
     * @param configuration configuration
     * @return String
     */
    public String matchLocaleString(int resId, @NonNull Configuration configuration) {
        Locale locale = checkLanguage();
        // The passed Configuration is modified in place before a context is built from it, and the
        // string is resolved through that context.
        configuration.setLocale(locale);
        return mContext.createConfigurationContext(configuration).getString(resId);
    }

    /**
     * set see more view
     *
     * @param seeMoreView seeMoreView
     */
    public void setSeeMoreView(@NonNull TextView seeMoreView) {
        // The base behaviour always hides the see-more link.
        seeMoreView.setVisibility(View.GONE);
    }

    /**
     * set privacy policy item jump
     *
     * @param recyclerView recyclerView
     * @param adapter adapter
     */
    public void setPrivacyItemJump(RecyclerView recyclerView, PrivacyPolicyAdapter adapter) {
        if (recyclerView == null || adapter == null) {
            return;
        }

        // Tapped positions without a map entry are ignored. The map is fetched on each tap rather
        // than captured when the listener is set.
        adapter.setOnItemClickListener((view, position) -> {
            if (!getGlobalJumpIndexMap().containsKey(position)) {
                return;
            }
            moveToPosition(recyclerView, getGlobalJumpIndexMap().get(position));
        });

        // Global builds reuse the scroll target that getGlobalJumpIndexMap gives item 8; other
        // builds use getContactUrlPosition, which subclasses override.
        if (CountryUtils.isGlobal()) {
            adapter.setContactUsClickListener(view -> moveToPosition(recyclerView, getGlobalJumpIndexMap().get(ITEM_EIGHT)));
        } else {
            adapter.setContactUsClickListener(view -> moveToPosition(recyclerView, getContactUrlPosition()));
        }
    }

    private void moveToPosition(RecyclerView recyclerView, int index) {
        // The layout positions of the first and last attached children bound the visible range. A
        // target inside it is reached by scrolling by that child's top, so it lands at the top;
        // for example, with 4 to 9 visible, index 6 scrolls by the top of child 2. Otherwise
        // smoothScrollToPosition brings it into view.
        int firstItemIndex = recyclerView.getChildLayoutPosition(recyclerView.getChildAt(0));
        int lastItemIndex = recyclerView.getChildLayoutPosition(recyclerView.getChildAt(recyclerView.getChildCount() - 1));
        if (index >= firstItemIndex && index <= lastItemIndex) {
            recyclerView.scrollBy(0, recyclerView.getChildAt(index - firstItemIndex).getTop());
        } else {
            recyclerView.smoothScrollToPosition(index);
        }
    }

    /**
     * set title view
     *
     * @param holder holder
     */
    public void setTitleView(PrivacyPolicyAdapter.PrivatePolicyTitleViewHolder holder) {
        // The title is resolved in the locale chosen by checkLanguage rather than in the system
        // locale.
        String agreementString = matchLocaleString(R.string.rd_policy_agreement_q,
            mContext.getResources().getConfiguration());
        holder.mTitleView.setText(agreementString);
        setDateString(holder.mtitleDateView);
    }

    /**
     * set date String
     *
     * @param dateText dateText
     * @return String update data
     */
    public String setDateString(TextView dateText) {
        Date privatePolicyUpdateDate = null;
        Locale language;
        String privacyPolicyUpdateData = EMPTY_STRING;
        // Parses the fixed DATE constant in yyyy-MM-dd form. If parsing fails, the method returns
        // an empty string and leaves dateText untouched.
        SimpleDateFormat sdf = new SimpleDateFormat(PRIVACY_POLICY_UPDATE_FORMAT);
        try {
            privatePolicyUpdateDate = sdf.parse(DATE);
        } catch (ParseException exception) {
            Log.e(TAG, "ParseException");
        }
        if (privatePolicyUpdateDate == null) {
            return privacyPolicyUpdateData;
        } else {
            language = checkLanguage();
        }
        // The date is formatted in the chosen locale's long style and then inserted into the
        // localized update template; the method returns only the date, not the template text.
        privacyPolicyUpdateData = DateFormat.getDateInstance(DateFormat.LONG, language).format(privatePolicyUpdateDate);
        String updateDataString = matchLocaleString(R.string.rd_service_update_data,
            mContext.getResources().getConfiguration());
        String updateString = String.format(Locale.ROOT, updateDataString, privacyPolicyUpdateData);
        if (dateText != null) {
            dateText.setText(updateString);
        }
        return privacyPolicyUpdateData;
    }

    /**
     * had open Seemore
     *
     * @return true or false
     */
    public boolean hadOpenSeeMore() {
        return mIsOpenSeeMore;
    }

    /**
     * set system bar
     *
     * @param window window
     */
    public void setSystemBar(Window window) {
        // Bars change only in startup-guide mode; otherwise this returns before touching the
        // window.
        if (mIsOpenSeeMore) {
            Log.i(TAG, "not found oobe mode");
            return;
        }
        if (window == null) {
            Log.e(TAG, "window is null");
            return;
        }
        // Disables the status bar, hides the system bars, then adds the window flag;
        // setEnableStatusBarStatus reverses only the first of these steps.
        mPolicyUtilUtil.disableStatusBar(mContext);
        mPolicyUtilUtil.hideSystemBars(window);
        DetectHelper.addHwWindowFlag(window, false);
    }

    /**
     * enable status bar status
     */
    public void setEnableStatusBarStatus() {
        // Called unconditionally by the activity, including in normal mode where the bar was never
        // disabled.
        mPolicyUtilUtil.enableStatusBar(mContext);
    }

    /**
     * add url to String
     *
     * @param informationString informationString
     * @param urlName URL name
     * @return add url string
     */
    public String addUrlString(String informationString, String urlName) {
        // Empty text or URL returns the text unchanged. Global builds insert the URL in
        // parentheses after every occurrence of the localized privacy label, so "see P now" with
        // URL U becomes "see P(U) now". Other builds append "(U)" at the end.
        if (TextUtils.isEmpty(informationString) || TextUtils.isEmpty(urlName)) {
            return informationString;
        }

        if (CountryUtils.isGlobal()) {
            String privacyString = getConfiguttion().getString(R.string.rd_common_statment_privacy);
            informationString = informationString
                .replace(privacyString, privacyString + LEFT_PARENTHESES + urlName + RIGHT_PARENTHESES);
        } else {
            informationString = informationString + LEFT_PARENTHESES + urlName + RIGHT_PARENTHESES;
        }
        return informationString;
    }

    /**
     * add privacy problem url to String
     *
     * @param informationString informationString
     * @param urlName URL name
     * @param key data privacy key string
     * @return add url string
     */
    public String addPrivacyProblemUrlString(String informationString, String urlName, String key) {
        if (TextUtils.isEmpty(informationString) || TextUtils.isEmpty(urlName)) {
            return informationString;
        }

        if (CountryUtils.isGlobal()) {
            String privacyString = key + LEFT_PARENTHESES + urlName + RIGHT_PARENTHESES;
            // split treats key as a regular expression and drops trailing empty pieces, so text
            // without key, or with key only at its end, comes back unchanged.
            String[] informationStringSplit = informationString.split(key);
            if (informationStringSplit == null || informationStringSplit.length <= 1) {
                return informationString;
            }
            // Earlier pieces are rejoined with key, and the URL follows the last key. For example,
            // "a K b" with URL U gives "a K(U) b".
            informationString = String.join(key,
                    Arrays.copyOf(informationStringSplit, informationStringSplit.length - 1))
                    + privacyString + informationStringSplit[informationStringSplit.length - 1];
        }
        // Non-global builds return the text without any URL.
        return informationString;
    }

    private Context getConfiguttion() {
        // Works on a copy, so the locale set next does not touch the resources' own configuration.
        Configuration config = new Configuration(mContext.getResources().getConfiguration());
        config.setLocale(HtmlUtils.getLocaleConfig());
        String language = Locale.getDefault().getLanguage().toLowerCase(Locale.ENGLISH);
        // For system languages my and sr, the application context is returned and the HtmlUtils
        // locale is not applied.
        return (COUNTRY_MY.equals(language) || (COUNTRY_SR.equals(language)))
                ? mContext.getApplicationContext() : mContext.createConfigurationContext(config);
    }

    /**
     * contact url jump position
     *
     * @return position
     */
    protected int getContactUrlPosition() {
        // Non-global contact-us target; HwUserStatementContorl and OpenSourceControl return their
        // own positions.
        return ITEM_CHINA_CONTACT_US_JUMP_TO_POSITION;
    }
}
