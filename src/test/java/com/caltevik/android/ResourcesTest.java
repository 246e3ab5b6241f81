/*
 * Checks under Robolectric that the app's linked resources work the way its code uses them. A
 * custom view inflates its layout and formats a score, and every layout file inflates in the app
 * theme, with each data-bound one getting a binding. Literal resource ids still name the expected
 * entries, and formatted strings take their arguments by position. Every test reads the
 * application context held in the field.
 */
package com.caltevik.android;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.res.Resources;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import androidx.databinding.DataBindingUtil;
import com.caltevik.android.ui.widgets.view.ImpactFactorView;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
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
        // The expected text comes from the app's own formatter, so the check holds whatever
        // compact form 1234 takes.
        view.setImpactScore(1234);
        TextView text = view.findViewById(R.id.impact_factor_text);
        assertEquals(View.VISIBLE, view.findViewById(R.id.impact_factor_container).getVisibility());
        assertEquals(NumberFormattingKt.formatCompactCount(1234), text.getText().toString());
    }

    /** Each of the app's layouts inflates in the app's theme, and each data-bound one gets its binding. */
    @Test
    public void everyLayoutInflatesAndDataBoundOnesBind() throws IOException {
        LayoutInflater inflater = LayoutInflater.from(new ContextThemeWrapper(app, R.style.AppTheme_NoActionBar));
        List<String> broken = new ArrayList<>();
        // Reads the layout files from the source tree, relative to the working directory, and
        // names each by its file name without .xml.
        for (File file : new File("src/main/res/layout").listFiles()) {
            String name = file.getName().replace(".xml", "");
            String xml = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
            if (xml.contains("<fragment")) {
                continue; // its activity inflates it
            }
            try {
                // A <merge> layout inflates only into its parent.
                View view = inflater.inflate(app.getResources().getIdentifier(name, "layout", app.getPackageName()),
                        new FrameLayout(inflater.getContext()), xml.contains("<merge"));
                // Data-bound layouts carry a root tag starting with layout/, and for those a null
                // from bind means no generated binding. A <merge> layout returns its FrameLayout
                // parent instead; that parent's null tag reads as "null", so the check is skipped
                // for it.
                if (String.valueOf(view.getTag()).startsWith("layout/") && DataBindingUtil.bind(view) == null) {
                    broken.add(name + ": no binding");
                }
            } catch (RuntimeException e) {
                // A failure is recorded rather than thrown, so a single run lists every broken
                // layout.
                broken.add(name + ": " + e);
            }
        }
        assertEquals(broken.toString(), 0, broken.size());
    }

    @Test
    public void numericIdsInTheCodeNameTheirResources() {
        Resources res = app.getResources();
        // The literal ids must still resolve to these entries, so renumbered resources fail here.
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
