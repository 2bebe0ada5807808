package base;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

/**
 * Base of the app's fragments: hands the created view to {@link #onViewCreated(View)} and looks
 * up views by id.
 */
public class BaseFragment extends Fragment implements View.OnClickListener {

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewCreated(view);
    }

    /** Called once the fragment's view exists; subclasses find and set up their views here. */
    public void onViewCreated(View view) {
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T findView(int id, View view) {
        return (T) view.findViewById(id);
    }

    @Override
    public void onClick(View view) {
    }
}
