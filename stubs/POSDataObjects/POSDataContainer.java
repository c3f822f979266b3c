// Stand-in for the AccuServer API (POSDataObjects.POSDataContainer): the list that getTimesExports fills.
package POSDataObjects;

import java.util.ArrayList;

public class POSDataContainer extends ArrayList {
}
