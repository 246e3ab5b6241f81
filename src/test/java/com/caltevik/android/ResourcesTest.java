package com.caltevik.android;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.res.Resources;
import android.view.View;
import android.widget.TextView;
import com.caltevik.android.ui.widgets.view.ImpactFactorView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import unnamed.NumberFormattingKt;

/** The resources linked by aapt, as the app's own code reads them. */
@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void builtViewInflatesItsLayoutAndShowsTheScore() {
        ImpactFactorView view = new ImpactFactorView(app);
        view.setImpactScore(1234);
        TextView text = view.findViewById(R.id.impact_factor_text);
        assertEquals(View.VISIBLE, view.findViewById(R.id.impact_factor_container).getVisibility());
        assertEquals(NumberFormattingKt.format2(1234), text.getText().toString());
    }

    @Test
    public void numericIdsInTheCodeNameTheirResources() {
        Resources res = app.getResources();
        assertEquals("activity_fragment", res.getResourceEntryName(2131427362));
        assertEquals("toolbar", res.getResourceEntryName(2131231569));
        assertEquals(R.id.root, 2131231424);
    }

    @Test
    public void formattedStringsTakePositionalArguments() {
        assertEquals("Usernames must be 3 to 20 characters.",
                app.getString(R.string.format_warning_rules_username, 3, 20));
        assertEquals("2 of 5", app.getString(R.string.image_count, 2, 5));
    }
}
