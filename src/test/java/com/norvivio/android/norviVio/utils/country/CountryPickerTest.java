/*
 * Robolectric tests of the CountryPicker dialog. @Before shows the picker on a fresh activity,
 * drains the main looper and takes the latest dialog and its country list, while the listener
 * records each code it receives. One test filters through the SearchView and taps a row. The other
 * calls filterCountries directly, switching between the list and the no-item text, then closes the
 * dialog with the cross icon.
 */
package com.norvivio.android.norviVio.utils.country;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norvivio.android.norviVio.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class CountryPickerTest {

    private final List<String> selected = new ArrayList<>();
    private CountryPicker picker;
    private Dialog dialog;
    private RecyclerView list;

    @Before
    public void showPicker() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        picker = new CountryPicker(new CountryPicker.CountryPickerListener() {
            @Override
            public void onCountrySelected(String countryCode) {
                selected.add(countryCode);
            }

            @Override
            public void onClick(View v) {
            }
        }, activity);
        picker.show();
        shadowOf(Looper.getMainLooper()).idle();
        dialog = ShadowDialog.getLatestDialog();
        list = dialog.findViewById(R.id.country_listview);
    }

    @Test
    public void searchAndTapRowHandsDialCodeToListener() {
        assertTrue(dialog.isShowing());
        // The unfiltered list holds 31 rows; the same count is expected again after an empty
        // filter.
        assertEquals(31, list.getAdapter().getItemCount());

        ((SearchView) dialog.findViewById(R.id.searchView)).setQuery("ind", false);
        // Drains the looper so the query's filtering and the new row layout take effect before
        // counting and scanning children.
        shadowOf(Looper.getMainLooper()).idle();
        // Two rows match "ind"; the loop below scans only the laid-out children and keeps the one
        // whose name text is India.
        assertEquals(2, list.getAdapter().getItemCount());
        View indiaRow = null;
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if ("India".equals(((TextView) row.findViewById(R.id.country_name)).getText().toString())) {
                indiaRow = row;
            }
        }
        // If no laid-out row shows India, indiaRow stays null and this throws
        // NullPointerException.
        indiaRow.performClick();

        assertEquals(List.of("+91"), selected);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void noMatchShowsNoItemTextAndEmptyQueryRestoresList() {
        View noItem = dialog.findViewById(R.id.noitemfound);
        assertEquals(View.GONE, noItem.getVisibility());

        // Called directly, bypassing the SearchView, and checked without draining the looper, so
        // the visibility change is expected to happen at once.
        picker.filterCountries("zzz");
        assertEquals(View.GONE, list.getVisibility());
        assertEquals(View.VISIBLE, noItem.getVisibility());

        picker.filterCountries("");
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(View.GONE, noItem.getVisibility());
        assertEquals(31, list.getAdapter().getItemCount());

        dialog.findViewById(R.id.cross_icon).performClick();
        assertFalse(dialog.isShowing());
    }
}
