/*
 * Base for SDK dialogs. onCreateDialog makes a Dialog whose back key first asks this class's
 * onBackPressed. onCreateView looks up the layout by name and runs the hooks around inflation, and
 * onStart calls setupWindow on every start.
 */
package sdk.kit.platform.common.ui;

import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Dialog base. The layout is inflated by getLayoutName(), then the hooks run in order:
 * readArguments, bindViews, initViews, bindEvents; setupWindow runs once the window exists.
 */
public abstract class BaseDialogFragment extends DialogFragment {

    public abstract void readArguments();

    public abstract void bindViews(View view);

    public abstract String getLayoutName();

    public abstract void initViews();

    public abstract void bindEvents();

    public void setupWindow() {
    }

    /**
     * @return true when the back key was handled; false lets the dialog cancel as usual.
     */
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new Dialog(getActivity(), getTheme()) {
            @Override
            public void onBackPressed() {
                // Only a false return lets the dialog's own back handling run, which cancels it.
                if (!BaseDialogFragment.this.onBackPressed()) {
                    super.onBackPressed();
                }
            }
        };
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Runs before getLayoutName, so the arguments can choose the layout.
        readArguments();
        // An unknown layout name gives id 0, which inflate cannot resolve.
        int layoutId = getResources().getIdentifier(getLayoutName(), "layout", getActivity().getPackageName());
        // Passes false because the fragment attaches the returned view itself.
        View view = inflater.inflate(layoutId, container, false);
        bindViews(view);
        initViews();
        bindEvents();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        setupWindow();
    }
}
