// Stand-in for the AccuServer API (AccuServerBase.ServerObject): written from how ElbeVelNG and ElbeVel_2 use it.
package AccuServerBase;

import java.util.Hashtable;

public interface ServerObject {

    public void setCommand(String command);

    public void initialize(ServerCore core, Hashtable parameters);

    public int getType();

    public void output(String output);

    // The host calls it when it stops
    public void shutDown();
}
