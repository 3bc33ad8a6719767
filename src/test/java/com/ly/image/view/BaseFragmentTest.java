/*
 * Checks BaseFragment's lazy loading. lazyLoadOnly runs once, the first time the fragment is
 * visible with its view created, and lazyLoadAny runs on every such visible turn. CountingFragment
 * only counts these calls.
 */
package com.ly.image.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.ly.image.R;
import com.ly.image.view.main.AiResultActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BaseFragmentTest {

    public static class CountingFragment extends BaseFragment {
        int only, any;

        @Override
        protected void initView() {
        }

        @Override
        protected int getLayoutId() {
            // Any existing layout serves here; the counts do not depend on its content.
            return R.layout.pop_main_tanchu;
        }

        @Override
        protected void lazyLoadOnly() {
            only++;
        }

        @Override
        protected void lazyLoadAny() {
            any++;
        }
    }

    @Test
    public void lazyLoadOnlyOnceAndLazyLoadAnyOnEachVisibleTurnAfterTheView() {
        AiResultActivity activity = Robolectric.buildActivity(AiResultActivity.class).setup().get();
        CountingFragment early = new CountingFragment(), late = new CountingFragment();
        early.setUserVisibleHint(true); // visible before its view exists: waits for the view
        assertEquals(0, early.any);
        // commitNow creates both views at once, so the early fragment's pending visibility is
        // acted on here.
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, early).add(android.R.id.content, late).commitNow();
        assertEquals(1, early.only);
        assertEquals(1, early.any);
        assertEquals(0, late.only + late.any); // view exists, not visible yet
        assertSame(activity, late.getBaseActivity());

        // Gives late two visible turns, each one true followed by false.
        for (int i = 0; i < 2; i++) {
            late.setUserVisibleHint(true);
            late.setUserVisibleHint(false);
        }
        // The first turn runs both hooks and the second runs only lazyLoadAny, giving counts of 1
        // and 2.
        assertEquals(1, late.only);
        assertEquals(2, late.any);
    }
}
