// Stand-in for the door-access SDK (com.openpath.mobileaccesscore), which is not served. Provisioning, the access
// service and unlocks need the vendor server and Bluetooth, neither of which can be reached here: they answer through
// the event handler with an error, and no door is ever listed. Only the members the app calls.
package com.openpath.mobileaccesscore;

/** A door (or other unlockable item) of the provisioned user, identified by its type and id. */
public class OpenpathItem {
    public String type;
    public int id;
    public String name;
    public boolean isInRange;
}
