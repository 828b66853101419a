/*
 * Orders lists of tickets so that a list holding any ticket with status "改签票" comes before a list
 * without one. Two lists in the same group are ordered by the fromDate of their first ticket, then
 * by its fromTime. Each list must be non-empty and every status non-null.
 */
package ctrip.android.train.part.view.helper;

import ctrip.android.train.sender.train6.model.Train6TicketInfoModel;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;

public class TicketListComparator implements Comparator {

    @Override
    public int compare(Object o1, Object o2) {
        return compareTicketLists((ArrayList<Train6TicketInfoModel>) o1, (ArrayList<Train6TicketInfoModel>) o2);
    }

    public int compareTicketLists(ArrayList<Train6TicketInfoModel> models1, ArrayList<Train6TicketInfoModel> models2) {

        // Result stays 1 when only the second list holds such a ticket, and 303 gives -1 when only
        // the first does; e.g. first list without and second with gives 1, placing the first after
        // the second.
        int result = 1;
        int firstHasResigned = 0;
        int secondHasResigned = 0;
        for (Train6TicketInfoModel model : models1) {
            if (model.status.equals("改签票")) {
                firstHasResigned = 1;
                break;
            }
        }

        for (Train6TicketInfoModel model : models2) {
            if (model.status.equals("改签票")) {
                secondHasResigned = 1;
                break;
            }
        }

        if (firstHasResigned >= secondHasResigned) {
            if (firstHasResigned == secondHasResigned) {

                result = models1.get(0).fromDate.compareTo(models2.get(0).fromDate);
                if (result == 0) {
                    result = models1.get(0).fromTime.compareTo(models2.get(0).fromTime);
                }
            } else {

                result = -1;
            }
        }
        return result;
    }
}
