// Stand-in for the AccuServer API (AccuShiftDataObjects.PayPeriodInfo): the pay period settings that ElbeVelNG keeps in TCcontrol.
package AccuShiftDataObjects;

import java.sql.Timestamp;

public class PayPeriodInfo {

    public Timestamp periodEnd = null;
    public int periodDuration = 0;
    public String weekStartDay = "";
    public String weekEndDay = "";
    public double hoursBeforeOT = 0;
}
