/*
 * Checks the app's packaged resources under Robolectric: the manifest's label, icon and theme;
 * that every int constant in the generated R class names a resource of matching type and entry;
 * that each layout and menu inflates with its expected views and items; and that plurals, format
 * strings, colors and preference defaults resolve to fixed values. Before each test, setUp takes
 * the application context, its Resources, and a context themed with the manifest theme, which the
 * inflation tests use.
 */
package pk.altebex.earmouse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.res.Resources;
import android.preference.PreferenceManager;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;
import java.lang.reflect.Field;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Robolectric starts the app from its manifest and packaged resources for each test. */
@RunWith(RobolectricTestRunner.class)
public class AppResourcesTest {
    private Context context;
    private Resources res;
    private Context themed;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        res = context.getResources();
        // Wrapping with the manifest's theme id lets views that read theme attributes inflate as
        // they would inside the app.
        themed = new ContextThemeWrapper(context, context.getApplicationInfo().theme);
    }

    @Test
    public void appStartsAndEveryIdInRNamesItsResource() throws Exception {
        ApplicationInfo app = context.getApplicationInfo();
        assertEquals(R.string.app_name, app.labelRes);
        assertEquals(R.drawable.ic_launcher, app.icon);
        assertEquals(R.style.AppTheme, app.theme);
        assertNotNull(context.getDrawable(app.icon));

        int checked = 0;
        // getClasses returns the nested R classes such as string, id and layout; int[] fields,
        // like styleable arrays, are skipped by the type check below.
        for (Class<?> type : R.class.getClasses()) {
            for (Field field : type.getFields()) {
                if (field.getType() != int.class) {
                    continue;
                }
                int value = field.getInt(null);
                // Styleable int fields hold indices into the PercentLayout_Layout array, not
                // resource ids, so a field PercentLayout_Layout_x with value i must index an attr
                // whose entry name is x; an index outside the array throws.
                if (type == R.styleable.class) {
                    int attr = R.styleable.PercentLayout_Layout[value];
                    assertEquals(field.getName(), "PercentLayout_Layout_" + res.getResourceEntryName(attr));
                    assertEquals("attr", res.getResourceTypeName(attr));
                } else {
                    // For example, R.string.app_name must resolve to type "string" and entry
                    // "app_name", so a field whose class name differs from its resource type
                    // fails.
                    assertEquals(type.getSimpleName() + "/" + field.getName(),
                            res.getResourceTypeName(value) + "/" + res.getResourceEntryName(value));
                }
                checked++;
            }
        }
        // Adding or removing any int field in R changes this total and needs the expected count
        // updated.
        assertEquals(292 + 9, checked);
    }

    @Test
    public void layoutsInflateWithTheirViews() {
        // Each row holds a layout id, then view ids that must exist in its inflated tree; a row
        // with only the layout id, as for fragment_media, just checks that it inflates.
        int[][] screens = {
            {R.layout.activity_detail_manager, R.id.fragmentDetailManager},
            {R.layout.activity_exercise, R.id.fragment_exercise},
            {R.layout.activity_main, R.id.fragment_modulelist, R.id.container, R.id.fragment_divider},
            {R.layout.activity_module_manager, R.id.fragmentModuleList},
            {R.layout.fragment_buttongrid, R.id.grid_base, R.id.toggleButton},
            {R.layout.fragment_exercise, R.id.parent_layout, R.id.moduledetail, R.id.feedbackbar_divider,
                R.id.feedbackbar, R.id.buttongrid_divider, R.id.buttongrid, R.id.media_divider, R.id.media,
                R.id.message_text},
            {R.layout.fragment_feedbackbar, R.id.feedbackbar_text, R.id.feedbackbar_stats},
            {R.layout.fragment_managerdetail, R.id.module_title, R.id.module_description, R.id.button_divider,
                R.id.manager_button},
            {R.layout.fragment_media},
            {R.layout.fragment_moduledetail, R.id.module_title, R.id.module_description, R.id.play_button},
            {R.layout.fragment_modulelist, R.id.fragment_list},
            {R.layout.manager_rowlayout, R.id.icon, R.id.label, R.id.short_description},
            {R.layout.rowlayout, R.id.icon, R.id.label, R.id.short_description, R.id.stats},
        };
        // A new layout with no row here fails, since the row count must match the fields of
        // R.layout.
        assertEquals(R.layout.class.getFields().length, screens.length);
        LayoutInflater inflater = LayoutInflater.from(themed);
        for (int[] screen : screens) {
            View root = inflater.inflate(screen[0], null);
            for (int i = 1; i < screen.length; i++) {
                assertNotNull(res.getResourceEntryName(screen[i]), root.findViewById(screen[i]));
            }
        }
    }

    @Test
    public void menusInflateWithTheirItems() {
        // Each row holds a menu id, then pairs of item id and title string id in menu order.
        int[][] menus = {
            {R.menu.main, R.id.action_manage, R.string.action_manage, R.id.action_about, R.string.action_about,
                R.id.action_prefs, R.string.action_settings},
            {R.menu.main_context, R.id.main_ctx_delete, R.string.action_delete, R.id.main_ctx_reset,
                R.string.action_reset},
            {R.menu.manager_context, R.id.manager_ctx_install, R.string.action_install},
        };
        for (int[] entry : menus) {
            // PopupMenu needs an anchor view; a bare View is enough to get a Menu to inflate into.
            PopupMenu popup = new PopupMenu(themed, new View(themed));
            popup.inflate(entry[0]);
            Menu menu = popup.getMenu();
            // A row with n items has length 2n + 1, so integer division gives n; the main row has
            // length 7, giving 3.
            assertEquals(entry.length / 2, menu.size());
            for (int i = 0; i < menu.size(); i++) {
                MenuItem item = menu.getItem(i);
                // Item i reads its id at 1 + 2i and its title at 2 + 2i, so i = 1 uses
                // action_about at 3 and its string at 4.
                assertEquals(entry[1 + 2 * i], item.getItemId());
                assertEquals(context.getString(entry[2 + 2 * i]), item.getTitle().toString());
            }
        }
    }

    @Test
    public void valuesPickByCountAndFillIn() {
        // The count picks the singular or plural form and the extra argument fills its
        // placeholder: 1 gives the singular, 3 the plural.
        assertEquals("1 exercise", res.getQuantityString(R.plurals.plural_exercise, 1, 1));
        assertEquals("3 exercises", res.getQuantityString(R.plurals.plural_exercise, 3, 3));
        assertEquals("1 module", res.getQuantityString(R.plurals.plural_module, 1, 1));
        assertEquals("Success rate: 75%", context.getString(R.string.feedback_successrate_value, 75));
        // getColor returns ARGB, so both expected values carry a full FF alpha.
        assertEquals(0xFFA9A9A9, context.getColor(R.color.darkgray));
        assertEquals(0xFF9ACD32, context.getColor(R.color.YellowGreen));
    }

    @Test
    public void settingsStoreTheFastPlayDefault() {
        // With readAgain false, defaults are written only if they were not applied before, which
        // holds in each test's fresh application.
        PreferenceManager.setDefaultValues(context, R.xml.preferences, false);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        String key = context.getString(R.string.prefs_fastplay);
        // contains shows the default was stored, and reading false despite a fallback of true
        // shows the stored default itself is false.
        assertTrue(prefs.contains(key));
        assertFalse(prefs.getBoolean(key, true));
    }
}
