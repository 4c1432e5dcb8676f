/*
 * Base screen for the remote diagnosis UI. It builds one shared layout holding a round progress
 * frame, advice and notice text areas, a prompt area, a loading area, a feedback area with a
 * remark box and three attachment slots, and two rows of buttons. It resizes these views on window
 * focus and on configuration change. Screen changes go through setState, which stores mState and
 * lets onStateChanged dispatch to a private changeTo method; that method adjusts the shared views
 * and then calls an empty protected hook for subclasses. Many helpers take an int flag, where GONE
 * (0) hides the view, INVISIBLE (1) makes it invisible, and any other value sets content and shows
 * it.
 */
package com.huawei.plugin.diagnosisui.remotediagnosis.ui;

import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.diagnosis.commonutil.BaseActivity;
import com.huawei.diagnosis.commonutil.ColumnUtil;
import com.huawei.diagnosis.commonutil.CountryUtils;
import com.huawei.diagnosis.commonutil.Log;
import com.huawei.diagnosis.commonutil.Utils;
import com.huawei.diagnosis.commonutil.ViewUtils;
import com.huawei.plugin.diagnosisui.remotediagnosis.R;
import com.huawei.plugin.diagnosisui.remotediagnosis.view.MyRoundProcess;
import com.huawei.uikit.hwcolumnlayout.widget.HwColumnLinearLayout;
import com.huawei.uikit.phone.hwprogressindicator.widget.HwProgressIndicator;

import huawei.android.widget.HwToolbar;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * RemoteBaseActivity component
 *
 */
public class RemoteBaseActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "RemoteBaseActivity";

    /**
     * Initial capacity of mTwoButtons, which holds the first and second buttons.
     */
    private static final int LIST_SIZE = 2;

    private static final int ACTIONBAR_HEIGHT = 48;

    private static final int STATUSBAR_HEIGHT = 24;

    /**
     * progress max
     */
    protected static final int ANIMA_PROGRESS_MAX = 100;

    /**
     * progress minimum
     */
    protected static final int ANIMA_PROGRESS_MIN = 0;

    /**
     * near progress max
     */
    protected static final int PROGRESS_NEAR_MAX = 99;

    /**
     * the no content size.
     */
    protected static final int INPUT_MIN_SIZE = 0;

    /**
     * the max content size.
     */
    protected static final int INPUT_MAX_SIZE = 500;

    /**
     * Scale applied to the square side computed in setProgressHeight.
     */
    private static final float VALUE_EIGHTY_PERCENT = 0.8f;

    /**
     * gone flag.
     */
    protected static final int GONE = 0;

    /**
     * invisible flag.
     */
    protected static final int INVISIBLE = 1;

    /**
     * show no area
     */
    protected static final int FLAG_SHOW_NONE = 0;

    /**
     * show two areas flag.
     */
    protected static final int FLAG_SHOW_TWO_AREA = 1;

    /**
     * show one area flag.
     */
    protected static final int FLAG_SHOW_ONE_AREA = 2;

    /**
     * show one area repair flag.
     */
    protected static final int FLAG_SHOW_ONE_AREA_REPAIR = 3;

    /**
     * detect state : ready
     */
    protected static final int DETECT_STATE_READY = 0;

    /**
     * detect state : doing
     */
    protected static final int DETECT_STATE_DOING = 1;

    /**
     * detect state : success
     */
    protected static final int DETECT_STATE_SUCCESS = 2;

    /**
     * detect state : no net
     */
    protected static final int DETECT_STATE_NO_NET = 4;

    /**
     * Initial capacity of mOneButtons, which holds only the third button.
     */
    private static final int SINGLE_BUTTON_SIZE = 1;

    /**
     * attachment one
     */
    protected static final int ATTACHMENT_ONE = 0;

    /**
     * attachment two
     */
    protected static final int ATTACHMENT_TWO = 1;

    /**
     * attachment three
     */
    protected static final int ATTACHMENT_THREE = 2;

    /**
     * Empty text passed to the setText helpers when a view should carry no content; also the
     * default when the stored language code is absent.
     */
    private static final String DEFAULT_NULL = "";

    /**
     * OpenType feature tag applied with setFontFeatureSettings to the round process and the
     * percent text.
     */
    private static final String FONT_FEATURE = "ss01";

    /**
     * Language code that isUyghurLanguage compares against to choose the percent layout and style.
     */
    private static final String UYGHUR_LANGUAGE = "ug";

    private static final int PERCENTAGE_NUMBER = 0;

    private static final int PERCENT_INDEX_START = 1;

    private static final int PERCENT_INDEX_END = 2;

    /**
     * Format argument inserted into the GPS notify string by setText(TextView, String, int).
     */
    private static final int TIME_THIRTY = 30;

    /**
     * Minimum array length setAttachmentImage needs before it touches any attachment view.
     */
    private static final int BITMAP_MAX_LENGTH = 3;

    /**
     * Fraction of the screen height that competes with the screen width in setProgressHeight.
     */
    private static final float SCREEN_HALF = 0.5f;

    private static final int TWICE_THE_HEIGHT = 2;

    /**
     * Ring indicator whose progress is set directly by stopAnimation and setStateView; its waiting
     * animation is switched off when bound.
     */
    protected HwProgressIndicator mProgressIndicator;

    /**
     * Main content column; it is hidden while the loading, prompt or no-network views are shown
     * and shown again by setStateView.
     */
    protected HwColumnLinearLayout mScrollView;

    /**
     * progress layout
     */
    protected HwColumnLinearLayout mPromptLayout;

    /**
     * percent view
     */
    protected TextView mPercentView;

    protected TextView mNoServiceTv;

    /**
     * round process
     */
    protected MyRoundProcess mRoundProcess;

    /**
     * frame.
     */
    protected View mFrame;

    /**
     * middle area
     */
    protected View mMiddleLinearArea;

    private TextView mNoticeTextView;

    private TextView mNoticeLogTextView;

    private ImageView mIndicateView;

    protected Button mFirstButton;

    protected Button mSecondButton;

    private Button mThirdButton;

    /**
     * Rebuilt on every call of setButtonText(int) so the third button's minimum width can be
     * applied.
     */
    private List<Button> mOneButtons;

    /**
     * Fixed list of the first and second buttons, built once in initBtn and reused to apply
     * minimum widths.
     */
    protected List<Button> mTwoButtons;

    /**
     * one button area
     */
    protected LinearLayout mBottomAreaFirst;

    /**
     * two button area
     */
    protected LinearLayout mBottomAreaSecond;

    /**
     * Row holding the first and second buttons; its orientation decides how setColumnModify sizes
     * them.
     */
    protected HwColumnLinearLayout mTwoBottomLayout;

    private ImageView mPromptView;

    protected TextView mGrayPromptText;

    protected LinearLayout mPromptScrollView;

    /**
     * advice text
     */
    protected TextView mAdviceTextView;

    protected View mMiddleLinearFeedBackArea;

    private TextView mNoticeTextViewFeedBack;

    private TextView mNoticeLogTextViewFeedBack;

    protected TextView mAdviceTextViewFeedBack;

    protected HwColumnLinearLayout mLoadingProgressArea;

    protected ProgressBar mLoadingProgress;

    protected TextView mLoadingProgressHint;

    /**
     * feedback size
     */
    protected TextView mUserRemarkSize;

    /**
     * attachments
     */
    protected ImageView mAttachmentOneView;

    /**
     * attachments
     */
    protected ImageView mAttachmentTwoView;

    /**
     * attachments
     */
    protected ImageView mAttachmentThreeView;

    /**
     * attachments delete
     */
    protected ImageView mAttachmentOneDeleteView;

    /**
     * attachments delete
     */
    protected ImageView mAttachmentTwoDeleteView;

    /**
     * attachments delete
     */
    protected ImageView mAttachmentThreeDeleteView;

    protected EditText mUserRemarkView;

    /**
     * feed back area
     */
    protected View mFeedbackArea;

    /**
     * Last value passed to setState; onStateChanged acts only on the DETECT_STATE_ constants and
     * ignores any other value.
     */
    protected int mState;

    protected int mScreenWidth;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // getExtraInformation runs before initView so subclasses can read their inputs first;
        // setState runs last because the ready view touches fields that stay null until initView
        // binds them.
        super.onCreate(savedInstanceState);

        // Initialize information
        getExtraInformation();

        // Set the control
        initView();

        // Sets result code 2 up front, so finishing without a later setResult reports this code.
        setResult(2);
        setState(DETECT_STATE_READY);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Recomputes the square frame once the window gains focus.
        setProgressHeight();
    }

    /**
     * initialize extra information
     */
    protected void getExtraInformation() {
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // After a rotation or resize, the frame size, the percent label position, the column
        // widths and the button minimum widths are all recomputed from the new metrics.
        setProgressHeight();
        reSetPercentPosition();
        setColumnModify();
        ViewUtils.setButtonMinWidth(mTwoButtons);
    }

    /**
     * Applies the column layout rules to each area. It is called from initView,
     * onConfigurationChanged and both setButtonText overloads, so every view it touches must
     * already be bound.
     */
    private void setColumnModify() {
        ColumnUtil.getDisplayMetrics(getApplicationContext());
        ColumnUtil.setHwColumnLinearLayout(getApplicationContext(), findViewById(R.id.remote_buttons_layout), false);
        ColumnUtil.setHwColumnLinearLayout(getApplicationContext(), findViewById(R.id.progress_bar_area), true);
        ColumnUtil.setHwColumnLinearLayout(getApplicationContext(), mTwoBottomLayout, false);
        ColumnUtil.setHwColumnTextViewLayout(getApplicationContext(), mScrollView);
        ColumnUtil.setHwColumnLinearLayout(getApplicationContext(), mPromptLayout, true);
        // When the two buttons are stacked vertically, each gets a single-button width; side by
        // side, they share the row width through setDoubleButtonWidth.
        if (mTwoBottomLayout.getOrientation() == LinearLayout.VERTICAL) {
            ColumnUtil.setSingleButtonWidth(mFirstButton);
            ColumnUtil.setSingleButtonWidth(mSecondButton);
        } else {
            ColumnUtil.setDoubleButtonWidth(getApplicationContext(), mTwoBottomLayout, mFirstButton, mSecondButton);
        }
        ColumnUtil.setSingleButtonWidth(mThirdButton);
        ColumnUtil.setHwColumnTextViewLayout(getApplicationContext(),
            (HwColumnLinearLayout) findViewById(R.id.user_feedback));
        ColumnUtil.setHwColumnTextViewLayout(getApplicationContext(),
            (HwColumnLinearLayout) findViewById(R.id.middleLinearFeedBack));
        ColumnUtil.setHwColumnLinearLayout(getApplicationContext(), findViewById(R.id.middleLinear), true);
        ViewUtils.setEmptyPage(this, findViewById(R.id.remote_base_empty_layout), mLoadingProgress, true);
        ViewUtils.setEmptyPage(this, findViewById(R.id.remote_prompt_layout), mPromptView, false);
        ViewUtils.updateTextScale(this, mPercentView);
    }

    /**
     * Makes the frame a square whose side is 80% of the smaller of half the screen height and the
     * screen width. Example: height 2400 and width 1080 give min(1200, 1080) = 1080, then 1080 *
     * 0.8 = 864 px. If the views are not bound yet, it logs and does nothing.
     */
    private void setProgressHeight() {
        if (mFrame == null || mProgressIndicator == null) {
            Log.e(TAG, "view is null");
            return;
        }
        // The int casts truncate, so odd sizes round down.
        int defaultMin = Math.min((int) (SCREEN_HALF * Utils.getScreenHeight(this)),
            Utils.getScreenWidth(this));
        ViewGroup.LayoutParams params = mFrame.getLayoutParams();
        defaultMin = (int) (defaultMin * VALUE_EIGHTY_PERCENT);
        params.width = defaultMin;
        params.height = defaultMin;
        mFrame.setLayoutParams(params);
    }

    /**
     * Measures the counter with a zero spec, which is MeasureSpec.UNSPECIFIED, to get its natural
     * height. It then uses that height as the remark box's bottom padding, keeping space for the
     * counter below the text.
     */
    private void setUserRemarkPadding() {
        mUserRemarkSize.measure(GONE, GONE);
        int height = mUserRemarkSize.getMeasuredHeight();
        int top = getResources().getDimensionPixelSize(R.dimen.padding_m);
        int lr = getResources().getDimensionPixelSize(R.dimen.padding_l);
        mUserRemarkView.setPaddingRelative(lr, top, lr, height);
    }

    /**
     * Binds the progress views and turns off the indicator's waiting animation, so progress only
     * changes through explicit setProgress calls.
     */
    private void initProgressView() {
        mScrollView = (HwColumnLinearLayout) findViewById(R.id.manual_scroller);
        mProgressIndicator = (HwProgressIndicator) findViewById(R.id.progress_indicator);
        mProgressIndicator.setWaitingAnimationEnabled(false);
        mPercentView = (TextView) findViewById(R.id.round_percent);
        mRoundProcess = (MyRoundProcess) findViewById(R.id.round_process);
        mFrame = findViewById(R.id.circle_frame);
        mIndicateView = (ImageView) findViewById(R.id.indicate_image);
        mRoundProcess.setFontFeatureSettings(FONT_FEATURE);
        mPercentView.setFontFeatureSettings(FONT_FEATURE);
    }

    /**
     * All three buttons start with this activity as their click listener; setButtonListener can
     * replace the listener on one button later.
     */
    private void initBtn() {
        mBottomAreaFirst = (LinearLayout) findViewById(R.id.relative1);
        mBottomAreaSecond = (LinearLayout) findViewById(R.id.relative2);
        mTwoBottomLayout = (HwColumnLinearLayout) findViewById(R.id.ll_rd_remote_two_bottom);
        mFirstButton = (Button) findViewById(R.id.button1);
        mSecondButton = (Button) findViewById(R.id.button2);
        mThirdButton = (Button) findViewById(R.id.button3);
        mTwoButtons = new ArrayList<>(LIST_SIZE);
        mTwoButtons.add(mFirstButton);
        mTwoButtons.add(mSecondButton);
        mFirstButton.setOnClickListener(this);
        mSecondButton.setOnClickListener(this);
        mThirdButton.setOnClickListener(this);
    }

    /**
     * Binds the feedback views. Only the three attachment images get this activity as a click
     * listener; the delete icons get none here.
     */
    private void initFeedbackView() {
        mAttachmentOneView = (ImageView) findViewById(R.id.user_feedback_attachment_one);
        mAttachmentTwoView = (ImageView) findViewById(R.id.user_feedback_attachment_two);
        mAttachmentThreeView = (ImageView) findViewById(R.id.user_feedback_attachment_three);
        mAttachmentOneDeleteView = (ImageView) findViewById(R.id.user_feedback_attachment_delete);
        mAttachmentTwoDeleteView = (ImageView) findViewById(R.id.user_feedback_attachment_delete_two);
        mAttachmentThreeDeleteView = (ImageView) findViewById(R.id.user_feedback_attachment_delete_three);
        mUserRemarkView = (EditText) findViewById(R.id.user_feedback_text);
        mUserRemarkSize = (TextView) findViewById(R.id.user_remark_size);
        mFeedbackArea = findViewById(R.id.user_feedback);
        mNoticeLogTextView = (TextView) findViewById(R.id.notice_log_text);
        mNoticeLogTextViewFeedBack = (TextView) findViewById(R.id.notice_log_textFeedBack);
        mAttachmentOneView.setOnClickListener(this);
        mAttachmentTwoView.setOnClickListener(this);
        mAttachmentThreeView.setOnClickListener(this);
        // In right-to-left layouts the two bounds are passed in swapped order (500, then 0), so
        // the counter string reads in the reversed direction.
        if (Utils.isRightToLeft(getApplicationContext())) {
            mUserRemarkSize.setText(getString(R.string.diagnosis_user_input_size_new,
                INPUT_MAX_SIZE, INPUT_MIN_SIZE));
        } else {
            mUserRemarkSize.setText(getString(R.string.diagnosis_user_input_size_new,
                INPUT_MIN_SIZE, INPUT_MAX_SIZE));
        }
    }

    /**
     * Reads langCode from the private languageConfig preferences. A missing or empty value falls
     * back to the default locale's language, lower-cased, so a stored "" with locale language "UG"
     * becomes "ug" and returns true.
     */
    private boolean isUyghurLanguage() {
        SharedPreferences sp = getSharedPreferences("languageConfig", MODE_PRIVATE);
        String langCode = sp != null
            ? sp.getString("langCode", DEFAULT_NULL)
            : Locale.getDefault().getLanguage().toLowerCase(Locale.ENGLISH);
        if (sp != null && TextUtils.isEmpty(langCode)) {
            langCode = Locale.getDefault().getLanguage().toLowerCase(Locale.ENGLISH);
        }
        return langCode.equals(UYGHUR_LANGUAGE);
    }

    /**
     * Builds fresh layout params on each call, so rules from an earlier call never linger. Uyghur
     * uses RIGHT_OF, which stays on the right in any layout direction, plus its own text style.
     * Other languages use END_OF, which follows the layout direction. Both cases align the label's
     * baseline with the round process.
     */
    private void reSetPercentPosition() {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        if (isUyghurLanguage()) {
            params.addRule(RelativeLayout.RIGHT_OF, R.id.round_process);
            mPercentView.setTextAppearance(this, R.style.remoteTextPrimaryStyleWeiYu);
        } else {
            params.addRule(RelativeLayout.END_OF, R.id.round_process);
            mPercentView.setTextAppearance(this, R.style.remoteTextPrimaryStyleNormal);
        }
        params.addRule(RelativeLayout.ALIGN_BASELINE, R.id.round_process);
        mPercentView.setLayoutParams(params);
    }

    /**
     * setContentView must come first, since every findViewById below depends on it.
     * reSetPercentPosition follows the binding of mPercentView. setColumnModify and
     * setUserRemarkPadding come after all the views they size are bound.
     */
    private void initView() {
        // init manual progress image
        setContentView(R.layout.rd_remote_base_layout);
        initProgressView();
        mPercentView.setText(CountryUtils.getPercentString(this));
        // notice textView
        mAdviceTextView = (TextView) findViewById(R.id.advice_text);
        mAdviceTextViewFeedBack = (TextView) findViewById(R.id.advice_textFeedBack);
        mNoticeTextView = (TextView) findViewById(R.id.notice_text);
        mNoticeTextViewFeedBack = (TextView) findViewById(R.id.notice_textFeedBack);
        reSetPercentPosition();
        setActionBar((HwToolbar) findViewById(R.id.hw_toolbar));

        initBtn();

        mPromptScrollView = (LinearLayout) findViewById(R.id.prompt_scroller);
        mPromptView = (ImageView) findViewById(R.id.prompt_image);
        mGrayPromptText = (TextView) findViewById(R.id.gray_prompt_text);
        mPromptLayout = (HwColumnLinearLayout) findViewById(R.id.prompt_layout);
        initFeedbackView();

        // get loading progress area
        mLoadingProgressArea = (HwColumnLinearLayout) findViewById(R.id.progress_bar_area);
        mLoadingProgress = (ProgressBar) findViewById(R.id.progress_bar_base);
        mLoadingProgressHint = (TextView) findViewById(R.id.progress_hint_text);

        mMiddleLinearArea = findViewById(R.id.middleLinear);
        mMiddleLinearFeedBackArea = findViewById(R.id.middleLinearFeedBack);
        mNoServiceTv = (TextView) findViewById(R.id.no_service);
        // Starts with the indicator shown and the prompt area hidden; state hooks switch areas
        // from here.
        mProgressIndicator.setVisibility(View.VISIBLE);
        mPromptScrollView.setVisibility(View.GONE);
        mProgressIndicator.setOnClickListener(this);
        mPromptView.setOnClickListener(this);
        mGrayPromptText.setOnClickListener(this);
        setColumnModify();
        ViewUtils.adaptButtons(this, mTwoBottomLayout, mFirstButton, mSecondButton);

        ViewUtils.initActionBar(getActionBar(), getTitle());
        setUserRemarkPadding();
        // A listener that returns false consumes no touches, so the scroller's normal handling
        // still runs.
        mPromptScrollView.setOnTouchListener((v, event) -> false);
    }

    /**
     * stop roller and set progress for ProgressIndicator
     *
     * @param middleState loading or waiting
     * @param percent     percent for round process
     */
    protected void stopAnimation(int middleState, int percent) {
        // Stops the round roller in the given middle state, then sets the ring to the given
        // percent with no waiting animation.
        mRoundProcess.stopRoller(middleState);
        mProgressIndicator.setWaitingAnimationEnabled(false);
        mProgressIndicator.setProgress(percent);
    }

    @Override
    public void onClick(View view) {
        // The base handler only logs; subclasses override it to act on the buttons, attachments
        // and prompt views wired to this listener.
        Log.i(TAG, "super onclick");
    }

    /**
     * set text for textView
     *
     * @param textView textView
     * @param id       text content
     * @param flag     visible or not show
     */
    protected void setText(TextView textView, String id, int flag) {
        // Any flag other than GONE or INVISIBLE shows the text; callers in this class pass -1 for
        // that case.
        if (flag == GONE) {
            textView.setVisibility(View.GONE);
        } else if (flag == INVISIBLE) {
            textView.setVisibility(View.INVISIBLE);
        } else {
            // When the caller passes the unformatted GPS notify string, it is resolved again with
            // 30 as its argument, so the shown text carries the number.
            if (getString(R.string.gps_remote_test_notify).equals(id)) {
                textView.setText(getString(R.string.gps_remote_test_notify, TIME_THIRTY));
            } else {
                textView.setText(id);
            }
            textView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Switches to the main middle area and shows id as advice text, then applies flag to the
     * notice and log notice views. FLAG_SHOW_NONE equals GONE, so showReadyDate's call hides both.
     * Any showing flag displays them with empty text.
     */
    protected void setText(String id, int flag) {
        setMiddleLinearFeedBackAreaGone();
        mMiddleLinearArea.setVisibility(View.VISIBLE);
        setText(mAdviceTextView, id, -1);
        setText(mNoticeTextView, DEFAULT_NULL, flag);
        setText(mNoticeLogTextView, DEFAULT_NULL, flag);
    }

    /**
     * Switches to the main middle area and shows id, centred, in the notice view, and hides the
     * log notice. The advice text's visibility is left as it was.
     */
    protected void setText(String id) {
        setMiddleLinearFeedBackAreaGone();
        mMiddleLinearArea.setVisibility(View.VISIBLE);
        if (mNoticeTextView.getLayoutParams()
            instanceof LinearLayout.LayoutParams) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)
                mNoticeTextView.getLayoutParams();
            params.gravity = Gravity.CENTER;
            mNoticeTextView.setLayoutParams(params);
        }
        setText(mNoticeTextView, id, -1);
        setText(mNoticeLogTextView, DEFAULT_NULL, GONE);
    }

    protected void setNotice(String content) {
        // Changes only the feedback notice view; the feedback area itself stays as it was, so
        // setLogNotice or another caller must show it.
        mNoticeTextViewFeedBack.setText(content);
        mNoticeTextViewFeedBack.setVisibility(View.VISIBLE);
    }

    protected void setLogNotice(String content) {
        // Swaps the main middle area for the feedback area, shows its advice text and shows
        // content as the log notice.
        setMiddleLinearAreaGone();
        mMiddleLinearFeedBackArea.setVisibility(View.VISIBLE);
        mAdviceTextViewFeedBack.setVisibility(View.VISIBLE);
        mNoticeLogTextViewFeedBack.setText(content);
        mNoticeLogTextViewFeedBack.setVisibility(View.VISIBLE);
    }

    protected void setMiddleLinearAreaGone() {
        mAdviceTextView.setVisibility(View.GONE);
        mNoticeTextView.setVisibility(View.GONE);
        mNoticeLogTextView.setVisibility(View.GONE);
        mMiddleLinearArea.setVisibility(View.GONE);
    }

    protected void setMiddleLinearFeedBackAreaGone() {
        mAdviceTextViewFeedBack.setVisibility(View.GONE);
        mNoticeTextViewFeedBack.setVisibility(View.GONE);
        mNoticeLogTextViewFeedBack.setVisibility(View.GONE);
        mMiddleLinearFeedBackArea.setVisibility(View.GONE);
    }

    protected void setImageRes(int resId) {
        // Same flag rules as the private overload, applied to the indicator image inside the
        // frame.
        setImageRes(mIndicateView, resId);
    }

    private void setImageRes(ImageView view, int resId) {
        // resId values equal to GONE or INVISIBLE are treated as visibility flags, not as drawable
        // ids.
        if (resId == GONE) {
            view.setVisibility(View.GONE);
        } else if (resId == INVISIBLE) {
            view.setVisibility(View.INVISIBLE);
        } else {
            view.setImageResource(resId);
            view.setVisibility(View.VISIBLE);
        }
    }

    protected void setAttachmentImage(Bitmap[] bitmaps) {
        // A null array or one with fewer than three bitmaps is ignored entirely; elements beyond
        // index 2 are not used.
        if (bitmaps == null || bitmaps.length < BITMAP_MAX_LENGTH) {
            return;
        }
        mAttachmentOneView.setImageBitmap(bitmaps[ATTACHMENT_ONE]);
        mAttachmentTwoView.setImageBitmap(bitmaps[ATTACHMENT_TWO]);
        mAttachmentThreeView.setImageBitmap(bitmaps[ATTACHMENT_THREE]);
    }

    protected void setAttachmentVisible(int flagOne, int flagTwo, int flagThree) {
        // These flags go straight to setVisibility, so callers pass View constants such as
        // View.VISIBLE or View.GONE, not this class's GONE and INVISIBLE flags.
        mAttachmentOneView.setVisibility(flagOne);
        mAttachmentTwoView.setVisibility(flagTwo);
        mAttachmentThreeView.setVisibility(flagThree);
    }

    protected void setAttachmentDeleteVisible(int flagOne, int flagTwo, int flagThree) {
        mAttachmentOneDeleteView.setVisibility(flagOne);
        mAttachmentTwoDeleteView.setVisibility(flagTwo);
        mAttachmentThreeDeleteView.setVisibility(flagThree);
    }

    protected void showReadyDate(int id) {
        // Loading layout: shows only the loading area and its hint. It hides the frame, the
        // no-service text, the prompt and the content column, and hides the notice texts through
        // flag 0. It also restores this activity as the second button's listener and hides both
        // button rows.
        mLoadingProgressArea.setVisibility(View.VISIBLE);
        mFrame.setVisibility(View.GONE);
        mNoServiceTv.setVisibility(View.GONE);
        mPromptScrollView.setVisibility(View.GONE);
        mScrollView.setVisibility(View.GONE);
        setText(DEFAULT_NULL, FLAG_SHOW_NONE);
        setButtonListener(mSecondButton, null);
        setBottomArea(FLAG_SHOW_NONE);
        setText(mLoadingProgressHint, getString(id), -1);
    }

    protected void setNoNetworkView(int id) {
        // Same area switch as setPromptView, but with a fixed image; the gray text's compound
        // drawables are left untouched.
        mScrollView.setVisibility(View.GONE);
        mFrame.setVisibility(View.GONE);
        mPromptScrollView.setVisibility(View.VISIBLE);
        mPromptView.setVisibility(View.VISIBLE);
        setImageRes(mPromptView, R.drawable.ic_wait_wifi_auto_upload);
        setText(mGrayPromptText, getString(id), -1);
    }

    protected void setPromptView(int imageId, int textId) {
        mScrollView.setVisibility(View.GONE);
        mFrame.setVisibility(View.GONE);
        mPromptScrollView.setVisibility(View.VISIBLE);
        mPromptView.setVisibility(View.VISIBLE);
        setImageRes(mPromptView, imageId);
        // Clears compound drawables on the gray prompt text so only the image above stays.
        mGrayPromptText.setCompoundDrawables(null, null, null, null);
        setText(mGrayPromptText, getString(textId), -1);
    }

    protected void setStateView(int resId, boolean isFailed) {
        // Shows the result inside the frame: the ring is full (100) on success and empty (0) on
        // failure, and resId sets the indicator image.
        mScrollView.setVisibility(View.VISIBLE);
        mFrame.setVisibility(View.VISIBLE);
        mProgressIndicator.setVisibility(View.VISIBLE);
        mProgressIndicator.setWaitingAnimationEnabled(false);
        mProgressIndicator.setProgress(
            isFailed ? ANIMA_PROGRESS_MIN : ANIMA_PROGRESS_MAX);
        setImageRes(mIndicateView, resId);
    }

    protected void setButtonText(int idOne) {
        // Shows the third button with the given text, then re-runs the column widths and applies
        // the minimum width to it alone.
        setText(mThirdButton, getString(idOne), -1);
        mOneButtons = new ArrayList<>(SINGLE_BUTTON_SIZE);
        mOneButtons.add(mThirdButton);
        setColumnModify();
        ViewUtils.setButtonMinWidth(mOneButtons);
    }

    protected void setButtonText(int idOne, int idTwo) {
        // Setting text with flag -1 also makes both buttons visible again, which undoes the hidden
        // second button left by FLAG_SHOW_ONE_AREA_REPAIR.
        setText(mFirstButton, getString(idOne), -1);
        setText(mSecondButton, getString(idTwo), -1);
        setColumnModify();
        ViewUtils.setButtonMinWidth(mTwoButtons);
    }

    protected void setButtonListener(Button button, View.OnClickListener listener) {
        // A null listener restores this activity as the button's handler, not a missing handler.
        if (listener != null) {
            button.setOnClickListener(listener);
        } else {
            button.setOnClickListener(this);
        }
    }

    /**
     * FLAG_SHOW_NONE hides both rows. FLAG_SHOW_TWO_AREA shows only mBottomAreaFirst and
     * FLAG_SHOW_ONE_AREA shows only mBottomAreaSecond. FLAG_SHOW_ONE_AREA_REPAIR shows
     * mBottomAreaFirst and also hides the second button, which stays hidden until
     * setButtonText(int, int) runs. Any other mode changes nothing.
     */
    protected void setBottomArea(int mode) {
        switch (mode) {
            case FLAG_SHOW_NONE:
                mBottomAreaFirst.setVisibility(View.GONE);
                mBottomAreaSecond.setVisibility(View.GONE);
                break;
            case FLAG_SHOW_ONE_AREA:
                mBottomAreaFirst.setVisibility(View.GONE);
                mBottomAreaSecond.setVisibility(View.VISIBLE);
                break;
            case FLAG_SHOW_TWO_AREA:
                mBottomAreaFirst.setVisibility(View.VISIBLE);
                mBottomAreaSecond.setVisibility(View.GONE);
                break;
            case FLAG_SHOW_ONE_AREA_REPAIR:
                mBottomAreaFirst.setVisibility(View.VISIBLE);
                mBottomAreaSecond.setVisibility(View.GONE);
                mSecondButton.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    protected void setState(int state) {
        // The dispatch runs on every call, even when the state is unchanged, so hooks can run more
        // than once.
        mState = state;
        onStateChanged();
    }

    /**
     * Maps a state to its view change; protected, so subclasses can override it. Values without a
     * case are ignored.
     */
    protected void onStateChanged() {
        switch (mState) {
            case DETECT_STATE_READY:
                changeToReadyView();
                break;
            case DETECT_STATE_DOING:
                changeToDetectingView();
                break;
            case DETECT_STATE_SUCCESS:
                changeToPassView();
                break;
            case DETECT_STATE_NO_NET:
                changeToNoNetView();
                break;
            default:
                break;
        }
    }

    private void changeToReadyView() {
        // The ready view shows the advice text and the main middle area, hides both button rows
        // and the feedback area, and only then calls the hook, so subclass code sees this layout.
        mAdviceTextView.setVisibility(View.VISIBLE);
        setBottomArea(FLAG_SHOW_NONE);
        mMiddleLinearArea.setVisibility(View.VISIBLE);
        mFeedbackArea.setVisibility(View.GONE);
        onDetectReady();
    }

    /**
     * Empty hooks: the base class does nothing for these states beyond the changes made by its
     * changeTo methods.
     */
    protected void onDetectReady() {
    }

    private void changeToDetectingView() {
        // The detecting state changes no shared views here; all of its layout is left to
        // onDetectDoing.
        onDetectDoing();
    }

    protected void onDetectDoing() {
    }

    private void changeToPassView() {
        // Both advice texts are hidden before onDetectSuccess runs, so a subclass that wants one
        // must show it in the hook.
        mAdviceTextView.setVisibility(View.GONE);
        mAdviceTextViewFeedBack.setVisibility(View.GONE);
        onDetectSuccess();
    }

    protected void onDetectSuccess() {
    }

    private void changeToNoNetView() {
        // The no-network state changes no shared views here; subclasses can use setNoNetworkView
        // in onDetectNoNet.
        onDetectNoNet();
    }

    protected void onDetectNoNet() {
    }
}
