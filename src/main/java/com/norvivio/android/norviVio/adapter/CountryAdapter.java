/*
 * Binds a list of Country objects to RecyclerView rows inflated from country_item, setting each
 * row's name and dial code text. Each ViewHolder is its own row's click listener and forwards taps
 * to the one OnItemClickListener set on the adapter, passing the adapter position. updateList
 * replaces the backing list and refreshes every row, so positions reported afterwards index the
 * new list.
 */
package com.norvivio.android.norviVio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norvivio.android.norviVio.R;
import com.norvivio.android.norviVio.model.Country;

import java.util.List;

/**
 * Shows one row per country, its name and dial code. A tapped row reports its position in the
 * list last given.
 */
public class CountryAdapter extends RecyclerView.Adapter<CountryAdapter.ViewHolder> {

    private Context context;
    private List<Country> countries;
    private OnItemClickListener onItemClickListener;

    public interface OnItemClickListener {
        public void onItemClick(View view, int position);
    }

    public CountryAdapter(Context context, List<Country> countries) {
        this.context = context;
        this.countries = countries;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * The given list is stored as is, not copied, so a filtered list passed here is what later
     * click positions refer to.
     */
    public void updateList(List<Country> countries) {
        this.countries = countries;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing the parent with attachToRoot false gives the row layout params from the
        // RecyclerView without attaching it, since RecyclerView attaches rows itself.
        View view = LayoutInflater.from(context).inflate(R.layout.country_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Country country = countries.get(position);
        holder.name.setText(country.getName());
        holder.dialCode.setText(country.getDialCode());
    }

    @Override
    public int getItemCount() {
        return countries.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView name;
        TextView dialCode;

        ViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.country_name);
            dialCode = itemView.findViewById(R.id.country_dial_code);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Taps made before a listener is set are dropped.
            if (onItemClickListener != null) {
                // getAdapterPosition gives NO_POSITION (-1) while a layout update is pending, and
                // the listener receives that value unchanged.
                onItemClickListener.onItemClick(v, getAdapterPosition());
            }
        }
    }
}
