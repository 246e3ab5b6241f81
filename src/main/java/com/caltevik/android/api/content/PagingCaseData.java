/*
 * A paging-case summary with a display URL, case counts and a caption formatted for the device's
 * default language code.
 */
package com.caltevik.android.api.content;

import java.util.Locale;

public class PagingCaseData {

    public String displayUrl;
    public DisplayName displayText;
    public int totalCases;
    public int matchedCases;

    public String getCaption() {
        return this.displayText.getFormat(Locale.getDefault().getLanguage());
    }
}
