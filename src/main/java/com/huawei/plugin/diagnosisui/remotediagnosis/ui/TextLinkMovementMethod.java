package com.huawei.plugin.diagnosisui.remotediagnosis.ui;

import android.content.Context;
import android.text.Editable;
import android.text.Html;
import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.method.MovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.TextAppearanceSpan;
import android.text.style.TypefaceSpan;
import android.text.style.URLSpan;
import android.view.MotionEvent;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.huawei.plugin.diagnosisui.remotediagnosis.view.LinkClickListener;
import com.huawei.plugin.diagnosisui.remotediagnosis.view.UrlSpan;

import org.xml.sax.XMLReader;

import java.util.ArrayList;

/**
 * Movement method that dispatches clicks to clickable spans of a TextView.
 * Also offers helpers that turn the HTML links of a TextView into clickable spans.
 *
 */
public class TextLinkMovementMethod extends LinkMovementMethod {
    /**
     * Medium weight typeface applied to every converted link.
     */
    private static final String SANS_SERIF_MEDIUM = "sans-serif-medium";

    private static final String STRING_EMPTY = "";

    private static final int ERROR_CODE = -1;

    private static final int INITIAL_CAPACITY = 150;

    private static final String START_STRONG = "<strong>";

    private static final String END_STRONG = "</strong>";

    private static final String STRONG_STRONG = "<strong>|</strong>";

    private static final String COLOR_TAG = "strongcolor";

    /**
     * Only down, up and cancel are handled; any other action, such as a move, returns false and is
     * left to the caller.
     */
    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        int action = event.getAction();

        if (action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_DOWN && action != MotionEvent.ACTION_CANCEL) {
            return false;
        } else {
            return updateViewWithMotionEvent(widget, buffer, event);
        }
    }

    /**
     * Maps the touch to a character offset: the layout uses content coordinates, so padding is
     * taken off and the scroll offset added.
     */
    private boolean updateViewWithMotionEvent(TextView widget, Spannable buffer, MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();
        x = x - widget.getTotalPaddingLeft();
        y = y - widget.getTotalPaddingTop();
        x = x + widget.getScrollX();
        y = y + widget.getScrollY();

        Layout layout = widget.getLayout();
        int line = layout.getLineForVertical(y);
        int off = layout.getOffsetForHorizontal(line, x);

        ClickableSpan[] link = buffer.getSpans(off, off, ClickableSpan.class);
        if (link.length != 0) {
            // Only the up event clicks, and only the first span at the offset; down and cancel
            // over a link still return true so the gesture stays consumed.
            if (event.getAction() == MotionEvent.ACTION_UP) {
                link[0].onClick(widget);
            }

            return true;
        }

        // Outside any link the selection is cleared and the event is not consumed.
        Selection.removeSelection(buffer);
        return false;
    }

    /**
     * Parse the text of the TextView as HTML and make its links clickable
     *
     * @param textView source view, must be nonNull
     * @param listener {@link LinkClickListener} click event callback or carried data, must be nonNull
     */
    public static void makeTextClickable(@NonNull TextView textView, @NonNull LinkClickListener listener) {
        SpannableStringBuilder spanText = generateStringBuilder(Html.fromHtml(textView.getText().toString()),
                textView, listener);
        setText(textView, spanText);
    }

    private static SpannableStringBuilder generateStringBuilder(Spanned text, TextView textView, LinkClickListener listener) {
        SpannableStringBuilder style = new SpannableStringBuilder(text);
        URLSpan[] urls = style.getSpans(0, style.length(), URLSpan.class);

        if (urls != null) {
            for (URLSpan span : urls) {
                int start = style.getSpanStart(span);
                int end = style.getSpanEnd(span);
                // The URLSpan goes first because it is itself a ClickableSpan; left in place, two
                // clickable spans would cover the same offset.
                style.removeSpan(span);
                UrlSpan urlSpan = new UrlSpan(textView.getContext(), span.getURL(), listener);
                style.setSpan(urlSpan, start, end, 0);
                TypefaceSpan typefaceSpan =
                        new TypefaceSpan(SANS_SERIF_MEDIUM);
                style.setSpan(typefaceSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }

        return style;
    }

    private static void setText(TextView textView, SpannableStringBuilder spanText) {
        textView.setText(spanText);
        MovementMethod m = textView.getMovementMethod();
        // A LinkMovementMethod already set, this class included, is kept; nothing is installed
        // when links are not clickable.
        if ((m == null || !(m instanceof LinkMovementMethod)) && textView.getLinksClickable()) {
            textView.setMovementMethod(new TextLinkMovementMethod());
        }
    }

    /**
     * Make the links of the TextView clickable and apply a text appearance to the strong segments.
     *
     * @param context  activity context, must be nonNull
     * @param textView source view, must be nonNull
     * @param colorId  text appearance resource applied to the strong segments
     * @param listener {@link LinkClickListener} click event callback or carried data, must be nonNull
     */
    public static void makeTextClickable(@NonNull Context context, @NonNull TextView textView, int colorId, @NonNull LinkClickListener listener) {
        String source = textView.getText().toString();
        // Ranges are recorded while parsing, so they are offsets in the parsed text.
        final ArrayList<Integer> marks = new ArrayList<>(INITIAL_CAPACITY);
        String clearStr = source.replace(START_STRONG, "<" + COLOR_TAG + ">")
                .replace(END_STRONG, "</" + COLOR_TAG + ">");
        Spanned parsed = Html.fromHtml(clearStr, null, new Html.TagHandler() {
            @Override
            public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {
                if (COLOR_TAG.equalsIgnoreCase(tag)) {
                    marks.add(output.length());
                }
            }
        });
        ArrayList<int[]> arr = new ArrayList<>(INITIAL_CAPACITY);
        for (int i = 0; i + 1 < marks.size(); i += 2) {
            arr.add(new int[]{marks.get(i), marks.get(i + 1)});
        }
        SpannableStringBuilder style = generateStringBuilder(parsed, textView, listener);

        if (!arr.isEmpty()) {
            for (int[] item : arr) {
                int linkStart = item[0];
                int linkEnd = item[1];
                style.setSpan(new TextAppearanceSpan(context, colorId), linkStart, linkEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }

        setText(textView, style);
    }

    /**
     * Returns start and end offsets of each strong segment in the text with all strong tags
     * stripped. Example: "a<strong>bc</strong>d<strong>e</strong>" gives [1, 3] and [4, 5] in
     * "abcde". Tags must come in non-nested pairs.
     */
    private static ArrayList<int[]> getColorIndex(String source) {
        ArrayList<int[]> list = new ArrayList<>(INITIAL_CAPACITY);

        if (source.contains(START_STRONG)) {
            int offset = 1;
            // 8 is the length of "<strong>", 9 that of "</strong>".
            int spliceLength = 8;
            int fromIndex = 0;

            // Stops once either tag no longer occurs at or after fromIndex.
            while (source.indexOf(START_STRONG, fromIndex) != ERROR_CODE
                    && source.indexOf(END_STRONG, fromIndex) != ERROR_CODE) {
                int startIndex = source.indexOf(START_STRONG, fromIndex) + spliceLength;
                int endIndex = source.indexOf(END_STRONG, fromIndex);
                // positions are shifted by the length of all tags removed before this segment
                int realSpliceLength = ((offset) * 8) + ((offset - 1) * 9);
                list.add(new int[]{startIndex - realSpliceLength, endIndex - realSpliceLength});

                offset = offset + 1;
                fromIndex = endIndex + 9;
            }
        }

        return list;
    }
}
