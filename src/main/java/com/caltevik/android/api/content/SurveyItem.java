/*
 * Plain data holder for one survey choice, including whether it starts selected.
 */
package com.caltevik.android.api.content;

@SuppressWarnings({"CanBeFinal"})
public class SurveyItem {

    public String _id;
    public String name;
    public String detailedText;
    public boolean preSelected;

}
