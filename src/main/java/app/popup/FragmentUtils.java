/*
 * Manages a FragmentActivity's fragments through its support FragmentManager: it adds pages into
 * the GO or logon containers, replaces the main container's page, removes GO pages and pops the
 * back stack. showFragment adds the new fragment on top of the container. The first time it meets
 * a container view, it also registers a back-stack listener for that container. On each back-stack
 * change, that listener calls onFragmentResume on the fragment now in the container, but only if
 * the shared refreshDetector accepts the event. GO pages carry the page name "GO", which is how
 * removeGoFragments finds them later.
 */
package app.popup;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.talterio.android.androidhktvsubcontractor.R;

import app.data.MadEventDetector;
import ui.fragment.BaseFragment;

public class FragmentUtils {
    /**
     * One detector, shared by every container's refresh callback, decides whether a refresh may
     * run. Its constructor arguments are passed as they stand.
     */
    private static final MadEventDetector refreshDetector = new MadEventDetector("FragmentUtils", 1, 100, null);

    private static void showFragment(
            FragmentActivity activity,
            BaseFragment fragment,
            int containerId,
            String backStackName,
            boolean addToBackStack
    ) {
        if (activity == null || fragment == null) {
            return;
        }

        FragmentManager supportFragmentManager = activity.getSupportFragmentManager();
        // The container's tag marks its refresh callback as added, so each container gets one.
        View container = activity.findViewById(containerId);
        if (container.getTag(containerId) == null) {
            container.setTag(containerId, Boolean.TRUE);
            // The listener is registered on the activity's fragment manager, so it hears
            // back-stack changes from every container, not only this one.
            supportFragmentManager.addOnBackStackChangedListener(createRefreshCallback(activity, containerId));
        }

        FragmentTransaction transaction = supportFragmentManager.beginTransaction();
        // add stacks the fragment over any fragment already in the container instead of replacing
        // it. Popping the back stack reveals the fragment underneath, and the refresh callback
        // then resumes it.
        transaction.add(containerId, fragment);

        // A null backStackName makes an unnamed entry. With addToBackStack false, the transaction
        // cannot be popped at all.
        if (addToBackStack) {
            transaction.addToBackStack(backStackName);
        }

        // commit is asynchronous, so the fragment is attached later on the main thread rather than
        // before this method returns.
        transaction.commit();
    }

    public static void showGoFragment(FragmentActivity activity, BaseFragment fragment, boolean addToBackStack) {
        // The page name "GO" is the mark that removeGoFragments later looks for.
        fragment.setPageName("GO");
        showFragment(activity, fragment, R.id.flGoContainer, null, addToBackStack);
    }

    /**
     * tag becomes the back-stack entry name, so popBackStackTo can later pop down to this page by
     * the same name.
     */
    public static void showLogonFragmentWithTag(
            FragmentActivity activity,
            BaseFragment fragment,
            String tag,
            boolean addToBackStack
    ) {
        showFragment(activity, fragment, R.id.flLogonContainer, tag, addToBackStack);
    }

    public static void showLogonFragment(
            FragmentActivity activity,
            BaseFragment fragment,
            boolean addToBackStack
    ) {
        showFragment(activity, fragment, R.id.flLogonContainer, null, addToBackStack);
    }

    public static void removeGoFragments(FragmentActivity activity) {
        if (activity == null) {
            return;
        }

        // Each BaseFragment named "GO" is removed in its own committed transaction. These
        // transactions are kept off the back stack, so they cannot be popped back.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof BaseFragment) {
                String pageName = ((BaseFragment) fragment).getPageName();
                if (!StringUtils.isEmpty(pageName) && pageName.equals("GO")) {
                    activity.getSupportFragmentManager().beginTransaction().remove(fragment).commit();
                }
            }
        }
    }

    private static FragmentManager.OnBackStackChangedListener createRefreshCallback(final FragmentActivity activity, final int containerId) {
        // The listener captures the activity and containerId, so each container refreshes only its
        // own current fragment.
        return () -> refreshFragment(activity, containerId);
    }

    /**
     * Returns true exactly when refreshDetector.onEvent(null) returns false.
     */
    private static boolean isRefreshRejected() {
        return !refreshDetector.onEvent(null);
    }

    // Refreshes the fragment now shown in the container after a back stack change, unless the detector rejects it.
    private static void refreshFragment(FragmentActivity activity, int containerId) {
        // The container must hold only BaseFragment instances, because the cast fails for any
        // other fragment type. An empty container gives null, and nothing is refreshed.
        BaseFragment fragment = (BaseFragment) activity.getSupportFragmentManager().findFragmentById(containerId);
        // refresh runs only when refreshDetector.onEvent(null) returns true.
        if (fragment != null && !isRefreshRejected()) {
            fragment.onFragmentResume();
        }
    }

    public static void popBackStack(FragmentActivity activity) {
        if (activity != null) {
            activity.getSupportFragmentManager().popBackStack();
        }
    }

    public static void popBackStackTo(FragmentActivity activity, String targetTag) {
        if (activity != null) {
            // With flags 0, entries above the named entry are popped and the named entry stays. A
            // null targetTag pops only the top entry.
            activity.getSupportFragmentManager().popBackStack(targetTag, 0);
        }
    }

    public static void replaceMainFragment(FragmentActivity activity, BaseFragment fragment) {
        if (activity == null || fragment == null) {
            return;
        }

        FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
        // replace removes every fragment in the main container and is not added to the back stack.
        // This container gets no refresh callback, because it does not go through showFragment.
        transaction.replace(R.id.flMainContainer, fragment);
        transaction.commit();
    }
}
