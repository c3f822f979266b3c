// Stand-in for the AccuServer API (AccuShiftDataObjects.BreakInfo): one row of Breaks, as ElbeVelNG reads and writes it.
package AccuShiftDataObjects;

public class BreakInfo {

    public int id = 0;
    public String type = "";
    public int appliesAfter = 0;
    public int breakTime = 0;
    public int minimumTime = 0;
    public boolean isPaid = false;
    public String textColor = "";
}
