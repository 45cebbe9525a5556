/*
 * Checks under Robolectric that startup registers the application object:
 * BaseApplication.getInstance() must return the very instance Robolectric created.
 */
package cmcm.cheetah.dappbrowser;

import static org.junit.Assert.assertSame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cmcm.cheetah.dappbrowser.view.BaseApplication;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void applicationStarts() {
        BaseApplication app = (BaseApplication) RuntimeEnvironment.getApplication();
        assertSame(app, BaseApplication.getInstance());
    }
}
