package com.vellaren.base;

import android.content.Context;
import android.support.v4.app.Fragment;

/**
 * Base of the main screen's tabs.
 */
public class BaseFragment extends Fragment {

    /** The activity the tabs are attached to. */
    public static Context objContent;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        objContent = context;
    }
}
