/*
 * Holds a package-private list of ticket user id strings, returned and replaced as the same
 * ArrayList.
 */
package com.ixtanix.worldtrip.model.apiresult;

import java.util.ArrayList;

public class ApiResultUpdateOrderCoupon {
    ArrayList<String> ticketUserIds;

    public ArrayList<String> getTicketUserIds() {
        return ticketUserIds;
    }

    public void setTicketUserIds(ArrayList<String> ticketUserIds) {
        this.ticketUserIds = ticketUserIds;
    }
}
