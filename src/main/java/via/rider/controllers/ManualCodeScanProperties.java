/*
 * Builds the analytics properties for opening manual code entry. The controller's ride id is
 * stored as text and reads "null" when absent.
 */
package via.rider.controllers;

import java.util.HashMap;

class ManualCodeScanProperties extends HashMap<String, String> {
    final AcceptedProposalController controller;

    ManualCodeScanProperties(AcceptedProposalController controller) {
        this.controller = controller;
        put("ride_id", String.valueOf(controller.getRideIdString()));
    }
}
