/*
 * Fills a RecyclerView with five drawer rows whose texts are read once from string resources in
 * the constructor. Each bound row shows its text, and a tap passes that same localized text to the
 * MenuListener, so the listener must tell rows apart by comparing with the same resource strings
 * in the current language.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.prilavex.minimalclock.R;
import com.prilavex.minimalclock.widget.CustomTextview;

/**
 * The navigation drawer's rows. A click hands the row's display text to the listener.
 */
public class MenuAdapter extends RecyclerView.Adapter<MenuAdapter.MenuHolder> {

    public interface MenuListener {
        void onMenuItemClick(String name);
    }

    private final String[] names;
    private final MenuListener listener;

    public MenuAdapter(Context context, MenuListener listener) {
        this.listener = listener;
        // Texts are resolved in the given context's locale only here, so after a language change a
        // new adapter is needed to show the new texts.
        names = new String[]{
                context.getString(R.string.menu_moreapp),
                context.getString(R.string.menu_feedback),
                context.getString(R.string.menu_contactus),
                context.getString(R.string.menu_share),
                context.getString(R.string.menu_language)};
    }

    @NonNull
    @Override
    public MenuHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MenuHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_menu, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull MenuHolder holder, int position) {
        // Final so that the click listener below can capture this row's text. Each bind sets a new
        // listener, so a recycled row reports its new text.
        final String name = names[position];
        holder.nameView.setText(name);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onMenuItemClick(name);
            }
        });
    }

    @Override
    public int getItemCount() {
        return names.length;
    }

    static class MenuHolder extends RecyclerView.ViewHolder {
        final CustomTextview nameView;

        MenuHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.row_menu_tv_name);
        }
    }
}
