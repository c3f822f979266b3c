/*
 * Starts ElbeVel_2 directly on an old-format database from ElbeVelNGTest.createAccuShiftDatabase,
 * passing only the path parameter. It checks that employee 1, whose accounting id is A1, reads as
 * clocked in after clocking in.
 */
package ElbeVel;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.Hashtable;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

// ElbeVel_2, the older form of the plug-in, on an old AccuShift database
public class ElbeVel_2Test {

    @TempDir
    File folder;

    @Test
    void clockedInEmployeeWhoseAccountingIdDiffersIsClockedIn() throws Exception {
        String old = new File(folder, "accushift.mdb").getPath();
        ElbeVelNGTest.createAccuShiftDatabase(old);
        ElbeVel_2 handler = new ElbeVel_2();
        Hashtable parameters = new Hashtable();
        parameters.put("path", old);
        handler.initialize(new ElbeVelNGTest.RecordingCore(old), parameters);

        handler.setEmployeeClockIn("1", 1, 0);
        assertTrue(handler.getEmployeeInfo("1").isClockedIn);
        handler.shutDown();
    }
}
