package com.lanvivia.merchant.push.receiver.meizu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.os.Build;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** System properties read by reflection (ClassRef / MethodInvoker), as the Meizu check does. */
@RunWith(RobolectricTestRunner.class)
public class SystemPropertyReaderTest {

    @Test
    public void readsASystemPropertyAndFailsSoftlyOnAMissingMethod() {
        assertEquals(String.valueOf(Build.VERSION.SDK_INT), SystemPropertyReader.getSystemProperty("ro.build.version.sdk"));
        InvokeResult<String> none = ClassRef.of("android.os.SystemProperties").method("noSuchMethod", String.class).invoke("x");
        assertFalse(none.success);
    }
}
