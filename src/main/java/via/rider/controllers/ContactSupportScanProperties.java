/*
 * Builds the analytics properties for the contact-support tap on the scan screen. The ride id is
 * stored as text and reads "null" when none is stored.
 */
package via.rider.controllers;

import java.util.HashMap;

class ContactSupportScanProperties extends HashMap<String, String> {
    final AcceptedProposalController controller;

    ContactSupportScanProperties(AcceptedProposalController controller) {
        this.controller = controller;
        put("ride_id", String.valueOf(controller.getRideIdString()));
    }
}
