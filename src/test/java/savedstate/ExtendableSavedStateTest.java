/*
 * Checks that an ExtendableSavedState written to a Parcel and read back through its CREATOR keeps
 * its per-key bundles, their order by index and the very same empty super state.
 */
package savedstate;

import static org.junit.Assert.*;

import android.os.Bundle;
import android.os.Parcel;

import androidx.customview.view.AbsSavedState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ExtendableSavedStateTest {
    @Test
    public void survivesAParcelRoundTripInOrder() {
        ExtendableSavedState state = new ExtendableSavedState(AbsSavedState.EMPTY_STATE);
        // Each bundle stores its own key under name, so the loop below can check both the key and
        // the bundle found at each index.
        for (String key : new String[] {"zeta", "alpha", "mid"}) {
            Bundle bundle = new Bundle();
            bundle.putString("name", key);
            state.states.put(key, bundle);
        }
        Parcel parcel = Parcel.obtain();
        state.writeToParcel(parcel, 0);
        // Rewinds the parcel so createFromParcel starts reading at the first byte that
        // writeToParcel wrote, not at the end of the data.
        parcel.setDataPosition(0);
        ExtendableSavedState read = ExtendableSavedState.CREATOR.createFromParcel(parcel);

        assertEquals(3, read.states.size());
        for (int i = 0; i < 3; i++) {
            assertEquals(state.states.keyAt(i), read.states.keyAt(i));
            assertEquals(state.states.keyAt(i), read.states.valueAt(i).getString("name"));
        }
        // The same EMPTY_STATE instance must come back as the super state, not merely an equal
        // object.
        assertSame(AbsSavedState.EMPTY_STATE, read.getSuperState());
    }
}
