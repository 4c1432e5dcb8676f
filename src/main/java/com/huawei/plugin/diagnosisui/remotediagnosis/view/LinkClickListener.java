package com.huawei.plugin.diagnosisui.remotediagnosis.view;

import android.view.View;

/**
 * Click on a link inside a text.
 */
public interface LinkClickListener {
    /**
     * A link was clicked.
     *
     * @param view view that holds the text
     * @param link target of the link
     */
    void onClick(View view, String link);
}
