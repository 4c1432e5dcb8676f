/*
 * Renders a privacy policy as a RecyclerView list in which the caller's text items sit between a
 * leading title row and a trailing see-more row, and the PolicyContorl passed in draws both of
 * those rows. Each item's view type is its own position, so onCreateViewHolder picks a layout by
 * position. onBindViewHolder fills the text, first formatting fixed positions with app names,
 * vendor names or country privacy data, depending on whether CountryUtils reports a global build.
 * Linked items get a clickable, bold span whose PrivatePolicyUrlClick resolves a target URL or
 * intent action and falls back to the item and contact-us listeners. Formatting writes back into
 * the shared PolicyTextViewData objects, so after a bind the adapter's list holds the substituted
 * text.
 */
package com.huawei.plugin.diagnosisui.remotediagnosis.ui.policy;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.diagnosis.commonutil.CommonUtils;
import com.huawei.diagnosis.commonutil.CountryPrivacyRecord;
import com.huawei.diagnosis.commonutil.CountryUtils;
import com.huawei.diagnosis.commonutil.Log;
import com.huawei.diagnosis.commonutil.PlatformUtils;
import com.huawei.diagnosis.commonutil.ViewUtils;
import com.huawei.plugin.diagnosisui.remotediagnosis.R;
import com.huawei.plugin.diagnosisui.remotediagnosis.utils.HtmlUtils;
import com.huawei.plugin.diagnosisui.remotediagnosis.utils.PrivacyPolicyUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Privacy Policy Adapter
 */
public class PrivacyPolicyAdapter extends RecyclerView.Adapter {
    private static final String TAG = "PrivacyPolicyAdapter";

    /**
     * Returned as a top margin by getMarginTopValue when the previous item's type matches none of
     * the known text view types.
     */
    private static final int TAG_ERROR = -2;

    private static final int LIST_INITIAL_NUM = 30;

    private static final int LIST_GLOBAL_INITIAL_NUM = 14;

    private static final int LIST_GLOBAL_DOMAIN_INITIAL_NUM = 3;

    private static final int LIST_DOMESTIC_INITIAL_NUM = 4;

    private static final int REPLACE_COUNT_ONE = 1;

    private static final int REPLACE_COUNT_TWO = 2;

    private static final int REPLACE_COUNT_THREE = 3;

    private static final int REPLACE_COUNT_SEVEN = 7;

    private static final int LENGTH_SEVEN = 7;

    private static final int NUMBER_ONE = 1;

    private static final int NUMBER_ZERO = 0;

    private static final int INDEX_ZERO = 0;

    private static final int INDEX_ONE = 1;

    private static final int INDEX_TWO = 2;

    private static final int INDEX_THREE = 3;

    private static final int INDEX_FOUR = 4;

    private static final int INDEX_FIVE = 5;

    private static final int INDEX_SIX = 6;

    private static final int INDEX_ELEVEN = 11;

    private static final int INDEX_FIFTEEN = 15;

    private static final int INDEX_SEVENTEEN = 17;

    private static final int INDEX_TWENTY = 20;

    private static final int INDEX_TWENTY_FOUR = 24;

    private static final int INDEX_TWENTY_NINE = 29;

    private static final int INDEX_THIRTY_ONE = 31;

    private static final int INDEX_THIRTY_FIVE = 35;

    private static final int INDEX_THIRTY_SIX = 36;

    private static final int INDEX_THIRTY_EIGHT = 38;

    private static final int INDEX_THIRTY_NINE = 39;

    private static final int INDEX_FORTY = 40;

    private static final int INDEX_FORTY_TWO = 42;

    private static final int INDEX_FORTY_THREE = 43;

    private static final int INDEX_FORTY_FOUR = 44;

    private static final int INDEX_FORTY_SEVEN = 47;

    // Text view types of the policy items
    private static final int TYPE_TITLE = 0;

    private static final int TYPE_SECOND_TITLE = 1;

    private static final int TYPE_PARAGRAPH = 2;

    private static final int TYPE_LINK_LINE = 4;

    private static final int TYPE_LINK = 5;

    /**
     * startActivity checks these prefixes to decide between a browser view intent and treating the
     * URL as an intent action.
     */
    private static final String PREFIX_HTTPS = "https:";

    private static final String PREFIX_HTTP = "http:";

    /**
     * System string keys read through PlatformUtils: ODM devices read the Cust keys, other devices
     * read the plain keys and fall back to a resource when the value is empty.
     */
    private static final String STRING_MANUFACTURER = "manufacture";

    private static final String STRING_MANUFACTURER_FULL = "manufactureFull";

    private static final String STRING_MANUFACTURER_CUST = "manufactureCust";

    private static final String STRING_MANUFACTURER_FULL_CUST = "manufactureFullCust";

    /**
     * URLs containing this substring are routed to the contact-us listener, and they stay
     * clickable even when the adapter is built as not clickable.
     */
    private static final String STRING_CONTACT_US = "contactus";

    /**
     * In global mode, URLs containing this substring open the URL given through setContactUsUrl.
     */
    private static final String STRING_QUESTIONS = "questions";

    /**
     * Keys of GLOBAL_DOMAIN_MAP, matched against the domain of the country privacy record.
     */
    private static final String STRING_EUROPE = "Europe";

    private static final String STRING_SINGAPORE = "Singapore";

    private static final String STRING_MEXICO = "Mexico";

    private static final String EMPTY_STRING = "";

    private static final String FILE_SEPARATOR = "/";

    /**
     * getPackageName returns one of these two packages, chosen by whether the device is ODM.
     */
    private static final String PHONE_SERVICE_PACKAGE = "com.huawei.phoneservice";

    private static final String SUPPORT_APP_PACKAGE = "com.fd.supportapp";

    private static final long VALUE_SERVICE_VERSION_CODE = 1100000300L;

    /**
     * Type argument for the two wrapper items that addDate puts before and after the caller's
     * list.
     */
    private static final int PLACE_HOLDER = -1;

    /**
     * Set once via setOnItemClickListener. It is called on item taps in global mode, and as the
     * last fallback when a link cannot open an activity.
     */
    private OnItemClickListener mItemClickListener;

    /**
     * Called when a link whose URL contains "contactus" is tapped; set once via
     * setContactUsClickListener.
     */
    private OnContactUsClickListener mContactUsClickListener;

    /**
     * Vendor names are read once in the constructor and used only by the domestic texts at
     * positions 1, 2 and 3.
     */
    private String vendorShortName;

    private String vendorFullName;

    /**
     * The caller's items wrapped by one placeholder at each end, so adapter position n maps to
     * caller index n - 1.
     */
    private List<PolicyTextViewData> mTextViews = new ArrayList<>(LIST_INITIAL_NUM);

    /**
     * Position of the trailing see-more row; onCreateViewHolder compares view types against it.
     */
    private int mListViewLastIndex;

    /**
     * Position of the last caller item, whose text gets the statement link appended by the control
     * until see-more is opened.
     */
    private int mPrivateStatementUrlIndex;

    /**
     * Position of the item that gets the privacy problem link: six rows before the end in global
     * mode, three in domestic mode.
     */
    private int mPrivateProblemUrlIndex;

    private Context mContext;

    /**
     * When false, only items whose URL contains "contactus" get a clickable span; other linked
     * items fall through to bold or plain text.
     */
    private boolean mIsClickAble;

    private PrivacyPolicyUtil mPolicyUtilUtil = new PrivacyPolicyUtil();

    /**
     * When this is null, global texts stay unformatted, because replaceGlobalString returns early.
     */
    private final CountryPrivacyRecord mCountryPrivacy;

    /**
     * Draws the title and see-more rows, reports whether see-more has been opened, and builds the
     * texts that carry appended links.
     */
    private PolicyContorl mControl;

    /**
     * Target for global links whose URL contains "questions". It is null until setContactUsUrl is
     * called, and while it is null or empty the click falls back to the item's own URL.
     */
    private String mContactUsUrl;

    /**
     * Adapter positions, counting the leading placeholder, whose text goes through
     * replaceGlobalString in global mode. A position here needs a matching case in
     * getReplaceCountAndArgs, or its text stays as it is.
     */
    private static final List<Integer> GLOBAL_POSITION_LIST = new ArrayList<Integer>(LIST_GLOBAL_INITIAL_NUM) {
        {
            add(INDEX_ONE);
            add(INDEX_ELEVEN);
            add(INDEX_FIFTEEN);
            add(INDEX_SEVENTEEN);
            add(INDEX_TWENTY);
            add(INDEX_TWENTY_FOUR);
            add(INDEX_THIRTY_ONE);
            add(INDEX_THIRTY_FIVE);
            add(INDEX_THIRTY_SIX);
            add(INDEX_FORTY);
            add(INDEX_FORTY_TWO);
            add(INDEX_FORTY_THREE);
            add(INDEX_FORTY_FOUR);
            add(INDEX_FORTY_SEVEN);
        }
    };

    /**
     * Maps the country record's domain to the string naming that region; used for position 24.
     */
    private static final Map<String, Integer> GLOBAL_DOMAIN_MAP = new HashMap<String, Integer>(
        LIST_GLOBAL_DOMAIN_INITIAL_NUM) {
        {
            put(STRING_EUROPE, R.string.rd_policy_global_domain_europe);
            put(STRING_SINGAPORE, R.string.rd_policy_global_domain_singapore);
            put(STRING_MEXICO, R.string.rd_policy_global_domain_mexico);
        }
    };

    /**
     * Positions formatted by replaceDomesticString when the build is not global.
     */
    private static final List<Integer> DOMESTIC_POSITION_LIST = new ArrayList<Integer>(LIST_DOMESTIC_INITIAL_NUM) {
        {
            add(INDEX_ONE);
            add(INDEX_TWO);
            add(INDEX_THREE);
            add(INDEX_TWENTY_NINE);
            add(INDEX_THIRTY_EIGHT);
            add(INDEX_THIRTY_NINE);
            add(INDEX_FORTY);
        }
    };

    /**
     * Wraps the list, derives the fixed row positions, then reads the country record and vendor
     * names. Worked example: a caller list of 45 items gives 47 rows, a last index of 46 and a
     * statement index of 45. The problem index is then 40 in global mode or 43 otherwise. The
     * global check is made once here, while bind checks it again on every call.
     */
    public PrivacyPolicyAdapter(@NonNull List<PolicyTextViewData> list, @NonNull Context context, boolean isClickAble,
        @NonNull PolicyContorl control) {
        addDate(list);
        mListViewLastIndex = mTextViews.size() - NUMBER_ONE;
        mPrivateStatementUrlIndex = mListViewLastIndex - NUMBER_ONE;
        if (CountryUtils.isGlobal()) {
            mPrivateProblemUrlIndex = mListViewLastIndex - INDEX_SIX;
        } else {
            mPrivateProblemUrlIndex = mListViewLastIndex - INDEX_THREE;
        }
        mContext = context;
        mIsClickAble = isClickAble;
        mControl = control;
        mCountryPrivacy = CountryUtils.getCountryPrivacy(mContext);
        vendorShortName = getVendorShortName(mContext);
        vendorFullName = getVendorFullName(mContext);
    }

    /**
     * Adds a placeholder before and after the caller's items. This order is what makes position 0
     * the title row and size - 1 the see-more row.
     */
    private void addDate(List<PolicyTextViewData> list) {
        mTextViews.add(new PolicyTextViewData(PLACE_HOLDER));
        mTextViews.addAll(list);
        mTextViews.add(new PolicyTextViewData(PLACE_HOLDER));
    }

    /**
     * Returns "" for a null context. On ODM devices the Cust system string is returned as read,
     * with no fallback; elsewhere an empty system string falls back to the manufacture resource.
     */
    public static String getVendorShortName(Context context) {
        if (context == null) {
            return EMPTY_STRING;
        }
        if (PlatformUtils.isOdmDevice()) {
            return PlatformUtils.getSystemString(context, STRING_MANUFACTURER_CUST);
        } else {
            String manufacturer = PlatformUtils.getSystemString(context, STRING_MANUFACTURER);
            if (TextUtils.isEmpty(manufacturer)) {
                manufacturer = context.getString(R.string.manufacture);
            }
            return manufacturer;
        }
    }

    /**
     * Works like getVendorShortName, but with the full-name keys and the manufacture_full
     * resource.
     */
    public static String getVendorFullName(Context context) {
        if (context == null) {
            return EMPTY_STRING;
        }
        if (PlatformUtils.isOdmDevice()) {
            return PlatformUtils.getSystemString(context, STRING_MANUFACTURER_FULL_CUST);
        } else {
            String manufacturerFull = PlatformUtils.getSystemString(context, STRING_MANUFACTURER_FULL);
            if (TextUtils.isEmpty(manufacturerFull)) {
                manufacturerFull = context.getString(R.string.manufacture_full);
            }
            return manufacturerFull;
        }
    }

    /**
     * Because getItemViewType returns the position, viewType here is the row position, and
     * RecyclerView only reuses a holder for that same row. Row 0 gets the title layout and the
     * last row gets the see-more layout. Every other row gets a text item whose holder is built
     * with that row's text view type.
     */
    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == INDEX_ZERO) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.private_title, parent, false);
            return new PrivatePolicyTitleViewHolder(view);
        } else if (viewType == mListViewLastIndex) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.private_seemore, parent, false);
            return new PrivatePolicySeeMoreViewHolder(view);
        } else {
            View view = LayoutInflater.from(mContext).inflate(R.layout.privacy_item, parent, false);
            // In global mode a tap anywhere on the item reports its position, captured from
            // viewType, to the item listener. The listener is looked up at tap time, so a listener
            // set after creation still gets the call.
            if (CountryUtils.isGlobal()) {
                view.setOnClickListener(view1 -> {
                    if (mItemClickListener == null) {
                        return;
                    }
                    mItemClickListener.onItemClick(view1, viewType);
                });
            }
            return new PolivacyViewHolder(view, mTextViews.get(viewType).getTextViewType());
        }
    }

    /**
     * Title and see-more rows are handed to the control. A text row is formatted first, then
     * styled and given its margin. It is then filled in one of three ways: a linked span, bold
     * spans, or plain text with a link appended at the problem and statement rows.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof PrivatePolicyTitleViewHolder) {
            setTitleView((PrivatePolicyTitleViewHolder) holder);
            return;
        } else if (holder instanceof PrivatePolicySeeMoreViewHolder) {
            setSeeMoreView((PrivatePolicySeeMoreViewHolder) holder);
            return;
        } else if (!(holder instanceof PolivacyViewHolder)) {
            Log.i(TAG, "holder error");
            return;
        }
        PolicyTextViewData textViewData = mTextViews.get(position);
        // Formatting replaces the stored text, so whenever the row is rebound it runs again on the
        // already formatted text.
        if (CountryUtils.isGlobal() && GLOBAL_POSITION_LIST.contains(position)) {
            replaceGlobalString(position, textViewData);
        }
        if (!CountryUtils.isGlobal() && DOMESTIC_POSITION_LIST.contains(position)) {
            replaceDomesticString(position, textViewData);
        }
        PolivacyViewHolder polivacyViewHolder = (PolivacyViewHolder) holder;
        setTextViewMargin(polivacyViewHolder.mView, position);
        // For the first caller item the style is applied before the bold typeface, because
        // setTextAppearance can set its own typeface and would replace the bold. Other rows reset
        // to the default typeface first and then let the style apply.
        if (position == INDEX_ONE) {
            polivacyViewHolder.setViewStyle(textViewData.getTextViewType());
            polivacyViewHolder.mView.setTypeface(Typeface.DEFAULT_BOLD, Typeface.BOLD);
        } else {
            polivacyViewHolder.mView.setTypeface(Typeface.DEFAULT);
            polivacyViewHolder.setViewStyle(textViewData.getTextViewType());
        }
        if (textViewData.isHadUrl() && (mIsClickAble || textViewData.getUrl().contains(STRING_CONTACT_US))) {
            // The position is stored on the data so that PrivatePolicyUrlClick can report it to
            // the item listener when no activity opens.
            textViewData.setPosition(position);
            setClickAction(polivacyViewHolder, textViewData);
        } else if (textViewData.isBold()) {
            setBoldTextView(polivacyViewHolder, textViewData);
            return;
        } else {
            String linkString;
            // The appended links show only while see-more is unopened; after it opens, these rows
            // show just their own text.
            if (!mControl.hadOpenSeeMore()) {
                if (position == mPrivateProblemUrlIndex) {
                    linkString = mControl.addPrivacyProblemUrlString(textViewData.getTextString(),
                        textViewData.getUrl(), textViewData.getUrlText());
                } else if (position == mPrivateStatementUrlIndex) {
                    linkString = mControl.addUrlString(textViewData.getTextString(), textViewData.getUrl());
                } else {
                    linkString = textViewData.getTextString();
                }
            } else {
                linkString = textViewData.getTextString();
            }
            polivacyViewHolder.mView.setText(linkString);
        }
    }

    /**
     * Links the item's urlText inside its text with a PrivatePolicyUrlClick span and bolds the
     * same range.
     */
    private void setClickAction(@NonNull PolivacyViewHolder holder, PolicyTextViewData policyTextViewData) {
        String text = policyTextViewData.getTextString();
        SpannableString ss = new SpannableString(text);
        // lastIndexOf is used so the last occurrence of the link text is linked. A span is set
        // only when that text is present. The text is always set on the view.
        int startIndex = text.lastIndexOf(policyTextViewData.getUrlText());
        holder.mView.setText(ss);
        if (startIndex >= NUMBER_ZERO) {
            ss.setSpan(new PrivatePolicyUrlClick(policyTextViewData), startIndex,
                startIndex + policyTextViewData.getUrlText().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ss.setSpan(new StyleSpan(Typeface.BOLD), startIndex,
                startIndex + policyTextViewData.getUrlText().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // The text is set again once the spans are attached, and LinkMovementMethod is needed
            // for the ClickableSpan to receive taps.
            holder.mView.setText(ss);
            holder.mView.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    /**
     * Bolds the first occurrence of each entry of getBoldTexts. Each search starts from the
     * beginning of the text, so a repeated word is bolded only once. An entry found at index 0, or
     * not found at all, gets no span, and an empty text skips the loop because 0 < 0 fails.
     * Example: text "Read the terms" with bold text "terms" gives startIndex 9 and a span from 9
     * to 14.
     */
    private void setBoldTextView(@NonNull PolivacyViewHolder holder, PolicyTextViewData poliviTextVIewData) {
        String text = poliviTextVIewData.getTextString();
        SpannableString ss = new SpannableString(text);
        int startIndex = 0;
        List<String> boldTextArrsy = poliviTextVIewData.getBoldTexts();
        for (int i = 0; startIndex < text.length() && i < boldTextArrsy.size(); i++) {
            startIndex = text.indexOf(boldTextArrsy.get(i));
            if (startIndex > NUMBER_ZERO) {
                ss.setSpan(new StyleSpan(Typeface.BOLD), startIndex,
                    startIndex + boldTextArrsy.get(i).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        holder.mView.setText(ss);
    }

    /**
     * Each case formats the stored text with Locale.ROOT and writes it back. String.format ignores
     * extra arguments, so a text with fewer specifiers still formats. Position 1 passes four
     * values in order: the app name, the full vendor name, then the short vendor name twice.
     */
    private void replaceDomesticString(int position, PolicyTextViewData policyTextViewData) {
        Resources resource = mContext.getResources();
        String[] args = new String[REPLACE_COUNT_TWO];
        String hwdiagnosis;
        switch (position) {
            case INDEX_ONE:
                hwdiagnosis = resource.getString(R.string.hwdiagnosis);
                args[INDEX_ZERO] = hwdiagnosis;
                args[INDEX_ONE] = hwdiagnosis;
                policyTextViewData.setTextString(String.format(Locale.ROOT, policyTextViewData.getTextString(),
                    hwdiagnosis, vendorFullName, vendorShortName, vendorShortName));
                break;
            case INDEX_TWO:
            case INDEX_THREE:
                policyTextViewData.setTextString(
                    String.format(Locale.ROOT, policyTextViewData.getTextString(), vendorShortName));
                break;
            case INDEX_TWENTY_NINE:
                hwdiagnosis = resource.getString(R.string.hwdiagnosis);
                args[INDEX_ZERO] = hwdiagnosis;
                args[INDEX_ONE] = resource.getString(R.string.rd_common_exit);
                policyTextViewData.setTextString(String.format(Locale.ROOT, policyTextViewData.getTextString(), hwdiagnosis,
                    resource.getString(R.string.rd_common_exit)));
                break;
            // Only mode 2 texts take the ODM telephone number; other texts at this row keep their
            // wording.
            case INDEX_THIRTY_EIGHT:
                if (policyTextViewData.getMode() == INDEX_TWO) {
                    String telNumber = PlatformUtils.getOdmTel();
                    args[INDEX_ZERO] = telNumber;
                    policyTextViewData.setTextString(
                        String.format(Locale.ROOT, policyTextViewData.getTextString(), telNumber));
                }
                break;
            // Mode 2 texts are left alone here. Otherwise the statement label is inserted and also
            // becomes the urlText, so setClickAction links exactly that label.
            case INDEX_FORTY:
                if (policyTextViewData.getMode() == INDEX_TWO) {
                    break;
                }
                args[INDEX_ZERO] = resource.getString(R.string.rd_common_statment_privacy);
                policyTextViewData.setTextString(String.format(Locale.ROOT, policyTextViewData.getTextString(), args[0]));
                policyTextViewData.setUrlText(args[0]);
                break;
            default:
                break;
        }
    }

    /**
     * For global rows, getReplaceCountAndArgs fills args and returns how many to pass, and the
     * switch calls String.format with exactly that many. A count of zero is logged and the text is
     * kept. That happens for position 42, which has no case, and for position 24 when the domain
     * is missing from GLOBAL_DOMAIN_MAP.
     */
    private void replaceGlobalString(int position, PolicyTextViewData policyTextViewData) {
        if (mCountryPrivacy == null) {
            return;
        }
        Resources resource = mContext.getResources();
        // Seven slots cover the largest case, position 36.
        String[] args = new String[LENGTH_SEVEN];
        int count = getReplaceCountAndArgs(position, resource, args, policyTextViewData);
        switch (count) {
            case REPLACE_COUNT_ONE:
                policyTextViewData.setTextString(String.format(Locale.ROOT, policyTextViewData.getTextString(), args[0]));
                break;
            case REPLACE_COUNT_TWO:
                policyTextViewData.setTextString(
                    String.format(Locale.ROOT, policyTextViewData.getTextString(), args[0], args[1]));
                break;
            case REPLACE_COUNT_THREE:
                policyTextViewData.setTextString(
                    String.format(Locale.ROOT, policyTextViewData.getTextString(), args[0], args[1], args[2]));
                break;
            case REPLACE_COUNT_SEVEN:
                policyTextViewData.setTextString(
                    String.format(Locale.ROOT, policyTextViewData.getTextString(), args[0], args[1], args[2],
                        args[3], args[4], args[5], args[6]));
                break;
            default:
                Log.i(TAG, "replace string erro");
                break;
        }
    }

    /**
     * Dispatches by position to a helper that fills args from index 0 and returns the count to
     * use; positions without a case return 0.
     */
    private int getReplaceCountAndArgs(int position, Resources resource, String[] args,
        PolicyTextViewData policyTextViewData) {
        int count = 0;
        switch(position){
            case INDEX_ONE:
                count = replaceStringOne(resource, args);
                break;
            case INDEX_ELEVEN:
            case INDEX_FIFTEEN:
            case INDEX_SEVENTEEN:
            case INDEX_TWENTY:
                count = replaceStringEleven(resource, args);
                break;
            case INDEX_TWENTY_FOUR:
                count = replaceStringTwentyFour(resource, args);
                break;
            case INDEX_THIRTY_ONE:
                count = replaceStringThirtyOne(resource, args);
                break;
            case INDEX_THIRTY_FIVE:
                count = replaceIndexThirtyFive(resource, args);
                break;
            case INDEX_THIRTY_SIX:
                count = replaceIndexThirtySix(resource, args);
                break;
            case INDEX_FORTY:
                count = replaceIndexForty(resource, args);
                break;
            case INDEX_FORTY_SEVEN:
                // Position 47 also sets urlText to the statement label, so the link span lands on
                // that inserted label.
                count = replaceIndexFortySeven(resource, args, policyTextViewData);
                break;
            case INDEX_FORTY_THREE:
                count = replaceIndexFortyThree(resource, args);
                break;
            case INDEX_FORTY_FOUR:
                count = replaceIndexFortyFour(resource, args);
                break;
            default:
                break;
        }
        return count;
    }

    /**
     * Position 1 takes the app name and the company from the country record.
     */
    private int replaceStringOne(Resources resource, String[] args) {
        args[INDEX_ZERO] = resource.getString(R.string.hwdiagnosis);
        args[INDEX_ONE] = mCountryPrivacy.getCompany();
        return REPLACE_COUNT_TWO;
    }

    private int replaceStringEleven(Resources resource, String[] args) {
        args[INDEX_ZERO] = resource.getString(R.string.hwdiagnosis);
        return REPLACE_COUNT_ONE;
    }

    /**
     * Returns 0, leaving the text unformatted, when the record's domain is not one of the three
     * map keys.
     */
    private int replaceStringTwentyFour(Resources resource, String[] args) {
        if (GLOBAL_DOMAIN_MAP.containsKey(mCountryPrivacy.getDomain())) {
            args[INDEX_ZERO] = resource.getString(GLOBAL_DOMAIN_MAP.get(mCountryPrivacy.getDomain()));
            return REPLACE_COUNT_ONE;
        }
        return NUMBER_ZERO;
    }

    private int replaceStringThirtyOne(Resources resource, String[] args) {
        args[INDEX_ZERO] = resource.getString(R.string.hwdiagnosis);
        args[INDEX_ONE] = resource.getString(R.string.rd_diagnostic_analysis_feedback_log_view);
        args[INDEX_TWO] = resource.getString(R.string.hwdiagnosis);
        return REPLACE_COUNT_THREE;
    }

    private int replaceIndexThirtyFive(Resources resource, String[] args) {
        args[INDEX_ZERO] = resource.getString(R.string.hwdiagnosis);
        args[INDEX_ONE] = resource.getString(R.string.rd_menu_feedback_log);
        return REPLACE_COUNT_TWO;
    }

    /**
     * Fills seven values in order. First come the app name and the program name CommonUtils
     * returns for getPackageName(). Then come the labels for contacts, connected devices, WLAN,
     * messages and photos.
     */
    private int replaceIndexThirtySix(Resources resource, String[] args) {
        String hwdiagnosis = resource.getString(R.string.hwdiagnosis);
        String allContacts = resource.getString(R.string.ui_title_contacts);
        String connectedDevice = resource.getString(R.string.rd_policy_connected_device);
        String wifi = resource.getString(R.string.ui_wlan);
        String message = resource.getString(R.string.ui_title_sms);
        String photo = resource.getString(R.string.rd_policy_photo);
        args[0] = hwdiagnosis;
        args[1] = CommonUtils.getProgramNameByPackageName(mContext, getPackageName());
        args[2] = allContacts;
        args[3] = connectedDevice;
        args[4] = wifi;
        args[5] = message;
        args[6] = photo;
        return REPLACE_COUNT_SEVEN;
    }

    private int replaceIndexForty(Resources resource, String[] args) {
        args[INDEX_ZERO] = resource.getString(R.string.hwdiagnosis);
        args[INDEX_ONE] = resource.getString(R.string.rd_common_exit);
        return REPLACE_COUNT_TWO;
    }

    private int replaceIndexFortySeven(Resources resource, String[] args, PolicyTextViewData policyTextViewData) {
        args[INDEX_ZERO] = resource.getString(R.string.hwdiagnosis);
        args[INDEX_ONE] = resource.getString(R.string.rd_common_statment_privacy);
        policyTextViewData.setUrlText(args[INDEX_ONE]);
        return REPLACE_COUNT_TWO;
    }

    private int replaceIndexFortyThree(Resources resource, String[] args) {
        // Positions 43 and 44 take the address and organization straight from the country record.
        args[INDEX_ZERO] = mCountryPrivacy.getAddress();
        return REPLACE_COUNT_ONE;
    }

    private int replaceIndexFortyFour(Resources resource, String[] args) {
        args[INDEX_ZERO] = mCountryPrivacy.getOrganization();
        return REPLACE_COUNT_ONE;
    }

    /**
     * ODM devices use the support app package, other devices the phone service package; position
     * 36 uses the result for a program name.
     */
    public static String getPackageName() {
        return PlatformUtils.isOdmDevice() ? SUPPORT_APP_PACKAGE : PHONE_SERVICE_PACKAGE;
    }

    private void setTitleView(PrivatePolicyTitleViewHolder holder) {
        mControl.setTitleView(holder);
    }

    /**
     * Click listener for the item content
     *
     * @param onItemClickListener onItemClickListener
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        // Only the first non-null listener is kept and later calls are ignored; passing null
        // leaves the slot free for a later call.
        if (mItemClickListener == null) {
            mItemClickListener = onItemClickListener;
        }
    }

    /**
     * Click listener for contact us
     *
     * @param onContactUsClickListener OnContactUsClickListener
     */
    public void setContactUsClickListener(OnContactUsClickListener onContactUsClickListener) {
        // Same rule as the item listener: the first non-null listener stays.
        if (mContactUsClickListener == null) {
            mContactUsClickListener = onContactUsClickListener;
        }
    }

    private void setSeeMoreView(PrivatePolicySeeMoreViewHolder holder) {
        mControl.setSeeMoreView(holder.mSeeMore);
    }

    /**
     * Only RelativeLayout params are changed; other layout types keep their margins. On each bind
     * the left, right and bottom margins are reset to 0.
     */
    private void setTextViewMargin(TextView view, int position) {
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        if (layoutParams instanceof RelativeLayout.LayoutParams) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) layoutParams;
            int marginLeft = 0;
            int marginRight = 0;
            int marginTop = getMarginTopValue(position);
            int marginBottom = 0;
            params.setMargins(marginLeft, marginTop, marginRight, marginBottom);
            view.setLayoutParams(params);
        }
    }

    /**
     * Spacing depends on the pair of rows. A title row always gets the large margin. Otherwise the
     * previous row's type decides: medium after a title, small after second titles, paragraphs and
     * links, and extra small after a link line. A position with no row before it gets 0.
     */
    private int getMarginTopValue(int position) {
        int previous = position - REPLACE_COUNT_ONE;
        if ((previous < 0) || (previous >= mTextViews.size())) {
            return 0;
        }
        PolicyTextViewData policyTextViewData = mTextViews.get(previous);
        PolicyTextViewData nextPolicyTextViewData = mTextViews.get(position);
        if (nextPolicyTextViewData.getTextViewType() == TYPE_TITLE) {
            return dp2px(mContext.getResources().getDimension(R.dimen.private_policy_margin_L));
        }
        switch (policyTextViewData.getTextViewType()) {
            case TYPE_TITLE:
                return dp2px(mContext.getResources().getDimension(R.dimen.private_policy_margin_M));
            case TYPE_SECOND_TITLE:
            case TYPE_PARAGRAPH:
            case TYPE_LINK:
                return dp2px(mContext.getResources().getDimension(R.dimen.private_policy_margin_S));
            case TYPE_LINK_LINE:
                return dp2px(mContext.getResources().getDimension(R.dimen.private_policy_margin_XS));
            default:
                Log.i(TAG, "Tag no found");
                return TAG_ERROR;
        }
    }

    /**
     * The count includes the two placeholder rows.
     */
    @Override
    public int getItemCount() {
        return mTextViews.size();
    }

    /**
     * click listner for the item content
     */
    public interface OnItemClickListener {
        /**
         * onItemClick
         *
         * @param view view
         * @param position position
         */
        void onItemClick(View view, int position);
    }

    /**
     * click listner for contact us
     */
    public interface OnContactUsClickListener {
        /**
         * onContactUsClick
         *
         * @param view view
         */
        void onContactUsClick(View view);
    }

    /**
     * Returning the position makes every row its own view type. onCreateViewHolder relies on this
     * to tell title, see-more and text rows apart and to fix each holder to one position.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    /**
     * getDimension already scales the dimension to pixels, so this only truncates the fraction
     * toward zero; for example, 12.75 becomes 12.
     */
    private int dp2px(float dpValue) {
        return (int) (dpValue);
    }

    /**
     * Returns 0 for a null context, an empty package name or a package that is not installed. From
     * Android P the long version code is read, and before it the int versionCode; the same version
     * check then picks which one to return.
     */
    private long getServiceAppVersionCode(Context context, String packageName) {
        long longVersionCode = 0L;
        int versionCode = 0;

        if (context == null) {
            Log.e(TAG, "context is null");
            return 0;
        }

        if (TextUtils.isEmpty(packageName)) {
            Log.e(TAG,"packageName is null");
            return 0;
        }

        try {
            PackageManager pm = context.getApplicationContext().getPackageManager();
            PackageInfo pi = pm.getPackageInfo(packageName, 0);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                longVersionCode = pi.getLongVersionCode();
            } else {
                versionCode = pi.versionCode;
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "nameNotFoundException");
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return longVersionCode;
        } else {
            return versionCode;
        }
    }

    /**
     * Link span for linked items. It chooses a URL by mode and by URL content, tries a view
     * intent, and otherwise falls back to the item's own URL through startActivity.
     */
    private class PrivatePolicyUrlClick extends ClickableSpan {

        private static final String URL_NAME = "private_paper";

        private PolicyTextViewData mPolicyTextView;

        private PrivatePolicyUrlClick(PolicyTextViewData policyTextViewData) {
            mPolicyTextView = policyTextViewData;
        }

        @Override
        public void onClick(@NonNull View view) {
            // A null URL does nothing, and a contact-us URL goes only to the contact-us listener.
            if (mPolicyTextView.getUrl() == null) {
                return;
            } else if (mPolicyTextView.getUrl().contains(STRING_CONTACT_US)) {
                mContactUsClickListener.onContactUsClick(view);
                return;
            }

            String url;
            // In domestic mode, items named private_paper open the regional contact-us page and
            // others open the consumer URL. In global mode, questions URLs open the URL from
            // setContactUsUrl and others open the consumer URL.
            if (!CountryUtils.isGlobal()) {
                if (URL_NAME.equals(mPolicyTextView.getUrlName())) {
                    url = getContactUsUrl();
                } else {
                    url = HtmlUtils.getConsumerUrL(mContext);
                }
            } else if (mPolicyTextView.getUrl().contains(STRING_QUESTIONS)) {
                url = mContactUsUrl;
            } else {
                 url = HtmlUtils.getConsumerUrL(mContext);
            }

            // An empty URL or a failed view intent falls through to startActivity, which acts on
            // the item's own URL instead.
            if (!TextUtils.isEmpty(url)) {
                Uri uri = Uri.parse(url);
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    mContext.startActivity(intent);
                    return;
                } catch(ActivityNotFoundException e) {
                    Log.e(TAG, "view action, activity not found");
                }
            }
            startActivity(view, mPolicyTextView);
        }

        /**
         * An http or https URL opens in a view intent. Anything else is treated as an intent
         * action limited to this app's package, and if that fails, two known actions open activity
         * classes of this package directly. Whenever nothing starts, the item listener is called
         * with the position stored at bind.
         */
        private void startActivity(View view, PolicyTextViewData policyTextViewData) {
            String url = policyTextViewData.getUrl();
            if (TextUtils.isEmpty(url)) {
                return;
            }
            if (url.startsWith(PREFIX_HTTPS) || url.startsWith(PREFIX_HTTP)) {
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                if (!startActivity(policyTextViewData, intent)) {
                    if (mItemClickListener != null) {
                        mItemClickListener.onItemClick(view, policyTextViewData.getPosition());
                    }
                }
            } else {
                boolean result = false;
                Intent startIntent = new Intent(url);
                // setPackage keeps the implicit action from resolving to an activity in another
                // app.
                startIntent.setPackage(mContext.getPackageName());
                if (!startActivity(policyTextViewData, startIntent)) {
                    if (url.equals("com.huawei.hwdiagnosis.PRIVACY")) {
                        Intent intent = new Intent(mContext, HwPrivacyActivity.class);
                        result = startActivity(policyTextViewData, intent);
                    } else if (url.equals("com.huawei.hwdiagnosis.USER_STATEMENT")) {
                        Intent intent = new Intent(mContext, HwUserStatementActivity.class);
                        result = startActivity(policyTextViewData, intent);
                    } else {
                        Log.i(TAG, "other action");
                    }
                    if(!result && mItemClickListener != null) {
                        mItemClickListener.onItemClick(view, policyTextViewData.getPosition());
                    }
                }
            }
        }

        /**
         * Returns true when the activity started and false when none matched; other exceptions
         * propagate.
         */
        private boolean startActivity(PolicyTextViewData policyTextViewData, Intent intent) {
            try{
                mContext.startActivity(intent);
                return true;
            } catch(ActivityNotFoundException e) {
                Log.e(TAG,"view action, activity not found:" + e.getMessage());
                return false;
            }
        }

        /**
         * Items with a null URL keep the default drawing from super, underline included. In
         * startup guide mode, links other than contact-us use the primary text color, and the
         * remaining links use the link color. The underline is removed in both of those cases.
         */
        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            if (mPolicyTextView.getUrl() == null) {
                return;
            } else if (mPolicyUtilUtil.isStartupGuideMode(mContext) &&
                !mPolicyTextView.getUrl().contains(STRING_CONTACT_US)) {
                ds.setColor(ViewUtils.getColorByAttrId(mContext, android.R.attr.textColorPrimary));
            } else {
                ds.setColor(ViewUtils.getColorByAttrId(mContext, android.R.attr.textColorLink));
            }
            ds.setUnderlineText(false);
        }
    }

    /**
     * Holder for text rows. mType keeps the type passed at creation, which stays fixed because
     * each row has its own view type.
     */
    private class PolivacyViewHolder extends RecyclerView.ViewHolder {
        private TextView mView;

        private int mType;

        private PolivacyViewHolder(@NonNull View itemView, int type) {
            super(itemView);
            mType = type;
            initView();
        }

        /**
         * mView is found only when the inflated root is a ViewGroup; otherwise it stays null.
         */
        private void initView() {
            if (itemView == null) {
                return;
            }
            if (itemView instanceof ViewGroup) {
                mView = itemView.findViewById(R.id.policy_view);
            }
        }

        /**
         * Maps a text view type to its text appearance style; types with no case are only logged
         * and keep the current appearance.
         */
        private void setViewStyle(int type) {
            switch(type) {
                case TYPE_TITLE:
                    mView.setTextAppearance(R.style.privatcy_first_tile);
                    break;
                case TYPE_SECOND_TITLE:
                    mView.setTextAppearance(R.style.privatcy_second_title);
                    break;
                case TYPE_PARAGRAPH:
                    mView.setTextAppearance(R.style.privatcy_paragraph);
                    break;
                case TYPE_LINK_LINE:
                    mView.setTextAppearance(R.style.privatcy_line);
                    break;
                case TYPE_LINK:
                     mView.setTextAppearance(R.style.privatcy_link);
                     break;
                default:
                    Log.w(TAG, "type error");
                    break;
            }
        }
    }

    /**
     * Holder for row 0; the whole holder is passed to the control, which fills its views.
     */
    class PrivatePolicyTitleViewHolder extends RecyclerView.ViewHolder {
        public TextView mTitleView;

        public TextView mtitleDateView;

        public ImageView mTitleImageView;

        private PrivatePolicyTitleViewHolder(@NonNull View itemView) {
            super(itemView);
            mTitleView = itemView.findViewById(R.id.privacy_title_view);
            mtitleDateView = itemView.findViewById(R.id.updata_data);
            mTitleImageView = itemView.findViewById(R.id.privacy_title_img);
        }
    }

    /**
     * Holder for the last row; only its see-more text view is handed to the control.
     */
    class PrivatePolicySeeMoreViewHolder extends RecyclerView.ViewHolder {
        private TextView mSeeMore;

        private PrivatePolicySeeMoreViewHolder(@NonNull View itemView) {
            super(itemView);
            mSeeMore = itemView.findViewById(R.id.see_more_text);
        }
    }

    /**
     * Picks the consumer URL for the current site. The site id is wrapped in slashes, and the last
     * entry of consumer_urls that contains it wins, with the first entry as the default. Example:
     * site "fr" looks for "/fr/" and keeps the first entry if no entry has it.
     */
    private String getContactUsUrl() {
        String site = FILE_SEPARATOR + HtmlUtils.getSite() + FILE_SEPARATOR;
        String[] contactUsUrlList = mContext.getResources().getStringArray(R.array.consumer_urls);
        String contactUsUrl = contactUsUrlList[0];
        for (String tempUrl : contactUsUrlList) {
            if (tempUrl.contains(site)) {
                contactUsUrl = tempUrl;
            }
        }

        return contactUsUrl;
    }

    /**
     * Sets the target for global questions links. It is read on each click, so it can be set after
     * binding.
     */
    public void setContactUsUrl(String contactUsUrl) {
        mContactUsUrl = contactUsUrl;
    }
}
