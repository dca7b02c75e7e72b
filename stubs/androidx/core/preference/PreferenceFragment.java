// Stand-in for androidx.core.preference.PreferenceFragment (not served by any registry): only the members the app calls.
package androidx.core.preference;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * An androidx Fragment that shows a framework PreferenceScreen, inflated from XML, as a list.
 * The list is bound through PreferenceScreen.bind, so a click on an item runs the preference's
 * own click handling: a SwitchPreference asks its OnPreferenceChangeListener before it toggles,
 * and a plain Preference calls its OnPreferenceClickListener. Preferences removed from a
 * category disappear from the list.
 */
public class PreferenceFragment extends Fragment {

    /**
     * The first request code the framework PreferenceManager may use for the activities its
     * preferences start.
     */
    private static final int FIRST_REQUEST_CODE = 100;

    private PreferenceManager mPreferenceManager = null;
    private PreferenceScreen mPreferenceScreen = null;
    private ListView mList = null;

    public PreferenceFragment() {
    }

    /**
     * Creates the PreferenceManager, so subclasses can add preferences after calling super.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The framework hides this constructor
        try {
            Constructor<PreferenceManager> constructor =
                    PreferenceManager.class.getDeclaredConstructor(Activity.class, int.class);
            constructor.setAccessible(true);
            mPreferenceManager = constructor.newInstance(getActivity(), FIRST_REQUEST_CODE);
        } catch (ReflectiveOperationException e) {
            throw failure(e);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mList = new ListView(inflater.getContext());
        mList.setId(android.R.id.list);
        if (mPreferenceScreen != null)
            mPreferenceScreen.bind(mList);
        return mList;
    }

    @Override
    public void onDestroyView() {
        mList = null;
        super.onDestroyView();
    }

    /**
     * Inflates the preferences of an XML resource and adds them to the shown preference screen.
     * Call it from onCreate, after super.onCreate.
     *
     * @param preferencesResId The id of the XML resource, with a PreferenceScreen at its root.
     */
    public void addPreferencesFromResource(int preferencesResId) {
        // The framework hides inflateFromResource
        try {
            Method inflate = PreferenceManager.class.getDeclaredMethod(
                    "inflateFromResource", Context.class, int.class, PreferenceScreen.class);
            inflate.setAccessible(true);
            mPreferenceScreen = (PreferenceScreen) inflate.invoke(
                    mPreferenceManager, getActivity(), preferencesResId, mPreferenceScreen);
        } catch (ReflectiveOperationException e) {
            throw failure(e);
        }

        if (mList != null)
            mPreferenceScreen.bind(mList);
    }

    /**
     * @param key The key of the preference.
     * @return The preference with that key, anywhere in the screen, or null if there is none.
     */
    public Preference findPreference(CharSequence key) {
        if (mPreferenceScreen == null)
            return null;
        return mPreferenceScreen.findPreference(key);
    }

    /**
     * @return The activity this fragment is attached to (getActivity()).
     */
    public FragmentActivity getLifecycleActivity() {
        return getActivity();
    }

    /**
     * @return A failed reflective call as an unchecked exception, with the cause the framework threw.
     */
    private static RuntimeException failure(ReflectiveOperationException e) {
        Throwable cause = e instanceof InvocationTargetException ? e.getCause() : e;
        if (cause instanceof RuntimeException)
            return (RuntimeException) cause;
        return new IllegalStateException("Framework preferences are not reachable", cause);
    }
}
