/*
 * Shows a searchable country list in a dialog and passes the chosen country's dial code to a
 * listener. The constructor loads the list from the countries.json asset. show builds the dialog,
 * snapshots that list into allCountries and hands the live list to the adapter. Search text
 * narrows the shown rows by case-insensitive name match, and the countries field is kept in the
 * order of the shown rows so a click position maps back to the right country. show must run before
 * any filtering, because filtering uses the views and adapter it sets up.
 */
package com.norvivio.android.norviVio.utils.country;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norvivio.android.norviVio.R;
import com.norvivio.android.norviVio.adapter.CountryAdapter;
import com.norvivio.android.norviVio.model.Country;
import com.norvivio.android.norviVio.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CountryPicker implements SearchView.OnQueryTextListener, CountryAdapter.OnItemClickListener {

    private View dialogView;
    private Context context;
    private CountryPickerListener listener;
    private AlertDialog dialog;
    /**
     * Rows currently displayed. onItemClick indexes into it, so it must match the adapter's list.
     */
    List<Country> countries=new ArrayList<>();
    /**
     * Full list copied once in setupRecyclerView; every search starts again from it.
     */
    private ArrayList<Country> allCountries;
    private RecyclerView recyclerView;
    private CountryAdapter adapter;
    private TextView noItemText;


    /**
     * Implementers must also supply onClick from View.OnClickListener, though only
     * onCountrySelected is called here.
     */
    public interface CountryPickerListener extends View.OnClickListener {
        public void onCountrySelected(String countryCode);
    }

    public CountryPicker(CountryPickerListener listener, Context context) {
        this.listener = listener;
        this.context = context;
        countries.clear();
        try {
            String jsonString = AppUtils.readAssetFile(
                    context,
                    "countries.json"
            );
            // Expects an array of objects with string fields name, dial_code and code. If parsing
            // fails partway, the countries added before the failure stay in the list.
            JSONArray countriesList = new JSONArray(jsonString);

            for (int i = 0; i < countriesList.length(); i++) {
                JSONObject countryObject = countriesList.getJSONObject(i);

                Country country = new Country();
                country.setName(countryObject.getString("name"));
                country.setDialCode(countryObject.getString("dial_code"));
                country.setCode(countryObject.getString("code"));

                countries.add(country);
                AppUtils.log(AppUtils.LogType.e, "Adapter ", "count " + countries.size());
            }
        } catch (Exception e) {
            AppUtils.log(AppUtils.LogType.e, "countries.json ", "Exception " + e.toString());
        }
    }


    private List<Country> filterList(List<Country> list, String searchString_) {
        // Lowercases both sides, so "IND" matches "India" and "Indonesia" as a substring anywhere
        // in the name.
        final String searchString = searchString_.toLowerCase();
        List<Country> filteredList = new ArrayList<Country>();
        for (Country item : list) {
            final String nameText = item.getName().toLowerCase();
            if (nameText.contains(searchString))
                filteredList.add(item);
        }
        return filteredList;
    }

    private void setSearchTextSize(SearchView searchView, int size) {
        AutoCompleteTextView autoComplete = null;
        try {
            String search_src_text = "android:id/search_src_text";
            // Looks the id up by its full "package:type/name" form, which gives 0 when the
            // platform has no such id.
            int searchTextId = searchView.getContext().getResources().getIdentifier(search_src_text, null, null);
            autoComplete = searchView.findViewById(searchTextId);
            if (autoComplete == null) {
                // fall back to walking the SearchView's own layout to reach its text field
                autoComplete = (AutoCompleteTextView) ((LinearLayout) ((LinearLayout) ((LinearLayout) searchView.getChildAt(0)).getChildAt(2)).getChildAt(1)).getChildAt(0);
            }
        } catch (Exception e) {
            // Repeats the same layout walk when the id lookup itself throws.
            autoComplete = (AutoCompleteTextView) ((LinearLayout) ((LinearLayout) ((LinearLayout) searchView.getChildAt(0)).getChildAt(2)).getChildAt(1)).getChildAt(0);
        }
        // Size is in scaled pixels, so the 12 passed by show follows the user's font scale.
        autoComplete.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
    }

    private void setupRecyclerView() {
        // Must run after the constructor has loaded countries, since later filtering copies from
        // this snapshot.
        allCountries=new ArrayList<>(countries);
        recyclerView = dialogView.findViewById(R.id.country_listview);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        AppUtils.log(AppUtils.LogType.e, "Adapter ", "count " + countries.size());
        // The adapter receives the live countries list, not the snapshot.
        adapter = new CountryAdapter(context, countries);
        adapter.setOnItemClickListener(this);
        recyclerView.setAdapter(adapter);
    }


    public void show() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        dialogView = LayoutInflater.from(context).inflate(R.layout.country_list_layout, null);
        ImageView closeIcon = dialogView.findViewById(R.id.cross_icon);
        TextView title = dialogView.findViewById(R.id.selectText);
        SearchView searchView = dialogView.findViewById(R.id.searchView);
        setSearchTextSize(searchView, 12);
        noItemText = dialogView.findViewById(R.id.noitemfound);
        AppUtils.applyFont(context,title, AppUtils.ViewType.TEXTVIEW, AppUtils.FontType.CALIBRI,Typeface.NORMAL);

        // Needs dialogView inflated above, for its findViewById call.
        setupRecyclerView();
        searchView.setQueryHint("Search..");
        searchView.setOnQueryTextListener(this);

        builder.setView(dialogView);
        // Kept in a field so onItemClick and the close icon can both dismiss it.
        dialog = builder.create();
        closeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }


    @Override
    public void onItemClick(View view, int position) {
        // position is the row index in the displayed list, which filterCountries keeps equal to
        // countries.
        AppUtils.log(AppUtils.LogType.e, "adapter ", "ItemClicked= " +countries.get(position).getDialCode());
        listener.onCountrySelected(countries.get(position).getDialCode());
        dialog.dismiss();
    }

    @Override
    public boolean onQueryTextChange(String s) {
        filterCountries(s);
        return true;
    }

    public void filterCountries(String s){
        AppUtils.log(AppUtils.LogType.e, "Query Frag=", "search=" + s);
        // Resets to a full copy, so each query filters all countries rather than the previous
        // result.
        countries = new ArrayList<>(allCountries);
        // An empty query shows allCountries, whose order the fresh copy matches, so click
        // positions still line up.
        if (s.length() == 0) {
            if (allCountries.size() > 0) {
                recyclerView.setVisibility(View.VISIBLE);
                noItemText.setVisibility(View.GONE);
                adapter.updateList(allCountries);
                recyclerView.scrollToPosition(0);
            }
        } else {
            // Trimming happens only here, so a query of spaces has nonzero length but trims to "".
            // Every name contains "", so all countries are shown.
            List<Country> filteredList = filterList(countries, s.trim());
            if (filteredList.size() > 0) {
                recyclerView.setVisibility(View.VISIBLE);
                noItemText.setVisibility(View.GONE);
                adapter.updateList(filteredList);
                recyclerView.scrollToPosition(0);
                countries = filteredList;
            } else {
                // With no match the list is hidden while countries stays the full copy.
                recyclerView.setVisibility(View.GONE);
                noItemText.setVisibility(View.VISIBLE);
            }
        }
    }


    @Override
    public boolean onQueryTextSubmit(String s) {
        // Filtering already runs on each text change, so submit only consumes the event.
        return true;
    }

}
