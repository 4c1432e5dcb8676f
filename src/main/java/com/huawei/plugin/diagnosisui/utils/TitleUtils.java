/*
 * Checks whether a name gets a custom title, and resolves a string resource id for a name by
 * looking it up in a comma-separated "title" file read through FileUtil.
 */
package com.huawei.plugin.diagnosisui.utils;

import android.content.Context;

import com.huawei.diagnosis.commonutil.FileUtil;

import java.util.Arrays;
import java.util.Map;

/**
 * class TitleUtils
 *
 */
public class TitleUtils {
    private static final String[] ARRAY =  {"app_message", "ContactDetection", "SMSDetection"};

    private static final String FILE_NAME = "title";

    private static final String TYPE = "string";

    private static final int LINE = 11;

    private TitleUtils() {
    }

    public static boolean isCustomTitle(String name) {
        // Matches only the three names in ARRAY, and is case-sensitive.
        return Arrays.asList(ARRAY).contains(name);
    }

    public static int getTitleResId(Context context, String name) {
        int titleResId = 0;
        Map<String, String> boardMap = FileUtil.readCommaSeparatedFile(context, FILE_NAME, LINE);
        String resName = boardMap.get(name);
        if (resName != null) {
            // getIdentifier returns 0 when no such string resource exists, so 0 covers both
            // unknown names and unresolved resources.
            titleResId = context.getResources().getIdentifier(resName, TYPE, context.getPackageName());
        }
        return titleResId;
    }
}
