// Stand-in for the AccuServer API (AccuShiftDataObjects.TimeDetail): one row of times, as ElbeVelNG reads and writes it.
package AccuShiftDataObjects;

import java.sql.Timestamp;

public class TimeDetail {

    public long id = 0;
    public int payLevel = 0;
    public Timestamp in = null;
    public Timestamp out = null;
    public Timestamp sent = null;
    public long total = 0;
    public boolean canceled = false;
    public int breakTypeId = 0;

    public TimeDetail(long id, int payLevel, Timestamp in, Timestamp out, long total, Timestamp sent) {
        this.id = id;
        this.payLevel = payLevel;
        this.in = in;
        this.out = out;
        this.total = total;
        this.sent = sent;
    }
}
